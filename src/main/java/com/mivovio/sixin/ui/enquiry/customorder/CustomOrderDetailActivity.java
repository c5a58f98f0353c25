/*
 * Hosts a two-tab screen for one custom order: tab 0 loads the order's web detail page and tab 1
 * shows the chat about that order. The order is read from the intent's serialized extra and the
 * contact from a user-table lookup by id; both are loaded lazily and cached in fields. The chat
 * session id is built from the order's id, buyer and seller through SellerSession. Its row is
 * written to the per-user database before onCreate reads it back for the unread badge. Dial
 * intents coming from the web page open contact dialogs, and a link to the order's own
 * customization page switches back to tab 0.
 */
package com.mivovio.sixin.ui.enquiry.customorder;

import com.mivovio.sixin.R;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.chat.ChatFragment;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.db.ChatSessionDao;
import app.db.UserTable;
import app.enquiry.customorder.ContactChoiceDialog;
import app.enquiry.customorder.ContactInfoDialog;
import app.policy.Logger;
import app.support.SellerSession;
import app.fragment.BaseTabActivity;
import app.fragment.TabPage;

import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrderBase;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;
import com.mivovio.sixin.ui.webview.WebViewUrlHandler;
import com.mivovio.sixin.view.ChatTextView;

public class CustomOrderDetailActivity extends BaseTabActivity implements ChatTextView.LinkClickListener, WebViewUrlHandler.WebViewNavigator {
    /**
     * Index of the web detail tab in createTabs; onLinkClick switches back to it.
     */
    public static final int DEFAULT_PAGE = 0;

    /**
     * Cached chat session id; it stays null until getSessionId first builds it.
     */
    public String sessionId;
    public CustomOrderBase order;
    public User contact;

    /**
     * Counts how many times launchIntent has shown the contact info dialog; this count decides
     * which dialog a dial intent opens.
     */
    public int dialogCount;

    /**
     * Returns the cached contact, loading it on first use from the user table by the
     * EXTRA_CONTACT_ID extra, which reads as -1 when absent. A failed lookup leaves the field
     * null, so every later call queries the database again and logs again.
     */
    public final User getContact() {
        if (contact == null) {
            int contactId = getIntent().getIntExtra("EXTRA_CONTACT_ID", -1);
            Logger.log("CustomOrderDetailActivity", "contactId: " + contactId);
            contact = UserTable.getInstance().getUserById(UserDatabaseHelper.forUser(userId).getWritableDatabase(), contactId);

            if (contact == null) {
                Logger.log("CustomOrderDetailActivity", "no contactId " + contactId + " in database");
            }
        }
        return contact;
    }

    /**
     * Builds the session id once from the order's id, buyer and seller, stores a ChatSession for
     * it in the user's database, then caches it. Both onCreate and the chat tab depend on this,
     * and it needs getCustomOrder to return a non-null order.
     */
    public final String getSessionId() {
        if (sessionId == null) {
            CustomOrderBase order = getCustomOrder();

            SellerSession session = SellerSession.create(
                    24,
                    order.mOrderId,
                    order.mBuyerId,
                    order.mSellerId
            );
            // Writing the session here is what lets onCreate's getSessionById find a row even for
            // an order chat that has never been opened.
            ChatSessionDao.getInstance().insertSessionIgnore(UserDatabaseHelper.forUser(userId).getWritableDatabase(), ChatSession.fromSessionId((String) session.payload));
            this.sessionId = (String) session.payload;
        }
        return sessionId;
    }

