/*
 * Shared shell for the apply forms. It inflates a frame holding an image grid, puts the subclass's
 * form in as the grid header and manages the list of chosen images. onCreateView calls the
 * subclass's createContentView and then, after adding the header, bindViews. The image adapter
 * exists only after onViewCreated, so subclasses must call createRequest after the view is
 * created. Picking and previewing images both use request code 100 and replace the adapter's list
 * with the returned selection. After a successful apply, resetForm routes by the EXTRA_SOURCE
 * argument, either to another screen or to the attached ApplyListener.
 */
package com.mivovio.sixin.ui.enquiry;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListActivity;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.pickimage.PreviewImageActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.view.HeaderGridView;

import app.imagepicker.ImageItem;
import zalmetia.EnquiryImageAdapter;
import app.support.SellerSession;

import java.util.ArrayList;

public abstract class EnquiryApplyBaseFragment extends BaseEnquiryFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    public ImageButton addImageButton;
    public HeaderGridView gridView;
    public EnquiryImageAdapter imageAdapter;
    public CheckBox agreeCheckBox;
    public TextView helpLink;

    /**
     * Set only when the host activity implements ApplyListener and cleared on detach, so it may be
     * null.
     */
    public ApplyListener listener;

    /**
     * Fallback used for int arguments that are absent.
     */
    public static final int DEFAULT_VALUE = 0;

    public abstract void bindViews(View view);

    public abstract View createContentView(LayoutInflater inflater, HeaderGridView gridView);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View parent = inflater.inflate(R.layout.fragment_enquiry_apply_frame, container, false);
        gridView = (HeaderGridView) parent.findViewById(R.id.image_grid);

        // The subclass layout is inflated against the grid but not attached to it. It must contain
        // add_image_button, which is looked up in it below.
        final View header = createContentView(inflater, gridView);

        gridView.addHeaderView(header);

        addImageButton = (ImageButton) header.findViewById(R.id.add_image_button);

        // This runs after the header is added, so subclasses can find their views in the header.
        bindViews(header);

        helpLink = (TextView) parent.findViewById(R.id.help_link);
        agreeCheckBox = (CheckBox) parent.findViewById(R.id.agree_box);

        // 报价协议
        ((TextView) parent.findViewById(R.id.help_link)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String toastStr = ((TextView) v).getText().toString();
                showToast(toastStr);
            }
        });

        // 选择报价协议
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // A click toggles the box, so setting it back to checked keeps the agreement
                // always checked, and a toast is shown instead.
                agreeCheckBox.setChecked(true);
                showToast("该协议必须选择!");
            }
        });

        helpLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                SimpleWebViewActivityTwo.start(getActivity(),
                        "https://www.orders.example/help/detail/327.html?from=weixin", false);
            }
        });

        addImageButton.setOnClickListener(this);

        return parent;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with an empty list. Subclasses read imageAdapter.items in
        // createRequest, so they depend on this having run.
        imageAdapter = new EnquiryImageAdapter((ContextWrapper) getContext(), new ArrayList<ImageItem>());
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public final void onClick(View v)
    {
        if (v == addImageButton)
        {
            Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            // The current selection is passed in so the picker can start from it. The result comes
            // back through onActivityResult with code 100.
            intent.putExtra("EXTRA_SELECTED_IMAGES", imageAdapter.items);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("EXTRA_SELECTED_IMAGES", imageAdapter.items);
        // Grid positions include header cells, and each header row takes numColumns positions.
        // With one header and 3 columns, tapping position 4 opens image index 1.
        intent.putExtra("EXTRA_POSITION", position
            - gridView.getHeaderViewCount() * gridView.getNumColumns());
        startActivityForResult(intent, 100);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Picker and preview share code 100. Either result replaces the adapter's items with the
        // returned list rather than merging into it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            ArrayList<ImageItem> selectedImages =
                (ArrayList<ImageItem>) data
                    .getSerializableExtra("EXTRA_SELECTED_IMAGES");
            imageAdapter.setItems(selectedImages);
        }
        else
        {
            // Any other request code, or a pick that was not RESULT_OK, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof ApplyListener)
        {
            listener = (ApplyListener) activity;
        }
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void resetForm(EnquiryApplyWorker.ApplyTask applyTask, EnquiryApply enquiryApply)
    {
        super.resetForm(applyTask, enquiryApply);
        imageAdapter.setItems(null);
        Intent toApplies = null;

        // Sources 1 and 3 build an intent, navigate and return. Source 0 opens the detail page
        // directly and then still notifies the listener, as does any other value.
        if (getArguments().getInt("EXTRA_SOURCE", 0) == 1)
        {
            toApplies = new Intent(getContext(), EnquiryExpressActivity.class);
            toApplies.putExtra("extra_enquiry_id", enquiryApply.getEnquiryId());
            toApplies.putExtra("EXTRA_SOURCE", getArguments().getInt("EXTRA_SOURCE", 0));

        }
        else if (getArguments().getInt("EXTRA_SOURCE", 0) == 3)
        {
            toApplies = new Intent(getContext(), ProcessingEnquiriesListActivity.class);
            toApplies.putExtra("EXTRA_ENQUIRY_ID", enquiryApply
                .getEnquiryId());
            toApplies.putExtra("EXTRA_APPLIED", true);

        }
        else if (getArguments().getInt("EXTRA_SOURCE", 0) == 0)
        {
            // open the detail page of the enquiry just applied to
            int enquiryId = enquiryApply.getEnquiryId();
            SellerSession sellerSession =
                SellerSession.create(6, enquiryId, userId,
                    applyTask.getMemberId());
            MessagePollingService2.startSync(getActivity(), false);
            MyAppliedEnquiryDetailActivity.start(enquiryId, 2, (ContextWrapper) getContext(),
                "询价单详情", (String) sellerSession.payload);
        }

        if (toApplies != null)
        {
            // CLEAR_TOP together with SINGLE_TOP reuses an instance of the target that is already
            // on the back stack and removes the activities above it, instead of stacking a new
            // copy.
            toApplies.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toApplies.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(toApplies);
            // Because of this return, the listener is not notified about applies that navigate
            // through an intent.
            return;
        }
        if (listener != null)
        {
            listener.onEnquiryApplied(enquiryApply.getEnquiryId());
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Refreshes the grid when the user returns from the picker or preview activities.
        imageAdapter.notifyDataSetChanged();
    }

    public interface ApplyListener
    {
        public void onEnquiryApplied(int enquiryId);
    }
}
