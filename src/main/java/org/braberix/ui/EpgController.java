/*
 * Drives the playback overlay of a TV player: it opens streams through PlayerControl, fills an
 * info bar (channel number, name, source with its i/n position, now and next programs, download
 * speed) and lays out an EPG list panel with day buttons and a seek bar. Channel state lives in
 * static fields (currentItem, selectedItem, the digit buffers, the database, the program list,
 * instance) so the listeners, runnables and EpgMessageHandler can reach it. Timed work runs on
 * Handlers: NetSpeedUpdater every 2 s while the bar shows, HideLayoutTask 4 s after
 * scheduleAutoHide, and WelcomeTimeoutTask 2 s after the last typed digit. loadProgram starts a
 * channel and counts its same-name sources, and switchSource and retryPlay then step through or
 * replay them.
 */
package org.braberix.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import org.braberix.R;
import org.braberix.epg.EpgPanel;
import org.braberix.db.TvDatabase;
import org.braberix.model.EpgInfo;
import org.braberix.model.TvProgram;
import org.braberix.update.DeviceUtils;
import org.braberix.update.ProgramFetcher;

/**
 * The constructor stores itself in the static instance, so constructing a second controller
 * redirects EpgMessageHandler and the static fields to the newest one.
 */
public final class EpgController {
   /**
    * Program whose title the info bar and the EPG date title show; it is replaced by loadProgram
    * with play set, by playProgram and by setProgram.
    */
   static TvProgram selectedItem = null;
   
   public ListView epgList;
   PlayerControl player;
   TextView dateText;
   private long lastSwitchTime;
   /**
    * Program being played: replayed by retryPlay, persisted by savePreferences, and held as a
    * clone after playItem or switchSource.
    */
   static TvProgram currentItem = null;
   /**
    * Digits typed so far; appendDigit multiplies it by 10 and adds each new digit, and
    * WelcomeTimeoutTask resets it to 0.
    */
   static int channelInput = 0;
   /**
    * Channel number that WelcomeTimeoutTask tunes to, 1-based, so 12 selects list row 11.
    */
   static int channelNumber = 0;
   static String channelBuffer = "";
   static TvDatabase epgDatabase = null;
   /**
    * Read by updateNowNextText, which compares each entry's time string against the clock and
    * treats the list as ordered by time.
    */
   static ArrayList<EpgInfo> programList = new ArrayList<EpgInfo>();
   MySeekBar progressBar;
   TextView currentDurationText;
   private TextView totalDurationText;
   /**
    * Zero-based position inside the same-name source group; it is shown 1-based in the source
    * label.
    */
   private int currentIndex;
   /**
    * Size of the same-name group from collectSameNameChannels; 1 blocks switching, and 0 is shown
    * as a total of 1.
    */
   private int listCount;
   static Handler messageHandler = new EpgMessageHandler();
   Handler speedHandler;
   /**
    * Byte count baseline from TrafficStats for the next speed sample; NetSpeedUpdater stops when
    * it is -1, the value TrafficStats reports when counting is unsupported.
    */
   long lastRxBytes;
   private boolean locked;
   ProgramFetcher utils;
   static EpgController instance;
   String[] nowNextText;
   /**
    * Number of replays since the last start; retryPlay switches source once it passes 5.
    */
   private long retryCount;
   private TextView channelNumberText;
   private TextView channelNameText;
   MarqueeText nowInfoText;
   MarqueeText nextInfoText;
   int screenWidth;
   int screenHeight;
   private GifImageView loadingImage;
   TextView netSpeedText;
   private TextView sourceNameText;
   /**
    * Days back from today shown in the EPG title; the day buttons keep it between 0 and 8.
    */
   int dayOffset;
   private Handler autoHideHandler;
   private Runnable autoHideTask;

   final Runnable netSpeedUpdater;
   EpgPanel epgPanel;
   MeleTVMainActivity activity;
   RelativeLayout epgLayout;
   String epgUrl;
   private Handler welcomeHandler;
   /**
    * While true, setSourceName hides the welcome layout whenever a source label is set.
    */
   private static boolean showWelcome = true;
   private Runnable welcomeTimeoutTask;
   private LinearLayout loadingLayout;
   MeleTVListFragment listFragment;

