package daldevo;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.db.UserTable;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import z1.n_2;

/**
 * Handles a JSON response. It parses a User, stores it, then opens the company details screen with
 * both the URL and the whole user.
 */
public final class CompanyOpenCallback implements n_2.b_2 {

    public final Activity activity;

    public CompanyOpenCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object data) {
        User user = (User) GsonSingleton.getGson().e(User.class, (String) data);
        // If parsing yields no user, nothing is stored and no screen opens.
        if(user != null){
            UserTable.getInstance().saveUser(user);
            Intent intent = new Intent(activity, CompanyDetailsActivity.class);
            intent.putExtra("EXTRA_COMPANY_URL", user.getCompanyUrl());
            intent.putExtra("extra_user", user);
            activity.startActivity(intent);
        }
    }
}
