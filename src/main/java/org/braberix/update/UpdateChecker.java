/*
 * Fetches an XML update manifest from the serverurl resource and compares its app, database and
 * parser versions with the installed ones. It drives the follow-up through numbered Handler
 * messages. run() must execute first because it fills updateInfo, which the dialogs and download
 * threads read. It is meant to run off the UI thread and posts what codes to UpdateHandler, which
 * calls back into showUpdateDialog, startBackgroundDownload or onDownloadFinished. Downloads go to
 * private files named by update type: 1 is the app, 2 the database and 9 the parser. appContext is
 * static and each new checker overwrites it.
 */
package org.braberix.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.braberix.R;
import org.braberix.db.TvDatabase;
import org.braberix.model.UpdateInfo;
import org.braberix.ui.MeleTVMainActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import renratec.xiaolong.dedaima.wogaisi;

public final class UpdateChecker implements Runnable {

	/**
	 * Used by every static helper and by UpdateHandler; messages 6 and 10 cast it to
	 * MeleTVMainActivity, so it must be that activity when they arrive.
	 */
	static Context appContext = null;
	
	/**
	 * Source of the installed database version that is compared with the manifest's dbversion.
	 */
	private TvDatabase dbVersionStore = null;
	
	/**
	 * 运行方式
	 * 1 手动检测更新（提示检测结果）
	 * 3 数据库和sha检测
	 * 4 仅获取更新信息
	 */
	int mode = 0;
	// 更新信息，在run中初始化
	UpdateInfo updateInfo = null;
	// 处理更新步骤的UI Handler
	Handler handler = new UpdateHandler(this);

	/**
	 * mode selects the flow in run(): 4 stops after parsing, 3 checks only the database and parser
	 * versions, and 1 also shows handler outcomes to the user. Construct this on the UI thread,
	 * because the handler field binds to the constructing thread's looper and its messages open
	 * dialogs.
	 */
	public UpdateChecker(Context context, int mode) {
		appContext = context;
		this.mode = mode;
		dbVersionStore = new TvDatabase(appContext);
	}
	