   public EpgController(MeleTVMainActivity activity, MeleTVListFragment listFragment, PlayerControl player) {
      lastSwitchTime = 0L;
      speedHandler = new Handler();
      lastRxBytes = 0L;
      locked = false;
      utils = new ProgramFetcher();
      nowNextText = new String[2];
      retryCount = 0L;
      screenWidth = 0;
      screenHeight = 0;
      dayOffset = 0;
      autoHideHandler = new Handler();
      autoHideTask = new HideLayoutTask(this);
      netSpeedUpdater = new NetSpeedUpdater(this);
      this.welcomeHandler = new Handler();
      this.welcomeTimeoutTask = new WelcomeTimeoutTask(this);
      currentItem = new TvProgram();
      selectedItem = new TvProgram();
      this.activity = activity;
      this.player = player;
      // Screen size must be copied before initViews below, because every info bar cell is sized
      // from it.
      screenWidth = MeleTVMainActivity.screenWidth;
      screenHeight = MeleTVMainActivity.screenHeight;
      this.listFragment = listFragment;

      this.loadingLayout = (LinearLayout) this.activity.findViewById(R.id.fullscreen_loading_indicator);
      // The database is static, so EpgMessageHandler uses the one opened by the latest
      // constructor.
      epgDatabase = new TvDatabase(activity.getApplicationContext());
      this.initViews();
      RelativeLayout secondlayout;
      if (this.activity != null) {
         this.epgList = (ListView) this.activity.findViewById(R.id.epgListView);
         this.dateText = (TextView) this.activity.findViewById(R.id.epglistTile);
         dateText.setTextSize(20 * MeleTVMainActivity.textScale);
         secondlayout = (RelativeLayout) this.activity.findViewById(R.id.egpListlayout);
         if (secondlayout != null) {
            // The EPG list panel takes half the screen width and its natural height.
            LayoutParams params = new LayoutParams(MeleTVMainActivity.screenWidth / 2, LayoutParams.WRAP_CONTENT);
            params.gravity = 0x31;
            secondlayout.setBackgroundColor(Integer.MIN_VALUE);
            secondlayout.setLayoutParams(params);
            this.epgList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.epgList.setItemsCanFocus(true);
            // Focus and the first row are set so the list can take remote keys as soon as it
            // appears.
            this.epgList.requestFocus();
            this.epgList.setSelection(0);
            this.epgList.setCacheColorHint(0);
            View v1 = this.activity.findViewById(R.id.prevdate);
            View v2 = this.activity.findViewById(R.id.nextdate);
            // The previous-date button moves one day further back (PastDayClickListener) and the
            // next-date button one day toward today.
            v1.setOnClickListener(new PastDayClickListener(this));
            v2.setOnClickListener(new NextDayClickListener(this));
         }
      }

      if (this.activity != null) {
         secondlayout = (RelativeLayout) this.activity.findViewById(R.id.seekbarlayout);
         if (secondlayout != null) {
            this.progressBar = (MySeekBar) secondlayout.findViewById(R.id.songProgressBar);
            this.currentDurationText = (TextView) this.activity.findViewById(R.id.CurrentDurationLabel);
            this.totalDurationText = (TextView) this.activity.findViewById(R.id.TotalDurationLabel);
            this.progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
            // The seek bar is sized from the screen height, two thirds of it, not from the width.
            LayoutParams params = new LayoutParams(MeleTVMainActivity.screenHeight * 2 / 3, LayoutParams.WRAP_CONTENT);
            params.gravity = 0x51;
            secondlayout.setBackgroundColor(Integer.MIN_VALUE);
            secondlayout.setLayoutParams(params);
         }
      }

      instance = this;
   }

   /**
    * Resolves a string resource and shows it through the shared MarqueeNotice.
    */
   void showMessageRes(int res) {
      String msg = this.activity.getString(res);
      MarqueeNotice.getInstance().showNotice(msg);
   }

   /**
    * Besides setting the label, the first call hides the welcome layout, which otherwise stays
    * over the video.
    */
   private void setSourceName(String name) {
      if (showWelcome && this.activity != null) {
         LinearLayout welcomeLayout = (LinearLayout) this.activity.findViewById(R.id.welcome);
         welcomeLayout.setVisibility(android.view.View.GONE);
      }

      this.sourceNameText.setText(name);
   }

