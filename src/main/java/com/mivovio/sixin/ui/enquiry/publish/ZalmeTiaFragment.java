/*
 * Holds the enquiry form: a header grid whose header has the name, quantity and description inputs
 * and an add-picture button, with picked images below. The mode is chosen in onAttach. If the host
 * implements SelectedImagesListener, onCreateView launches the picker at once, the inputs and
 * image row are hidden, and the button is resized. Otherwise it is a plain form that the host
 * checks through validateForm. Picker and preview share request code 100, and onActivityResult
 * passes the returned list to the listener, if any, and to the adapter.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.fragment.BaseFragment;
import app.imagepicker.ImageItem;
import theme.ThemeHelper;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.pickimage.PreviewImageActivity;
import com.mivovio.sixin.view.HeaderGridView;

import zalmetia.EnquiryImageAdapter;

import java.util.ArrayList;

public class ZalmeTiaFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {
    public HeaderGridView imageGrid;
    public EnquiryImageAdapter imageAdapter;
    public EditText productNameInput;
    public EditText quantityInput;
    public EditText descriptionInput;
    public ImageButton pickImageButton;
    public LinearLayout imagesContainer;
    /**
     * Set only in onAttach when the host implements the interface, and cleared in onDetach. Null
     * means plain form mode.
     */
    public SelectedImagesListener listener;

    @Override
    public void onClick(View v) {
        if (v == pickImageButton) {
            final Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            intent.putExtra("EXTRA_SELECTED_IMAGES", imageAdapter.items);
            // Sends the current images so the picker starts from them. The result arrives in
            // onActivityResult under code 100.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("EXTRA_SELECTED_IMAGES", imageAdapter.items);
        // Grid positions count header cells, and each header takes one full row of getNumColumns
        // cells. With 3 columns and one header, position 5 becomes image index 2.
        int header = imageGrid.getHeaderViewCount();
        intent.putExtra("EXTRA_POSITION", position - imageGrid.getNumColumns() * header );
        startActivityForResult(intent, 100);
    }

    public interface SelectedImagesListener {
        void onSelectedImagesChanged(ArrayList<ImageItem> images);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView, so the listener is known here. In listener mode the
        // picker launches on every view creation.
        if( listener != null){
            final Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            final boolean phoneUpImages = true;
            intent.putExtra("PhoneUpImages", phoneUpImages);
            startActivityForResult(intent, 100);
        }
        return inflater.inflate(R.layout.fragment_quick_enquiry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ThemeHelper.applyTheme(getActivity());

        imageGrid = (HeaderGridView) view.findViewById(R.id.imageGrid);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.header_quick_enquiry, imageGrid, false);
        imageGrid.addHeaderView(rootView);

        // The add button lives in the header view, so it is looked up there rather than in the
        // fragment's own layout.
        pickImageButton = (ImageButton) rootView.findViewById(R.id.addPictureIcon);

        if (listener != null) {
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Density is truncated to int before scaling, so 1.5 gives a 75 px square button and
            // 3.0 gives 225 px.
            int screenDensity = (int) dm.density;

            int i = 75 * screenDensity;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i, i);
            lp.gravity = Gravity.CENTER;
            pickImageButton.setLayoutParams(lp);
        }

        pickImageButton.setOnClickListener(this);
        imagesContainer = (LinearLayout) rootView.findViewById(R.id.imagesContainer);

        // Created with null items; ZalmeTiaActivity sends imageAdapter.items on as the
        // selected images.
        imageAdapter = new EnquiryImageAdapter((ContextWrapper) getContext(), null);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);

        productNameInput = (EditText) rootView.findViewById(R.id.productNameInput);
        quantityInput = (EditText) rootView.findViewById(R.id.productPriceInput);
        descriptionInput = (EditText) rootView.findViewById(R.id.productDescInput);

        setStyledHint(quantityInput, getString(R.string.enquiry_quantity_hint));
        setStyledHint(productNameInput, getString(R.string.enquiry_product_name_hint));
        setStyledHint(descriptionInput, getString(R.string.enquiry_description_hint));
        if (listener != null) {
            imagesContainer.setVisibility(View.GONE);
            productNameInput.setVisibility(View.GONE);
            quantityInput.setVisibility(View.GONE);
            descriptionInput.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the whole hint at 15, and the true flag marks that size as dip rather than pixels.
     */
    public static void setStyledHint(EditText textView, String hint) {
        SpannableString ss = new SpannableString(hint);
        float size = 15.0f;
        ss.setSpan(new AbsoluteSizeSpan((int) size, true), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setHint(new SpannedString(ss));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid each time the fragment returns to the foreground.
        imageAdapter.notifyDataSetChanged();
    }

    public String validateForm() {
        String errorMessage = null;
        boolean valid = true;
        // Any one of the three left empty fails the form, and the returned message does not say
        // which one.
        if (TextUtils.isEmpty(productNameInput.getText()) ||
                TextUtils.isEmpty(quantityInput.getText()) ||
                TextUtils.isEmpty(descriptionInput.getText())) {
            valid = false;
            errorMessage = getString(R.string.enquiry_fill_in_all_info);
        }

        return (valid ? null : errorMessage);
    }

    @Override
    public void onDetach() {
        // runs the base callback and drops the listener
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result goes to the listener and then into the adapter. The
                    // early return skips the base handler.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>)
                            data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
                    if( listener != null){
                     listener.onSelectedImagesChanged(images);
                    }
                    imageAdapter.setItems(images);
                    return;
                } else if(resultCode == Activity.RESULT_CANCELED){
                    boolean isDeleteUp = false;
                    if (data != null) {
                        isDeleteUp =  data.getBooleanExtra("PhoneUpImages", false);
                        if(isDeleteUp && listener != null){
                            requireActivity().finish();
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof SelectedImagesListener) {
            this.listener = (SelectedImagesListener) activity;
        }
    }
}
