package org.braberix.ui;

/**
 * Playback operations used by the UI; VideoPlayerWrapper implements them over an ijk VideoView.
 */
public interface PlayerControl {  
    public void openVideo(String uri, int sourceType);  
    public void stopVideo();  
    public void setMediaSource(EpgController source);  
    public void stop();  
    public void cycleAspect();  
    public int getScaleMode();  
    public int getCurrentPosition();  
    public void refreshSurface();  
    public void show();  
    public void pause();  
    public void release();  
    public void seekTo(int progress);  
    public void setDataSource(String dataSource);  
}
