package pl.prisafen.timelapse.util;

import android.widget.SeekBar;

/**
 * {@link SeekBar.OnSeekBarChangeListener} with empty methods, so a listener overrides only what it
 * needs.
 */
public class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
    /**
     * Empty on purpose: EncodeActivity overrides only this method.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
