/*
 * Builds the apply-by-message form: a counted comment box, two alternative custom-trade checkbox
 * rows, and three links that open pages in a web view. newInstance packs the ids, source and
 * deposit flag into arguments. onCreate reads back the enquiry id and the flag, and findViews uses
 * the flag to choose which checkbox row is shown. The checkboxes drive either customizedTrade or
 * setButtonEnable. getEnquiryApplyData then combines the comment text, image keys and that flag
 * into the apply URL, and attaches the local paths of the picked images.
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

import java.util.List;

public class EnquiryApplyByMessageFragment extends EnquiryApplyWithImageFragment implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "ApplyByMessageFragment";
    private EditText mCommentEditText;
    private int mEnquiryId;
    private CountLimitedInputBox mInputBox;

    /**
     * 需要的数据
     */
    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";
    //附加信息,判断交易前是否付款,默认为无潜在定义交易
    private int hasDeposit = 0;

    /**
     * Values go into the argument Bundle so the fragment framework can restore them when it
     * recreates the fragment. EXTRA_MEMBER_ID and EXTRA_SOURCE are stored, but this class reads
     * back only the enquiry id and the deposit flag.
     */
    static EnquiryApplyByMessageFragment newInstance(int enquiryId, int enquiryMemberId, int source, int hasDeposit) {
        EnquiryApplyByMessageFragment fragment = new EnquiryApplyByMessageFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        args.putInt(EXTRA_MEMBER_ID, enquiryMemberId);
        args.putInt(EXTRA_SOURCE, source);
        args.putInt(EXTRA_HAS_DEPOSIT, hasDeposit);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys give 0. findViews reads hasDeposit, so it depends on this having run first.
        mEnquiryId = getArguments().getInt(EXTRA_ENQUIRY_ID, 0);
        //获取到定义是否有定制单标识
        hasDeposit = getArguments().getInt(EXTRA_HAS_DEPOSIT, 0);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, HeaderGridView gridView) {
        return inflater.inflate(R.layout.fragment_enquiry_apply_by_message, gridView, false);
    }

    private LinearLayout checkCustomLayout; //可定制的情况下
    private LinearLayout checkCustomLayout_no_YDYB;//无押金
    private CheckBox customCheckBox;
    private CheckBox customCheckBox_no_YDYB;
    private TextView link_cutom;
    private TextView link_cutom_only;
    private TextView link_deposit;
    //交易定制单标识
    private boolean customizedTrade = true;

    @Override
    protected void findViews(View view) {
        mInputBox = (CountLimitedInputBox) view.findViewById(R.id.comment_input_box);
        mCommentEditText = mInputBox.setupEditText(null);

        checkCustomLayout = (LinearLayout) view.findViewById(R.id.linear_check_custom);
        checkCustomLayout_no_YDYB = (LinearLayout) view.findViewById(R.id.linear_check_custom_type_no_deposit);
        customCheckBox = (CheckBox) view.findViewById(R.id.check_box_customized);
        customCheckBox_no_YDYB = (CheckBox) view.findViewById(R.id.check_box_customized_type_no_deposit);

        link_cutom = (TextView) view.findViewById(R.id.cutom_detail_link);
        link_deposit = (TextView) view.findViewById(R.id.deposit_detail_link);
        link_cutom_only = (TextView) view.findViewById(R.id.cutom_detail_link_type_no_deposit);
        link_cutom_only.setClickable(true);
        link_deposit.setClickable(true);
        link_cutom.setClickable(true);

        // Two links open the same custom-order page built by SixinApi; the deposit link opens a
        // fixed help page.
        link_cutom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebViewActivityTwo.start(getActivity(),
                        SixinApi.buildGetToKnowCustomOrderUrl(), false, true);
            }
        });

        link_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebViewActivityTwo.start(getActivity(),
                        "https://www.trade-portal.example/help/detail/551.html", false, true);
            }
        });

        link_cutom_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebViewActivityTwo.start(getActivity(),
                        SixinApi.buildGetToKnowCustomOrderUrl(), false, true);
            }
        });

        // A flag of 1 shows only the no-deposit row and 2 shows only the custom row. Any other
        // value, including the default 0, leaves both rows at the visibility the layout gives
        // them.
        if (hasDeposit == 1) {
            checkCustomLayout.setVisibility(View.GONE);
            checkCustomLayout_no_YDYB.setVisibility(View.VISIBLE);
        } else if (hasDeposit == 2) {
            checkCustomLayout.setVisibility(View.VISIBLE);
            checkCustomLayout_no_YDYB.setVisibility(View.GONE);
        }

        //check box 勾选项
        customCheckBox.setOnCheckedChangeListener(this);
        // Both boxes share this fragment as their listener, and onCheckedChanged tells them apart
        // by identity.
        customCheckBox_no_YDYB.setOnCheckedChangeListener(this);
    }

    @Override
    protected String checkUserInput() {
        // Rejects nothing, so an empty comment passes this check.
        return null;
    }

    @Override
    protected int getQuoted() {
        // Returns 0, where the simple-quote form returns 1.
        return 0;
    }

    @Override
    protected EnquiryApplyWorker.EnquiryApplyData getEnquiryApplyData() {
        EnquiryApplyWorker.EnquiryApplyData data = new EnquiryApplyWorker.EnquiryApplyData() {
            @Override
            public String getApplyUrl() {
                // Text and image keys are read when the URL is requested, not when this object is
                // made. With hasDeposit 0 the customized flag is always false. Otherwise it is
                // customizedTrade, which stays true unless the no-deposit box is unticked.
                List<String> keys = getImageKeys();
                return SixinApi.buildApplyByMessage(mEnquiryId, mCommentEditText.getText().toString(),
                        keys.toArray(new String[keys.size()]), hasDeposit == 0 ? false : customizedTrade);
            }

            @Override
            public int getEnquiryId() {
                // Both id getters return 0; the enquiry id reaches the server only inside the
                // apply URL.
                return 0;
            }

            @Override
            public int getEnquiryMemberId() {
                return 0;
            }
        };

        // Local paths are copied at creation time, while image keys are fetched later in
        // getApplyUrl.
        List<ImageItem> imageItems = mAdapter.getImageItems();
        for (ImageItem item: imageItems) {
            data.getLocalImagePaths().add(item.path);
        }

        return data;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The custom box only passes its state to setButtonEnable and leaves customizedTrade
        // untouched; only the no-deposit box changes that flag.
        if (buttonView == customCheckBox) {
            setButtonEnable(isChecked);
        } else if (buttonView == customCheckBox_no_YDYB) {
            customizedTrade = isChecked;
        }
    }
}
