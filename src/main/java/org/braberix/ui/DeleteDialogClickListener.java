/*
 * Confirms removal of a channel from the collection: kind 1 channels are refused with a toast,
 * while others are marked collected 0, handed to UncollectTask and dropped from the list adapter,
 * and the shared item count and checked row are brought in line.
 */
package org.braberix.ui;

import android.content.DialogInterface;

import org.braberix.R;
import org.braberix.adapter.ChannelListAdapter;
import org.braberix.model.TvProgram;

/**
 * 删除频道对话框按钮点击监听器
 */
final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
	final MeleTVListFragment fragment;
	private final int position;
	
	DeleteDialogClickListener(MeleTVListFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TvProgram nowvo = fragment.channels.get(position);
        
        if (nowvo.getKind() == 1) {
            fragment.showToast(R.string.CANNOT_DELETE_SELFDEFINE);
        } else {
            nowvo.setCollected(0);
            new UncollectTask(fragment, (byte) 0).execute(nowvo);
            ((ChannelListAdapter)fragment.getListView().getAdapter()).removeItem(nowvo);
            MeleTVListFragment.itemCount = fragment.channels.size();
            // A row above the playing one moves it up by one: the position and the check follow.
            if (position < fragment.position) {
                // Deleting row 2 while row 5 plays moves the played channel to row 4, which is
                // stored here and checked.
                fragment.getListView().setItemChecked(--fragment.position, true);
            }
        }
    }
}
