/*
 * Recomputes a total across several quote fields after any watched field changes. It adds up the
 * decimal value of every field in texts, not only the one that changed. The sum, padded to at
 * least two decimal places, is written to the fragment's limitHint. The two other TextWatcher
 * callbacks do nothing.
 */
package app.enquiry;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.policy.Logger;
import com.mivovio.sixin.ui.enquiry.QuoteApplyFragment;

import java.math.BigDecimal;

public final class SimpleQuoteTextWatcher implements TextWatcher {

    public final QuoteApplyFragment quoteFragment;
    public final EditText[] texts;

    public SimpleQuoteTextWatcher(QuoteApplyFragment quoteFragment, EditText[] texts) {
        this.quoteFragment = quoteFragment;
        this.texts = texts;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    @Override
    public void afterTextChanged(Editable s) {
        BigDecimal sum = BigDecimal.ZERO;
        for (EditText text : texts) {
            BigDecimal val = BigDecimal.ZERO;
            // Empty or non-numeric text leaves val at zero and is logged, so one bad field does
            // not stop the total.
            try {
                val = new BigDecimal(text.getText().toString());
            } catch (NumberFormatException nfe) {
                Logger.warn("SimpleQuote", "bad number format", nfe);
            }
            sum = sum.add(val);
        }
        // toPlainString avoids exponent notation, e.g. 1E+3 prints as 1000.
        StringBuilder builder = new StringBuilder(sum.toPlainString());
        if (builder.indexOf(".") == -1) {
            builder.append(".");
        }
        // Pads to two decimals: 12 becomes "12." then "12.00", and 3.5 becomes "3.50". 1.234 keeps
        // three digits, because numZeros is negative and the loop never runs.
        final int numDecimals = builder.length() - builder.indexOf(".") - 1;
        final int numZeros = 2 - numDecimals;
        for (int i = 0; i < numZeros; ++i) {
            builder.append("0");
        }
        quoteFragment.limitHint.setText(builder.toString());
    }
}
