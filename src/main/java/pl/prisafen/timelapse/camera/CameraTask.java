package pl.prisafen.timelapse.camera;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Counts down to the next photo, one run a second: each run sends message 1 with the seconds left
 * and the photos captured; at 0 it also sends message 3 with the photo's number and the count so
 * far, and cancels itself, so the next start begins a full interval.
 */
public class CameraTask extends TimerTask {

    private final Handler mHandler;
    /**
     * Fixed for this task's life; a new count takes a new task.
     */
    private final int mPhotosCaptured;
    private int mSecondsToShot;

    public CameraTask(Handler handler, int photosCaptured, int secondsToShot) {
        mHandler = handler;
        mPhotosCaptured = photosCaptured;
        mSecondsToShot = secondsToShot;
    }

    @Override
    public void run() {
        // Message 1 goes out before message 3, so the zero countdown is posted before the photo
        // message.
        mHandler.obtainMessage(1, mSecondsToShot, mPhotosCaptured).sendToTarget();
        if (mSecondsToShot == 0) {
            mHandler.obtainMessage(3, mPhotosCaptured, mPhotosCaptured).sendToTarget();
            cancel();
        } else {
            mSecondsToShot--;
        }
    }
}
