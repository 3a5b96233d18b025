package org.braberix.ui;

/**
 * Wraps hideListLayout in a Runnable so it can be posted or delayed on a Handler.
 */
final class ListFragmentRefreshTask implements Runnable {
   final MeleTVListFragment fragment;

   ListFragmentRefreshTask(MeleTVListFragment fragment) {
      this.fragment = fragment;
   }

   public final void run() {
      this.fragment.hideListLayout();
   }
}
