/*
 * Offers a choice between picking an image and taking a photo, reports the choice to a
 * PickImageListener and then dismisses. The listener comes from newInstance. When that field is
 * empty, onCreateDialog takes the target fragment or else the activity. Taking a photo first needs
 * storage write permission, and the EasyPermissions annotation on takePhoto lets it run again once
 * request 100 is granted.
 */
package com.mivovio.sixin.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;

import app.fragment.BaseDialogFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class PickImageDialogFragment extends BaseDialogFragment {

    private static final String TAG = PickImageDialogFragment.class.getSimpleName();
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final int REQ_CODE_PERMISSION_STORAGE = 100;

    private PickImageListener mListener;

    public interface PickImageListener {
        void onPickImage();

        void onTakePhoto();
    }

    public static PickImageDialogFragment newInstance(Fragment target, PickImageListener listener, String title) {
        PickImageDialogFragment fragment = new PickImageDialogFragment();
        fragment.setTargetFragment(target, 0);
        // The listener lives only in a field, not in the arguments Bundle. After recreation it is
        // taken from the target fragment or activity when they implement PickImageListener.
        fragment.mListener = listener;

        Bundle extra = new Bundle();
        extra.putString(EXTRA_TITLE, title);
        fragment.setArguments(extra);

        return fragment;
    }

    /**
     * Without a target fragment, a recreated dialog can only fall back to the activity as its
     * listener.
     */
    public static PickImageDialogFragment newInstance(PickImageListener listener, String title) {
        PickImageDialogFragment fragment = new PickImageDialogFragment();
        fragment.mListener = listener;

        Bundle extra = new Bundle();
        extra.putString(EXTRA_TITLE, title);
        fragment.setArguments(extra);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Bundle args = getArguments();
        // Only fills an empty field, and prefers the target fragment over the activity when both
        // implement the interface.
        if (mListener == null && getTargetFragment() instanceof PickImageListener) {
            mListener = (PickImageListener) getTargetFragment();
        } else if (mListener == null && getActivity() instanceof PickImageListener) {
            mListener = (PickImageListener) getActivity();
        }
        // Both factory methods set the arguments Bundle, so args is non-null for any instance they
        // build.
        String title = args.getString(EXTRA_TITLE);
        builder.setTitle(title);
        View contentView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pick_image, null);
        ImageView button_take_photo = (ImageView) contentView.findViewById(R.id.image_view_take_photo);
        ImageView button_pick_image = (ImageView) contentView.findViewById(R.id.image_view_pick_image);
        button_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns false the dialog stays open; with the permission already
                // held, the photo path runs at once.
                if ((checkHasPermissionOrElseRequest(REQ_CODE_PERMISSION_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    PickImageDialogFragment.this.takePhoto();
                }
            }
        });
        button_pick_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPickImage();
                }
                // Dismisses even with no listener, so the tap never leaves the dialog open.
                dismiss();
            }
        });
        builder.setView(contentView);
        return builder.create();
    }

    /**
     * Shared by the direct click path and by EasyPermissions after request code 100 is granted.
     */
    @AfterPermissionGranted(REQ_CODE_PERMISSION_STORAGE)
    public void takePhoto(){
        if (mListener != null) {
            mListener.onTakePhoto();
        }
        dismiss();
    }
}
