/*
 * After each edit, removes the first decimal point and then all leading zeros, so "00.50" becomes
 * "50".
 */
package enquiry.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class LeadingZeroTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 查找第一个小数点的位置
        int i = 0;
        while (true) {
            if (i >= s.length()) {
                i = -1;
                break;
            }
            if (s.charAt(i) == '.') break;
            i++;
        }
        if (i >= 0) {
            // 删除小数点
            s.delete(i, i + 1);
        }

        // 移除前面多余的 0
        i = 0;
        while (s.length() > i && s.charAt(i) == '0') i++;
        // An all-zero entry such as "000" is removed entirely, leaving the field empty.
        if (i > 0) s.delete(0, i);
    }
}
