/*
 * Binds CameraActivity's views from its inflated layout and wires their clicks. inject looks up
 * each required view by id, casts it and stores it in the activity's package-private field. For
 * the start/pause toggle, the stop button and the camera preview, it also attaches a listener that
 * calls back into the activity. The description string passed with each lookup names the field and
 * method being bound. reset sets the same five fields back to null.
 */
package pl.prisafen.timelapse.camera;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import pl.prisafen.timelapse.R;

public class CameraActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CameraActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.camera_start_pause_button, "field 'mStartPauseButton' and method 'onShotStartPauseClick'");
        // Each cast must match the view's real type in the layout, or injection fails with a
        // ClassCastException.
        target.mStartPauseButton = (ToggleButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        // A ToggleButton flips its checked state before its click listener runs,
                        // so the handler receives the new state through the cast view.
                        target.onShotStartPauseClick(
                                (ToggleButton) p0
                        );
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.camera_stop_button, "field 'mStopButton' and method 'onStopClick'");
        // The stop button is kept as a plain View because the activity only changes its
        // visibility.
        target.mStopButton = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onStopClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.camera_camera_preview, "field 'mCameraPreview' and method 'onCameraPreviewClick'");
        target.mCameraPreview = (CameraPreview) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onCameraPreviewClick();
                    }
                }
        );
        // The timer and counter views get no listener; the activity only writes text into them.
        view = finder.findRequiredView(source, R.id.camera_timer, "field 'mTimerView'");
        target.mTimerView = (TextView) view;
        view = finder.findRequiredView(source, R.id.camera_photos_counter, "field 'mPhotosCounterView'");
        target.mPhotosCounterView = (TextView) view;
    }

    public static void reset(
            CameraActivity target
    ) {
        target.mStartPauseButton = null;
        target.mStopButton = null;
        target.mCameraPreview = null;
        target.mTimerView = null;
        target.mPhotosCounterView = null;
    }
}
