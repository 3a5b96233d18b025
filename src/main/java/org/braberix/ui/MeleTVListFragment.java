/*
 * Shows the channels of one category in a list and drives playback of the chosen row through the
 * shared EpgController. Categories come from two databases, TvDatabase and FavoritesDatabase, plus
 * custom categories found while parsing a text channel list; parsed entries are kept per category
 * in the static channelsByCategory. onCreate opens the stores, loads categories and gives each one
 * an empty entry list and a zero saved position. onActivityCreated wires views and listeners,
 * starts the async list load unless sourceMode is 1, restores the saved category and row, then
 * calls navigate. navigate moves the static currentIndex around a ring and calls showCategory to
 * fill the list; four grid panels (category, program, sub and EPG) are toggled over it.
 */
package org.braberix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.braberix.R;
import org.braberix.adapter.CategoryAdapter;
import org.braberix.adapter.ChannelAdapter;
import org.braberix.adapter.ChannelListAdapter;
import org.braberix.adapter.EpgAdapter;
import org.braberix.adapter.SubCategoryAdapter;
import org.braberix.db.TvDatabase;
import org.braberix.db.FavoritesDatabase;
import org.braberix.model.Category;
import org.braberix.model.TvProgram;

public final class MeleTVListFragment extends ListFragment {

	/**
	 * Entries parsed from the list file, keyed by category index; onCreate puts one empty list per
	 * category, findOrAddCategory adds one per new category, loadTvListFile empties them, and
	 * showCategory appends them for indexes above 1.
	 */
	static SparseArray<ArrayList<TvProgram>> channelsByCategory = new SparseArray<ArrayList<TvProgram>>();

	/**
	 * Index into allCategories of the category on screen; -1 means none yet, so that navigate(0)
	 * moves to 0.
	 */
	static int currentIndex = -1;
	/**
	 * Size of the ring navigate walks; set from allCategories.size() in onCreate,
	 * refreshCategories and findOrAddCategory.
	 */
	private static int categoryCount = 0;
	/**
	 * Row count of the current list, set in showCategory and used by moveNext and movePrevious to
	 * wrap.
	 */
	static int itemCount = 0;
	/**
	 * Selected row per category index; SparseIntArray.get returns 0 for an index never saved, so
	 * unvisited categories open at the top.
	 */
	static SparseIntArray savedPositions = new SparseIntArray();

	private TextView titleView;
	private Button prevCataButton;
	private Button nextCataButton;

	/**
	 * Maps a channel id to a source name; filled by loadSourceNames and read by getSourceName.
	 */
	private static SparseArray<String> sourceNames = new SparseArray<String>();

	/**
	 * Rows for the category on screen; showCategory passes it to the stores to fill and then to a
	 * new ChannelListAdapter.
	 */
	ArrayList<TvProgram> channels = new ArrayList<TvProgram>();
	/**
	 * Categories offered in the category grid through categoryAdapter; findOrAddCategory and
	 * reloadAll append to it together with allCategories.
	 */
	ArrayList<Category> visibleCategories = new ArrayList<Category>();

	/**
	 * Every category, where the position is the index used by currentIndex, showCategory and
	 * channelsByCategory.
	 */
	ArrayList<Category> allCategories = new ArrayList<Category>();
	/**
	 * Categories created from the list file, kept so reloadAll can append them after reloading
	 * from the stores.
	 */
	ArrayList<Category> fileCategories = new ArrayList<Category>();

	/**
	 * Every valid entry parsed from the list file, including later entries whose title repeats an
	 * earlier one.
	 */
	ArrayList<TvProgram> allChannels = new ArrayList<TvProgram>();
	/**
	 * Only the first parsed entry of each title; category 1 shows these after its database rows.
	 */
	ArrayList<TvProgram> extraChannels = new ArrayList<TvProgram>();

	/**
	 * Names of the categories from index 2 on, for the multi-choice dialog; onCreate sizes it as
	 * the category count minus 2 and leaves it null when there are two categories or fewer.
	 */
	CharSequence[] cataNames;
	MyGridView categoryGrid;
	MyGridView programGrid;
	private MyGridView subGrid;
	private MyGridView epgGrid;
	TvDatabase channelStore = null;
	FavoritesDatabase favoriteStore = null;
	int position = 0;
	/**
	 * Current program followed by its backup sources and same-title file entries, built by
	 * collectSameNameChannels and shown in programGrid.
	 */
	private ArrayList<TvProgram> relatedChannels = new ArrayList<TvProgram>();
	CategoryAdapter categoryAdapter;
	ChannelAdapter programAdapter;
	private SubCategoryAdapter subAdapter;
	private EpgAdapter epgAdapter;

	TvProgram currentItem = new TvProgram();

	/**
	 * Player controller taken from the main activity; scheduleHide does nothing while it is null.
	 */
	EpgController playback;

	private int categoryTotal = 0;

	static int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Stores one less than the given index so that a following navigate(0) lands on it;
	 * setCurrentIndex(3) gives 2, and navigate(0) then shows 3 if 3 is below categoryCount, else
	 * 0.
	 */
	static void setCurrentIndex(int i) {
		currentIndex = i - 1;
	}

	private Handler handler = new Handler();

