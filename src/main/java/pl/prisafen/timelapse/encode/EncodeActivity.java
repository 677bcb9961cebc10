/*
 * Reads the photo count and size from the starting intent, or from the saved photos when no size
 * was passed. It then fills a quality spinner with the movie sizes that fit within the photos and
 * sets up a frame rate bar. Tapping encode shows a progress dialog and starts an EncodeTask with
 * that dialog, the chosen quality and the frame rate.
 */
package pl.prisafen.timelapse.encode;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.prisafen.lib.activity.BaseActivity;
import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.camera.CameraActivity;
import pl.prisafen.timelapse.menu.Resolution;
import pl.prisafen.timelapse.util.SeekBarChangeAdapter;
import pl.prisafen.timelapse.util.Utils;

/**
 * Chooses the movie's quality and frame rate and encodes the captured photos into it.
 */
public class EncodeActivity extends BaseActivity {

    private Spinner mQualitySpinner;
    private SeekBar mFpsSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);

        // Defaults to 0 when the extra is missing.
        int photosCaptured = getIntent().getIntExtra(CameraActivity.EXTRA_PHOTOS_CAPTURED_KEY, 0);
        Resolution resolution =
                getIntent().getParcelableExtra(CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY);
        // Opened from the menu, the photos themselves tell the count and the size.
        if (resolution == null) {
            photosCaptured = Utils.getNumberOfPhotosInsideOutputDir(this);
            // The size comes from the header of the first photo in the output directory.
            Pair<Integer, Integer> photoSize = Utils.getAnyPhotoSizeInOutputDir(this);
            resolution = new Resolution(photoSize.first, photoSize.second);
        }

        ((TextView) findViewById(R.id.encode_photos)).setText(
                getString(R.string.encode_photos_format, photosCaptured));

        mQualitySpinner = (Spinner) findViewById(R.id.encode_spinner_quality);
        ArrayAdapter<Quality> adapter = new ArrayAdapter<Quality>(this,
                android.R.layout.simple_spinner_item, getQualities(resolution));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQualitySpinner.setAdapter(adapter);

        // The frame rate bar is zero-based like the menu's interval bar: fps is progress + 1.
        final TextView fpsView = (TextView) findViewById(R.id.encode_fps);
        mFpsSeekBar = (SeekBar) findViewById(R.id.encode_seekbar_fps);
        // The label is set once by hand because the listener only fires when the progress changes.
        fpsView.setText(getString(R.string.encode_fps_format, mFpsSeekBar.getProgress() + 1));
        mFpsSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fpsView.setText(getString(R.string.encode_fps_format, progress + 1));
            }
        });
    }

    /**
     * The qualities no larger than the photos, or the smallest one when none fits.
     */
    private static List<Quality> getQualities(Resolution resolution) {
        List<Quality> qualities = new ArrayList<Quality>();
        for (Quality quality : Quality.values()) {
            // Width and height are compared separately. Example: portrait photos of 1080x1920
            // reject FULL_HD and HD, whose widths of 1920 and 1280 exceed 1080, and keep only SD.
            if (quality.width <= resolution.mWidth && quality.height <= resolution.mHeight) {
                qualities.add(quality);
            }
        }
        if (qualities.isEmpty()) {
            // Example: 640x480 photos fit no quality, so SD is added anyway. The list is never
            // empty, and the spinner always has a selected item.
            qualities.add(Quality.SD);
        }
        return qualities;
    }

    public void onEncodeClick(View view) {
        EncodeProgressDialog dialog = new EncodeProgressDialog();
        dialog.show(getFragmentManager(), "encode-progress");
        // Adds the same +1 the label shows, so the task gets the frame rate the user saw.
        new EncodeTask(this, dialog, (Quality) mQualitySpinner.getSelectedItem(),
                mFpsSeekBar.getProgress() + 1).execute();
    }
}
