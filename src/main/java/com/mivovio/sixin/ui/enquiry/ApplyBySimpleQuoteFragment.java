/*
 * Collects a quote split into five parts (fabric, accessory, craft, process, qt), keeps a running
 * total on screen, checks the parts and turns them into an apply task for the base fragment. The
 * base fragment inflates the form through createContentView and then calls bindViews, and onCreate
 * reads the enquiry and member ids from the arguments. createRequest copies the chosen image paths
 * at once. The task's buildUrl reads the five inputs, the description and the uploaded keys only
 * when it is called, so the URL reflects the form at apply time. getInitialQuote parses the same
 * inputs as buildUrl and returns a message when they are unusable, or null when they pass.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.view.CountLimitedInputBox;
import com.mivovio.sixin.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.imagepicker.ImageItem;
import app.policy.Logger;

import java.math.BigDecimal;

public class ApplyBySimpleQuoteFragment extends EnquiryApplyBaseFragment
{
    /**
     * The five quote inputs. bindViews gives each one both the base class's price watcher and its
     * own total calculator.
     */
    public EditText fabricQuoteInput;
    public EditText accessoryQuoteInput;
    public EditText craftQuoteInput;
    public EditText processQuoteInput;
    public EditText qtQuoteInput;
    public TextView totalPriceView;
    public EditText descriptionInput;

    /**
     * Both ids are read from the arguments in onCreate and are DEFAULT_VALUE (0) when the extra is
     * missing.
     */
    public int enquiryId;
    public int memberId;

    @Override
    public final View createContentView(LayoutInflater inflater, HeaderGridView gridView)
    {
        return inflater.inflate(R.layout.fragment_enquiry_apply_simple_quote, gridView, false);
    }

    @Override
    public final void bindViews(View parent)
    {
        fabricQuoteInput = (EditText) parent.findViewById(R.id.fabric_quote_input);
        accessoryQuoteInput = (EditText) parent.findViewById(R.id.accessory_quote_input);
        craftQuoteInput = (EditText) parent.findViewById(R.id.craft_quote_input);
        processQuoteInput = (EditText) parent.findViewById(R.id.process_quote_input);
        qtQuoteInput = (EditText) parent.findViewById(R.id.qt_quote_input);
        totalPriceView = (TextView) parent.findViewById(R.id.total_price_view);

        // Every total watcher shares this array, so editing any one input recomputes the sum of
        // all five.
        final EditText[] quoteInputs =
            {fabricQuoteInput, accessoryQuoteInput, craftQuoteInput, processQuoteInput,
                    qtQuoteInput};

        for (EditText quoteInput : quoteInputs)
        {
            // Each input gets two watchers: the base class's price watcher and a total calculator.
            // Each input has its own calculator instance, but all of them compute the same sum.
            quoteInput.addTextChangedListener(getPriceWatcher());
            quoteInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // The total is rebuilt from scratch on every edit rather than adjusted by the
                    // field that changed.
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for (EditText input : quoteInputs)
                    {
                        BigDecimal price = BigDecimal.ZERO;
                        try
                        {
                            // Empty or partial text such as "" or "." throws here and counts as
                            // zero, so the total stays displayable while the user types.
                            price = new BigDecimal(input.getText().toString());
                        }
                        catch (NumberFormatException e)
                        {
                            Logger.warn("ApplyBySimpleQuote", "bad number format", e);
                        }
                        totalPrice = totalPrice.add(price);
                    }

                    // The total is shown with at least two decimals. 12.5 and 3 sum to 15.5 and
                    // become "15.50". 15 gets "." appended and then "00", giving "15.00". A value
                    // with more places, such as 1.234, is left as it is.
                    StringBuilder sb = new StringBuilder(totalPrice.toPlainString());
                    if (sb.indexOf(".") == -1)
                    {
                        sb.append(".");
                    }

                    // Counts the digits after the point, which is 0 right after a "." was
                    // appended.
                    final int decimalPlaces = sb.length() - sb.indexOf(".") - 1;

                    // pad the total to two decimal places
                    for (int i = 0; i < 2 - decimalPlaces; i++)
                    {
                        sb.append("0");
                    }

                    totalPriceView.setText(sb.toString());
                }
            });
        }

        CountLimitedInputBox descriptionInputBox =
            (CountLimitedInputBox) parent.findViewById(R.id.description_input_box);
        // The description EditText sits inside the count-limited box and is reached through
        // findEditText.
        descriptionInput = descriptionInputBox.findEditText();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // The fragment must be created with arguments, because getArguments() is dereferenced
        // directly.
        enquiryId = bundle.getInt("EXTRA_ENQUIRY_ID", DEFAULT_VALUE);
        memberId = bundle.getInt("EXTRA_MEMBER_ID", DEFAULT_VALUE);
    }

    @Override
    public final int getEnquiryType()
    {
        // Quote-style applies report type 1, while the message fragment reports 0.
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
                // Each parse throws NumberFormatException on empty or malformed text.
                // getInitialQuote uses the same constructor, so input it accepts also parses here.
                BigDecimal fabricQuote = new BigDecimal(fabricQuoteInput.getText().toString());
                BigDecimal accessoryQuote = new BigDecimal(accessoryQuoteInput.getText().toString());
                BigDecimal craftQuote = new BigDecimal(craftQuoteInput.getText().toString());
                BigDecimal processQuote = new BigDecimal(processQuoteInput.getText().toString());
                BigDecimal qtQuote = new BigDecimal(qtQuoteInput.getText().toString());
                String description = descriptionInput.getText().toString();
                // The worker adds keys in upload order, and they are sent comma-joined. With no
                // images the parameter is an empty string.
                String[] keys = uploadedKeys.toArray(new String[uploadedKeys.size()]);
                int userId = SixinApplication.instance.getUserId();
                String signKey = SixinApplication.instance.getSignKey();
                String attachmentKeys = TextUtils.join(",", keys);
                return ApiUrls.APPLY_BY_SIMPLE_QUOTE_URI.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                    .appendQueryParameter("enquiry_id", Integer.toString(enquiryId))
                    .appendQueryParameter("fabric_quote", fabricQuote.toPlainString())
                    .appendQueryParameter("accessory_quote", accessoryQuote.toPlainString())
                    .appendQueryParameter("craft_quote", craftQuote.toPlainString())
                    .appendQueryParameter("process_quote", processQuote.toPlainString())
                    .appendQueryParameter("qt_quote", qtQuote.toPlainString())
                    .appendQueryParameter("quote_description", description)
                    .appendQueryParameter("is_save_pay_type", "-1")
                    .appendQueryParameter("attachments_keys", attachmentKeys).build().toString();

            }
        };

        // Paths are copied now, in grid order, so images picked after createRequest are not part
        // of this task.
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
        // The analytics event is sent only when the caller marked the screen as an enquiry.
        if (bundle.getBoolean("EXTRA_IS_ENQUIRY", false))
        {
            MobclickAgent.onEvent(getActivity(), "ENQUIRY_APPLY_CLICK_SEND_APPLY_BUTTON");
        }
    }

    @Override
    public final String getInitialQuote()
    {
        final EditText[] quoteInputs =
            {fabricQuoteInput, accessoryQuoteInput, craftQuoteInput, processQuoteInput,
                    qtQuoteInput};
        try
        {
            BigDecimal totalPrice = BigDecimal.ZERO;
            for (EditText input : quoteInputs)
            {
                // Unlike the running total, an empty field is not treated as zero here. It throws,
                // and the illegal-format message is returned.
                BigDecimal price = new BigDecimal(input.getText().toString());
                totalPrice = totalPrice.add(price);
            }

            // compareTo ignores scale, so totals such as 0 and 0.00 both count as zero and produce
            // the total-price alert.
            if (totalPrice.compareTo(BigDecimal.ZERO) == 0)
            {
                return getString(R.string.enquiry_apply_aleart_total_price);
            }

            // null means the quote passed both checks.
            return null;
        }
        catch (Exception e)
        {
            return getString(R.string.enquiry_apply_message_illegal_foramt);
        }

    }
}
