package org.braberix.model;

/**
 * Every String field starts as "", so a getter returns null only after a setter was given null.
 */
public final class ChannelInfo {
	private String label = "";
	private String iconUrl = "";
	private String streamUrl = "";
	private String group = "";
	private String language = "";
	private String region = "";
	private String code = "";
	private String tag = "";
	private String extra = "";
	private String note = "";
	private String summary = "";
	/**
	 * Starts false; only setEnabled changes it.
	 */
	private boolean enabled = false;

	// getter&setter
	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getStreamUrl() {
		return this.streamUrl;
	}

	public final void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public final String getGroup() {
		return this.group;
	}

	public final void setGroup(String group) {
		this.group = group;
	}

	public final String getLanguage() {
		return this.language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final String getRegion() {
		return this.region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final String getNote() {
		return this.note;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}
}
