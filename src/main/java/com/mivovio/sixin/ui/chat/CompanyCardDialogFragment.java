/*
 * Shows a company card in a modal dialog and, on confirm, sends it to the contact given in the
 * arguments with a Volley request. newInstance stores the card and the contact id, and
 * onCreateDialog inflates the card view, fills it and wires the confirm and cancel buttons.
 * Confirm calls keepDialogOpen so the dialog stays up while the request runs. A good reply shows a
 * toast, starts the message polling service and closes the dialog with closeDialog followed by
 * dismiss(). The two reflection helpers flip the same internal flag, so closeDialog has to run
 * before dismiss() once keepDialogOpen has.
 */
package com.mivovio.sixin.ui.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.utils.ToastUtils;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.CompanyCardView;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;

import java.lang.reflect.Field;

public class CompanyCardDialogFragment extends DialogFragment implements View.OnClickListener{

    private CompanyCardView mCompanyCardView;
    private CompanyCard companyCard;

    private Button cancel;
    private Button send;
    private static final String EXTRA_COMPANY_CARD = "EXTRA_COMPANY_CARD";
    private static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";

    /**
     * Kept as a field so the button listeners and the request callback can act on the same dialog.
     */
    private AlertDialog mdialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from( getActivity());
        View view =inflater.inflate( R.layout.layout_dialog_company_card,null);

        initView(view);

        builder.setView(view);//自定义的对话框布局


            mdialog=builder.create();
            // Taps outside the dialog don't close it.
            mdialog.setCanceledOnTouchOutside( false );
            mdialog.setButton( AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs before sendCard so that the dismissal AlertDialog performs after a
                    // button listener is skipped; the dialog stays open while the request is in
                    // flight and after a failed reply.
                    keepDialogOpen(mdialog);
                    sendCard();

                }
            } );
            mdialog.setButton( AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText( getActivity(),"您取消了发送名片",Toast.LENGTH_SHORT ).show();
                    // The flag is restored before dismiss(), so that dismiss() sees the dialog as
                    // showing and closes it.
                    closeDialog(mdialog);
                    dismiss();

                }
            } );

        return mdialog;
    }

    private void initView(View container) {
        mCompanyCardView= (CompanyCardView) container.findViewById( R.id.company_card_view_dialog );
        // A missing card argument becomes an empty CompanyCard, so neither the view nor sendCard
        // gets null.
        this.companyCard = (CompanyCard) getArguments().getSerializable( EXTRA_COMPANY_CARD );
        if (companyCard == null) {
            companyCard = new CompanyCard();
        }
        mCompanyCardView.setCompanyCard( companyCard );
    }


    @Override
    public void onClick(View v) {
    }

    public static CompanyCardDialogFragment newInstance(CompanyCard companyCard,int contactId) {
        CompanyCardDialogFragment dialogFragment = new CompanyCardDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable( EXTRA_COMPANY_CARD, companyCard );
        args.putInt( EXTRA_CONTACT_ID, contactId );
        dialogFragment.setArguments( args );
        return dialogFragment;
    }


    private void sendCard() {
        // getInt returns 0 when the key is missing, so a missing id and a zero id both end in the
        // bad contact id toast without sending a request.
        int contactId = getArguments().getInt( EXTRA_CONTACT_ID );
        if (contactId != 0) {
            final String cardUrl = SixinApi.buildSendCompanyCardUrl((contactId+""), companyCard.getCompanyId());
            BaseStringRequest request = new BaseStringRequest( cardUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The reply is parsed as an ErrorMessage and isGood decides success. On
                    // failure its message is toasted and the dialog stays open for another try.
                    ErrorMessage errorMessage = GsonSingleton.getInstance().fromJson(response, ErrorMessage.class);
                    if (errorMessage.isGood()) {
                        // The fragment may be detached by the time the reply arrives, so the
                        // application context stands in for toasts and for starting the service.
                        Context context = getContext();
                        if (context == null) {
                            context = SixinApplication.getInstance();
                        }
                        ToastUtils.getInstance().makeToast( context, "发送成功" );
                        MessagePollingService2.start(context);
                        closeDialog(mdialog);
                        dismiss();
                    } else {
                        Toast.makeText( getContext() != null ? getContext() : SixinApplication.getInstance(), errorMessage.getErrorMessage(), Toast.LENGTH_SHORT ).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText( getContext() != null ? getContext() : SixinApplication.getInstance(), R.string.toast_connection_failed, Toast.LENGTH_SHORT ).show();
                }
            } );

                    VolleySingleton.getInstance( getActivity() )
                    .getRequestQueue().add( request );

        } else {
            Toast.makeText( getActivity(), "bad contact id!", Toast.LENGTH_SHORT ).show();
        }

    }
    // 通过反射修改mShowing，使点击按钮后对话框不关闭
    private void keepDialogOpen(AlertDialog alertDialog) {
        try {
            // For a plain AlertDialog, getSuperclass() gives Dialog, which declares the field. If
            // the lookup or the write throws, the trace is printed and the dialog closes after the
            // click as usual.
            Field field = alertDialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);

            field.set(alertDialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDialog(AlertDialog alertDialog) {
        try {
            Field field = alertDialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);

            // Setting the flag back to true lets the dismiss() call that follows actually close
            // the dialog.
            field.set(alertDialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