	/**
	 * ci is first clamped into range, so with 5 categories 7 becomes 4 and -2 becomes 0; nothing
	 * happens when there are no categories. Category 0 comes from the channel store only, 1 from
	 * the store plus extraChannels, 2 from favorites plus its file entries, and higher ones from
	 * the store plus their file entries. pdri is the direction passed on to navigate when the
	 * category is marked deleted; paramBoolean decides whether the list takes focus.
	 */
	final void showCategory(int ci, int pdri, boolean paramBoolean) {
		if (allCategories.size() > 0) {
			if (ci >= allCategories.size()) {
				ci = allCategories.size() - 1;
			}
			if (ci <= 0) {
				ci = 0;
			}
			if (ci == 0) {
				channelStore
						.loadPrograms(ci, MeleTVMainActivity.cataMode, channels);
			} else if (ci == 1) {
				channelStore
						.loadPrograms(ci, MeleTVMainActivity.cataMode, channels);
				// A null list is recreated here so the addAll of file entries below has a target.
				if (allChannels != null && channels == null) {
					channels = new ArrayList<TvProgram>();
				}
				if (extraChannels != null) {
					channels.addAll(extraChannels);
				}
			} else {
				if (ci == 2) {
					favoriteStore.loadTvList(channels);
				} else {
					channelStore.loadPrograms(ci, MeleTVMainActivity.cataMode,
							channels);
				}
				// A deleted category is skipped: navigate moves on in the same direction, 0
				// forward and otherwise back, and this call returns without touching the title or
				// adapter. Only indexes of 2 and above reach this check.
				if (allCategories.get(ci).getDeleted() == 1) {
					navigate(pdri);
					return;
				}
				// File entries of this category are appended after the database rows.
				ArrayList<TvProgram> channelsPerCG = channelsByCategory.get(ci);
				if (channelsPerCG != null) {
					if (channels == null)
						channels = channelsPerCG;
					else
						channels.addAll(channelsPerCG);
				}
			}
			titleView.setText(allCategories.get(ci).getName());
			// An empty or null list removes the adapter, so the list shows nothing and itemCount
			// keeps its old value.
			if (channels == null) {
				setListAdapter(null);
				return;
			}
			if (channels.size() == 0) {
				setListAdapter(null);
				return;
			}
			ChannelListAdapter adapter = new ChannelListAdapter(getActivity());
			adapter.setItems(channels);
			setListAdapter(adapter);
			itemCount = channels.size();
			// The saved row is read by currentIndex rather than ci; they are the same when called
			// from navigate.
			int i1 = savedPositions.get(currentIndex);
			getListView().setSelection(i1);
			getListView().smoothScrollToPosition(i1);
			if (paramBoolean)
				getListView().requestFocus();
		}
	}

