package org.braberix.ui;

/**
 * Hides the system bars through the static field, so it holds no activity reference.
 */
final class TimerRunnable implements Runnable {  
	public final void run() { 
		MeleTVMainActivity.systemUiHider.hide();  
	}  
}
