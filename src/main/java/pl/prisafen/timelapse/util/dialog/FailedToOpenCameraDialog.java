/*
 * Shows a single-message dialog saying the camera couldn't be opened, added to the activity's
 * fragment manager under a fixed tag.
 */
package pl.prisafen.timelapse.util.dialog;

import android.app.Activity;

import pl.prisafen.lib.dialog.MessageDialog;
import pl.prisafen.timelapse.R;

public class FailedToOpenCameraDialog {

    private FailedToOpenCameraDialog() {}

    /**
     * Unlike OutOfSpaceDialog, it doesn't post to the main thread, so callers must already be on
     * it.
     */
    public static void show(Activity activity) {
        MessageDialog.newInstance(R.string.camera_failed_to_open)
                .show(activity.getFragmentManager(), "failed-to-open-camera");
    }
}
