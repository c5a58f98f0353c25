/*
 * Builds the simple-quote form: five price fields whose sum is shown live in a total label, a
 * description box, optional photos and a custom-trade checkbox. newInstance stores the ids,
 * source, deposit flag and, in one overload, an enquiry marker. onCreate reads back the ids and
 * the flag, and findViews picks the visible checkbox row from the flag and wires the watchers.
 * checkUserInput requires every field to parse as a number and the sum to be non-zero.
 * getEnquiryApplyData then packs the five prices, description, images and customized flag into the
 * apply URL, together with the enquiry and member ids.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.CountLimitedInputBox;
import com.mivovio.sixin.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

public class EnquiryApplyBySimpleQuoteFragment extends EnquiryApplyWithImageFragment implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "ApplyBySimpleQuote";

    /**
     * 需要的数据
     */
    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";
    private int mEnquiryId;
    private int mMemberId;

    private EditText mMainMaterialEditText;
    private EditText mSupplementaryEditText;
    private EditText mSpecialProcessEditText;
    private EditText mTaxEditText;
    private EditText mOthersEditText;
    private EditText mDescriptionEditText;
    private TextView mTotalPriceTextView;
    private CountLimitedInputBox mInputBox;
    //附加信息,判断交易前是否付款,默认为无定制
    private int hasDeposit = 0;

    /**
     * This overload also stores EXTRA_IS_ENQUIRY, which uMengOnEvent checks before logging its
     * extra event.
     */
    static EnquiryApplyBySimpleQuoteFragment newInstance(int enquiryId, int enquiryMemberId, int source, boolean isEnquiry, int hasDeposit) {
        EnquiryApplyBySimpleQuoteFragment fragment = new EnquiryApplyBySimpleQuoteFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        args.putInt(EXTRA_MEMBER_ID, enquiryMemberId);
        args.putInt(EXTRA_SOURCE, source);
        args.putBoolean(EXTRA_IS_ENQUIRY, isEnquiry);
        args.putInt(EXTRA_HAS_DEPOSIT, hasDeposit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Omits EXTRA_IS_ENQUIRY, so fragments made here read false in uMengOnEvent and skip the extra
     * event.
     */
    static EnquiryApplyBySimpleQuoteFragment newInstance(int enquiryId, int enquiryMemberId, int source, int hasDeposit) {
        EnquiryApplyBySimpleQuoteFragment fragment = new EnquiryApplyBySimpleQuoteFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        args.putInt(EXTRA_MEMBER_ID, enquiryMemberId);
        args.putInt(EXTRA_SOURCE, source);
        args.putInt(EXTRA_HAS_DEPOSIT, hasDeposit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void uMengOnEvent() {
        super.uMengOnEvent();
        Bundle args = getArguments();
        boolean isEnquiry = args.getBoolean(EXTRA_IS_ENQUIRY, false);
        if (isEnquiry) {
            MobclickAgent.onEvent(getActivity(), "ENQUIRY_APPLY_CLICK_SEND_APPLY_BUTTON");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Absent keys give 0. findViews reads hasDeposit, so it depends on this having run first.
        mEnquiryId = args.getInt(EXTRA_ENQUIRY_ID, 0);
        mMemberId = args.getInt(EXTRA_MEMBER_ID, 0);
        //获取到定义是否有定制单标识
        hasDeposit = getArguments().getInt(EXTRA_HAS_DEPOSIT, 0);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, HeaderGridView gridView) {
        return inflater.inflate(R.layout.enquiry_simple_quote_form_with_camera, gridView, false);
    }

    @Override
    protected String checkUserInput() {
        try {
            BigDecimal input = BigDecimal.ZERO;
            // Each field is parsed directly, so an empty or non-numeric field throws
            // NumberFormatException and is reported as a bad price rather than treated as zero.
            BigDecimal[] all = new BigDecimal[]{
                    new BigDecimal(mMainMaterialEditText.getText().toString()),
                    new BigDecimal(mSupplementaryEditText.getText().toString()),
                    new BigDecimal(mSpecialProcessEditText.getText().toString()),
                    new BigDecimal(mTaxEditText.getText().toString()),
                    new BigDecimal(mOthersEditText.getText().toString())
            };

            for(BigDecimal bigDecimal : all) {
                input = input.add(bigDecimal);
            }

            // compareTo ignores scale, so a total such as 0.00 counts as zero where equals would
            // not. Fields that cancel out, such as 5 and -5, are rejected too; a null return means
            // the input is accepted.
            if (input.compareTo(BigDecimal.ZERO) == 0) {
                return getString(R.string.toast_price_cant_be_zero);
            }

        }  catch(Exception e) {
            return getString(R.string.toast_bad_price);
        }

        return null;
    }

    //可定制的情况下
    private LinearLayout checkCustomLayout;
    //没有定制潜在交易的情况下
    private LinearLayout checkCustomLayout_no_YDYB;
    private CheckBox customCheckBox;
    private CheckBox customCheckBox_no_YDYB;
    //交易是否定制
    private boolean customizedTrade = true;

    @Override
    protected void findViews(View view) {
        mMainMaterialEditText = (EditText) view.findViewById(R.id.edit_text_price_main_material);
        mSupplementaryEditText = (EditText) view.findViewById(R.id.edit_text_price_supplementary_material);
        mSpecialProcessEditText = (EditText) view.findViewById(R.id.edit_text_price_special_process_cost);
        mTaxEditText = (EditText) view.findViewById(R.id.edit_text_price_tax_cost);
        mOthersEditText = (EditText) view.findViewById(R.id.edit_text_price_others);

        mTotalPriceTextView = (TextView) view.findViewById(R.id.text_view_price_total);
        checkCustomLayout = (LinearLayout) view.findViewById(R.id.linear_check_custom);
        checkCustomLayout_no_YDYB = (LinearLayout) view.findViewById(R.id.linear_check_custom_type_no_deposit);

        customCheckBox = (CheckBox) view.findViewById(R.id.check_box_customized);
        customCheckBox_no_YDYB = (CheckBox) view.findViewById(R.id.check_box_customized_type_no_deposit);


        // The flag picks the visible row as in the message form: 1 shows the no-deposit row, 2 the
        // custom row, and other values leave the layout's visibility.
        if (hasDeposit == 1) {
            checkCustomLayout.setVisibility(View.GONE);
            checkCustomLayout_no_YDYB.setVisibility(View.VISIBLE);
        } else if (hasDeposit == 2) {
            checkCustomLayout.setVisibility(View.VISIBLE);
            checkCustomLayout_no_YDYB.setVisibility(View.GONE);
        }
        //check box 勾选项
        customCheckBox_no_YDYB.setOnCheckedChangeListener(this);

        // Declared final so the anonymous watchers can loop over all five fields.
        final EditText[] prices = new EditText[] {mMainMaterialEditText, mSupplementaryEditText,
                mSpecialProcessEditText, mTaxEditText, mOthersEditText };
        for(EditText price: prices) {
            // Each field carries two watchers: the one from getPriceTextWatcher and the summing
            // one below.
            price.addTextChangedListener(getPriceTextWatcher());
            price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes the whole sum from all five fields on every change instead of
                    // tracking deltas.
                    BigDecimal total = BigDecimal.ZERO;

                    for (EditText bigDecimalText : prices) {
                        BigDecimal bigDecimal = BigDecimal.ZERO;
                        try {
                            // A field that is empty or half-typed, such as "-" or ".", is logged
                            // and counted as 0, so the total keeps updating while typing.
                            // checkUserInput is stricter about the same text.
                            bigDecimal = new BigDecimal(bigDecimalText.getText().toString());
                        } catch (NumberFormatException e) {
                            Logg.w(TAG, "bad number format", e);
                        }
                        total = total.add(bigDecimal);
                    }

                    // toPlainString avoids exponent notation. A total without a dot gets one
                    // appended, so the padding below always has a dot to count from.
                    StringBuilder strTotal = new StringBuilder(total.toPlainString());
                    if (strTotal.indexOf(".") == -1) {
                        strTotal.append(".");
                    }
                    // Pads with zeros up to MAX_DIGITS_AFTER_DECIMAL_POINT. For a limit of 2, a
                    // total of 12 becomes "12." and then "12.00", and 3.5 becomes "3.50". A total
                    // with more digits than the limit is shown unshortened, because the loop then
                    // runs zero times.
                    int digitsAfterDot = strTotal.length() - strTotal.indexOf(".") - 1;
                    for (int i = 0; i < MAX_DIGITS_AFTER_DECIMAL_POINT - digitsAfterDot; i++) {
                        strTotal.append("0");
                    }
                    mTotalPriceTextView.setText(strTotal.toString());
                }
            });
        }

        mInputBox = (CountLimitedInputBox) view.findViewById(R.id.comment_input_box);
        mDescriptionEditText = mInputBox.setupEditText(null);
    }

    @Override
    protected int getQuoted() {
        // Returns 1, where the message form returns 0.
        return 1;
    }

    @Override
    protected EnquiryApplyWorker.EnquiryApplyData getEnquiryApplyData() {
        EnquiryApplyWorker.EnquiryApplyData data = new EnquiryApplyWorker.EnquiryApplyData() {
            @Override
            public String getApplyUrl() {
                List<String> imageKeys = getImageKeys();

                // Parses the five fields again with no catch, so text that checkUserInput would
                // call a bad price makes this throw NumberFormatException. Prices, description and
                // image keys are read when the URL is requested. The customized flag is false when
                // hasDeposit is 0 and customizedTrade otherwise.
                return SixinApi.buildApplyBySimpleQuote(mEnquiryId, new BigDecimal(mMainMaterialEditText.getText().toString()),
                        new BigDecimal(mSupplementaryEditText.getText().toString()),
                        new BigDecimal(mSpecialProcessEditText.getText().toString()),
                        new BigDecimal(mTaxEditText.getText().toString()),
                        new BigDecimal(mOthersEditText.getText().toString()), mDescriptionEditText.getText().toString(),
                        hasDeposit == 0 ? false : customizedTrade, imageKeys.toArray(new String[imageKeys.size()]));
            }

            @Override
            public int getEnquiryId() {
                // Unlike the message form, the id getters return the enquiry and member ids read
                // from the arguments.
                return mEnquiryId;
            }

            @Override
            public int getEnquiryMemberId() {
                return mMemberId;
            }
        };

        // Local paths are captured at creation time, while image keys are fetched when the URL is
        // built.
        List<ImageItem> imageItems = mAdapter.getImageItems();
        for(ImageItem item: imageItems) {
            data.getLocalImagePaths().add(item.path);
        }

        return data;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only customCheckBox_no_YDYB registers this listener in this class, so every call sets
        // the flag. Its default of true stands until that box is first toggled.
        customizedTrade = isChecked;
    }

}
