/*
 * Turns raw touches on the list area into gestures by comparing where a finger went down with
 * where it lifted. A lift within 10 pixels of the start on both axes is a tap that shows the list
 * and info panel. A mostly vertical move changes brightness on the left half of the screen or
 * music volume on the right half. A mostly horizontal move shows, hides or toggles the list
 * layout. The start and end points are kept on the activity, so a down event must come before its
 * up event. No slide does anything while the controller is locked.
 */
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
		// Only DOWN and UP are handled; MOVE and every other action fall through and are still
		// consumed. Raw coordinates are used so the deltas are in screen pixels whichever view got
		// the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MeleTVMainActivity.cancelDelayedHide();
			activity.touchstartX = event.getRawX();
			activity.touchstartY = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.touchlastX = event.getRawX();
			activity.touchlastY = event.getRawY();

			// Tap test: both deltas must be under 10 px, so a start at (100,200) and an end at
			// (105,204) is a tap. panelShown is set only after the check, so showVideo runs only
			// when it was false before this tap.
			if (Math.abs(activity.touchlastX - activity.touchstartX) < 10 && Math.abs(activity.touchlastY - activity.touchstartY) < 10) {
				activity.listpanelfragment.scheduleHide();
				activity.listpanelfragment.showListLayout();
				if (!MeleTVMainActivity.panelShown) {
					activity.epgController.showVideo();
				}
				activity.epgController.showInfo(true);
				MeleTVMainActivity.panelShown = true;
			} // end touch
			else if (Math.abs(activity.touchlastY - activity.touchstartY) > Math.abs(activity.touchlastX - activity.touchstartX))// slide
			{
				// The starting X picks the control: the left half of the screen is brightness and
				// the right half is volume.
				if (!activity.epgController.isLocked()) {
					if (activity.touchstartX < MeleTVMainActivity.screenWidth / 2)// 亮度
					{
						if (activity.touchlastY < activity.touchstartY) {
							// Brightness moves by twice the fraction of screen height dragged. On
							// a 1080 px high screen, an upward drag of 270 px adds 270 * 2/1080 =
							// 0.5, and the sum is then capped at 1.
							float mChangeBrightness = Float.valueOf(activity.touchstartY - activity.touchlastY) * (2f / MeleTVMainActivity.screenHeight);
							activity.windowParams.screenBrightness = activity.windowParams.screenBrightness + mChangeBrightness;

							if (activity.windowParams.screenBrightness > 1f)
								activity.windowParams.screenBrightness = 1f;
							activity.getWindow().setAttributes(activity.windowParams);
						} else {
							// A downward drag subtracts the same amount, and the result is clamped
							// at 0.
							float mChangeBrightness = Float.valueOf(activity.touchlastY - activity.touchstartY) * (2f / MeleTVMainActivity.screenHeight);
							activity.windowParams.screenBrightness = activity.windowParams.screenBrightness - mChangeBrightness;
							if (activity.windowParams.screenBrightness < 0f)
								activity.windowParams.screenBrightness = 0f;
							activity.getWindow().setAttributes(activity.windowParams);
						}
						// The value is shown as a truncated percentage, so 0.757 is shown as 75.
						int temp = (int) (activity.windowParams.screenBrightness * 100);
						MarqueeNotice.getInstance().showNotice("亮度 " + temp);
					} // 亮度调整结束
					else {
						// Volume moves one step per gesture, whatever the drag length; flag 0 asks
						// for no system volume UI.
						if (activity.touchlastY < activity.touchstartY) {
							activity.am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
						} else {
							activity.am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
						}

						int max = activity.am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int current = activity.am.getStreamVolume(AudioManager.STREAM_MUSIC);
						DecimalFormat df = new DecimalFormat("0");
						// The percentage of the maximum is rounded by the "0" pattern: a current
						// volume of 7 with a maximum of 15 gives 46.67, shown as 47.
						MarqueeNotice.getInstance().showNotice("音量 " + df.format(((double) current / (double) max) * 100));
					}
				}
			}
			// below is side slide, not from top or bottom
			else {
				if (!activity.epgController.isLocked()) {
					// With the list visible, a left swipe closes it; otherwise a left swipe shows
					// it. A right swipe toggles the list and the option grid in both cases.
					if (listLayout.getVisibility() == View.VISIBLE) {
						// Left slide
						if (activity.touchlastX < activity.touchstartX) {
							// A horizontal swipe must cover more than a tenth of the screen height
							// in X, for example more than 108 px on a 1080 px high screen; shorter
							// swipes do nothing.
							if (activity.touchstartX - activity.touchlastX > MeleTVMainActivity.screenHeight / 10)
							{
								activity.listpanelfragment.hideListLayout();
							}
						} else {
							if (activity.touchlastX - activity.touchstartX > MeleTVMainActivity.screenHeight / 10) {
								activity.listpanelfragment.toggleListLayout();
							}
						}
					} else {
						// Left slide
						if (activity.touchlastX < activity.touchstartX) {
							if (activity.touchstartX - activity.touchlastX > MeleTVMainActivity.screenHeight / 10)
							{
								activity.listpanelfragment.showListLayout();
							}
						}
						// Right slide
						else {
							if (activity.touchlastX - activity.touchstartX > MeleTVMainActivity.screenHeight / 10) {
								activity.listpanelfragment.toggleListLayout();
							}
						}
					}
				}
			}
		}
		// The event is always consumed, so the view's own touch handling never runs for touches on
		// this listener's view.
		return true;
	}
}
