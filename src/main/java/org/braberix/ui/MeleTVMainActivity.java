/*
 * Runs the player's main screen. onCreate loads the stored options from AppPreferences into
 * fields, installs the databases, checks decoder support and the network, then builds either the
 * ijk player or the system VideoView player, plus the EpgController that drives it. Remote keys
 * arrive in onKeyDown and go to the list fragment, the controller or the audio manager, depending
 * on whether the list panel is showing and on the stored key options. The static setters write
 * through to settings, so they need onCreate to have run first. instance and settings are exposed
 * as static fields.
 */
package org.braberix.ui;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.microsoft.live.client.SignInActivity;

import java.io.File;

import org.braberix.R;
import org.braberix.update.AppPreferences;
import org.braberix.update.DatabaseInstaller;
import org.braberix.update.DeviceUtils;
import org.braberix.update.SystemUiHider;
import org.braberix.update.UpdateChecker;

import renratec.xiaolong.dedaima.wogaisi;

public class MeleTVMainActivity extends FragmentActivity {
	private static SharedPreferences prefs = null;
	/**
	 * Set to this at the start of onCreate; getActivityContext returns null until then.
	 */
	public static MeleTVMainActivity instance = null;

	public static String dbVersion;
	public static String myKey = "";
	/**
	 * Loaded from settings in onCreate and used by onDatabaseUpdated to pick which collections and
	 * categories to reload.
	 */
	public static int cataMode = 0;
	private FragmentManager fm = null;

	public VideoView videoView;

	/**
	 * The list fragment found in the layout by id; list navigation in onKeyDown is delegated to
	 * it.
	 */
	MeleTVListFragment listpanelfragment = null;

	/**
	 * Drives playback and programme info for the active player; a new one replaces it on each
	 * switch to the ijk player.
	 */
	EpgController epgController = null;
	
	PlayerControl ijkPlayer = null;
	/**
	 * systemPlayer is kept once built and reused by switchPlayerType, while ijkPlayer is rebuilt
	 * on each switch to the ijk view.
	 */
	PlayerControl systemPlayer = null;
	public tv.danmaku.ijk.media.widget.VideoView ijkVideoView;

	/**
	 * Cleared when the decoder check fails; while it is false, switchPlayerType refuses to change
	 * players and onCreate builds the system player.
	 */
	public static boolean softDecoderUsable = true;

	/**
	 * When true, left and right with the list hidden change source or toggle grids; when false,
	 * they lower or raise the music volume.
	 */
	protected static boolean keysSwitchChannel = true;

	/**
	 * Diagonal in inches from measureScreenSize; the width and height below are the pixel size
	 * that feeds layoutListPanel.
	 */
	public static double screenSize = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	static SystemUiHider systemUiHider;
	static boolean panelShown = false;
	public static boolean deleteBuiltinDb = false;
	public static int scaleMode = 0;
	public static boolean showAd = false;
	public static String selectedFilePath = "";
	/**
	 * Stays -1 until onCreate loads it. The file chooser result sets 0 and notifySkyDriveResult
	 * sets 1, and showSelfDefinePopupMenu treats any value up to 0 as the local mode.
	 */
	public static int sourceMode = -1;

	/**
	 * Multiplier on the base button text size of 20, stepped by adjustTextSize and stored as the
	 * font size.
	 */
	public static float textScale = 1;
	public static boolean dbVersionChanged = false;


	public static boolean collectDbCreated = false;
	public static AppPreferences settings;
	public static String renderMode = "0";
	/**
	 * "1" means the system VideoView player; any other value means the ijk player.
	 */
	public static String playerType = "0";
	private boolean needUpdateParser =false;

	 AudioManager am;



	/**
	 * When true, the center and enter keys open the list; when false, they cycle the aspect and
	 * can be long-pressed to quit.
	 */
	protected static boolean centerKeyShowsList = true;

	/**
	 * Selects grid toggling instead of one-step navigation for the left and right keys.
	 */
	protected static boolean scrollMode = false;


	static Handler handler = new Handler();
	static Runnable hideTimeoutTask = new TimerRunnable();
	protected static boolean autoHideEnabled = false;

	public static Context getActivityContext() {
		return instance;
	}

	protected static void cancelDelayedHide() {
		if (autoHideEnabled) {
			handler.removeCallbacks(hideTimeoutTask);
		}
	}

