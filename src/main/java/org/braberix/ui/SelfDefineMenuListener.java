package org.braberix.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.microsoft.live.client.SignInActivity;

import org.braberix.R;

/**
 * Handles the self-define popup. sourceMode is changed in memory and saved to settings
 * together.
 */
final class SelfDefineMenuListener  implements PopupMenu.OnMenuItemClickListener{

	final MeleTVMainActivity activity;
	SelfDefineMenuListener(MeleTVMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		switch(item.getItemId()){	
			case R.id.menu_item_switchselfdefine:{
				// A mode of 0 or less counts as off. Turning it on sets 1; turning it off sets 0
				// and reloads with that mode.
				if(MeleTVMainActivity.sourceMode<=0){
					SignInActivity.a();
					MeleTVMainActivity.sourceMode=1;
					MeleTVMainActivity.settings.setSelfDefineMethod(1);
				}
				else{
					MeleTVMainActivity.sourceMode=0;
					MeleTVMainActivity.settings.setSelfDefineMethod(0);
					activity.listpanelfragment.loadCategoryAsync(MeleTVMainActivity.sourceMode); //switch to buildin database
				}
				break;
			}
			case R.id.menu_item_refreshselfdefine:{
				// Only mode 1 calls SignInActivity.a(); any other mode reloads through
				// loadCategoryAsync.
				if(MeleTVMainActivity.sourceMode==1){
					SignInActivity.a();
				}else{
					activity.listpanelfragment.loadCategoryAsync(MeleTVMainActivity.sourceMode); //reload the current database
				}
				break;
			}
			case R.id.menu_item_chooseselfdefine:{
				// Display the file chooser dialog
				Intent intent = Intent.createChooser(
			            com.ipaulpro.afilechooser.a.a.a(), 
			            activity.getString(R.string.CHOOSE_SELF));
			        try {
			            activity.startActivityForResult(intent, 6384);
			        } catch (ActivityNotFoundException ex) {
			            // no activity can pick a file
			        }
				break;
			}
			case R.id.menu_item_login:{
				Intent intent = new Intent();
				// Uses the static main activity instance as the intent's context rather than the
				// stored activity.
				intent.setClass(MeleTVMainActivity.instance, SignInActivity.class); 
				activity.startActivity(intent);
				break;
			}
		}
		// Every item, including unknown ids, is reported as handled.
		return true;
	}

}
