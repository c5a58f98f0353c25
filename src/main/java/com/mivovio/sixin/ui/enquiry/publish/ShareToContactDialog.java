/*
 * Confirmation dialog shown before an item is shared with chosen contacts. onCreateDialog reads
 * the recipients, item URL, title, type, item id and config JSON from the fragment arguments, and
 * lays out one avatar per recipient under a header built from the title. onShow replaces the send
 * button's handler: it builds a share URL carrying the signed-in user's id and sign key, the item
 * fields and the comma-joined contact ids. It then shows a progress dialog on the host activity,
 * queues the request through Volley and closes. The cancel button only hides the soft keyboard
 * before the dialog closes.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.fragment.BaseDialogFragment;
import app.fragment.ProgressDialogFragment;
import app.db2.ApiUrls;
import app.network.RetryingStringRequest;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;

import zalmetia.ZalmeTiaErrorListener;
import zalmetia.ZalmeTiaResponseListener;

import java.util.List;

public class ShareToContactDialog extends BaseDialogFragment implements DialogInterface.OnShowListener, DialogInterface.OnClickListener {
    public LinearLayout recipientContainer;
    public TextView recipientLabel;
    public TextView headerView;
    public List<User> recipients;


    public interface ShareToContactHost {

    }

    /**
     * Must be set to a ShareToContactActivity before send is pressed. The constructor leaves it
     * null, and onShow casts it to that activity for the response listeners and the progress
     * dialog.
     */
    public ShareToContactHost listener;
    public String itemUrl;
    public String title;
    public String shareType;
    public String itemId;
    public String configJson;

    public ShareToContactDialog() {
        listener = null;
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View view = inflater.inflate(R.layout.dialog_share_to_contact_new, null);
        builder.setView(view);

        recipientLabel = (TextView) view.findViewById(R.id.share_to_contact_recipient_label);
        recipientContainer = (LinearLayout) view.findViewById(R.id.share_to_contact_recipient_container);
        headerView = (TextView) view.findViewById(R.id.share_to_contact_header);
        // Every value comes from the arguments bundle, so the dialog must be created with these
        // keys set. The recipient list must be present because its size is read just below.
        this.recipients = (List) getArguments().getSerializable("TAG_SHARE_TO_CONTACT_LIST");
        this.itemUrl = getArguments().getString("TAG_SHARE_TO_CONTACT_URL");
        this.title = getArguments().getString("TAG_SHARE_TO_CONTACT_TITLE");
        this.shareType = getArguments().getString("TAG_SHARE_TO_CONTACT_TYPE");
        this.itemId = getArguments().getString("TAG_SHARE_TO_CONTACT_ITEM_ID");
        this.configJson = getArguments().getString("TAG_SHARE_TO_CONTACT_CONFIG_JSON");

        ImageLoader imageLoader =
                VolleyManager
                        .getInstance()
                        .imageLoader;

        // With several recipients, rows show avatars only, under a label saying each recipient
        // gets a separate message; with one recipient, the name is shown too. The header is
        // rewritten on every pass with the same text, so it stays unset only when the list is
        // empty.
        if(this.recipients.size() > 1) {
            recipientLabel.setText("分别发送给：");
            for (User user : this.recipients) {
                View recipientView = inflater.inflate(R.layout.dialog_share_to_contact_recipient, null);

                NetworkImageView avatarView = (NetworkImageView) recipientView.findViewById(R.id.share_to_contact_recipient_avatar);
                TextView nameView = (TextView) recipientView.findViewById(R.id.share_to_contact_recipient_name);
                nameView.setVisibility(View.GONE);

                // The gender-based icon is shown until the avatar URL loads, or in its place if
                // the URL never loads.
                avatarView.setDefaultImageResId(CommonUtils.getIconResId(user.getGender()));
                avatarView.setImageUrl(user.getAvatarUrl(), imageLoader);

                headerView.setText("[云采中心] " + this.title);
                recipientContainer.addView(recipientView);
            }
        }else{
            recipientLabel.setText("发送给：");
            for (User user : this.recipients) {
                View recipientView = inflater.inflate(R.layout.dialog_share_to_contact_recipient, null);

                NetworkImageView avatarView = (NetworkImageView) recipientView.findViewById(R.id.share_to_contact_recipient_avatar);
                TextView nameView = (TextView) recipientView.findViewById(R.id.share_to_contact_recipient_name);
                nameView.setVisibility(View.VISIBLE);

                avatarView.setDefaultImageResId(CommonUtils.getIconResId(user.getGender()));
                avatarView.setImageUrl(user.getAvatarUrl(), imageLoader);
                nameView.setText(user.getName());

                headerView.setText("[云采中心] " + this.title);
                recipientContainer.addView(recipientView);
            }

        }

        // The send button gets no builder listener. onShow attaches one directly to the button,
        // and AlertDialog does not auto-dismiss after such a listener, so the handler closes the
        // dialog itself with dismiss.
        builder.setPositiveButton(getString(R.string.send), null);
        builder.setNegativeButton(getString(R.string.off), this);

        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be visible when the dialog window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) getDialog();
        // -1 is AlertDialog.BUTTON_POSITIVE, the send button.
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sb = new StringBuilder();
                // Joins recipient ids with commas and no trailing separator, e.g. ids 3, 7 and 9
                // give 3,7,9.
                for (int i = 0; i < ShareToContactDialog.this.recipients.size(); i++) {
                    sb.append(ShareToContactDialog.this.recipients.get(i).getId());
                    if (i != ShareToContactDialog.this.recipients.size() - 1) {
                        sb.append(",");
                    }
                }
                // An empty shareType becomes type 0; any other value must parse as an integer or
                // Integer.valueOf throws.
                int type = Integer.valueOf(StringUtil.isEmpty(shareType) ? "0" : shareType);
                ShareToContactActivity activity = (ShareToContactActivity) ShareToContactDialog.this.listener;
                Uri.Builder uriBuilder = ApiUrls.SHARE_TO_CONTACT_URI.buildUpon();
                // Uri.Builder URL-encodes each query value, and a null configJson is sent as an
                // empty config_json.
                String url = uriBuilder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).appendQueryParameter("type", Integer.toString(type)).appendQueryParameter("item_id", itemId)
                        .appendQueryParameter("item_url", itemUrl).appendQueryParameter("contact_ids", sb.toString())
                        .appendQueryParameter("config_json", configJson == null ? "" : configJson).build().toString();
                RetryingStringRequest request = new RetryingStringRequest(url,
                        new ZalmeTiaResponseListener(activity), new ZalmeTiaErrorListener(activity));
                // The progress dialog is attached to the activity rather than this dialog, so it
                // stays up after the dismiss below while the request runs.
                activity.showDialogFragment(ProgressDialogFragment.newInstance("请稍后"), "TAG_SHARE_TO_CONTACT", true);
                VolleyManager.getInstance().requestQueue.add(request);
                ShareToContactDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the cancel button is routed here, and AlertDialog closes the dialog after this
        // returns.
        if (which == AlertDialog.BUTTON_NEGATIVE) {
            hideSoftKeyboard();
        }
    }
}
