/*
 * Builds an alert dialog that shows a company card from the arguments, with a send button and a
 * cancel button. The positive button goes to SendCardListener and the negative one to
 * CancelCardListener; both reach back into this fragment for its dialog, card and arguments.
 * forceDialogShowing uses reflection to write the private mShowing flag of the dialog's
 * superclass, and the listeners use that flag to decide whether the platform's automatic dismiss
 * after a button click takes effect.
 */
package app.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.view.CompanyCardView;

import java.lang.reflect.Field;

public class CompanyCardDialogFragment extends DialogFragment implements View.OnClickListener{

    public CompanyCardView companyCardView;
    public CompanyCard companyCard;

    public AlertDialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(2131493126, null);
        companyCardView = (CompanyCardView) dialogView.findViewById(R.id.company_card_view);
        // A missing "EXTRA_COMPANY_CARD" gives null, so an empty CompanyCard is shown instead and
        // the field is never null after this method.
        companyCard = (CompanyCard) getArguments().getSerializable(
                "EXTRA_COMPANY_CARD");
        if (companyCard == null){
            companyCard = new CompanyCard();
        }
        companyCardView.setCompanyCard(companyCard);

        builder.setView(dialogView);

        // The dialog is kept in a field because the button listeners and forceDialogShowing need
        // this exact instance.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new SendCardListener(CompanyCardDialogFragment.this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new CancelCardListener(CompanyCardDialogFragment.this));
        return dialog;
    }

    public static void forceDialogShowing(CompanyCardDialogFragment companyCardDialogFragment, AlertDialog dialog) {
        try {
            // getSuperclass() is Dialog when the instance is exactly an AlertDialog.
            // Dialog.dismiss does nothing while mShowing is false, so setting it to true lets the
            // next dismiss close the window. Any reflection failure is printed and swallowed, and
            // the flag is left unchanged.
            Field field = dialog.getClass()
                    .getSuperclass().getDeclaredField(
                            "mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {
    }

}