	/**
	 * Like the other static setters, this writes through to settings, so it must not run before
	 * onCreate has created settings.
	 */
	public static void saveScaleMode(int mode) {
		scaleMode = mode;
		settings.setRatio(scaleMode);
	}

	/**
	 * Restarts the hide countdown: removing the pending task first means repeated calls leave at
	 * most one queued, and nothing happens while autoHideEnabled is false.
	 */
	static void scheduleDelayedHide(int seconds) {
		if (autoHideEnabled) {
			handler.removeCallbacks(hideTimeoutTask);
			handler.postDelayed(hideTimeoutTask, seconds);
		}
	}

	public static void setMyKey(String key) {
		myKey = key;
		settings.setMyKey(myKey);
	}

	public static boolean updateOnStart = true;
	private View mylayout;

	private MyGridView categoryGrid;
	private MyGridView programGrid;
	private MyGridView subGrid;
	private MyGridView epgGrid;

	public static void setUpdateOnStart(boolean b) {
		updateOnStart = b;
		settings.setAutoUpdateDb(updateOnStart);

	}

	/**
	 * Saves dbVersion and raises dbVersionChanged.
	 */
	public static void persistDbVersion() {
		settings.setDbVersion(dbVersion);
		dbVersionChanged = true;
	}

	public static void persistCollectDbCreated() {
		settings.setCollectDbCreated();

	}

	public static void persistShowAd() {
		settings.setShowAd(showAd);

	}

	public static void persistNeedUpdateParser() {

		settings.setNeedUpdateParser();

	}

	/**
	 * Returns the screen diagonal in inches from the display metrics. As a side effect it stores
	 * the real pixel size, or the usable size before API 17, in screenWidth and screenHeight.
	 */
	private double measureScreenSize() {

		Display display = getWindowManager().getDefaultDisplay();

		try {
			Point size = new Point();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(size);
			} else {
				display.getSize(size);
			}
			screenWidth = size.x;
			screenHeight = size.y;

		} catch (NoSuchMethodError localNoSuchMethodError) {
			// Devices lacking the Point-based methods fall back to the deprecated width and height
			// getters.
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// These are width and height in inches, squared. For example, 1920 by 1080 pixels at 160
		// dpi give 12 and 6.75 inches, so the diagonal is the square root of 144 + 45.56, about
		// 13.8.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

		double screenInches = Math.sqrt(x + y);
		return screenInches;
	}

