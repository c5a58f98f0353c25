/*
 * Posts the network error of a failed enquiry request to enquiryResult as an error resource, the
 * same LiveData the success path fills.
 */
package app.viewmodel;

import app.data.Resource;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EnquiryErrorHandler implements Response.ErrorListener {

    public final UserViewModel viewModel;

    public EnquiryErrorHandler(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        viewModel.enquiryResult.setValue(Resource.error(volleyError));
    }
}
