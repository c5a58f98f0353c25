/*
 * Cuts typed text to at most two digits after the first dot; text with no dot is left as is.
 */
package com.mivovio.sixin.ui.enquiry;

import android.text.Editable;
import android.text.TextWatcher;

public final class PriceTextWatcher implements TextWatcher {

    public PriceTextWatcher() {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String string = s.toString();
        int pos = string.indexOf(".");
        if (pos >= 0) {
            // For 12.3456, pos is 2 and 7 − 3 = 4 digits follow, so text from index 5 on is
            // deleted, leaving 12.34.
            int decimalDigits = s.length() - (pos + 1);
            if (decimalDigits > 2) {
                s.delete(pos + 3, s.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
