/*
 * Holds one channel row from tvlist or backuptvlist. The TvDatabase loaders fill it, and it is
 * passed back to updateCollected, findExisting and swapSources, whose updates match rows on its
 * id, type and title.
 */
package org.braberix.model;

public final class TvProgram implements Cloneable {

	private int id;
	private String title;
	private String url;
	private int mode;
	private int collected;
	private int kind;
	private boolean favorite;
	private int type;
	private int channelId;
	private String epgUrl;

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		// Trims on the way in, so a null title throws NullPointerException here.
		this.title = title.trim();
	}

	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public final String getTitle() {
		// Trims again although setTitle already did, and returns null when no title was set.
		return this.title != null ? this.title.trim() : null;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setCollected(int isCollected) {
		this.collected = isCollected;
	}

	public final void setEpgUrl(String url) {
		this.epgUrl = url;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getCollected() {
		return this.collected;
	}

	public final void setChannelId(int cid) {
		this.channelId = cid;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * The loaders set 0, except findByTitle, which sets 1.
	 */
	public final void setKind(int isHistory) {
		this.kind = isHistory;
	}

	public final int getChannelId() {
		return this.channelId;
	}

	public final int getKind() {
		return this.kind;
	}

	public final String getEpgUrl() {
		return this.epgUrl;
	}

	public final boolean isFavorite() {
		return this.favorite;
	}
}
