/*
 * Shows a message with a single button. The factories store the message and an optional button
 * label as resource ids in the arguments. onCreateView inflates the layout, labels the button (0
 * means android OK) and wires its click, which runs the listener and then dismisses. Unlike
 * AlertDialog it keeps the style set by NoTitleDialogFragment.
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

public class MessageDialog extends NoTitleDialogFragment implements View.OnClickListener {

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_BUTTON = "key_button";

    /**
     * Never null, because setOnButtonClickListener replaces null with the fallback.
     */
    private View.OnClickListener mOnButtonClickListener = Utils.NULL_ON_CLICK_LISTENER;

    public static MessageDialog newInstance(int message) {
        return MessageDialog.newInstanceInternal(message, 0);
    }

    public static MessageDialog newInstance(int message, int button) {
        return MessageDialog.newInstanceInternal(message, button);
    }

    private static MessageDialog newInstanceInternal(int message, int button) {
        final MessageDialog messageDialog = new MessageDialog();
        final Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE, message);
        args.putInt(KEY_BUTTON, button);
        messageDialog.setArguments(args);
        return messageDialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final View view = inflater.inflate(R.layout.lib_dialog_message, root);

        final Button ok = ((Button) view.findViewById(R.id.lib_dialog_message_ok));
        // Label 0 falls back to OK; e.g. newInstance(msg) stores 0, so the button reads OK.
        ok.setText(getButtonResId() == 0 ? android.R.string.ok : getButtonResId());
        ok.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.lib_dialog_message_text)).setText(getMessageResId());
        return view;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the button registers this listener; any other id throws and the dialog stays open.
        if (id != R.id.lib_dialog_message_ok) {
            throw new IllegalArgumentException(String.valueOf(id));
        }
        mOnButtonClickListener.onClick(v);
        // Dismisses after the listener has run.
        this.dismiss();
    }

    private int getMessageResId() {
        return getArguments().getInt(KEY_MESSAGE);
    }
    
    private int getButtonResId() {
        return getArguments().getInt(KEY_BUTTON);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        // Not kept in the arguments, so it must be set again after the fragment is recreated.
        mOnButtonClickListener = (listener == null) ? Utils.NULL_ON_CLICK_LISTENER : listener;
    }
}
