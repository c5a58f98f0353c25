/*
 * Shows a list of profile entries in an alert dialog, one title/value row each. newInstance stores
 * the list as a Serializable argument, and onCreateDialog reads it back before building the list
 * view. The inner adapter reads that same field for every row. Values of entries flagged as phone
 * numbers are linkified so they can be tapped.
 */
package com.mivovio.sixin.ui.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;

import java.io.Serializable;
import java.util.List;

public class UserProfileDialogFragment extends DialogFragment {
    private static final String EXTRA_PROFILE = "EXTRA_PROFILE";
    private AlertDialog mdialog;
    private ListView lv;
    private List<UserProfileItem> data;

    public static UserProfileDialogFragment newInstance(List<UserProfileItem> list) {
        UserProfileDialogFragment fragment = new UserProfileDialogFragment();
        Bundle bundle = new Bundle();
        // The cast only works if the list implementation is Serializable, such as ArrayList; any
        // other implementation throws ClassCastException.
        bundle.putSerializable(EXTRA_PROFILE, (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_profile_dialog, null);
        // Must be read before initView, because the adapter's count and rows read this field; a
        // null list would make getCount throw.
        data = (List<UserProfileItem>) getArguments().getSerializable(EXTRA_PROFILE);
        initView(v);
        builder.setView(v);
        builder.setTitle("联系信息");
        this.mdialog = builder.create();
        return mdialog;
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.lv_user_profile);
        UserProfileDialogAdapter adapter = new UserProfileDialogAdapter();
        lv.setAdapter(adapter);
    }

    class UserProfileDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row; convertView is not reused.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_profile_dialog, null);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView value = (TextView) itemView.findViewById(R.id.value);
            title.setText(data.get(position).getTitle());
            value.setText(data.get(position).getValue());
            // Only the value 1 enables links. Linkify.ALL makes web, email, phone and map text
            // clickable, and the movement method is what lets taps on those links reach them.
            if (data.get(position).getIsPhone() == 1) {
                value.setAutoLinkMask(Linkify.ALL);
                value.setMovementMethod(LinkMovementMethod.getInstance());
            }
            return itemView;
        }
    }
}
