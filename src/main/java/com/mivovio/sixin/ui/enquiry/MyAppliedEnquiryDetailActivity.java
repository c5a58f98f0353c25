/*
 * Three-tab screen for an enquiry: the detail web page, a quotation tab and a chat tab, opening on
 * the chat. The enquiry id comes from an intent extra or from the session id. getEnquiry loads the
 * Enquiry lazily and caches it, reading from the DAO, the express enquiry table or the intent
 * according to EXTRA_SOURCE. createTabs must resolve the session id before the chat tab and getKey
 * use it, and creates a stored session when the launcher passed none. The quotation tab's fragment
 * depends on resolveFormat, and the total-price fragment reports a title back through onResult.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.chat.ChatFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;

import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.db2.UserDatabaseHelper;

import app.db.ChatSessionDao;
import app.db.EnquiryDao;
import app.db.UserTable;

import app.ui.dialogs.ResultListener;

import app.enquiry.SessionHost;

import meldatra.ExpressEnquiryTable;

import app.fragment.BaseTabActivity;
import app.fragment.EnquiryWebViewFragment;
import app.fragment.TabPage;
import app.fragment.TextContentFragment;

import java.util.Collections;

import app.policy.Logger;

import app.support.SellerSession;

import app.sixin.task.TaskKeyProvider;

import theme.ThemeHelper;

public class MyAppliedEnquiryDetailActivity extends BaseTabActivity implements TaskKeyProvider, ResultListener, SessionHost {
    public static final int DEFAULT_INT = 0;
    /**
     * Cache filled by getEnquiry; it stays null when the lookup finds nothing, so later calls
     * retry the lookup.
     */
    public Enquiry enquiry;
    /**
     * Set in createTabs from the intent or a fetched or created session; read by the chat tab and
     * returned as the task key.
     */
    public String mSessionId;
    public boolean notify = false;
    /**
     * Read lazily from EXTRA_PROCESSING_ENQUIRY by getProcessingEnquiry.
     */
    public ProcessingEnquiry processingEnquiry;

    class DetailTabPage extends TabPage {
        final int enquiryId;

        /**
         * Both actions are visible: the first jumps to the chat tab at index 2, and the second
         * hands the detail fragment and enquiry id to ChatFragment.fetchEnquiryThen with null as
         * the last argument.
         */
        class DetailActions implements EnquiryWebViewFragment.WebViewActions {
            @Override
            public final boolean isFirstActionVisible() {
                return true;
            }

            @Override
            public final boolean isSecondActionVisible() {
                return true;
            }

            @Override
            public final void onFirstActionClick() {
                MyAppliedEnquiryDetailActivity.this.viewPager.setCurrentItem(2);
            }

            @Override
            public final void onSecondActionClick(EnquiryWebViewFragment fragment) {
                ChatFragment.fetchEnquiryThen(fragment, MyAppliedEnquiryDetailActivity.this.getEnquiryId(), null);
            }
        }

        DetailTabPage(int enquiryId) {
            this.enquiryId = enquiryId;
        }

        @Override
        public final String getTitle() {
            return MyAppliedEnquiryDetailActivity.this.getString(R.string.tab_view_enquiry_detail);
        }

        @Override
        public final Fragment createFragment() {
            EnquiryWebViewFragment fragment = EnquiryWebViewFragment.newInstance(ApiUrls.enquiryDetailUrl(this.enquiryId), null);
            fragment.actionCallbacks = new DetailActions();
            Bundle bundle = fragment.getArguments();
            bundle.putBoolean("Notify", MyAppliedEnquiryDetailActivity.this.notify);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    class QuotationTabPage extends TabPage {
        final int enquiryId;
        final int memberId;
        final int source;

        QuotationTabPage(int enquiryId, int memberId, int source) {
            this.enquiryId = enquiryId;
            this.memberId = memberId;
            this.source = source;
        }

        @Override
        public final String getTitle() {
            return MyAppliedEnquiryDetailActivity.this.getString(R.string.tab_view_quotation);
        }

        @Override
        public final Fragment createFragment() {
            // resolveFormat returns only positive numbers, so 3 covers a missing enquiry, format 0
            // and processing enquiries, and 1 gives the simple quote fragment. Any other value,
            // for example 2, falls through to the logged tip.
            if (MyAppliedEnquiryDetailActivity.resolveFormat(MyAppliedEnquiryDetailActivity.this) == 3) {
                int i = this.enquiryId;
                int i2 = this.memberId;
                int i3 = this.source;
                PriceApplyFragment priceApplyFragment = new PriceApplyFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_ENQUIRY_ID", i);
                bundle.putInt("EXTRA_MEMBER_ID", i2);
                bundle.putInt("EXTRA_SOURCE", i3);
                priceApplyFragment.setArguments(bundle);
                // Only this fragment gets the activity as its listener, so its onResult call can
                // retitle the action bar.
                priceApplyFragment.listener = MyAppliedEnquiryDetailActivity.this;
                return priceApplyFragment;
            } else if (MyAppliedEnquiryDetailActivity.resolveFormat(MyAppliedEnquiryDetailActivity.this) == 1) {
                int i4 = this.enquiryId;
                int i5 = this.memberId;
                int i6 = this.source;
                QuoteApplyFragment quoteApplyFragment = new QuoteApplyFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("EXTRA_ENQUIRY_ID", i4);
                bundle2.putInt("EXTRA_MEMBER_ID", i5);
                bundle2.putInt("EXTRA_SOURCE", i6);
                quoteApplyFragment.setArguments(bundle2);
                return quoteApplyFragment;
            } else {
                // Logs the id, the unmatched format and both enquiry objects, then shows a tip in
                // place of a form.
                Logger.info("MyAppliedEnquiryDetailActivity", "enquiryId: " + MyAppliedEnquiryDetailActivity.this.getEnquiryId() + ", bad quotation format: " + MyAppliedEnquiryDetailActivity.resolveFormat(MyAppliedEnquiryDetailActivity.this) + ", processing enquiry: " + MyAppliedEnquiryDetailActivity.this.getProcessingEnquiry() + ", enquiry: " + MyAppliedEnquiryDetailActivity.this.getEnquiry());
                return TextContentFragment.newInstance(MyAppliedEnquiryDetailActivity.this.getString(R.string.tip_enquiry_can_not_apply));
            }
        }
    }

    class ChatTabPage extends TabPage {
        @Override
        public final String getTitle() {
            return MyAppliedEnquiryDetailActivity.this.getString(R.string.tab_chat);
        }

        @Override
        public final Fragment createFragment() {
            // Reads mSessionId when the fragment is built; createTabs sets it before returning
            // this page.
            return ChatFragment.newInstance(MyAppliedEnquiryDetailActivity.this.mSessionId);
        }
    }

    public final int getEnquiryId() {
        // Lookup order is the extra_enquiry_id extra, then the second slash-separated part of
        // extra_session_id; for example a session id a/123/b gives 123. With neither extra
        // present, the result is -1.
        int enquiryId = getIntent().getIntExtra("extra_enquiry_id", -1);
        if (enquiryId == -1) {
            String sessionId = getIntent().getStringExtra("extra_session_id");
            if (TextUtils.isEmpty(sessionId)) {
                return -1;
            }
            enquiryId = Integer.parseInt(sessionId.split("/")[1]);
        }
        return enquiryId;
    }

    public final ProcessingEnquiry getProcessingEnquiry() {
        // Read once from the intent and then cached; the result is null when the extra is absent.
        if (this.processingEnquiry == null && getIntent().hasExtra("EXTRA_PROCESSING_ENQUIRY")) {
            this.processingEnquiry = (ProcessingEnquiry) getIntent().getSerializableExtra("EXTRA_PROCESSING_ENQUIRY");
        }
        return this.processingEnquiry;
    }

    public final Enquiry getEnquiry() {
        Enquiry loaded;
        // Loads only while nothing is cached; an id of -1 or a source other than 0, 1 or 2 leaves
        // the result null.
        if (this.enquiry == null) {
            int enquiryId = getEnquiryId();
            if (enquiryId != -1) {
                int source = getIntent().getIntExtra("EXTRA_SOURCE", 0);
                // Source 2 reads EnquiryDao, source 1 reads the express enquiry table after
                // creating its singleton, and source 0 (the default) takes the Enquiry passed as
                // EXTRA_ENQUIRY.
                if (source == 2) {
                    loaded = EnquiryDao.getInstance().getById(enquiryId);
                    this.enquiry = loaded;
                } else if (source == 1) {
                    if (ExpressEnquiryTable.instance == null) {
                        ExpressEnquiryTable.instance = new ExpressEnquiryTable();
                    }
                    loaded = ExpressEnquiryTable.getEnquiry(this.userId, enquiryId);
                    this.enquiry = loaded;
                } else if (source == 0) {
                    loaded = (Enquiry) getIntent().getSerializableExtra("EXTRA_ENQUIRY");
                    this.enquiry = loaded;
                }
            }
        }
        return this.enquiry;
    }

    /**
     * The loaded enquiry's format wins, then a processing enquiry, else 0; any result of 0 or less
     * becomes 3. For example, format 1 stays 1, and no enquiry at all gives 3.
     */
    public static int resolveFormat(MyAppliedEnquiryDetailActivity activity) {
        int format = 0;
        if (activity.getEnquiry() != null) {
            format = activity.getEnquiry().getQuotationFormat();
        } else if (activity.getProcessingEnquiry() != null) {
            // a processing enquiry always counts as format 3
            format = 3;
        }
        if (format <= 0) {
            return 3;
        }
        return format;
    }

    @Override
    public final void onResult(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public final TabPage[] createTabs() {
        int enquiryId = getEnquiryId();
        int source = getIntent().getIntExtra("EXTRA_SOURCE", 0);
        // Called to fill the enquiry cache before the session lookup below reads this.enquiry.
        getEnquiry();
        this.mSessionId = getIntent().getStringExtra("extra_session_id");
        if (this.mSessionId == null) {
            // When the launcher gave no session id, a session for this enquiry and the enquiry's
            // member is fetched or created with type value 6, the same value this class passes to
            // SellerSession.create.
            this.mSessionId = ChatSessionDao.getInstance().getOrCreateSession(enquiryId, 6, this.enquiry.getMemberId()).getSessionId();
        }
        // The quotation tab's member id comes from the session id, not from the enquiry.
        int memberId = new SellerSession(this.mSessionId).getSecondaryId();
        return new TabPage[]{new DetailTabPage(enquiryId), new QuotationTabPage(enquiryId, memberId, source), new ChatTabPage()};
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.notify = getIntent().getBooleanExtra("isNotify", false);
        ThemeHelper.applyTheme(this);
        String enquiryDescription = getIntent().getStringExtra("extra_enquiry_description");
        if (!TextUtils.isEmpty(enquiryDescription) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(enquiryDescription);
        }
        // Starts on the chat tab without animation, then marks the enquiry read; the id is -1 when
        // the intent carries neither an id nor a session.
        viewPager.setCurrentItem(2, false);
        SessionStore.getInstance(this).markEnquiryRead(getEnquiryId());
    }

    public static void launchForEnquiry(Context context, Enquiry enquiry) {
        Intent intent = new Intent(context, MyAppliedEnquiryDetailActivity.class);
        intent.putExtra("extra_enquiry_id", enquiry.getEnquiryId());
        intent.putExtra("extra_enquiry_description", enquiry.getDescription());
        // The session id is built from the enquiry id, the current user's id and the enquiry's
        // member id. Source 0 lets getEnquiry use the passed Enquiry without a lookup.
        intent.putExtra("extra_session_id", (String) SellerSession.create(6, enquiry.getEnquiryId(), SixinApplication.instance.getUserId(), enquiry.getMemberId()).payload);
        intent.putExtra("EXTRA_SOURCE", 0);
        intent.putExtra("EXTRA_ENQUIRY", enquiry);
        context.startActivity(intent);
    }

    public static void start(int enquiryId, int source, ContextWrapper contextWrapper, String enquiryDescription, String sessionId) {
        // getEnquiry loads by the given source, and a null session id makes createTabs fetch or
        // create one.
        Intent intent = new Intent(contextWrapper, MyAppliedEnquiryDetailActivity.class);
        intent.putExtra("extra_enquiry_id", enquiryId);
        intent.putExtra("extra_enquiry_description", enquiryDescription);
        intent.putExtra("extra_session_id", sessionId);
        intent.putExtra("EXTRA_SOURCE", source);
        contextWrapper.startActivity(intent);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same Back handling as the other enquiry screens: only a first Back press on a
        // notification launch opens MainActivity.
        if (keyCode != 4 || event.getRepeatCount() != 0 || !this.notify) {
            return super.onKeyDown(keyCode, event);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }

    @Override
    public final String getKey() {
        return this.mSessionId;
    }

    public static void saveUserAndSession(int s, int e, User user) {
        // Writes to the database picked by s in one transaction: the user is saved and a session
        // built from SellerSession.create(6, e, s, user id) is inserted. Both writes stay
        // together; on an exception the error is logged, and endTransaction without
        // setTransactionSuccessful rolls both back.
        SQLiteDatabase db = UserDatabaseHelper.forUser(s).getWritableDatabase();
        db.beginTransaction();
        try {
            UserTable.getInstance().saveUsers(db, Collections.singletonList(user));
            ChatSessionDao.getInstance().insertSessionIgnore(db, ChatSession.fromSessionId((String) SellerSession.create(6, e, s, user.getId()).payload));
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error("MyAppliedEnquiryDetailActivity", "bad", ex);
        } finally {
            db.endTransaction();
        }
    }
}
