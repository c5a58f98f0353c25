/*
 * Shows a small dialog of message actions (copy, repeat, resend, delete) for one list position and
 * reports the chosen action to the fragment set as target. newInstance packs the position and
 * three flags into the arguments Bundle, and onCreateDialog reads them back to decide which
 * entries are visible. Each visible entry calls the matching ContextMenuListener method and then
 * dismisses the dialog. The listener is taken in onAttach, so the caller must set a target
 * fragment implementing ContextMenuListener before showing the dialog.
 */
package com.mivovio.sixin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.Logg;

public class FakeContextMenuFragment extends DialogFragment {

    private static final String TAG = FakeContextMenuFragment.class.getSimpleName();

    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_RESEND = "EXTRA_RESEND";
    private static final String EXTRA_IS_NO_COPY = "EXTRA_IS_NO_COPY";
    private static final String EXTRA_IS_NO_FORWARDING = "EXTRA_IS_NO_FORWARDING";
    public static final String EXTRA_ISREPEAT = "EXTRA_ISREPEAT";
    private static final String EXTRA_IS_IMAGE = "EXTRA_IS_IMAGE";
    /**
     * Set only in onAttach from the target fragment, and read by every click handler below.
     */
    private ContextMenuListener mContextMenuListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A null target casts without error and leaves the field null; a target of another
            // type throws ClassCastException, which is only logged.
            mContextMenuListener = (ContextMenuListener) getTargetFragment();
        } catch (ClassCastException e) {
            Logg.e(TAG, "parent fragment: " + getParentFragment() + " must implement " + ContextMenuListener.class.getSimpleName(), e);
        }
    }

    /**
     * hasForward is stored under the no-forwarding key, and passing true hides the repeat entry.
     * Example: newInstance(3, false, true, false) yields a menu with only repeat and delete, both
     * reporting position 3.
     */
    public static FakeContextMenuFragment newInstance(int position, boolean needResend,
                                                      boolean isNoCopy, boolean hasForward) {
        FakeContextMenuFragment fragment = new FakeContextMenuFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        args.putBoolean(EXTRA_RESEND, needResend);
        args.putBoolean(EXTRA_IS_NO_COPY, isNoCopy);
        args.putBoolean(EXTRA_IS_NO_FORWARDING, hasForward);
        fragment.setArguments(args);
        Logg.d("分享信息","position:"+ position+"\n"+"canResend:"+needResend+"\n"+"IsNoCopy:"+isNoCopy+"\n"+"HasForwarding:"+hasForward);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int position = getArguments().getInt(EXTRA_POSITION);
        final boolean canResend = getArguments().getBoolean(EXTRA_RESEND);
        final boolean isNoCopy = getArguments().getBoolean(EXTRA_IS_NO_COPY);
        final boolean hasForward = getArguments().getBoolean(EXTRA_IS_NO_FORWARDING);
        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_message_context_menu, null);
        TextView copy = (TextView) contentView.findViewById(R.id.text_view_copy);
        final TextView resend = (TextView) contentView.findViewById(R.id.text_view_resend);
        TextView delete = (TextView) contentView.findViewById(R.id.text_view_delete);
        final TextView repeat = (TextView) contentView.findViewById(R.id.text_view_repeat);
        // Copy is only ever hidden here, so when the flag is false its visibility comes from the
        // layout.
        if (isNoCopy) {
            copy.setVisibility(View.GONE);
        }
        // Repeat visibility is set in both branches, so the layout default never decides it.
        if (hasForward){
            repeat.setVisibility(View.GONE);
        }else {
            repeat.setVisibility(View.VISIBLE);
        }

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContextMenuListener.onCopy(position);
                dismiss();
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the no-copy flag through, so the listener's repeat handling can depend on
                // whether copying was offered.
                mContextMenuListener.onRepeat(position,isNoCopy);
                dismiss();
            }
        });
        // Resend gets a click handler only when allowed; otherwise the entry is removed from the
        // layout with GONE.
        if (canResend) {
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContextMenuListener.onResend(position);
                    dismiss();
                }
            });
        } else {
            resend.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContextMenuListener.onDelete(position);
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .create();
    }

    public interface ContextMenuListener {

        void onCopy(int position);

        void onResend(int position);

        void onDelete(int position);

        void onRepeat(int position,boolean isNoCopy);
    }
}
