package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the ijk player's view: a SurfaceView that plays through android.media.MediaPlayer
 * and reports to the ijk listeners with itself as the player. Only the members the app calls:
 * a(int)/b(int) the size the view may take, c(int) the video layout, d(int) the render mode,
 * a(listener) the five listeners, a(String)/setVideoPath/setVideoPathWithOptions open an address,
 * a() start, b() pause, a(long) seek, c() the duration, e() whether a player is open,
 * h()/stopPlayback() stop, i() resume.
 */
public class VideoView extends SurfaceView implements IMediaPlayer, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private MediaPlayer player;
	private boolean prepared;
	private boolean surfaceReady;

	// The last address and its options, for i().
	private String path;
	private Map<String, String> headers;

	private int viewWidth;
	private int viewHeight;
	private int videoWidth;
	private int videoHeight;
	private int layout = 2;

	private IMediaPlayer.OnPreparedListener preparedListener;
	private IMediaPlayer.OnCompletionListener completionListener;
	private IMediaPlayer.OnErrorListener errorListener;
	private IMediaPlayer.OnInfoListener infoListener;
	private IMediaPlayer.OnVideoSizeChangedListener sizeListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The width the view takes where its parent leaves it free (the screen width). */
	public void a(int width) {
		viewWidth = width;
		requestLayout();
	}

	/** The height the view takes where its parent leaves it free (the screen height). */
	public void b(int height) {
		viewHeight = height;
		requestLayout();
	}

	/**
	 * The video layout: 0 the video's own size (scaled down where it is larger than the view),
	 * 2 stretched over the whole view, 3 the full width at the video's aspect.
	 */
	public void c(int mode) {
		layout = mode;
		requestLayout();
	}

	/**
	 * The render mode (0 RGBX, 1 YV12). MediaPlayer draws in the format of the holder, which the
	 * caller sets, so there is nothing to do here.
	 */
	public void d(int mode) {
	}

	public void a(IMediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void a(IMediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void a(IMediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	public void a(IMediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	public void a(IMediaPlayer.OnVideoSizeChangedListener l) {
		sizeListener = l;
	}

	public void a(String address) {
		setVideoPath(address);
	}

	public void setVideoPath(String address) {
		open(address, null);
	}

	/**
	 * The first count names and values go to the player as the address's headers.
	 */
	public void setVideoPathWithOptions(String address, String[] names, String[] values, int count) {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i < count; i++)
			options.put(names[i], values[i]);
		open(address, options);
	}

	/**
	 * Any open player is released first. An address the player can't take is reported to the
	 * error listener as an I/O error, as a stream that fails to open would be.
	 */
	private synchronized void open(String address, Map<String, String> options) {
		stopPlayback();
		path = address;
		headers = options;
		videoWidth = 0;
		videoHeight = 0;

		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnVideoSizeChangedListener(this);
		try {
			// Android's MediaPlayer opens only the schemes and formats the platform player
			// supports, unlike the ijk player, whose ffmpeg core also opens addresses such as
			// rtmp; such an address fails either here or later through onError.
			player.setDataSource(getContext(), Uri.parse(address), options);
			if (surfaceReady)
				player.setDisplay(getHolder());
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | SecurityException e) {
			stopPlayback();
			if (errorListener != null)
				errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	/** Starts once prepared. */
	public synchronized void a() {
		if (prepared)
			player.start();
	}

	/** Pauses while playing. */
	public synchronized void b() {
		if (prepared && player.isPlaying())
			player.pause();
	}

	public synchronized void a(long msec) {
		if (prepared)
			player.seekTo((int) msec);
	}

	/** The stream's length in milliseconds, -1 until prepared. */
	public synchronized int c() {
		return prepared ? player.getDuration() : -1;
	}

	/** True while a player is open, preparing or playing. */
	public boolean e() {
		return player != null;
	}

	/** Stops playback; callers run it off the UI thread too. */
	public void h() {
		stopPlayback();
	}

	/** Resumes: a prepared player goes on playing, and with none open the last address opens again. */
	public synchronized void i() {
		if (prepared)
			player.start();
		else if (player == null && path != null)
			open(path, headers);
	}

	/** Releases the player, in whatever state it is. */
	public synchronized void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(viewWidth, widthMeasureSpec);
		int height = resolveSize(viewHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
			if (layout == 0) {
				float scale = Math.min(1f, Math.min((float) width / videoWidth, (float) height / videoHeight));
				width = (int) (videoWidth * scale);
				height = (int) (videoHeight * scale);
			} else if (layout == 3) {
				height = width * videoHeight / videoWidth;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		// A player released meanwhile is ignored.
		if (mp != player)
			return;
		prepared = true;
		if (preparedListener != null)
			preparedListener.onPrepared(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (completionListener != null)
			completionListener.onCompletion(this);
	}

	/** Unhandled errors go on to the completion listener, as MediaPlayer does. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		return errorListener != null && errorListener.onError(this, what, extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return infoListener != null && infoListener.onInfo(this, what, extra);
	}

	/** MediaPlayer gives no sample aspect ratio, so it is passed as 1:1. */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
		if (sizeListener != null)
			sizeListener.onVideoSizeChanged(this, width, height, 1, 1);
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (player != null)
			player.setDisplay(null);
	}
}
