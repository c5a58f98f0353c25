/*
 * Shows a contact's profile fields as a list inside an alert dialog. newInstance can put name and
 * company rows at the front, taken from a ContactDetail, and then stores the list as a
 * serializable argument. onCreateDialog reads that list back into profileItems, and the inner
 * ProfileAdapter serves rows from it. Items flagged as a phone get auto-linked values so they can
 * be tapped.
 */
package app.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.chat.model.ContactDetail;
import com.mivovio.sixin.ui.chat.model.UserProfileItem;

import java.io.Serializable;
import java.util.List;

/**
 * 联系信息对话框
 */
public class ProfileDialog extends DialogFragment {

    /**
     * Assigned in onCreateDialog before the adapter is attached; the adapter reads it for its
     * count, items and rows.
     */
    public List<UserProfileItem> profileItems;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = LayoutInflater.from(getActivity()).inflate(2131493141, null);
        // The unchecked cast relies on newInstance having stored a List of UserProfileItem under
        // EXTRA_PROFILE.
        profileItems = (List<UserProfileItem>) getArguments().getSerializable("EXTRA_PROFILE");

        ListView listView = layout.findViewById(R.id.profile_list);
        listView.setAdapter(new ProfileAdapter());

        builder.setView(layout);
        builder.setTitle("联系信息");

        return builder.create();
    }

    public final class ProfileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return profileItems.size();
        }

        @Override
        public Object getItem(int position) {
            return profileItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are never
            // recycled.
            View profileItemView = LayoutInflater.from(getActivity()).inflate(2131493122, null);

            TextView titleTv = profileItemView.findViewById(com.taobao.accs.R.id.title);
            TextView valueTv = profileItemView.findViewById(R.id.value);

            titleTv.setText(profileItems.get(position).getTitle());
            valueTv.setText(profileItems.get(position).getValue());

            // Only items whose getIsPhone() equals 1 get Linkify.ALL with LinkMovementMethod,
            // which makes the links in the value tappable; all other values stay plain text.
            if (profileItems.get(position).getIsPhone() == 1) {
                valueTv.setAutoLinkMask(Linkify.ALL);
                valueTv.setMovementMethod(LinkMovementMethod.getInstance());
            }

            return profileItemView;
        }
    }

    public static ProfileDialog newInstance(List<UserProfileItem> profileItems,
                                            ContactDetail contactDetail) {
        ProfileDialog fragment = new ProfileDialog();
        Bundle bundle = new Bundle();

        // With a null contactDetail the list is passed on unchanged.
        if (contactDetail != null) {
            // 展示姓名和企业
            UserProfileItem nameItem = new UserProfileItem();
            nameItem.setTitle("姓名");
            nameItem.setValue(contactDetail.contact_name);
            // Inserting at 0 and then at 1 puts name first and company second, so [A] becomes [姓名,
            // 企业, A]. This changes the caller's list, so that list must allow insertion.
            profileItems.add(0, nameItem);

            UserProfileItem companyItem = new UserProfileItem();
            companyItem.setTitle("企业");
            companyItem.setValue(contactDetail.company_name);
            profileItems.add(1, companyItem);
        }

        // The cast needs the list's runtime class to be Serializable, as ArrayList is; otherwise
        // it throws a ClassCastException.
        bundle.putSerializable("EXTRA_PROFILE", (Serializable) profileItems);
        fragment.setArguments(bundle);
        return fragment;
    }
}
