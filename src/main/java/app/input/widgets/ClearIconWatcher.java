/*
 * Shows the clear icon as the right compound drawable while the text is non-empty and removes it
 * when the text is empty, so the clear-button touch listener only acts while there is text.
 */
package app.input.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivovio.sixin.R;
import com.mivovio.sixin.view.EditTextWithClearButton;

public final class ClearIconWatcher implements TextWatcher {

    public final EditTextWithClearButton editText;

    public ClearIconWatcher(EditTextWithClearButton aEditText) {

        editText = aEditText;
    }

    @Override public void afterTextChanged(Editable aS) {

        if (aS.length()>0) {

            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_clear, 0);

        } else {

            // Passing 0 for all four sides also removes any left, top or bottom drawable.
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
