/*
 * Base dialog fragment with two helpers that mirror BaseActivity: hiding the soft keyboard from
 * the dialog window's focused view, and checking runtime permissions through EasyPermissions with
 * the results routed back to this fragment.
 */
package com.mivovio.sixin.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseDialogFragment extends DialogFragment {


    protected void hideSoftKeyboard() {
        // Each early return covers one stage: dialog not created yet, no window, nothing focused,
        // or fragment detached.
        Dialog dialog = getDialog();
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window == null) return;

        View currentFocus = window.getCurrentFocus();
        if (currentFocus == null) return;

        Activity activity = getActivity();
        if (activity == null) return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    protected boolean checkHasPermissionOrElseRequest(int requestID, String... perms) {
        if (perms == null || perms.length == 0) {
            return true;
        }

        // A null context counts as not granted, so a request is started in that case too.
        if (getContext() == null || !EasyPermissions.hasPermissions(getContext(), perms)) {
            // Fixed Chinese rationale text asking for the permissions the operation needs.
            String toastPermission = "请授予必要的权限才能进行该操作";
            EasyPermissions.requestPermissions(this, toastPermission, requestID, perms);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this fragment as receiver lets EasyPermissions call its callbacks, if a subclass
        // implements them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
