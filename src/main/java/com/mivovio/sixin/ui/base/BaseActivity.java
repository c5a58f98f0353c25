/*
 * Common base for the app's activities. On create it caches the signed-in user id and sign key
 * from the application object. It supplies helpers for tagged dialog fragments, progress dialogs,
 * toasts, keyboard hiding and runtime permissions through EasyPermissions. While resumed it is the
 * application's current activity, reports analytics, and listens for a broadcast that pops a tip
 * dialog; the dialog's button loads apply details and opens the chat screen. onResume also shows a
 * one-time force-logout prompt when preferences flag it.
 */
package com.mivovio.sixin.ui.base;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.service.EnquiryExpressWorker;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.service.PushService;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingChatActivity;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.PreferenceUtils;
import com.mivovio.sixin.utils.ToastUtils;
import com.mivovio.sixin.volley.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity
        implements PromptDialogFragment.PromptDialogCallback, EasyPermissions.PermissionCallbacks {
    /**
     * One tag shared by all progress-dialog helpers, so showing a new progress dialog replaces the
     * fragment already under this tag.
     */
    public static final String TAG_PROGRESS_DIALOG = "TAG_PROGRESS_DIALOG";
    private static final String TAG_FORCE_LOGOUT = "TAG_FORCE_LOGOUT";

    /**
     * Set as the action on the login intent when the force-logout prompt's positive button is
     * tapped.
     */
    public static final String ACTION_FORCE_LOGOUT = "ACTION_FORCE_LOGOUT";
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Snapshot taken in onCreate; later changes in the application object are not seen here.
     */
    protected int mMainUserId;
    protected String mSignKey;
    private AlertDialog alertDialog;

    /**
     * Only one consumer is held at a time; setting a new one replaces the old.
     */
    private BackPressConsumer mBackPressConsumer;

    public void setBackPressConsumer(BackPressConsumer consumer) {
        mBackPressConsumer = consumer;
    }

    /**
     * Clears the field only if the given consumer is still the registered one, so a consumer that
     * was already replaced cannot remove its successor.
     */
    public void unsetBackPressConsumer(BackPressConsumer consumer) {
        if (mBackPressConsumer == consumer) {
            mBackPressConsumer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A consumer returning true swallows the press; otherwise the default handling runs.
        if (mBackPressConsumer != null && mBackPressConsumer.consumeBackPress())
            return;

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses turn the up arrow off by overriding showHomeAsUp; without an action bar
        // nothing is set.
        if (showHomeAsUp()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        mMainUserId = SixinApplication.getInstance().getmUserId();
        mSignKey = SixinApplication.getInstance().getSignKey();
        if (mMainUserId < 0 || TextUtils.isEmpty(mSignKey)) {
        }
    }

    public void makeToast(String toast) {
        ToastUtils.getInstance().makeToast(this, toast);
    }

    public void makeToast(Throwable errorResponse) {
        ToastUtils.getInstance().makeErrorToast(this, errorResponse);
    }

    public int getMainUserId() {
        return mMainUserId;
    }

    public String getSignKey() {
        return mSignKey;
    }

    //////////////  Dialog  ////////////////////////////////////////////////////////////////////////

    public void showDialog(DialogFragment dialogFragment, String tag) {
        showDialog(dialogFragment, tag, true);
    }

    /**
     * With replaceExisting false and a fragment already under the tag, nothing happens and the new
     * dialog is not shown. Otherwise the old fragment is removed and the new one added in one
     * transaction. commitAllowingStateLoss lets this run after state has been saved without
     * throwing, though the change can then be lost when state is restored.
     */
    public void showDialog(DialogFragment dialogFragment, String tag, boolean replaceExisting) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment existingFragment = fm.findFragmentByTag(tag);
        if (existingFragment == null || replaceExisting) {
            FragmentTransaction ft = fm.beginTransaction();
            if (existingFragment != null) {
                ft.remove(existingFragment);
            }
            ft.add(dialogFragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void dismissDialog(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // The cast assumes whatever fragment holds this tag is a DialogFragment.
        DialogFragment existingDialogFragment = (DialogFragment) fm.findFragmentByTag(tag);
        if (existingDialogFragment != null) {
            existingDialogFragment.dismissAllowingStateLoss();
        }
    }

    public boolean isDialogShown(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment existingDialogFragment = fm.findFragmentByTag(tag);
        // True while any fragment is registered under the tag, whether or not its dialog is
        // visible.
        return (existingDialogFragment != null);
    }

    protected void dismissProgressDialogIfExists() {
        dismissDialog(TAG_PROGRESS_DIALOG);
    }

    protected boolean isProgressDialogShown() {
        return isDialogShown(TAG_PROGRESS_DIALOG);
    }

    protected void makeAndShowProgressDialog(String msg) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(msg);
        showDialog(progressDialog, TAG_PROGRESS_DIALOG);
    }

    protected void makeAndShowProgressDialog(String msg, boolean indeterminate) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(msg, indeterminate);
        showDialog(progressDialog, TAG_PROGRESS_DIALOG);
    }

    protected boolean updateProgressDialogMessage(String msg) {
        return updateProgressDialogMessage(msg, true);
    }

    /**
     * Returns false only when the progress fragment exists but its dialog has not been created
     * yet. If no progress fragment exists, a new one is shown with msg and true is returned. The
     * indeterminate flag affects only a newly created dialog.
     */
    protected boolean updateProgressDialogMessage(String msg, boolean indeterminate) {
        FragmentManager fm = getSupportFragmentManager();
        ProgressDialogFragment existingDialog = (ProgressDialogFragment) fm.findFragmentByTag(TAG_PROGRESS_DIALOG);
        if (existingDialog != null) {
            // Assumes ProgressDialogFragment builds its dialog as a ProgressDialog.
            ProgressDialog dialog = (ProgressDialog) existingDialog.getDialog();
            if (dialog != null) {
                dialog.setMessage(msg);
                return true;
            } else {
                return false;
            }
        } else {
            makeAndShowProgressDialog(msg, indeterminate);

            return true;
        }
    }

    protected void notImplemented() {
        makeToast("not implemented");
    }

    protected void cantHappen() {
        throw new RuntimeException("cant happen");
    }


    //////////////  Menu  //////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides each item whose title starts with "debug" on every menu preparation; the items
        // stay in the menu, only invisible.
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().startsWith("debug")) {
                item.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed, so a registered BackPressConsumer sees it
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    //////////////  State  /////////////////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with clearActivity in onPause, so the application points at this activity only
        // while it is resumed.
        SixinApplication.getInstance().setCurrentActivity(this);

        // only the app's own broadcasts reach the receiver
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myBroadcast, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcast, intentFilter);
        }
        // The dialog-shown preference limits the prompt to once per flagged logout, because
        // showForceLogoutDialog sets it. Subclasses can suppress the prompt through
        // shouldShowForceLogoutDialog.
        if (PreferenceUtils.getForceLogout() && !PreferenceUtils.getForceLogoutDialogShown()) {
            if (shouldShowForceLogoutDialog()) {
                showForceLogoutDialog(PreferenceUtils.getForceLogoutMessage());
            }
        }
        Logg.d(TAG, "activity: " + getClass().getName() + ", is task root: " + isTaskRoot());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        SixinApplication.getInstance().clearActivity(this);
        // Undoes the registration from onResume, so the tip dialog can only be raised while this
        // activity is in the foreground.
        if (myBroadcast != null) {
            unregisterReceiver(myBroadcast);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Default true; overriding it to return false skips the prompt on this screen.
     */
    protected boolean shouldShowForceLogoutDialog() {
        return true;
    }


    private myBroadcast myBroadcast = new myBroadcast();
    /**
     * The receiver reacts only to broadcasts with this action.
     */
    private IntentFilter intentFilter = new IntentFilter("com.dating.suc");

    /**
     * Subclasses return true to ignore the broadcast; with the default false, every resumed
     * activity shows the tip.
     */
    public boolean getWaiting() {
        return false;
    }


    public class myBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getWaiting()) {
                // donothing
            } else {
                final Intent intent1 = intent;
                // Each broadcast builds a new dialog and stores it in alertDialog;
                // regotDataForItem and onStart dismiss whatever this field holds.
                alertDialog = new AlertDialog.Builder(context).create();
                View mView = getLayoutInflater().inflate(R.layout.tip_hasdating, null);
                alertDialog.setView(mView);
                // The transparent window background leaves the tip layout's own drawable as the
                // only visible frame.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView titleTextView = (TextView) mView.findViewById(R.id.dating_tip_content);
                titleTextView.setText(intent.getStringExtra("content"));
                Button check = (Button) mView.findViewById(R.id.check_info_wait);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Extras are read at click time from the captured intent. apply_id
                        // defaults to 0 and isOver defaults to false when absent.
                        String chatId = intent1.getStringExtra("chatid");
                        SpeedDatingItemModel item = new SpeedDatingItemModel();
                        boolean isOver = intent1.getBooleanExtra("isOver", false);
                        regotDataForItem(item, intent1.getIntExtra("apply_id", 0), chatId, isOver);

                    }
                });
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Fetches the apply detail for id and fills item from the fast_enquiry object, its
     * company_info object, and the apply object. It then dismisses the tip dialog and opens
     * SpeedDatingChatActivity with item, the ids, chatId and isEnd as extras. isEnd carries the
     * broadcast's isOver value.
     */
    private void regotDataForItem(final SpeedDatingItemModel item, int id, final String chatId, final boolean isEnd) {
        Logg.d("getdas", "https://api.example/fast_enquiry/get_apply_detail?user_id=" +
                SixinApplication.getInstance().getmUserId()
                + "&id=" + id);
        // The request URL carries the user id, sign key and apply id as query parameters; the log
        // line above omits the sign key.
        JsonObjectRequest request = new JsonObjectRequest("https://api.example/fast_enquiry/get_apply_detail?user_id=" +
                SixinApplication.getInstance().getmUserId() + "&sign_key="
                + SixinApplication.getInstance().getSignKey()
                + "&id=" + id,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing key or a value of the wrong type throws JSONException, which the catch
                // below absorbs; the chat screen is then not opened and the tip dialog stays up.
                try {
                    JSONObject obj = response.getJSONObject("fast_enquiry");
                    JSONObject companyInfo = obj.getJSONObject("company_info");
                    JSONObject obj2 = response.getJSONObject("apply");
                    item.setUserName(companyInfo.getString("p_name"));
                    item.setSex(companyInfo.getString("gender"));
                    item.setPost_name(companyInfo.getString("title"));
                    item.setFactory_name(companyInfo.getString("c_name"));
                    item.setIsRealName(companyInfo.getString("real_auth"));
                    item.setRegion(obj.getString("region"));
                    item.setDatingName(obj.getString("name"));
                    item.setState_friendships(companyInfo.getInt("relation_ship"));
                    item.setPic_head_url(companyInfo.getString("avatar_url"));
                    item.setPic_body_url(obj.getString("show_pic_url"));
                    item.setMemberId(companyInfo.getInt("member_id"));
                    item.setState_talked(obj2.getInt("status"));
                    item.setDating_id(obj.getInt("id"));
                    item.setApplyId(obj2.getInt("id"));

                    item.setSession_id(obj2.getString("session_id"));
                    item.setEndTime(obj2.getInt("end_at"));
                    item.setProduct_class(obj.getString("product_name"));
                    item.setType_name(obj.getString("type_name"));
                    item.setCount_complain(companyInfo.getInt("evaluation"));

                    Intent intent = new Intent(BaseActivity.this, SpeedDatingChatActivity.class);
                    intent.putExtra("aid", item.getApplyId());
                    intent.putExtra("id", item.getDating_id());
                    intent.putExtra("chatId", chatId);
                    intent.putExtra("hasData", true);
                    intent.putExtra("data", item);
                    intent.putExtra("isOver", false);
                    intent.putExtra("isEnd", isEnd);
                    intent.putExtra("title", item.getDatingName());
                    // The tip dialog is closed before the chat screen starts, so it is not left
                    // behind on this activity.
                    alertDialog.dismiss();
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        );
        VolleySingleton.getInstance(BaseActivity.this).addToRequestQueue(request);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // alertDialog is null until the first broadcast. Afterwards, a tip dialog still showing is
        // closed when the activity starts again.
        if (alertDialog == null) {
            return;
        }
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    protected void hideSoftKeyboard() {
        View currentFocus = getCurrentFocus();
        // The soft keyboard is hidden through the focused view's window token; with nothing
        // focused there is no token, so nothing is done.
        if (currentFocus != null) {
            // View 不为空时才隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    protected boolean showHomeAsUp() {
        return true;
    }


    protected DisplayMetrics getDisplayMetrics() {
        // A fresh DisplayMetrics is filled from the default display on each call.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    //////////////  ForceLogout ////////////////////////////////////////////////////////////////////

    public void showForceLogoutDialog(String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The pending force-logout notification (its tag with id 0) is cancelled because this
        // dialog takes its place.
        notificationManager.cancel(MessagePollingService2.TAG_FORCE_LOGOUT_NOTIFICATION, 0);

        // The message falls back to the app's default force-logout text when the given one is
        // empty; the other arguments are passed as null or false.
        PromptDialogFragment forceLogout = PromptDialogFragment
                .newInstance(null,
                        TextUtils.isEmpty(message) ? getString(R.string.message_force_logout) : message,
                        null,
                        null,
                        false,
                        false,
                        null);
        // replaceExisting is false, so a prompt already on screen is kept and this new one is not
        // added.
        showDialog(forceLogout, TAG_FORCE_LOGOUT, false);
        // Recorded so the check in onResume does not show the prompt again.
        PreferenceUtils.setForceLogoutDialogShown(true);
    }

    /**
     * Stops the push service, cancels all notifications and alarms, and unbinds the push account.
     * It does not navigate or change the force-logout preferences.
     */
    public void forceLogout() {
        PushService.stop(this);
        clearNotifications();
        clearAlarms();

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.unbindAccount(null);
        }
    }

    private void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private void clearAlarms() {
        EnquiryExpressWorker.cancelFetchDaily();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent("com.mivovio.sixin.service.PushReceiver");
        int flags = 0;
        // getBroadcast with an equal intent and request code 0 returns the matching PendingIntent
        // if one exists. Cancelling it, and cancelling the alarm with it, stops any alarm
        // scheduled with that intent.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, flags);
        pending.cancel();
        alarmManager.cancel(pending);
    }

    @Override
    public void onClick(PromptDialogFragment dialog, int which) {
        // Only clicks from the force-logout prompt are handled; they are recognised by the
        // fragment's tag.
        if (TAG_FORCE_LOGOUT.equals(dialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                intent.setAction(ACTION_FORCE_LOGOUT);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so the login screen
                // becomes the only one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Declining clears the force-logout flag and its message, so onResume stops
                // prompting.
                PreferenceUtils.setForceLogout(false, null);
            }
        }
    }

    /**
     * Returns true at once when no permissions are given or all are already held. Otherwise it
     * starts a request with the app's rationale text and returns false. The outcome arrives later
     * through onRequestPermissionsResult.
     */
    protected boolean checkHasPermissionOrElseRequest(int requestID, String... perms) {
        if (perms == null || perms.length == 0) {
            return true;
        }

        if (!EasyPermissions.hasPermissions(this, perms)) {
            String toastPermission = getString(R.string.toast_permission_needed);
            EasyPermissions.requestPermissions(this, toastPermission, requestID, perms);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to this activity's onPermissionsGranted and
        // onPermissionsDenied, which are empty here for subclasses to override.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////// EasyPermission callback //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Implemented by screens that want first refusal on back presses and up-arrow taps;
     * consumeBackPress returns true when it handled the event.
     */
    public interface BackPressConsumer {
        boolean consumeBackPress();
    }

}
