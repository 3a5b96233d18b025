/*
 * Hides and shows the bars through one view's system UI visibility flags and tracks the result in
 * visible. start must run first: it registers this object for visibility callbacks, which alone
 * update visible and notify the optional listener. Before that, visible stays true and toggle can
 * only hide.
 */
package org.braberix.update;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars over the full-screen view, and tells its listener each time
 * they appear or go. The system shows them again by itself when the screen is touched.
 */
public final class SystemUiHider implements View.OnSystemUiVisibilityChangeListener {

	/**
	 * Navigation bar and status bar hidden; low profile dims them where they cannot be hidden.
	 */
	private static final int HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LOW_PROFILE;

	private final View view;
	private SystemUiListener listener;
	/**
	 * Changed only by the callback, so two toggles before the system reports back both hide.
	 */
	private boolean visible = true;

	private SystemUiHider(View view) {
		this.view = view;
	}

	/**
	 * The view is the activity's full-screen content; the bars are the activity's window's.
	 */
	public static SystemUiHider create(Activity activity, View view) {
		// The activity argument is not used.
		return new SystemUiHider(view);
	}

	/**
	 * Starts following the bars' visibility on the view.
	 */
	public final void start() {
		this.view.setOnSystemUiVisibilityChangeListener(this);
	}

	public final void setListener(SystemUiListener listener) {
		this.listener = listener;
	}

	public final void hide() {
		this.view.setSystemUiVisibility(HIDDEN_FLAGS);
	}

	/**
	 * Hides the bars when they are shown, and shows them when hidden.
	 */
	public final void toggle() {
		if (this.visible) {
			hide();
		} else {
			this.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	@Override
	public final void onSystemUiVisibilityChange(int flags) {
		// Only the hide-navigation bit decides: HIDDEN_FLAGS reported back gives false, 0 gives
		// true.
		this.visible = (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
		if (this.listener != null) {
			this.listener.onVisibilityChange(this.visible);
		}
	}
}
