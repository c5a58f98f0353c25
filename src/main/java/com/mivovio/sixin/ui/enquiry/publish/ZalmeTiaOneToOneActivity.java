/*
 * Sends an enquiry to a single user passed as EXTRA_USER. The confirm button validates the form in
 * ZalmeTiaFragment and calls the inherited submitZalmeTia. getZalmeTia builds the enquiry from the
 * form, and onZalmeTiaReady sends it with a ZalmeTiaSendListener. showPublishOrNotDialog then asks
 * whether to also publish openly, which needs the current user to have an auth name; any other
 * answer closes the screen. Until AppPrefs records the screen as opened, a mask overlay covers the
 * window, and back or hideMaskLayer fades it out.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.view.MengbanRelativeLayout;

import app.db.UserTable;
import app.fragment.ConfirmDialogFragment;
import app.policy.Logger;
import app.sixin.util.AppPrefs;

import zalmetia.ZalmeTiaOneToOneTouchListener;
import zalmetia.ZalmeTiaUploaderActivity;

public class ZalmeTiaOneToOneActivity extends ZalmeTiaUploaderActivity implements
    View.OnClickListener, ConfirmDialogFragment.ButtonClickListener {

    private static final String TAG = "ZalmeTiaOneToOneActivity";

    private static final String TAG_DIALOG_PUBLISH_OR_NOT = "TAG_DIALOG_PUBLISH_OR_NOT";

    private static final String DIALOG_EXTRA_QUICK_ENQUIRY = "DIALOG_EXTRA_QUICK_ENQUIRY";

    public Button confirmButton;

    public ZalmeTiaFragment enquiryFragment;

    /**
     * May be null; onCreate only logs that and carries on.
     */
    public User user;

    public MengbanRelativeLayout maskLayout;
    public FrameLayout contentFrame;

    /**
     * Asks whether the enquiry should also be published openly.
     */
    public static void showPublishOrNotDialog(ZalmeTiaOneToOneActivity activity, boolean sent, ZalmeTia enquiry) {
        Logger.debug(TAG, "publish or not");
        String message = activity.getString(sent ? R.string.dialog_prompt_qe_success : R.string.dialog_prompt_qe_failed) + activity.getString(R.string.dialog_prompt_openly_publish_or_not_suffix);
        Bundle args = new Bundle();
        // The enquiry travels in the dialog's args so that onButtonClicked can read it back from
        // getOptionalArgs under the same key.
        args.putSerializable(DIALOG_EXTRA_QUICK_ENQUIRY, enquiry);
        activity.showDialogFragment(ConfirmDialogFragment.newInstance(null, message, null, null, true, true, args),
            TAG_DIALOG_PUBLISH_OR_NOT, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_enquiry_one_to_one);

        Intent intent = getIntent();
        user = (User) intent.getParcelableExtra("EXTRA_USER");

        if (user == null) {
            // The new RuntimeException is only passed to the logger, for its stack trace; nothing
            // is thrown.
            Logger.error(TAG, "null receiver", new RuntimeException());
        }

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setText(R.string.action_send_quick_enquiry);
        confirmButton.setOnClickListener(this);

        enquiryFragment = (ZalmeTiaFragment) getSupportFragmentManager()
            .findFragmentById(R.id.quick_enquiry_fragment);

        Logger.debug(TAG, "onCreate, fragment: " + enquiryFragment);

        // Shown only until hideMaskLayer stores the opened flag. The walk starts at the content
        // view's parent and stops at the first FrameLayout ancestor.
        if(!AppPrefs.isZalmeTiaOpened()) {
            View view = findViewById(android.R.id.content);
            while (true) {
                view = (View) view.getParent();
                if (view == null) {
                    break;
                }
                if (view instanceof FrameLayout) {
                    contentFrame = (FrameLayout) view;
                    break;
                }
            }

            LayoutInflater inflater = getLayoutInflater();
            // Inflated against contentFrame without attaching, so it takes that parent's layout
            // params, then added as the topmost child.
            maskLayout = (MengbanRelativeLayout) inflater.inflate(R.layout.layout_enquiry_mengban, contentFrame,false);
            contentFrame.addView(maskLayout);
            maskLayout.setOnTouchListener(new ZalmeTiaOneToOneTouchListener(this));
        }
    }


    /**
     * Builds a fresh enquiry from the form's current images and text on every call; nothing is
     * cached.
     */
    @Override
    public ZalmeTia getZalmeTia() {
        ZalmeTiaFragment fragment = enquiryFragment;

        ZalmeTia enquiry = ZalmeTia.fromLocalImages(
            fragment.imageAdapter.items,
            fragment.productNameInput.getText().toString(),
            fragment.quantityInput.getText().toString(),
            fragment.descriptionInput.getText().toString()
        );

        return enquiry;
    }

    @Override
    public void onZalmeTiaReady(final ZalmeTia enquiry) {
        Logger.debug(TAG, "onZalmeTiaUploaded");
        getApplicationContext();
        // Sends the enquiry passed in, to the single receiver from EXTRA_USER.
        ZalmeTiaSender.send(enquiry, user, new ZalmeTiaSendListener(this));
    }

    /**
     * Positive needs a non-empty auth name, or an alert sends the user to MainActivity. With one,
     * it opens open publishing with the enquiry stored in the dialog args, using source 2. Any
     * other button closes this screen.
     */
    @Override
    public void onButtonClicked(ConfirmDialogFragment fragment, int which) {
        if (TAG_DIALOG_PUBLISH_OR_NOT.equals(fragment.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // 判断此时用户是不是认证公司
                    UserTable userTable = UserTable.getInstance();
                    int userId = SixinApplication.instance.getUserId();
                    User currentUser = userTable.getUser(userId);
                    if (currentUser.getAuthName().isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.publish_not_authed_user_notice));
                        builder.setTitle(getString(R.string.publish_not_authed_user_title));
                        builder.setPositiveButton(getString(R.string.publish_not_authed_user_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(ZalmeTiaOneToOneActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        return;
                    }
                    // Reads back the bundle given to newInstance in showPublishOrNotDialog, under
                    // the same key.
                    ZalmeTia enquiry = (ZalmeTia) fragment.getOptionalArgs().getSerializable(DIALOG_EXTRA_QUICK_ENQUIRY);
                    Intent intent = new Intent(this, OpenlyPublishActivity.class);
                    intent.putExtra("EXTRA_QUICK_ENQUIRY",enquiry);
                    intent.putExtra("EXTRA_ACTIVITY_STACK_SOURCE", 2);
                    startActivity(intent);
                    return;
                }

                default: {
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            Logger.debug(TAG, "fragment: " + enquiryFragment);

            // A non-null result is the message to show, and nothing is submitted.
            String validText = enquiryFragment.validateForm();
            if (validText != null) {
                showMessage(validText);
                return;
            }
            submitZalmeTia();
        }
    }

    /**
     * Fades the mask to transparent over 300 ms, then removes it from contentFrame. The opened
     * flag is stored as the fade starts, so the mask does not return even if the screen closes
     * mid-fade.
     */
    public void hideMaskLayer() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(maskLayout, "alpha", 0f);
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentFrame.removeView(maskLayout);
            }
        });
        anim.start();
        AppPrefs.setZalmeTiaOpened();
    }

    @Override
    public void onBackPressed() {
        // A mask still attached to contentFrame means it is showing; back then only dismisses it,
        // and the next back press leaves as usual.
        if(maskLayout != null && maskLayout.getParent() == contentFrame){
            hideMaskLayer();
            return;
        }
        super.onBackPressed();
    }
}