	/**
	 * Shows dialog 1 and then saves the controller's preferences, ignoring any exception from the
	 * save.
	 */
	private void showQuitDialog() {
		showAppDialog(1);
		try {
			if (epgController!= null) {
				epgController.savePreferences();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the application label from the package manager, or "0.0" when the package is not
	 * found; onCreate stores it in wogaisi.appname.
	 */
	private String getAppLabel() {
		PackageManager pm = this.getPackageManager();
		String version = "0.0";
		try {

			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			version = packageInfo.applicationInfo.loadLabel(pm).toString();

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
		return version;

	}

	/**
	 * Shows the AlertDialogFragment for the given number under the fragment tag DIALOG.
	 */
	final void showAppDialog(int i) {
		AlertDialogFragment.newInstance(i).show(this.getSupportFragmentManager(), "DIALOG");
	}
	

	/**
	 * Stores the mode, then restarts playback. epgController must already exist.
	 */
	public synchronized final void setLibyuvRenderMode(String mode) {
		// Synchronized on the activity, like setDeleteBuiltinDb, so two mode changes cannot
		// interleave the store and the playback reset.
		renderMode = mode;
		settings.setLibyuvRenderMode(renderMode);
		epgController.resetPlayback();
	}

	/**
	 * Keeps the flag in the static field and lets the list fragment reset its data with it.
	 */
	public synchronized final void setDeleteBuiltinDb(boolean delete) {
		deleteBuiltinDb = delete;
		listpanelfragment.resetData(deleteBuiltinDb);
	}
	
	/**
	 * "1" selects the system VideoView and any other value selects the ijk view. Views and players
	 * change only when the value crosses between "1" and not "1". When softDecoderUsable is false,
	 * notice 4 is shown and nothing changes, not even the stored mode.
	 */
	public final void switchPlayerType(String playerTypeIn) {
		if (!softDecoderUsable) {
			MarqueeNotice.getInstance().showModeNotice(4);
			return;
		}
		// Leaving the system player: stop it, swap the views, then build a fresh wrapper and a
		// fresh controller around it.
		if ("1".equals(playerType) && !"1".equals(playerTypeIn)) {
			try {
				// Exceptions from stopping are ignored so the switch goes on.
				epgController.stopPlayer();
			} catch (Exception e) {
			}
			epgController.getScaleMode();
			videoView.setVisibility(View.GONE);
			ijkVideoView.setVisibility(View.VISIBLE);
			ijkPlayer = new VideoPlayerWrapper(MeleTVMainActivity.instance,
					ijkVideoView, epgController);
			// The wrapper was built with the old controller. setController then points it at the
			// new one, and setPlayer links the controller back to the wrapper.
			epgController = new EpgController(MeleTVMainActivity.instance,
					listpanelfragment, ijkPlayer);
			ijkPlayer.setController(epgController);
			epgController.setPlayer(ijkPlayer);
			MarqueeNotice.getInstance().showModeNotice(5);
		}

		// Entering the system player. systemPlayer is built only the first time and reused
		// afterwards.
		if (!"1".equals(playerType) && "1".equals(playerTypeIn)) {
			// Unlike the branch above, the current controller is kept and handed to the reused or
			// newly built system player.
			epgController.getScaleMode();
			try {
				epgController.stopPlayer();

			} catch (Exception e) {
			}

			ijkVideoView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			if (systemPlayer == null) {
				systemPlayer = new VideoPlayerPresenter(MeleTVMainActivity.instance,
						videoView, listpanelfragment, epgController);

			}

			systemPlayer.setController(epgController);
			epgController.setPlayer(systemPlayer);

			MarqueeNotice.getInstance().showModeNotice(6);

		}

	
		// Also reached when the type stays on the same side, for example "0" to "2": the value is
		// still stored and the list refreshed, but no views change.
		playerType = playerTypeIn;
		listpanelfragment.refreshCurrent();
		settings.setDecoderMode(playerType);
		SettingActivity.setDecoderModeValue(playerType);
	}
	
	/**
	 * Switches the source mode to 1, stores it and reloads categories whatever the outcome;
	 * success only picks which notice text is shown.
	 */
	public final void notifySkyDriveResult(boolean success) {
		MeleTVMainActivity.sourceMode = 1;
		MeleTVMainActivity.settings.setSelfDefineMethod(MeleTVMainActivity.sourceMode);
		this.listpanelfragment.loadCategoryAsync(MeleTVMainActivity.sourceMode);

		String message;
		if (success) {
			message = this.getResources().getString(R.string.SKYDRIVER_SUCCESS);
		} else {
			message = this.getResources().getString(R.string.SKYDRIVER_FAIL);
		}
		MarqueeNotice.getInstance().showNotice(message);
	}

	/**
	 * Records the current time as the last update check, then starts an UpdateChecker on a new
	 * thread: mode 0 while the user has not declined, otherwise 3 when updateOnStart is set and 4
	 * when it is not.
	 */
	public final void checkForUpdates() {

		settings.getLastUpdateTime();
		long currentTime = System.currentTimeMillis();
		settings.setLastUpdateTime(currentTime);

		// dontAskUpdate mirrors the stored decline flag, so this method and onUpdateDeclined
		// agree.
		boolean alreadyChecked = settings.isDontAskUpdate();
		dontAskUpdate = alreadyChecked;
		if (alreadyChecked != true) {
			new Thread(new UpdateChecker(instance, 0)).start();
		}

		else {
			if (updateOnStart == true) {
				new Thread(new UpdateChecker(instance, 3)).start();
			} else {
				new Thread(new UpdateChecker(instance, 4)).start();
			}
		}
	}


/**
 * Changes textScale by 0.1 per call, not below 0.1, then reapplies it to both buttons, the list
 * adapters and the controller, and stores it. For example, 1.0 raised twice gives 1.2, so the
 * buttons get text size 24.
 */
public final void adjustTextSize(boolean increase) {
	// A scale that is not positive is left unchanged but still reapplied below.
	if (textScale > 0) {
		if (increase) {
			textScale +=0.1f;
		} else {
			textScale -= 0.1f;
			if (textScale < 0.1f) {
				textScale = 0.1f;
			}
		}
	}
	
	
	final Button lockButton = (Button) this.findViewById(R.id.btn_1);
	
	lockButton.setTextSize(textScale * 20);
	final Button settingsButton = (Button) this.findViewById(R.id.btn_2);
	settingsButton.setTextSize(textScale * 20);
	this.listpanelfragment.refreshAdapters();
	
	epgController.applyTextSizes();
	
	settings.setFontSize(textScale);
}
    
    
    /**
     * Puts the music volume back to originalVolume, the level read in onCreate before any stored
     * volume was applied, and only when volume remembering is on.
     */
    final void restoreVolume() {
	if (volumeControlEnabled) {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
	}
	}
	
    /**
     * Shows the volume title with a green prefix proportional to the volume and, with remembering
     * on, stores the current volume.
     */
    public final void showVolumeBar() {
	
	int volume_max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	String titleVolume = this.getResources().getString(R.string.VOLUME);
	if (volume_max != 0) {
		
		SpannableStringBuilder spanStr = new SpannableStringBuilder(
				titleVolume);
		// colour as many leading characters as tenths of the volume
		int level = volume * 10 / volume_max;
		// For example, volume 7 of a maximum of 15 gives 70 / 15 = 4 in integer division, so the
		// first four characters turn green; a maximum of 0 skips the notice.
		spanStr.setSpan(new ForegroundColorSpan(0xFF00FF00), 0,
				level, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		MarqueeNotice.getInstance().showStyledNotice(spanStr);
	} 

	if (volumeControlEnabled) {
		settings.setOrgInVolumn(volume);
	}

    }
    
    @Override
    public void finish() {
	// Saves the controller's preferences before finishing; any failure is ignored so finishing
	// goes ahead.
	try {
		if (epgController != null) {
			epgController.savePreferences();

		}

	} catch (Exception e) {
	}
	super.finish();
    }
    
    /**
     * Reloads names, collections and categories for the current cataMode, then moves back one
     * index and navigates forward.
     */
    public final void onDatabaseUpdated() {
	this.listpanelfragment.loadSourceNames();
	this.listpanelfragment.reloadCollections(MeleTVMainActivity.cataMode);
	this.listpanelfragment.refreshCategories(MeleTVMainActivity.cataMode);
	this.listpanelfragment.stepBackIndex();
	this.listpanelfragment.navigate(0);

	MarqueeNotice.getInstance().showNotice(
			this.getResources().getString(R.string.DB_UPDATED));
}
    
    /**
     * Returns versionName, or "0.0" when the package is not found; onCreate formats it into the
     * welcome text.
     */
    public final String getVersionName() {
	PackageManager pm = this.getPackageManager();
	String version = "0.0";
	try {

		PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
		version = packageInfo.versionName;

	} catch (PackageManager.NameNotFoundException e) {

		e.printStackTrace();

	}
	return version;
    }
    
    /**
     * Raises the flag that makes checkForUpdates use checker modes 3 or 4.
     */
    public final void onUpdateDeclined() {
	dontAskUpdate = true;
	settings.setDontAskUpdate();
}

    /**
     * Read from settings in onCreate; puts the list panel on the left instead of the right.
     */
    protected boolean listOnLeft = false;
    

    protected boolean hideSelfDefine =false;

    /**
     * Whether volume is remembered. It gates the stored-volume restore in onCreate, restoreVolume,
     * and the saving in showVolumeBar.
     */
    protected boolean volumeControlEnabled = false;

    private boolean dontAskUpdate = false;

    public int originalVolume = 0;
    
    
    public final void refreshPlayback() {
    	epgController.syncSelection();
    }
    

	/**
	 * Sizes the list panel to a quarter of screenWidth, for example 480 pixels on a 1920-wide
	 * screen, docks it left or right per listOnLeft, and gives it a half-transparent black
	 * background. measureScreenSize must have filled screenWidth first.
	 */
	public final void layoutListPanel() {
		final RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.listlayout);
		final FrameLayout.LayoutParams radioLp = new FrameLayout.LayoutParams(
				(int) (screenWidth * 0.25), FrameLayout.LayoutParams.WRAP_CONTENT);
		if (listOnLeft) {

			radioLp.gravity = Gravity.LEFT;

		} else {
			radioLp.gravity = Gravity.RIGHT;
		}
		listLayout.setBackgroundColor(0x80000000);
		listLayout.setLayoutParams(radioLp);	
	}

	/**
	 * Shows dialog 8 and then saves the controller's preferences, ignoring any exception from the
	 * save.
	 */
	public final void onLibraryUpdated() {
		showAppDialog(8);
		try {
			if (epgController != null) {
				epgController.savePreferences();

			}
		} catch (Exception e) {
		}
	}

	float touchstartX = -1;
	float touchstartY = -1;
	float touchlastX = -1;
	float touchlastY = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // 6384 is the request code that the choose-file menu item passes to
	    // startActivityForResult.
	    switch (requestCode) { 
		case 6384:
	        // If the file selection was successful
	        if (resultCode == RESULT_OK) {
	            if (data != null) {
	                // Get the URI of the selected file
	                final Uri uri = data.getData();
	                try {
	                   
	                    final File file = com.ipaulpro.afilechooser.a.a.a(
	                    		uri);

	                    // The chosen file's absolute path becomes the stored self-defined path,
	                    // the source mode switches to 0, and categories are reloaded for it.
	                    selectedFilePath = file.getAbsolutePath();
	                    settings.setSelfPath(selectedFilePath);
	                    sourceMode = 0;
	                    MeleTVMainActivity.settings.setSelfDefineMethod(sourceMode);
	                    this.listpanelfragment.loadCategoryAsync(sourceMode);
	                } catch (Exception e) {
	                    // Any failure is logged and not rethrown.
	                    Log.e("FileSelectorTestActivity", "File select error", e);
	                }
	            }
	        }
	        break;
	    }

	    // Reached for every request code, after 6384 is handled.
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// instance and settings are set first because the static setters and later steps read
		// them.
		instance = this;
		settings = new AppPreferences(this); 
		am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Captured before any stored volume is applied, so restoreVolume can return to the level
		// found at start.
		originalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);	
		collectDbCreated = settings.isCollectDbCreated();
		
		
		// The stored options are loaded before super.onCreate, so views and helpers created later
		// see the stored values.
		cataMode = settings.getCataMode();
		needUpdateParser = settings.isNeedUpdateParser();
		textScale = settings.getFontSize();
		listOnLeft = settings.isListAlignLeft();
		volumeControlEnabled = settings.isRememberVolume();
		hideSelfDefine = settings.isNotDisplaySelfDefine();
		updateOnStart = settings.isAutoUpdateDb();
		dpadSwapped = settings.isReserveUd();
		keysSwitchChannel = settings.isReserveLr();
		deleteBuiltinDb = settings.isDeleteBuiltinDb();
		playerType = settings.getDecoderMode();
		renderMode = settings.getLibyuvRenderMode();
		centerKeyShowsList = settings.isUseOkPopList();
		scrollMode = settings.isWin8Style();
		MeleTVMainActivity.sourceMode = settings.getSelfDefineMethod();
		
		MeleTVMainActivity.myKey = settings.getMyKey();
		MeleTVMainActivity.scaleMode = settings.getRatio();
		MeleTVMainActivity.showAd = settings.isShowAd();
	
		int storedVolume = settings.getOrgInVolumn();
		// Hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		if (storedVolume > 0 && volumeControlEnabled) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, storedVolume, 0);
		}

		dbVersion = settings.getDbVersion();
		selectedFilePath = settings.getSelfPath();
	    // Runs before super.onCreate and the layout, right after dbVersion and the self path are
	    // loaded.
	    DatabaseInstaller.getInstance().installDatabases();
	
		if (needUpdateParser) {
			DatabaseInstaller.getInstance().hasTempLib();
		}
	
		// requestWindowFeature must come before setContentView, because the platform requires
		// window features to be set before content is added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mylayout = getLayoutInflater().inflate(R.layout.main, null);
		setContentView(mylayout);
		wogaisi.appname = this.getAppLabel();
		TextView wt = (TextView) this.findViewById(R.id.welcometext);

		wt.setText(String.format(this.getResources().getString(
				R.string.ABOUT_DETAIL2), this.getVersionName()));
		// Measured here so that layoutListPanel below has screenWidth.
		screenSize = measureScreenSize();
	
		
		MarqueeText notice = (MarqueeText) this.findViewById(R.id.notice);
		// Constructed before the network check below, which reports through
		// MarqueeNotice.getInstance().
		new MarqueeNotice(notice);
		
		
		// -1 runs the device check once and stores 1 or 0, showing dialog 7 on failure. A stored 0
		// keeps softDecoderUsable false, and any other value sets it true.
		int decoderChecker = settings.getDecoderChecker();
		switch (decoderChecker) {
		case -1: {
			
			if (DeviceUtils.isDeviceSupported()
					&& DeviceUtils.hasPermission(this)) {
				softDecoderUsable = true;
				settings.setDecoderChecker(1);
				
			} else {
				softDecoderUsable = false;
				showAppDialog(7);
				settings.setDecoderChecker(0);
			}
			break;
		}
		case 0: {
			softDecoderUsable = false;

			break;
		}
		default: {
			softDecoderUsable = true;

			break;
		}

		}

	

		// On mobile data, dialog 2 is shown instead of checking for updates; with no usable
		// network, only a notice appears and no check runs.
		NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isAvailable()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				showAppDialog(2);
			} else {
				checkForUpdates();
			}
		} else {
			MarqueeNotice.getInstance().showNotice(
					getResources().getString(R.string.NO_USEFUL_NETWORK));
		}