	/**
	 * Streams url into a fixed file chosen by updateType, 1 KB at a time; an unknown type closes
	 * the stream and writes nothing. It returns null on every path, so callers rely on the file
	 * name rather than the return value.
	 */
	public static File downloadFile(String url, ProgressDialog dialog, int updateType)	throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)u.openConnection();
        conn.setConnectTimeout(20 * 1000);
        // getContentLength gives -1 when the server sends no length, and the max is set from that
        // value as is.
        if(dialog != null){
        	dialog.setMax(conn.getContentLength());
        }
        InputStream is = conn.getInputStream();
        // Makes sure the activity's files directory exists; openFileOutput writes into the app's
        // files directory.
        File file = new File(MeleTVMainActivity.instance.getFilesDir().getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        
        FileOutputStream os = null;
        if (updateType == 1) {
        	// openFileOutput without an append flag truncates any earlier file of the same name,
        	// so each download replaces the previous one.
        	os = appContext.openFileOutput("longlisy.apk",Context.MODE_WORLD_READABLE);
        } else if (updateType == 2 ){
        	os = appContext.openFileOutput("TVInfo2.zip",Context.MODE_PRIVATE);
        } else if (updateType == 9 ){
        	os = appContext.openFileOutput("libgpoint.so",Context.MODE_PRIVATE);
        }
        if (os == null) {
            is.close();
            return null;
        }
        BufferedInputStream inStream = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len = -1;
        int downloaded = 0;
        // The finally block closes the streams even if a read or write throws; the exception still
        // reaches the download thread, which posts message 4.
        try {
            while ((len = inStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                // Running byte total; for example, reads of 1024, 1024 and 952 bytes report
                // progress 1024, 2048 and 3000.
                downloaded += len;
                if(dialog != null){
                	dialog.setProgress(downloaded);
                }
            }
        } finally {
            os.close();
            inStream.close();
            is.close();
        }
        return null;
    }
	
	/**
	 * Returns the installed versionName, which is compared with the manifest version as a plain
	 * string; NameNotFoundException propagates to the caller.
	 */
	private static String getAppVersionName() throws PackageManager.NameNotFoundException{
		PackageManager packageManager = appContext.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
        String version = packageInfo.versionName;
        return version;
    }
	
	/**
	 * Walks the manifest with a pull parser and copies the text of each known tag into a new
	 * UpdateInfo. Unknown tags are skipped, and a missing tag leaves that field at UpdateInfo's
	 * default. A later duplicate tag overwrites the earlier value. It never returns null;
	 * malformed XML throws instead.
	 */
	private static UpdateInfo parseUpdateInfo(InputStream inStream) throws IOException, XmlPullParserException{
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inStream, "utf-8");
		int eventType = xmlPullParser.getEventType();
		UpdateInfo updateInfo = new UpdateInfo();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if("version".equals(xmlPullParser.getName())){
					// nextText reads the element's text and leaves the parser on its end tag,
					// which the next() at the end of the loop then steps past.
					String appVersion = xmlPullParser.nextText();
					updateInfo.setAppVersion(appVersion);
				}else if("url".equals(xmlPullParser.getName())){
					String apkUrl = xmlPullParser.nextText();
					updateInfo.setApkUrl(apkUrl);
	        	}else if("description".equals(xmlPullParser.getName())){
	        		String message = xmlPullParser.nextText();
	        		updateInfo.setDescription(message);
	        	}else if("dbversion".equals(xmlPullParser.getName())){
	        		String dbversion = xmlPullParser.nextText();
	        		updateInfo.setDbVersion(dbversion);
	        	}else if("dburl2".equals(xmlPullParser.getName())){
	        		String dburl2 = xmlPullParser.nextText();
	        		updateInfo.setDbUrl(dburl2);
	        	}else if("dbdescription".equals(xmlPullParser.getName())){
	        		String dbdescription = xmlPullParser.nextText();
	        		updateInfo.setDbDescription(dbdescription);
	        	}else if("notice".equals(xmlPullParser.getName())){
	        		String notice = xmlPullParser.nextText();
	        		updateInfo.setNotice(notice);
	        	}else if("forceupdate".equals(xmlPullParser.getName())){
	        		String forceupdate = xmlPullParser.nextText();
	        		updateInfo.setForceUpdate(forceupdate);
	        	}else if("showad".equals(xmlPullParser.getName())){
	        		String showad = xmlPullParser.nextText();
	        		// Any non-empty showad text, even the word false, turns the flag on; only an
	        		// empty element turns it off.
	        		updateInfo.setShowAd(showad.length()!=0);
	        		
	        	}else if("crackme".equals(xmlPullParser.getName())){
	        		String sha = xmlPullParser.nextText();
	        		updateInfo.setKey(sha);
	        		// Besides being stored in updateInfo, the value is passed straight to the main
	        		// activity.
	        		MeleTVMainActivity.setMyKey(sha);
	        	}else if("paserversion".equals(xmlPullParser.getName())){
	        		String parserVersion = xmlPullParser.nextText();
	        		updateInfo.setParserVersion(parserVersion);
	        	}else if("paserurl".equals(xmlPullParser.getName())){
	        		String parserUrl = xmlPullParser.nextText();
	        		updateInfo.setParserUrl(parserUrl);
	        	}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return updateInfo;
	}
	
	/**
	 * Deletes depth first, so a directory is already empty when its own delete runs. The first
	 * failure stops the walk and returns false, and a null argument also gives false.
	 */
	private static boolean deleteRecursively(File f) {
		if (f != null) {
			if (f.isDirectory()) {
				String[] cs = f.list();
				for (int i = 0; i < cs.length; i++) {
					File child = new File(f, cs[i]);
					if(!deleteRecursively(child)){
			    		return false;
			    	}
			    }
		    }
			return f.delete();
		}
		return false;
	}
	
	/**
	 * 显示软件或者数据库的更新提示框
	 *
	 * @param updateType 1软件2数据库
	 */
	protected final void showUpdateDialog(int updateType) {
		// Builds a dialog for type 1 (app) or type 2 (database); any other type shows an empty
		// dialog with no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		if (updateType == 1) {
			String template = appContext.getResources().getString(R.string.UPDATE_TITLE);
			String title = "";
			try {
				// UPDATE_TITLE is a format template filled with the component name, the installed
				// version and the manifest version; if the lookup or formatting fails, the title
				// stays empty.
				title = String.format(template,
						appContext.getResources().getString(R.string.MAIN_PROGRAME),
						getAppVersionName(),
						updateInfo.getAppVersion());
			} catch (Exception e) {
				e.printStackTrace();
			}
			builder.setTitle(title);
			builder.setMessage(updateInfo
					.getDescription());
			builder.setPositiveButton(
					appContext.getResources().getString(R.string.OK),
					new ConfirmUpdateListener(this));
			builder.setNegativeButton(appContext.getResources().getString(
					R.string.NOT_ASK_UPDATE), new NotAskUpdateListener(this));
		} else if (updateType == 2) {
			String template = appContext.getResources().getString(R.string.UPDATE_TITLE);
			String title = "";
			try {
				title = String.format(template,
						appContext.getResources().getString(R.string.DATABASE),
						dbVersionStore.getVersion(),
						updateInfo.getDbVersion());
			} catch (Exception e) {
				e.printStackTrace();
			}
			builder.setTitle(title);
			builder.setMessage(updateInfo.getDbDescription());
			builder.setPositiveButton(
					appContext.getResources().getString(R.string.OK),
					new ConfirmDbUpdateListener(this, updateType));
			builder.setNegativeButton(appContext.getResources().getString(R.string.NOT_ASK_UPDATE), new NotAskDbUpdateListener(this));
			// Only the database dialog offers the background choice, which downloads without a
			// progress dialog.
			builder.setNeutralButton(appContext.getResources().getString(
					R.string.BACKGROUND_DOWNLOAD),
					new BackgroundDownloadListener(this, updateType));
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 执行后台下载线程
	 *
	 * @param updateType
	 *            1软件2数据库
	 */
	protected final void startBackgroundDownload(int updateType) {
		// Returns immediately; the result arrives later as handler message 7 or message 4.
		new BackgroundDownloadThread(this, updateType).start();
	}

	/**
	 * 显示进度条并启动同步下载进程
	 *
	 * @param updateType
	 *            1软件2数据库
	 */
	protected final void startDownloadWithProgress(int updateType) {
		// The dialog is created and shown on the caller's thread, then handed to the worker, which
		// updates and dismisses it.
		ProgressDialog pd = new ProgressDialog(appContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (updateType == 1) {
			pd.setMessage(appContext.getResources().getString(R.string.DOWNLOAD_UPDATE_APK));
		} else if (updateType == 2) {
			pd.setMessage(appContext.getResources().getString(R.string.DOWNLOAD_UPDATE_DB));
		}
		pd.show();
		new ProgressDownloadThread(this, updateType, pd).start();
	}

	/**
	 * 下载完成后根据更新类型进行后续处理
	 * @param updateType 更新的类型
	 */
	protected final void onDownloadFinished(int updateType) {
		// For type 1, the app update dialog is shown again after the package has been downloaded.
		if (updateType == 1) {
			showUpdateDialog(1);
		} else if (updateType == 2) {
            // Applies the downloaded database with MeleTVMainActivity.myKey, then message 6 tells
            // the activity that the data changed.
            wogaisi.updateDB(MeleTVMainActivity.myKey);
        	Message m5 = new Message();
    		m5.what = 6;
    		handler.sendMessage(m5);
		}else if (updateType == 9) {
				// Records that the parser library needs updating, then message 10 lets the
				// activity react.
				DatabaseInstaller.getInstance();
				DatabaseInstaller.persistNeedUpdateParser();
				Message m9 = new Message();
				m9.what = 10;
				handler.sendMessage(m9);
		}
	}

	@Override
	public final void run() {
		try {
    		try{
    			// Clears the cache directory first; any failure here is ignored so the version
    			// check still runs.
    			File cache = appContext.getCacheDir();
    		    if(cache != null && cache.isDirectory()){
    		        deleteRecursively(cache);
    		    }
    		}catch(Exception e){
    		}
    		String urlStr = appContext.getResources().getString(R.string.serverurl);
        	URL url = new URL(urlStr);
        	HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Connect timeout of 15 seconds (3*5*1000 ms).
            conn.setConnectTimeout(3*5*1000);
            InputStream is = conn.getInputStream();
        	updateInfo = parseUpdateInfo(is);
        	is.close();
        	conn.disconnect();
        	// Mode 4 only needs updateInfo filled, so it posts no message.
        	if (mode == 4){
       			return;
       		}

       		if(updateInfo==null){
        		Message m = new Message();
        		m.what = 3;
        		handler.sendMessage(m);
        	}
       		// The ad flag is applied and saved on every check except in mode 4.
       		MeleTVMainActivity.showAd = updateInfo.isShowAd();
       		MeleTVMainActivity.persistShowAd();
       		// Mode 3 can post both 2 and 9 in one run, so database and parser downloads may both
       		// start; it never checks the app version.
       		if (mode==3){
				if(!updateInfo.getDbVersion().equals(dbVersionStore.getVersion())){
					Message m = new Message();
					m.what = 2;
					handler.sendMessage(m);
				}
				// The manifest text must exactly match String.valueOf of the library's version for
				// the check to pass.
				if(!updateInfo.getParserVersion().equals(String.valueOf(wogaisi.getVersion()))){
					Message m = new Message();
					m.what = 9;
					handler.sendMessage(m);
				}       			
       			return;}
       		// Other modes check in order: a different app version posts only 1; otherwise a
       		// database mismatch posts 2, else a parser mismatch posts 9, else 5. For example,
       		// manifest 2.1 against installed 2.0 downloads the app even if the database is also
       		// out of date.
       		if(updateInfo.getAppVersion().equals(getAppVersionName())){
       			if(!updateInfo.getDbVersion().equals(dbVersionStore.getVersion())) {
	        		Message m = new Message();
	        		m.what = 2;
	        		handler.sendMessage(m);
		       	}else if(!updateInfo.getParserVersion().equals(String.valueOf(wogaisi.getVersion())))
					{
						Message m = new Message();
						m.what = 9;
						handler.sendMessage(m);
					}else{
		       		Message m = new Message();
		       		m.what = 5;
		       		handler.sendMessage(m);
	       		}
       		} else {
       			Message m = new Message();
       			m.what = 1;
       			handler.sendMessage(m);
           	}
		} catch (Exception e) {
			// Network, XML and version lookup failures all become message 3, which only mode 1
			// shows to the user.
			Message m = new Message();
			m.what = 3;
			handler.sendMessage(m);
			e.printStackTrace();
		}
	}

}
