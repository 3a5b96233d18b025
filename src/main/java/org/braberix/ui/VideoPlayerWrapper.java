/*
 * Adapts the ijk video view to the PlayerControl contract used by the activity and its EPG
 * controller. The constructor sizes the view to the screen, refreshes the surface and registers
 * forwarders that route player callbacks back through this object. It then applies the scale mode
 * saved on the activity. Each scale mode picks a view setting, a layout size and an on-screen
 * notice, and every applied mode is saved back. openVideo picks a URL task by source type and URI
 * prefix, and most other methods call straight through to the view.
 */
package org.braberix.ui;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.widget.FrameLayout;

import com.forcetech.android.ForceTV;

import java.util.Objects;

import org.braberix.R;
import org.braberix.update.DeviceUtils;

public final class VideoPlayerWrapper implements PlayerControl {
	private MeleTVMainActivity activity;
	EpgController epgController;
	tv.danmaku.ijk.media.widget.VideoView videoView;
	private FrameLayout viewLayout;

	/**
	 * Scale mode codes: 3 fills the view and is the fallback, 1 uses a 4:3 height, and 5 and 6
	 * share one layout; any other value is reset to 3 when applied.
	 */
	private int scaleMode = 3;

	float videoWidth = -1;
	float videoHeight = -1;
	float sourceWidth = -1;
	float sourceHeight = -1;

	/**
	 * These hold the target size in pixels, taken from the screen size; updateLayout does nothing
	 * while either one is 0.
	 */
	int viewWidth = 0;
	int viewHeight = 0;

	public VideoPlayerWrapper(MeleTVMainActivity activity,
			tv.danmaku.ijk.media.widget.VideoView vv, EpgController epgc) {
		this.activity = activity;
		this.epgController = epgc;

		viewWidth = MeleTVMainActivity.screenWidth;
		viewHeight = MeleTVMainActivity.screenHeight;
		videoView = vv;
		videoView.a(viewWidth);
		videoView.b(viewHeight);
		refreshSurface();

		viewLayout = (FrameLayout) this.activity.findViewById(R.id.viewlayout);

		// Each forwarder holds this wrapper, so player callbacks can reach videoView and
		// epgController through it.
		videoView.a(new PreparedForwarder(this));
		videoView.a(new CompletionForwarder(this));
		videoView.a(new PlayerErrorListener(this));
		videoView.a(new PlayerInfoListener(this));
		videoView.a(new VideoSizeListener(this));

		// Applying the mode here also shows its notice and saves it again at startup.
		scaleMode = MeleTVMainActivity.scaleMode;
		applyScaleMode(scaleMode);
	}

	/**
	 * The switch reads newMode, but updateLayout and the save read the scaleMode field, so both
	 * callers pass the field itself.
	 */
	private void applyScaleMode(int newMode) {
		switch (newMode) {
		case 1:
			videoView.c(3);
			updateLayout();
			MarqueeNotice.getInstance().showModeNotice(2);
			break;
		case 3:
			videoView.c(2);
			updateLayout();
			MarqueeNotice.getInstance().showModeNotice(3);
			break;
		case 5:
		case 6:
			videoView.c(0);
			updateLayout();
			MarqueeNotice.getInstance().showModeNotice(0);
			break;
		default:
			// An unknown mode, such as 2, is replaced with 3 in the field before the layout and
			// the save run.
			scaleMode = 3;
			videoView.c(2);
			updateLayout();
			MarqueeNotice.getInstance().showModeNotice(3);
			break;
		}

		MeleTVMainActivity.saveScaleMode(scaleMode);
	}

	/**
	 * Margins and padding are cleared, the width is set to the view width, and the height is
	 * either the full view height or 4:3 of the width. A mode other than 1, 3, 5 or 6 skips
	 * setLayoutParams and keeps only the margin change on the existing object.
	 */
	final void updateLayout() {
		if (viewWidth == 0 || viewHeight == 0)
			return;

		viewLayout.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewLayout
				.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);

