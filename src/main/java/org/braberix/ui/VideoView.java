/*
 * A SurfaceView that owns an Android MediaPlayer and plays a URI on its surface. setVideoPath
 * stores the URI. openVideo builds a fresh player once both the URI and surfaceHolder are set,
 * registers the internal handler objects and prepares asynchronously. currentState and targetState
 * hold integer codes: 0 idle, 1 preparing, 3 started, 4 paused, -1 error. start, pause, seekTo and
 * getDuration reach the player only once it is past preparing; before that they just record the
 * wanted state or seek position in fields. Touch and trackball events are left unhandled.
 */
package org.braberix.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoView extends SurfaceView {
	private Uri uri;
	private int duration;
	public VideoView(Context context) {
		super(context);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}

	/**
	 * Resets and releases the player and marks it idle. targetState is kept unless
	 * clearTargetState is true, which lets openVideo rebuild the player without losing the wanted
	 * state. Nothing happens when there is no player.
	 */
	void releaseMediaPlayer(boolean clearTargetState){
		if (mediaPlayer != null) 
        {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState)
            	targetState = 0;
        }
	}
	
	private void initVideoView(){
		videoWidth=0;
		videoHeight=0;
		getHolder().addCallback(surfaceCallback);   //callback to monitor Surface change
		// This type was needed for media surfaces on old Android versions; newer versions ignore
		// it and set the type automatically.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = 0;
		targetState = 0;
	}
	
	String logTag = "VideoView";
	int currentState = 0;
	int targetState = 0;
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;
    MediaPlayer.OnCompletionListener completionListener;  
    MediaPlayer.OnPreparedListener preparedListener;  
    int bufferPercent;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnInfoListener infoListener;
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    /**
     * These handler objects are the ones registered on each new MediaPlayer; the public setters
     * only store outside listeners in the fields above.
     */
    MediaPlayer.OnVideoSizeChangedListener sizeChangedHandler = new VideoSizeChangedListener(this);
    MediaPlayer.OnPreparedListener preparedHandler = new VideoPreparedListener(this);
    private MediaPlayer.OnCompletionListener completionHandler = new VideoCompletionListener(this);  
    private MediaPlayer.OnInfoListener infoHandler = new VideoInfoListener(this);  
    private MediaPlayer.OnErrorListener errorHandler = new VideoErrorListener(this);  
    private MediaPlayer.OnBufferingUpdateListener bufferingHandler = new VideoBufferingListener(this);  
    SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);
    private Context context;  
    
    /**
     * Both uri and surfaceHolder are required; without either it returns and changes no state. Any
     * earlier player is released first, keeping targetState, so repeated calls never leave two
     * players.
     */
    final void openVideo(){
        if (uri == null|| surfaceHolder == null) 
            return;
        // ask the music player to pause before playback starts
        Intent intent = new Intent("com.android.music.musicservicecommand");
        // Asks the stock music service, through its command broadcast, to pause so two sources
        // don't play audio at once.
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        releaseMediaPlayer(false);
        try {
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedHandler);  
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedHandler);  
            // -1 marks the duration as not yet read; getDuration fills it in on first use.
            duration = -1;  
            mediaPlayer.setOnCompletionListener(completionHandler);  
            mediaPlayer.setOnErrorListener(errorHandler);  
            mediaPlayer.setOnInfoListener(infoHandler);  
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);  
            bufferPercent = 0;  
            mediaPlayer.setDataSource(context, uri); 
            mediaPlayer.setDisplay(null );
            mediaPlayer.setDisplay(this.surfaceHolder); 
            
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once and the prepared handler is called later, so the state
            // here is 1. A start call before then only records targetState 3.
            mediaPlayer.prepareAsync();  
            currentState = 1;  
        } catch (IOException ex) {  
            Log.w(logTag, "Unable to open content: " + uri, ex);  
            // Both states become -1, which isInPlaybackState rejects, so later start, pause and
            // seek calls leave the failed player alone.
            currentState = -1;  
            targetState = -1;  
        } catch (IllegalArgumentException ex) {  
            Log.w(logTag, "Unable to open content: " + uri, ex);  
            currentState = -1;  
            targetState = -1;  
        } 
    }
	
	/**
	 * True only for a player past preparing with no error: codes 3 and 4 pass, while 0, 1 and -1
	 * fail.
	 */
	private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
               currentState != -1 &&
               currentState != 0 &&
               currentState != 1);
	}
    
	/**
	 * Unlike releaseMediaPlayer, this calls stop instead of reset and always clears targetState
	 * too.
	 */
	public final void stopPlayback(){
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			targetState = 0;
		}
	}
	
	int seekWhenPrepared;
	/**
	 * Seeks at once when playable and clears the pending seek; otherwise it keeps msec, so
	 * seekTo(5000) while preparing stores 5000 in seekWhenPrepared.
	 */
	public final void seekTo(int msec){
		if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
	}

    /**
     * The setters only store outside listeners; none of them is registered on the MediaPlayer
     * itself.
     */
    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }
    public final void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public final void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }
    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {  
        preparedListener = l;
    }
    public final void setOnVideoSizeChangedListener(  
            MediaPlayer.OnVideoSizeChangedListener l) {  
    	videoSizeListener = l;  
    }  

    /**
     * Parses the path, drops any pending seek and opens at once, then requests a new layout and a
     * redraw for the new source.
     */
    public final void setVideoPath(String path) {
        this.uri = Uri.parse(path);
        seekWhenPrepared = 0;  
        openVideo();
        requestLayout();
        invalidate();  
    }  
	
    /**
     * The video size is the default inside the parent's measure spec: under EXACTLY or AT_MOST the
     * view takes the spec size, and only under UNSPECIFIED does it take videoWidth and
     * videoHeight.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int width=getDefaultSize(videoWidth,widthMeasureSpec);  
        int height=getDefaultSize(videoHeight,heightMeasureSpec);  
        setMeasuredDimension(width, height);  
    } 

	/**
	 * targetState becomes 3 even when the player isn't ready, recording that playback is wanted.
	 */
	public final void start(){
		if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;   
	}

	/**
	 * Only a playing player is paused, but targetState becomes 4 in every case.
	 */
	public final void pause(){
		if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
            	mediaPlayer.pause();
                currentState = 4;
            }
        }
        targetState = 4;
	}
	
	/**
	 * Builds a fresh player from the stored URI rather than continuing the old one; without a URI
	 * or surface it does nothing.
	 */
	public final void resume(){
		openVideo();
	}
	
	/**
	 * Returns -1 when the player is not playable. Otherwise it caches the first positive value
	 * from the player, so a result of 0 or less is asked for again on the next call.
	 */
	public final int getDuration(){
		if (!isInPlaybackState()) 
		{
            duration = -1;
            return duration;
        }
        if (duration > 0) 
            return duration;
        
        duration = mediaPlayer.getDuration();
        return duration;
	}
    
    /**
     * Returning false here and in onTouchEvent leaves trackball and touch events to other
     * handlers.
     */
    public boolean onTrackballEvent(MotionEvent ev) { 
        return false;  
    } 
   
    public boolean onTouchEvent(MotionEvent ev) { 
        return false;  
    }   
}
