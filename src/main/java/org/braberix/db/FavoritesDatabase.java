/*
 * Keeps favourite channels in table tvlist and category rows in cata and cata2 of one SQLite file.
 * Loads fill caller lists; initCategories seeds a category table once, replaceCategories rewrites
 * one, and applyCategoryFilter marks channels and categories from a list of chosen types. Writes
 * spanning several statements run in one transaction, and most methods catch and drop their
 * exceptions, so a failure shows only as unchanged rows, an empty list or a false result.
 */
package org.braberix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.braberix.model.Category;
import org.braberix.model.TvProgram;

/**
 * Helper for "MyTVInfo.db" at schema version 2, holding one writable handle for all methods.
 * Methods taking an int flag use table cata when it is 0 and cata2 for any other value.
 */
public final class FavoritesDatabase extends SQLiteOpenHelper
{
  /**
   * Set in the constructor and shared by all methods; insertTv and deleteTvByTitle fetch it again
   * before use, the rest use it as is.
   */
  private SQLiteDatabase database = null;

  public FavoritesDatabase(Context paramContext)
  {
    // Name and version choose the file and decide when onUpgrade runs; null selects the default
    // cursor factory.
    super(paramContext, "MyTVInfo.db", null, 2);
    // Opening here runs onCreate on first use, so the tables exist before any other method runs.
    this.database = getWritableDatabase();
  }

  /**
   * Clears isCollected on all tvlist rows and isdeleted on all cata rows, never cata2. An
   * exception leaves both unchanged because the transaction is not marked successful.
   */
  public final void resetFlags()
  {
    this.database.beginTransaction();
    try
    {
      this.database.execSQL("update tvlist SET isCollected = 0 ");
      this.database.execSQL("update cata SET isdeleted = 0 ");
      this.database.setTransactionSuccessful();
      // The return still passes through finally, and endTransaction there commits because success
      // was marked first.
      return;
    }
    catch (Exception localException)
    {
    }
    finally
    {
      database.endTransaction();
    }
  }

  public final void deleteTvByTitle(String paramString)
  {
    // Fetches the writable handle again into the shared field before the transaction.
    database = this.getWritableDatabase();
    database.beginTransaction();
    try
    {
      // The title is bound as an argument, so quotes in it need no escaping. Every row with
      // exactly that title goes; no match deletes nothing.
      this.database.execSQL("delete from tvlist where title = ?", new Object[] { paramString });
      this.database.setTransactionSuccessful();
      return;
    }
    catch (Exception localException)
    {
    }
    finally
    {
      // Commits only when the delete ran and success was marked; an exception rolls it back.
      this.database.endTransaction();
    }
  }

