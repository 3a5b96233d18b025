/*
 * Turns a tap on one of six fixed menu rows into an action on the owning MeleTVListFragment. The
 * position is the only input; the fragment's playback, channelStore and currentItem supply both
 * the target and the data. Rows 4 and 5 do nothing while no item is selected.
 */
package org.braberix.ui;

import android.view.View;
import android.widget.AdapterView;

import org.braberix.R;
import org.braberix.model.TvProgram;

final class ItemClickHandler
  implements AdapterView.OnItemClickListener
{
  final MeleTVListFragment fragment;

  ItemClickHandler(MeleTVListFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Rows are told apart by position alone, so reordering the menu means changing these case
    // numbers; positions above 5 fall through to default and are ignored.
    switch (position)
    {
    case 0:
      this.fragment.playback.showInfo(true);
      break;
    case 1:
      this.fragment.playback.cycleAspect();
      break;
    case 2:
      this.fragment.toggleCategoryGrid();
      break;
    case 3:
      // Loading is skipped only when this call returns true; otherwise the EPG for the current
      // item is loaded.
      if (!this.fragment.playback.hideEpgListIfVisible())
      {
        // Items of kind 1 are resolved through a title lookup in channelStore, and their URL, id
        // and type come from the stored program; if no program has that title, nothing is loaded.
        if (this.fragment.currentItem.getKind() == 1)
        {
          TvProgram program = this.fragment.channelStore.findByTitle(this.fragment.currentItem.getTitle());
          if (program != null)
            this.fragment.playback.loadEpg(program.getEpgUrl(), program.getId(), program.getType(), this.fragment.currentItem.getTitle());
          break;
        }
        // Other kinds query the EPG URL by the item's own id and type, and pass on whatever URL
        // comes back.
        String url = this.fragment.channelStore.queryEpgUrl(this.fragment.currentItem.getId(), this.fragment.currentItem.getType());
        this.fragment.playback.loadEpg(url, this.fragment.currentItem.getId(), this.fragment.currentItem.getType(), this.fragment.currentItem.getTitle());
      }
      break;
    case 4:
      if (this.fragment.currentItem == null)
        break;
      try
      {
        // The task is given the object that clone() returns, not currentItem itself.
        TvProgram program0 = (TvProgram)this.fragment.currentItem.clone();
        // An item with an empty URL only shows the SELECT_ITEM message and starts no task.
        if ((program0 == null) || ("".equals(program0.getUrl())))
        {
          this.fragment.showToast(R.string.SELECT_ITEM);
          break;
        }
        new CollectTask(this.fragment, (byte)0).execute(new TvProgram[] { program0 });
        MeleTVListFragment.showCollectedNotice(this.fragment, program0.getTitle());
      }
      catch (CloneNotSupportedException localCloneNotSupportedException)
      {
        localCloneNotSupportedException.printStackTrace();
      }
      break;
    case 5:
      if (this.fragment.currentItem != null)
        this.fragment.playback.showComingSoon();
      break;
    default:
      break;
    }
  }
}
