/*
 * Single total-price quote form for an enquiry: onCreateView reads the enquiry and member ids from
 * the arguments, and onViewCreated binds the price and note fields. getInitialQuote validates the
 * price text. createRequest returns a task whose buildUrl reads the form and sends it as query
 * parameters on ApiUrls.quoteTotalUri, and resetForm clears the fields. These later methods use
 * views bound in onViewCreated, so they must run after it.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;


import app.db2.ApiUrls;
import app.enquiry.SessionHost;
import app.fragment.BaseTabActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.view.CountLimitedInputBox;

import java.math.BigDecimal;

public class PriceApplyFragment extends BaseEnquiryFragment {

    public int enquiryId;
    public int memberId;

    public EditText priceInput;
    public SessionHost listener;
    public EditText noteInput;
    public CountLimitedInputBox noteInputBox;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bundle must be supplied; a missing id key falls back to DEFAULT_ID (0).
        Bundle args = getArguments();
        enquiryId = args.getInt("EXTRA_ENQUIRY_ID", DEFAULT_ID);
        memberId = args.getInt("EXTRA_MEMBER_ID", DEFAULT_ID);
        return inflater.inflate(2131493076, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceInput = (EditText) view.findViewById(R.id.edittext_enquiry_price_price);
        priceInput.addTextChangedListener(getPriceWatcher());

        noteInputBox = ((CountLimitedInputBox) view.findViewById(R.id.limit_input_box));
        noteInput = noteInputBox.findEditText();

    }

    @Override
    public final EnquiryApplyWorker.ApplyTask createRequest() {
        return new EnquiryApplyWorker.ApplyTask() {
            @Override
            public final String buildUrl() {
                // The fields and inputs are read when buildUrl runs, not when createRequest is
                // called, so edits made in between are sent.
                final int enquiryId = PriceApplyFragment.this.enquiryId;
                // The constructor throws for the same texts, such as an empty field, for which
                // getInitialQuote returns the bad-price message.
                final BigDecimal quote = new BigDecimal(priceInput.getText().toString());
                String note = noteInput.getText().toString();

                Uri quotePriceUri = ApiUrls.quoteTotalUri;

                // toPlainString keeps the amount out of exponent form, so an entry of 1E+3 is sent
                // as total_price=1000; appendQueryParameter percent-encodes the note text.
                return quotePriceUri.buildUpon().appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key",
                        SixinApplication.instance.getSignKey())
                        .appendQueryParameter("enquiry_id", Integer.toString(enquiryId))
                        .appendQueryParameter("total_price", quote.toPlainString())
                        .appendQueryParameter("is_save_pay_type", "-1")
                        .appendQueryParameter("quote_description", note)
                        .build().toString();
            }

            @Override
            public final int getEnquiryId() {
                return enquiryId;
            }

            @Override
            public final int getMemberId() {
                return memberId;
            }

        };
    }

    @Override
    public final void resetForm(EnquiryApplyWorker.ApplyTask request, EnquiryApply enquiryApply) {
        // The base reset runs first; each setText then fires that field's text watchers, including
        // the price watcher added in onViewCreated.
        super.resetForm(request, enquiryApply);
        priceInput.setText("");
        noteInput.setText("");
    }

    /**
     *
     * @return error message string
     */
    @Override
    public final String getInitialQuote() {
        // Returns null when the price is usable, otherwise the message to show. compareTo ignores
        // scale, so 0.00 counts as zero, while empty or non-numeric text makes the constructor
        // throw and yields the bad-price message.
        try {
            BigDecimal result = new BigDecimal(priceInput.getText().toString());
            if (result.compareTo(BigDecimal.ZERO) == 0) {
                return getString(R.string.toast_price_cant_be_zero);
            } else {
                return null;
            }
        } catch (Exception exp) {
            return getString(R.string.toast_bad_price);
        }
    }

    @Override
    public final int getEnquiryType() {
        return 1;
    }

    @Override
    public final void onSubmitSucceeded() {

        // Does nothing without a listener; when one is set it must be a
        // MyAppliedEnquiryDetailActivity or the cast below throws.
        if (listener != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the note box's window token.
            imm.hideSoftInputFromWindow(noteInputBox.getWindowToken(), 0);

            // Switch to the third page when the pager has one
            BaseTabActivity activity = (MyAppliedEnquiryDetailActivity) listener;
            ViewGroup viewPager = activity.viewPager;
            // Page index 2 is only selected when the pager holds more than two child views.
            if (viewPager != null && viewPager.getChildCount() > 2) {
                activity.viewPager.setCurrentItem(2);
            }
        }
    }
}
