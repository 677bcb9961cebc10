/*
 * Runs the time-lapse capture screen. It shows a camera preview, counts down between shots, takes
 * photos until the user stops or a limit is reached, writes each frame to the photos directory,
 * and then hands off to EncodeActivity. On start, a CameraTask built from the handler, the photo
 * count and the countdown is scheduled on a Timer every second. The handler's callback refreshes
 * the bottom bar (message 1) or takes a photo (message 3). Capture settings and progress come from
 * the intent extras or the saved state and are saved back. onPause clears pending work and stops
 * the camera, and onResume restarts them.
 */
package pl.prisafen.timelapse.camera;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import pl.prisafen.lib.activity.BaseActivity;
import pl.prisafen.lib.util.Versions;
import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.app.Config;
import pl.prisafen.timelapse.encode.EncodeActivity;
import pl.prisafen.timelapse.menu.Resolution;
import pl.prisafen.timelapse.util.RejectHandler;
import pl.prisafen.timelapse.util.dialog.FailedToOpenCameraDialog;
import pl.prisafen.timelapse.util.dialog.OutOfSpaceDialog;

import timber.log.Timber;

public class CameraActivity extends BaseActivity {
    public static final String EXTRA_PHOTO_RESOLUTION_KEY = "photo_resolution";
    public static final String EXTRA_PHOTO_INTERVAL_KEY = "photo_interval";
    public static final String EXTRA_PHOTOS_LIMIT_KEY = "photos_limit";
    public static final String EXTRA_PHOTOS_CAPTURED_KEY = "photos_captured";
    public static final String EXTRA_SECONDS_TO_SHOT_KEY = "seconds_to_shot";

    @InjectView(R.id.camera_start_pause_button) ToggleButton mStartPauseButton;
    @InjectView(R.id.camera_stop_button) View mStopButton;
    @InjectView(R.id.camera_camera_preview) CameraPreview mCameraPreview;
    @InjectView(R.id.camera_timer) TextView mTimerView;
    @InjectView(R.id.camera_photos_counter) TextView mPhotosCounterView;

    private Resolution mPhotoResolution;
    private int mInterval;
    /**
     * 0 means no limit: the counter then uses the unlimited format, and the incremented count,
     * which is always at least 1, never equals 0.
     */
    private int mPhotosLimit;
    private int mPhotosCaptured;
    /**
     * Seconds left in the current countdown, which survives pause and rotation; 0 means the next
     * start uses the full interval.
     */
    private int mSecondsToShot;
    private Timer mTimer;
    /**
     * The task currently scheduled on mTimer; clearCameraTask cancels it before any new one is
     * scheduled.
     */
    private TimerTask mCameraTask;

    /**
     * startCapturing converts this to 1000 ms for the timer period.
     */
    private static final int REFRESH_PERIOD_SECONDS = 1;

    private String mTimerFormat;
    private String mPhotosCounterFormat;
    private String mPhotosCounterUnlimitedFormat;
    /**
     * Set to reject messages from onPause until the end of onResume.
     */
    private RejectHandler mHandler;

    /**
     * For message 1, arg1 carries the seconds left and arg2 the photo count; for message 3, arg1
     * carries the photo number. Any other code throws, and returning true marks the message
     * handled.
     */
    private Handler.Callback mCallback = msg -> {
        switch (msg.what) {
        case 1: // refresh the timer and the photos counter
            refreshBottomBarState(msg.arg1, msg.arg2);
            break;
        case 3: // take the next photo
            takePhoto(msg.arg1);
            break;
        default:
            throw new IllegalArgumentException(msg.toString());
        }
        return true;
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        ButterKnife.inject(this);

        mTimerFormat = getString(R.string.camera_timer_format);
        mPhotosCounterFormat = getString(R.string.camera_photos_counter_format);
        mPhotosCounterUnlimitedFormat = getString(R.string.camera_photos_counter_unlimited_format);

        // Saved state wins over the intent, so a recreated screen keeps its count and countdown
        // instead of restarting from the launch values.
        final Bundle extras = savedInstanceState == null
                ? getIntent().getExtras()
                : savedInstanceState;

        // Defaults: a 1-second interval, a limit of 0 (unlimited) and 0 photos. mInterval must be
        // read first, because it is the default for the seconds to shot.
        mInterval = extras.getInt(EXTRA_PHOTO_INTERVAL_KEY, 1);
        mPhotoResolution = extras.getParcelable(EXTRA_PHOTO_RESOLUTION_KEY);
        mPhotosLimit = extras.getInt(EXTRA_PHOTOS_LIMIT_KEY, 0);
        mPhotosCaptured = extras.getInt(EXTRA_PHOTOS_CAPTURED_KEY, 0);
        mSecondsToShot = extras.getInt(EXTRA_SECONDS_TO_SHOT_KEY, mInterval);

        mTimer = new Timer();
        mHandler = new RejectHandler(mCallback);
    }

