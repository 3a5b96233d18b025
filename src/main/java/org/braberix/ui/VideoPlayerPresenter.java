/*
 * Drives a VideoView for an EpgController. The constructor registers listeners that read this
 * object's fields and its controller at event time, then sizes the view and its enclosing
 * FrameLayout for the saved scale mode. openVideo turns a channel address into a path, either at
 * once or through FindUrlTask or ForceTvUrlTask, which later call setDataSource. The buffering
 * fields are shared with InfoListener.
 */
package org.braberix.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.forcetech.android.ForceTV;

import org.braberix.R;

import renratec.xiaolong.dedaima.wogaisi;

public final class VideoPlayerPresenter implements PlayerControl {
	protected long lastBufferTime;
	/**
	 * The initializer's 3 is replaced from MeleTVMainActivity.scaleMode in the constructor;
	 * cycleAspect saves every change back.
	 */
	private int aspectMode = 3;
	boolean buffering = false;
	float lastX = -1.0F;
	float lastY = -1.0F;
	int screenHeight = 0;
	int screenWidth = 0;
	protected int videoHeight = 0;
	protected int videoWidth = 0;
	/**
	 * openVideo clears this for each new address, so InfoListener treats the next buffering start
	 * as the first.
	 */
	boolean firstBufferDone;
	EpgController controller;
	VideoView videoView;
	float downX = -1.0F;
	float downY = -1.0F;
	private MeleTVMainActivity mainActivity;
	private MeleTVListFragment listFragment;
	private FrameLayout viewLayout;

	public VideoPlayerPresenter(MeleTVMainActivity mainActivity,
			VideoView videoView, MeleTVListFragment listFragment,
			EpgController controller) {
		this.mainActivity = mainActivity;
		this.controller = controller;

		// Screen size is read once here; updateLayout does nothing while either value is 0.
		this.screenWidth = MeleTVMainActivity.screenWidth;
		this.screenHeight = MeleTVMainActivity.screenHeight;
		this.videoView = videoView;
		this.listFragment = listFragment;

		this.viewLayout = ((FrameLayout) this.mainActivity
				.findViewById(R.id.viewlayout));

		videoView.setOnVideoSizeChangedListener(new AutoHideSizeListener(this));
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnErrorListener(new ErrorListener(this));
		videoView.setOnInfoListener(new InfoListener(this));

		this.aspectMode = MeleTVMainActivity.scaleMode;
		this.updateLayout();
	}

