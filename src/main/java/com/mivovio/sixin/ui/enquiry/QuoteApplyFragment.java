/*
 * Itemised quote form for an enquiry: five price fields (fabric, accessory, craft, process, qt)
 * plus a description. onCreateView reads the enquiry and member ids from the arguments.
 * onViewCreated binds the fields, giving each price field the price watcher and a
 * SimpleQuoteTextWatcher that sees all five. getInitialQuote validates the fields as a group,
 * createRequest returns a task whose buildUrl sends each amount and the description as query
 * parameters on ApiUrls.quoteSimpleUri, and resetForm clears every field. These later methods use
 * views bound in onViewCreated, so they must run after it.
 */
package com.mivovio.sixin.ui.enquiry;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import app.db2.ApiUrls;
import app.enquiry.SimpleQuoteTextWatcher;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.view.CountLimitedInputBox;

import java.math.BigDecimal;

public class QuoteApplyFragment extends BaseEnquiryFragment {

    public int enquiryId;
    public int memberId;

    public EditText fabricQuoteInput;
    public EditText accessoryQuoteInput;
    public EditText craftQuoteInput;
    public EditText processQuoteInput;
    public EditText qtQuoteInput;
    public EditText descriptionInput;
    public TextView limitHint;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        // A bundle must be supplied; missing ids default to 0, the same value as DEFAULT_ID.
        enquiryId = args.getInt("EXTRA_ENQUIRY_ID", 0);
        memberId = args.getInt("EXTRA_MEMBER_ID", 0);
        return inflater.inflate(2131493075, container, false);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fabricQuoteInput = (EditText) view.findViewById(R.id.edittext_enquiry_quote_price_fabric);
        accessoryQuoteInput = (EditText) view.findViewById(R.id.edittext_enquiry_quote_price_accessory);
        craftQuoteInput = (EditText) view.findViewById(R.id.edittext_enquiry_quote_price_craft);
        processQuoteInput = (EditText) view.findViewById(R.id.edittext_enquiry_quote_price_process);
        qtQuoteInput = (EditText) view.findViewById(R.id.edittext_enquiry_quote_price_qt);
        limitHint = (TextView) view.findViewById(R.id.limit_hint);
        // The same array is given to every SimpleQuoteTextWatcher, so each watcher holds
        // references to all five price fields, not only the one it is attached to.
        EditText[] quoteInputs = new EditText[] {fabricQuoteInput,accessoryQuoteInput,
                craftQuoteInput,processQuoteInput,qtQuoteInput};
        for (EditText input : quoteInputs) {
            input.addTextChangedListener(getPriceWatcher());
            input.addTextChangedListener(new SimpleQuoteTextWatcher(this,quoteInputs));
        }

        // Only the inner EditText is kept; the box itself is not stored.
        descriptionInput = ((CountLimitedInputBox) view.findViewById(R.id.limit_input_box)).findEditText();
    }


    @Override
    public final EnquiryApplyWorker.ApplyTask createRequest() {
        return new EnquiryApplyWorker.ApplyTask() {
            @Override
            public final String buildUrl() {
                // Fields are read when buildUrl runs, not when createRequest is called, so edits
                // made in between are sent.
                final int enquiryId = QuoteApplyFragment.this.enquiryId;

                // Each constructor throws if its field is empty or non-numeric, the same texts for
                // which getInitialQuote returns the bad-price message.
                final BigDecimal fabricQuote = new BigDecimal(fabricQuoteInput.getText().toString());
                final BigDecimal accessoryQuote = new BigDecimal(accessoryQuoteInput.getText().toString());
                final BigDecimal craftQuote = new BigDecimal(craftQuoteInput.getText().toString());
                final BigDecimal processQuote = new BigDecimal(processQuoteInput.getText().toString());
                final BigDecimal qtQuote = new BigDecimal(qtQuoteInput.getText().toString());

                String description = descriptionInput.getText().toString();

                Uri quotePriceUri = ApiUrls.quoteSimpleUri;

                // toPlainString keeps amounts out of exponent form, e.g. an entry of 1E+2 is sent
                // as 100; appendQueryParameter percent-encodes the description.
                return quotePriceUri.buildUpon().appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key",
                        SixinApplication.instance.getSignKey())
                        .appendQueryParameter("enquiry_id", Integer.toString(enquiryId))
                        .appendQueryParameter("fabric_quote", fabricQuote.toPlainString())
                        .appendQueryParameter("accessory_quote", accessoryQuote.toPlainString())
                        .appendQueryParameter("craft_quote", craftQuote.toPlainString())
                        .appendQueryParameter("process_quote", processQuote.toPlainString())
                        .appendQueryParameter("qt_quote", qtQuote.toPlainString())
                        .appendQueryParameter("is_save_pay_type", "-1")
                        .appendQueryParameter("quote_description", description)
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
        super.resetForm(request, enquiryApply);
        // The description is cleared too, while limitHint is left unchanged; each setText fires
        // the watchers attached to that field.
        EditText[] inputs = {
                fabricQuoteInput,accessoryQuoteInput,craftQuoteInput,processQuoteInput,qtQuoteInput,
                descriptionInput};
        for (EditText input : inputs) {
            input.setText("");
        }
    }

    @Override
    public final String getInitialQuote() {
        try {
            // Every field must parse, so a single blank field yields the bad-price message even
            // when the others hold amounts.
            BigDecimal[] inputPrice = {
                    new BigDecimal(fabricQuoteInput.getText().toString()),
                    new BigDecimal(accessoryQuoteInput.getText().toString()),
                    new BigDecimal(craftQuoteInput.getText().toString()),
                    new BigDecimal(processQuoteInput.getText().toString()),
                    new BigDecimal(qtQuoteInput.getText().toString())
            };
            // Only the sum is checked: fabric 10 with the rest 0 gives 10 and passes, while 5 and
            // -5 with the rest 0 sum to 0 and give the zero-price message; compareTo ignores
            // scale, so 0.00 also counts as zero.
            BigDecimal result = BigDecimal.ZERO;
            for (BigDecimal input : inputPrice) {
                result = result.add(input);
            }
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
}
