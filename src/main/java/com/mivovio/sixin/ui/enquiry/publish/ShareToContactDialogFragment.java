/*
 * Confirms sending a shared link to a set of contacts and hands the send request to a callback
 * supplied by the caller. newInstance packs the users, url, optional title, type, item id and
 * config JSON into the arguments. onCreateDialog reads them back, builds one avatar row per user
 * and shows the link title. Once the dialog is shown, onShow replaces the Send button's handler so
 * that it joins the user ids with commas, calls onStartNetwork and then dismisses.
 * setConnectionNetWork has to be called before Send is tapped.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.base.BaseDialogFragment;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.volley.VolleySingleton;

import java.io.Serializable;
import java.util.List;

public class ShareToContactDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener,DialogInterface.OnClickListener {

    /**
     * Receives the numeric type, item id, url, comma-joined user ids and config JSON when Send is
     * tapped.
     */
    public interface ConnectionNetWork {
        void onStartNetwork(Integer type,String itemId,String url,String sendUserIds, String configJson);
    }

    public void setConnectionNetWork(ConnectionNetWork connectionNetWork) {
        mConnectionNetWork = connectionNetWork;
    }

    /**
     * Called without a null check from the Send handler.
     */
    public ConnectionNetWork mConnectionNetWork = null;

    private List<User> userList;
    private TextView mTextDialogFragmentTitle;
    private LinearLayout mLinearDialogFragmentContactInformation;
    private TextView mTextDialogFragmentShareLinks;

    /**
     * Argument keys: both newInstance methods write under them, and onCreateDialog reads them
     * back.
     */
    private static final String TAG_SHARE_TO_CONTACT_LIST = "TAG_SHARE_TO_CONTACT_LIST";
    private static final String TAG_SHARE_TO_CONTACT_URL = "TAG_SHARE_TO_CONTACT_URL";
    private static final String TAG_SHARE_TO_CONTACT_TITLE = "TAG_SHARE_TO_CONTACT_TITLE";
    private static final String TAG_SHARE_TO_CONTACT_TYPE = "TAG_SHARE_TO_CONTACT_TYPE";
    private static final String TAG_SHARE_TO_CONTACT_ITEM_ID = "TAG_SHARE_TO_CONTACT_ITEM_ID";
    private static final String TAG_SHARE_TO_CONTACT_CONFIG_JSON = "TAG_SHARE_TO_CONTACT_CONFIG_JSON";

    private String mUrl;
    private String mTitle;
    private String mType;
    private String mItemId;
    private String mConfigJson;

    /**
     * Variant with no title: the title key stays unset, so onCreateDialog reads null for mTitle.
     */
    public static ShareToContactDialogFragment newInstance(List<User> userList,String mUrl,String mType,String mItemId,String configJson){
        ShareToContactDialogFragment fragment = new ShareToContactDialogFragment();
        Bundle args = new Bundle();
        // The list must itself be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        args.putSerializable(TAG_SHARE_TO_CONTACT_LIST, (Serializable) userList);
        args.putString(TAG_SHARE_TO_CONTACT_URL,mUrl);
        args.putString(TAG_SHARE_TO_CONTACT_TYPE,mType);
        args.putString(TAG_SHARE_TO_CONTACT_ITEM_ID,mItemId);
        args.putString(TAG_SHARE_TO_CONTACT_CONFIG_JSON,configJson);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, but it also stores the title shown after the prefix of the share
     * text.
     */
    public static ShareToContactDialogFragment newInstance(List<User> userList,String mUrl,String mTitle,String mType,String mItemId,String configJson){
        ShareToContactDialogFragment fragment = new ShareToContactDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAG_SHARE_TO_CONTACT_LIST, (Serializable) userList);
        args.putString(TAG_SHARE_TO_CONTACT_URL,mUrl);
        args.putString(TAG_SHARE_TO_CONTACT_TITLE,mTitle);
        args.putString(TAG_SHARE_TO_CONTACT_TYPE,mType);
        args.putString(TAG_SHARE_TO_CONTACT_ITEM_ID,mItemId);
        args.putString(TAG_SHARE_TO_CONTACT_CONFIG_JSON,configJson);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only cancel needs work here, because AlertDialog dismisses on its own after a negative
        // click and Send is wired in onShow.
        switch (i) {
            case DialogInterface.BUTTON_NEGATIVE:
                hideSoftKeyboard();
                break;

        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button exists only once the dialog is shown, which is why this runs in onShow.
        // Setting its own listener replaces the default one that would dismiss the dialog, so
        // dismiss is called explicitly below.
        Button submitButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sendUserIds = new StringBuilder();
                // Joins ids with commas and no trailing comma: users with ids 3, 7 and 12 give
                // "3,7,12", and an empty list gives an empty string.
                for (int i = 0;i<userList.size();i++){
                    User tempUser = userList.get(i);
                    sendUserIds.append(tempUser.getId());
                    if (i != userList.size() - 1){
                        sendUserIds.append(",");
                    }
                }
                // A type that StringUtil.isEmpty reports as empty becomes 0. Any other value must
                // be a decimal integer, or Integer.valueOf throws NumberFormatException.
                mConnectionNetWork.onStartNetwork(Integer.valueOf(StringUtil.isEmpty(mType) ? "0" :mType), mItemId, mUrl, sendUserIds.toString(),mConfigJson);
                dismiss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_share_to_contact, null);
        builder.setView(dialogView);

        mTextDialogFragmentTitle = (TextView) dialogView.findViewById(R.id.text_dialog_fragment_title);
        mLinearDialogFragmentContactInformation = (LinearLayout) dialogView.findViewById(R.id.linear_dialog_fragment_contact_information);
        mTextDialogFragmentShareLinks = (TextView) dialogView.findViewById(R.id.text_dialog_fragment_share_links);

        // Arguments are read here, so every field that onShow uses is set before the dialog can be
        // shown.
        userList = (List<User>) getArguments().getSerializable(TAG_SHARE_TO_CONTACT_LIST);
        mUrl = getArguments().getString(TAG_SHARE_TO_CONTACT_URL);
        mTitle = getArguments().getString(TAG_SHARE_TO_CONTACT_TITLE);
        mType = getArguments().getString(TAG_SHARE_TO_CONTACT_TYPE);
        mItemId = getArguments().getString(TAG_SHARE_TO_CONTACT_ITEM_ID);
        mConfigJson = getArguments().getString(TAG_SHARE_TO_CONTACT_CONFIG_JSON);


        ImageLoader mImageLoader = VolleySingleton.getInstance(getActivity()).getImageLoader();

        // Several recipients get the separate-send heading and avatars only. One recipient, or
        // none, gets the plain heading with the name shown under the avatar.
        if (userList.size() > 1){
            mTextDialogFragmentTitle.setText("分别发送给：");
            for (User user : userList){
                View headerView = inflater.inflate(R.layout.dialog_share_to_contact_item,null);
                NetworkImageView linearDialogFragmentItemImg= (NetworkImageView) headerView.findViewById(R.id.linear_dialog_fragment_item_img);
                TextView linearDialogFragmentItemName = (TextView) headerView.findViewById(R.id.linear_dialog_fragment_item_name);

                linearDialogFragmentItemName.setVisibility(View.GONE);

                // The gender-based placeholder is set before the url, so it shows while the avatar
                // loads or when no url is given.
                linearDialogFragmentItemImg.setDefaultImageResId(MyUtils.getDefaultAvatarResId(user.getGender()));
                linearDialogFragmentItemImg.setImageUrl(user.getAvatarUrl(),mImageLoader);
                // Set inside the loop, so every pass writes the same text; with an empty list the
                // share text keeps the layout's value.
                mTextDialogFragmentShareLinks.setText("[好订单千询] " + mTitle);
                mLinearDialogFragmentContactInformation.addView(headerView);
            }
        } else {
            mTextDialogFragmentTitle.setText("发送给：");
            for (User user : userList){
                View headerView = inflater.inflate(R.layout.dialog_share_to_contact_item,null);
                NetworkImageView linearDialogFragmentItemImg= (NetworkImageView) headerView.findViewById(R.id.linear_dialog_fragment_item_img);
                TextView linearDialogFragmentItemName = (TextView) headerView.findViewById(R.id.linear_dialog_fragment_item_name);

                linearDialogFragmentItemName.setVisibility(View.VISIBLE);

                linearDialogFragmentItemImg.setDefaultImageResId(MyUtils.getDefaultAvatarResId(user.getGender()));
                linearDialogFragmentItemImg.setImageUrl(user.getAvatarUrl(),mImageLoader);
                linearDialogFragmentItemName.setText(user.getName());
                mTextDialogFragmentShareLinks.setText("[好订单千询] " + mTitle);
                mLinearDialogFragmentContactInformation.addView(headerView);
            }
        }

        // Given a null listener here; the real handler is attached in onShow.
        builder.setPositiveButton(getString(R.string.button_send),null);
        builder.setNegativeButton(getString(R.string.button_cancel),this);

        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // This fragment's onShow runs once the dialog is visible and wires the Send button.
        dialog.setOnShowListener(this);

        return dialog;
    }
}
