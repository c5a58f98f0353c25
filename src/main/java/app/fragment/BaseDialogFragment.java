package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's dialog fragments. A subclass builds its dialog in createDialog; without one the
 * plain DialogFragment dialog is used.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public Dialog createDialog() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    /** Hides the soft keyboard of the view that has the focus in the dialog, if any. */
    public void hideSoftKeyboard() {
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

    // moved from the older ui/base/BaseDialogFragment for its older callers (PickImageDialogFragment)
    protected boolean checkHasPermissionOrElseRequest(int requestID, String... perms) {
        if (perms == null || perms.length == 0) {
            return true;
        }

        if (getContext() == null || !EasyPermissions.hasPermissions(getContext(), perms)) {
            String toastPermission = "请授予必要的权限才能进行该操作";
            EasyPermissions.requestPermissions(this, toastPermission, requestID, perms);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
