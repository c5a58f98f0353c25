/*
 * Builds the form for a seller quoting one total price on an enquiry, on top of the image-picking
 * base fragment. Arguments set by the factory methods are read in onCreate, and hasDeposit there
 * decides which customization row findViews shows. The submitted price is validated in
 * checkUserInput. When getEnquiryApplyData is called, it snapshots the selected image paths, while
 * its getApplyUrl reads the price, description and customization flag only when it is invoked. The
 * two checkboxes feed back through onCheckedChanged: one gates the submit button, the other sets
 * customizedTrade.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.view.CountLimitedInputBox;
import com.mivovio.sixin.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

public class EnquiryApplyByTotalQuoteFragment extends EnquiryApplyWithImageFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "ApplyByTotalQuote";

    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";

    private int mEnquiryId;
    private int mMemberId;
    /**
     * Only the values 0, 1 and 2 are acted on: 1 and 2 pick which checkbox row is visible in
     * findViews, and 0 forces the customized flag to false in the apply URL.
     */
    private int hasDeposit = 0;
    //hasDeposit 为 0 时不提交 customizedTrade
    private boolean customizedTrade = true;



    private CheckBox customCheckBox;
    private CheckBox customCheckBox_no_YDYB;
    private LinearLayout checkCustomLayout_no_YDYB;
    private LinearLayout checkCustomLayout;
    private TextView link_cutom;
    private TextView link_cutom_only;
    private TextView link_deposit;
    private EditText mPriceEditText;
    private CountLimitedInputBox mInputBox;
    private EditText mDescriptionEditText;

    /**
     * Leaves EXTRA_HAS_DEPOSIT and EXTRA_IS_ENQUIRY unset, so onCreate reads hasDeposit as 0 and
     * uMengOnEvent sees isEnquiry as false.
     */
    static EnquiryApplyByTotalQuoteFragment newInstance(int enquiryId, int memberId, int source){
        EnquiryApplyByTotalQuoteFragment fragment = new EnquiryApplyByTotalQuoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        bundle.putInt("EXTRA_MEMBER_ID", memberId);
        bundle.putInt("EXTRA_SOURCE", source);
        fragment.setArguments(bundle);

        return fragment;
    }

    static EnquiryApplyByTotalQuoteFragment newInstance(int enquiryId, int memberId, int source, boolean isEnquiry,int hasDeposit) {
        EnquiryApplyByTotalQuoteFragment fragment = new EnquiryApplyByTotalQuoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        bundle.putInt("EXTRA_MEMBER_ID", memberId);
        bundle.putInt("EXTRA_SOURCE", source);
        bundle.putInt("EXTRA_HAS_DEPOSIT",hasDeposit);
        bundle.putBoolean("EXTRA_IS_ENQUIRY", isEnquiry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void uMengOnEvent() {
        super.uMengOnEvent();
        // Defaults to false, so the extra analytics event fires only for instances built with the
        // five-argument factory and isEnquiry true.
        boolean isEnquiry = getArguments().getBoolean("EXTRA_IS_ENQUIRY", false);
        if (isEnquiry) {
            MobclickAgent.onEvent(getActivity(), "ENQUIRY_APPLY_CLICK_SEND_APPLY_BUTTON");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mEnquiryId = args.getInt(EXTRA_ENQUIRY_ID, 0);
        mMemberId = args.getInt("EXTRA_MEMBER_ID", 0);
        // This must run before findViews, which reads hasDeposit to choose row visibility;
        // onCreate precedes view creation in the fragment lifecycle.
        hasDeposit = args.getInt("EXTRA_HAS_DEPOSIT",0);

    }

    @Override
    protected int getQuoted() {
        return 1;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, HeaderGridView headerGridView){
        // attachToRoot is false because the base fragment adds the returned view itself through
        // addHeaderView.
        return inflater.inflate(R.layout.enquiry_total_quote_form_with_camera, headerGridView, false);
    }

    @Override
    protected EnquiryApplyWorker.EnquiryApplyData getEnquiryApplyData() {
        EnquiryApplyWorker.EnquiryApplyData data = new EnquiryApplyWorker.EnquiryApplyData() {
            @Override
            public String getApplyUrl() {
                // Price, description and customization flag are read each time this method runs,
                // not when the data object is built, so they reflect the fields at submission
                // time.
                List<String> keys = getImageKeys();
                // new BigDecimal throws on any text that checkUserInput would reject as a bad
                // price. Example: hasDeposit 0 sends false whatever the checkbox says, while
                // hasDeposit 2 sends customizedTrade, which starts as true.
                return SixinApi.buildApplyByTotalQuote(
                        mEnquiryId,
                        new BigDecimal(mPriceEditText.getText().toString()),
                        mDescriptionEditText.getText().toString(),
                        hasDeposit == 0 ? false :customizedTrade ,
                        keys.toArray(new String[keys.size()])
                );
            }

            @Override
            public int getEnquiryId() {
                return mEnquiryId;
            }

            @Override
            public int getEnquiryMemberId() {
                return mMemberId;
            }
        };

        // Unlike the URL values, local paths are copied once, here, from whatever images the
        // adapter holds at this moment.
        List<ImageItem> selectedImages = mAdapter.getImageItems();
        for (ImageItem selectedImage : selectedImages) {
            data.getLocalImagePaths().add(selectedImage.path);
        }

        return data;
    }

    /**
     * Returns null when the price is acceptable, otherwise the message to show.
     */
    @Override
    protected String checkUserInput() {
        try {
            BigDecimal bigDecimal = new BigDecimal(mPriceEditText.getText().toString());
            // compareTo ignores scale, so "0.00" counts as zero here, where equals would not.
            // Empty or non-numeric text makes the constructor throw, and that lands in the catch
            // below.
            if(bigDecimal.compareTo(BigDecimal.ZERO) == 0){
                return getString(R.string.toast_price_cant_be_zero);
            }

        }catch (Exception e) {
            return  getString(R.string.toast_bad_price);
        }
        return null;

    }

    @Override
    protected void findViews(View v) {
        mPriceEditText = (EditText) v.findViewById(R.id.edit_text_price);
        mPriceEditText.addTextChangedListener(getPriceTextWatcher());
        checkCustomLayout = (LinearLayout) v.findViewById(R.id.linear_check_custom);
        checkCustomLayout_no_YDYB = (LinearLayout) v.findViewById(R.id.linear_check_custom_type_no_deposit);
        customCheckBox = (CheckBox) v.findViewById(R.id.check_box_customized);
        customCheckBox_no_YDYB = (CheckBox) v.findViewById(R.id.check_box_customized_type_no_deposit);
        mInputBox = (CountLimitedInputBox) v.findViewById(R.id.comment_input_box);
        link_cutom = (TextView) v.findViewById(R.id.cutom_detail_link);
        link_deposit = (TextView) v.findViewById(R.id.deposit_detail_link);
        link_cutom_only = (TextView) v.findViewById(R.id.cutom_detail_link_type_no_deposit);
        link_cutom_only.setClickable(true);
        link_deposit.setClickable(true);
        link_cutom.setClickable(true);
        link_cutom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivityTwo.start(getActivity(), SixinApi.buildGetToKnowCustomOrderUrl(), false, true);
            }
        });
        link_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivityTwo.start(getActivity(), "https://www.orders-help.example/help/detail/551.html", false, true);
            }
        });

        link_cutom_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivityTwo.start(getActivity(), SixinApi.buildGetToKnowCustomOrderUrl(), false, true);
            }
        });

        mDescriptionEditText = mInputBox.setupEditText(null);
        // For any other hasDeposit value, including 0, both rows keep the visibility set in the
        // layout XML.
        if (hasDeposit == 1) {
            checkCustomLayout.setVisibility(View.GONE);
            checkCustomLayout_no_YDYB.setVisibility(View.VISIBLE);
        } else if (hasDeposit == 2) {
            checkCustomLayout.setVisibility(View.VISIBLE);
            checkCustomLayout_no_YDYB.setVisibility(View.GONE);
        }
        customCheckBox.setOnCheckedChangeListener(this);
        customCheckBox_no_YDYB.setOnCheckedChangeListener(this);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == customCheckBox) {
            // This box does not change customizedTrade; its checked state only enables or disables
            // the submit button.
            setButtonEnable(isChecked);
        }else if(buttonView == customCheckBox_no_YDYB) {
            // Only this no-deposit box sets the flag that getApplyUrl sends, and only while
            // hasDeposit is non-zero.
            customizedTrade = isChecked;
        }

    }
}
