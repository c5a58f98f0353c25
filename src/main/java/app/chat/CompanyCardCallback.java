/*
 * Stores an asynchronous result in the chat fragment's companyCard field, casting it to
 * CompanyCard, so a result of another type throws ClassCastException.
 */
package app.chat;

import com.mivovio.sixin.model.CompanyCard;
import app.callback.ResultCallback;

public final class CompanyCardCallback implements ResultCallback {

    public final ChatFragment fragment;

    public CompanyCardCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        fragment.companyCard = (CompanyCard) result;
    }
}
