/*
 * Updates an input box's counter after each edit, showing the current length against the box's
 * limit and switching the counter to limitColor once the length goes past the limit.
 */
package app.input.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivovio.sixin.view.CountLimitedInputBox;

public final class CountLimitWatcher implements TextWatcher {

    public CountLimitWatcher(CountLimitedInputBox aInputBox) { mInputBox = aInputBox; }

    public final CountLimitedInputBox mInputBox;

    @Override public void beforeTextChanged(CharSequence aS, int aStart, int aCount, int aAfter) { }

    @Override public void onTextChanged(CharSequence aS, int aStart, int aBefore, int aCount)  { }

    @Override public void afterTextChanged(Editable aEditable) {

        final int length = aEditable.length();

        // For example, 12 characters with a limit of 10 shows "12 / 10", and because 12 > 10 the
        // counter is drawn in limitColor.
        mInputBox.counterView.setText(length + " / " + mInputBox.limit);

        // Exactly at limit keeps the normal color; only a length past it uses limitColor.
        if (length > mInputBox.limit) {

            mInputBox.counterView.setTextColor(mInputBox.limitColor);

        } else {

            mInputBox.counterView.setTextColor(mInputBox.textColor);
        }
    }
}
