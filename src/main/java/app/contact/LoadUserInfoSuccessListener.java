/*
 * Handles a successful Volley response by parsing the body as a User, saving it through UserTable
 * and notifying observers of the user table and its content URI. Errors are printed and swallowed,
 * and the screen finishes either way.
 */
package app.contact;

import android.content.ContentResolver;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.ui.user.UserInformation;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.db.UserTable;
import com.android.volley.Response;

import java.util.Arrays;

public final class LoadUserInfoSuccessListener implements Response.Listener
{
    public final UserInformation activity;
    
    public LoadUserInfoSuccessListener(final UserInformation activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResponse(final Object o) {
        try {
            // The response must be a JSON string; any other type throws ClassCastException, which
            // is caught below.
            final User user = GsonSingleton.getGson().fromJson((String)o, User.class);
            UserTable.getInstance().saveUser(user);
            final ContentResolver contentResolver = this.activity.getApplicationContext().getContentResolver();
            SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList("user"));
            contentResolver.notifyChange(UserTable.contentUri, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.finish();
    }
}