		fm = getSupportFragmentManager();
		// The fragment comes from the inflated layout, so this lookup must follow setContentView.
		listpanelfragment = (MeleTVListFragment) fm.findFragmentById(R.id.tvlist_fragment);
		videoView = (VideoView) this.findViewById(R.id.videoview);
		ijkVideoView = (tv.danmaku.ijk.media.widget.VideoView) this.findViewById(R.id.ff_videoview);
		// The ijk player is used unless the type is "1" or softDecoderUsable is false. epgController is
		// still null when the player is built, so the controller is attached afterwards through
		// setController.
		if (!playerType.equals("1")&&softDecoderUsable) {
			ijkVideoView.setVisibility(View.VISIBLE);
			ijkPlayer = new VideoPlayerWrapper(MeleTVMainActivity.instance,ijkVideoView,
					epgController);
			epgController = new EpgController(MeleTVMainActivity.instance,listpanelfragment, ijkPlayer);			
			ijkPlayer.setController(epgController);
		} else {
			videoView.setVisibility(View.VISIBLE);
			systemPlayer = new VideoPlayerPresenter(
					MeleTVMainActivity.instance, videoView, listpanelfragment,
					epgController);
			epgController = new EpgController(MeleTVMainActivity.instance,
					listpanelfragment, systemPlayer);
			systemPlayer.setController(epgController);


		}
		// Button text sizes follow textScale at the base size 20, the same formula adjustTextSize
		// uses.
		final Button lockButton = (Button) this.findViewById(R.id.btn_1);
		lockButton.setTextSize(textScale * 20);
		lockButton.setOnClickListener(new LockClickListener(this));
		final Button settingsButton = (Button) this.findViewById(R.id.btn_2);
		settingsButton.setTextSize(textScale * 20);
		settingsButton.setTag(0);
		settingsButton.setOnClickListener(new SettingsButtonClickListener(this));

