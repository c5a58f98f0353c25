/*
 * Shows an action sheet for one chat message and routes the chosen action back to the host
 * fragment. onAttach takes the target fragment as the MessageActionListener. onCreateDialog reads
 * the message position and flags from the arguments and hides options accordingly. It gives each
 * option a click listener that calls the matching callback with the position and then dismisses
 * the dialog.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;

import app.policy.Logger;

/**
 * Dialog listing the actions available for a chat message.
 */
public class MessageActionsDialog extends DialogFragment {
    /**
     * Log tag for the cast failure reported in onAttach.
     */
    public static final String TAG = MessageActionsDialog.class.getSimpleName();

    /**
     * Assigned in onAttach. It is left unassigned when the object obtained there does not implement
     * MessageActionListener.
     */
    public MessageActionListener listener;

    /**
     * Every method receives the message position taken from the extra_position argument.
     */
    public interface MessageActionListener {
        void onLongPressCopy(int msgPosition);
        void onForward(int msgPosition, boolean isImage);
        void onResend(int msgPosition);
        void onDelete(int msgPosition);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // Missing keys fall back to 0 and false; getArguments() itself must be non-null or this
        // throws.
        final int position = bundle.getInt("extra_position");
        boolean isSending = bundle.getBoolean("EXTRA_RESEND");
        boolean isNoCopy = bundle.getBoolean("EXTRA_IS_NO_COPY");
        boolean isNoForwarding = bundle.getBoolean("EXTRA_IS_NO_FORWARDING");

        Context context = this.getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message_actions_failed, null);
        TextView copyView = (TextView) view.findViewById(R.id.dialog_message_actions_delete);
        TextView deleteView = (TextView) view.findViewById(R.id.dialog_message_actions_resend);
        TextView resendView = (TextView) view.findViewById(R.id.dialog_message_actions_copy);
        final TextView forwardView = (TextView) view.findViewById(R.id.dialog_message_actions_forward);

        // Copy is only ever hidden, never forced visible, so when copying is allowed it keeps the
        // layout's own visibility.
        if (isNoCopy) {
            copyView.setVisibility(View.GONE);
        }

        // Forward visibility is set explicitly in both branches.
        if (isNoForwarding) {
            forwardView.setVisibility(View.GONE);
        } else {
            forwardView.setVisibility(View.VISIBLE);
        }

        copyView.setOnClickListener(new CopyClickListener(this, position));
        forwardView.setOnClickListener(new ForwardClickListener(this, position, isNoCopy));

        // Resend is wired only when EXTRA_RESEND is true; otherwise it is removed with GONE and
        // has no listener.
        if (isSending) {
            resendView.setOnClickListener(new ResendClickListener(this, position));
        } else {
            resendView.setVisibility(View.GONE);
        }

        // Delete depends on no flag and is always wired.
        deleteView.setOnClickListener(new DeleteClickListener(this, position));

        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A null target fragment casts without error, which leaves listener null instead of
            // reaching the catch.
            this.listener = (MessageActionListener) this.getTargetFragment();
        } catch (ClassCastException e) {
            Logger.error(TAG, "parent fragment: " + this.getParentFragment() + " must "
                    + "implement " + MessageActionListener.class.getSimpleName(), e);
        }
    }
}
