/*
 * Builds an alert dialog that shows one contact string from the fragment arguments as a list, with
 * one row per separated part. createDialog splits the string and hands the parts to
 * ContactInfoAdapter. The adapter linkifies each row for phone numbers and email addresses, and
 * reroutes email links through MailtoSpan.
 */
package app.enquiry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;

import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import app.fragment.BaseDialogFragment;
import app.sixin.util.MailtoSpan;

public class ContactInfoDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("联系信息");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_info_list, null);
        Bundle args = getArguments();
        // The arguments must be set and must hold EXTRA_CONTACT_INFO; otherwise this line or the
        // split below throws NullPointerException.
        String contactInfo = args.getString("EXTRA_CONTACT_INFO");

        ListView listView = view.findViewById(R.id.list);
        // Any run of ASCII or full-width semicolons and whitespace separates entries, so "a; b；c"
        // gives a, b and c. split drops trailing empty parts, but a leading separator still yields
        // an empty first entry.
        List<String> items = Arrays.asList(contactInfo.split("[；;\\s]*[；;\\s]+[；;\\s]*"));
        listView.setAdapter(new ContactInfoAdapter(getActivity(), items));

        builder.setView(view);

        return builder.create();
    }

    /**
     * Adapter over a fixed list of strings; each item id is simply its position.
     */
    public static final class ContactInfoAdapter extends BaseAdapter {

        public final Context context;
        public final List<String> items;

        public ContactInfoAdapter(FragmentActivity activity, List<String> items) {
            this.context = activity;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.contact_info_list_item, parent, false);
            }

            // This cast holds only if the root of the item layout is itself a TextView.
            TextView textView = (TextView) view;
            textView.setText(items.get(position));

            // link support
            Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

            // Linkify swaps in spannable text only when it finds a link, so rows without links
            // skip the span rewrite.
            if (textView.getText() instanceof SpannableString) {
                // replace mailto links with MailtoSpan
                SpannableString text = (SpannableString) textView.getText();
                URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
                if (spans != null) {
                    for (URLSpan span : spans) {
                        if (Uri.parse(span.getURL()).getScheme().equals("mailto")) {
                            // Start and end are read before removeSpan because a removed span no
                            // longer reports its position; the replacement covers the same range.
                            int spanStart = text.getSpanStart(span);
                            int spanEnd = text.getSpanEnd(span);
                            text.removeSpan(span);
                            text.setSpan(new MailtoSpan(context, span, text, spanEnd), spanStart, spanEnd,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            return view;
        }

    }

}
