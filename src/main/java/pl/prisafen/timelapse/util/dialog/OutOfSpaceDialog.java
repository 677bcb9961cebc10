package pl.prisafen.timelapse.util.dialog;

import android.app.Activity;

import pl.prisafen.lib.dialog.MessageDialog;
import pl.prisafen.timelapse.R;

public class OutOfSpaceDialog {

    private OutOfSpaceDialog() {}

    /**
     * May be called from any thread; the dialog is shown on the main thread.
     */
    public static void show(final Activity activity) {
        // runOnUiThread runs at once on the main thread and posts from any other thread.
        activity.runOnUiThread(() -> MessageDialog.newInstance(R.string.camera_out_of_space)
                .show(activity.getFragmentManager(), "out-of-space"));
    }
}
