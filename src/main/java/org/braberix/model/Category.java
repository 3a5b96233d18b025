/*
 * Holds one row of cata or cata2 as loadCategories reads it. deleted mirrors isdeleted, where 0
 * means the category is shown, and custom starts false.
 */
package org.braberix.model;

//分类频道
public final class Category {
	private int type;
	private String name;
	private int deleted;
	private boolean custom = false;
	
	public final int getType() {
		return this.type;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setCustom(boolean custom) {
		this.custom = custom;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	
	public final int getDeleted() {
		return this.deleted;
	}
	
	public final boolean isCustom() {
		return this.custom;
	}
}
