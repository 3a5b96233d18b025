/*
 * Shows a full-screen video layout for the url and title passed in as extras. When back or home is
 * pressed, it hands both values back to the caller as an OK result before finishing.
 */
package org.braberix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import org.braberix.R;

 public final class MeleTVViewerActivity extends FragmentActivity {

	private String url = "";
	String name = "";


	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tvviewfragment);
		Intent intnet = this.getIntent();
		// Both extras must be present: getStringExtra returns null for a missing one, and toString
		// then throws.
		url = intnet.getStringExtra("videourl").toString();
		name = intnet.getStringExtra("videotitle").toString();

	}

	
	   @Override
	   public final boolean onKeyDown(int keyCode, final KeyEvent msg) {
	        // The event still goes on to the superclass after finish.
	        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
	            Bundle bundle = new Bundle();
	            bundle.putString("videourl", url);
	            bundle.putString("videotitle", name);
	            Intent mIntent = new Intent();
	            mIntent.putExtras(bundle);
	            // 设置结果，并进行传送  
	            this.setResult(RESULT_OK, mIntent);
	            this.finish();

	        }

	        return super.onKeyDown(keyCode, msg);
	    }
	   
		@Override
		protected final void onPause() {
			super.onPause();
		}


}
