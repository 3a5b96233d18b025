package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijk player's interface: only the listener interfaces that the app's
 * listeners implement. The stand-in view (tv.danmaku.ijk.media.widget.VideoView) is itself the
 * player that is passed to them.
 */
public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	/**
	 * Returning true marks the error as handled; otherwise the completion listener runs too.
	 */
	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	/**
	 * what is the info code, e.g. 701 buffering started and 702 buffering ended.
	 */
	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	/**
	 * sar_num/sar_den is the sample aspect ratio of the video.
	 */
	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
	}
}
