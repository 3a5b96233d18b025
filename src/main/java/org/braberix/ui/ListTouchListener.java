package org.braberix.ui;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

import org.braberix.R;

/**
 * Listener for list touch events
 *
 */
final class ListTouchListener implements View.OnTouchListener {

	final MeleTVMainActivity activity;
	RelativeLayout listLayout;

	ListTouchListener(MeleTVMainActivity activity) {
		this.activity = activity;
		listLayout = (RelativeLayout)activity.findViewById(R.id.listlayout);
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MeleTVMainActivity.resetIdleTimer();
			activity.downX = event.getRawX();
			activity.downY = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.upX = event.getRawX();
			activity.upY = event.getRawY();

			if (Math.abs(activity.upX - activity.downX) < 10 && Math.abs(activity.upY - activity.downY) < 10) {
				activity.listController.resetAutoHide();
				activity.listController.showList();
				// The panel's show() runs only when the static flag says it is hidden, but both
				// flags are set on every tap.
				if (!MeleTVMainActivity.panelShown) {
					activity.controlPanel.show();
				}
				activity.controlPanel.setShown(true);
				MeleTVMainActivity.panelShown = true;
			} // end touch
			else if (Math.abs(activity.upY - activity.downY) > Math.abs(activity.upX - activity.downX))// slide
			{
				if (!activity.controlPanel.isLocked()) {
					if (activity.downX < MeleTVMainActivity.screenWidth / 2)// 亮度
					{
						if (activity.upY < activity.downY) {
							// A drag over half the screen height changes brightness by 1.0. For
							// example, with a height of 480, a 120 px drag adds 0.5. The result is
							// clamped to 0..1.
							float mChangeBrightness = Float.valueOf(activity.downY - activity.upY) * (2f / MeleTVMainActivity.screenHeight);
							activity.windowAttributes.screenBrightness = activity.windowAttributes.screenBrightness + mChangeBrightness;

							if (activity.windowAttributes.screenBrightness > 1f)
								activity.windowAttributes.screenBrightness = 1f;
							activity.getWindow().setAttributes(activity.windowAttributes);
						} else {
							float mChangeBrightness = Float.valueOf(activity.upY - activity.downY) * (2f / MeleTVMainActivity.screenHeight);
							activity.windowAttributes.screenBrightness = activity.windowAttributes.screenBrightness - mChangeBrightness;
							if (activity.windowAttributes.screenBrightness < 0f)
								activity.windowAttributes.screenBrightness = 0f;
							activity.getWindow().setAttributes(activity.windowAttributes);
						}
						// Shown as a truncated percentage; for example, 0.456 shows 45.
						int temp = (int) (activity.windowAttributes.screenBrightness * 100);
						MarqueeNotice.getInstance().showNotice("亮度 " + temp);
					} // 亮度调整结束
					else {
						if (activity.upY < activity.downY) {
							// Volume moves one step per drag whatever its length; flag 0 shows no
							// system volume UI.
							activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
						} else {
							activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
						}

						int max = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int current = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						DecimalFormat df = new DecimalFormat("0");
						// Pattern "0" rounds to a whole percent; for example, 7 of 15 gives 46.67,
						// shown as 47.
						MarqueeNotice.getInstance().showNotice("音量 " + df.format(((double) current / (double) max) * 100));
					}
				}
			}
			// below is side slide, not from top or bottom
			else {
				if (!activity.controlPanel.isLocked()) {
					// With the list visible, a left swipe closes it; otherwise a left swipe calls
					// onSwipeLeft. A right swipe calls onSwipeRight in both cases.
					if (listLayout.getVisibility() == View.VISIBLE) {
						// Left slide
						if (activity.upX < activity.downX) {
							// The horizontal threshold is a tenth of the screen height; for
							// example, a height of 720 needs more than 72 px.
							if (activity.downX - activity.upX > MeleTVMainActivity.screenHeight / 10)
							{
								activity.listController.closeList();
							}
						} else {
							if (activity.upX - activity.downX > MeleTVMainActivity.screenHeight / 10) {
								activity.listController.onSwipeRight();
							}
						}
					} else {
						// Left slide
						if (activity.upX < activity.downX) {
							if (activity.downX - activity.upX > MeleTVMainActivity.screenHeight / 10)
							{
								activity.listController.onSwipeLeft();
							}
						}
						// Right slide
						else {
							if (activity.upX - activity.downX > MeleTVMainActivity.screenHeight / 10) {
								activity.listController.onSwipeRight();
							}
						}
					}
				}
			}
		}
		return true;
	}
}
