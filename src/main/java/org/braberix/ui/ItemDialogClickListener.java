/*
 * Acts on the choice made in a channel's item dialog, using the stored list position to fetch the
 * channel: index 2 removes it from the collection, 1 collects it, and 0 loads its program guide.
 * Kind 1 channels cannot be removed and are looked up by title before their guide is loaded.
 */
package org.braberix.ui;

import android.content.DialogInterface;

import org.braberix.R;
import org.braberix.adapter.ChannelListAdapter;
import org.braberix.model.TvProgram;

/**
 * 频道对话框点击监听器
 */
final class ItemDialogClickListener implements DialogInterface.OnClickListener {
	final MeleTVListFragment fragment;
	private final int position;
	
	ItemDialogClickListener(MeleTVListFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 2) {
            TvProgram nowvo = fragment.channels.get(position);
            if (nowvo.getKind() == 1) {
                fragment.showToast(R.string.CANNOT_DELETE_SELFDEFINE);
            } else {
                // Collected -1 is written by calling channelStore.updateCollected directly, not
                // through an UncollectTask as in DeleteDialogClickListener.
                nowvo.setCollected(-1);
                fragment.channelStore.updateCollected(nowvo);
                ((ChannelListAdapter)fragment.getListView().getAdapter()).removeItem(nowvo);
                MeleTVListFragment.itemCount = fragment.channels.size();
                // A row above the playing one moves it up by one: the position and the check follow.
                if (position < fragment.position) {
                    fragment.getListView().setItemChecked(--fragment.position, true);
                }
            }
        } else if (which == 1) {
            TvProgram nowvo = fragment.channels.get(position);
            // Only a non-null channel with a non-empty URL is collected; otherwise the user is
            // asked to pick an item.
            if (nowvo != null && !"".equals(nowvo.getUrl())) {
                nowvo.setCollected(1);
                new CollectTask(fragment, (byte) 0).execute(nowvo);
                MeleTVListFragment.showCollectedNotice(fragment, nowvo.getTitle());
            } else {
                fragment.showToast(R.string.SELECT_ITEM);
            }
        } else if (which == 0) {
            TvProgram nowvo = fragment.channels.get(position);
            if (nowvo.getKind() == 1) {
                // The kind 1 entry is replaced by the one the store finds under the same title,
                // whose own EPG URL, id and type are used; if there is no match, no guide is
                // loaded.
                nowvo = fragment.channelStore.findByTitle(nowvo.getTitle());
                if (nowvo != null) {
                    fragment.playback.loadEpg(nowvo.getEpgUrl(), nowvo.getId(), nowvo.getType(),
                            nowvo.getTitle());
                }
            } else {
	            String epgUrl = fragment.channelStore.queryEpgUrl(nowvo.getId(), nowvo.getType());
	            fragment.playback.loadEpg(epgUrl, nowvo.getId(), nowvo.getType(), nowvo.getTitle());
            }
        }
    }
}