    @Override
    public final void launchIntent(Intent intent) {
        // Dial requests are intercepted so the contact is shown in a dialog instead of starting
        // the dialer.
        if (Intent.ACTION_DIAL.equals(intent.getAction())) {
            // The contact must exist in the local table and report itself visible; otherwise the
            // user only gets a toast asking them to add the contact.
            if (getContact() != null && getContact().isVisible()) {
                // The choice dialog opens only once dialogCount equals Integer.MAX_VALUE, and that
                // branch does not increment, so the count stays there. Below that value each dial
                // shows the info dialog and adds one.
                if (dialogCount == Integer.MAX_VALUE) {
                    User contact = getContact();

                    ContactChoiceDialog fragment = new ContactChoiceDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("EXTRA_CONTACT", contact);
                    fragment.setArguments(bundle);
                    showDialogFragment(fragment, "TAG_DIALOG_CUTE_MOUSE", true);
                } else {
                    User contact = getContact();

                    ContactInfoDialog fragment = new ContactInfoDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("EXTRA_CONTACT", contact);
                    bundle.putBoolean("EXTRA_SCRATCH", false);
                    fragment.setArguments(bundle);
                    showDialogFragment(fragment, "TAG_DIALOG_CONTACT_INFO", true);
                    dialogCount++;
                }
            } else {
                showToast(getString(R.string.message_add_friend_to_view_contact_info));
            }
        } else {
            // Other intents start only when some activity resolves them; an unresolved intent is
            // dropped without feedback.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatSessionDao sessionDao = ChatSessionDao.getInstance();
        SQLiteDatabase writableDatabase = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        // Relies on getSessionId having inserted the row, because the returned session is used
        // directly below.
        ChatSession session = sessionDao.getSessionById(writableDatabase, getSessionId());

        // Index 1 is the chat tab from createTabs; its badge starts at the stored unread count.
        updateBadge(1, session.getUnreadMessageCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public final void onPageScrollStateChanged(int i) {
            }

            // Selecting the chat tab resets its badge to 0; selecting any other page leaves the
            // badge as it is.
            @Override
            public final void onPageSelected(int i) {
                if (i == 1) {
                    updateBadge(i, 0);
                }
            }
        });

        // Opens on the chat tab without a scroll animation.
        viewPager.setCurrentItem(1, false);
    }

    @Override
    public final boolean onLinkClick(String linkUrl) {
        final int orderId = getCustomOrder().mOrderId;
        Uri customizationUri = ApiUrls.webHost.buildUpon()
                .appendEncodedPath("customization")
                .appendEncodedPath(Integer.toString(orderId))
                .build();
        if (customizationUri.toString().equals(linkUrl.trim())) {
            viewPager.setCurrentItem(DEFAULT_PAGE);
            return true;
        }
        return false;
    }

    /**
     * Launches the screen with the order as a serializable extra; the userId argument is stored as
     * EXTRA_CONTACT_ID, which getContact later looks up.
     */
    public static void start(FragmentActivity activity, CustomOrderBase customOrder, int userId) {
        Intent intent = new Intent(activity, CustomOrderDetailActivity.class);
        intent.putExtra("EXTRA_CUSTOM_ORDER", customOrder);
        intent.putExtra("EXTRA_CONTACT_ID", userId);
        activity.startActivity(intent);
    }

    @Override
    public final TabPage[] createTabs() {
        final TabPage tabPages[] = new TabPage[]{
                new TabPage() {
                    @Override
                    public final Fragment createFragment() {
                        // The URL is built from userId, the order id and signKey, once for the log
                        // line and once for the fragment.
                        Logger.log("CustomOrderDetailActivity", "custom order detail url: " + ApiUrls.customizationUrl(userId, getCustomOrder().mOrderId, signKey));
                        return SimpleWebViewFragment.newInstance(ApiUrls.customizationUrl(userId, getCustomOrder().mOrderId, signKey), false);
                    }

                    @Override
                    public final String getTitle() {
                        return getString(R.string.label_enquiry_details);
                    }
                },
                new TabPage() {
                    @Override
                    public final Fragment createFragment() {
                        // Calling getSessionId here also makes sure the session row exists before
                        // the chat loads.
                        return ChatFragment.newInstance(getSessionId());
                    }

                    @Override
                    public final String getTitle() {
                        return getString(R.string.page_tile_chat_details);
                    }
                },
        };
        return tabPages;
    }

    /**
     * Lazily reads the order from EXTRA_CUSTOM_ORDER and returns null if the extra is missing;
     * callers use the result directly, so the extra must be set, as start does.
     */
    public final CustomOrderBase getCustomOrder() {
        if (order == null) {
            order = (CustomOrderBase) getIntent().getSerializableExtra("EXTRA_CUSTOM_ORDER");
        }
        return order;
    }

    @Override
    public final void showFailReason(String message) {
        showToast(message);
    }

    @Override
    public final void openActivity(Class<?> cls) {
        launchIntent(new Intent(this, cls));
    }
}
