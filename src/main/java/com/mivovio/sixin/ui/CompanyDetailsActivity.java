/*
 * Shows a company page in an EnquiryWebViewFragment, using the URL in EXTRA_COMPANY_URL and the
 * optional user in extra_user. The fragment is added only on first creation. The screen also acts
 * as a ResultListener, putting the received title on the action bar. When a result for request
 * code 49 comes back with a selected list of users, it joins their ids and sends a card request
 * for the held user's company through Volley.
 */
package com.mivovio.sixin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.fragment.EnquiryWebViewFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

import app.db2.ApiUrls;

import app.ui.dialogs.CompanyMessageCallback;
import app.ui.dialogs.EmptyErrorCallback;
import app.ui.dialogs.ResultListener;

import app.network.StringRequest;
import app.network.VolleyManager;

import java.util.List;

public class CompanyDetailsActivity extends BaseActivity implements ResultListener {

    public User user;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);
        user = getIntent().getParcelableExtra("extra_user");

        // After recreation the FragmentManager restores the existing fragment, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("EXTRA_COMPANY_URL");
            if (TextUtils.isEmpty(url)) {
                showToast(getString(R.string.operation_fail_try_again_later));
                finish();
            }

            if (user != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container,
                        EnquiryWebViewFragment.newInstance(url, user), null);
                transaction.commit();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container,
                        EnquiryWebViewFragment.newInstance(url, null), null);
                transaction.commit();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 49 is handled. The picked users arrive in the
        // "users" parcelable list extra.
        if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
            List<User> users = data.getParcelableArrayListExtra("users");
            if (user == null) {
                showToast("bad data");
            } else {
                // send
                String ids = "";
                // Each id gets a trailing comma, which the substring then drops. For example, ids
                // 3 and 7 build "3,7," and become "3,7".
                for (int i = 0; i < users.size(); i++) {
                    ids += users.get(i).getId() + ",";
                }
                ids = ids.substring(0, ids.length() - 1);
                // The request targets the held user's company and carries the joined ids. A
                // response goes to CompanyMessageCallback with this activity, and errors go to
                // EmptyErrorCallback.
                StringRequest request = new StringRequest(ApiUrls.sendCardUrl(user.getCompanyId(), ids),
                        new CompanyMessageCallback(this), new EmptyErrorCallback());
                VolleyManager.getInstance().requestQueue.add(request);
            }

        }
    }

    @Override
    public final void onResult(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