		layoutListPanel();
	
	
		categoryGrid = (MyGridView) findViewById(R.id.gridView1);
		programGrid = (MyGridView) findViewById(R.id.gridView2);
		subGrid = (MyGridView) findViewById(R.id.gridView3);
		epgGrid = (MyGridView) findViewById(R.id.gridView4);

		mylayout.setOnTouchListener(new ListTouchListener(this));
		// The hider is started on the root layout before its listener is set.
		systemUiHider = SystemUiHider.create(this, mylayout);
		systemUiHider.start();
		systemUiHider.setListener(new PanelStateListener(this));
		mylayout.setOnClickListener(new SystemUiClickListener(this));

		if (MeleTVMainActivity.sourceMode == 1) {
			SignInActivity.a();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Any key press first cancels the list fragment's pending hide.
		listpanelfragment.cancelHide();

		final RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.listlayout);
		// Key-down events for the keys listed below are handled here. Up events, and down keys not
		// handled here such as up and down, continue to the second switch; any other action goes
		// straight to the superclass.
		switch (msg.getAction()) {
		case KeyEvent.ACTION_UP:
			break;
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			// Digits are ignored until the controller exists.
			case KeyEvent.KEYCODE_0:
				if (epgController != null) {
					epgController.appendDigit(0);
				}
				break;
			case KeyEvent.KEYCODE_1:
				if (epgController != null) {
					epgController.appendDigit(1);
				}
				break;
			case KeyEvent.KEYCODE_2:
				if (epgController != null) {
					epgController.appendDigit(2);
				}
				break;
			case KeyEvent.KEYCODE_3:
				if (epgController != null) {
					epgController.appendDigit(3);
				}
				break;
			case KeyEvent.KEYCODE_4:
				if (epgController != null) {
					epgController.appendDigit(4);
				}
				break;
			case KeyEvent.KEYCODE_5:
				if (epgController != null) {
					epgController.appendDigit(5);
				}
				break;
			case KeyEvent.KEYCODE_6:
				if (epgController != null) {
					epgController.appendDigit(6);
				}
				break;
			case KeyEvent.KEYCODE_7:
				if (epgController != null) {
					epgController.appendDigit(7);
				}
				break;
			case KeyEvent.KEYCODE_8:
				if (epgController != null) {
					epgController.appendDigit(8);
				}
				break;
			case KeyEvent.KEYCODE_9:
				if (epgController != null) {
					epgController.appendDigit(9);
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				listpanelfragment.toggleSubGrid();

				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Stores the volume as read when the key arrives, and returns false so the key is
				// not consumed here.
				settings.setOrgInVolumn(am.getStreamVolume(AudioManager.STREAM_MUSIC));
			
				return false;
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed either way; the quit dialog appears only when hideOverlays
				// returns true.
				if (this.listpanelfragment.hideOverlays()) {

					showQuitDialog();

				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// With the list hidden, left goes to the previous source on the first press only,
				// so holding the key does not step repeatedly. In scroll mode it toggles the
				// program grid instead, and with keysSwitchChannel off it lowers the volume.
				if (listLayout.getVisibility() == View.GONE) {

					if (keysSwitchChannel == true) {
						if (scrollMode == true) {
							listpanelfragment.toggleProgramGrid();
						} else if (msg.getRepeatCount() == 0) {
							epgController.switchSource(false);
						}
					} else {
						am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER, 0);
						this.showVolumeBar();
					}
				} else {
					// With the list showing, left either toggles the category grid or navigates
					// with 1 on the first press.
					if (scrollMode == true) {
						listpanelfragment.toggleCategoryGrid();
					} else if (msg.getRepeatCount() == 0) {
						listpanelfragment.navigate(1);
					}
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Mirrors left with the next source or a volume raise. In scroll mode, right shows
				// the panel whether or not the list is showing, and list navigation with 0 also
				// runs on repeats.
				if (listLayout.getVisibility() == View.GONE) {

					if (keysSwitchChannel == true) {
						if (scrollMode == true) {
							listpanelfragment.setPanelVisible(true);
						} else if (msg.getRepeatCount() == 0) {

							epgController.switchSource(true);

						}
					} else {
						am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE, 0);
						this.showVolumeBar();
					}
				} else {
					if (scrollMode == true) {
						listpanelfragment.setPanelVisible(true);
					} else {

						listpanelfragment.navigate(0);
					}

				}
				return true;

			case KeyEvent.KEYCODE_DPAD_CENTER:
				
				// Opens the list at its saved position and shows the info overlay.
				if (centerKeyShowsList) {
					listpanelfragment.focusList();
					listLayout.setVisibility(View.VISIBLE);							
					listpanelfragment.restorePosition();
					epgController.showInfo(true);
					return true;
				} else {
					// startTracking lets a held key reach onKeyLongPress, which opens the quit
					// dialog; a short press cycles the aspect only while the list is hidden.
					msg.startTracking();
					if (listLayout.getVisibility() == View.GONE&& epgController != null) {
						
						epgController.cycleAspect();
					}
					return true;
				}

			case KeyEvent.KEYCODE_ENTER:
				if (centerKeyShowsList) {
					listpanelfragment.focusList();
						listLayout.setVisibility(View.VISIBLE);							
					listpanelfragment.restorePosition();
					this.epgController.showInfo(true);
					return true;
				} else {
					// Same as the center key: enter opens the list or cycles the aspect, with long
					// presses tracked.
					msg.startTracking();
					if (listLayout.getVisibility() == View.GONE && epgController != null) {

						epgController.cycleAspect();

					}
				}

				return true;

			default:
				break;

			}
			break;
		default:
			return super.onKeyDown(keyCode, msg);
		}

