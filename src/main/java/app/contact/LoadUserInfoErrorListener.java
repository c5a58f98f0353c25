/*
 * Volley error callback that shows a fixed failure toast on the UserInformation screen it was
 * built with; the VolleyError is not inspected and the screen stays open.
 */
package app.contact;

import com.mivovio.sixin.ui.user.UserInformation;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LoadUserInfoErrorListener implements Response.ErrorListener
{
    public final UserInformation activity;
    
    public LoadUserInfoErrorListener(final UserInformation activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        this.activity.showToast("获取信息失败");
    }
}
