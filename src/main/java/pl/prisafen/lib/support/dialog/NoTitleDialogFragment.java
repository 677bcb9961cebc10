/*
 * Dialog fragment base that drops the title bar and applies the library's dialog theme.
 */
package pl.prisafen.lib.support.dialog;

import android.support.v4.app.DialogFragment;

import pl.prisafen.lib.R;

public abstract class NoTitleDialogFragment extends DialogFragment {

    public NoTitleDialogFragment() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.lib_NoTitleDialogFragment);
    }
}
