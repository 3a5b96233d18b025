/*
 * Calls hideListLayout on the stored fragment each time it runs, holding no other state.
 */
package org.braberix.ui;

/**
 * Wraps hideListLayout in a Runnable so it can be posted or delayed on a Handler.
 */
final class HideListTask implements Runnable {
   final MeleTVListFragment fragment;

   HideListTask(MeleTVListFragment fragment) {
      this.fragment = fragment;
   }

   public final void run() {
      this.fragment.hideListLayout();
   }
}
