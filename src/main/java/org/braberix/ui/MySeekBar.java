/*
 * A seek bar that remembers the last thumb drawable set on it, so callers can read it back through
 * getThumbDrawable.
 */
package org.braberix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar{

	public MySeekBar(Context context) {
		super(context);
		
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// It is stored after the superclass call so the field matches the drawable the bar uses;
		// it stays null if setThumb never ran.
		this.thumb = thumb;
	}
	
	Drawable thumb;
	public final Drawable getThumbDrawable() {
		return thumb;
	}
	
	
}