		switch (this.scaleMode) {
		case 1:
			lp.width = viewWidth;
			// The 4:3 height uses integer division: a width of 1920 gives 1920 * 3 / 4 = 1440.
			lp.height = viewWidth * 3 / 4;
			viewLayout.setLayoutParams(lp);
			break;
		case 3:
			lp.width = viewWidth;
			lp.height = viewHeight;
			viewLayout.setLayoutParams(lp);
			break;
		case 5:
		case 6:
			lp.width = viewWidth;
			lp.height = viewHeight;
			viewLayout.setLayoutParams(lp);
			break;
		}
	}

	boolean firstBufferDone;
	long lastBufferTime;

	@Override
	public final void cycleAspect() {
		// The cycle goes from 3 to 6, from 5 or 6 to 1, and from 1 back to 3. A mode outside these
		// is left as it is, and applyScaleMode then turns it into 3.
		if (scaleMode == 3)
			scaleMode = 6;
		else if (scaleMode == 5 || scaleMode == 6)
			scaleMode = 1;
		else if (scaleMode == 1)
			scaleMode = 3;

		applyScaleMode(scaleMode);
	}

	@Override
	public final void seekTo(int progress) {
		videoView.a((long) progress);
	}

	@Override
	public final void setDataSource(String dataSource) {
		videoView.a(dataSource);
	}

	/**
	 * A non-zero sourceType goes to FindUrlTask. With type 0, a "p2p" prefix goes to
	 * ForceTvUrlTask, and anything else calls ForceTV.a() and then plays directly. A null uri only
	 * clears firstBufferDone; a missing epgController throws in the first two paths.
	 */
	@Override
	public final void openVideo(String uri, int sourceType) {
		firstBufferDone = false;
		if (uri != null) 
		{
            if(sourceType != 0) 
            {
            	new FindUrlTask(Objects.requireNonNull(epgController)).execute(new String[] { uri, String.valueOf(sourceType) });
            } 
            else 
            {
            	if(uri.startsWith("p2p"))
            		new ForceTvUrlTask(Objects.requireNonNull(epgController)).execute(new String[] { uri });
            	else
            	{
            		ForceTV.a();
                	new PlayUrlTask(this).execute(new String[] { uri });
            	}
            }
        }
	}

	@Override
	public final void setController(EpgController controller) {
		epgController = controller;
		// Passing null stores null and then throws on the initViews call.
		epgController.initViews();
	}

	@Override
	public final void show() {
		if (videoView != null) {
			videoView.setZOrderMediaOverlay(true);
			updateLayout();
		}
	}

	@Override
	public final void pause() {
		if (videoView != null)
			videoView.b();
	}

	@Override
	public final void resume() {
		if (videoView != null) {
			videoView.i();
		}
	}

	@Override
	public final void refreshSurface() {
		if (videoView != null) {
			if (videoView.e())
				videoView.h();

			// renderMode is parsed as an integer; anything that cannot be parsed, including null,
			// falls back to 0.
			int pixelFormat = 0;
			try {
				pixelFormat = Integer.parseInt(MeleTVMainActivity.renderMode);
			} catch (Exception x) {
				pixelFormat = 0;
			}

			// YV12 is used only when the device check passes and the mode is 1; every other case
			// uses RGBX_8888. The same number is then passed on to the view.
			if (DeviceUtils.supportsYv12() && pixelFormat == 1)
				videoView.getHolder().setFormat(ImageFormat.YV12);
			else
				videoView.getHolder().setFormat(PixelFormat.RGBX_8888);

			videoView.d(pixelFormat);
		}
	}
	
	@Override
	public final void stop() {
		// Unlike stopVideo, exceptions from this call are swallowed, including the one from a null
		// videoView, so stop never throws.
		try {
			videoView.h();
		} catch (Exception e) {

		}
	}

	@Override
	public final int getScaleMode() {
		return this.scaleMode;
	}

	@Override
	public final void stopVideo() {
		videoView.h();
	}

	@Override
	public final int getDuration() {
		return videoView.c();
	}

}
