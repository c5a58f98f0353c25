package app.chat;

import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResultCallback;
import http.ResponseCallbacks;

/**
 * Handles the company card response: it checks the success flag, then reads the "detail" object.
 */
public final class CompanyCardCallback2 implements ResponseCallbacks.ResponseListener {
    public CompanyCardCallback2(ResultCallback resultCallback, ChatViewModel chatViewModel) {
        this.callback = resultCallback;
        this.viewModel = chatViewModel;
    }

    @Override
    public final void onResponse(Object response) {
        ResultCallback resultCallback = this.callback;
        ChatViewModel chatViewModel = this.viewModel;
        String s = (String)response;
        // The body is parsed twice, first as ErrorMessage for the flag and then for the detail.
        // When the flag is not set, neither callback nor LiveData changes.
        if (((ErrorMessage)GsonSingleton.getGson().e(ErrorMessage.class, s)).isSuccess()) {
            try {
                String detailJson = (new JSONObject(s)).getJSONObject("detail").toString();
                CompanyCard companyCard = (CompanyCard) GsonSingleton.getGson().e(CompanyCard.class, detailJson);
                // The callback is optional, and the LiveData is updated either way.
                if (resultCallback != null) {
                    resultCallback.onResult(companyCard);
                }

                chatViewModel.companyCard.j(companyCard);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs for every successful response, even when "detail" is missing and the parse
                // throws.
                chatViewModel.loading.j(false);
            }
        }

    }

    public final ChatViewModel viewModel;
    public final ResultCallback callback;
}
