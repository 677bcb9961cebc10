/*
 * Binds the menu screen's views into MenuActivity. inject looks up the interval and limit seek
 * bars, the resolution spinner and the encode button by id and stores them in its fields. It also
 * routes clicks on the encode and capture buttons to onEncodeClick and onCaptureClick.
 * findRequiredView fails with the quoted field or method description when an id is absent from the
 * layout. reset clears only the four fields; the capture button has no field, so its listener
 * stays.
 */
package pl.prisafen.timelapse.menu;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.ButterKnife;

import pl.prisafen.timelapse.R;

public class MenuActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final pl.prisafen.timelapse.menu.MenuActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.menu_seekbar_interval, "field 'mIntervalSeekBar'");
        target.mIntervalSeekBar = (SeekBar) view;
        view = finder.findRequiredView(source, R.id.menu_seekbar_limit, "field 'mPhotosLimitSeekBar'");
        target.mPhotosLimitSeekBar = (SeekBar) view;
        view = finder.findRequiredView(source, R.id.menu_spinner_resolution, "field 'mResolutionSpinner'");
        target.mResolutionSpinner = (Spinner) view;
        view = finder.findRequiredView(source, R.id.menu_encode_button, "field 'mEncodeButton' and method 'onEncodeClick'");
        target.mEncodeButton = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.onEncodeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.menu_capture_button, "method 'onCaptureClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View p0
            ) {
                target.onCaptureClick();
            }
        });
    }

    public static void reset(pl.prisafen.timelapse.menu.MenuActivity target) {
        target.mIntervalSeekBar = null;
        target.mPhotosLimitSeekBar = null;
        target.mResolutionSpinner = null;
        target.mEncodeButton = null;
    }
}
