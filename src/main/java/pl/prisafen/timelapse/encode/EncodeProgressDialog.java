/*
 * Non-cancellable dialog with a progress bar and a percent label, both set together by
 * setProgress.
 */
package pl.prisafen.timelapse.encode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.prisafen.lib.dialog.NoTitleDialogFragment;
import pl.prisafen.timelapse.R;

/**
 * Shows the encoding progress in percent; it can't be cancelled, so it stays until the encoding
 * task dismisses it.
 */
public class EncodeProgressDialog extends NoTitleDialogFragment {

    private ProgressBar mProgressBar;
    private TextView mProgressText;

    public EncodeProgressDialog() {
        // Set in the constructor so it applies from the first show: the back key and touches
        // outside don't dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_encode_progress, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.encode_progress_bar);
        mProgressText = (TextView) view.findViewById(R.id.encode_progress_text);
        // The views are only assigned here, so setProgress can be called only after onCreateView
        // has run.
        setProgress(0);
        return view;
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The value is given to the format string unchanged, so callers pass a percentage from 0
        // to 100.
        mProgressText.setText(getString(R.string.encode_progress_format, progress));
    }
}
