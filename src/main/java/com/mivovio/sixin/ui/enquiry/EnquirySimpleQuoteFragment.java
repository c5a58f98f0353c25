/*
 * Quote form that splits a price into five parts (main material, supplementary material, special
 * process, tax and others) plus a free-text description for one enquiry. newInstance packs the
 * enquiry and member ids into the argument bundle, and onCreateView reads them back. findViews
 * gives each price field the base class's price watcher and a second watcher that recomputes the
 * running total and shows it with at least two decimals. checkUserInput requires all five fields
 * to parse and their sum to be nonzero before it defers to the base check. getEnquiryApplyData
 * builds the request URL from the same five values, and onEnquiryApplied empties all six fields
 * after the base handling.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.CountLimitedInputBox;

import java.math.BigDecimal;

public class EnquirySimpleQuoteFragment extends EnquiryApplyBaseFragment {

    /**
     * Used as the log tag when a price field cannot be parsed while the total is being recomputed.
     */
    public static final String TAG = "SimpleQuote";
    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";

    private int mEnquiryId;
    private int mMemberId;


    private TextView mTotalPriceTextView;

    private EditText mMainMaterialEditText;
    private EditText mSupplementaryEditText;
    private EditText mSpecialProcessEditText;
    private EditText mOthersEditText;
    private EditText mTaxEditText;
    private CountLimitedInputBox mInputBox;
    private EditText mDescriptionEditText;


    static EnquirySimpleQuoteFragment newInstance(int enquiryId, int memberId, int source) {
        EnquirySimpleQuoteFragment fragment = new EnquirySimpleQuoteFragment();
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
        // A missing key yields 0 for either id.
        mEnquiryId = args.getInt(EXTRA_ENQUIRY_ID, 0);
        mMemberId = args.getInt("EXTRA_MEMBER_ID", 0);
        return inflater.inflate(R.layout.fragment_enquiry_simple_quote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field references are null until findViews runs here, so checkUserInput,
        // getEnquiryApplyData and onEnquiryApplied rely on onViewCreated having run first.
        findViews(view);
    }


    @Override
    protected String checkUserInput() {

        try {
            BigDecimal price = BigDecimal.ZERO;
            // new BigDecimal throws on empty or non-numeric text, so every one of the five fields
            // must hold a number, even "0". A blank field lands in the catch and yields the
            // bad-price message.
            final BigDecimal[] prices = new BigDecimal[] {
                    new BigDecimal(mMainMaterialEditText.getText().toString()),
                    new BigDecimal(mSupplementaryEditText.getText().toString()),
                    new BigDecimal(mSpecialProcessEditText.getText().toString()),
                    new BigDecimal(mTaxEditText.getText().toString()),
                    new BigDecimal(mOthersEditText.getText().toString()),
            };

            for (BigDecimal price1 : prices) {
                price = price.add(price1);
            }

            // compareTo is used rather than equals because it ignores scale. A sum of "0.00"
            // counts as zero here, whereas equals would treat it as different from
            // BigDecimal.ZERO.
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                    return getString(R.string.toast_price_cant_be_zero);
            }
        } catch (Exception ignore) {
            return getString(R.string.toast_bad_price);
        }

        // The local price checks run first, and the base class's checks are reached only when the
        // price is parseable and nonzero.
        return super.checkUserInput();
    }

    private void findViews(View view) {

        mMainMaterialEditText = (EditText) view.findViewById(R.id.edit_text_price_main_material);
        mSupplementaryEditText = (EditText) view.findViewById(R.id.edit_text_price_supplementary_material);
        mSpecialProcessEditText = (EditText) view.findViewById(R.id.edit_text_price_special_process_cost);
        mTaxEditText = (EditText) view.findViewById(R.id.edit_text_price_tax_cost);
        mOthersEditText = (EditText) view.findViewById(R.id.edit_text_price_others);


        mTotalPriceTextView = (TextView) view.findViewById(R.id.text_view_price_total);

        // This array is captured by every anonymous watcher below, so an edit in any field re-sums
        // all five fields, not just the one that changed.
        final EditText prices[] = new EditText[] {
                mMainMaterialEditText,
                mSupplementaryEditText,
                mSpecialProcessEditText,
                mTaxEditText,
                mOthersEditText
        };


        for (EditText price : prices) {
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
                    BigDecimal price = BigDecimal.ZERO;

                    for (EditText editText: prices) {
                        // Unlike checkUserInput, an empty or unparsable field counts as zero here,
                        // so the total keeps updating while the user is typing. Fields "12.5", "",
                        // "3", "", "" sum to 15.5.
                        BigDecimal currentPrice = BigDecimal.ZERO;
                        try {
                             currentPrice = new BigDecimal(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            Logg.w(TAG, "bad number format", e);
                        }
                        price = price.add(currentPrice);
                    }

                    // toPlainString avoids exponent notation, so the dot search below sees
                    // ordinary digits.
                    StringBuilder p = new StringBuilder(price.toPlainString());

                    // The text is padded to at least two decimals. "15" becomes "15." and then
                    // "15.00", "15.5" becomes "15.50", and "1.234" gives a fill count of -1, so it
                    // is left as is and never trimmed.
                    if (p.indexOf(".") == -1) {
                        p.append(".");
                    }

                    int dotPlace = p.indexOf(".");
                    int decimalPlaces = p.length() - dotPlace - 1;

                    int shouldFillWithZero = 2 - decimalPlaces;

                    for (int i = 0; i < shouldFillWithZero; i++) {
                         p.append("0");
                    }

                    mTotalPriceTextView.setText(p.toString());
                }
            });
        }

        mInputBox = (CountLimitedInputBox) view.findViewById(R.id.comment_input_box);
        // The description field comes from the count-limited input box rather than from the layout
        // directly.
        mDescriptionEditText = mInputBox.setupEditText(null);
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
                // The five fields are parsed again at call time, so this relies on checkUserInput
                // having passed. Otherwise new BigDecimal throws here.
                return SixinApi.buildSimpleQuote(mEnquiryId,
                        new BigDecimal(mMainMaterialEditText.getText().toString()),
                        new BigDecimal(mSupplementaryEditText.getText().toString()),
                        new BigDecimal(mSpecialProcessEditText.getText().toString()),
                        new BigDecimal(mTaxEditText.getText().toString()),
                        new BigDecimal(mOthersEditText.getText().toString()),
                        mDescriptionEditText.getText().toString()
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
    }

    @Override
    protected void onEnquiryApplied(EnquiryApplyWorker.EnquiryApplyData data, EnquiryApply enquiryApply) {
        super.onEnquiryApplied(data, enquiryApply);

        // Clearing the price fields fires the total watcher. With every field empty each part
        // counts as zero, so the total shows "0.00".
        EditText views[] = new EditText[] {
          mMainMaterialEditText,
          mSupplementaryEditText,
          mSpecialProcessEditText,
          mTaxEditText,
          mOthersEditText,
          mDescriptionEditText
        };

        for (EditText editText : views) {
            editText.setText("");
        }
    }
}
