/*
 * Shows an alert dialog whose title, message and button labels are passed in the fragment's
 * argument Bundle, which one of the getInstance factories fills. onCreateDialog reads the labels
 * back and leaves out the message and any button whose text is empty. Pressing the positive button
 * calls the listener given to setOkClickListener, if there is one, and then dismisses the dialog.
 * The negative button only dismisses it.
 */
package com.fenbevik.shoppinglist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {

    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BUTTON_1 = "positive";
    private static final String EXTRA_BUTTON_2 = "negative";

    /**
     * No button keys are stored, so onCreateDialog falls back to the delete and cancel string
     * resources for the two labels.
     */
    public static MessageDialogFragment getInstance(String title, String message) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_TITLE, title);
        messageDialogFragment.setArguments(bundle);
        return messageDialogFragment;
    }

    /**
     * An empty label hides that button. A null label gets the default label instead, because
     * getString with a default treats a stored null like a missing key.
     */
    public static MessageDialogFragment getInstance(String title, String message,
                                                    String positiveButton, String negativeButton) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_BUTTON_1, positiveButton);
        bundle.putString(EXTRA_BUTTON_2, negativeButton);
        messageDialogFragment.setArguments(bundle);
        return messageDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Values used when there are no arguments: an empty title and message, and no buttons,
        // because both labels stay empty.
        String title = "", message = "", button1 = "", button2 = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString(EXTRA_MESSAGE, "");
            title = bundle.getString(EXTRA_TITLE, "");
            button1 = bundle.getString(EXTRA_BUTTON_1, getString(R.string.dialog_button_delete));
            button2 = bundle.getString(EXTRA_BUTTON_2, getString(R.string.dialog_button_cancel));
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        // Without this check an empty string would still add a blank message area to the dialog.
        if (!TextUtils.isEmpty(message)) {
            alertDialogBuilder.setMessage(message);
        }

        if (!TextUtils.isEmpty(button1)) {
            alertDialogBuilder.setPositiveButton(button1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener runs before dismiss, so it is called while the dialog
                            // is still attached.
                            if (which == AlertDialog.BUTTON_POSITIVE) {
                                if (okListener != null) {
                                    okListener.onClick(dialog, which);
                                }
                                dismiss();
                            }
                        }
                    });
        }

        if (!TextUtils.isEmpty(button2)) {
            alertDialogBuilder.setNegativeButton(button2,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == AlertDialog.BUTTON_NEGATIVE) {
                                dismiss();
                            }
                        }
                    });
        }

        return alertDialogBuilder.create();
    }

    /**
     * Kept only in this field and not in the arguments; null means the positive button just
     * dismisses.
     */
    private DialogInterface.OnClickListener okListener;

    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        this.okListener = listener;
    }

    public interface OkClickListener extends DialogInterface.OnClickListener {
    }
}
