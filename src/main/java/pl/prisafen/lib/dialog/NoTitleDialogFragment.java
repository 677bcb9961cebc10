/*
 * Dialog fragment base that applies no-title style and the library theme at construction;
 * subclasses may replace it later.
 */
package pl.prisafen.lib.dialog;

import android.app.DialogFragment;

import pl.prisafen.lib.R;

@SuppressWarnings("UnusedDeclaration")
public abstract class NoTitleDialogFragment extends DialogFragment {

    public NoTitleDialogFragment() {
       setStyle(DialogFragment.STYLE_NO_TITLE, R.style.lib_NoTitleDialogFragment);
    }
}
