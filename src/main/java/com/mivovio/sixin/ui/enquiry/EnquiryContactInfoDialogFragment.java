/*
 * Shows an enquiry's contact details as a list in a dialog, one row per entry. newInstance stores
 * the raw contact string in the arguments. onCreateDialog inflates the dialog layout, and
 * configureView splits that string into entries for the adapter. The adapter's rows turn phone
 * numbers and email addresses into links.
 */
package com.mivovio.sixin.ui.enquiry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseDialogFragment;
import com.mivovio.sixin.utils.MyUtils;

import java.util.Arrays;
import java.util.List;

public class EnquiryContactInfoDialogFragment extends BaseDialogFragment {

    private static final String REGEX_SPLIT_CONTACT_INFO = "[；;\\s]*[；;\\s]+[；;\\s]*";

    private static final String EXTRA_CONTACT_INFO = "EXTRA_CONTACT_INFO";



    public static EnquiryContactInfoDialogFragment newInstance(String contactInfo) {
        EnquiryContactInfoDialogFragment d = new EnquiryContactInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTACT_INFO, contactInfo);
        d.setArguments(args);
        return d;
    }



    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("联系信息");
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_enquiry_contact_info, null);
        // The contact string must be non-null, since configureView calls split on it.
        configureView(dialogView, getArguments().getString(EXTRA_CONTACT_INFO));
        builder.setView(dialogView);
        return builder.create();
    }




    private void configureView(View rootView, String contactInfo) {
        ListView listView = (ListView) rootView.findViewById(R.id.lv_dialog);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                Arrays.asList(contactInfo.split(REGEX_SPLIT_CONTACT_INFO)));
        listView.setAdapter(simpleAdapter);
    }


    private static class SimpleAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<String> mContactInfos;


        public SimpleAdapter(Context context, List<String> contactInfos) {
            mContext = context;
            mContactInfos = contactInfos;
        }

        @Override
        public int getCount() {
            return mContactInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mContactInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused when given. The row layout's root must be a TextView,
            // because every row is cast to one.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(R.layout.dialog_enquiry_contact_info_item_view,
                        parent, false);
            }

            ((TextView) v).setText(mContactInfos.get(position));
            // Links are rebuilt on each bind because the text changes with the position.
            Linkify.addLinks((TextView) v, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
            // The span pass runs only when linkifying left a SpannableString on the view.
            if (((TextView) v).getText() instanceof SpannableString) {
                SpannableString spannable = (SpannableString) ((TextView) v).getText();
                MyUtils.makeMailToSpanSafe(mContext, spannable);
            }
            return v;
        }
    }

}
