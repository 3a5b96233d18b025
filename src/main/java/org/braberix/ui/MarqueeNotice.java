/*
 * Shows short yellow notices in a MarqueeText view and hides them again after 3 seconds. The
 * constructor registers the object as the shared instance and reads context, text scale and screen
 * size from MeleTVMainActivity, so that activity must be set up first. Each show method makes the
 * view visible, sets colour and text size, sets the text and then restarts the timer. The timer
 * posts a MarqueeHideTask that calls hide() back on this object.
 */
package org.braberix.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;

import org.braberix.R;

public final class MarqueeNotice {
    /**
     * Set by the constructor and returned by getInstance(), so it stays null until a notice has
     * been built.
     */
    static MarqueeNotice instance = null;
    private MarqueeText marquee = null;
    private Context context = null;
    private float textScale = 1.0F;
    /**
     * A no-argument Handler is tied to the Looper of the constructing thread, so the hide task
     * later runs on that same thread.
     */
    private Handler handler = new Handler();
    private Runnable hideTask = new MarqueeHideTask(this);

    MarqueeNotice(MarqueeText marqueeText) {
        instance = this;
        this.marquee = marqueeText;
        this.context = MeleTVMainActivity.instance;
        this.textScale = MeleTVMainActivity.textScale;
        this.marquee.setTextColor(Color.YELLOW);

        // A positive textScale multiplies the base size; for example, 1.5 on a screen over 6.0
        // gives 30 × 1.5 = 45. Zero or a negative value falls back to the plain 30 or 20.
        if(this.textScale > 0.0F) {
            if(MeleTVMainActivity.screenSize > 6.0) {
                this.marquee.setTextSize(30.0F * this.textScale);

            } else {
                this.marquee.setTextSize(20.0F * this.textScale);
            }

        } else if(MeleTVMainActivity.screenSize > 6.0) {
            this.marquee.setTextSize(30.0F);

        } else {
            this.marquee.setTextSize(20.0F);
        }
    }

    public static MarqueeNotice getInstance() {
        return instance;
    }

    // hides the notice after 3 seconds
    private void restartHideTimer() {
        if(this.marquee != null) {
            // Removing any pending task first leaves only one hide queued, so each new notice gets
            // a full 3 seconds from its own call.
            this.handler.removeCallbacks(this.hideTask);
            this.handler.postDelayed(this.hideTask, 3000L);
        }
    }

    public final void showNotice(String marquee_text) {
        // Null text, or an unset view or context, drops the call silently: nothing is shown and no
        // timer starts.
        if(instance != null && this.marquee != null && this.context != null && marquee_text != null) {
            this.marquee.setVisibility(View.VISIBLE);
            this.marquee.setTextColor(Color.YELLOW);

            if(this.textScale > 0.0F) {
                if(MeleTVMainActivity.screenSize > 6.0) {
                    this.marquee.setTextSize(30.0F * this.textScale);

                } else {
                    this.marquee.setTextSize(20.0F * this.textScale);
                }

            } else if(MeleTVMainActivity.screenSize > 6.0) {
                this.marquee.setTextSize(30.0F);

            } else {
                this.marquee.setTextSize(20.0F);
            }

            this.marquee.setText(marquee_text);
            this.restartHideTimer();
        }
    }

    public final void showStyledNotice(SpannableStringBuilder marquee_styledtext) {
        if(instance != null && this.marquee != null && this.context != null && marquee_styledtext != null) {
            this.marquee.setVisibility(View.VISIBLE);
            this.marquee.setTextColor(Color.YELLOW);

            // Unlike the other show methods, this one ignores textScale and always uses the base
            // size of 30 or 20.
            if(MeleTVMainActivity.screenSize > 6.0) {
                this.marquee.setTextSize(30.0F);

            } else {
                this.marquee.setTextSize(20.0F);
            }

            this.marquee.setText(marquee_styledtext);
            this.restartHideTimer();
        }
    }

    public final void showModeNotice(int mode) {
        if(instance != null && this.marquee != null && this.context != null) {
            this.marquee.setVisibility(View.VISIBLE);
            String marquee_text = null;

            // Modes 0 to 6 pick a resource string. Any other value leaves marquee_text null.
            switch(mode) {
                case 1: {
                    marquee_text = this.context.getResources().getString(R.string.NOTICE_SURFACE_4_3);

                    break;
                }
                case 2: {
                    marquee_text = this.context.getResources().getString(R.string.NOTICE_SURFACE_FIT_HORIZONTAL);

                    break;
                }
                case 3: {
                    marquee_text = this.context.getResources().getString(R.string.NOTICE_SURFACE_FILL);

                    break;
                }
                case 4: {
                    marquee_text = this.context.getResources().getString(R.string.CAN_NOT_USE_SOFTDECODER);
                    break;
                }
                case 5: {
                    marquee_text = this.context.getResources().getString(R.string.CURRENT_DECODER_IS_SD);
                    break;
                }
                case 6: {
                    marquee_text = this.context.getResources().getString(R.string.CURRENT_DECODER_IS_HD);
                    break;
                }
                case 0: {
                    marquee_text = this.context.getResources().getString(R.string.NOTICE_SURFACE_ORIGINAL);
                }
            }

            // Colour is set only when a string was found. Even with null text, the view stays
            // visible, setText gets null and the hide timer still restarts.
            if(marquee_text != null) {
                this.marquee.setTextColor(Color.YELLOW);
            }

            if(this.textScale > 0.0F) {
                if(MeleTVMainActivity.screenSize > 6.0) {
                    this.marquee.setTextSize(30.0F * this.textScale);

                } else {
                    this.marquee.setTextSize(20.0F * this.textScale);
                }

            } else if(MeleTVMainActivity.screenSize > 6.0) {
                this.marquee.setTextSize(30.0F);

            } else {
                this.marquee.setTextSize(20.0F);
            }

            this.marquee.setText(marquee_text);
            this.restartHideTimer();
        }
    }

    /**
     * Only changes visibility and does not cancel a pending hide task, so a later task simply sets
     * GONE again.
     */
    public final void hide() {
        if(this.marquee != null) {
            this.marquee.setVisibility(View.GONE);
        }
    }
}