    /**
     * These five keys must match the ones onCreate reads back.
     */
    @Override protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_PHOTO_RESOLUTION_KEY, mPhotoResolution);
        outState.putInt(EXTRA_PHOTO_INTERVAL_KEY, mInterval);
        outState.putInt(EXTRA_PHOTOS_LIMIT_KEY, mPhotosLimit);
        outState.putInt(EXTRA_PHOTOS_CAPTURED_KEY, mPhotosCaptured);
        outState.putInt(EXTRA_SECONDS_TO_SHOT_KEY, mSecondsToShot);
    }

    @Override protected void onResume() {
        super.onResume();

        // The camera is reopened on every resume at the chosen resolution; if it fails, a dialog
        // is shown, but the bar is still refreshed.
        boolean cameraStartedSuccessfully = mCameraPreview.startCamera(mPhotoResolution);
        if (!cameraStartedSuccessfully) {
            FailedToOpenCameraDialog.show(this);
        }

        refreshBottomBarState(mSecondsToShot, mPhotosCaptured);
        syncCameraButtonsState();
        mHandler.setRejectMessages(false);
    }

    @Override protected void onPause() {
        super.onPause();

        // Rejection goes on first, then the task and queued messages are cleared. The toggle is
        // unchecked, so capture stays paused when the screen comes back; the countdown is kept in
        // mSecondsToShot.
        mHandler.setRejectMessages(true);
        clearCameraTask();
        syncCameraButtonsState();
        mCameraPreview.stopCamera();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // The timer's thread would otherwise outlive this screen.
        mTimer.cancel();
    }

    /**
     * The volume keys control zoom: up zooms out and down zooms in. Returning true consumes the
     * key, so the media volume is left unchanged.
     */
    @Override public boolean onKeyDown(
            int keyCode, @NotNull KeyEvent event) {
        boolean result;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            mCameraPreview.decrementZoom();
            result = true;
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            mCameraPreview.incrementZoom();
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * cancel stops future runs of the task, and purge drops cancelled tasks from the timer's
     * queue. Removing with a null token deletes every pending message, so a refresh or shot that
     * is already queued never runs.
     */
    private void clearCameraTask() {
        if (mCameraTask != null) {
            mCameraTask.cancel();
        }
        mTimer.purge();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * setChecked does not fire the click listener, so this repeats the pause branch of
     * onShotStartPauseClick: the stop button is hidden only while no photo exists.
     */
    private void syncCameraButtonsState() {
        if (mStartPauseButton.isChecked()) {
            mStartPauseButton.setChecked(false);
            if (mPhotosCaptured == 0) {
                mStopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checked means start and unchecked means pause. Pausing leaves mSecondsToShot alone, so the
     * countdown resumes where it stopped.
     */
    @OnClick(R.id.camera_start_pause_button) void onShotStartPauseClick(ToggleButton sender) {
        if (sender.isChecked()) {
            mStopButton.setVisibility(View.VISIBLE);
            startCapturing();
        } else {
            clearCameraTask();
            if (mPhotosCaptured == 0) {
                mStopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the preview focuses only while capture is paused.
     */
    @OnClick(R.id.camera_camera_preview) void onCameraPreviewClick() {
        if (!mStartPauseButton.isChecked()) {
            mCameraPreview.autoFocus();
        }
    }

    /**
     * With no photos the screen simply closes; otherwise the resolution and the count are passed
     * on for encoding.
     */
    @OnClick(R.id.camera_stop_button) void onStopClick() {
        clearCameraTask();
        finish();
        if (mPhotosCaptured > 0) {
            Intent intent = new Intent(this, EncodeActivity.class);
            intent.putExtra(EXTRA_PHOTO_RESOLUTION_KEY, mPhotoResolution);
            intent.putExtra(EXTRA_PHOTOS_CAPTURED_KEY, mPhotosCaptured);
            startActivity(intent);
        }
    }

    /**
     * Clearing first keeps only one task running. A countdown of 0 is reset to the interval: with
     * a 10-second interval, 0 becomes 10, while a pause at 4 resumes at 4. The task starts without
     * delay and repeats every 1000 ms.
     */
    private void startCapturing() {
        clearCameraTask();
        mSecondsToShot = mSecondsToShot == 0 ? mInterval : mSecondsToShot;
        mTimer.schedule(mCameraTask = new CameraTask(mHandler, mPhotosCaptured, mSecondsToShot),
                0, TimeUnit.MILLISECONDS.convert(REFRESH_PERIOD_SECONDS, TimeUnit.SECONDS));
    }

    /**
     * Storing the seconds here is what lets a pause or a saved state keep the countdown. With a
     * limit of 100, the counter formats the count and 100; with a limit of 0, it shows the count
     * alone.
     */
    private void refreshBottomBarState(int secondsToShot, int photosCaptured) {
        mSecondsToShot = secondsToShot;
        mPhotosCounterView.setText(mPhotosLimit == 0
                ? String.format(mPhotosCounterUnlimitedFormat, photosCaptured)
                : String.format(mPhotosCounterFormat, photosCaptured, mPhotosLimit));
        mTimerView.setText(String.format(mTimerFormat, secondsToShot));
    }

    private void hideStartPauseButton() {
        mStartPauseButton.setVisibility(View.GONE);
    }

    /**
     * Runs when the camera delivers a picture. If the previous save succeeded, this frame is
     * written in the background and counted at once; a failed write takes the count back later and
     * clears the flag, so the next picture lands in the else branch and stops capture.
     */
    private void onPhotoTaken(byte[] data, final int number) {
        if (mLastPhotoSavedSuccessfully) {
            // The write happens off the UI thread; number names the file, so 12 becomes
            // timelapse-00012.png in the photos directory.
            new AsyncTask<Void, Void, Boolean>() {
                @Override protected Boolean doInBackground(Void... params) {
                    final File photosDir = Config.getPhotosDir(CameraActivity.this);
                    final File photoFile = new File(photosDir,
                            String.format(Config.FILE_NAME_PATTERN, number));
                    Timber.i(photoFile.getPath());
                    try {
                        // The results of mkdirs and createNewFile are ignored; if either fails,
                        // the FileOutputStream constructor throws an IOException, which the catch
                        // below handles.
                        if (!photosDir.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            photosDir.mkdirs();
                        }
                        if (!photoFile.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            photoFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(photoFile);
                        // The stream is closed in finally, so the file is released even when the
                        // write throws.
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // Every write failure is treated as out of space: it is reported with the
                        // count, the path and the free megabytes, the dialog is shown, and false
                        // is returned.
                        BugSenseHandler.addCrashExtraData("extra-photos-captured",
                                String.valueOf(mPhotosCaptured));
                        BugSenseHandler.addCrashExtraData("extra-photo-path",
                                photoFile.getPath());
                        BugSenseHandler.addCrashExtraData("extra-available-space",
                                String.valueOf(getMegabytesAvailable(photosDir)));
                        BugSenseHandler.sendException(e);
                        OutOfSpaceDialog.show(CameraActivity.this);
                        return false;
                    }
                    return true;
                }

                @Override protected void onPostExecute(Boolean savedSuccessfully) {
                    super.onPostExecute(savedSuccessfully);

                    // Runs on the UI thread; the flag decides how the next picture is handled.
                    mLastPhotoSavedSuccessfully = savedSuccessfully;
                    if (!mLastPhotoSavedSuccessfully) {
                        // The count was raised as soon as the save started, so a failed save
                        // undoes that increment here.
                        mPhotosCaptured--;
                    }
                }
            }.execute();
            // Reaching the limit hides Start so no further capture can begin and shows the last
            // photo, as no task follows; otherwise the next countdown is rescheduled while
            // capturing.
            if (++mPhotosCaptured == mPhotosLimit) {
                hideStartPauseButton();
                refreshBottomBarState(0, mPhotosCaptured);
            } else if (mStartPauseButton.isChecked()){
                startCapturing();
            }
        } else {
            // The earlier failure stops capture: the task is cleared, the stop button is hidden if
            // nothing was saved, and the toggle is unchecked.
            clearCameraTask();
            if (mPhotosCaptured == 0) {
                mStopButton.setVisibility(View.GONE);
            }
            mStartPauseButton.setChecked(false);
            // The photo just taken is discarded uncounted (the failed one was already taken back),
            // and the countdown is reset to 0 so the next start uses the full interval.
            refreshBottomBarState(0, mPhotosCaptured);
            // The flag is reset, so the next start saves frames again.
            mLastPhotoSavedSuccessfully = true;
        }
    }

    /**
     * Starts as true, so the first picture is saved.
     */
    private boolean mLastPhotoSavedSuccessfully = true;

    private void takePhoto(final int number) {
        Timber.i("CameraActivity.takePhoto");
        mCameraPreview.takePicture((data, camera) -> {
            // The camera stops its preview after taking a picture, so the preview is restarted
            // before the frame is handled.
            camera.startPreview();
            onPhotoTaken(data, number);
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static float getMegabytesAvailable(final File file) {
        final StatFs stat = new StatFs(file.getPath());
        final long bytesAvailable;
        if (Versions.isJellyBeanMR2()) {
            bytesAvailable = stat.getAvailableBytes();
        } else {
            // Before JELLY_BEAN_MR2 block size times free blocks; the long cast prevents int
            // overflow on large volumes.
            bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        }
        // 1048576 bytes per megabyte
        return bytesAvailable / 1048576f;
    }
}
