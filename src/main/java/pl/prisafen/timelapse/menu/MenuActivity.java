/*
 * Start screen where the user sets the capture interval, photo limit and picture resolution, then
 * starts a capture session or encodes the photos already taken. The resolution list is read from
 * the camera's supported picture sizes when the screen is created, sorted largest first and
 * narrowed to 16:9 sizes when any exist. onResume recounts the stored photos and enables encoding
 * only when there are some. Starting a new capture over existing photos first asks the user before
 * deleting them. A WakeUp is acquired in onCreate and released in onDestroy, so it spans the
 * activity's whole life.
 */
package pl.prisafen.timelapse.menu;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bugsense.trace.BugSenseHandler;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.prisafen.lib.activity.BaseActivity;
import pl.prisafen.lib.dialog.AlertDialog;
import pl.prisafen.lib.util.WakeUp;
import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.about.AboutActivity;
import pl.prisafen.timelapse.app.Config;
import pl.prisafen.timelapse.camera.CameraActivity;
import pl.prisafen.timelapse.encode.EncodeActivity;
import pl.prisafen.timelapse.util.SeekBarChangeAdapter;
import pl.prisafen.timelapse.util.Utils;
import pl.prisafen.timelapse.util.dialog.FailedToOpenCameraDialog;

import timber.log.Timber;

public class MenuActivity extends BaseActivity {

    /**
     * Bundle keys for the two seek bar positions and the selected spinner index.
     */
    private static final String KEY_INTERVAL = "key_interval";
    private static final String KEY_LIMIT = "key_limit";
    private static final String KEY_RESOLUTION = "key_resolution";

    @InjectView(R.id.menu_seekbar_interval)
    SeekBar mIntervalSeekBar;
    @InjectView(R.id.menu_seekbar_limit)
    SeekBar mPhotosLimitSeekBar;
    @InjectView(R.id.menu_spinner_resolution)
    Spinner mResolutionSpinner;
    @InjectView(R.id.menu_encode_button)
    View mEncodeButton;

    /**
     * Refreshed in each onResume; zero disables the encode button.
     */
    private int mNumberOfExistingPhotos;
    private String mTimeFormat;

    private WakeUp mWakeUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.inject(this);
        mWakeUp = new WakeUp(false);
        mWakeUp.acquire(this);

