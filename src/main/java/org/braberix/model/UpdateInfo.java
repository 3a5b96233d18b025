/*
 * A plain holder of eleven string fields and one boolean, set and read through accessors; no value
 * is checked, trimmed or converted.
 */
package org.braberix.model;

/**
 * Every String field starts as "", so a getter returns null only after a setter was given null.
 */
public final class UpdateInfo {
	/**
	 * Address and version fields come in pairs per item (app, database, parser), each set on its
	 * own, so one can be filled while its partner stays empty.
	 */
	private String appVersion = "";
	private String apkUrl = "";
	private String description = "";
	/**
	 * Versions are kept as text, so comparing them is left to callers, and as text "10" sorts
	 * before "9".
	 */
	private String dbVersion = "";
	private String dbUrl = "";
	private String dbDescription = "";
	private String notice = "";
	private String key = "";
	/**
	 * Kept as text; this class never turns it into a boolean.
	 */
	private String forceUpdate = "";
	private String parserVersion = "";
	private String parserUrl = "";
	/**
	 * Starts false; only setShowAd changes it.
	 */
	private boolean showAd = false;

	// getter&setter
	public final String getAppVersion() {
		return this.appVersion;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final void setShowAd(boolean showAd) {
		this.showAd = showAd;
	}

	public final String getApkUrl() {
		return this.apkUrl;
	}

	public final void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDbVersion() {
		return this.dbVersion;
	}

	public final void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public final String getDbUrl() {
		return this.dbUrl;
	}

	public final void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public final String getDbDescription() {
		return this.dbDescription;
	}

	public final void setDbDescription(String dbDescription) {
		this.dbDescription = dbDescription;
	}

	public final void setNotice(String notice) {
		this.notice = notice;
	}

	public final boolean isShowAd() {
		return this.showAd;
	}

	public final String getParserVersion() {
		return this.parserVersion;
	}

	public final void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public final String getParserUrl() {
		return this.parserUrl;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setParserVersion(String parserVersion) {
		this.parserVersion = parserVersion;
	}

	public final void setParserUrl(String parserUrl) {
		this.parserUrl = parserUrl;
	}
}
