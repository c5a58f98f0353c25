/*
 * Shows an alert offering a newer app version, built from the CheckUpdateResponse passed in
 * through newInstance's arguments bundle. onCreate reads the response back from those arguments,
 * so the fragment has to be created through newInstance. onAttach takes the hosting activity as
 * the DownloadUpdateListener, and the confirm button dismisses the dialog, then hands a file name
 * and download link to that listener.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.mivovio.sixin.R;
import com.mivovio.sixin.webclient.CheckUpdateResponse;

public class DownloadUpdateDialogFragmentSupport extends DialogFragment implements
        DialogInterface.OnClickListener {

    private static final String KEY_CHECK_UPDATE_RESPONSE = "KEY_CHECK_UPDATE_RESPONSE";

    private static final String TAG = DownloadUpdateDialogFragment.class.getSimpleName();

    private CheckUpdateResponse mResponse;

    private DownloadUpdateListener mListener;

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface DownloadUpdateListener {
        public void onDownloadUpdate(String fileName, String downloadLink);
    }

    /**
     * Storing the response in the arguments bundle rather than a field lets it survive the system
     * recreating the fragment.
     */
    public static DownloadUpdateDialogFragmentSupport newInstance(CheckUpdateResponse response) {
        DownloadUpdateDialogFragmentSupport fragment = new DownloadUpdateDialogFragmentSupport();

        Bundle args = new Bundle();
        args.putParcelable(KEY_CHECK_UPDATE_RESPONSE, response);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mResponse = args.getParcelable(KEY_CHECK_UPDATE_RESPONSE);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast failure is only logged
            // and mListener stays unassigned.
            mListener = (DownloadUpdateListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "activity " + activity + " must implement interface DownloadUpdateListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons route to this fragment's onClick; the title is formatted with the latest
        // version string.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.message_new_version_available, mResponse.getLatest()))
                .setMessage(mResponse.getUpdateMessage())
                .setPositiveButton(getActivity().getString(R.string.button_dialog_confirm_download),
                        this)
                .setNegativeButton(getActivity().getString(R.string.button_dialog_cancel), this)
                .create();

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dismiss();
            // The file name is derived from the latest version string, e.g. a latest of 2.1 gives
            // qianxun2.1.apk.
            mListener.onDownloadUpdate("qianxun" + mResponse.getLatest()
                    + ".apk", mResponse.getDownloadLink());
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        }
    }
}
