/*
 * Handles messages sent to EpgController.messageHandler. Code 3 carries a program id in arg1 and a
 * type in arg2; the program is loaded from the database and played through the controller instance
 * with a PLAY_SCHEDULE notice.
 */
package org.braberix.ui;

import android.os.Handler;
import android.os.Message;

import org.braberix.R;
import org.braberix.model.TvProgram;

final class EpgMessageHandler extends Handler {

    EpgMessageHandler() {}

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 3:
            TvProgram program = EpgController.epgDatabase
                    .loadProgram(message.arg1, message.arg2);
            // If the database has no such program, nothing is played or shown.
            if (program != null) {
                EpgController.instance
                        .loadProgram(program, false);
                EpgController.instance
                        .showMessageRes(R.string.PLAY_SCHEDULE);
            }
        default:
            return;
        }
    }
}
