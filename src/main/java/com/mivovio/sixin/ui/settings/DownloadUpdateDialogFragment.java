/*
 * Shows an update prompt built from a CheckUpdateResponse and, when the user confirms, hands a
 * file name and the download link to the hosting activity. newInstance stores the response in the
 * fragment arguments, onCreate reads it back into mResponse, and onAttach casts the activity to
 * DownloadUpdateListener. onCreateDialog fills the title and message from the response, and
 * onClick turns the pressed button into either a callback or a plain dismissal.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.webclient.CheckUpdateResponse;

public class DownloadUpdateDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    private static final String TAG = DownloadUpdateDialogFragment.class.getSimpleName();

    private static final String KEY_CHECK_UPDATE_RESPONSE = "KEY_CHECK_UPDATE_RESPONSE";

    private CheckUpdateResponse mResponse;

    private DownloadUpdateListener mListener;

    /**
     * Keeping the response in the arguments bundle means it comes back when the framework
     * recreates the fragment, which is why onCreate reads it from there and not from a field set
     * here.
     */
    public static DownloadUpdateDialogFragment newInstance(CheckUpdateResponse response){
        DownloadUpdateDialogFragment fragment = new DownloadUpdateDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CHECK_UPDATE_RESPONSE, response);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so callers should
     * use newInstance to make sure the arguments are present.
     */
    public DownloadUpdateDialogFragment(){
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResponse = getArguments().getParcelable(KEY_CHECK_UPDATE_RESPONSE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // Precondition: the activity must implement DownloadUpdateListener; if the cast fails,
            // the error is only logged and mListener stays null.
            mListener = (DownloadUpdateListener) activity;
        }catch (ClassCastException e){
            Logg.e(TAG, "activity " + activity + " must implement interface " +
                    DownloadUpdateListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = getActivity();

        // Both buttons use this fragment as their listener, so onClick tells them apart by the
        // which value.
        final Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.message_new_version_available, mResponse.getLatest()))
                .setMessage(mResponse.getUpdateMessage())
                .setPositiveButton(getString(R.string.button_dialog_confirm_download), this)
                .setNegativeButton(getString(R.string.button_dialog_cancel), this)
                .create();

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE){
            dismiss();
            // The name is the app name, an underscore, the latest version and ".apk"; for an app
            // name A and a latest version 2.0 it becomes A_2.0.apk.
            String fileName = getResources().getString(R.string.app_name) + "_" + mResponse.getLatest() + ".apk";
            mListener.onDownloadUpdate(fileName, mResponse.getDownloadLink());

        }else if (which == DialogInterface.BUTTON_NEGATIVE){
            dismiss();
        }
    }

    public interface DownloadUpdateListener{
        void onDownloadUpdate(String fileName, String downloadLink);
    }
}