		// Up and down act only on the first press, and are swallowed while any of the category,
		// program or sub grids is visible.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (msg.getRepeatCount() == 0) {
				if (categoryGrid.getVisibility() == View.VISIBLE
						|| programGrid.getVisibility() == View.VISIBLE
						|| subGrid.getVisibility() == View.VISIBLE) {
					return true;
				}

				// With the list hidden, up moves to the previous entry, or the next when
				// dpadSwapped is set, and the new position is saved; with the list showing, the
				// key goes to the superclass.
				if (listLayout.getVisibility() == View.GONE) {
					if (dpadSwapped) {
						listpanelfragment.moveNext();
					} else {
						listpanelfragment.movePrevious();
					}
					listpanelfragment.saveCurrentPosition();
					return true;
				}
			}
			break;

		// Down mirrors up.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (msg.getRepeatCount() == 0) {
				if (categoryGrid.getVisibility() == View.VISIBLE
						|| programGrid.getVisibility() == View.VISIBLE
						|| subGrid.getVisibility() == View.VISIBLE) {
					return true;
				}

				if (listLayout.getVisibility() == View.GONE) {
					if (dpadSwapped) {
						listpanelfragment.movePrevious();
					} else {
						listpanelfragment.moveNext();
					}
					listpanelfragment.saveCurrentPosition();
					return true;
				}
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// For these keys this is reached only when onKeyDown tracked them, that is, when
		// centerKeyShowsList is false.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			showQuitDialog();
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item is reported as handled, including unknown ids.
		switch (item.getItemId()) {

		case R.id.menu_item_chooseselfdefine:

			Intent target = com.ipaulpro.afilechooser.a.a
				    .a();
			    Intent intent = Intent.createChooser(target, getString(R.string.CHOOSE_SELF));
			    try {
			        // If no app can handle the chooser, nothing happens.
			        startActivityForResult(intent, 6384);
			    } catch (ActivityNotFoundException e) {

			    }
			break;

		case R.id.menu_item_clearfavlist:
			listpanelfragment.reloadAll();

			break;

		case R.id.menu_item_choosecata:
			listpanelfragment.showCategoryChooser();

			break;

		case R.id.menu_item_checkupdate:
			// A manual check runs UpdateChecker in mode 1 on its own thread, whatever
			// dontAskUpdate holds.
			UpdateChecker uc = new UpdateChecker(instance, 1);
			new Thread(uc).start();

			break;
		case R.id.menu_item_more:
            intent = new Intent();

            intent.setClass(instance, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_item_about:
			showAppDialog(5);
			break;

		}
		return true;
	}
	@Override
	protected void onPause() {
		// epgController is expected to exist here; onCreate creates it in both player branches.
		epgController.pausePlayback();
		super.onPause();

	}


	/**
	 * Swaps the directions of up and down while the list is hidden; loaded in onCreate.
	 */
	public static boolean dpadSwapped = false;

	WindowManager.LayoutParams windowParams;


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		windowParams = getWindow().getAttributes();
		// Before API 11, the mask also clears the keep-screen-on flag, which the addFlags call
		// after this block sets again for both branches.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		} else {
			mylayout.setSystemUiVisibility(0); // reset all flags

			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

			ActionBar actionbar = this.getActionBar();
			if (actionbar != null) {
				actionbar.hide();
			}
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The menu-key flag is looked up by name at run time and read as a static field; where it
		// does not exist, nothing is added.
		try {
			getWindow().addFlags(
					WindowManager.LayoutParams.class.getField(
							"FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// field absent on this platform; nothing to add
		} catch (IllegalAccessException e) {
			Log.w("player.example",
					"Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()",
					e);
		}


	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		// Resume is skipped until the controller exists.
		if (epgController != null) {
			epgController.resumePlayer();
		}
		
		super.onResume();

	}

	/**
	 * With sourceMode at or below 0, the item gets the SWITHCH_TO_SKYDRIVER title, otherwise
	 * SWITHCH_TO_LOCAL.
	 */
	public void showSelfDefinePopupMenu(View v) {
		PopupMenu menu = new PopupMenu(this, v);

		MenuInflater inflater = menu.getMenuInflater();

		inflater.inflate(R.layout.selfdefinemenu, menu.getMenu());
		MenuItem item = menu.getMenu()
				.findItem(R.id.menu_item_switchselfdefine);
		item.setTitle("");
	
	
		if (MeleTVMainActivity.sourceMode <= 0) {
			item.setTitle(this.getString(R.string.SWITHCH_TO_SKYDRIVER));
		} else {
			item.setTitle(this.getString(R.string.SWITHCH_TO_LOCAL));
		}
		
	
		
		menu.setOnMenuItemClickListener(new SelfDefineMenuListener(this));
		menu.show();
	}

	/**
	 * Inflates the settings menu and hands clicks to MainMenuItemListener together with the anchor
	 * view.
	 */
	public void showSettingPopupMenu(View v) {
		PopupMenu menu = new PopupMenu(this, v);

		MenuInflater inflater = menu.getMenuInflater();

		inflater.inflate(R.layout.settingmenu, menu.getMenu());
		menu.setOnMenuItemClickListener(new MainMenuItemListener(this, v));
		menu.show();
	}
}
