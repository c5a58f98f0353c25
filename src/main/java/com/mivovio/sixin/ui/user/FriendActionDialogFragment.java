/*
 * Shows a small dialog offering delete and blacklist for the User stored in its arguments, and
 * reports the tapped option to an OnFriendActionListener. The listener is resolved in onAttach,
 * with the parent fragment overriding the host context when both qualify, and cleared in onDetach.
 * Every tap dismisses the dialog.
 */
package com.mivovio.sixin.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

public class FriendActionDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String EXTRA_FRIEND = "EXTRA_FRIEND";

    private OnFriendActionListener onFriendActionListener;

    /**
     * Keeping the friend in arguments rather than a field preserves it when the framework
     * recreates the fragment.
     */
    public static FriendActionDialogFragment newInstance(User friend) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FRIEND, friend);

        FriendActionDialogFragment fragment = new FriendActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFriendActionListener) {
            onFriendActionListener = (OnFriendActionListener) context;
        }

        // Checked after the context, so a parent fragment that implements the interface wins over
        // the activity; AllFriendsFragment qualifies because it shows this dialog through its
        // child manager.
        if (getParentFragment() instanceof OnFriendActionListener) {
            onFriendActionListener = (OnFriendActionListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFriendActionListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_friend_action_dialog, null, false);

        contentView.findViewById(R.id.text_view_delete_friend).setOnClickListener(this);
        contentView.findViewById(R.id.text_view_blacklist).setOnClickListener(this);

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(contentView)
                .create();

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Taps with no listener or no friend still dismiss; the callback runs before dismiss, so
        // the listener can show its confirmation dialog first.
        if (onFriendActionListener != null) {
            User friend = getFriend();
            if (friend != null) {
                if (v.getId() == R.id.text_view_delete_friend) {
                    onFriendActionListener.onClickDeleteFriend(friend);
                } else if (v.getId() == R.id.text_view_blacklist) {
                    onFriendActionListener.onClickBlacklistFriend(friend);
                }
            }
        }

        dismiss();
    }

    /**
     * Returns null when there are no arguments or no friend under the key.
     */
    private User getFriend() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getParcelable(EXTRA_FRIEND);
        }

        return null;
    }

    public interface OnFriendActionListener {
        void onClickDeleteFriend(User friend);
        void onClickBlacklistFriend(User friend);
    }
}