        mTimeFormat = getString(R.string.menu_time_format);
        final TextView intervalView = ButterKnife.findById(this, R.id.menu_interval);
        // Seek bar position 0 stands for an interval of 1, so both the label and the camera extra
        // add 1 to the position.
        intervalView.setText(String.format(mTimeFormat, mIntervalSeekBar.getProgress() + 1));
        mIntervalSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intervalView.setText(String.format(mTimeFormat, progress + 1));
            }
        });

        final TextView photoLimitView = ButterKnife.findById(this, R.id.menu_limit);
        // Limit position 0 means no limit and is shown as the off text. Any other position shows
        // the number itself.
        photoLimitView.setText(getString(R.string.menu_off));
        mPhotosLimitSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoLimitView.setText(
                        progress == 0 ? getString(R.string.menu_off) : Integer.toString(progress));
            }
        });

        // The spinner labels come from Resolution.toString, which ArrayAdapter uses to label each
        // item.
        ArrayAdapter<Resolution> adapter = new ArrayAdapter<Resolution>(this,
                android.R.layout.simple_spinner_item, getResolutions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mResolutionSpinner.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INTERVAL, mIntervalSeekBar.getProgress());
        outState.putInt(KEY_LIMIT, mPhotosLimitSeekBar.getProgress());
        outState.putInt(KEY_RESOLUTION, mResolutionSpinner.getSelectedItemPosition());
    }

    @Override
    protected void onRestoreInstanceState(@NotNull Bundle savedInstanceState) {
        // The platform calls this after onCreate has set the adapter, so restoring the spinner
        // position selects an item that already exists.
        super.onRestoreInstanceState(savedInstanceState);
        mIntervalSeekBar.setProgress(savedInstanceState.getInt(KEY_INTERVAL));
        mPhotosLimitSeekBar.setProgress(savedInstanceState.getInt(KEY_LIMIT));
        mResolutionSpinner.setSelection(savedInstanceState.getInt(KEY_RESOLUTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every return to the menu, so the encode button reflects photos captured or
        // deleted on other screens.
        mNumberOfExistingPhotos = Utils.getNumberOfPhotosInsideOutputDir(this);
        mEncodeButton.setEnabled(mNumberOfExistingPhotos != 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeUp.release(this);
    }

    /**
     * Opens the camera only to read its supported picture sizes, and releases it in finally
     * whether or not opening succeeded. Any failure shows the camera error dialog and returns a
     * single 1920x1080 entry, so the spinner still has an item.
     */
    private List<Resolution> getResolutions() {
        List<Resolution> resolutions = Lists.newLinkedList();

        Camera camera = null;
        Camera.Parameters parameters;
        try {
            camera = Camera.open();

            // Camera.open() gives null when there is no back-facing camera. The device's cameras
            // are then searched for a back-facing one, and failing that, camera 0 is used when at
            // least one camera exists.
            if (camera == null) {
                int cameraId = -1;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }

                if (cameraId == -1) {
                    cameraId = Math.min(Camera.getNumberOfCameras(), 1) - 1;
                }

                Camera.getCameraInfo(cameraId, cameraInfo);
                // The situation is logged and reported as an exception, but execution continues
                // and the chosen camera is still opened.
                String errorMessage = String.format("no back facing camera, using camera id: %s, facing: %s",
                        cameraId,
                        cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ?
                                "FACING_BACK" : "FACING_FRONT");
                Timber.e(errorMessage);
                BugSenseHandler.sendException(new IllegalStateException(errorMessage));
                camera = Camera.open(cameraId);
            }

            parameters = camera.getParameters();
        } catch (Exception e) {
            Timber.e("", e);
            BugSenseHandler.sendException(e);
            FailedToOpenCameraDialog.show(this);
            return Collections.singletonList(new Resolution(1920, 1080));
        } finally {
            if (camera != null) {
                camera.release();
            }
        }

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        resolutions = new ArrayList<Resolution>(sizes.size());
        List<Resolution> wideResolutions = new ArrayList<Resolution>(sizes.size());
        for (Camera.Size size : sizes) {
            resolutions.add(new Resolution(size.width, size.height));
        }

        // Sorts descending by megapixels (see Resolution.compareTo). Sorting happens before
        // filtering, so the 16:9 subset keeps the same order.
        Collections.sort(resolutions);

        // Keeps sizes within 0.01 of 16:9. For example, 1920x1080 gives 1.7778, a difference of 0,
        // and stays, while 1280x960 gives 1.3333 and is dropped. If no size qualifies, the full
        // sorted list is returned.
        float widescreen169 = 16f / 9f;
        for (Resolution resolution : resolutions) {
            float diff = widescreen169 - (float) resolution.mWidth / resolution.mHeight;
            if (Math.abs(diff) < 0.01f) {
                wideResolutions.add(resolution);
            }
        }
        if (!wideResolutions.isEmpty()) {
            resolutions = wideResolutions;
        }

        return resolutions;
    }

    /**
     * Deletes every file in the photos directory, not only those matching the photo name filter.
     * Failed deletions are ignored.
     */
    private void removeAllCapturedPhotos() {
        File dir = Config.getPhotosDir(this);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    @OnClick(R.id.menu_capture_button)
    void onCaptureClick() {
        // With old photos present, the user must confirm. On OK the photos are deleted before the
        // camera starts, so the new session begins in an empty directory. Cancel leaves both the
        // photos and the screen as they were.
        if (Utils.getNumberOfPhotosInsideOutputDir(this) > 0) {
            AlertDialog alertDialog = AlertDialog.newInstance(R.string.menu_create_dialog_message,
                    R.string.menu_create_dialog_ok, R.string.menu_create_dialog_cancel);
            alertDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAllCapturedPhotos();
                    startCameraActivity();
                }
            });
            alertDialog.show(getFragmentManager(), "remove-old-photos");
        } else {
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        // Passes the interval as position + 1, the limit as the raw position (0 means off), and
        // the selected Resolution as a Parcelable.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.EXTRA_PHOTO_INTERVAL_KEY,
                mIntervalSeekBar.getProgress() + 1);
        intent.putExtra(CameraActivity.EXTRA_PHOTOS_LIMIT_KEY, mPhotosLimitSeekBar.getProgress());
        intent.putExtra(CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY,
                (Resolution) mResolutionSpinner.getSelectedItem());
        startActivity(intent);
    }

    @OnClick(R.id.menu_encode_button)
    void onEncodeClick() {
        Intent intent = new Intent(this, EncodeActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NotNull MenuItem item) {
        boolean consumed;
        // Only the about item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                consumed = true;
                break;
            default:
                consumed = super.onMenuItemSelected(featureId, item);
                break;
        }
        return consumed;
    }

}