  /**
   * Empties the list first, so an empty table yields an empty list and an exception keeps only the
   * rows read so far. Rows come in insertion-time order, then id. Every item gets kind 0 and
   * favorite true. Column 5 (icon) is queried but not read.
   */
  public final void loadTvList(ArrayList<TvProgram> paramArrayList)
  {
    paramArrayList.clear();
    Cursor localCursor = null;
    try
    {
      // "channelID,epgurl" is passed as one entry, giving columns 7 and 8
      localCursor = this.database.query("tvlist", new String[] { "id", "title", "url", "mode", "isCollected", "icon", "type", "channelID,epgurl" }, null, null, null, null, "Timestamp,id");
      // The row count bounds the loop below, so the cursor is never moved past the last row.
      int i = localCursor.getCount();
      if (i == 0)
      {
        localCursor.close();
        return;
      }
      // The cursor advances once per row, after that row is added, starting from the first.
      localCursor.moveToFirst();
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          // Each way out closes the cursor itself, since there is no finally block.
          localCursor.close();
          return;
        }
        TvProgram localTvProgram = new TvProgram();
        localTvProgram.setId(localCursor.getInt(0));
        localTvProgram.setTitle(localCursor.getString(1));
        localTvProgram.setUrl(localCursor.getString(2));
        localTvProgram.setMode(localCursor.getInt(3));
        // isCollected is copied as stored, so the 0 or -1 set by applyCategoryFilter reaches the
        // program.
        localTvProgram.setCollected(localCursor.getInt(4));
        localTvProgram.setKind(0);
        localTvProgram.setFavorite(true);
        localTvProgram.setType(localCursor.getInt(6));
        localTvProgram.setChannelId(localCursor.getInt(7));
        localTvProgram.setEpgUrl(localCursor.getString(8));
        paramArrayList.add(localTvProgram);
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Creates the chosen table if needed and seeds it only while it has no rows, so later calls
   * never overwrite stored categories. Custom categories are not inserted.
   */
  public final void initCategories(ArrayList<Category> paramArrayList, int paramInt)
  {
    // Creating first means the select below finds the table even in a file where it was never
    // made.
    if (paramInt == 0)
      this.database.execSQL("CREATE TABLE IF NOT EXISTS cata (type INTEGER NOT NULL,name TEXT,isdeleted INT DEFAULT (0))");
    else
      this.database.execSQL("CREATE TABLE IF NOT EXISTS cata2 (type INTEGER NOT NULL,name TEXT,isdeleted INT DEFAULT (0))");
    try
    {
      String str2 = "select * from cata";
      if (paramInt != 0)
        str2 = "select * from cata2";
      // Seeding depends only on the row count, so one stored row, deleted or not, blocks it.
      Cursor localCursor = this.database.rawQuery(str2, null);
      // only fill the table when it is still empty
      if (localCursor.getCount() == 0)
      {
        String str1 = "cata";
        if (paramInt != 0)
          str1 = "cata2";
        Iterator<Category> localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
        {
          Category localCategory = localIterator.next();
          if (localCategory.isCustom())
            continue;
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("type", Integer.valueOf(localCategory.getType()));
          localContentValues.put("name", localCategory.getName());
          localContentValues.put("isdeleted", Integer.valueOf(localCategory.getDeleted()));
          // A failing insert returns -1 and the loop goes on with the next category.
          this.database.insert(str1, null, localContentValues);
        }
      }
      localCursor.close();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * The first list gets every row ordered by type. The second gets the same objects, but only
   * those with isdeleted 0. Returns true only when at least one row was read. An empty table or an
   * exception gives false.
   */
  public final boolean loadCategories(ArrayList<Category> paramArrayList1, ArrayList<Category> paramArrayList2, int paramInt)
  {
    Cursor localCursor = null;
    try
    {
      // Cleared before the query, so an empty table leaves both empty; an exception later keeps
      // the rows added so far.
      paramArrayList1.clear();
      paramArrayList2.clear();
      String str = "select type,name,isdeleted from cata order by type";
      if (paramInt != 0)
        str = "select type,name,isdeleted from cata2 order by type";
      localCursor = this.database.rawQuery(str, null);
      int j = localCursor.getCount();
      if (j == 0)
      {
        localCursor.close();
        return false;
      }
      localCursor.moveToFirst();
      for (int k = 0; ; k++)
      {
        if (k >= j)
        {
          localCursor.close();
          return true;
        }
        Category localCategory = new Category();
        localCategory.setType(localCursor.getInt(0));
        localCategory.setName(localCursor.getString(1));
        // isdeleted is kept as read; only 0 puts the category in the second list, so 1 or any
        // other value leaves it out.
        int l = localCursor.getInt(2);
        localCategory.setDeleted(l);
        // Stored rows are never custom, since both seeding and rewriting skip custom entries.
        localCategory.setCustom(false);
        paramArrayList1.add(localCategory);
        // The same object goes into both lists, so changing a category through one shows in the
        // other.
        if (l == 0)
          paramArrayList2.add(localCategory);
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      if (localCursor != null)
        localCursor.close();
    }
    // Reached only after an exception, so callers cannot tell an error from an empty table.
    return false;
  }

  /**
   * Always stores isCollected as 1, whatever the program holds. The icon is left empty, and
   * Timestamp takes the current time, which sets its place in loadTvList. insert returns -1 on
   * failure, so false means nothing was written.
   */
  public final boolean insertTv(TvProgram paramTvProgram)
  {
    // Fetches the writable handle again, as deleteTvByTitle does.
    this.database = getWritableDatabase();
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("id", Integer.valueOf(paramTvProgram.getId()));
    localContentValues.put("title", paramTvProgram.getTitle());
    localContentValues.put("url", paramTvProgram.getUrl());
    localContentValues.put("mode", Integer.valueOf(paramTvProgram.getMode()));
    localContentValues.put("isCollected", Integer.valueOf(1));
    localContentValues.put("type", Integer.valueOf(paramTvProgram.getType()));
    localContentValues.put("channelID", Integer.valueOf(paramTvProgram.getChannelId()));
    localContentValues.put("epgurl", paramTvProgram.getEpgUrl());
    // The schema makes no column unique, so inserting the same program twice stores two rows.
    return this.database.insert("tvlist", null, localContentValues) > 0L;
  }

  /**
   * Builds the WHERE clauses by chaining one term per list entry, then closing the dangling
   * "and"/"or" with an always-true or always-false term. For list [3, 5] with flag 0, tvlist rows
   * of type 3 or 5 get isCollected 0 and all others -1. In cata, types 3 and 5 get isdeleted 0,
   * and every other type except 0 and 1 gets 1. With an empty list every tvlist row becomes -1 and
   * every cata row except types 0 and 1 is marked deleted. With a non-zero flag the tvlist terms
   * test column cata2 instead of type. All four updates commit together or not at all.
   */
  public final void applyCategoryFilter(ArrayList<Integer> paramArrayList, int paramInt)
  {
    // str1 is the column the tvlist updates test and str2 the category table; a non-zero flag
    // makes both cata2.
    String str1 = "type";
    String str2 = "cata";
    if (paramInt != 0)
    {
      str1 = "cata2";
      str2 = "cata2";
    }
    // Each of the four updates first builds its WHERE text in its own loop over the list, then
    // runs it.
    this.database.beginTransaction();
    try
    {
      String str3 = "";
      Iterator localIterator4 = paramArrayList.iterator();
      while (true)
      {
        if (!localIterator4.hasNext())
        {
          // Rows whose type matches no entry get -1; the trailing "1 == 1" makes an empty list
          // match every row.
          String str9 = "update tvlist SET isCollected = -1  WHERE  " + str3 + " 1 == 1";
          // With a non-empty list, a row whose tested column is null, as cata2 is by default,
          // matches neither this update nor the next, since comparisons with null are never true,
          // so it keeps its flag.
          this.database.execSQL(str9);
          Iterator localIterator3 = paramArrayList.iterator();
          String str8 = "";
          while (true)
          {
            if (!localIterator3.hasNext())
            {
              // The trailing "1 != 1" makes an empty list match no row.
              String str14 = "update tvlist SET isCollected = 0  WHERE  " + str8 + " 1 != 1";
              this.database.execSQL(str14);
              Iterator localIterator2 = paramArrayList.iterator();
              String str13 = "";
              while (true)
              {
                if (!localIterator2.hasNext())
                {
                  // The category tables have only a type column to test, so this always uses type,
                  // never str1.
                  String str19 = "update " + str2 + " SET isdeleted = 0  WHERE  "
                          + str13 + " 1 != 1";
                  this.database.execSQL(str19);
                  Iterator localIterator1 = paramArrayList.iterator();
                  String str18 = "";
                  while (true)
                  {
                    if (!localIterator1.hasNext())
                    {
                      // Types 0 and 1 are excluded here but reset above only when listed, so an
                      // unlisted type 0 or 1 keeps its previous isdeleted.
                      String str22 = "update " + str2 + " SET isdeleted = 1  WHERE  "
                              + str18 + " type != 1 and type != 0";
                      this.database.execSQL(str22);
                      this.database.setTransactionSuccessful();
                      return;
                    }
                    int i5 = ((Integer)localIterator1.next()).intValue();
                    str18 = str18 + " " + "type" + " != " + i5 + " and ";
                  }
                }
                int i4 = ((Integer)localIterator2.next()).intValue();
                str13 = str13 + " " + "type" + " == " + i4 + " or ";
              }
            }
            int i3 = ((Integer)localIterator3.next()).intValue();
            // Same terms with == and or: for [3, 5] this yields " type == 3 or  type == 5 or ",
            // closed by " 1 != 1".
            str8 = str8 + " " + str1 + " == " + i3 + " or ";
          }
        }
        int i1 = ((Integer)localIterator4.next()).intValue();
        // Numbers are joined into the SQL text; for [3, 5] with flag 0 this yields " type != 3 and
        // type != 5 and ", closed by " 1 == 1" above.
        str3 = str3 + " " + str1 + " != " + i1 + " and ";
      }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      this.database.endTransaction();
    }
  }

  /**
   * Rewrites the table from the first list, skipping custom entries, then overrides isdeleted
   * from the second list, matched by name and type. If anything throws, the return still runs
   * endTransaction without success, so the old rows stay.
   */
  public final void replaceCategories(ArrayList<Category> paramArrayList1, ArrayList<Category> paramArrayList2, int paramInt)
  {
    String str = "cata";
    if (paramInt != 0)
      str = "cata2";
    this.database.beginTransaction();
    try
    {
      String str1 = "delete from " + str;
      this.database.execSQL(str1);
      Iterator<Category> localIterator1 = paramArrayList1.iterator();
      while (localIterator1.hasNext())
      {
        Category localCategory1 = localIterator1.next();
        if (localCategory1.isCustom())
          continue;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("type", Integer.valueOf(localCategory1.getType()));
        localContentValues.put("name", localCategory1.getName());
        localContentValues.put("isdeleted", Integer.valueOf(localCategory1.getDeleted()));
        this.database.insert(str, null, localContentValues);
      }
      Iterator<Category> localIterator2 = paramArrayList2.iterator();
      while (localIterator2.hasNext())
      {
        Category localCategory2 = localIterator2.next();
        if (localCategory2.isCustom())
          continue;
        // Only the name is bound; isdeleted and type are numbers written into the SQL text.
        String str3 = "update " + str + " SET " + "isdeleted" + " = " + localCategory2.getDeleted() + " WHERE  " + "name" + " = ?" + " AND " + "type" + " = " + localCategory2.getType();
        // Every row with that name and type takes the value, and a pair absent from the table
        // changes nothing.
        this.database.execSQL(str3, new Object[] { localCategory2.getName() });
      }
      this.database.setTransactionSuccessful();
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      this.database.endTransaction();
    }
  }

  /**
   * IF NOT EXISTS lets these statements run against a file that already has the tables. A
   * channelID left unset reads back as -99.
   */
  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // Logged at error level whenever the helper creates the file, which is when onCreate runs.
    Log.e("MY_TV_DB", "SQLitehelper onCreate!");
    try
    {
      // Timestamp fills itself on insert, which gives loadTvList its order; cata2 starts null, and
      // nothing in this class writes it.
      paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tvlist (id  INT, title  TEXT NOT NULL,url  TEXT NOT NULL,mode  INT DEFAULT ('0'),isCollected  INT DEFAULT ('1'),icon  BLOB,type  INT,channelID  INT DEFAULT (-99),epgurl  TEXT,cata2  int DEFAULT (null),Timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
      paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS cata (type INTEGER NOT NULL,name TEXT,isdeleted INT DEFAULT (0))");
      paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS cata2 (type INTEGER NOT NULL,name TEXT,isdeleted INT DEFAULT (0))");
      return;
    }
    catch (SQLException localSQLException1)
    {
      try
      {
        // The error is only printed, so onCreate returns normally and the helper counts the file
        // as created at version 2; initCategories later makes a missing cata or cata2, but nothing
        // makes tvlist.
        localSQLException1.printStackTrace();
        return;
      }
      catch (SQLException localSQLException2)
      {
        localSQLException2.printStackTrace();
      }
    }
  }

  /**
   * Raising the version passed to the constructor calls this and leaves the schema unchanged.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }
}
