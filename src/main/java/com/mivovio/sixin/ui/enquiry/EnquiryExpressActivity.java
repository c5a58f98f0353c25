/*
 * Shows express enquiries stored in the local express enquiry table, or a no-service or empty view
 * when there are none to show. A loader reads the table through a CursorLoader into the adapter,
 * and the first finished load starts a network fetch through onRefresh. The fetch callback then
 * sets hasExpressService from the fetched count and picks which child of stateLayout is visible.
 * Tapping a row either opens an applied-enquiry detail screen or the enquiry details screen,
 * depending on whether the local apply table holds a row for that enquiry.
 */
package com.mivovio.sixin.ui.enquiry;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fragment.BaseActivity;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.EnquiryExpressFetcher;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;
import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import meldatra.EnquiryExpressTable;
import meldatra.ExpressEnquiryApplyTable;
import app.enquiry.ExpressWebLinkClickListener;
import app.policy.Logger;
import app.support.SellerSession;
import app.sixin.util.ToastHelper;

public class EnquiryExpressActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, MultiSwipeRefreshLayout.CanChildScrollUpCallback {

    private static final String EXTRA_HAS_EXPRESS_SERVICE = "EXTRA_HAS_EXPRESS_SERVICE";

    /**
     * Told how many express enquiries a fetch brought; the fetcher keeps it as its FetchCallback.
     */
    public interface ExpressFetchCallback extends EnquiryExpressFetcher.FetchCallback {
        void onFetched(int count);
    }

    /**
     * Lists the express enquiries; each row view carries an EnquiryCursorAdapter.ViewHolder as its
     * tag, which the click listener reads.
     */
    public ListView listView;

    public EnquiryCursorAdapter adapter;

    /**
     * Starts from the launch extra, is overridden by saved state, and is reset by each fetch
     * result; while false, loaded cursors are not shown.
     */
    public boolean hasExpressService;

    /**
     * Shows exactly one of noServiceView, emptyView or listView, chosen by id in onLoadFinished
     * and in the fetch callback.
     */
    public OnlyOneVisibleViewGroup stateLayout;

    public View noServiceView;
    public View emptyView;

    public MultiSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by the first onRefresh so that later loader deliveries do not start another fetch.
     */
    public boolean refreshRequested;

    /**
     * Loaded lazily by canUseExpress and then reused for the life of the activity.
     */
    public User user;
    public AlertDialog hotlineDialog = null;

    /**
     * Reads the user for userId from the user database on the first call only, then returns true
     * when the company type is 1 or 5. Any other type returns false, which makes the empty view
     * show instead of the no-service view.
     */
    public boolean canUseExpress(){
        if(user==null){
            user = UserTable.getInstance().getUserById(UserDatabaseHelper.forUser(userId).getWritableDatabase(),userId);
        }
        int type = user.getCompanyType();
        if(type==1|| type==5){
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_express);
        hasExpressService = getIntent().getBooleanExtra(EXTRA_HAS_EXPRESS_SERVICE,false);

        Logger.print("pageLog","mHasExpressService = "+hasExpressService);

        // Saved state wins over the launch extra. For example, if the activity is launched with
        // true and a fetch of 0 enquiries set it to false, it stays false after recreation.
        if(savedInstanceState!=null){
            hasExpressService = savedInstanceState.getBoolean(EXTRA_HAS_EXPRESS_SERVICE,hasExpressService);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(EnquiryExpressActivity.EXTRA_EXPRESS_NAME));
        }
        listView = (ListView) findViewById(R.id.list_view);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        stateLayout = (OnlyOneVisibleViewGroup) findViewById(R.id.state_layout);
        noServiceView = findViewById(R.id.no_service_layout);
        emptyView = findViewById(R.id.empty_enquiries_view);
        setupNoServiceView(noServiceView);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(EnquiryExpressActivity.this);
        swipeRefreshLayout.setCanChildScrollUpCallback(this);

        adapter = new EnquiryCursorAdapter(this);
        listView.setAdapter(adapter);

