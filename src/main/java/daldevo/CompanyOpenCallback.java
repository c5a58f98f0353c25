/*
 * Handles a Volley response body as JSON for a User. It parses the body with the shared Gson,
 * stores the user through UserTable and opens CompanyDetailsActivity with the company URL and the
 * user as extras.
 */
package daldevo;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.db.UserTable;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;

public final class CompanyOpenCallback implements Response.Listener {

    public final Activity activity;

    public CompanyOpenCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object data) {
        User user = GsonSingleton.getGson().fromJson((String) data, User.class);
        // A null parse result skips both the save and the screen change.
        if(user != null){
            UserTable.getInstance().saveUser(user);
            Intent intent = new Intent(activity, CompanyDetailsActivity.class);
            intent.putExtra("EXTRA_COMPANY_URL", user.getCompanyUrl());
            intent.putExtra("extra_user", user);
            activity.startActivity(intent);
        }
    }
}
