/*
 * Shows the chat for the session in the EXTRA_SESSION_ID extra as a single tab, with an optional
 * invite/reject panel pinned to the bottom. When EXTRA_SHOW_INVITE_REJECT_BUTTONS is not false,
 * onCreate wires the panel buttons, finds or adds headless fragments for invitation status, invite
 * and reject, and posts a status request. As task listener, it disables the panel behind a
 * progress message while one of those controllers works. It then hides, shows or re-enables the
 * panel according to the result. onInput sends dialog text to the invite or reject controller,
 * with ids taken from splitting the session key.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.chat.ChatFragment;
import app.enquiry.EnquiryTwoInviteClickListener;
import app.enquiry.EnquiryTwoRejectClickListener;
import app.enquiry2.EnquiryInviteController;
import app.enquiry2.EnquiryRejectController;
import app.enquiry2.InvitationStatusController;
import app.fragment.BaseTabActivity;
import app.fragment.TabPage;
import app.policy.Logger;
import app.sixin.task.TaskKeyProvider;
import enquiry.ui.InputDialogFragment;
import com.android.volley.Request;
import theme.ThemeHelper;
import app.task.AsyncTask2;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.MainActivity;

public class MyEnquiryDetailTwoActivity extends BaseTabActivity implements TaskKeyProvider, AsyncTask2.TaskListener, InputDialogFragment.InputListener {
    private static final String LOG_TAG = "MyEnquiryDetailTwoActivity";
    /**
     * The chat tab is the only page, so it is index 0.
     */
    public static final int TAB_INDEX = 0;
    /**
     * Set from the isNotify extra in onCreate; when true, the back key opens MainActivity.
     */
    public boolean isNotify = false;

    /**
     * Intent extra that, when false, leaves out the panel and its controllers; a missing extra
     * counts as true.
     */
    public static final String EXTRA_SHOW_INVITE_REJECT_BUTTONS = "EXTRA_SHOW_INVITE_REJECT_BUTTONS";


    public InvitationStatusController statusWorker;
    public EnquiryInviteController inviteFragment;
    public EnquiryRejectController rejectFragment;
    public View actionPanel;

    public Button inviteButton;
    public Button rejectButton;

    @Override
    public final TabPage[] createTabs() {
        String sessionId = getIntent().getStringExtra("EXTRA_SESSION_ID");
        Logger.d(LOG_TAG, sessionId);
        // Kept final for the anonymous tab page, which reads it when the pager creates the chat
        // fragment.
        final ChatSession session = ChatSession.fromSessionId(sessionId);
        return new TabPage[]{
                new TabPage() {
                    @Override
                    public Fragment createFragment() {
                        return ChatFragment.newInstance(session.getSessionId());
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.chat);
                    }
                }

        };
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        viewPager.setCurrentItem(TAB_INDEX, false);
        boolean showButtons = getIntent().getBooleanExtra(EXTRA_SHOW_INVITE_REJECT_BUTTONS, true);
        if (showButtons) {
            ViewGroup inner = (ViewGroup) findViewById(R.id.viewpager_container);
            // attachToRoot is false, so the panel is added only once below, with bottom-aligned,
            // full-width, wrap-height params.
            actionPanel = getLayoutInflater().inflate(R.layout.enquiry_action_panel, inner, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inner.addView(actionPanel, params);

            this.inviteButton = (Button) actionPanel.findViewById(R.id.invite_button);
            this.rejectButton = (Button) actionPanel.findViewById(R.id.reject_button);
            // Both click listeners receive this activity.
            inviteButton.setOnClickListener(new EnquiryTwoInviteClickListener(this));
            rejectButton.setOnClickListener(new EnquiryTwoRejectClickListener(this));
            FragmentManager fm = getSupportFragmentManager();
            // Each controller is looked up by tag first, so one restored after recreation is
            // reused rather than duplicated.
            statusWorker = (InvitationStatusController) fm.findFragmentByTag("TAG_GET_STATUS_WORKER");
            if (statusWorker == null) {
                statusWorker = new InvitationStatusController();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(statusWorker, "TAG_GET_STATUS_WORKER");
                ft.commit();
            }

            inviteFragment = (EnquiryInviteController) fm.findFragmentByTag("TAG_ENQUIRY_INVITE");
            if (inviteFragment == null) {
                inviteFragment = new EnquiryInviteController();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(inviteFragment, "TAG_ENQUIRY_INVITE");
                ft.commit();
            }

            rejectFragment = (EnquiryRejectController) fm.findFragmentByTag("TAG_ENQUIRY_REJECT");
            if (rejectFragment == null) {
                rejectFragment = new EnquiryRejectController();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(rejectFragment, "TAG_ENQUIRY_REJECT");
                ft.commit();
            }

            // Queued on the main looper so the status request runs after onCreate returns and
            // after the commits queued above.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    statusWorker.getInvitationStatus(signKey, userId, getEnquiryId(), getPeerUserId());
                }
            });
        }
    }


    /**
     * Walks the view and all its descendants depth first, applying the same enabled flag. A null
     * view returns at once, as happens when actionPanel was not inflated.
     */
    public final void setViewTreeEnabled(View view, boolean enabled) {
        Logger.d(LOG_TAG, "setting view: " + view + ", enabled: " + enabled);
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                setViewTreeEnabled(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Key segments are slash-separated and segment one is the enquiry id, so 3/456/8,11 yields
     * 456.
     */
    public final int getEnquiryId() {
        String[] items = getKey().split("/");
        return Integer.parseInt(items[1]);
    }

    /**
     * Segment two holds two comma-separated user ids. A first segment of 20 or 24 selects the
     * second id, and any other value selects the first. So 3/456/8,11 yields 8, and 24/456/8,11
     * yields 11. Missing segments or non-numeric parts throw.
     */
    public final int getPeerUserId() {
        String[] items = getKey().split("/");
        String[] userIds = items[2].split(",");
        int userId = Integer.parseInt(Integer.parseInt(items[0]) != 20 && Integer.parseInt(items[0]) != 24 ? userIds[0] : userIds[1]);
        return userId;
    }

    /**
     * The status load shows one message and invite or reject another. Any other worker returns
     * early without progress or panel changes.
     */
    @Override
    public final void onTaskStarted(AsyncTask2 worker, Request request) {
        Logger.d(LOG_TAG, "onStart, worker: " + worker + ", request: " + request);
        String message = null;
        if (worker == statusWorker) {
            setViewTreeEnabled(actionPanel, false);
            message = "加载中";
        } else if (worker == inviteFragment || worker == rejectFragment) {
            setViewTreeEnabled(actionPanel, false);
            message = "请稍后";
        } else {
            return;
        }
        showProgress(message);
    }

    /**
     * The error is shown before the panel is re-enabled, and only invite or reject failures
     * re-enable it; a status failure keeps the panel disabled.
     */
    @Override
    public final void onTaskFailed(AsyncTask2 worker, Exception exception) {
        hideProgress();
        showError(exception);
        if (worker == inviteFragment || worker == rejectFragment) {
            setViewTreeEnabled(actionPanel, true);
        }
        Logger.d(LOG_TAG, "invite button enabled: " + inviteButton.isEnabled());
        Logger.d(LOG_TAG, "reject button enabled: " + rejectButton.isEnabled());
    }

    /**
     * Any non-zero status flag hides the panel, while both flags at zero show and enable it. A
     * finished invite or reject hides the panel, shows a toast and starts a message sync.
     */
    @Override
    public final void onTaskSucceeded(AsyncTask2 worker, Object result) {
        hideProgress();
        if (worker == statusWorker) {
            InvitationStatusController.InvitationStatus invitationStatus = (InvitationStatusController.InvitationStatus) result;
            boolean shouldHideActionPanel = invitationStatus.hasSentInvitation != 0 || invitationStatus.hasRefusedToContact != 0;
            if (shouldHideActionPanel) {
                actionPanel.setVisibility(View.GONE);
            } else {
                actionPanel.setVisibility(View.VISIBLE);
                setViewTreeEnabled(actionPanel, true);
            }
        } else if (worker == inviteFragment) {
            actionPanel.setVisibility(View.GONE);
            MessagePollingService2.startSync(this, false);
            showToast("邀请已发出");
        } else if (worker == rejectFragment) {
            actionPanel.setVisibility(View.GONE);
            showToast("已谢绝联系");
            MessagePollingService2.startSync(this, false);
        }
    }

    /**
     * Tags name the two input dialogs. Each routes the typed text, the parsed ids and signKey to
     * its controller, and unknown tags do nothing.
     */
    @Override
    public final void onInput(String tag, String input) {
        if ("TAG_DIALOG_GET_INVITE_MESSAGE".equals(tag)) {
            inviteFragment.invite(userId, getEnquiryId(), getPeerUserId(), this.signKey, input);
        } else if ("TAG_DIALOG_GET_REJECT_MESSAGE".equals(tag)) {
            rejectFragment.reject(userId, getEnquiryId(), getPeerUserId(), this.signKey, input);
        }
    }

    @Override
    public final String getKey() {
        // Same extra that createTabs parses; getEnquiryId and getPeerUserId split it.
        return getIntent().getStringExtra("EXTRA_SESSION_ID");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isNotify) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
