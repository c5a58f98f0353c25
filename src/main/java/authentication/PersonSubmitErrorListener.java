package authentication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for the personal submission; a failure hides the progress and shows the error.
 */
public final class PersonSubmitErrorListener implements Response.ErrorListener {
    public final PersonAuthFragment fragment;

    public PersonSubmitErrorListener(PersonAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.hideProgress();
        fragment.showError(error);
    }
}
