/*
 * Quote form with a single total price and a description for one enquiry. The ids travel through
 * the argument bundle exactly as in the itemised quote form. checkUserInput rejects a price that
 * is unparsable or zero, getEnquiryApplyData builds the URL from the two fields, and
 * onEnquiryApplied empties them. doSomethingAfterApply additionally hides the keyboard and
 * notifies a listener when one was registered through setApplyListener.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.view.CountLimitedInputBox;

import java.math.BigDecimal;

public class EnquiryTotalQuoteFragment extends EnquiryApplyBaseFragment {
    public static final String TAG = "TotalQuote";
    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";

    private int mEnquiryId;
    private int mMemberId;

    private CountLimitedInputBox mInputBox;
    private EditText mPriceEditText;
    private EditText mDescriptionEditText;

    /**
     * Stays null unless setApplyListener is called, in which case the after-apply step does only
     * the base class's work.
     */
    private ApplySuccessListener listener;

    public static EnquiryTotalQuoteFragment newInstance(int enquiryId, int memberId, int source) {
        EnquiryTotalQuoteFragment fragment = new EnquiryTotalQuoteFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        args.putInt("EXTRA_MEMBER_ID", memberId);
        args.putInt("EXTRA_SOURCE", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        mEnquiryId = args.getInt(EXTRA_ENQUIRY_ID, 0);
        mMemberId = args.getInt("EXTRA_MEMBER_ID", 0);

        return inflater.inflate(R.layout.fragment_enquiry_total_quote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    @Override
    protected String checkUserInput() {

        try {

            // An empty field throws and gives the bad-price message. "0.0" compares equal to zero
            // and gives the zero-price message.
            BigDecimal price = new BigDecimal(mPriceEditText.getText().toString());
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                return getString(R.string.toast_price_cant_be_zero);
            }

        } catch (Exception ignore) {
            return getString(R.string.toast_bad_price);
        }

        return super.checkUserInput();
    }

    private void findViews(View view) {
        mPriceEditText = (EditText) view.findViewById(R.id.edit_text_price);
        // Only the base class's price watcher is attached; this form has no running total.
        mPriceEditText.addTextChangedListener(getPriceTextWatcher());
        mInputBox = (CountLimitedInputBox) view.findViewById(R.id.comment_input_box);
        mDescriptionEditText = mInputBox.setupEditText(null);
    }

    @Override
    public void doSomethingAfterApply(){
        super.doSomethingAfterApply();
        if(listener != null){
            // The keyboard is hidden before the listener runs, using the input box's window token.
            hideKeyboard();
            listener.onApplySuccess();
        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputBox.getWindowToken(), 0);

    }

    @Override
    protected int getQuoted() {
        return 1;
    }

    @Override
    protected EnquiryApplyWorker.EnquiryApplyData getEnquiryApplyData() {
        return new EnquiryApplyWorker.EnquiryApplyData() {
            @Override
            public String getApplyUrl() {
                // The price is parsed again here, so this relies on checkUserInput having accepted
                // it.
                return SixinApi.buildTotalQuote(mEnquiryId,new BigDecimal(mPriceEditText.getText().toString()),
                mDescriptionEditText.getText().toString());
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
    }

    @Override
    protected void onEnquiryApplied(EnquiryApplyWorker.EnquiryApplyData data, EnquiryApply enquiryApply) {
        super.onEnquiryApplied(data, enquiryApply);

        mPriceEditText.setText("");
        mDescriptionEditText.setText("");
    }

    public void setApplyListener(ApplySuccessListener listener){
        this.listener = listener;
    }
}
