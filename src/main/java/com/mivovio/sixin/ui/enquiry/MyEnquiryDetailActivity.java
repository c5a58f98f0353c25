/*
 * Shows an enquiry session as two tabs, a web page with the enquiry detail and the chat. Both are
 * built from the EXTRA_SESSION_ID extra, which also serves as the task key. Unless
 * EXTRA_SHOW_INVITE_REJECT_BUTTONS is false, onCreate pins an invite/reject panel to the bottom,
 * attaches three headless controller fragments for status, invite and reject, and posts a status
 * request. The task callbacks compare the reporting worker with those controllers. They disable
 * the panel behind a progress message while work runs, then hide, show or re-enable it. onInput
 * forwards dialog text to the invite or reject controller, using ids parsed from the key.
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
import app.db2.ApiUrls;
import app.enquiry.EnquiryInviteClickListener;
import app.enquiry.EnquiryRejectClickListener;
import app.enquiry2.EnquiryInviteController;
import app.enquiry2.EnquiryRejectController;
import app.enquiry2.InvitationStatusController;
import app.fragment.BaseTabActivity;
import app.fragment.EnquiryWebViewFragment;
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

public class MyEnquiryDetailActivity
        extends BaseTabActivity implements TaskKeyProvider, AsyncTask2.TaskListener, InputDialogFragment.InputListener {
    private static final String LOG_TAG = "MyEnquiryDetailActivity";
    /**
     * Index of the enquiry tab; onCreate selects it without animation.
     */
    public static final int TAB_INDEX = 0;
    /**
     * Read from the isNotify extra. It is handed to the web fragment as Notify and makes the back
     * key return to MainActivity.
     */
    public boolean isNotify = false;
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
        // Final so both anonymous tab pages can read it when their fragments are created.
        final ChatSession session = ChatSession.fromSessionId(sessionId);
        return new TabPage[] {
                new TabPage() {
                    @Override
                    public Fragment createFragment() {
                        // Detail page for the session's reference id, read as an int.
                        EnquiryWebViewFragment fragment =
                                EnquiryWebViewFragment.newInstance(ApiUrls.enquiryDetailUrl(session.getRefIdAsInt()),null);
                        // The first action is always shown and jumps to the chat tab at index 1;
                        // the second action is hidden and does nothing.
                        fragment.actionCallbacks = new EnquiryWebViewFragment.WebViewActions() {
                            @Override
                            public boolean isFirstActionVisible() {
                                return true;
                            }

                            @Override
                            public void onFirstActionClick() {
                                viewPager.setCurrentItem(1);
                            }

                            @Override
                            public boolean isSecondActionVisible() {
                                return false;
                            }

                            @Override
                            public void onSecondActionClick(EnquiryWebViewFragment fragment) {

                            }
                        };
                        // isNotify is read here, when the pager creates the fragment, not when
                        // createTabs builds the pages.
                        Bundle bundle = fragment.getArguments();
                        bundle.putBoolean("Notify",isNotify);
                        fragment.setArguments(bundle);
                        return fragment;
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.enquiry);
                    }
                },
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
        isNotify = getIntent().getBooleanExtra("isNotify",false);
        viewPager.setCurrentItem(TAB_INDEX, false);
        // The panel is shown by default; passing false leaves out the panel and all three
        // controller fragments.
        boolean showButtons = getIntent().getBooleanExtra(EXTRA_SHOW_INVITE_REJECT_BUTTONS, true);
        if (showButtons) {
            ViewGroup inner = (ViewGroup) findViewById(R.id.viewpager_container);
            // Inflated against the container only for its layout params, with attach false. It is
            // then added with explicit params that pin it to the bottom at full width and content
            // height.
            actionPanel = getLayoutInflater().inflate(R.layout.enquiry_action_panel, inner, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inner.addView(actionPanel, params);

            this.inviteButton = (Button) actionPanel.findViewById(R.id.invite_button);
            this.rejectButton = (Button) actionPanel.findViewById(R.id.reject_button);
            inviteButton.setOnClickListener(new EnquiryInviteClickListener(this));
            rejectButton.setOnClickListener(new EnquiryRejectClickListener(this));
            FragmentManager fm = getSupportFragmentManager();
            // Looking up by tag first reuses a controller the fragment manager restored after
            // recreation, instead of adding a second one. The invite and reject controllers below
            // follow the same pattern.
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

            // Posted to the main looper so the status request runs after onCreate returns, behind
            // the fragment commits queued above. It uses getEnquiryId and getPeerUserId parsed
            // from the key.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    statusWorker.getInvitationStatus(signKey, userId, getEnquiryId(), getPeerUserId());
                }
            });
        }
    }
    public static final String EXTRA_SHOW_INVITE_REJECT_BUTTONS = "EXTRA_SHOW_INVITE_REJECT_BUTTONS";

    /**
     * Recursively enables or disables a view and every descendant. A null view is a no-op, which
     * covers actionPanel when the panel was never inflated.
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
     * The key is split on slashes and the second segment is the enquiry id, so 5/123/7,9 gives
     * 123. Fewer than two segments or a non-numeric id throws.
     */
    public final int getEnquiryId() {
        String[] items = getKey().split("/");
        return Integer.parseInt(items[1]);
    }

    /**
     * The third segment is a comma-separated pair of user ids. When the first segment is 20 or 24
     * the peer is the second id, otherwise the first: 5/123/7,9 gives 7, and 20/123/7,9 gives 9.
     */
    public final int getPeerUserId() {
        String[] items = getKey().split("/");
        String[] userIds = items[2].split(",");
        int userId = Integer.parseInt(Integer.parseInt(items[0]) != 20 && Integer.parseInt(items[0]) != 24 ? userIds[0] : userIds[1]);
        return userId;
    }

    /**
     * Workers other than the three controllers are ignored, with no progress shown. For the known
     * ones the panel is disabled before progress appears, so it cannot be tapped again while a
     * request runs.
     */
    @Override
    public final void onTaskStarted(AsyncTask2 worker, Request request) {
        Logger.d(LOG_TAG, "onStart, worker: " + worker + ", request: " + request);
        String message = null;
        if (worker == statusWorker) {
            setViewTreeEnabled(actionPanel, false);
            message = "加载中";
        } else if (worker == inviteFragment || worker == rejectFragment){
            setViewTreeEnabled(actionPanel, false);
            message = "请稍后";
        } else {
            return;
        }
        showProgress(message);
    }

    /**
     * Only invite and reject failures re-enable the panel; a failed status load leaves it
     * disabled.
     */
    @Override
    public final void onTaskFailed(AsyncTask2 worker, Exception exception) {
        hideProgress();
        if (worker == inviteFragment || worker == rejectFragment) {
            setViewTreeEnabled(actionPanel, true);
        }
        showError(exception);
        Logger.d(LOG_TAG, "invite button enabled: " + inviteButton.isEnabled());
        Logger.d(LOG_TAG, "reject button enabled: " + rejectButton.isEnabled());
    }

    /**
     * A status result hides the panel if either flag is non-zero. Only when both are zero is the
     * panel shown and enabled again. After a successful invite or reject the panel is hidden, a
     * toast is shown and a message sync is started.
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
     * Receives the text typed into an input dialog. The tag picks invite or reject, and any other
     * tag is ignored. Both calls use the ids parsed from the key and the activity's signKey.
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
        // This is the same extra that createTabs parses into a ChatSession.
        return getIntent().getStringExtra("EXTRA_SESSION_ID");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(isNotify){
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
