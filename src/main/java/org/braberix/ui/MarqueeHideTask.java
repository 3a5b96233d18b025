package org.braberix.ui;

/**
 * MarqueeNotice posts this with a 3-second delay; running it hides the notice.
 */
final class MarqueeHideTask implements Runnable {

    final MarqueeNotice owner;

    MarqueeHideTask(MarqueeNotice owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.hide();
    }
}