	private void updateLayout() {
		// For a 1920x1080 screen, mode 3 gives 1920x1080, and modes 5 and 6 give 4*1080/3 = 1440
		// by 1080. Mode 1 gives a 1920x1440 layout around a 1920x1080 surface (9*1920/16). Other
		// modes re-apply the current sizes.
		if ((this.screenWidth != 0) && (this.screenHeight != 0)) {
			ViewGroup.LayoutParams localLayoutParams = this.videoView
					.getLayoutParams();
			switch (this.aspectMode) {
			case 1:
				this.videoView.getHolder().setFixedSize(this.screenWidth,
						9 * this.screenWidth / 16);
				localLayoutParams.width = this.screenWidth;
				localLayoutParams.height = 3 * this.screenWidth / 4;
				break;
			case 3:
				this.videoView.getHolder().setFixedSize(this.screenWidth,
						this.screenHeight);
				localLayoutParams.width = this.screenWidth;
				localLayoutParams.height = this.screenHeight;
				break;
			case 5:
			case 6:
				this.videoView.getHolder().setFixedSize(
						4 * this.screenHeight / 3, this.screenHeight);
				localLayoutParams.width = 4 * this.screenHeight / 3;
				localLayoutParams.height = this.screenHeight;
				break;
			default:
				break;
			}

			this.videoView.setLayoutParams(localLayoutParams);
			this.videoView.invalidate();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.viewLayout
					.getLayoutParams();
			this.viewLayout.setPadding(0, 0, 0, 0);
			params.setMargins(0, 0, 0, 0);

			params = (FrameLayout.LayoutParams) this.viewLayout
					.getLayoutParams();

			// 1: 4:3 of the screen width, 3: full screen, 5 and 6: 4:3 of the screen height
			switch (this.aspectMode) {
			case 1:
				params.width = this.screenWidth;
				params.height = 3 * this.screenWidth / 4;
				this.viewLayout.setLayoutParams(params);
				break;
			case 3:
				params.width = this.screenWidth;
				params.height = this.screenHeight;
				this.viewLayout.setLayoutParams(params);
				break;
			case 5:
			case 6:
				params.width = 4 * this.screenHeight / 3;
				params.height = this.screenHeight;
				this.viewLayout.setLayoutParams(params);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void cycleAspect() {
		// Cycle order is 3, 5, 1, 3, with 6 joining at 1; any other mode stays as it is but is
		// still saved.
		if (this.aspectMode == 3) {
			this.aspectMode = 5;
			this.updateLayout();
			MarqueeNotice.getInstance().showModeNotice(1);
		} else if ((this.aspectMode == 5)
				|| (this.aspectMode == 6)) {
			this.aspectMode = 1;
			this.updateLayout();
			MarqueeNotice.getInstance().showModeNotice(2);
		} else if (this.aspectMode == 1) {
			this.aspectMode = 3;
			this.updateLayout();
			MarqueeNotice.getInstance().showModeNotice(3);
		}
		MeleTVMainActivity.saveScaleMode(this.aspectMode);
	}

	@Override
	public final int getDuration() {
		return this.videoView.getDuration();
	}

	@Override
	public final int getScaleMode() {
		return this.aspectMode;
	}

	@Override
	public final void openVideo(String playUrl, int type) {
		this.firstBufferDone = false;
		if (playUrl != null) {
			// A non-zero type goes to FindUrlTask with the type as a string; type 0 is split by
			// prefix, and the task paths set the source only later, in onPostExecute.
			if (type != 0) {
				new FindUrlTask(controller).execute(new String[] {
						playUrl, String.valueOf(type) });
			} else {
				if (playUrl.startsWith("p2p")) {
					new ForceTvUrlTask(controller)
							.execute(new String[] { playUrl });
				} else {
					String url = null;
					if (playUrl.startsWith("pplive://")) {
						int index = playUrl.indexOf(0x2F, 9);
						if ((index != -1) && ((index + 1) < playUrl.length())) {
							url = String
									.format("http://localhost:9806/record.m3u8?type=%s&playlink=%s",
											new Object[] {
													playUrl.substring(9, index),
													playUrl.substring(
															(index + 1),
															playUrl.length()) });
							this.videoView.setVideoPath(url);
						}
					} else {
						ForceTV.a();
						// The marker is stripped and replaced by nwtime, the current time in whole
						// seconds, and by sign, from wogaisi.getG2 of the same seconds string.
						if (playUrl.endsWith("&pwd=longtv")) {
							long l = System.currentTimeMillis() / 1000L;
							String str = wogaisi.getG2(String
									.valueOf(l));
							playUrl = playUrl.replace("&pwd=longtv", "");
							playUrl = new StringBuilder(String
									.valueOf(playUrl)).append("&nwtime=")
									.append(l).append("&sign=").append(str)
									.toString();
						}
						this.videoView.setVideoPath(playUrl);
					}
				}
			}
		}
	}

	@Override
	public final void pause() {
		if (this.videoView != null) {
			this.videoView.pause();
		}
	}

	@Override
	public final void refreshSurface() {

	}

	@Override
	public final void resume() {
		if (this.videoView != null) {
			this.videoView.resume();
		}
	}

	@Override
	public final void seekTo(int time) {
		this.videoView.seekTo(time);
	}

	@Override
	public final void setController(EpgController controller) {
		// initViews runs on the new controller right away; the listeners pick it up on their next
		// event.
		this.controller = controller;
		this.controller.initViews();
	}

	@Override
	public final void setDataSource(String path) {
		this.videoView.setVideoPath(path);
	}

	@Override
	public final void show() {
		if (this.videoView != null) {
			this.videoView.setZOrderMediaOverlay(true);
			this.updateLayout();
		}
	}

	@Override
	public final void stop() {
		// Unlike stopVideo, any exception from stopPlayback is caught and dropped here.
		try {
			this.videoView.stopPlayback();
		} catch (Exception localException) {
		}
	}

	@Override
	public final void stopVideo() {
		// The URL tasks call this from doInBackground, and exceptions propagate to them.
		this.videoView.stopPlayback();
	}

}
