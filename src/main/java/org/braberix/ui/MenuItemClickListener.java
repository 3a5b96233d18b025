/*
 * Maps each row of the settings menu, by position 0 to 10, to one action: switching source either
 * way, collecting or showing the guide for the current item, choosing the player type, stepping
 * the volume, resizing text, or opening the settings menu. Any other position does nothing. Volume
 * goes through the AudioManager fetched at construction, and the other actions go through the
 * fragment's playback and the main activity instance.
 */
package org.braberix.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import org.braberix.R;
import org.braberix.model.TvProgram;

/**
 * 选择设置项的监听器。
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MeleTVListFragment fragment;
	AudioManager audioManager;
	
	MenuItemClickListener(MeleTVListFragment fragment) {
		this.fragment = fragment;
		// MeleTVMainActivity.instance must be set before this listener is built, because the audio
		// service is fetched from it here.
		this.audioManager = (AudioManager)MeleTVMainActivity.instance.getSystemService(Context.AUDIO_SERVICE);
	}

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                fragment.playback.switchSource(false);
                break;
            case 1:
                fragment.playback.switchSource(true);
                break;
            case 2:
                if (fragment.currentItem != null) {
                    try {
                        // The task and the notice work on the result of clone() rather than on
                        // currentItem itself, and unlike ItemDialogClickListener no
                        // setCollected(1) comes first; with no current item this case does
                        // nothing, and a clone failure is only printed.
                        TvProgram nowVo = (TvProgram)fragment.currentItem.clone();
                        if (nowVo != null && !"".equals(nowVo.getUrl())) {
                            new CollectTask(fragment, (byte) 0).execute(nowVo);
                            MeleTVListFragment.showCollectedNotice(fragment, nowVo.getTitle());
                        } else {
                            fragment.showToast(R.string.SELECT_ITEM);
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                // Acts only while the guide list is hidden; an open one is closed instead. Kind 1
                // items are found by title and played from their EPG URL, and a failed lookup plays
                // nothing.
                if (!fragment.playback.hideEpgListIfVisible()) {
                    if (fragment.currentItem.getKind() == 1) {
                        TvProgram nowvo = fragment.channelStore.findByTitle(fragment.currentItem.getTitle());
                        
                        if (nowvo != null) {
                            fragment.playback.loadEpg(nowvo.getEpgUrl(), nowvo.getId(), nowvo.getType(), fragment.currentItem.getTitle());
                        }
                    } else {
	                    String epgUrl = fragment.channelStore.queryEpgUrl(fragment.currentItem.getId(), fragment.currentItem.getType());
	                    fragment.playback.loadEpg(epgUrl, fragment.currentItem.getId(), fragment.currentItem.getType(), fragment.currentItem.getTitle());
                    }
                }
                break;
            case 4:
                // Positions 4 and 5 pass the player type as the strings "0" and "1".
                MeleTVMainActivity.instance.switchPlayerType("0");
                break;
            case 5:
                MeleTVMainActivity.instance.switchPlayerType("1");
                break;
            case 6:
                // Flags of 0 ask for no system volume UI, so the app's own volume bar is shown
                // instead; each click moves the volume one step.
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                MeleTVMainActivity.instance.showVolumeBar();
                break;
            case 7:
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                MeleTVMainActivity.instance.showVolumeBar();
                break;
            case 8:
                MeleTVMainActivity.instance.adjustTextSize(true);
                break;
            case 9:
                MeleTVMainActivity.instance.adjustTextSize(false);
                break;
            case 10:
                // Before Honeycomb the activity's options menu is opened; on later versions a
                // popup menu is anchored to the clicked row.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    MeleTVMainActivity.instance.openOptionsMenu();
                } else {
                    MeleTVMainActivity.instance.showSettingPopupMenu(view);
                }
                break;
            default:
                break;
        }
    }
}