   // Fills nowNextText with the current and the following program of the loaded EPG list.
   static void updateNowNextText(EpgController controller) {
      String now = DeviceUtils.getCurrentTime();
      int size = programList.size();
      controller.nowNextText[0] = "";
      controller.nowNextText[1] = "";
      // compareTo is lexicographic, so the clock and the entry times must share one fixed-width
      // format. With now "20:15" and times "19:00", "20:00", "21:00", the first entry not earlier
      // is "21:00", giving now "20:00" and next "21:00".
      for (EpgInfo info : programList) {
         if (now.compareTo(info.getTime()) > 0) {
            continue;
         }
         int index = programList.indexOf(info);
         // When even the first entry is not earlier than the clock, that entry counts as now and
         // the second as next.
         if (index == 0) {
            controller.nowNextText[0] = info.getTime() + " " + info.getDetail();
            if (index + 1 < size) {
               controller.nowNextText[1] = programList.get(index + 1).getTime() + " " + programList.get(index + 1).getDetail();
            }
         } else {
            controller.nowNextText[0] = programList.get(index - 1).getTime() + " " + programList.get(index - 1).getDetail();
            controller.nowNextText[1] = info.getTime() + " " + info.getDetail();
         }
         return;
      }
      // When every entry is earlier, the last two are shown; with fewer than two entries both
      // lines stay empty.
      if (size >= 2) {
         controller.nowNextText[0] = programList.get(size - 2).getTime() + " " + programList.get(size - 2).getDetail();
         controller.nowNextText[1] = programList.get(size - 1).getTime() + " " + programList.get(size - 1).getDetail();
      }
   }

   public static void showComingSoon() {
      MarqueeNotice.getInstance().showNotice("\u5373\u5c06\u63a8\u51fa\uff0c\u656c\u8bf7\u5173\u6ce8");
   }

