/*
 * Shows a cancelable confirmation dialog before a mobile-number change and, on confirm, notifies
 * the host if it implements the nested callback interface. The callback is captured in onAttach
 * and cleared in onDetach, so the confirm button only closes the dialog when no host is attached
 * or the host does not implement the interface.
 */
package com.mivovio.sixin.ui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.fragment.BaseDialogFragment;

public class ChangeMobileDialogFragment extends BaseDialogFragment {

    private OnClickChangeMobileCallback callback;

    public interface OnClickChangeMobileCallback {
        void onClickChangeMobile();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave callback null, so the check below also
        // covers them.
        if (context instanceof OnClickChangeMobileCallback)
            callback = (OnClickChangeMobileCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("确认修改手机号码")
                .setMessage("修改成功后您将无法使用原有手机号码登录好订单及接收短信提醒")
                .setCancelable(true)
                .setNegativeButton("取消修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first and the host is notified after; the null
                        // check covers clicks after onDetach and hosts without the interface.
                        dismiss();
                        if (callback != null)
                            callback.onClickChangeMobile();
                    }
                })
                .create();
    }
}
