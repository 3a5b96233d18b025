/*
 * Sends the main popup menu's clicks to the activity and its list panel: reload, category choice,
 * the about dialog, the self-define submenu anchored to the same view, and the settings screen.
 * The update check runs on a new thread so the click returns at once. An unknown id does nothing,
 * and each click is reported as handled.
 */
package org.braberix.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import org.braberix.R;
import org.braberix.update.UpdateChecker;

final class MainMenuItemListener implements PopupMenu.OnMenuItemClickListener {

	final MeleTVMainActivity activity;
	private final View anchorView;
	MainMenuItemListener(MeleTVMainActivity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
	}
	
	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		switch(item.getItemId()){
		case R.id.menu_item_clearfavlist:{
			activity.listpanelfragment.reloadAll();
			break;
		}
		case R.id.menu_item_checkupdate:{
			UpdateChecker uc = new UpdateChecker(MeleTVMainActivity.instance, 1);
			new Thread(uc).start();
			break;
		}
		case R.id.menu_item_choosecata:{
			activity.listpanelfragment.showCategoryChooser();
			break;
		}
		case R.id.menu_item_about:{
			activity.showAppDialog(5);
			break;
		}
		case R.id.menu_item_chooseselfdefine:{
			activity.showSelfDefinePopupMenu(anchorView);
			break;
		}
		case R.id.menu_item_more:{
			Intent intent = new Intent();
			intent.setClass(MeleTVMainActivity.instance, SettingActivity.class); 
			activity.startActivity(intent);
			break;
			}
		}
		return true;
	}

}