   public final void initViews() {
      if (this.activity != null) {
         this.epgLayout = (RelativeLayout) this.activity.findViewById(R.id.epglayout);
         this.channelNumberText = (TextView) this.epgLayout.findViewById(R.id.tvnumber);
         this.channelNumberText.setTypeface(null, Typeface.BOLD);
         this.channelNameText = (TextView) this.epgLayout.findViewById(R.id.tvname);
         this.nowInfoText = (MarqueeText) this.epgLayout.findViewById(R.id.nowinfo);
         this.nextInfoText = (MarqueeText) this.epgLayout.findViewById(R.id.nextinfo);
         this.loadingImage = (GifImageView) this.epgLayout.findViewById(R.id.gifLoading);
         this.netSpeedText = (TextView) this.epgLayout.findViewById(R.id.netspeed);
         this.sourceNameText = (TextView) this.epgLayout.findViewById(R.id.sourcename);
         LayoutParams params = new LayoutParams((int)((double)this.screenWidth * 0.9D), LayoutParams.WRAP_CONTENT);
         // 81 is the same gravity value the seek bar gets as 0x51.
         params.gravity = 81;
         this.epgLayout.setLayoutParams(params);
         this.epgLayout.setPadding(0, 0, 0, 0);
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D / 10.0D), this.screenHeight / 9);
         this.loadingImage.setLayoutParams(layoutParams);
         RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D / 10.0D), this.screenHeight / 9);
         // Two one-ninth rows stack to the two-ninths height of
         // the number, name and source cells.
         layoutParams1.addRule(RelativeLayout.BELOW, R.id.gifLoading);
         this.netSpeedText.setLayoutParams(layoutParams1);
         RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D / 10.0D), this.screenHeight * 2 / 9);
         // Cells chain left to right: gif, number, name,
         // source, now/next.
         layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.gifLoading);
         this.channelNumberText.setLayoutParams(layoutParams2);
         RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D * 1.5D / 10.0D), this.screenHeight * 2 / 9);
         layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.tvnumber);
         this.channelNameText.setLayoutParams(layoutParams3);
         RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D / 10.0D), this.screenHeight * 2 / 9);
         layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.tvname);
         this.sourceNameText.setLayoutParams(layoutParams4);
         RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D * 5.5D / 10.0D), this.screenHeight / 9);
         layoutParams5.addRule(RelativeLayout.RIGHT_OF, R.id.sourcename);
         this.nowInfoText.setLayoutParams(layoutParams5);
         RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams((int)((double)this.screenWidth * 0.9D * 5.5D / 10.0D), this.screenHeight / 9);
         // The next line sits beside the source cell like the now line, one row lower.
         layoutParams6.addRule(RelativeLayout.RIGHT_OF, R.id.sourcename);
         layoutParams6.addRule(RelativeLayout.BELOW, R.id.nowinfo);
         this.nextInfoText.setLayoutParams(layoutParams6);
         this.applyTextSizes();
         // The EPG panel is created last, after every cell has its size.
         this.epgPanel = new EpgPanel(this.activity);
      }
   }

   public final void setChannelNumber(String number) {
      // Guarded because the views stay null when there was no activity when initViews ran.
      if(this.channelNumberText != null) {
         this.channelNumberText.setText(number);
      }

   }
   
   public final void loadEpg(String epgUrl, int id, int type, String channelName){
       // A null or empty URL only shows the NOEPG notice, and no task is started.
       if(epgUrl == null || "".equals(epgUrl)){
           this.showMessageRes(R.string.NOEPG);
       }else{
           new EpgListTask(this).execute(epgUrl, id, type, channelName);
       }
       
   }

   /**
    * Switches to a given source of the current group; position is the zero-based index within it.
    */
   public final void playItem(TvProgram program, int position) {
      // A null program or a single-source group shows a notice and leaves playback unchanged.
      if (program == null || this.listCount == 1) {
         this.showMessageRes(R.string.TVITEM_NOT_SELECTED);
         return;
      }

      this.currentIndex = position;

      String url = program.getUrl();
      String sourceName = (program.getKind() == 1 ? this.activity.getString(R.string.SELFDEFINE) : this.listFragment.getSourceName(program.getChannelId()));

      // With listCount 3 and position 1 the label ends "( 2/3 )"; with listCount 0 it ends "( 1/1
      // )".
      int total = this.listCount == 0 ? 1 : this.listCount;
      this.setSourceName(sourceName + "\n( " + (this.currentIndex + 1) + "/" + total + " )");
      this.showInfo(false);

      // The time is taken before openVideo and stored afterwards as lastSwitchTime, so a
      // loadProgram within 500 ms of it will not reopen the stream.
      long now = System.currentTimeMillis();
      this.player.openVideo(url, program.getMode());

      try {
         // currentItem holds a clone, not the list's object; if cloning fails, currentItem and the
         // fragment keep the previous item.
         currentItem = (TvProgram) program.clone();
         this.listFragment.setCurrentItem(currentItem);
      } catch (CloneNotSupportedException ex) {
         ex.printStackTrace();
      }

      this.lastSwitchTime = now;
   }
   
    /**
     * Plays an explicit URL and mode for a program; unlike loadProgram it has no 500 ms throttle
     * and leaves the source label unchanged.
     */
    public final void playProgram(TvProgram program, String url, int mode) {
          this.retryCount = 0;
          if (this.listCount == 0) {
              // The group is counted only when none has been counted yet, so repeated calls keep
              // the earlier count.
              this.listCount = this.listFragment.collectSameNameChannels(program, true);
          }
          currentItem = program;
          selectedItem = program;
          this.nowInfoText.setText("");
          this.nextInfoText.setText("");
          this.netSpeedText.setText("");
          this.lastRxBytes = TrafficStats.getTotalRxBytes();
          this.speedHandler.removeCallbacks(this.netSpeedUpdater);
          // Speed sampling restarts from a fresh baseline; removing the pending runnable first
          // keeps one sampler running.
          this.speedHandler.postDelayed(this.netSpeedUpdater, 2000L);
              this.player.openVideo(url, mode);
          // Cancelling the hide task keeps the info bar up until scheduleAutoHide is called again.
          this.autoHideHandler.removeCallbacks(this.autoHideTask);
          this.epgLayout.setVisibility(android.view.View.VISIBLE);
          this.channelNameText.setText(new StringBuilder(String.valueOf(DeviceUtils.getCurrentTime())).append("\n").append(selectedItem.getTitle()).toString());
          
      }

   /**
    * With play false it reloads the program by id and type from the database and keeps the passed
    * one only when none is found; with play true it first reorders the list through syncSelection
    * using the old selected and current items.
    */
   public final void loadProgram(TvProgram prog, boolean play) {
      if (prog != null) {
         if (play) {
            syncSelection();
         }

         // A new channel always starts at the first source of its group, with no replays counted.
         this.currentIndex = 0;
         this.retryCount = 0;
         TvProgram found = null;
         if (!play) {
            found = epgDatabase.loadProgram(prog.getId(), prog.getType());
         }

         if (found != null) {
            prog = found;
         }

         this.listCount = this.listFragment
               .collectSameNameChannels(prog, play);

         String sourceName = prog.getKind() == 1 ? this.activity.getString(R.string.SELFDEFINE) : this.listFragment.getSourceName(prog.getChannelId());

         this.epgUrl = prog.getEpgUrl();
         String url = prog.getUrl();
         String title = prog.getTitle();
         int mode = prog.getMode();
         this.retryCount = 0;
         int total = this.listCount == 0 ? 1 : this.listCount;
         this
               .setSourceName(sourceName + "\n( " + (this.currentIndex + 1) + "/" + total + " )");
         this.nowInfoText.setText("");
         this.nextInfoText.setText("");
         this.netSpeedText.setText("");
         this.lastRxBytes = TrafficStats.getTotalRxBytes();
         this.speedHandler.removeCallbacks(this.netSpeedUpdater);
         this.speedHandler.postDelayed(this.netSpeedUpdater, 2000L);
         long now = System.currentTimeMillis();
         // Opens the stream only if 500 ms have passed since the last switch; the labels still
         // update. Two calls 300 ms apart open one stream, and since lastSwitchTime starts at 0
         // the first call always opens.
         if (now - this.lastSwitchTime >= 500L) {
            this.player.openVideo(url, mode);
            this.lastSwitchTime = now;
         }

         // Without play the static items stay as they are; setProgram sets them itself before
         // calling with play false.
         if (play) {
            currentItem = prog;
            selectedItem = prog;
         }

         this.autoHideHandler.removeCallbacks(this.autoHideTask);
         this.epgLayout.setVisibility(android.view.View.VISIBLE);
         this.channelNameText.setText(new StringBuilder(String
               .valueOf(DeviceUtils.getCurrentTime())).append("\n").append(title)
               .toString());
      }
   }

   /**
    * Steps to the next or previous source of the same-name group, wrapping at both ends.
    */
   public final void switchSource(boolean next) {
      if(this.listCount == 1){
         this.showMessageRes(R.string.TVITEM_NOT_SELECTED);
      }else{
         if (next) {
            ++this.currentIndex;
         } else {
            --this.currentIndex;
         }

         // With listCount 3, stepping forward from index 2 gives 0 and stepping back from 0 gives
         // 2.
         if (this.currentIndex >= this.listCount) {
            this.currentIndex = 0;
         }

         if (this.currentIndex < 0) {
            this.currentIndex = this.listCount - 1;
         }

         TvProgram program = this.listFragment.getProgramAt(this.currentIndex);
         // When the fragment has no program at the new index, only currentIndex changes.
         if (program != null) {
            String url = program.getUrl();
            String sourceName = (
                  program.getKind() == 1 ? this.activity
                        .getString(org.braberix.R.string.SELFDEFINE)
                        : this.listFragment
                              .getSourceName(program.getChannelId()));
            int total = this.listCount == 0 ? 1 : this.listCount;
            this.setSourceName(sourceName + "\n( " + (this.currentIndex + 1)
                  + "/" + total + " )");
            this.showInfo(false);
            long now = System.currentTimeMillis();
            this.player.openVideo(url, program.getMode());
            try {
               currentItem = (TvProgram) program.clone();
               this.listFragment.setCurrentItem(currentItem);
            } catch (CloneNotSupportedException ex) {
               ex.printStackTrace();
            }

            this.lastSwitchTime = now;
         }
      }

   }

   public final void setPlayer(PlayerControl player) {
      this.player = player;
   }

   /**
    * Refreshes the info bar and starts a NowNextTask for epgUrl; it hides again after 4 s only
    * when autoHide is true.
    */
   public final void showInfo(boolean autoHide) {
      if (this.epgLayout != null && selectedItem != null) {
         String title = selectedItem.getTitle();
         if (title == null) {
            title = "";
         }

         this.channelNameText.setText(DeviceUtils.getCurrentTime() + "\n" + title);
         this.autoHideHandler.removeCallbacks(this.autoHideTask);
         this.lastRxBytes = TrafficStats.getTotalRxBytes();
         this.speedHandler.removeCallbacks(this.netSpeedUpdater);
         this.speedHandler.postDelayed(this.netSpeedUpdater, 2000L);
         if (this.epgLayout.getVisibility() == android.view.View.GONE) {
            this.epgLayout.setVisibility(View.VISIBLE);
         }

         this.nowInfoText.setText("");
         this.nextInfoText.setText("");
         // From Honeycomb on, the task goes to the thread pool so it need not wait behind other
         // AsyncTasks on the default serial executor.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new NowNextTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, epgUrl);
         } else {
            new NowNextTask(this).execute(epgUrl);
         }
         
         if(autoHide) {
            this.scheduleAutoHide();
         }
      }
   }

   /**
    * Returns true only when it hid a visible EPG list panel, false if the panel was already
    * hidden.
    */
   public final boolean hideEpgListIfVisible() {
      RelativeLayout epgListLayout = (RelativeLayout) this.activity.findViewById(R.id.egpListlayout);
      if (epgListLayout.getVisibility() == View.VISIBLE) {
         epgListLayout.setVisibility(View.GONE);
         return true;
      }
      return false;
   }

   public final void syncSelection() {
      // The list is reordered only when both items exist and both have URLs.
      if (this.listFragment != null && selectedItem != null && currentItem != null && selectedItem.getUrl() != null && currentItem.getUrl() != null) {
         this.listFragment.moveChannel(selectedItem, currentItem);
      }

   }

   final void scheduleAutoHide() {
      // Removing before posting keeps one pending hide, so each call restarts the 4 s countdown.
      this.autoHideHandler.removeCallbacks(this.autoHideTask);
      this.autoHideHandler.postDelayed(this.autoHideTask, 4000L);
   }

   /**
    * Since retryCount starts at 0, six calls replay currentItem. The seventh resets the count and
    * moves to the next source, or shows an error when the group has only one channel.
    */
   public final void retryPlay() {
      if (currentItem == null) {
         this.showMessageRes(R.string.TVITEM_NOT_SELECTED);
      } else if (this.retryCount > 5L) {
         this.retryCount = 0;
         if (this.listCount == 1) {
            this.showMessageRes(R.string.HAS_ERROR);
         } else {
            this.switchSource(true);
         }
      } else {
         ++this.retryCount;
         if (currentItem != null) {
            this.player.openVideo(currentItem.getUrl(), currentItem.getMode());
            // The fragment is told the replayed item so its selection follows playback.
            this.listFragment.setCurrentItem(currentItem);
         }

      }
   }

   public final void savePreferences() {
      // Nothing is written when currentItem is null, and INDEX and
      // POSITION are written only when a list fragment is set.
      SharedPreferences settings = this.activity.getSharedPreferences("sohuTV", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      if (currentItem != null) {
         editor.putInt("ID", currentItem.getId());
         editor.putInt("TYPE", currentItem.getType());
         editor.putInt("CHANNELID", currentItem.getChannelId());
         editor.putString("URL", currentItem.getUrl());
         editor.putString("TITLE", currentItem.getTitle());
         editor.putInt("MODE", currentItem.getMode());
         editor.putString("EPGURL", currentItem.getEpgUrl());
         if (this.listFragment != null) {
            editor.putInt("INDEX", MeleTVListFragment.getCurrentIndex());
            editor.putInt("POSITION", this.listFragment.getPosition());
         }

         // commit writes synchronously on the calling thread.
         editor.commit();
      }

   }

   public final void cycleAspect() {
      this.player.cycleAspect();
   }

   public final int getCurrentIndex() {
      return this.currentIndex;
   }

   public final void showVideo() {
      this.player.show();
   }

   /**
    * The button shows the action the next press performs: UNLOCK while locked, LOCK while
    * unlocked.
    */
   public final void toggleLock() {
      Button btn = (Button) this.activity.findViewById(R.id.btn_1);
      if (this.locked) {
         btn.setText(R.string.LOCK);
         this.locked = false;
      } else {
         btn.setText(R.string.UNLOCK);
         this.locked = true;
      }

   }

   public final boolean isLocked() {
      return this.locked;
   }

   public final void pausePlayback() {
      this.player.pause();
   }

   public final void resumePlayer() {
      this.player.resume();
   }

   public final void resetPlayback() {
      // The surface is refreshed only after the player has stopped.
      this.player.stop();
      this.player.refreshSurface();
   }

   public final void stopPlayer() {
      this.player.stop();
   }

   public final int getScaleMode() {
      return this.player.getScaleMode();
   }

   public final void resetRetryCount() {
      this.retryCount = 0;
   }

   public final void applyTextSizes() {
      // Two size sets: the larger one applies when MeleTVMainActivity.screenSize exceeds 6.0.
      if (MeleTVMainActivity.screenSize > 6.0D) {
         this.channelNumberText.setTextSize(45 * MeleTVMainActivity.textScale);
         this.channelNameText.setTextSize(30 * MeleTVMainActivity.textScale);
         this.nowInfoText.setTextSize(25 * MeleTVMainActivity.textScale);
         this.nextInfoText.setTextSize(25 * MeleTVMainActivity.textScale);
         this.netSpeedText.setTextSize(25 * MeleTVMainActivity.textScale);
         this.sourceNameText.setTextSize(25 * MeleTVMainActivity.textScale);
      } else {
         this.channelNumberText.setTextSize(30 * MeleTVMainActivity.textScale);
         this.channelNameText.setTextSize(22 * MeleTVMainActivity.textScale);
         this.nowInfoText.setTextSize(20 * MeleTVMainActivity.textScale);
         this.nextInfoText.setTextSize(20 * MeleTVMainActivity.textScale);
         this.netSpeedText.setTextSize(20 * MeleTVMainActivity.textScale);
         this.sourceNameText.setTextSize(20 * MeleTVMainActivity.textScale);
      }

   }

   public final void hideNumber() {
      this.channelNumberText.setVisibility(android.view.View.GONE);
      // The left padding, 0.45/10 of the width, is half of the 0.9/10 number cell, so hiding the
      // number shifts the bar's content by half a cell rather than a whole one.
      this.epgLayout.setPadding((int)((double)this.screenWidth * 0.45D / 10.0D), 0, 0, 0);
   }

   /**
    * Builds a channel number from remote digits, e.g. 1 then 2 gives 12. A leading 0 with nothing
    * typed switches to the next source instead. Digits accumulate only while the welcome layout
    * is visible. Each digit restarts a 2 second timer, after which WelcomeTimeoutTask tunes to the
    * number.
    */
   public final void appendDigit(int digit) {
      LinearLayout welcome;
      // Only a 0 typed as the first digit counts as the switch request; 10 or 20 still take their
      // 0 as a digit.
      if (channelNumber == 0 && channelInput == 0 && digit == 0) {
         this.switchSource(true);
      } else if (channelInput > 2000) {
         channelInput = 0;
         channelNumber = digit;
      } else {
         welcome = (LinearLayout) this.activity.findViewById(R.id.welcome);
         if (welcome != null && welcome.getVisibility() == android.view.View.GONE) {
            welcome.setVisibility(android.view.View.VISIBLE);
         }

         TextView welcomeText = (TextView) this.activity.findViewById(R.id.welcometext);
         // The digit display uses a fixed size of 100, not scaled by textScale.
         welcomeText.setTextSize(100.0F);
         // The text shows the number this digit would make before it is known to be stored.
         welcomeText.setText(Integer.toString(channelInput * 10 + digit));
         if (welcome != null && welcome.getVisibility() == android.view.View.VISIBLE) {
            channelInput = channelInput * 10 + digit;
            channelNumber = channelInput;
         }

         // Removing the pending task first makes the 2 s wait count from the latest digit.
         this.welcomeHandler.removeCallbacks(this.welcomeTimeoutTask);
         this.welcomeHandler.postDelayed(this.welcomeTimeoutTask, 2000L);
      }
   }

   /**
    * Builds a program from the same fields savePreferences writes, sets it as current and
    * selected, then loads it without play, so a database record with that id and type takes
    * precedence.
    */
   public final void setProgram(int id, String title, String url, int type, int channelId, int mode, String epgUrl) {
      TvProgram prog = new TvProgram();
      prog.setId(id);
      prog.setTitle(title);
      prog.setUrl(url);
      prog.setType(type);
      prog.setChannelId(channelId);
      prog.setMode(mode);
      prog.setEpgUrl(epgUrl);
      currentItem = prog;
      selectedItem = prog;
      this.loadProgram(prog, false);
   }

}
