/*
 * A TextWatcher whose three callbacks all do nothing, so attaching it to a field neither changes
 * the text nor triggers anything.
 */
package enquiry.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
