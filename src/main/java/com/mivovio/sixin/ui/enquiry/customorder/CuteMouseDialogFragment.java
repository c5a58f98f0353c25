/*
 * Dialog that offers to contact someone, built with either a phone number or a User through its
 * two factory methods. With either value it has positive and negative buttons; without one it
 * shows only a title and the content view. The phone path keeps a per-number counter in the host
 * activity's preferences: declining sets it to 3, and each later positive press counts it down
 * with a toast. Traced from a decline: 3→2, 2→1, 1→-1 on three refused presses; the fourth press
 * at -1 dials and resets it to 0. The contact path opens a ContactInfoDialogFragment, but only
 * when hosted by CustomOrderDetailActivity.
 */
package com.mivovio.sixin.ui.enquiry.customorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.ToastUtils;

public class CuteMouseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    private static final String EXTRA_CONTACT = "EXTRA_CONTACT";
    /**
     * Prefix of the preferences key; the phone number is appended, so each number has its own
     * counter.
     */
    private static final String KEY_REQUEST_NEEDED = "KEY_REQUEST_NEEDED";

    /**
     * Value stored when the user declines; it sets how many positive presses are refused before
     * dialing is allowed.
     */
    private static final int REQUEST_NEED_TO_UNLOCK_CONTACT_PERMISSION = 3;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Buttons are added when a phone number or a contact was passed. Otherwise the dialog has
        // just the title and content.
        if (getExtraPhoneNumber() != null || getExtraContact() != null) {
            builder.setTitle("想要联系我吗")
                    .setPositiveButton("想要", this)
                    .setNegativeButton("不想要", this);
        } else {
            builder.setTitle("别摸我");
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cute_mouse, null);
        TextView textViewBiaoShen = (TextView) contentView.findViewById(R.id.text_view_prize);
        textViewBiaoShen.setText(getString(R.string.stupid_product_manager_long));

        builder.setView(contentView);

        return builder.create();
    }

    /**
     * Only the phone extra is set, so onClick takes the phone-number path.
     */
    public static CuteMouseDialogFragment newInstance( String phoneNumber) {
        final CuteMouseDialogFragment cuteMouseDialogFragment = new CuteMouseDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PHONE_NUMBER, phoneNumber);
        cuteMouseDialogFragment.setArguments(bundle);

        return cuteMouseDialogFragment;
    }

    /**
     * Only the contact extra is set; getExtraPhoneNumber then returns null and onClick takes the
     * contact path.
     */
    public static CuteMouseDialogFragment newInstance(User contact) {
        final CuteMouseDialogFragment cuteMouseDialogFragment = new CuteMouseDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONTACT, contact);
        cuteMouseDialogFragment.setArguments(bundle);

        return cuteMouseDialogFragment;
    }

    private String getExtraPhoneNumber() {
        final Bundle bundle = getArguments();
        return bundle.getString(EXTRA_PHONE_NUMBER, null);
    }

    private User getExtraContact() {
        final Bundle bundle = getArguments();
        if (bundle.containsKey(EXTRA_CONTACT)) {
            return bundle.getParcelable(EXTRA_CONTACT);
        }
        return null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The phone number is checked first, so it decides the path whenever it is present.
        final String phoneNumber = getExtraPhoneNumber();
        if (phoneNumber != null) {
            onClickWithPhoneNumber(dialog, which, phoneNumber);
        } else {
            final User contact = getExtraContact();
            onClickWithContact(dialog, which, contact);
        }


    }

    private void onClickWithContact(DialogInterface dialog, int which, User contact) {
        if (which == Dialog.BUTTON_POSITIVE) {
            // If the dialog is hosted by any other activity, a positive press does nothing.
            if (getActivity() instanceof CustomOrderDetailActivity) {
                ((CustomOrderDetailActivity) getActivity())
                        .showDialog(ContactInfoDialogFragment.newInstance(contact, true),
                                "TAG_DIALOG_CONTACT_INFO");
            }
        }
    }

    private void onClickWithPhoneNumber(DialogInterface dialog, int which, String phoneNumber) {
        // Activity preferences are stored per activity class, so counters are not shared across
        // different host activities.
        final SharedPreferences sharedPreferences = requireActivity().getPreferences(Context.MODE_PRIVATE);

        if (which == Dialog.BUTTON_POSITIVE) {
            // 想要
            final int requestNeeded = sharedPreferences.getInt(KEY_REQUEST_NEEDED + phoneNumber, 0);
            // 0 means no decline is on record, so dialing goes ahead at once.
            if (requestNeeded == 0) {
                //直接拨号
                final Uri numberUri = Uri.parse("tel:" + phoneNumber);
                final Intent intent = new Intent(Intent.ACTION_DIAL, numberUri);
                // Without an app that handles the dial intent, nothing starts.
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else if (requestNeeded > 0) {
                // 要哼几声
                int howManyHums = REQUEST_NEED_TO_UNLOCK_CONTACT_PERMISSION - requestNeeded;
                StringBuilder hmmmm = new StringBuilder();
                hmmmm.append("不是说过不想要联系我的吗?");
                if (howManyHums > 0) {
                    hmmmm.append(" ");
                }
                for (int i = 0; i < howManyHums; ++i) {
                    hmmmm.append("哼");
                }
                ToastUtils.getInstance().makeToast(getActivity(), hmmmm.toString());
                int needToHumNextTime = -1;
                // A counter of 1 jumps to -1 rather than 0, so the next press reaches the final
                // branch with its toast and reset, not the plain-dial branch.
                if (requestNeeded != 1) {
                    needToHumNextTime = requestNeeded - 1;
                }
                // commit() writes synchronously, so the new count is stored before the dialog goes
                // away.
                sharedPreferences.edit().putInt(KEY_REQUEST_NEEDED + phoneNumber, needToHumNextTime).commit();
            } else {
                // 允许
                ToastUtils.getInstance().makeToast(getActivity(), "看在你三番五次骚扰的份上, 就饶你这一次吧");
                // 直接拨号
                final Uri numberUri = Uri.parse("tel:" + phoneNumber);
                final Intent intent = new Intent(Intent.ACTION_DIAL, numberUri);
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                // Back to 0, so later positive presses dial directly until the user declines
                // again.
                sharedPreferences.edit().putInt(KEY_REQUEST_NEEDED + phoneNumber, 0).commit();
            }

        } else if (which == Dialog.BUTTON_NEGATIVE) {
            //不想要
            ToastUtils.getInstance().makeToast(getActivity(), "那就算了");
            // Declining always restores the full count of 3, even partway through a countdown.
            sharedPreferences.edit().putInt(KEY_REQUEST_NEEDED + phoneNumber, REQUEST_NEED_TO_UNLOCK_CONTACT_PERMISSION).commit();
        }
    }

}
