/*
 * The contract the activity uses to drive a video player: opening a source by URI and source type,
 * transport controls, seeking, aspect cycling and surface refresh, with the EPG controller
 * attached through setController.
 */
package org.braberix.ui;

public interface PlayerControl {  
    public void openVideo(String uri, int sourceType);  
    public void stopVideo();  
    public void setController(EpgController controller);  
    public void stop();  
    public void cycleAspect();  
    public int getScaleMode();  
    public int getDuration();  
    public void refreshSurface();  
    public void show();  
    public void pause();  
    public void resume();  
    public void seekTo(int progress);  
    public void setDataSource(String dataSource);  
}
