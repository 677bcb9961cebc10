package pl.prisafen.timelapse.util;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread {@link Handler} over a {@link Handler.Callback} that drops every message while it
 * rejects them.
 */
public class RejectHandler extends Handler {

    /**
     * Volatile, so a change made on another thread is seen by the next dispatch.
     */
    private volatile boolean mRejectMessages;

    public RejectHandler(Handler.Callback callback) {
        super(callback);
    }

    public void setRejectMessages(boolean rejectMessages) {
        mRejectMessages = rejectMessages;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Rejected messages are dropped, not held, so lifting rejection delivers nothing from
        // before.
        if (!mRejectMessages) {
            super.dispatchMessage(msg);
        }
    }
}
