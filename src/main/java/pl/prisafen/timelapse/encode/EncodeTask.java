/*
 * Runs the video encoding of captured photos on a background thread and reports its progress and
 * outcome to the progress dialog, or to a status-bar notification when that dialog is not visible.
 * doInBackground hands the photos directory to FrameRecorder, which calls onEncodeProgress after
 * each frame. That method publishes the percentage, and the platform delivers it to
 * onProgressUpdate on the main thread. mDialog.isVisible() is checked again on every update and at
 * the end, so one run can switch between dialog and notification as the dialog comes and goes.
 */
package pl.prisafen.timelapse.encode;

import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Pair;

import com.bugsense.trace.BugSenseHandler;

import org.jetbrains.annotations.NotNull;

import pl.prisafen.lib.dialog.MessageDialog;
import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.app.Config;
import pl.prisafen.timelapse.camera.CameraActivity;
import pl.prisafen.timelapse.menu.MenuActivity;
import pl.prisafen.timelapse.menu.Resolution;
import pl.prisafen.timelapse.result.ResultActivity;
import pl.prisafen.timelapse.util.Utils;

class EncodeTask extends AsyncTask<Void, Integer, Boolean> implements
        FrameRecorder.OnEncodeProgressListener {

    /**
     * One id for the progress, finished and failed notifications, so cancel and notify always
     * target the same status-bar entry and each posted notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 1;

    private final Context mContext;
    private final EncodeProgressDialog mDialog;
    private final Quality mQuality;
    private final int mFPS;
    private final FragmentManager mFragmentManager;
    private final NotificationManager mNotificationManager;

    /**
     * Takes the encode activity itself because the fragment manager for the error dialog comes
     * from it. The activity is also kept as the context for notifications and for starting the
     * result screen.
     */
    public EncodeTask(@NotNull EncodeActivity context,
                      @NotNull EncodeProgressDialog dialog,
                      @NotNull Quality quality, int fps) {
        mContext = context;
        mDialog = dialog;
        mQuality = quality;
        mFPS = fps;
        mFragmentManager = context.getFragmentManager();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        FrameRecorder encoder = new FrameRecorder();
        try {
            encoder.encode(Config.getPhotosDir(mContext), Config.OUTPUT_NAME, mFPS, mQuality, this);
        } catch (PhotosRemovedDuringEncodingException e) {
            return false;
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            BugSenseHandler.addCrashExtraData("extra-quality", String.valueOf(mQuality));
            BugSenseHandler.addCrashExtraData("extra-fps", String.valueOf(mFPS));
            BugSenseHandler.sendException(e);
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // While the dialog is shown the percentage goes to it, otherwise to the progress
        // notification, so progress stays visible after the user leaves the screen.
        if (mDialog.isVisible()) {
            mDialog.setProgress(values[0]);
        } else {
            showProgressNotification(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean encodedSuccessfully) {
        // With the dialog visible, the outcome is shown in place: success opens the result screen
        // and failure shows an error message dialog. Otherwise a finished or failed notification
        // replaces the progress one.
        if (mDialog.isVisible()) {
            mDialog.dismiss();
            if (encodedSuccessfully) {
                mContext.startActivity(new Intent(mContext, ResultActivity.class));
            } else {
                MessageDialog messageDialog = MessageDialog.newInstance(
                        R.string.encode_an_error_occurred_while_encoding);
                messageDialog.show(mFragmentManager, "error-while-encoding");
            }
        } else {
            if (encodedSuccessfully) {
                showFinalNotification();
            } else {
                showEncodingFailedNotification();
            }
        }
    }

    @Override
    public boolean onEncodeProgress(int progress) {
        publishProgress(progress);
        return isCancelled();
    }

    /**
     * Posts an ongoing notification that is not auto-cancelled, with a determinate bar out of 100.
     * For example, progress 43 fills the bar to 43 percent, and the content info string is
     * formatted with the same number.
     */
    void showProgressNotification(int progress) {
        Notification notification = new NotificationCompat.Builder(mContext)
                .setContentTitle(mContext.getString(R.string.notification_progress_content_title))
                .setContentText(mContext.getString(R.string.notification_progress_content_text))
                .setContentInfo(mContext.getString(R.string.notification_progress_content_info,
                        progress))
                .setTicker(mContext.getString(R.string.notification_progress_ticker))
                .setSmallIcon(R.drawable.ic_stat_notif_white)
                .setOngoing(true)
                .setAutoCancel(false)
                .setWhen(0)
                .setProgress(100, progress, false)
                .build();

        mNotificationManager.notify(
                NOTIFICATION_ID,
                notification);
    }

    void showFinalNotification() {
        // Cancelling first removes the ongoing progress entry. A dismissible notification that
        // opens the result screen is then posted under the same id.
        mNotificationManager.cancel(NOTIFICATION_ID);
        Intent notificationIntent = new Intent(mContext, ResultActivity.class);
        PendingIntent pendingIntent = getPendingIntent(notificationIntent);
        Notification notification = new NotificationCompat.Builder(mContext)
                .setContentTitle(mContext.getString(R.string.notification_finished_content_title))
                .setContentText(mContext.getString(R.string.notification_finished_content_text))
                .setTicker(mContext.getString(R.string.notification_finished_ticker))
                .setSmallIcon(R.drawable.ic_stat_notif_white)
                .setAutoCancel(true)
                .setOngoing(false)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();

        mNotificationManager.notify(
                NOTIFICATION_ID,
                notification);
    }

    /**
     * While any photos remain, tapping leads back to encoding. The intent passes the photo count
     * and one photo's size under the same keys the camera screen uses, so the encode screen starts
     * as it would after capturing. With no photos left, the tap returns to the menu instead.
     */
    void showEncodingFailedNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);

        Intent notificationIntent;
        int numberOfPhotos = Utils.getNumberOfPhotosInsideOutputDir(mContext);
        if (numberOfPhotos > 0) {
            notificationIntent = new Intent(mContext, EncodeActivity.class);
            notificationIntent.putExtra(CameraActivity.EXTRA_PHOTOS_CAPTURED_KEY, numberOfPhotos);
            Pair<Integer, Integer> photoSize = Utils.getAnyPhotoSizeInOutputDir(mContext);
            notificationIntent.putExtra(
                    CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY,
                    new Resolution(photoSize.first, photoSize.second));
        } else {
            notificationIntent = new Intent(mContext, MenuActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a menu already in the task instead of stacking a
            // new one on top of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        PendingIntent pendingIntent = getPendingIntent(notificationIntent);
        Notification notification = new NotificationCompat.Builder(mContext)
                .setContentTitle(mContext.getString(R.string.notification_error_content_title))
                .setContentText(mContext.getString(R.string.notification_error_content_text))
                .setTicker(mContext.getString(R.string.notification_error_ticker))
                .setSmallIcon(R.drawable.ic_stat_notif_white)
                .setAutoCancel(true)
                .setOngoing(false)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();

        mNotificationManager.notify(
                NOTIFICATION_ID,
                notification);
    }

    /**
     * Builds the tap action with the target's declared parent activities behind it, so Back from
     * the opened screen walks up through them. Request code 0 with FLAG_UPDATE_CURRENT makes the
     * finished and failed notifications share one pending intent, whose extras are replaced by the
     * latest ones.
     */
    private PendingIntent getPendingIntent(Intent notificationIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        return stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
