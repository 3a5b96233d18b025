/*
 * Moves the highlight in the program guide grid from the last selected row to the new one.
 * Highlighting scales the row to 1.2 where supported, makes textView1 bold italic and fades the
 * background view in; the reset does the reverse and hides the background. previousView is the
 * only state, and losing the selection leaves it and its styling untouched.
 */
package org.braberix.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import org.braberix.R;
import org.braberix.update.DeviceUtils;

/**
 * 节目单的选择监听器
 */
final class EpgGridSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Held from construction but never read here.
     */
    final MeleTVListFragment fragment;
    /**
     * Last highlighted row, kept so the next selection can undo its styling.
     */
    private View previousView;
    
    EpgGridSelectionListener(MeleTVListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
        // Resets the old row to scale 1.0 and normal text, and fades its background out over 1000
        // ms before hiding it.
        if (this.previousView != null) {
            if (DeviceUtils.isScaleSupported()) {
                previousView.setScaleX(1.0F);
                previousView.setScaleY(1.0F);
            }
            
            TextView tv = (TextView)previousView.findViewById(R.id.textView1);
            tv.setTypeface(null, Typeface.NORMAL); // 去掉粗体
            // The same variable now holds the row's background view, which is also cast to
            // TextView.
            tv = (TextView)previousView.findViewById(R.id.background);
            AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
            anim.setDuration(1000L);
            anim.setRepeatCount(0);
            tv.setAnimation(anim);
            anim.startNow();
            // Made GONE right after the fade-out is started on it; the highlight step below
            // follows the same order with VISIBLE.
            tv.setVisibility(View.GONE);
        }
        
        // The null check guards only the highlight; the old row has been reset either way.
        if (selectedView != null) {
            // Scales to 1.2 only where the device supports scaling. The reset above uses the same
            // check.
            if (DeviceUtils.isScaleSupported()) {
                selectedView.setScaleX(1.2F);
                selectedView.setScaleY(1.2F);
            }
            
            TextView tv = (TextView)selectedView.findViewById(R.id.textView1);
            tv.setTypeface(null, Typeface.BOLD_ITALIC);
            tv = (TextView)selectedView.findViewById(R.id.background);
            // The background fades in over 1000 ms and plays once.
            AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(1000L);
            anim.setRepeatCount(0);
            tv.setAnimation(anim);
            anim.startNow();
            tv.setVisibility(View.VISIBLE);
            // A null selection resets the old row but keeps it stored, so it is reset again next
            // time.
            previousView = selectedView;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parentView) {
        // No operation
    }
}
