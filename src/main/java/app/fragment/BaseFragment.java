package app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: the signed-in user's id and sign key, Umeng page tracking, toasts
 * and tagged dialogs (the progress dialog among them), and a back press the host may offer first.
 */
public abstract class BaseFragment extends Fragment {

    public static final String TAG_PROGRESS_DIALOG = "BASE_FRAGMENT_TAG_PROGRESS_DIALOG";

    /** The signed-in user, read on attach; -1 and "" without one. */
    public int userId = -1;
    public String signKey = "";

    /** Tags of the dialogs shown through showDialog and not yet dismissed, for dismissAllDialogs. */
    private final Set<String> dialogTags = new HashSet<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        userId = preferences.getInt("PREF_KEY_USER_ID", -1);
        signKey = preferences.getString("PREF_KEY_SIGN_KEY", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    /** Start and end must name the same page, e.g. "MainActivity.ChatListFragment". */
    public String getPageName() {
        return getActivity() != null
                ? getActivity().getClass().getSimpleName() + "." + getClass().getSimpleName()
                : getClass().getSimpleName();
    }

    /** False: the fragment does not take the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isTwoPaneLayout() {
        return false;
    }

    protected void cantHappen() {
        throw new RuntimeException("cant happen");
    }

    public void showToast(String message) {
        toast(message);
    }

    // Both toast by themselves: subclasses override one to call the other.
    public void showMessage(String message) {
        toast(message);
    }

    private void toast(String message) {
        Context context = getActivity();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A network failure reads as a connection failure; any other error shows its message. */
    public void showError(Throwable error) {
        if (getActivity() == null) {
            return;
        }
        if (error instanceof VolleyError || error == null || TextUtils.isEmpty(error.getMessage())) {
            showToast(getString(R.string.toast_connection_failed));
        } else {
            showToast(error.getMessage());
        }
    }

    /** At most one dialog per tag: one already there is removed in the same transaction. */
    public void showDialog(DialogFragment dialogFragment, String tag) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null) {
            ft.remove(existing);
        }
        ft.add(dialogFragment, tag);
        ft.commitAllowingStateLoss();
        dialogTags.add(tag);
    }

    public void dismissDialog(String tag) {
        dialogTags.remove(tag);
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
        }
    }

    public void showProgress(String message) {
        showDialog(ProgressDialogFragment.newInstance(message), TAG_PROGRESS_DIALOG);
    }

    public void hideProgress() {
        dismissDialog(TAG_PROGRESS_DIALOG);
    }

    /** True while the progress dialog is in the fragment manager. */
    public boolean isProgressDialogShown() {
        FragmentManager fm = getFragmentManager();
        return fm != null && fm.findFragmentByTag(TAG_PROGRESS_DIALOG) != null;
    }

    /** Dismisses every dialog this fragment showed (e.g. before the fragment is detached). */
    public void dismissAllDialogs() {
        for (String tag : new ArrayList<>(dialogTags)) {
            dismissDialog(tag);
        }
    }
}
