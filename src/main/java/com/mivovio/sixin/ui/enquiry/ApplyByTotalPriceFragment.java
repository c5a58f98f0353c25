/*
 * A single-total version of the quote apply form: one price input plus a description, with images
 * handled by the base fragment. onCreate reads the enquiry and member ids, and bindViews attaches
 * the base price watcher. createRequest builds a task whose buildUrl reads the price, the
 * description and the uploaded keys when the worker calls it. getInitialQuote uses the same
 * BigDecimal parse as buildUrl and returns either an error message or null.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;


import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.view.CountLimitedInputBox;
import com.mivovio.sixin.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.imagepicker.ImageItem;

import java.math.BigDecimal;

public class ApplyByTotalPriceFragment extends EnquiryApplyBaseFragment
{
    public EditText totalPriceInput;
    public EditText descriptionInput;

    public int enquiryId;
    public int memberId;

    @Override
    public final View createContentView(LayoutInflater inflater, HeaderGridView gridView)
    {
        return inflater.inflate(R.layout.fragment_enquiry_apply_apply_by_total_quote, gridView,
            false);
    }

    @Override
    public final void bindViews(View parent)
    {
        totalPriceInput = (EditText) parent.findViewById(R.id.simple_total_price_input);
        // Only the base class's price watcher is attached here. With a single field, no total
        // needs to be computed.
        totalPriceInput.addTextChangedListener(getPriceWatcher());
        CountLimitedInputBox descriptionInputBox =
            (CountLimitedInputBox) parent.findViewById(R.id.description_input_box);
        descriptionInput = descriptionInputBox.findEditText();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Missing extras fall back to DEFAULT_VALUE (0). The fragment needs non-null arguments.
        enquiryId = bundle.getInt("EXTRA_ENQUIRY_ID", DEFAULT_VALUE);
        memberId = bundle.getInt("EXTRA_MEMBER_ID", DEFAULT_VALUE);
    }

    @Override
    public final int getEnquiryType()
    {
        return 1;
    }

    @Override
    public final EnquiryApplyWorker.ApplyTask createRequest()
    {
        EnquiryApplyWorker.ApplyTask applyTask = new EnquiryApplyWorker.ApplyTask() {

            @Override
            public final int getMemberId()
            {
                return memberId;
            }

            @Override
            public final int getEnquiryId()
            {
                return enquiryId;
            }

            @Override
            public final String buildUrl()
            {
                // The parse throws on empty or malformed text. toPlainString avoids exponent form:
                // an entry of "1e2" is sent as "100".
                BigDecimal totalPrice = new BigDecimal(totalPriceInput.getText().toString());
                String description = descriptionInput.getText().toString();
                String[] keys = uploadedKeys.toArray(new String[uploadedKeys.size()]);
                int userId = SixinApplication.instance.getUserId();
                String signKey = SixinApplication.instance.getSignKey();
                // Keys come joined in the order the worker uploaded them, and with no images this
                // is an empty string.
                String attachmentKeys = TextUtils.join(",", keys);
                return ApiUrls.APPLY_BY_TOTAL_PRICE_URI.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                    .appendQueryParameter("enquiry_id", Integer.toString(enquiryId))
                    .appendQueryParameter("total_price", totalPrice.toPlainString())
                    .appendQueryParameter("quote_description", description)
                    .appendQueryParameter("is_save_pay_type", "-1")
                    .appendQueryParameter("attachments_keys", attachmentKeys).build().toString();
            }
        };

        // Paths are captured in grid order when the request is made, and the worker uploads them
        // in that order.
        for (ImageItem item : imageAdapter.items)
        {
            applyTask.imagePaths.add(item.path);
        }

        return applyTask;
    }

    @Override
    public final void onBeforeSubmit()
    {
        final Bundle bundle = getArguments();
        if (bundle.getBoolean("EXTRA_IS_ENQUIRY", false))
        {
            MobclickAgent.onEvent(getActivity(), "ENQUIRY_APPLY_CLICK_SEND_APPLY_BUTTON");
        }
    }

    @Override
    public final String getInitialQuote()
    {
        try
        {
            // Empty text throws and yields the illegal-format message. "0" or "0.00" yields the
            // total-price alert, because compareTo ignores scale.
            BigDecimal price = new BigDecimal(totalPriceInput.getText().toString());
            if (price.compareTo(BigDecimal.ZERO) == 0)
            {
                return getString(R.string.enquiry_apply_aleart_total_price);
            }

            return null;
        }
        catch (Exception e)
        {
            return getString(R.string.enquiry_apply_message_illegal_foramt);
        }
    }
}
