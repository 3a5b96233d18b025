/*
 * Stores and reads the app's settings in the default SharedPreferences of the context given to the
 * constructor, one fixed key string per setting. Each setter opens an editor, writes one value and
 * commits it before returning. Each getter supplies its own default when the key has never been
 * written, so what a setting reads as before first use depends on that getter's default. A few
 * flags are only ever written one way here: set to true, or reset to false.
 */
package org.braberix.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences
{
  /**
   * Every accessor goes through this one preferences object, so a getter and its setter agree only
   * when their key strings match exactly.
   */
  SharedPreferences preferences;

  public AppPreferences(Context paramContext)
  {
    this.preferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
  }

  public final String getMyKey()
  {
    // Returns an empty string until setMyKey has stored something.
    return this.preferences.getString("MYKEY", "");
  }

  public final void setNeedUpdateParser()
  {
    // Only true is ever written to NEEDUPDATEPARSER in this class, so once set, isNeedUpdateParser
    // keeps returning true.
    this.preferences.edit().putBoolean("NEEDUPDATEPARSER", true).commit();
  }

  public final boolean isNeedUpdateParser()
  {
    return this.preferences.getBoolean("NEEDUPDATEPARSER", false);
  }

  public final void setFontSize(float paramFloat)
  {
    // commit() writes synchronously on the calling thread before returning, and every setter here
    // discards its boolean result.
    this.preferences.edit().putFloat("FONTSIZE", paramFloat).commit();
  }

  public final void setOrgInVolumn(int paramInt)
  {
    this.preferences.edit().putInt("ORGINVOLUMN", paramInt).commit();
  }

  public final void setLastUpdateTime(long paramLong)
  {
    this.preferences.edit().putLong("LASTUPDATETIME", paramLong).commit();
  }

  public final void setLibyuvRenderMode(String paramString)
  {
    this.preferences.edit().putString("LIBYUV_RENDERMODE", paramString).commit();
  }

  public final void setAutoUpdateDb(boolean paramBoolean)
  {
    this.preferences.edit().putBoolean("AUTOUPDATEDB", paramBoolean).commit();
  }

  public final boolean isListAlignLeft()
  {
    return this.preferences.getBoolean("LISTALIGHLEFT", false);
  }

  public final void setRatio(int paramInt)
  {
    this.preferences.edit().putInt("RATIO", paramInt).commit();
  }

  public final void setDbVersion(String paramString)
  {
    this.preferences.edit().putString("DBVERSION", paramString).commit();
  }

  public final void setShowAd(boolean paramBoolean)
  {
    this.preferences.edit().putBoolean("SHOWAD", paramBoolean).commit();
  }

  public final boolean isRememberVolume()
  {
    return this.preferences.getBoolean("REMEMBERVOL", false);
  }

  public final void setDecoderChecker(int paramInt)
  {
    this.preferences.edit().putInt("DECODERCHECKER", paramInt).commit();
  }

  public final void setSelfPath(String paramString)
  {
    this.preferences.edit().putString("SELFPATH", paramString).commit();
  }

  public final boolean isNotDisplaySelfDefine()
  {
    return this.preferences.getBoolean("NOTDISPLAYSELFDEFINE", false);
  }

  public final void setSelfDefineMethod(int paramInt)
  {
    this.preferences.edit().putInt("SELFDEFINEMETHOD", paramInt).commit();
  }

  public final void setDecoderMode(String paramString)
  {
    this.preferences.edit().putString("NEW_DECODERMODE", paramString).commit();
  }

  public final boolean isAutoUpdateDb()
  {
    // Unlike most boolean flags in this class, this one defaults to true, so auto update reads as
    // on until setAutoUpdateDb(false) has been stored.
    return this.preferences.getBoolean("AUTOUPDATEDB", true);
  }

  public final void setMyKey(String paramString)
  {
    this.preferences.edit().putString("MYKEY", paramString).commit();
  }

  public final boolean isReserveUd()
  {
    return this.preferences.getBoolean("RESERVEUD", false);
  }

  public final boolean isReserveLr()
  {
    // Defaults to true while isReserveUd defaults to false, so with nothing stored the two flags
    // read differently.
    return this.preferences.getBoolean("RESERVELR", true);
  }

  public final boolean isDeleteBuiltinDb()
  {
    // No method here sets DELETE_BUILTIN_DB to true; its only writer in this class is
    // resetDeleteBuiltinDb, which stores false.
    return this.preferences.getBoolean("DELETE_BUILTIN_DB", false);
  }

  public final void resetDeleteBuiltinDb()
  {
    this.preferences.edit().putBoolean("DELETE_BUILTIN_DB", false).commit();
  }

  public final boolean isDontAskUpdate()
  {
    return this.preferences.getBoolean("DONTASKUPDATE", false);
  }

  public final void setDontAskUpdate()
  {
    // Works one way like setNeedUpdateParser, because no method here stores false for
    // DONTASKUPDATE.
    this.preferences.edit().putBoolean("DONTASKUPDATE", true).commit();
  }

  public final String getLibyuvRenderMode()
  {
    // Render and decoder modes are kept as strings, and "0" is returned while none has been saved.
    return this.preferences.getString("LIBYUV_RENDERMODE", "0");
  }

  public final String getDbVersion()
  {
    return this.preferences.getString("DBVERSION", "");
  }

  public final String getSelfPath()
  {
    return this.preferences.getString("SELFPATH", "");
  }

  public final int getOrgInVolumn()
  {
    // Returns 10 until setOrgInVolumn stores a value.
    return this.preferences.getInt("ORGINVOLUMN", 10);
  }

  public final String getDecoderMode()
  {
    return this.preferences.getString("NEW_DECODERMODE", "0");
  }

  /**
   * Defaults to true.
   */
  public final boolean isUseOkPopList()
  {
    return this.preferences.getBoolean("USEOKPOPLIST", true);
  }

  public final boolean isWin8Style()
  {
    return this.preferences.getBoolean("WIN8STYLE", false);
  }

  public final int getRatio()
  {
    // Returns 3 until setRatio stores a value.
    return this.preferences.getInt("RATIO", 3);
  }

  public final int getDecoderChecker()
  {
    // Returns -1 until setDecoderChecker has stored something.
    return this.preferences.getInt("DECODERCHECKER", -1);
  }

  public final long getLastUpdateTime()
  {
    // Returns -1L until setLastUpdateTime has recorded a time.
    return this.preferences.getLong("LASTUPDATETIME", -1L);
  }

  public final int getSelfDefineMethod()
  {
    return this.preferences.getInt("SELFDEFINEMETHOD", -1);
  }

  public final void setCollectDbCreated()
  {
    // COLLECTDBCREATED is never cleared by any method here.
    this.preferences.edit().putBoolean("COLLECTDBCREATED", true).commit();
  }

  public final boolean isCollectDbCreated()
  {
    return this.preferences.getBoolean("COLLECTDBCREATED", false);
  }

  /**
   * The default 0 is the value FavoritesDatabase methods treat as table cata.
   */
  public final int getCataMode()
  {
    return this.preferences.getInt("CATAMODE", 0);
  }

  public final float getFontSize()
  {
    // Returns a scale of 1.0F when no font size has been stored.
    return this.preferences.getFloat("FONTSIZE", 1.0F);
  }

  public final boolean isShowAd()
  {
    return this.preferences.getBoolean("SHOWAD", false);
  }
}
