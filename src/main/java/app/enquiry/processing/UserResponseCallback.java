/*
 * Volley success listener that parses the response string into a User with the shared Gson
 * instance, saves it to the user table, then opens the given enquiry for that user through
 * PublishedEnquiryListFragment.openEnquiry.
 */
package app.enquiry.processing;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.db.UserTable;

import com.android.volley.Response;

public final class UserResponseCallback implements Response.Listener {
    public final Fragment fragment;
    public final Enquiry enquiry;

    public UserResponseCallback(Fragment fragment, Enquiry enquiry) {
        this.fragment = fragment;
        this.enquiry = enquiry;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a String, or this cast fails.
        String json = (String) response;
        User user = GsonSingleton.getGson().fromJson(json, User.class);

        // A null parse result skips both the save and the navigation.
        if (user != null) {
            UserTable.getInstance().saveUser(user);
            PublishedEnquiryListFragment.openEnquiry(fragment, enquiry, user);
        }
    }
}
