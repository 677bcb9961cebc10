/*
 * Shows a confirmation dialog with a message and two buttons. The static factories store the
 * message, both button labels and the theme as resource ids in the fragment arguments, so they
 * survive recreation. A zero id selects a default: the library alert style, android OK or android
 * Cancel. A click runs that button's listener and then dismisses the dialog. Listeners live only
 * in fields, so a recreated instance starts with the fallback listeners until they are set again.
 */
package pl.prisafen.lib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.jetbrains.annotations.Nullable;

import pl.prisafen.lib.R;
import pl.prisafen.lib.util.Utils;

public class AlertDialog extends NoTitleDialogFragment implements View.OnClickListener {

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_POSITIVE_BUTTON = "key_positive_button";
    private static final String KEY_NEGATIVE_BUTTON = "key_negative_button";
    private static final String KEY_THEME = "key_theme";

    /**
     * Never null: the setters substitute Utils.NULL_ON_CLICK_LISTENER for null, so onClick calls
     * the listener without a check.
     */
    private View.OnClickListener mOnPositiveClickListener = Utils.NULL_ON_CLICK_LISTENER;
    private View.OnClickListener mOnNegativeClickListener = Utils.NULL_ON_CLICK_LISTENER;

    public static AlertDialog newInstance(int message) {
        return AlertDialog.newInstanceInternal(message, 0, 0, 0);
    }

    public static AlertDialog newInstanceWithTheme(int message, int theme) {
        return AlertDialog.newInstanceInternal(message, 0, 0, theme);
    }

    public static AlertDialog newInstance(int message, int positiveButtonLabel) {
        return AlertDialog.newInstanceInternal(message, positiveButtonLabel, 0, 0);
    }

    public static AlertDialog newInstanceWithTheme(int message, int positiveButtonLabel, int theme) {
        return AlertDialog.newInstanceInternal(message, positiveButtonLabel, 0, theme);
    }

    public static AlertDialog newInstance(int message, int positiveButtonLabel,
                                          int negativeButtonLabel) {
        return newInstanceInternal(message, positiveButtonLabel, negativeButtonLabel, 0);
    }

    public static AlertDialog newInstanceWithTheme(int message, int positiveButtonLabel,
                                                   int negativeButtonLabel, int theme) {
        return newInstanceInternal(message, positiveButtonLabel, negativeButtonLabel, theme);
    }

    /**
     * Every factory ends here, storing 0 for anything not given; newInstance(msg) stores 0, 0, 0,
     * so the dialog gets OK, Cancel and the library style.
     */
    private static AlertDialog newInstanceInternal(int message, int positiveButtonLabel,
                                          int negativeButtonLabel, int theme) {
        final AlertDialog messageDialog = new AlertDialog();
        final Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE, message);
        args.putInt(KEY_POSITIVE_BUTTON, positiveButtonLabel);
        args.putInt(KEY_NEGATIVE_BUTTON, negativeButtonLabel);
        args.putInt(KEY_THEME, theme);
        messageDialog.setArguments(args);
        return messageDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the dialog is built and replaces the style that the NoTitleDialogFragment
        // constructor set; theme 0 becomes lib_AlertDialog.
        int theme = getThemeResId();
        if (theme == 0) {
            theme = R.style.lib_AlertDialog;
        }

        setStyle(STYLE_NO_TITLE, theme);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating into this root attaches the layout and returns the root, so the lookups below
        // search the layout. The root's params give full width and wrapped height.
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final View view = inflater.inflate(R.layout.lib_alert_dialog, root);

        final Button positiveButton = (Button) view.findViewById(R.id.lib_alert_message_positive);
        // A positive label of 0 shows android OK.
        int positiveButtonResId = getPositiveResId();
        if (positiveButtonResId == 0) {
            positiveButtonResId = android.R.string.ok;
        }
        positiveButton.setText(positiveButtonResId);
        positiveButton.setOnClickListener(this);

        // The negative button is always shown; without a label it reads android Cancel.
        final Button negativeButton = (Button) view.findViewById(R.id.lib_alert_message_negative);
        int negativeButtonResId = getNegativeResId();
        if (negativeButtonResId == 0) {
            negativeButtonResId = android.R.string.cancel;
        }
        negativeButton.setText(negativeButtonResId);
        negativeButton.setOnClickListener(this);


        ((TextView) view.findViewById(R.id.lib_alert_message_text)).setText(getMessageResId());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener; any other id throws without dismissing.
        final int id = v.getId();
        if (id == R.id.lib_alert_message_positive) {
            mOnPositiveClickListener.onClick(v);
        } else if (id == R.id.lib_alert_message_negative) {
            mOnNegativeClickListener.onClick(v);
        } else {
            throw new IllegalArgumentException(String.valueOf(id));
        }
        // Dismissal comes after the listener, so the listener runs while the dialog is still
        // showing.
        this.dismiss();
    }

    private int getMessageResId() {
        // Requires arguments from a factory; an instance built with new has none, and this call
        // would fail.
        return getArguments().getInt(KEY_MESSAGE);
    }

    private int getPositiveResId() {
        return getArguments().getInt(KEY_POSITIVE_BUTTON);
    }

    private int getNegativeResId() {
        return getArguments().getInt(KEY_NEGATIVE_BUTTON);
    }

    private int getThemeResId() {
        return getArguments().getInt(KEY_THEME);
    }

    /**
     * Passing null restores the fallback listener rather than storing null.
     */
    public void setOnPositiveClickListener(View.OnClickListener listener) {
        mOnPositiveClickListener = (listener == null) ? Utils.NULL_ON_CLICK_LISTENER : listener;
    }

    @SuppressWarnings("unused")
    public void setOnNegativeClickListener(View.OnClickListener listener) {
        mOnNegativeClickListener = (listener == null) ? Utils.NULL_ON_CLICK_LISTENER : listener;
    }
}
