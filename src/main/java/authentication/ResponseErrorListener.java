package authentication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.chat.ChatViewModel;

/**
 * Ends a ChatViewModel load that failed by clearing its loading flag: kind 1 is the company card
 * load (flag in loading), kind 4 the buyer index load (flag in companyCard, as in buyer mode).
 * Written from its caller (ChatViewModel): missing from the first commit.
 */
public final class ResponseErrorListener implements Response.ErrorListener {
    public final int kind;
    public final Object target;

    public ResponseErrorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ChatViewModel viewModel = (ChatViewModel) target;
        if (kind == 4) {
            viewModel.companyCard.setValue(false);
        } else {
            viewModel.loading.setValue(false);
        }
    }
}
