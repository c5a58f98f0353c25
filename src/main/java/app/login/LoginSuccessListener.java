/*
 * Handles a successful login HTTP reply. It parses the JSON into a LoginResponse and shows the
 * server's message if the server reports failure. Otherwise it records the account as the last
 * user name and reads company_summary to decide whether the company profile is complete. It then
 * saves the user's info through the activity, starts message polling, and opens either the
 * profile-completion web page or MainActivity, finishing the login screen. The activity's
 * savedUserName and loginEnabled fields carry the parse result to the routing step.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivovio.sixin.model.LoginResponse;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.db2.ApiUrls;
import app.policy.Logger;
import app.sixin.util.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class LoginSuccessListener implements Response.Listener {
    public final LoginActivity activity;
    public final String account;

    public LoginSuccessListener(LoginActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onResponse(Object resp) {
        // The cast throws unless the request delivers a JSONObject; the raw object is kept because
        // company_summary is read from it directly below.
        JSONObject responseJson = (JSONObject)resp;
        // Both UI resets come before any parsing, so they happen whether the login succeeded or
        // not.
        this.activity.hideProgress();
        this.activity.loginButton.setEnabled(true);
        Logger.d("LoginActivity", "receive login response: " + responseJson);
        LoginResponse response = GsonSingleton.getGson().fromJson(responseJson.toString(), LoginResponse.class);
        String encodeEnquiryCode;
        if (!response.isSuccess()) {
            encodeEnquiryCode = response.errorMessage;
            this.activity.showMessage(encodeEnquiryCode);
        } else {
            AppPrefs.setLastUserName(this.activity, this.account);
            boolean to_load_url;
            String savedUserName;
            JSONObject companySummary;
            try {
                companySummary = responseJson.getJSONObject("company_summary");
                savedUserName = response.getCompanyName().trim();
                this.activity.savedUserName = savedUserName;
                to_load_url = false;
                // The profile counts as complete only if completed is 1 and the trimmed company
                // name is non-empty; for example, completed 1 with a name of spaces is still
                // treated as incomplete.
                if (companySummary.getInt("completed") == 1 && !TextUtils.isEmpty(this.activity.savedUserName)) {
                    to_load_url = true;
                }
                if (!to_load_url) {
                    // Only the incomplete case writes loginEnabled here; when complete, the value
                    // the activity already held decides the route below.
                    this.activity.loginEnabled = false;
                    companySummary.getInt("company_type");
                    this.activity.pendingMessage = companySummary.getString("industry");
                    if (!TextUtils.isEmpty(companySummary.getString("county"))) {
                        companySummary.getString("county");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // loginEnabled is read here as "profile completed" to choose the next screen.
            boolean completed = this.activity.loginEnabled;
            String companyName = this.activity.savedUserName;
            int key = response.userId;
            // User info is saved before polling starts and before this screen is finished.
            this.activity.saveMainUserInfo(key, response.signKey, response.getCompanyType(), response.getEnquiryExpressName(), response.toContentValues());

            final Context context = this.activity;
            final LoginActivity loginActivity = this.activity;

            Logger.d("LoginActivity", "start MessagePollingService2");
            MessagePollingService2.startSync(context, true);
            SharedPreferences notificationPref = PreferenceManager.getDefaultSharedPreferences(context);

            boolean beforeLogin = notificationPref.getBoolean("KEY_LOGGED_IN_BEFORE" + key, false);
            Logger.i("LoginTest", "completed --- " + completed + "   and name is " + companyName);
            // The incomplete case opens the full-info web page for this user id and finishes the
            // login activity, so it is no longer on the back stack.
            if (!completed) {
                Logger.i("fullInfo", key + "--------before  login");
                SimpleWebViewActivityTwo.startWithOptions(loginActivity, ApiUrls.fullInfoUrl(), true, false, 1, key);
                loginActivity.finish();
            } else {
                Intent intent = new Intent(this.activity, MainActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
    }
}
