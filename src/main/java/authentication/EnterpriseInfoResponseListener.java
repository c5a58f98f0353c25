/*
 * Fills EnterpriseAuthFragment's form with an existing user's saved enterprise details. The
 * response string is parsed with Gson; on success each licence picture with a name is loaded into
 * its view, and that name is stored in the matching imageUrls slot. The text fields are filled
 * from the same record. Otherwise the server's error is shown as a toast.
 */
package authentication;

import com.android.volley.Response;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.authentication.model.EnterpriseAuthInfo;
import com.mivovio.sixin.ui.authentication.model.EnterpriseInfo;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.db2.ApiUrls;
import app.network.VolleyManager;

public final class EnterpriseInfoResponseListener implements Response.Listener {

    public final EnterpriseAuthFragment fragment;

    public EnterpriseInfoResponseListener(EnterpriseAuthFragment enterpriseAuthFragment) {
        fragment = enterpriseAuthFragment;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        // The response is read as a String because the fragment's StringRequest delivers the body
        // as text.
        EnterpriseAuthInfo enterpriseAuthInfo = GsonSingleton.getGson().fromJson(response, EnterpriseAuthInfo.class);
        if (enterpriseAuthInfo.isSuccess()) {
            EnterpriseInfo enterpriseInfo = enterpriseAuthInfo.getEnterpriseInfo();
            // The shared Volley ImageLoader fetches the pictures asynchronously into the network
            // image views.
            ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;
            String picBull = enterpriseInfo.getPicBusinessLicence();
            String picAcount = enterpriseInfo.getPicAccountOpeningLicense();
            // An empty picture name leaves the dashed placeholder and that imageUrls slot as they
            // were.
            if (!TextUtils.isEmpty(picBull)) {
                fragment.businessLicenseImage.setDefaultImageResId(R.drawable.shape_imageview_border_dashed);
                fragment.businessLicenseImage.loadImageUrl(imageLoader, ApiUrls.photoUrl(picBull));
                // Storing the name in imageUrls lets a resubmit without a new picture send the
                // picture already on file in submitAuthentication.
                fragment.imageUrls[0] = picBull;
            }
            if (!TextUtils.isEmpty(picAcount)) {
                fragment.accountLicenseImage.setDefaultImageResId(R.drawable.shape_imageview_border_dashed);
                fragment.accountLicenseImage.loadImageUrl(imageLoader, ApiUrls.photoUrl(picAcount));
                fragment.imageUrls[1] = picAcount;
            }

            // confirmBankAccountInput is not filled, so the submit check still requires the
            // account to be typed again.
            fragment.companyNameInput.setText(enterpriseInfo.getCompanyName());
            fragment.creditCodeInput.setText(enterpriseInfo.getCodeBusinessLicence());
            fragment.bankAccountInput.setText(enterpriseInfo.getCompanyBankAccount());
            fragment.bankHeadOfficeInput.setText(enterpriseInfo.getCompanyBankHeadOffice());
            fragment.bankBranchInput.setText(enterpriseInfo.getCompanyBankBranch());
            // This overwrites any phone that onViewCreated set from the fragment arguments.
            fragment.phoneInput.setText(enterpriseInfo.getPhoneNumber());
        } else {
            // A failure leaves the form as it was and only shows the server's message.
            fragment.showToast(enterpriseAuthInfo.getErrorMsg());
        }
    }
}
