package org.braberix.update;

/**
 * Told by TouchHandler whenever the system bars are shown or hidden.
 */
public interface UpdateCallback {
	/**
	 * status is true when the system bars have just been shown, false when hidden.
	 */
	void onStateChanged(boolean status);
}
