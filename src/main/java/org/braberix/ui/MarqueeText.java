/*
 * A TextView that always reports itself as focused and ignores focus changes, so its marquee keeps
 * scrolling.
 */
package org.braberix.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		super(context);

	}

	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * This is empty and does not call super, so focus changes never reach TextView.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

}
