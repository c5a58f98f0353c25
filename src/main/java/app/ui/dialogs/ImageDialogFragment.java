/*
 * Builds an AlertDialog titled from the EXTRA_TITLE argument whose custom layout holds two images,
 * one to take a photo and one to choose an existing photo. Each image gets a click listener that
 * holds this fragment, and the take-photo path reaches the caller through the listener field.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivovio.sixin.R;

import app.fragment.BaseDialogFragment;

/**
 * Dialog with two image buttons for picking a photo source.
 */
public class ImageDialogFragment extends BaseDialogFragment {
    public ImageDialogFragment() {
    }

    /**
     * Set by the caller before any click; ConfirmClickListener casts it to MivovioFragment, so it
     * must be one when the take-photo image is tapped.
     */
    public ImageDialogListener listener;

    public interface ImageDialogListener {
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // getArguments() must be non-null here, or this line throws NullPointerException.
        builder.setTitle(this.getArguments().getString("EXTRA_TITLE"));
        LayoutInflater inflater = this.requireActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_image, null);
        ImageView buttonConfirm = (ImageView) dialog.findViewById(R.id.btn_take_photo);
        ImageView buttonCancel = (ImageView) dialog.findViewById(R.id.btn_choose_photo);
        buttonConfirm.setOnClickListener(new ConfirmClickListener(this));
        buttonCancel.setOnClickListener(new ChoosePhotoClickListener(this));
        builder.setView(dialog);
        return builder.create();
    }
}
