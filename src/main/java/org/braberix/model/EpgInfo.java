/*
 * Carries one guide entry of the epginfo table: loadEpgInfo fills it from a cursor, and
 * insertEpgInfo reads its getters in the order id, type, date, time, detail to build each insert.
 */
package org.braberix.model;

public final class EpgInfo {
	
	private int id;
	private int type;
	private String date;
	private String time;
	private String detail;
	
	public final int getId() {
		return this.id;
	}
	
	public final void setId(int id) {
		this.id = id;
	}
	
	public final void setDate(String date) {
		this.date = date;
	}
	
	public final int getType() {
		return this.type;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final void setTime(String time) {
		this.time = time;
	}
	
	public final String getDate() {
		return this.date;
	}
	
	public final String getTime() {
		return this.time;
	}
	
	public final void setDetail(String detail) {
		this.detail = detail;
	}
	
	public final String getDetail() {
		return this.detail;
	}

}
