/*
 * Collapses a view about its centre in 500 ms: it widens while flattening, then shrinks the flat
 * strip to nothing, and fill-after keeps it collapsed at the end.
 */
package org.braberix.ui;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ZoomAnimation extends Animation {
	private int pivotX, pivotY;

	public ZoomAnimation() {
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// Both branches give 1.5 by 0.01 at t=0.8, so the shape is continuous; it starts at 1 by
		// 1.01 and reaches width 0 at t=1.
		if (interpolatedTime < 0.8) {
			matrix.preScale(0.625f * interpolatedTime + 1.0f,
					1.0f - interpolatedTime / 0.8f + 0.01f, this.pivotX, this.pivotY);
		} else {
			matrix.preScale(7.5f * (1.0f - interpolatedTime), 0.01f,
					this.pivotX, this.pivotY);
		}
	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(500);
		setFillAfter(true);
		pivotX = width / 2;
		pivotY = height / 2;
		setInterpolator(new AccelerateDecelerateInterpolator());
	}
}