        // Whether an enquiry counts as applied is decided only by the local
        // ExpressEnquiryApplyTable lookup, not by anything in the cursor row.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final EnquiryCursorAdapter.ViewHolder vh = (EnquiryCursorAdapter.ViewHolder) view.getTag();
                int isApplied = ExpressEnquiryApplyTable.getInstance().getByEnquiryId(vh.enquiry.getEnquiryId()) != null ? 1 : 0;
                if (isApplied == 1) {//已应标
                    Logger.print("expressLog","isApplied");
                    // Tapping your own applied enquiry does nothing.
                    if(vh.enquiry.getMemberId()==userId){
                        // own enquiry: nothing to open
                    }else {
                        // The payload of the session built from the enquiry id, the current user
                        // and the enquiry owner is passed to the detail screen as its session url.
                        String sessionUrl = (String) SellerSession.create(6, vh.enquiry.getEnquiryId(), userId, vh.enquiry.getMemberId()).payload;
                        MyAppliedEnquiryDetailActivity.start(vh.enquiry.getEnquiryId(), 1, EnquiryExpressActivity.this, vh.enquiry.getDescription(), sessionUrl);
                    }
                } else {//未应标
                    int enquiryId = vh.enquiry.getEnquiryId();
                    String description = vh.enquiry.getDescription();
                    int memberId = vh.enquiry.getMemberId();
                    EnquiryExpressActivity activity = EnquiryExpressActivity.this;
                    // Repeats the apply-table lookup for the same enquiry id; only if it finds
                    // nothing does the details screen open with source 1.
                    if (ExpressEnquiryApplyTable.getInstance().getByEnquiryId(enquiryId) != null) {
                        if (memberId == SixinApplication.instance.getUserId()) {
                            ToastHelper.getInstance().show(activity, activity.getString(R.string.own_enquiry_hint));
                        } else {
                            MyAppliedEnquiryDetailActivity.start(enquiryId, 1, activity, description, null);
                        }
                    } else {
                        Intent intent = new Intent(activity, EnquiryDetailsActivity.class);
                        intent.putExtra("EXTRA_ENQUIRY_ID", enquiryId);
                        intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", description);
                        intent.putExtra("EXTRA_ENQUIRY_MEMBER_ID", memberId);
                        intent.putExtra("EXTRA_SOURCE", 1);
                        activity.startActivity(intent);
                    }
                    Logger.print("expressLog","not applied");
                }
            }
        });

        // Loader id 0 is the only loader, and its results arrive in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            // The dialog is built once and then reused, so later taps only toggle it between shown
            // and hidden.
            if (hotlineDialog == null) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(this);
                View mLayout = mLayoutInflater.inflate(R.layout.help_line_view, null);
                hotlineDialog = new AlertDialog.Builder(this).setView(mLayout).create();
                hotlineDialog.setTitle("客服热线");
                hotlineDialog.show();
            } else if (hotlineDialog.isShowing()) {
                hotlineDialog.hide();
            } else {
                hotlineDialog.show();
            }
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so the menu event is reported as handled even when neither
        // branch matched.
        return true;
    }

    private void setupNoServiceView(View noServiceView) {
        Logger.print("pageLog","setup no service view");
        TextView subtitleTxt = (TextView) noServiceView.findViewById(R.id.subtitle_text_view);
        subtitleTxt.setText(getString(R.string.resale_product_ge_30_contact_with_seller));

        ChatTextView descTxt = (ChatTextView) noServiceView.findViewById(R.id.content);
        descTxt.setText(getString(R.string.enquiry_express_description));

        TextView shareLinkTxt = (TextView) noServiceView.findViewById(R.id.share_link_text_view);
        shareLinkTxt.setText(getString(R.string.share_link));

        // initialize button click listener
        ExpressWebLinkClickListener expressWebLinkClickListener = new ExpressWebLinkClickListener(this);
        shareLinkTxt.setOnClickListener(expressWebLinkClickListener);
    }

    @Override
    public boolean canChildScrollUp() {
        // Swipe-to-refresh only starts when whichever state view is visible is scrolled to its
        // top, since canScrollVertically(-1) reports whether it can still scroll up.
        return stateLayout.getVisibleView().canScrollVertically(-1);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every express_enquiry column plus the read status and creation time, newest
        // release_time first; the loader id and args are ignored.
        return new CursorLoader(EnquiryExpressActivity.this, EnquiryExpressTable.uri,
                new String[]{
                        "express_enquiry.*",
                        "local_read_status",
                        "created_at"
                },
                null, null, "release_time DESC");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_line, menu);
        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // While hasExpressService is false, even a non-empty cursor is dropped and the adapter is
        // cleared.
        if (cursor != null && cursor.getCount() >= 0 && hasExpressService) {
            adapter.changeCursor(cursor);
            if (cursor.getCount() == 0) {
                stateLayout.setVisibleViewId(emptyView.getId());
            } else {
                stateLayout.setVisibleViewId(listView.getId());
            }
        } else {
            adapter.changeCursor(null);
            // With no service, the choice between the no-service and empty views depends only on
            // the user's company type.
            if(canUseExpress()){
                stateLayout.setVisibleViewId(noServiceView.getId());
            }else {
                stateLayout.setVisibleViewId(emptyView.getId());
            }
        }

        // Only the first load triggers a fetch; onRefresh sets refreshRequested before fetching,
        // so no later reload can loop.
        if(!refreshRequested){
            onRefresh();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards every extra of the new intent unchanged to MyAppliedEnquiryDetailActivity
        // instead of updating this screen.
        Intent localIntent = new Intent(this,MyAppliedEnquiryDetailActivity.class);
        localIntent.putExtras(intent);
        startActivity(localIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the latest fetch result across recreation under the same key that onCreate reads.
        outState.putBoolean(EXTRA_HAS_EXPRESS_SERVICE,hasExpressService);
    }

    @Override
    public void onRefresh() {
        refreshRequested = true;
        // The spinner is turned off only inside the fetch callback.
        swipeRefreshLayout.setRefreshing(true);
        EnquiryExpressFetcher fetcher = new EnquiryExpressFetcher();
        fetcher.fetch(this, new ExpressFetchCallback() {
            @Override
            public void onFetched(int count) {
                swipeRefreshLayout.setRefreshing(false);
                // For example, a count of 0 for a company type 1 user shows noServiceView. A count
                // of 3 with no adapter rows yet shows emptyView, because the choice uses
                // adapter.getCount(), not the fetched count.
                hasExpressService = count != 0;
                if(!hasExpressService && canUseExpress()){
                    Logger.print("enquiry_test_express","true");
                    stateLayout.setVisibleViewId(noServiceView.getId());
                }else {
                    Logger.print("enquiry_test_express","false , and mAdapter.getCount = "+adapter.getCount());
                    stateLayout.setVisibleViewId(adapter.getCount() > 0 ? listView.getId() : emptyView.getId());
                }
            }
        });
        Logger.log("EnquiryExpressActivity", "onRefresh");
    }

    /**
     * Key of the string extra handed to getSupportActionBar().setTitle in onCreate.
     */
    private static final String EXTRA_EXPRESS_NAME = "EXTRA_EXPRESS_NAME";
}
