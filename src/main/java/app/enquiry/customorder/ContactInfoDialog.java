/*
 * Builds a dialog that lists a user's phone, mobile, fax, qq and weixin values, one row each.
 * onCreate takes the User from the arguments, and onCreateDialog then fills the layout. Labels are
 * widened to the widest label's width so the value column lines up, and rows with blank values are
 * hidden. The EXTRA_SCRATCH flag picks the mode: in scratch mode the scratch buttons show, labels
 * are hidden and the values are replaced by placeholder strings; otherwise the phone and mobile
 * values become tappable phone links.
 */
package app.enquiry.customorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

import java.util.ArrayList;

public class ContactInfoDialog extends DialogFragment {

    /**
     * Filled from the arguments in each onCreate, which runs before onCreateDialog reads it.
     */
    public User contact;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // onCreateDialog calls this contact's getters, so the Bundle must hold a User under EXTRA_CONTACT.
        contact = args.getParcelable("EXTRA_CONTACT");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_contact_info, null);

        {
            User contact = this.contact;

            ArrayList<TextView> labels = new ArrayList<TextView>();
            labels.add((TextView) view.findViewById(R.id.label_phone));
            labels.add((TextView) view.findViewById(R.id.label_mobile));
            labels.add((TextView) view.findViewById(R.id.label_fax));
            labels.add((TextView) view.findViewById(R.id.label_qq));
            labels.add((TextView) view.findViewById(R.id.label_weixin));

            // measure widest label
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Starting both at -1 means the first label always replaces them, since measured
            // widths are never negative, so the index is valid for the five labels.
            int widestLabelIndex = -1;
            float widest = -1;
            for (int i = 0; i < labels.size(); i++) {
                TextView label = labels.get(i);
                CharSequence text = label.getText();
                // This Paint uses its default text size, not the label's, so it only ranks the
                // labels by relative text width; the pixel width comes from measuring the TextView
                // below.
                float width = paint.measureText(text.toString());
                if (width > widest) {
                    widest = width;
                    widestLabelIndex = i;
                }
            }
            TextView widestLabelView = labels.get(widestLabelIndex);
            // With UNSPECIFIED the size argument is ignored and the view reports its natural
            // width, including padding and its own text size.
            widestLabelView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED));
            int measuredWidth = widestLabelView.getMeasuredWidth();


            for (TextView l : labels) {
                // Giving every label the widest one's width as a minimum makes the value columns
                // start at the same x in every row.
                l.setMinWidth(measuredWidth);
            }


            boolean scratch = getArguments().getBoolean("EXTRA_SCRATCH", false);
            // GONE rather than INVISIBLE, so outside scratch mode the buttons take no space.
            int scratchVisibility = scratch ? View.VISIBLE : View.GONE;

            int[] scratchLabels = {
                    R.id.btn_scratch_phone,
                    R.id.btn_scratch_mobile,
                    R.id.btn_scratch_fax,
                    R.id.btn_scratch_qq,
                    R.id.btn_scratch_weixin
            };

            for (int scratchLabel : scratchLabels) {
                View scratchView = view.findViewById(scratchLabel);
                scratchView.setVisibility(scratchVisibility);
            }



            TextView phoneView = (TextView) view.findViewById(R.id.phone);
            // Each getter must return non-null, since trim is called on the result; values made
            // only of whitespace count as empty.
            if (!TextUtils.isEmpty(contact.getPhone().trim())) {
                phoneView.setText(contact.getPhone());
            } else {
                // The value TextView must sit exactly two levels below a LinearLayout row
                // container; hiding that grandparent removes the whole row.
                LinearLayout rowView = (LinearLayout) phoneView.getParent().getParent();
                rowView.setVisibility(View.GONE);
            }

            TextView mobileView = (TextView) view.findViewById(R.id.mobile);
            if (!TextUtils.isEmpty(contact.getMobile().trim())) {
                mobileView.setText(contact.getMobile());
            } else {
                LinearLayout rowView = (LinearLayout) mobileView.getParent().getParent();
                rowView.setVisibility(View.GONE);
            }

            TextView faxView = (TextView) view.findViewById(R.id.fax);
            if (!TextUtils.isEmpty(contact.getFax().trim())) {
                faxView.setText(contact.getFax());
            } else {
                LinearLayout rowView = (LinearLayout) faxView.getParent().getParent();
                rowView.setVisibility(View.GONE);
            }

            TextView qqView = (TextView) view.findViewById(R.id.qq);
            if (!TextUtils.isEmpty(contact.getQq().trim())) {
                qqView.setText(contact.getQq());
            } else {
                LinearLayout rowView = (LinearLayout) qqView.getParent().getParent();
                rowView.setVisibility(View.GONE);
            }

            TextView weixinView = (TextView) view.findViewById(R.id.weixin);
            if (!TextUtils.isEmpty(contact.getWeixin().trim())) {
                weixinView.setText(contact.getWeixin());
            } else {
                LinearLayout rowView = (LinearLayout) weixinView.getParent().getParent();
                rowView.setVisibility(View.GONE);
            }

            if (scratch) {
                // one randomly chosen field gets a different text than the others
                TextView[] views = new TextView[] {
                        phoneView,
                        mobileView,
                        faxView,
                        qqView,
                        weixinView
                };
                // Math.random returns a value in [0, 1), so the index runs from 0 to 4; for
                // example, 0.93 gives 4.65, truncated to 4, the weixin view.
                int which = (int) (5 * Math.random());
                for (int i = 0; i < views.length; i++) {
                    TextView view2 = views[i];
                    CharSequence text;
                    // All five views are overwritten, including those in rows hidden above, which
                    // stay hidden.
                    if (i == which) {
                        text = getString(R.string.msg_is_it_hidden);
                    } else {
                        text = getString(R.string.msg_line_still_busy);
                    }
                    view2.setText(text);
                    // Values are centred because their labels are hidden just below.
                    view2.setGravity(Gravity.CENTER);
                }

                int[] labels2 = {
                        R.id.label_phone,
                        R.id.label_mobile,
                        R.id.label_fax,
                        R.id.label_qq,
                        R.id.label_weixin
                };
                for (int i = 0; i < labels2.length; i++) {
                    View view2 = view.findViewById(labels2[i]);
                    // Labels are hidden only here, after their widths were already used to set the
                    // minimum width.
                    view2.setVisibility(View.GONE);
                }
            } else {
                // Only phone and mobile get phone-number links; fax, qq and weixin stay plain
                // text.
                Linkify.addLinks(phoneView, Linkify.PHONE_NUMBERS);
                Linkify.addLinks(mobileView, Linkify.PHONE_NUMBERS);
            }
        }

        builder.setTitle("联系信息");
        builder.setView(view);

        return builder.create();
    }



}
