/*
 * Shows a user's phone, mobile, fax, QQ and WeChat details in an alert dialog, or in scratch-card
 * mode shows placeholder texts in their place. newInstance stores the contact and the scratch flag
 * in the fragment arguments. onCreate reads the contact, and onCreateDialog inflates the layout
 * and runs configureView. That method first aligns the five prefix labels to a shared minimum
 * width, then shows or hides the scratch overlays, and finally binds the values, hiding any row
 * whose value is blank.
 */
package com.mivovio.sixin.ui.enquiry.customorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoDialogFragment extends DialogFragment {
    private static final String EXTRA_CONTACT = "EXTRA_CONTACT";
    private static final String EXTRA_SCRATCH = "EXTRA_SCRATCH";
    private User mContact;

    /**
     * Same as the two-argument form with scratch mode off.
     */
    public static ContactInfoDialogFragment newInstance(User contact) {
        return newInstance(contact, false);
    }

    /**
     * Both values are kept as fragment arguments, so they are restored when the framework
     * recreates the fragment.
     */
    public static ContactInfoDialogFragment newInstance(User contact, boolean scratch) {
        ContactInfoDialogFragment fragment = new ContactInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONTACT, contact);
        bundle.putBoolean(EXTRA_SCRATCH, scratch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact must be set here because onCreateDialog runs after onCreate and
        // configureView dereferences it.
        mContact = getArguments().getParcelable(EXTRA_CONTACT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflates with a null root because the view becomes the dialog's content through setView,
        // so there is no parent to inflate against.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_contact_info, null);
        configureView(rootView, mContact);
        builder.setTitle("联系信息");
        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Binding runs last so that scratch mode can overwrite the values bound from the contact.
     */
    private void configureView(View rootView, User contact) {
        alignPrefixTextViews(rootView);
        configureScratchViews(rootView);
        bindView(rootView, contact);
    }

    private void configureScratchViews(View rootView) {
        // One visibility applies to all five scratch overlays: visible in scratch mode, gone
        // otherwise.
        int visibility = isScratchCard() ? View.VISIBLE : View.GONE;
        rootView.findViewById(R.id.scratch_view_tel).setVisibility(visibility);
        rootView.findViewById(R.id.scratch_view_mobile).setVisibility(visibility);
        rootView.findViewById(R.id.scratch_view_fax).setVisibility(visibility);
        rootView.findViewById(R.id.scratch_view_qq).setVisibility(visibility);
        rootView.findViewById(R.id.scratch_view_we_chat).setVisibility(visibility);
    }

    private void bindView(View rootView, User contact) {
        TextView telTextView = (TextView)rootView.findViewById(R.id.text_view_tel);
        // A value that trims to empty hides the whole row, which is the LinearLayout two levels
        // above the TextView; the layout must keep that nesting. getPhone must not return null,
        // since trim is called on its result.
        if(!TextUtils.isEmpty(contact.getPhone().trim())) {
            telTextView.setText(getContactInfo(contact.getPhone()));
        } else {
            ((LinearLayout)telTextView.getParent().getParent()).setVisibility(View.GONE);
        }

        TextView mobileTextView = (TextView)rootView.findViewById(R.id.text_view_mobile);
        if(!TextUtils.isEmpty(contact.getMobile().trim())) {
            mobileTextView.setText(getContactInfo(contact.getMobile()));
        } else {
            ((LinearLayout)mobileTextView.getParent().getParent()).setVisibility(View.GONE);
        }

        TextView faxTextView = (TextView)rootView.findViewById(R.id.text_view_fax);
        if(!TextUtils.isEmpty(contact.getFax().trim())) {
            faxTextView.setText(getContactInfo(contact.getFax()));
        } else {
            ((LinearLayout)faxTextView.getParent().getParent()).setVisibility(View.GONE);
        }

        TextView qqTextView = (TextView)rootView.findViewById(R.id.text_view_qq);
        if(!TextUtils.isEmpty(contact.getQq().trim())) {
            qqTextView.setText(getContactInfo(contact.getQq()));
        } else {
            ((LinearLayout)qqTextView.getParent().getParent()).setVisibility(View.GONE);
        }

        TextView wechatTextView = (TextView)rootView.findViewById(R.id.text_view_we_chat);
        if(!TextUtils.isEmpty(contact.getWeixin().trim())) {
            wechatTextView.setText(getContactInfo(contact.getWeixin()));
        } else {
            ((LinearLayout)wechatTextView.getParent().getParent()).setVisibility(View.GONE);
        }

        // Scratch mode replaces every value with placeholder text, including values in rows that
        // were hidden above.
        if (isScratchCard()) {
            TextView[] dataTextViewList = {
                    telTextView,
                    mobileTextView,
                    faxTextView,
                    qqTextView,
                    wechatTextView,
            };

            // Picks one index from 0 to 4. For example, Math.random() of 0.73 gives 3.65, which
            // truncates to 3, so the QQ view gets the special string and the other four get the
            // thanks string.
            int specialIndex = (int)(Math.random() * dataTextViewList.length);
            for (int i = 0; i < dataTextViewList.length; i++) {
                TextView tv = dataTextViewList[i];
                tv.setText(i == specialIndex
                        ? getString(R.string.stupid_product_manager)
                        : getString(R.string.thanks_for_visiting));
                tv.setGravity(Gravity.CENTER);
            }

            // In scratch mode the five prefix labels are hidden, leaving only the centred
            // placeholders.
            int prefixIds[] = {
                    R.id.text_view_tel_prefix,
                    R.id.text_view_mobile_prefix,
                    R.id.text_view_fax_prefix,
                    R.id.text_view_qq_prefix,
                    R.id.text_view_we_chat_prefix
            };
            for (int id : prefixIds) {
                rootView.findViewById(id).setVisibility(View.GONE);
            }
        } else {
            // Only the two phone fields are linkified, which makes their numbers tappable dial
            // links.
            Linkify.addLinks(telTextView, Linkify.PHONE_NUMBERS);
            Linkify.addLinks(mobileTextView, Linkify.PHONE_NUMBERS);
        }
    }

    private String getContactInfo(String text) {
        return TextUtils.isEmpty(text) ? getString(R.string.no_contact_info) : text;
    }

    /**
     * Gives all five prefix labels the width of the widest one, so the values beside them start at
     * the same horizontal position.
     */
    private void alignPrefixTextViews(View rootView) {
        List<TextView> prefixTextViewList = new ArrayList<>();
        int prefixIds[] = {
                R.id.text_view_tel_prefix,
                R.id.text_view_mobile_prefix,
                R.id.text_view_fax_prefix,
                R.id.text_view_qq_prefix,
                R.id.text_view_we_chat_prefix
        };
        for (int id : prefixIds) {
            prefixTextViewList.add((TextView)rootView.findViewById(id));
        }

        // Text is ranked with a fresh anti-aliased Paint at its default size rather than the
        // views' own text size; the strict greater-than keeps the first label on a tie.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int longestTextViewIndex = -1;
        float maxTextWidth = -1;
        for (int i = 0; i < prefixTextViewList.size(); i++) {
            float width = paint.measureText(prefixTextViewList.get(i).getText().toString());
            if (width > maxTextWidth) {
                maxTextWidth = width;
                longestTextViewIndex = i;
            }
        }

        TextView longestTextView = prefixTextViewList.get(longestTextViewIndex);
        // Measures the widest label with no size limit; (1 << 30) - 1 is the largest size a
        // MeasureSpec can hold, and UNSPECIFIED imposes no bound in any case.
        longestTextView.measure(
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED)
        );

        // The measured width includes the label's padding, so every label's minimum width covers
        // that text plus its padding.
        int minWidth = longestTextView.getMeasuredWidth();
        for (TextView tv : prefixTextViewList) {
            tv.setMinWidth(minWidth);
        }
    }

    /**
     * Read from the arguments on each call; a missing flag counts as false.
     */
    private boolean isScratchCard() {
        return getArguments().getBoolean(EXTRA_SCRATCH, false);
    }
}
