/*
 * Volley listener for the company-card request. It checks the response's success flag, extracts
 * the detail object as a CompanyCard, hands it to the optional callback and then to the view
 * model's companyCard LiveData. It clears the loading flag whether or not the success flag is set.
 */
package app.chat;

import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ResultCallback;
import com.android.volley.Response;

public final class CompanyCardCallback2 implements Response.Listener<String> {
    public CompanyCardCallback2(ResultCallback resultCallback, ChatViewModel chatViewModel) {
        this.callback = resultCallback;
        this.viewModel = chatViewModel;
    }

    @Override
    public final void onResponse(String response) {
        ResultCallback resultCallback = this.callback;
        ChatViewModel chatViewModel = this.viewModel;
        // The body is parsed twice, first as ErrorMessage for the flag and then for the detail.
        // When the flag is not set, only the loading flag is reset.
        if (GsonSingleton.getGson().fromJson(response, ErrorMessage.class).isSuccess()) {
            try {
                // A missing or non-object detail throws JSONException, which is printed; then
                // neither the callback nor companyCard is updated, but the finally block still
                // clears loading.
                String detailJson = (new JSONObject(response)).getJSONObject("detail").toString();
                CompanyCard companyCard = GsonSingleton.getGson().fromJson(detailJson, CompanyCard.class);
                // The callback is optional and runs before the LiveData value is set.
                if (resultCallback != null) {
                    resultCallback.onResult(companyCard);
                }

                chatViewModel.companyCard.setValue(companyCard);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                chatViewModel.loading.setValue(false);
            }
        } else {
            chatViewModel.loading.setValue(false);
        }

    }

    public final ChatViewModel viewModel;
    public final ResultCallback callback;
}
