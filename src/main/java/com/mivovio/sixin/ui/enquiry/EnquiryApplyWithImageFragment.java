/*
 * Abstract base for enquiry-apply forms: it puts a subclass-supplied header form above a grid of
 * selected images, and after a successful apply it routes the user on. onCreateView inflates the
 * shell, asks the subclass for the header through createHeaderView, then lets it bind its views
 * through findViews. onViewCreated attaches an initially empty image adapter. The camera button
 * and taps on grid items both open an activity with request code 100, and that result replaces the
 * adapter's list. A host activity that implements OnEnquiryAppliedListener is held only between
 * onAttach and onDetach.
 */
package com.mivovio.sixin.ui.enquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.enquiry.publish.ImageGridAdapter;
import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListActivity;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.pickimage.PreviewImageActivity;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.view.HeaderGridView;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;

public abstract class EnquiryApplyWithImageFragment extends EnquiryApplyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = LogUtils.makeLogTag(EnquiryApplyWithImageFragment.class);
    protected HeaderGridView mHeaderGridView;
    /**
     * Protected so subclasses can read the selected images when they build apply data; it is null
     * until onViewCreated runs.
     */
    protected ImageGridAdapter mAdapter;
    private ImageButton mCameraButton;
    private ThumbImageFetcher mThumbImageFetcher;
    protected TextView mivovioAgreement ;
    private CheckBox mCustomizedTradeCheckBox;
    private OnEnquiryAppliedListener mOnEnquiryAppliedListener;
    private TextView checkMoreDataDispute;


    public interface OnEnquiryAppliedListener {
        void onEnquiryApplied(int enquiryId);
    }

    protected abstract View createHeaderView(LayoutInflater inflater, HeaderGridView headerGridView);

    protected abstract void findViews(View v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetcher obtained here is closed again in onDestroy, so the two calls bracket its use
        // by this fragment.
        mThumbImageFetcher = ThumbImageFetcher.getInstance(getContext(), getFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThumbImageFetcher.closeCache();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The listener is optional: hosts that don't implement the interface simply get no
        // callback in onEnquiryApplied.
        if(activity instanceof OnEnquiryAppliedListener){
            mOnEnquiryAppliedListener = (OnEnquiryAppliedListener) activity;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mOnEnquiryAppliedListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enquiry_apply_functional_part, container, false);
        mHeaderGridView = (HeaderGridView) v.findViewById(R.id.gridView);
        View headerView = createHeaderView(inflater, mHeaderGridView);
        // The header becomes the first grid row(s), which is why onItemClick must subtract header
        // cells from the position.
        mHeaderGridView.addHeaderView(headerView);
        mCameraButton = (ImageButton) headerView.findViewById(R.id.button_camera);

        findViews(headerView);
        mivovioAgreement = (TextView) v.findViewById(R.id.mivovio_dispute_norm);
        mCustomizedTradeCheckBox = (CheckBox) v.findViewById(R.id.check_box_mivovio_dispute_norm);
        // Uses the same id as mivovioAgreement, so both fields hold one view. The listener set
        // further down replaces this toast listener, because a view keeps only one click listener.
        checkMoreDataDispute = (TextView) v.findViewById(R.id.mivovio_dispute_norm);
        checkMoreDataDispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeToast(((TextView) v).getText().toString());
            }
        });
        mCustomizedTradeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the box by the time this runs; rechecking it means
                // tapping can never leave it unchecked.
                mCustomizedTradeCheckBox.setChecked(true);
                makeToast("该协议必须选择!");
            }
        });
        mivovioAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivityTwo.start(getActivity(), "https://www.orders-help.example/help/detail/327.html?from=weixin", false, true);
            }
        });
        mCameraButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new ImageGridAdapter(getContext(), new ArrayList<ImageItem>(), mThumbImageFetcher);
        mHeaderGridView.setAdapter(mAdapter);
        mHeaderGridView.setOnItemClickListener(this);
    }

    protected boolean isCustomizedTrade() {
        return mCustomizedTradeCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        if(v == mCameraButton){
            pickImages();
        }
    }

    private void pickImages() {
        Intent intent = new Intent(getContext(), PickImageGridActivity.class);
        intent.putExtra("EXTRA_SELECTED_IMAGES", (ArrayList<ImageItem>) mAdapter.getImageItems());
        startActivityForResult(intent, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("EXTRA_SELECTED_IMAGES", (ArrayList<ImageItem>) mAdapter.getImageItems());
        // Grid positions count header cells, and each header fills a whole row of getNumColumns
        // cells. Example: one header, 3 columns, first image tapped at position 3 gives 3 - 1*3 =
        // 0.
        intent.putExtra("EXTRA_POSITION", position - mHeaderGridView.getHeaderViewCount() * mHeaderGridView.getNumColumns());
        startActivityForResult(intent, 100);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picker and preview share request code 100 and the same extra, so either result replaces
        // the whole selection. A cancelled result leaves the current images as they are.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            ArrayList<ImageItem> selectedImages = (ArrayList<ImageItem>)data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            mAdapter.swapData(selectedImages);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sets the fetcher's exit-early flag; onResume clears it and notifies the adapter
        // so the grid rebinds its items.
        mThumbImageFetcher.setExitTasksEarly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mThumbImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onEnquiryApplied(EnquiryApplyWorker.EnquiryApplyData applyData, EnquiryApply apply) {
        super.onEnquiryApplied(applyData, apply);

        // Clears the selected images once the apply has succeeded, so a later apply starts without
        // them.
        mAdapter.swapData(null);

        // Sources 1 and 3 navigate and return early, so the host listener is not notified for
        // them. Source 0 starts polling and opens the detail screen, then falls through to the
        // listener. Any other source only notifies the listener.
        if(getSource() == 1){
            Intent intent = new Intent(getContext(), EnquiryExpressActivity.class);
            intent.putExtra("extra_enquiry_id", apply.getEnquiryId());
            intent.putExtra("EXTRA_SOURCE", getSource());
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the
            // top and removes the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        }else if (getSource() == 3){
            Intent intent = new Intent(getContext(), ProcessingEnquiriesListActivity.class);
            intent.putExtra("EXTRA_ENQUIRY_ID", apply.getEnquiryId());
            intent.putExtra("EXTRA_APPLIED", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        }else if (getSource() == 0){
            int enquiryId = apply.getEnquiryId();
            // Builds the session id from the enquiry, the current user and the enquiry's member
            // id. That id is then passed to the detail screen opened below.
            SessionIdContract sessionIdContract = SessionIdContract.fromParts(6, enquiryId, getMainUserId(), applyData.getEnquiryMemberId());
            MessagePollingService2.start(getActivity());
            // 跳转到我的报价详情页
            MyAppliedEnquiryDetailActivity.start(enquiryId, "询价单详情", sessionIdContract.getSessionId(), getContext(), 2);
        }

        if(mOnEnquiryAppliedListener != null){
            mOnEnquiryAppliedListener.onEnquiryApplied(apply.getEnquiryId());
        }
    }
    private void getEnquiryById(int id){
        BaseStringRequest request = new BaseStringRequest(
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        
                    }
                }
        );
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
