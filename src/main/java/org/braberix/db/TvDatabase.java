/*
 * Wraps the SQLite file TVInfo.db, which holds the channel list (tvlist), backup sources
 * (backuptvlist), two category tables (cata, cata2), channel names (channel), a version table and
 * per-day guide rows (epginfo). The constructor opens one writable handle, and every query and
 * update method uses it, so an instance must exist before any call. Readers run a query, copy each
 * cursor row into TvProgram, Category or EpgInfo objects or into lists the caller passes in, then
 * close the cursor. Every writer except updateCollected runs inside a transaction, so a failure
 * rolls its changes back. Visibility lives in the data: isCollected = -1 hides a program from
 * loadPrograms, and isdeleted = 0 keeps a category in the shown list.
 */
package org.braberix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import org.braberix.model.Category;
import org.braberix.model.EpgInfo;
import org.braberix.model.TvProgram;
import org.braberix.update.DeviceUtils;

public final class TvDatabase extends SQLiteOpenHelper {

	/**
	 * The single writable handle opened in the constructor, which every query and update below
	 * goes through.
	 */
	private SQLiteDatabase database = null;

	public TvDatabase(Context context) {
		// Version 2 goes to SQLiteOpenHelper, which calls onUpgrade when an existing file carries
		// a lower version.
		super(context, "TVInfo.db", null, 2);
		this.database = this.getWritableDatabase();
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		Log.e("TV_DB", "SQLitehelper onCreate!");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// load version of the tvlist
	// 读取版本
	public final String getVersion() {
		// Stays empty both when the version table has no rows and when the query throws, so
		// callers get "" rather than null either way.
		String version = "";
		try {
			Cursor cu = this.database.query("version", new String[] { "version" }, null, null, null, null, null);
			if (cu.getCount() == 0) {
				cu.close();
				version = "";
			} else {
				cu.moveToFirst();
				version = cu.getString(0);
				cu.close();
			}
			cu = null;
		} catch (Exception e) {
			Log.e("TV_DB", "Error in getting items from db: " + e);
			version = "";
		}
		return version;
	}

	// get the streamUrl for EPG
	public final String queryEpgUrl(int id, int type) {
		// Stays null only if the query throws, because an empty result sets "" instead, so callers
		// can tell the two cases apart.
		String epgStream = null;
		Cursor epgCursor = null;
		int count;
		try {
			int i = 0;
			CharSequence sql = "select epgurl" + " from tvlist" + " where " + "id" + " = " + id + " and " + "type" + " = " + type;
			epgCursor = this.database.rawQuery((String) sql, null);
			count = epgCursor.getCount();
			if (count == 0) {
				epgCursor.close();
				epgCursor = null;
				epgStream = "";
			} else {
				epgCursor.moveToFirst();
				// The cursor is never advanced, so every pass reads the first row; with two
				// matching rows the result is still the first row's epgurl.
				while (i < count) {
					epgStream = epgCursor.getString(0);
					i++;
				}
				epgCursor.close();
				epgCursor = null;
			}
		} catch (Exception e) {
			if (epgCursor != null) {
				epgCursor.close();
			}
		}
		return epgStream;
	}

	// get today's EPG of a channel
	public final boolean loadEpgInfo(int id, int type, ArrayList<EpgInfo> EpgList) {
		// True only when at least one row for today was copied into EpgList.
		boolean result = false;
		Cursor epgCursor = null;
		try {
			int i = 0;
			// Cleared first, so an empty result or an early failure leaves the list empty, while a
			// failure mid-loop leaves the rows already added.
			EpgList.clear();
			// The date is compared as a literal string, so stored rows must use the exact format
			// DeviceUtils.getCurrentDate returns; deleteOldEpg relies on the same comparison.
			String sql = "select id,type,date,time,detail from epginfo where id = " + id + " and type = " + type + " and date = '" + DeviceUtils.getCurrentDate() + "'";
			epgCursor = this.database.rawQuery(sql, null);
			int count = epgCursor.getCount();
			if (count == 0) {
				epgCursor.close();
				epgCursor = null;
				return result;
			}
			epgCursor.moveToFirst();
			while (i < count) {
				EpgInfo localEpgInfo = new EpgInfo();
				localEpgInfo.setId(epgCursor.getInt(0));
				localEpgInfo.setType(epgCursor.getInt(1));
				localEpgInfo.setDate(epgCursor.getString(2));
				localEpgInfo.setTime(epgCursor.getString(3));
				localEpgInfo.setDetail(epgCursor.getString(4));
				EpgList.add(localEpgInfo);
				epgCursor.moveToNext();
				i++;
			}
			epgCursor.close();
			epgCursor = null;
			result = true;
		} catch (Exception e) {
			if (epgCursor != null) {
				epgCursor.close();
			}
			result = false;
		}
		return result;
	}

	// insert the new EPG into the database
	public final synchronized void insertEpgInfo(ArrayList<EpgInfo> EpgList) {
		// One transaction covers the whole batch: an exception on any row skips
		// setTransactionSuccessful, endTransaction then rolls back every row of this call, and the
		// caller gets no signal.
		this.database.beginTransaction();
		EpgInfo localEpgInfo;
		try {
			for (java.util.Iterator<EpgInfo> iterator = EpgList.iterator(); iterator.hasNext();) {
				localEpgInfo = iterator.next();
				// No column list is given, so the five values must follow epginfo's own column
				// order, the names loadEpgInfo reads back as id, type, date, time, detail.
				String sql = "insert into " + "epginfo" + " values(?,?,?,?,?)";

				this.database.execSQL(sql, new Object[] { localEpgInfo.getId(), localEpgInfo.getType(), localEpgInfo.getDate(),
						localEpgInfo.getTime(), localEpgInfo.getDetail() });
			}
			this.database.setTransactionSuccessful();
		} catch (Exception ig) {

		} finally {
			this.database.endTransaction();
		}
	}

	// hide all programs
	public final void hideAllPrograms() {
		this.database.beginTransaction();
		try {
			// -1 is the hidden marker that loadPrograms filters out.
			this.database.execSQL("update tvlist SET isCollected = -1 ");
			this.database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			this.database.endTransaction();
		}
	}

	// show all programs and categories again
	public final synchronized void resetAll() {
		this.database.beginTransaction();
		try {
			// Only cata is reset here, and cata2's isdeleted flags keep their values.
			this.database.execSQL("update tvlist SET isCollected = 0 ");
			this.database.execSQL("update cata SET isdeleted = 0 ");
			this.database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			this.database.endTransaction();
		}
	}

	// delete the EPG entries that are not of today
	public final void deleteOldEpg() {
		this.database.beginTransaction();
		try {
			// Keeps only rows whose date equals today's string, so rows for any other day, earlier
			// or later, are removed.
			String sql = "delete from epginfo where date != '" + DeviceUtils.getCurrentDate() + "'";
			this.database.execSQL(sql);
			this.database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			this.database.endTransaction();
		}
	}

	// show only the programs and categories of the given types
	public final void applyCategoryFilter(ArrayList<Integer> types, int kind) {
		String column;
		String cataTable;
		// kind 0 filters on tvlist.type and the cata table, and any other kind uses tvlist.cata2
		// and the cata2 table.
		if (kind == 0) {
			column = "type";
			cataTable = "cata";
		} else {
			column = "cata2";
			cataTable = "cata2";
		}
		// All four updates share one transaction, so a failure in any of them leaves both tables
		// unchanged.
		this.database.beginTransaction();
		try {
			String hideWhere = "";
			for (Integer type : types) {
				// The AND chain is closed by 1 == 1. For types [3, 5] with kind 0 it hides every
				// program where type != 3 and type != 5; for an empty list it hides every program.
				hideWhere = hideWhere + " " + column + " != " + type.intValue() + " and ";
			}
			this.database.execSQL("update tvlist SET isCollected = -1  WHERE  " + hideWhere + " 1 == 1");
			String showWhere = "";
			for (Integer type : types) {
				// The OR chain is closed by 1 != 1 and sets isCollected to 0 on programs of the
				// chosen types, replacing whatever value they held; an empty list matches nothing.
				showWhere = showWhere + " " + column + " == " + type.intValue() + " or ";
			}
			this.database.execSQL("update tvlist SET isCollected = 0  WHERE  " + showWhere + " 1 != 1");
			String keepWhere = "";
			for (Integer type : types) {
				// The category table is matched on its own type column, whichever kind was given.
				keepWhere = keepWhere + " " + "type" + " == " + type.intValue() + " or ";
			}
			this.database.execSQL("update " + cataTable + " SET isdeleted = 0  WHERE  " + keepWhere + " 1 != 1");
			String deleteWhere = "";
			for (Integer type : types) {
				deleteWhere = deleteWhere + " " + "type" + " != " + type.intValue() + " and ";
			}
			// Categories outside the list are marked deleted, but types 0 and 1 are never set to 1
			// here; with an empty list every other category is marked deleted.
			this.database.execSQL("update " + cataTable + " SET isdeleted = 1  WHERE  " + deleteWhere + " type != 1 and type != 0");
			this.database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			this.database.endTransaction();
		}
	}

	// load the backup sources of a program
	public final synchronized void loadBackups(String id, String title, String type, ArrayList<TvProgram> broadList) {
		Cursor mCursor = null;
		try {
			int i = 0;
			String[] teString = { id, title, type };
			// All three values are bound as arguments, and a backup must match every one of them.
			mCursor = this.database.rawQuery("select id,title,url,mode,isCollected,icon,type,channelID from backuptvlist where id = ? and title = ? and type = ? ", teString);
			int count = mCursor.getCount();
			if (count == 0) {
				mCursor.close();
				mCursor = null;
				return;
			}
			mCursor.moveToFirst();
			while (i < count) {
				TvProgram localProgram = new TvProgram();
				localProgram.setId(mCursor.getInt(0));
				localProgram.setTitle(mCursor.getString(1));
				localProgram.setUrl(mCursor.getString(2));
				localProgram.setMode(mCursor.getInt(3));
				localProgram.setCollected(mCursor.getInt(4));
				// The icon column is selected but not copied, and epgurl is not selected at all.
				localProgram.setKind(0);
				localProgram.setFavorite(false);
				localProgram.setType(mCursor.getInt(6));
				localProgram.setChannelId(mCursor.getInt(7));
				// broadList is never cleared here, so these rows are appended after whatever the
				// caller already held.
				broadList.add(localProgram);
				mCursor.moveToNext();
				i++;
			}
			mCursor.close();
			mCursor = null;
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// find a program by title
	public final TvProgram findByTitle(String title) {
		TvProgram task = null;
		Cursor mCursor = null;
		try {
			String sql = "select * from tvlist where title = ?";
			// The title is trimmed before matching; a null title throws inside the try, and the
			// method returns null.
			mCursor = this.database.rawQuery(sql, new String[] { title.trim() });
			if (mCursor.getCount() == 0) {
				mCursor.close();
				mCursor = null;
			} else {
				mCursor.moveToFirst();
				task = new TvProgram();
				// select * is read by position, taking tvlist's columns as id, title, url, mode,
				// isCollected, icon, type, channelID, epgurl, the order the explicit queries use.
				// Only the first match is used.
				task.setId(mCursor.getInt(0));
				task.setTitle(mCursor.getString(1));
				task.setUrl(mCursor.getString(2));
				task.setMode(mCursor.getInt(3));
				task.setCollected(mCursor.getInt(4));
				// Kind is 1 here, while the other loaders in this class set 0.
				task.setKind(1);
				task.setFavorite(false);
				task.setType(mCursor.getInt(6));
				task.setChannelId(mCursor.getInt(7));
				task.setEpgUrl(mCursor.getString(8));
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
			mCursor = null;
		}
		return task;
	}

	// load the channel id/name pairs
	public final void loadSourceNames(SparseArray<String> channels) {
		Cursor mCursor = null;
		try {
			int i = 0;
			// Cleared first, so an empty table leaves no stale names.
			channels.clear();
			mCursor = this.database.rawQuery("select * from channel", null);
			int count = mCursor.getCount();
			if (count == 0) {
				mCursor.close();
				mCursor = null;
			} else {
				mCursor.moveToFirst();
				while (i < count) {
					// SparseArray.append falls back to a normal put when a key is not above the
					// last one, so a repeated id keeps the later row's name.
					channels.append(mCursor.getInt(0), mCursor.getString(1));
					mCursor.moveToNext();
					i++;
				}
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// load all categories; the ones not deleted also go into dataList
	public final void loadCategories(ArrayList<Category> aryList, ArrayList<Category> dataList, int isHistory) {
		Cursor mCursor = null;
		try {
			int i = 0;
			aryList.clear();
			dataList.clear();
			// isHistory 0 reads cata and any other value reads cata2, ordered by type either way.
			String sql = isHistory == 0 ? "select type,name,isdeleted from cata order by type" : "select type,name,isdeleted from cata2 order by type";
			mCursor = this.database.rawQuery(sql, null);
			int count = mCursor.getCount();
			if (count == 0) {
				mCursor.close();
				mCursor = null;
			} else {
				mCursor.moveToFirst();
				while (i < count) {
					Category localCategory = new Category();
					localCategory.setType(mCursor.getInt(0));
					localCategory.setName(mCursor.getString(1));
					int k = mCursor.getInt(2);
					localCategory.setDeleted(k);
					localCategory.setCustom(false);
					// The same Category object goes into both lists, so a change made through
					// dataList is also seen in aryList.
					aryList.add(localCategory);
					// Only isdeleted == 0 counts as shown; any other value, such as the 1 set by
					// applyCategoryFilter, keeps the category out of dataList.
					if (k == 0) {
						dataList.add(localCategory);
					}
					mCursor.moveToNext();
					i++;
				}
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// load all programs into the parting types
	public final void loadPrograms(int type, int kind, ArrayList<TvProgram> dataTasks) {
		// Cleared before the try, so an unmatched kind, an empty result or an early failure all
		// leave the list empty.
		dataTasks.clear();
		Cursor mCursor = null;
		try {
			// type 0 means every visible program, ordered by type and then id.
			if (type == 0) {
				// The last entry holds two names, and query joins the array with commas, so the
				// cursor has nine columns and index 8 is epgurl.
				String[] columns = { "id", "title", "url", "mode", "isCollected", "icon", "type", "channelID,epgurl" };
				String where = " isCollected != -1 ";
				mCursor = this.database.query("tvlist", columns, where, null, null, null, "type,id");
			} else {
				if (kind == 0) {
					String[] columns = { "id", "title", "url", "mode", "isCollected", "icon", "type", "channelID,epgurl" };
					String where = " isCollected != -1 and " + "type" + " = " + type;
					mCursor = this.database.query("tvlist", columns, where, null, null, null, "id");
				} else {
					if (kind == 1) {
						String[] columns = { "id", "title", "url", "mode", "isCollected", "icon", "type", "channelID,epgurl" };
						String where = " isCollected != -1 and " + "cata2" + " = " + type;
						mCursor = this.database.query("tvlist", columns, where, null, null, null, "type,id");
					}
				}
			}
			// Reached when type is non-zero and kind is neither 0 nor 1, so no query has run.
			if (mCursor == null) {
				return;
			}
			int count = mCursor.getCount();
			if (count == 0) {
				mCursor.close();
				mCursor = null;
			} else {
				int i = 0;
				mCursor.moveToFirst();
				while (i < count) {
					TvProgram localProgram = new TvProgram();
					localProgram.setId(mCursor.getInt(0));
					localProgram.setTitle(mCursor.getString(1));
					localProgram.setUrl(mCursor.getString(2));
					localProgram.setMode(mCursor.getInt(3));
					localProgram.setCollected(mCursor.getInt(4));
					localProgram.setKind(0);
					localProgram.setFavorite(false);
					localProgram.setType(mCursor.getInt(6));
					localProgram.setChannelId(mCursor.getInt(7));
					localProgram.setEpgUrl(mCursor.getString(8));
					dataTasks.add(localProgram);
					mCursor.moveToNext();
					i++;
				}
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}

	// collect the channel
	public final  boolean updateCollected(TvProgram tvProgram) {
		// Writes the program's collected value to the row with the same id and type, without
		// checking the title.
		String sql = "update tvlist SET isCollected = " + tvProgram.getCollected() + " WHERE  id = " + tvProgram.getId() + " AND type = " + tvProgram.getType();
		// There is no try here, so an SQL failure reaches the caller, and the return value is
		// false on every path.
		this.database.execSQL(sql);
		return false;
	}

	// load a program by id and type
	public final TvProgram loadProgram(int id, int type) {
		TvProgram task = null;
		Cursor mCursor = null;
		try {
			String sql = "select * from " + "tvlist" + " where " + "id" + " = " + id + " and " + "type" + " = " + type;

			mCursor = this.database.rawQuery(sql, null);
			int count = mCursor.getCount();
			if (count == 0) {
				mCursor.close();
				mCursor = null;
			} else {
				mCursor.moveToFirst();
				task = new TvProgram();
				task.setId(mCursor.getInt(0));
				task.setTitle(mCursor.getString(1));
				task.setUrl(mCursor.getString(2));
				task.setMode(mCursor.getInt(3));
				task.setCollected(mCursor.getInt(4));
				task.setKind(0);
				task.setFavorite(false);
				task.setType(mCursor.getInt(6));
				task.setChannelId(mCursor.getInt(7));
				task.setEpgUrl(mCursor.getString(8));
				mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return task;
	}

	// find the program in tvlist with the same id, title and type
	public final TvProgram findExisting(TvProgram inProgram) {
		TvProgram tvProgram = null;
		// A null argument returns null without querying.
		if (inProgram != null) {
			Cursor mCursor = null;
			try {
				String sql = "select id,title,url,mode,isCollected,icon,type,channelID,epgurl from " + "tvlist" + " where " + "id" + " = ? and " + "title" + " = ? and " + "type" + " = ? ";
				String[] tString = { inProgram.getId() + "", inProgram.getTitle(), inProgram.getType() + "" };
				mCursor = this.database.rawQuery(sql, tString);
				int count = mCursor.getCount();
				if (count == 0) {
					mCursor.close();
					if (mCursor.isClosed()) {
						mCursor = null;
					}
				} else {
					int i = 0;
					mCursor.moveToFirst();
					// Each pass builds a fresh object and overwrites tvProgram, so with several
					// matches the last row is returned.
					while (i < count) {
						tvProgram = new TvProgram();
						tvProgram.setId(mCursor.getInt(0));
						tvProgram.setTitle(mCursor.getString(1));
						tvProgram.setUrl(mCursor.getString(2));
						tvProgram.setMode(mCursor.getInt(3));
						tvProgram.setCollected(mCursor.getInt(4));
						tvProgram.setKind(0);
						tvProgram.setFavorite(false);
						tvProgram.setType(mCursor.getInt(6));
						tvProgram.setChannelId(mCursor.getInt(7));
						tvProgram.setEpgUrl(mCursor.getString(8));
						mCursor.moveToNext();
						i = i + 1;
					}
					mCursor.close();
					if (mCursor.isClosed()) {
						mCursor = null;
					}
				}
			} catch (Exception e) {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return tvProgram;
	}

	// swap the source of a program with one of its backup sources
	public final void swapSources(TvProgram source1, TvProgram source2) {
		this.database.beginTransaction();
		try {
			// The tvlist row named by source1's id, type and title takes source2's url, channel
			// and mode.
			String updateTvList = "update tvlist SET url = ? ,channelID = " + source2.getChannelId() + ",mode = " + source2.getMode() + " WHERE id = "
					+ source1.getId() + " AND type = " + source1.getType() + " AND title = ? ";
			database.execSQL(updateTvList, new Object[] { source2.getUrl(), source1.getTitle() });
			// The backup row is found by source2's id, type, title and url. The first update
			// touched only tvlist, so that url is unchanged. The backup row then takes source1's
			// values: main A with backup B becomes main B with backup A.
			String updateBackupList = "update backuptvlist SET url = ? ,channelID = " + source1.getChannelId() + ",mode = " + source1.getMode() + " WHERE id = "
					+ source2.getId() + " AND type = " + source2.getType() + " AND title = ?  AND url = ? ";
			database.execSQL(updateBackupList, new Object[] { source1.getUrl(), source2.getTitle(), source2.getUrl() });
			this.database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			this.database.endTransaction();
		}
	}
}
