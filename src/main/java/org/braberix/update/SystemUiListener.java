package org.braberix.update;

/**
 * Told by SystemUiHider whenever the system bars are shown or hidden.
 */
public interface SystemUiListener {
	/**
	 * visible is true when the system bars have just been shown, false when hidden.
	 */
	void onVisibilityChange(boolean visible);
}
