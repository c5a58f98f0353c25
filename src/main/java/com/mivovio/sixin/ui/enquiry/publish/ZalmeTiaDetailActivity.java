/*
 * Shows an enquiry's detail page as tabs of the base tab activity, with its chat added when the
 * intent has a session id. createTabs returns one web tab when there is no session id; otherwise
 * it records the session locally and returns a web tab plus a chat tab. onCreate reads the notify
 * flag, builds the pages if the base has not, and opens the last tab. When the activity was opened
 * with the notify flag, back goes to MainActivity instead of the previous screen.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.chat.ChatFragment;
import app.db.ChatSessionDao;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.fragment.BaseTabActivity;
import app.fragment.EnquiryWebViewFragment;
import app.fragment.TabPage;
import theme.ThemeHelper;
import app.ui.dialogs.ResultListener;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.ui.MainActivity;

public class ZalmeTiaDetailActivity extends BaseTabActivity implements ResultListener {
    /**
     * Set in onCreate from the isNotify extra. It changes the back key and is copied into the
     * single web tab's arguments.
     */
    public boolean isNotify = false;
    public static final int DEFAULT_TAB_INDEX = 0;

    @Override
    public TabPage[] createTabs() {
        final Intent intent = getIntent();
        final String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");
        // The id extra wins; otherwise the number after the first slash of the session id is used,
        // so a session id "a/42" gives 42. This runs before the null check, so without the id
        // extra a session id is required.
        final int enquiryId = intent.hasExtra("EXTRA_QUICK_ENQUIRY_ID") ? intent.getIntExtra("EXTRA_QUICK_ENQUIRY_ID", -1) : Integer.parseInt(sessionId.split("/")[1]);

        if (sessionId == null) {
            return new TabPage[] {

                    new TabPage() {
                        @Override
                        public Fragment createFragment() {
                            Fragment fragment = EnquiryWebViewFragment.newInstance(
                                    ApiUrls.simpleEnquiryDetailUri.buildUpon().appendQueryParameter("id", Integer.toString(enquiryId)).build().toString(), null

                            );
                            // isNotify is read when this tab's fragment is created, not when
                            // createTabs runs.
                            Bundle args = fragment.getArguments();
                            args.putBoolean("Notify",isNotify);
                            fragment.setArguments(args);
                            return fragment;
                        }

                        @Override
                        public String getTitle() {
                            return getString(R.string.enquiry_don_simpleenquiry_detail);
                        }
                    }
            };
        }

        // Runs on every createTabs call that has a session id, before the chat tab is built.
        ChatSessionDao.getInstance().insertSessionIgnore(UserDatabaseHelper.forCurrentUser().getWritableDatabase(), ChatSession.fromSessionId(sessionId));

        return new TabPage[]{
                new TabPage() {
                    @Override
                    public Fragment createFragment() {

                        EnquiryWebViewFragment fragment = EnquiryWebViewFragment.newInstance(
                                ApiUrls.simpleEnquiryDetailUri.buildUpon().appendQueryParameter("id", Integer.toString(enquiryId)).build().toString(), null
                        );
                        // The first action jumps to index 1, the chat tab. The second action is
                        // hidden, so its click handler does nothing.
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
                        return fragment;
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.enquiry_don_simpleenquiry_detail);
                    }
                },
                new TabPage() {
                    @Override
                    public Fragment createFragment() {
                        return ChatFragment.newInstance(sessionId);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.chat_title);
                    }
                }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNotify = getIntent().getBooleanExtra("isNotify",false);

        // the requested tab is read, but the last page is always shown
        getIntent().getIntExtra("EXTRA_TAB_POSITION", DEFAULT_TAB_INDEX + 1);
        ThemeHelper.applyTheme(this);
        if (pages == null) {
            pages = createTabs();
        }
        // pages.length - 1 is 0 with no session and 1 with one, so a session opens on the chat
        // tab, with no animation on entry.
        viewPager.setCurrentItem(pages.length - 1, false);
    }

    /**
     * Shows the reported result as the action bar title, when there is an action bar.
     */
    @Override
    public void onResult(String result) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 reacts only to the first press, not to key repeats while the key is held.
        // All other cases fall to the default handling.
        if( (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)
                && isNotify){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
