/*
 * Copies the app's bundled asset files into a databases folder under its data directory through
 * one shared instance. installDatabases calls the synchronized copyAssets, which walks the
 * top-level assets. An asset whose name starts with DBVERSION carries a version number that is
 * compared with MeleTVMainActivity.dbVersion. A match stops the walk, and a new version is stored
 * and the walk goes on. MyTVInfo.db is skipped once its copy has been recorded as created.
 */
package org.braberix.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.braberix.ui.MeleTVMainActivity;

public final class DatabaseInstaller
{
  /**
   * Set during class initialisation ahead of instance, so the activity context must already exist
   * when this class is first used. It is null if the package lookup fails.
   */
  private static String dataDir = resolveDataDir();
  private static DatabaseInstaller instance;

  static
  {
    instance = new DatabaseInstaller();
  }

  public static DatabaseInstaller getInstance()
  {
    return instance;
  }

  /**
   * Copies through a 1024-byte buffer, writing only the count each read returns, until read gives
   * -1. Neither stream is closed here, so the caller must close them.
   */
  private static void copyStream(InputStream paramInputStream, OutputStream paramOutputStream)
          throws IOException
  {
    byte[] arrayOfByte = new byte[1024];
    while (true)
    {
      int i = paramInputStream.read(arrayOfByte);
      if (i == -1)
        return;
      paramOutputStream.write(arrayOfByte, 0, i);
    }
  }

  public static void persistNeedUpdateParser()
  {
    MeleTVMainActivity.persistNeedUpdateParser();
  }

  public static boolean hasTempLib()
  {
    // Checks for the temporary library file in the activity's files directory.
    return new File(MeleTVMainActivity.instance.getFilesDir().getAbsolutePath() + "//libgpoint.so.tmp").exists();
  }

  private static String resolveDataDir()
  {
    PackageManager localPackageManager = MeleTVMainActivity.getActivityContext().getPackageManager();
    String str = null;
    try
    {
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo(MeleTVMainActivity.getActivityContext().getPackageName(), 0);
      File localFile = new File(localPackageInfo.applicationInfo.dataDir);
      // The trailing separator lets callers append "databases" directly.
      str = localFile.getPath() + File.separator;
      return str;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return null;
  }

  private synchronized void copyAssets()
  {
    AssetManager localAssetManager = MeleTVMainActivity.getActivityContext().getAssets();
    String[] arrayOfString;
    try
    {
      // An empty path lists the entries at the asset root.
      arrayOfString = localAssetManager.list("");
    }
    catch (IOException localIOException)
    {
      Log.e("tag", localIOException.getMessage());
      arrayOfString = null;
    }
    // The folder is created before the null check, so it exists even when listing the assets
    // failed.
    File localFile = new File(dataDir + "databases");
    if (!localFile.exists())
      localFile.mkdirs();
    if (arrayOfString == null)
      return;
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String str1 = arrayOfString[j];
      try
      {
        if (str1.startsWith("DBVERSION"))
        {
          // the asset name carries the bundled database version
          String str3 = str1.replace("DBVERSION", "");
          // A matching version returns from the whole method. Entries listed after the marker are
          // then not copied, while entries listed before it have already been copied.
          if (MeleTVMainActivity.dbVersion.equals(str3))
            return;
          MeleTVMainActivity.dbVersion = str3;
          MeleTVMainActivity.persistDbVersion();
          continue;
        }
        // The favourites database is copied only while collectDbCreated is false. The flag is set
        // once its copy is whole, so a failed copy is tried again by the next call.
        if (str1.equals("MyTVInfo.db") && MeleTVMainActivity.collectDbCreated)
          continue;
        InputStream localInputStream = localAssetManager.open(str1);
        String str2 = dataDir + "databases//" + str1;
        // Opening the stream replaces any existing file of the same name.
        FileOutputStream localFileOutputStream = new FileOutputStream(str2);
        try
        {
          copyStream(localInputStream, localFileOutputStream);
          localFileOutputStream.flush();
        }
        finally
        {
          // Both streams are closed even when the copy throws. The exception then reaches the
          // catch below.
          localInputStream.close();
          localFileOutputStream.close();
        }
        if (str1.equals("MyTVInfo.db"))
        {
          MeleTVMainActivity.collectDbCreated = true;
          MeleTVMainActivity.persistCollectDbCreated();
        }
      }
      catch (Exception localException)
      {
        // A failure on one entry is logged, and the loop moves on to the next asset.
        Log.e("tag", localException.getMessage());
      }
    }
  }

  public final boolean installDatabases()
  {
    // Always returns true, whatever the copy did.
    copyAssets();
    return true;
  }
}
