/*
 * Base fragment that reads the signed-in user id and signing key from the application on attach
 * and offers subclasses toast, dialog, permission and menu helpers. Dialogs go through showDialog,
 * which records each one by tag in mDialogFragmentMap. dismissDialog, isDialogShown,
 * updateProgressDialogMessage and dismissAllDialogs all read that map, so they only see dialogs
 * shown that way on this instance. The progress-dialog helpers are these dialog methods with one
 * fixed tag. Page start and end are reported to analytics in onResume and onPause under an
 * "Activity.Fragment" name.
 */
package com.mivovio.sixin.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends Fragment {

    /**
     * The fixed tag for every progress-dialog helper, so showing a new progress dialog replaces
     * any earlier one that has this tag.
     */
    private static final String TAG_PROGRESS_DIALOG = "BASE_FRAGMENT_TAG_PROGRESS_DIALOG";

    /**
     * Loader ids 100 to 108 for subclasses; they are final instance fields, not constants, so
     * reading them needs an instance.
     */
    public final int ID_LOAD_MAIN_USER = 100;

    public final int SENT_ENQUIRIES_LOADER_ID = 101;
    public final int RECEIVED_ENQUIRIES_LOADER_ID = 102;
    public final int BUYER_CUSTOMIZED_ORDER_LOADER_ID = 103;
    public final int SELLER_CUSTOMIZED_ORDER_LOADER_ID = 104;

    public final int MY_SENT_INTENTIONS_LOADER_ID = 105;
    public final int MY_MIC_SERVICE_LOADER_ID = 106;

    public final int ENQUIRY_EXPRESS_LOADER_ID = 107;
    public final int FAST_ENQUIRY_LOADER_ID = 108;

    /**
     * Both values are read once in onAttach, so the getters return what the application held at
     * attach time, not later changes.
     */
    private int mMainUserId;
    private String mSignKey;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainUserId = SixinApplication.getInstance().getmUserId();
        mSignKey = SixinApplication.getInstance().getSignKey();

        if (mMainUserId < 0 || TextUtils.isEmpty(mSignKey)) {
            // an invalid user id or sign key is tolerated here
        }
    }

    /**
     * Null or empty text is dropped silently rather than showing an empty toast.
     */
    protected void makeToast(String info) {
        Context c = getContext();
        if (c == null || TextUtils.isEmpty(info)) {
            return;
        }

        ToastUtils.getInstance().makeToast(c, info);
    }

    /**
     * The throwable goes to makeErrorToast unchecked; only a missing context stops the toast.
     */
    protected void makeToast(Throwable e) {
        Context c = getContext();

        if (c == null) {
            return ;
        }
        ToastUtils.getInstance().makeErrorToast(c, e);
    }

    protected void notImplemented() {
        makeToast("not implemented");
    }

    /**
     * Throws an unchecked exception, for branches a subclass treats as unreachable.
     */
    protected void cantHappen() {
        throw new RuntimeException("cant happen");
    }


    protected void makeAndShowProgressDialog(String loading) {
        showDialog(ProgressDialogFragment.newInstance(loading), TAG_PROGRESS_DIALOG);
    }

    protected void makeAndShowProgressDialog(String loading, boolean cancelAble) {
        showDialog(ProgressDialogFragment.newInstance(loading, cancelAble), TAG_PROGRESS_DIALOG);
    }

    /**
     * @return 如果成功设置了progress dialog的message则返回true，否则false
     */
    protected boolean updateProgressDialogMessage(String message) {
        // The commit in showDialog is asynchronous and getDialog stays null until the dialog
        // fragment builds its dialog, so calling this right after makeAndShowProgressDialog can
        // return false.
        DialogFragment dialogFragment = mDialogFragmentMap.get(TAG_PROGRESS_DIALOG);
        if (dialogFragment instanceof ProgressDialogFragment) {
            ProgressDialog dialog = (ProgressDialog) ((ProgressDialogFragment) dialogFragment).getDialog();
            if (dialog != null) {
                dialog.setMessage(message);
                return true;
            }
        }
        return false;
    }

    protected void dismissProgressDialogIfExists() {
        dismissDialog(TAG_PROGRESS_DIALOG);
    }

    protected boolean isProgressDialogShown() {
        return isDialogShown(TAG_PROGRESS_DIALOG);
    }


    /**
     * Tag to the dialog most recently shown under it through showDialog; it is not saved, so it
     * starts empty after the fragment is recreated.
     */
    private Map<String, DialogFragment> mDialogFragmentMap = new HashMap<>();

    protected void showDialog(DialogFragment dialogFragment, String tag) {
        FragmentManager fm = getFragmentManager();
        // Without a fragment manager nothing is shown and the map stays unchanged.
        if (fm == null) {
            return ;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(tag);

        // Removing the old fragment in the same transaction means the new dialog takes the tag
        // over instead of adding a second one.
        if (prev != null) {
            ft.remove(prev);
            mDialogFragmentMap.remove(tag);
        }

        ft.add(dialogFragment, tag);
        // This commit does not throw after onSaveInstanceState; the change may then be lost if the
        // state is restored.
        ft.commitAllowingStateLoss();
        // The map is updated at once, even though the transaction is still pending.
        mDialogFragmentMap.put(tag, dialogFragment);
    }

    protected void dismissDialog(String tag) {
        // remove() drops the map entry first, so the tag is forgotten even if no dialog is found
        // below.
        DialogFragment dialogFragment = mDialogFragmentMap.remove(tag);
        if (dialogFragment == null) {
            // A dialog restored after recreation is not in the map; find it by its tag.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                Fragment f = fm.findFragmentByTag(tag);
                if (f instanceof DialogFragment) {
                    dialogFragment = (DialogFragment) f;
                }
            }
        }
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    protected boolean isDialogShown(String tag) {
        // Only the map is consulted: a dialog closed by the user stays counted until dismissDialog
        // or dismissAllDialogs removes its tag.
        DialogFragment df = mDialogFragmentMap.get(tag);
        if (df != null) {
            return true;
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Default view is the platform simple_list_item_1 row; subclasses with real layouts
        // override this.
        return inflater.inflate(android.R.layout.simple_list_item_1, container, false);
    }

    protected int getMainUserId() {
        return mMainUserId;
    }

    protected String getSignKey() {
        return mSignKey;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem =  menu.getItem(i);
            // Any item whose title begins with "debug", e.g. "debug reset", is hidden each time
            // the menu is prepared.
            if (menuItem.getTitle().toString().startsWith("debug")) {
                menuItem.setVisible(false);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause both use getPageTitle, so each start is paired with an end under
        // the same name while the activity stays attached.
        MobclickAgent.onPageStart(getPageTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void dismissAllDialogs() {
        Set<String> tags = mDialogFragmentMap.keySet();

        // The loop only reads the map and clear() runs after it, so iterating the key set does not
        // hit a concurrent modification.
        for (String tag : tags) {
            mDialogFragmentMap.get(tag).dismissAllowingStateLoss();
        }
        mDialogFragmentMap.clear();
    }

    private String getPageTitle() {
        Activity a =  getActivity();

        if (a != null) {
            // For example an activity MainActivity hosting ChatFragment gives
            // "MainActivity.ChatFragment"; with no activity it is just "ChatFragment".
            return a.getClass().getSimpleName() + "." + getClass().getSimpleName();
        }
        return getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
        // When detached this falls back to the application, so callers must not assume the result
        // is an Activity.
        Context c = getActivity();
        if (c == null) {
            c = SixinApplication.getInstance();
        }
        return c;
    }


    protected boolean checkHasPermissionOrElseRequest(int requestCode, String ...permissions) {
        // A null or empty permission list counts as granted and no request is made.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        Context c = getContext();
        if (c != null) {
            if (EasyPermissions.hasPermissions(c, permissions)) {
                return true;
            }
        }

        // Returning false means the caller must wait for the permission result; the rationale text
        // asks the user to grant the needed permissions to continue.
        EasyPermissions.requestPermissions(this, "请授予必要的权限才能进行该操作", requestCode, permissions);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as receiver lets EasyPermissions deliver grants and denials to the
        // subclass's callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
