/*
 * Profile editing screen for the app's current user. onCreate binds the fields, then fetches the
 * profile with a JsonRequest built from the user id and sign key held by SixinApplication;
 * UserInfoJsonCallback and UserInfoErrorCallback handle the reply. The save menu action checks the
 * name and sends the fields as query parameters of the save URL, along with the gender value that
 * the gender label toggles. A mobile number change happens in ChangeMobileActivity and comes back
 * through onActivityResult.
 */
package com.mivovio.sixin.ui.user;

import json.JsonRequest;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.contact.LoadUserInfoErrorListener;
import app.contact.LoadUserInfoSuccessListener;
import app.contact.NoopRequestListener;
import app.contact.UpdateUserInfoSuccessListener;
import app.contact.UserInfoErrorCallback;
import app.contact.UserInfoJsonCallback;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;

import com.android.volley.RequestQueue;

public class UserInformation extends BaseActivity implements View.OnClickListener {

    public EditText telEdit;
    public EditText usernameEdit;
    public TextView mobileText;
    public EditText deptEdit;
    public EditText titleEdit;
    public EditText faxEdit;
    public EditText qqEdit;
    public EditText weixinEdit;
    public EditText remarkEdit;
    public TextView genderText;
    /**
     * Gender code sent on save: 1 or 2, switched by tapping the gender label, starting at 1.
     */
    public int gender = 1;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public TextView statusText;
    public RequestQueue requestQueue;
    public TextView changeMobileLink;

    /**
     * Requests contact info using the activity's inherited userId for both id arguments.
     * LoadUserInfoSuccessListener gets the reply and errors go to NoopRequestListener. Needs
     * requestQueue to be set first, which onCreate does.
     */
    public static void loadUserInfo(final UserInformation activity) {
        final int userId = activity.userId;

        final String url = ApiUrls.contactInfoUrl(userId, userId, activity.signKey);
        Logger.debug("user.class:", "user.class:" + userId);
        final StringRequest request = new StringRequest(url,
                new LoadUserInfoSuccessListener(
                        activity),
                new NoopRequestListener());
        activity.requestQueue.add(request);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Request code 100 is the change-mobile screen. A missing or empty EXTRA_MOBILE_NEW leaves
        // the shown number unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String mobileNum = null;
            if (data != null) {
                mobileNum = data.getStringExtra("EXTRA_MOBILE_NEW");
            }
            if (!TextUtils.isEmpty(mobileNum)) {
                mobileText.setText(mobileNum);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);

        genderText = (TextView) findViewById(R.id.tv_gender);
        usernameEdit = (EditText) findViewById(R.id.et_name);
        deptEdit = (EditText) findViewById(R.id.et_dept);
        titleEdit = (EditText) findViewById(R.id.et_title);
        telEdit = (EditText) findViewById(R.id.et_tel);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        changeMobileLink = (TextView) findViewById(R.id.lnk_change_mobile);
        faxEdit = (EditText) findViewById(R.id.et_fax);
        qqEdit = (EditText) findViewById(R.id.et_qq);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        leftLayout = (LinearLayout) findViewById(R.id.lnk_back_info);
        weixinEdit = (EditText) findViewById(R.id.et_weixin);
        rightLayout = (LinearLayout) findViewById(R.id.lnk_save_info);
        statusText = (TextView) findViewById(R.id.tv_status);
        genderText.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        genderText.setOnClickListener(this);
        changeMobileLink.setOnClickListener(this);

        // Shared Volley queue; loadUserInfo and the save action both add to it, so it must be set
        // before either runs.
        this.requestQueue = VolleyManager.getInstance().requestQueue;


        // Uses the id and sign key held by SixinApplication, not the inherited userId and signKey.
        int uids = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();
        Logger.info("userInfo", String.valueOf(uids));
        final JsonRequest request = new JsonRequest(
                ApiUrls.profileUrl(uids , signKey),
                new UserInfoJsonCallback(this),
                new UserInfoErrorCallback(this));
        requestQueue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_basic_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Save runs only when the whole name is one or more characters in the range U+4E00 to
        // U+9FA5. A name of two Chinese characters passes, while an empty name, Latin letters or a
        // space fail and show a toast instead.
        if (id == R.id.action_save_basic_info_battery) {
            if (usernameEdit.getText().toString().matches("[\\u4e00-\\u9fa5]+")) {
                String name = usernameEdit.getText().toString();
                String dept = deptEdit.getText().toString();
                String title = titleEdit.getText().toString();
                String tel = telEdit.getText().toString();
                String fax = faxEdit.getText().toString();
                String qq = qqEdit.getText().toString();
                String weixin = weixinEdit.getText().toString();


                int uid = SixinApplication.instance.getUserId();
                String signKey = SixinApplication.instance.getSignKey();


                // Uri.Builder percent-encodes each value. Empty fields are still sent as empty
                // parameters.
                String path = ApiUrls.saveProfileUri.buildUpon()
                        .appendQueryParameter("name", name)
                        .appendQueryParameter("gender", Integer.toString(gender))
                        .appendQueryParameter("dept", dept)
                        .appendQueryParameter("title", title)
                        .appendQueryParameter("tel", tel)
                        .appendQueryParameter("fax", fax)
                        .appendQueryParameter("qq", qq)
                        .appendQueryParameter("weixin", weixin)
                        .appendQueryParameter("user_id", Integer.toString(uid))
                        .appendQueryParameter("sign_key", signKey)
                        .build().toString();

                final JsonRequest request = new JsonRequest(
                        path,
                        new UpdateUserInfoSuccessListener(this),
                        new LoadUserInfoErrorListener(this));
                requestQueue.add(request);
            } else {
                showToast("用户名只能是中文！");
            }

        }

        // Checked separately from save; every item returns true, so the menu event always counts
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(final View v) {
        final int i = v.getId();
        if (i == R.id.tv_gender) {
            String text = genderText.getText().toString();
            // The label flips between two texts: 先生 becomes 女士 with gender 2, and any other text
            // becomes 先生 with gender 1.
            if (text.equals("先生")) {
                genderText.setText("女士");
                gender = 2;
            } else {
                genderText.setText("先生");
                gender = 1;
            }
        } else if (i == R.id.lnk_change_mobile) {
            // Request code 100 routes the new number back to onActivityResult.
            final Intent intent2 = new Intent(UserInformation.this, ChangeMobileActivity.class);
            startActivityForResult(intent2, 100);
        }
    }
}