	// 101: options for a channel, 102: confirm removing a favorite
	static void showItemMenu(MeleTVListFragment fragment, int type, int index) {
		// 101 lists three actions on the row at index; 102 asks before removing a favorite and
		// does nothing on cancel.
		switch (type) {
		case 101: {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			CharSequence[] items = { fragment.getString(R.string.EPGINFO),
					fragment.getString(R.string.COLLECT_TV_SET),
					fragment.getString(R.string.DELTE_TV_SET) };
			builder.setTitle(R.string.ADD_TO_FAV_CONFIRM_MSG);
			// The listener gets the fragment and the row index, so the action picked applies to
			// that row.
			builder.setItems(items, new ItemDialogClickListener(fragment, index));
			builder.create().show();
			break;
		}
		case 102:
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle(R.string.DELTE_FROM_FAV_CONFIRM_MSG)
					.setPositiveButton(R.string.DELETE,
							new DeleteDialogClickListener(fragment, index))
					.setNegativeButton(R.string.CANCEL, null).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the category with direction 0, so a deleted category makes navigate move forward from
	 * currentIndex.
	 */
	static void openCategory(MeleTVListFragment fragment, int index,
			boolean focus) {
		fragment.showCategory(index, 0, focus);
	}

	/**
	 * Runs only when hideSelfDefine is false. A mode of 0 or below copies the selected file, or
	 * tvlist.txt on the SD card when that is missing, into the private tvlist.txt and parses the
	 * copy; it returns when neither source nor copy exists, or when the copy fails. A higher mode
	 * parses the private tvlist2.txt; if it is missing, opening it throws an IOException that the
	 * outer catch swallows.
	 */
	static void loadTvListFile(MeleTVListFragment fragment, Integer mode) {
		if (!MeleTVMainActivity.instance.hideSelfDefine) {
			if (fragment.allChannels == null) {
				fragment.allChannels = new ArrayList<TvProgram>();
			}
			if (fragment.extraChannels == null) {
				fragment.extraChannels = new ArrayList<TvProgram>();
			}
			// The lists and each category's file entries are cleared before any file check, so a
			// missing file leaves them empty rather than holding the previous entries.
			fragment.allChannels.clear();
			fragment.extraChannels.clear();
			for (int i = 0; i < channelsByCategory.size(); i++)
				channelsByCategory.valueAt(i).clear();
			File file;
			if (mode.intValue() <= 0) {
				File sourceFile = new File(MeleTVMainActivity.selectedFilePath);
				file = new File(MeleTVMainActivity.instance.getFilesDir()
						.getAbsolutePath(), "tvlist.txt");
				if (!sourceFile.exists()) {
					sourceFile = new File("/mnt/sdcard", "tvlist.txt");
				}
				if (!sourceFile.exists()) {
					// With no external source the private copy left by an earlier load is parsed
					// again.
					if (!file.exists()) {
						return;
					}
				} else {
					// copy the external list into the private files directory
					try (FileChannel channel = new FileInputStream(sourceFile)
								.getChannel();
							FileChannel out = new FileOutputStream(file).getChannel()) {
						out.transferFrom(channel, 0L, channel.size());
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}
			} else {
				file = new File(MeleTVMainActivity.instance.getFilesDir()
						.getAbsolutePath(), "tvlist2.txt");
			}
			try {
				FileInputStream stream = new FileInputStream(file);
				// The first three bytes are read to test for the byte order mark.
				byte[] bom = new byte[3];
				stream.read(bom);
				BufferedReader reader;
				// a UTF-8 byte order mark selects UTF-8, otherwise GBK is read
				if (bom[0] == -17 && bom[1] == -69 && bom[2] == -65) {
					reader = new BufferedReader(new InputStreamReader(stream,
							"UTF-8"));
				} else {
					// Without the mark the stream is reopened so the three bytes already read stay
					// part of the first line; with the mark the reader starts after it.
					stream.close();
					stream = new FileInputStream(file);
					reader = new BufferedReader(new InputStreamReader(stream,
							"gbk"));
				}
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						stream.close();
						return;
					}
					// -1 means no category; channelsByCategory.get(-1) returns null, so such
					// entries go only to extraChannels and allChannels.
					int categoryIndex = -1;
					String title;
					String url;
					// line format: [category|]title,url
					try {
						// For "Sports|Ch1,u1" the title is "Sports|Ch1", the category "Sports",
						// the title becomes "Ch1" and the url "u1". A line with no comma makes
						// substring throw and is skipped; "Sports|,u1" splits into one part, so
						// [1] throws and it is skipped too. "|Ch1,u1" has an empty category name,
						// so the title stays "|Ch1" with no category. The url is everything after
						// the first comma.
						int comma = line.indexOf(",");
						title = line.substring(0, comma);
						if (title.contains("|")) {
							String categoryName = title.split("\\|")[0];
							if (categoryName != null
									&& !"".equals(categoryName)) {
								title = title.split("\\|")[1];
								categoryIndex = fragment
										.findOrAddCategory(categoryName);
							}
						}
						comma++;
						url = line.substring(comma);
					} catch (Exception e) {
						continue;
					}
					// Entries with an empty title or url, such as "Ch1,", are dropped.
					if (title != null && url != null && !"".equals(title)
							&& !"".equals(url)) {
						TvProgram program = new TvProgram();
						program.setTitle(title);
						program.setUrl(url);
						// Kind 1 marks a file entry: moveChannel refuses to swap with one, and
						// collectSameNameChannels loads backups only for kind 0. The type holds
						// the category index.
						program.setKind(1);
						program.setChannelId(100);
						program.setType(categoryIndex);
						ArrayList<TvProgram> list = channelsByCategory
								.get(categoryIndex);
						// The check runs before this entry is added to allChannels, so it is true
						// only for a later entry with a title seen before. Such an entry goes only
						// to allChannels, where collectSameNameChannels finds it as an alternate
						// source.
						boolean exists = fragment.containsProgram(title);
						if (list != null && !exists) {
							list.add(program);
						}
						if (!exists) {
							fragment.extraChannels.add(program);
						}
						fragment.allChannels.add(program);
					}
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Formats the COLLECTTED resource with the channel name and shows it as a marquee notice.
	 */
	static void showCollectedNotice(MeleTVListFragment fragment, String name) {
		String notice = String.format(fragment.getActivity().getResources()
				.getString(R.string.COLLECTTED), name);
		MarqueeNotice.getInstance().showNotice(notice);
	}

	/**
	 * Removing the pending task first makes repeated calls restart the 3 second countdown instead
	 * of queueing several runs.
	 */
	final void scheduleHide() {
		if (playback != null) {
			handler.removeCallbacks(this.hideRunnable);
			handler.postDelayed(this.hideRunnable, 3000L);
		}
	}

	final void cancelHide() {
		if (handler != null && this.hideRunnable != null)
			handler.removeCallbacks(this.hideRunnable);
	}

	final void showToast(int id) {
		MarqueeNotice.getInstance().showNotice(
				getResources().getString(id));
	}

	/**
	 * When the built-in data is deleted and no file entries exist, the list is emptied in place
	 * and the category stays. Otherwise 0 moves forward and any other value moves back, wrapping:
	 * with 5 categories, 4 forward gives 0, and 0 or -1 backward gives 4.
	 */
	final void navigate(int paramInt) {
		if ((MeleTVMainActivity.deleteBuiltinDb)
				&& (extraChannels.size() == 0)) {
			channels.clear();
			if (getListView().getAdapter() != null)
				((ChannelListAdapter) getListView().getAdapter())
						.notifyDataSetChanged();
		} else {
			if (paramInt == 0)
				if (currentIndex + 1 < categoryCount) {
					currentIndex = (1 + currentIndex);
				} else {
					currentIndex = 0;
				}
			else if (currentIndex <= 0) {
				currentIndex = categoryCount - 1;
			} else {
				currentIndex = currentIndex - 1;
			}
			showCategory(currentIndex, paramInt, true);
		}
	}

	/**
	 * Reads the row from the adapter installed by showCategory, warns if it is a stale favorite,
	 * and keeps it as currentItem.
	 */
	final TvProgram selectItem(int paramInt) {
		currentItem = ((TvProgram) getListView().getAdapter()
				.getItem(paramInt));
		verifyCollected(currentItem);
		return currentItem;
	}

	final int getPosition() {
		return this.position;
	}

	final void setPosition(int paramInt) {
		this.position = paramInt;
	}

	/**
	 * Only favourites are checked. A notice is shown when the stored entry is
	 * missing or has another title.
	 */
	final void verifyCollected(TvProgram paramProgram) {
		if ((paramProgram.isFavorite()) && (channelStore != null)) {
			// Nothing is checked before onCreate creates channelStore.
			TvProgram vod = channelStore.findExisting(paramProgram);
			if (vod == null) {
				MarqueeNotice.getInstance().showNotice(
						getString(R.string.COLLECTED_PROGRAM_INVALID));
			} else if (!paramProgram.getTitle().equals(vod.getTitle())) {
				MarqueeNotice.getInstance().showNotice(
						getString(R.string.COLLECTED_PROGRAM_MIDXED));
			}
		}
	}

	/**
	 * Posted by scheduleHide and removed by cancelHide.
	 */
	private Runnable hideRunnable = new HideListTask(this);

	/**
	 * true hides every program in the channel store and shows category 0 again through navigate;
	 * false reloads everything through reloadAll.
	 */
	public final void resetData(boolean paramBoolean) {
		if (paramBoolean) {
			showToast(R.string.DELETE_BUILTIN_DB);
			channelStore.hideAllPrograms();
			currentIndex = -1;
			navigate(0);
			return;
		}
		reloadAll();
	}

	/**
	 * Returns null for an empty list or an index out of range, because the exception from get is
	 * swallowed.
	 */
	final TvProgram getProgramAt(int paramInt) {
		TvProgram item = null;
		try {
			if (this.relatedChannels != null)
				if (this.relatedChannels.size() > 0)
					item = this.relatedChannels.get(paramInt);
		} catch (Exception e) {

		}
		return item;
	}

	/**
	 * Swaps only two distinct programs with different URLs whose second is not a file entry, and
	 * only while the list has an adapter. The store is swapped before the adapter, so the list
	 * shows the same order the store holds.
	 */
	public final synchronized void moveChannel(TvProgram program1,
			TvProgram program2) {
		if ((program1 != null) && (program2 != null)) {
			if ((program1 != program2)
					&& (!program1.getUrl().equals(program2.getUrl()))
					&& (program2.getKind() != 1)) {
				ChannelListAdapter adapter = (ChannelListAdapter) getListView()
						.getAdapter();
				if (adapter != null) {
					channelStore.swapSources(program1, program2);
					adapter.swap(program1, program2);
				}
			}
		}
	}

	/**
	 * Returns -1 without touching relatedChannels when the program or allChannels is null.
	 * Otherwise the program comes first, then any backups the store loads for a kind 0 program by
	 * id, title and category, then, when is is true, file entries with the same title and a
	 * different URL. With two backups loaded and one matching file entry, the result is 4.
	 */
	final int collectSameNameChannels(TvProgram paramTvProgram, boolean is) {
		if ((paramTvProgram == null) || (allChannels == null)) {
			return -1;
		}
		int cid = paramTvProgram.getType();
		relatedChannels.clear();
		relatedChannels.add(paramTvProgram);
		if (paramTvProgram.getKind() == 0) {
			String id = String.valueOf(paramTvProgram.getId());
			String title = paramTvProgram.getTitle();
			String type = String.valueOf(cid);
			paramTvProgram.getUrl();
			channelStore.loadBackups(id, title, type, relatedChannels);
		}
		if (is) {
			for (TvProgram item : allChannels) {
				if ((item.getTitle().equals(paramTvProgram.getTitle()))
						&& (!item.getUrl().equals(paramTvProgram.getUrl())))
					relatedChannels.add(item);
			}
		}
		return relatedChannels.size();
	}

	/**
	 * Linear scan of allChannels by exact, case-sensitive title.
	 */
	private boolean containsProgram(String paramString) {
		for (TvProgram item : allChannels) {
			if (item.getTitle().equals(paramString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new category gets the next index as its type, so its type equals its position in
	 * allCategories and can be used with channelsByCategory and showCategory. It is also kept in
	 * fileCategories so reloadAll can append it again after the categories are reloaded from the
	 * databases.
	 */
	final int findOrAddCategory(String name) {
		for (Category category : allCategories) {
			if (name.equals(category.getName())) {
				// A name match returns the stored type of that category, not its position.
				return category.getType();
			}
		}
		Category category = new Category();
		category.setName(name);
		category.setType(allCategories.size());
		category.setCustom(true);
		allCategories.add(category);
		visibleCategories.add(category);
		fileCategories.add(category);
		// The new category also gets an empty entry list and raises categoryCount, so navigate can
		// reach it.
		channelsByCategory.put(allCategories.size() - 1,
				new ArrayList<TvProgram>());
		categoryCount = allCategories.size();
		return categoryCount - 1;
	}

	/**
	 * Falls back to the UNKNOWN string when no name is stored for the id.
	 */
	public final String getSourceName(int channelId) {
		String sourceName;
		if (sourceNames != null) {
			sourceName = sourceNames.get(channelId);
			if (sourceName == null)
				sourceName = getString(R.string.UNKNOWN);
		} else {
			sourceName = getString(R.string.UNKNOWN);

		}
		return sourceName;
	}

	/**
	 * true shows the EPG grid, focuses it and hides the other three grids; false only hides the
	 * EPG grid.
	 */
	public final void setPanelVisible(boolean visible) {
		if (epgGrid != null)
			epgGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			epgGrid.requestFocus();
			categoryGrid.setVisibility(View.GONE);
			programGrid.setVisibility(View.GONE);
			subGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the list file task with the given mode and a separate EPG cleanup task.
	 */
	public final void loadCategoryAsync(int paramInt) {
		new ListFileLoadTask(this, (byte) 0).execute(paramInt);
		new EpgCleanupTask(this).execute();
	}

	/**
	 * Hides the list layout and all four grids only when the layout is visible; any exception,
	 * such as from a null activity, is swallowed.
	 */
	public final void hideListLayout() {
		try {			
			RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
					R.id.listlayout);
			if (layout != null) {
				if (layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
					categoryGrid.setVisibility(View.GONE);
					programGrid.setVisibility(View.GONE);
					subGrid.setVisibility(View.GONE);
					epgGrid.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A null program is ignored, so currentItem keeps its previous value.
	 */
	public final void setCurrentItem(TvProgram program) {
		if ((this.currentItem != null) && (program != null))
			this.currentItem = program;
	}

	/**
	 * When the favorites store reports it loaded the categories, the channel store is not asked.
	 */
	public final void refreshCategories(int type) {
		if (favoriteStore.loadCategories(allCategories, visibleCategories,
				type) == true) {

		} else
			channelStore.loadCategories(allCategories, visibleCategories, type);
		categoryCount = allCategories.size();
	}

	/**
	 * A new adapter is set on each call. The other grids are hidden; a hidden sub grid slides in
	 * from one of its own widths to the right while fading in, each child starting a quarter of
	 * the animation length after the one before, and a visible one is hidden.
	 */
	public final void toggleSubGrid() {
		subAdapter = new SubCategoryAdapter(getActivity());
		subGrid.setAdapter(subAdapter);
		if (categoryGrid.getVisibility() == View.VISIBLE) {

			categoryGrid.setVisibility(View.GONE);
		}
		if (programGrid.getVisibility() == View.VISIBLE) {
			programGrid.setVisibility(View.GONE);
		}
		if (epgGrid.getVisibility() == View.VISIBLE) {
			epgGrid.setVisibility(View.GONE);
		}
		if (subGrid.getVisibility() == View.GONE) {
			AnimationSet localAnimationSet = new AnimationSet(true);
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation.setDuration(250L);
			localAnimationSet.addAnimation(localAlphaAnimation);
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			localTranslateAnimation.setDuration(150L);
			localAnimationSet.addAnimation(localTranslateAnimation);
			LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(
					localAnimationSet, 0.25F);
			subGrid.setLayoutAnimation(localLayoutAnimationController);
			subGrid.startAnimation(localTranslateAnimation);
			subGrid.setVisibility(View.VISIBLE);

			subGrid.requestFocus();
		} else {
			subGrid.setVisibility(View.GONE);

		}

	}

	/**
	 * Stores the row for the category on screen so showCategory and restorePosition can select it
	 * again.
	 */
	final void saveCurrentPosition() {

		savedPositions.put(currentIndex, position);
	}

	final void focusList() {
		getListView().requestFocus();
	}

	/**
	 * Loads the category lists from both stores into local lists and hands them to
	 * favoriteStore.replaceCategories; the fragment's own category lists are not changed.
	 */
	public final void reloadCollections(int mode) {
		if (channelStore != null) {
			ArrayList<Category> visibleCategories1 = new ArrayList<Category>();
			ArrayList<Category> allCategories1 = new ArrayList<Category>();
			channelStore.loadCategories(allCategories1, visibleCategories1,
					mode);

			ArrayList<Category> alllist = new ArrayList<Category>();
			ArrayList<Category> list = new ArrayList<Category>();
			favoriteStore.loadCategories(list, alllist, mode);
			favoriteStore.replaceCategories(allCategories1, list, mode);
		}
	}

	/**
	 * Selects the row saved for the current category, or row 0 when none was saved.
	 */
	final void restorePosition() {
		int position = savedPositions.get(currentIndex);

		getListView().setSelection(position);

		getListView().requestFocus();
	}

	/**
	 * Rebuilds the program grid on relatedChannels and selects the item the player reports as
	 * current; a hidden grid slides in and a visible one is hidden.
	 */
	public final void toggleProgramGrid() {
		if (categoryGrid.getVisibility() == View.VISIBLE) {

			categoryGrid.setVisibility(View.GONE);
		}
		if (subGrid.getVisibility() == View.VISIBLE) {
			subGrid.setVisibility(View.GONE);
		}
		if (epgGrid.getVisibility() == View.VISIBLE) {
			epgGrid.setVisibility(View.GONE);
		}
		programAdapter = new ChannelAdapter(getActivity(), relatedChannels,
				this);
		programGrid.setAdapter(this.programAdapter);
		int pos = playback.getCurrentIndex();
		programGrid.setSelection(pos);
		programGrid.smoothScrollToPosition(pos);
		if (programGrid.getVisibility() == View.GONE) {
			AnimationSet localAnimationSet = new AnimationSet(true);
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation.setDuration(250L);
			localAnimationSet.addAnimation(localAlphaAnimation);
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			localTranslateAnimation.setDuration(150L);
			localAnimationSet.addAnimation(localTranslateAnimation);
			LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(
					localAnimationSet, 0.25F);
			programGrid.setLayoutAnimation(localLayoutAnimationController);
			programGrid.startAnimation(localTranslateAnimation);
			programGrid.setVisibility(View.VISIBLE);
			programGrid.requestFocus();
		} else {
			programGrid.setVisibility(View.GONE);

		}

	}

	/**
	 * No item starts checked. All four listeners share the same list, so checks, select-all,
	 * inverse and OK work on one selection; cataNames is null when there are two categories or
	 * fewer.
	 */
	public final void showCategoryChooser() {
		ArrayList<Integer> position = new ArrayList<Integer>();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.CHOOSE_CATA)
				.setMultiChoiceItems(this.cataNames, null,
						new MultiChoiceListener(this, position))
				.setPositiveButton(R.string.SELECTALL,
						new SelectAllDialogListener(this, position))
				.setNegativeButton(R.string.OK,
						new CategoryChooserOkListener(this, position))
				.setNeutralButton(R.string.INVERSE,
						new ClearSelectionDialogListener(this, position));
		builder.create().show();
	}

	/**
	 * Redraws every grid and the channel list, and applies the current text scale to the title.
	 */
	public final void refreshAdapters() {
		if (this.categoryAdapter != null)
			this.categoryAdapter.notifyDataSetChanged();
		if (this.programAdapter != null)
			this.programAdapter.notifyDataSetChanged();
		if (this.subAdapter != null)
			this.subAdapter.notifyDataSetChanged();
		if (this.epgAdapter != null)
			this.epgAdapter.notifyDataSetChanged();
		titleView.setTextSize(MeleTVMainActivity.textScale * 30f);
		if (getListView().getAdapter() != null)
			((ChannelListAdapter) getListView().getAdapter())
					.notifyDataSetChanged();
	}

	/**
	 * When the built-in data was deleted, playback stops and the flag is cleared first. Both
	 * stores are reset, categories reloaded, the file categories appended after them, and the
	 * first category shown through navigate.
	 */
	final void reloadAll() {
		if (MeleTVMainActivity.deleteBuiltinDb) {
			MeleTVMainActivity.instance.epgController.player.stopVideo();
			MeleTVMainActivity.deleteBuiltinDb = false;
		}
		if (this.channelStore != null) {
			currentIndex = -1;
			channelStore.resetAll();
			favoriteStore.resetFlags();
			refreshCategories(MeleTVMainActivity.cataMode);
			allCategories.addAll(fileCategories);
			visibleCategories.addAll(fileCategories);
			navigate(0);
			categoryAdapter.notifyDataSetChanged();
		}
	}

	final void toggleCategoryGrid() {

		if (programGrid.getVisibility() == View.VISIBLE) {
			programGrid.setVisibility(View.GONE);
		}
		if (subGrid.getVisibility() == View.VISIBLE) {
			subGrid.setVisibility(View.GONE);
		}
		if (epgGrid.getVisibility() == View.VISIBLE) {
			epgGrid.setVisibility(View.GONE);
		}
		if (categoryGrid.getVisibility() == View.GONE) {
			try {
				int pos;
				// When some categories are hidden, currentIndex is not a grid position and is
				// mapped through findCurrentPosition; any exception from the grid is swallowed so
				// the grid still opens.
				if (visibleCategories.size() != allCategories.size()) {
					pos = findCurrentPosition();
				} else {
					pos = currentIndex;
				}
				categoryGrid.setSelection(findCurrentPosition());
				categoryGrid.smoothScrollToPosition(pos);
			} catch (Exception e) {

			}
			AnimationSet localAnimationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			alphaAnimation.setDuration(250L);
			localAnimationSet.addAnimation(alphaAnimation);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			translateAnimation.setDuration(150L);
			localAnimationSet.addAnimation(translateAnimation);
			LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(
					localAnimationSet, 0.25F);
			categoryGrid.setLayoutAnimation(localLayoutAnimationController);
			categoryGrid.startAnimation(translateAnimation);
			categoryGrid.setVisibility(View.VISIBLE);
			categoryGrid.requestFocus();
		} else {
			categoryGrid.setVisibility(View.GONE);

		}

	}

	/**
	 * Returns the position in the visible grid of the category whose type equals currentIndex, or
	 * 0 when none matches; with visible types 0, 1 and 4 and currentIndex 4 it returns 2.
	 */
	private int findCurrentPosition() {
		int i = 0;
		for (i = 0; i < visibleCategories.size(); i++)
			if (((Category) visibleCategories.get(i)).getType() == currentIndex) {
				return i;
			}
		return 0;
	}

	/**
	 * Opening shows the EPG grid and reselects the saved row. Closing hides everything, shows a
	 * hint and asks the activity for a delayed hide after 4000 ms.
	 */
	public final void toggleListLayout() {
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
				R.id.listlayout);
		if (layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);
			this.setPanelVisible(true);
			this.restorePosition();
		} else if (layout.getVisibility() == View.VISIBLE) {
			this.hideListLayout();
			this.setPanelVisible(false);
			this.showToast(R.string.CLICK_SCREEN);
			MeleTVMainActivity.scheduleDelayedHide(4000);
		}
	}

	/**
	 * If the EPG list was open, only it is closed and false is returned. Otherwise each visible
	 * grid and the list layout are hidden, a 5000 ms delayed hide is scheduled, and true is
	 * returned only when nothing was visible.
	 */
	public final boolean hideOverlays() {
		boolean flag = false;
		if (!hideEpgList()) {
			flag = true;
			if (categoryGrid != null)
				if (categoryGrid.getVisibility() == View.VISIBLE) {
					categoryGrid.setVisibility(View.GONE);
					flag = false;
				}
			if (programGrid != null)
				if (programGrid.getVisibility() == View.VISIBLE) {
					programGrid.setVisibility(View.GONE);
					flag = false;
				}
			if (subGrid != null)
				if (subGrid.getVisibility() == View.VISIBLE) {
					subGrid.setVisibility(View.GONE);
					flag = false;
				}
			if (epgGrid != null)
				if (epgGrid.getVisibility() == View.VISIBLE) {
					epgGrid.setVisibility(View.GONE);
					flag = false;
				}
			RelativeLayout layout = (RelativeLayout) getActivity()
					.findViewById(R.id.listlayout);
			if (layout != null)
				if (layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
					flag = false;
				}
			MeleTVMainActivity.scheduleDelayedHide(5000);
		}
		return flag;
	}

	/**
	 * Returns true only when it hid the EPG list layout, and gives focus back to the EPG grid if
	 * that grid is still shown.
	 */
	public final boolean hideEpgList() {
		boolean flag = false;
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
				R.id.egpListlayout);
		if (layout != null)
			if (layout.getVisibility() == View.VISIBLE) {
				layout.setVisibility(View.GONE);
				flag = true;
				if (epgGrid.getVisibility() == View.VISIBLE)
					epgGrid.requestFocus();
			}
		return flag;
	}

	/**
	 * Fills the shared sourceNames map from the channel store, which onCreate creates.
	 */
	public final void loadSourceNames() {
		if (channelStore != null) {
			channelStore.loadSourceNames(sourceNames);
		}
	}

	/**
	 * Shows the list layout with only the EPG grid visible.
	 */
	public final void showListLayout() {
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
				R.id.listlayout);
		if (layout != null && layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);
		}
		if (categoryGrid != null && categoryGrid.getVisibility() == View.VISIBLE) {
			categoryGrid.setVisibility(View.GONE);
		}
		if (programGrid != null && programGrid.getVisibility() == View.VISIBLE) {
			programGrid.setVisibility(View.GONE);
		}
		if (subGrid != null && subGrid.getVisibility() == View.VISIBLE) {
			subGrid.setVisibility(View.GONE);
		}
		if (epgGrid != null && epgGrid.getVisibility() == View.GONE) {
			epgGrid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps past the last row: with 10 rows, position 9 moves to 0. The position is advanced
	 * before the item is read, so a failing read still leaves it moved; any failure shows the
	 * no-program notice. The channel number shown is 1-based.
	 */
	public final void moveNext() {

		if (this.position + 1 >= this.itemCount) {
			this.position = -1;
		}
		try {
			this.position = (1 + this.position);
			TvProgram localTvProgram = (TvProgram) getListView().getAdapter()
					.getItem(this.position);
			if (localTvProgram != null) {
				verifyCollected(localTvProgram);
				currentItem = localTvProgram;
				playback.loadProgram(localTvProgram,true);
				playback.setChannelNumber(String.valueOf(this.position + 1));
			}
		} catch (Exception ex) {
			showToast(R.string.NO_PROGRAME);
		}
	}

	/**
	 * Wraps before the first row: with 10 rows, position 0 moves to 9.
	 */
	public final void movePrevious() {
		if (this.position - 1 < 0) {
			this.position = itemCount;
		}
		try {
			this.position -= 1;
			TvProgram localTvProgram = (TvProgram) getListView().getAdapter()
					.getItem(this.position);
			if (localTvProgram != null) {
				verifyCollected(localTvProgram);
				currentItem = localTvProgram;
				playback.loadProgram(localTvProgram,true);
				playback.setChannelNumber(String.valueOf(this.position + 1));
			}
		} catch (Exception ex) {
			showToast(R.string.NO_PROGRAME);
		}
	}

	/**
	 * Never goes below -1, the value meaning no category.
	 */
	public static void stepBackIndex() {
		currentIndex -= 1;
		if (currentIndex < 0)
			currentIndex = -1;
	}

	private AdapterView.OnItemLongClickListener longClickListener = new ItemLongClickListener(
			this);

	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	@Override
	public final void onActivityCreated(Bundle b) {
		// Listeners and focus rules are set on the list before the category is shown below.
		getListView().setOnItemLongClickListener(this.longClickListener);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemsCanFocus(true);
		getListView().requestFocus();
		getListView().setSelection(0);
		getListView().setCacheColorHint(0);
		getListView().setOnScrollListener(this.scrollListener);
		// Taken before any call that relies on playback, such as the list click and move handlers.
		playback = MeleTVMainActivity.instance.epgController;
		getListView().setOnKeyListener(new ListKeyListener(this));
		titleView = (TextView) getActivity().findViewById(R.id.title);
		titleView.setTextSize(MeleTVMainActivity.textScale * 30f);
		prevCataButton = (Button) getActivity().findViewById(R.id.prevcata);
		nextCataButton = (Button) getActivity().findViewById(R.id.nextcata);
		prevCataButton.setTextSize(MeleTVMainActivity.textScale * 30f);
		nextCataButton.setTextSize(MeleTVMainActivity.textScale * 30f);
		titleView.setOnClickListener(new CategoryGridToggleListener(this));
		prevCataButton.setOnClickListener(new PrevClickListener(this));
		nextCataButton.setOnClickListener(new NextClickListener(this));
		categoryAdapter = new CategoryAdapter(getActivity(), visibleCategories);
		categoryGrid = (MyGridView) getActivity().findViewById(R.id.gridView1);
		this.programGrid = ((MyGridView) getActivity().findViewById(
				R.id.gridView2));
		this.subGrid = ((MyGridView) getActivity().findViewById(R.id.gridView3));
		this.epgGrid = ((MyGridView) getActivity().findViewById(R.id.gridView4));
		View localView = getActivity().findViewById(R.id.gridlayout);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				MeleTVMainActivity.screenWidth / 3 + 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 21 is CENTER_VERTICAL with RIGHT and 19 is CENTER_VERTICAL with LEFT, so the panel sits
		// opposite the list, on the right when listOnLeft. The panel is a third of the screen
		// width plus 40 pixels wide.
		if (MeleTVMainActivity.instance.listOnLeft)
			lp.gravity = 21;
		else
			lp.gravity = 19;
		localView.setLayoutParams(lp);
		// The four grids share one set of params, with the same side gravity as the panel.
		lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (MeleTVMainActivity.instance.listOnLeft)
			lp.gravity = 21;
		else
			lp.gravity = 19;
		categoryGrid.setLayoutParams(lp);
		programGrid.setLayoutParams(lp);
		subGrid.setLayoutParams(lp);
		epgGrid.setLayoutParams(lp);
		epgAdapter = new EpgAdapter(getActivity());
		subAdapter = new SubCategoryAdapter(getActivity());
		epgGrid.setAdapter(epgAdapter);
		subGrid.setAdapter(subAdapter);
		epgGrid.setOnItemSelectedListener(new EpgGridSelectionListener(this));
		epgGrid.setOnItemClickListener(new ItemClickHandler(this));
		categoryGrid.setAdapter(categoryAdapter);
		categoryGrid
				.setOnItemSelectedListener(new CategorySelectionListener(this));
		categoryGrid.setOnItemClickListener(new ListItemClickListener(this));
		programGrid
				.setOnItemSelectedListener(new ProgramGridSelectionListener(this));
		programGrid.setOnItemClickListener(new ChannelClickListener(this));
		subGrid.setOnItemSelectedListener(new SubGridSelectionListener(this));
		subGrid.setOnItemClickListener(new MenuItemClickListener(this));
		// Source mode 1 skips reading the list file.
		if (MeleTVMainActivity.sourceMode != 1)
			loadCategoryAsync(MeleTVMainActivity.sourceMode);
		if (getActivity() != null) {
			int i = 0;
			int i2 = 0;
			SharedPreferences pre = getActivity().getSharedPreferences(
					"sohuTV", Context.MODE_PRIVATE);
			// The saved INDEX is shown through navigate(0) after storing INDEX - 1; an INDEX at or
			// above categoryCount wraps to 0. The saved row is then selected and saved for that
			// category.
			i = pre.getInt("INDEX", i);
			i2 = pre.getInt("POSITION", i2);
			if (this != null) {
				currentIndex = i - 1;
				position = i2;
				navigate(0);
				getListView().setSelection(position);
				saveCurrentPosition();
				getListView().requestFocus();
			}

			String str1 = pre.getString("URL", "");
			String str2 = pre.getString("TITLE", "");
			i = pre.getInt("ID", 0);
			i2 = pre.getInt("TYPE", 0);
			int i3 = pre.getInt("CHANNELID", 0);
			int i4 = pre.getInt("MODE", 0);
			this.currentItem.setTitle(str2);
			this.currentItem.setUrl(str1);
			this.currentItem.setId(i);
			this.currentItem.setType(i2);
			this.currentItem.setChannelId(i3);
			this.currentItem.setMode(i4);
			String str3 = pre.getString("EPGURL", "");
			this.currentItem.setEpgUrl(str3);
			// The last program is handed to the player only when both URL and title were saved,
			// and the list layout is then hidden.
			if (!"".equals(str1) && !"".equals(str2)) {
				playback.setProgram(i, str2, str1, i2, i3, i4, str3);
				RelativeLayout localRelativeLayout = (RelativeLayout) MeleTVMainActivity.instance
						.findViewById(R.id.listlayout);
				if ((localRelativeLayout != null)
						&& (localRelativeLayout.getVisibility() == View.VISIBLE))
					localRelativeLayout.setVisibility(View.GONE);
			}
		}

		// The superclass is called last, after the list and views are set up.
		super.onActivityCreated(b);

	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Both stores use the application context, so they are not tied to the activity.
		channelStore = new TvDatabase(getActivity()
				.getApplicationContext());
		favoriteStore = new FavoritesDatabase(getActivity()
				.getApplicationContext());
		favoriteStore.getReadableDatabase();
		// When the database version changed, category data is rebuilt across both stores before
		// the categories are loaded below.
		if (MeleTVMainActivity.dbVersionChanged)
			reloadCollections(MeleTVMainActivity.cataMode);
		int i = MeleTVMainActivity.cataMode;
		try {

			if (channelStore != null) {
				loadSourceNames();
				refreshCategories(i);
				if (this.visibleCategories != null) {
					if (this.allCategories != null) {
						categoryTotal = allCategories.size();
						categoryCount = categoryTotal;
						// Categories 0 and 1 are left out of the names offered in the chooser
						// dialog.
						if (categoryTotal > 2) {
							cataNames = new String[categoryTotal - 2];
						}
					}
				}
				savedPositions.clear();
				this.channelsByCategory.clear();
				if (savedPositions != null) {
					// Each category gets a zero saved row and an empty file entry list; cataNames
					// is only written for j of 2 or more, so it is never touched when it stayed
					// null. Any exception in this setup is swallowed.
					for (int j = 0; j < categoryTotal; j++) {
						if (j >= 2) {
							cataNames[j - 2] = allCategories.get(j).getName();
						}
						savedPositions.put(j, 0);
						ArrayList<TvProgram> localArrayList = new ArrayList<TvProgram>();
						channelsByCategory.put(j, localArrayList);
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public final void onListItemClick(ListView paramListView, View paramView,
			int paramInt, long paramLong) {
		TvProgram tvProgram;
		paramListView.requestFocus();
		try {
			// Plays the clicked row, resets the adapter state, and records the row as the position
			// for this category; any failure ends the click silently.
			tvProgram = (TvProgram) getListView().getAdapter().getItem(
					paramInt);
			if (tvProgram != null) {
				verifyCollected(tvProgram);
				this.playback.loadProgram(tvProgram,true);
				getListView().getAdapter();
				ChannelListAdapter.resetState();
				this.position = paramInt;
				saveCurrentPosition();
				this.currentItem = tvProgram;
				playback.setChannelNumber(String.valueOf(this.position + 1));
			}
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Plays the row at position again, with the URL and mode taken from currentItem; any failure,
	 * such as no adapter, is swallowed.
	 */
	public final void refreshCurrent() {
		try {
			this.playback = MeleTVMainActivity.instance.epgController;
			this.playback.showVideo();
			TvProgram tvProgram = (TvProgram) getListView().getAdapter()
					.getItem(position);
			verifyCollected(tvProgram);
			this.playback.playProgram(tvProgram, currentItem.getUrl(),
					currentItem.getMode());
		} catch (Exception e) {
	
		}
	}
}
