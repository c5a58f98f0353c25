/*
 * Shows a paged list of the main user's custom orders, filtered by the integer "type" argument,
 * and opens profile or order-detail screens from clicks inside rows. Loading is handed to a
 * view-less GetCustomOrdersWorker fragment that is found or added by tag and given this fragment
 * as its target; results come back through onStart, onFinish and onError. fetchFromTop asks for
 * offset 0 and fetchFromBottom asks from the adapter's current count. On the way back, the
 * worker's current start decides whether the page replaces or extends the adapter data. Both fetch
 * methods use mGetCustomOrdersWorker, so they depend on prepareWorkers having run in
 * onActivityCreated.
 */
package com.mivovio.sixin.ui.enquiry.customorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragmentTwo;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.customorders.GetCustomOrdersWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomOrdersListFragment extends InfiniteScrollingFragmentTwo
        implements BaseWorker.BaseWorkerCallback,
        View.OnClickListener {

    private GetCustomOrdersWorker mGetCustomOrdersWorker;
    /**
     * The same adapter object that createAdapter returns, kept with its concrete type so setData,
     * addData, getItem and getUser can be called without casts.
     */
    private CustomOrdersListAdapter mCustomOrdersListAdapter;

    /**
     * Fixed tag so a recreated fragment finds the worker already in the fragment manager instead
     * of adding a second one.
     */
    private static final String TAG_GET_CUSTOM_ORDERS_WORKER = "TAG_GET_CUSTOM_ORDERS_WORKER";

    /**
     * Page size: each request asks for at most 10 orders.
     */
    private static final int DEFAULT_LIMIT = 10;
    private static final int DEFAULT_UNREAD_MESSAGES_LIMIT_PER_SESSION = 5;

    /**
     * Read from the arguments in onActivityCreated and sent unchanged with every request; 0 when
     * the key is absent.
     */
    private int type = 0;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        type = getArguments().getInt("type", 0);
        Logg.i("pageLog", "type1 = " + type);
        prepareWorkers();
    }

    private void prepareWorkers() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // Reuses a worker that is already registered, for example after the activity was
        // recreated.
        mGetCustomOrdersWorker = (GetCustomOrdersWorker) fm.findFragmentByTag(TAG_GET_CUSTOM_ORDERS_WORKER);
        if (mGetCustomOrdersWorker == null) {
            mGetCustomOrdersWorker = new GetCustomOrdersWorker();
            // The commit runs asynchronously, but the direct reference above is usable at once.
            fm.beginTransaction().add(mGetCustomOrdersWorker, TAG_GET_CUSTOM_ORDERS_WORKER).commit();
        }
        // Called on every pass, so the worker always points at the current fragment instance.
        mGetCustomOrdersWorker.setTargetFragment(this, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setFocusable(true);
    }

    @Override
    protected ListAdapter createAdapter() {
        // Starts with no orders and no users; this fragment is passed as the click listener that
        // onClick handles.
        mCustomOrdersListAdapter = new CustomOrdersListAdapter(getActivity(),
                new ArrayList<CustomOrder>(),
                new HashMap<Integer, User>(),
                this);
        return mCustomOrdersListAdapter;
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        final View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_custom_orders, parent, false);
        final ChatTextView chatTextView = (ChatTextView) emptyView.findViewById(R.id.text_view_visit_mivovio);
        chatTextView.setText(getString(R.string.message_visit_mivovio_to_start_custom_orders));

        final TextView textViewGetToKnowCustomOrders = (TextView) emptyView.findViewById(R.id.text_view_get_to_know_custom_orders);
        textViewGetToKnowCustomOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivityTwo.start(getActivity(), SixinApi.buildGetToKnowCustomOrderUrl(), false);
            }
        });

        return emptyView;
    }

    @Override
    protected void fetchFromBottom() {
        // The offset is the number of rows already loaded: with 20 orders shown, the request
        // starts at 20 and asks for 10 more.
        mGetCustomOrdersWorker.getCustomOrders(
                getMainUserId(),
                getSignKey(),
                mAdapter.getCount(),
                DEFAULT_LIMIT,
                DEFAULT_UNREAD_MESSAGES_LIMIT_PER_SESSION,
                type);
    }

    @Override
    protected void fetchFromTop() {
        // Offset 0 reloads the first page; onFinish sees start 0 and replaces the list instead of
        // appending.
        mGetCustomOrdersWorker.getCustomOrders(
                getMainUserId(),
                getSignKey(),
                0,
                DEFAULT_LIMIT,
                DEFAULT_UNREAD_MESSAGES_LIMIT_PER_SESSION,
                type);
    }

    @Override
    public void onStart(BaseWorker worker, Request request) {
        // The identity check ignores callbacks from any other worker that reports to this
        // fragment.
        if (worker == mGetCustomOrdersWorker) {
            onFetchStart(mGetCustomOrdersWorker.getCurrentStart() == 0);
        }
    }

    @Override
    public void onFinish(BaseWorker worker, Object responseObject) {
        if (worker == mGetCustomOrdersWorker) {
            GetCustomOrdersWorker.GetCustomOrdersResponse getCustomOrdersResponse
                    = (GetCustomOrdersWorker.GetCustomOrdersResponse) responseObject;

            // Builds an id-to-user lookup for the adapter; if an id appears twice, the later user
            // wins.
            Map<Integer, User> contacts = new HashMap<>();
            for (User contact : getCustomOrdersResponse.mUsers) {
                contacts.put(contact.getId(), contact);
            }

            // Decided from the finished request's start, not from which fetch method ran, so the
            // merge matches the request that completed.
            boolean refreshingFromTop = mGetCustomOrdersWorker.getCurrentStart() == 0;
            if (refreshingFromTop) {
                mCustomOrdersListAdapter.setData(getCustomOrdersResponse.mCustomOrders,
                        contacts);
            } else {
                mCustomOrdersListAdapter.addData(getCustomOrdersResponse.mCustomOrders,
                        contacts);
            }

            // Second flag: the page was null or empty. Third flag: the server's mHasMore is
            // nonzero. Example: 3 orders with mHasMore 0 gives false and false.
            onFetchFinish(refreshingFromTop,
                    getCustomOrdersResponse.mCustomOrders == null ||
                            getCustomOrdersResponse.mCustomOrders.isEmpty(), getCustomOrdersResponse.mHasMore != 0);
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception e) {
        // The toast is shown for every worker's error; only this worker's errors reach the base
        // error handling.
        makeToast(e);
        if (worker == mGetCustomOrdersWorker) {
            onFetchError(mGetCustomOrdersWorker.getCurrentStart() == 0, e);
        }
    }

    @Override
    public void onClick(View view) {
        // Each clickable row view carries its ViewHolder as its tag; subtracting the list's header
        // count turns the stored position into an adapter index, so with one header, position 4
        // reads item 3.
        if (view.getId() == R.id.linear_layout_user) {
            final CustomOrdersListAdapter.ViewHolder viewHolder = (CustomOrdersListAdapter.ViewHolder) view.getTag();
            final CustomOrder customOrder = mCustomOrdersListAdapter.getItem(viewHolder.mPosition - mListView.getHeaderViewsCount());
            final int contactId = customOrder.getContactId(getMainUserId());

            final User contact = mCustomOrdersListAdapter.getUser(contactId);
            if (contact != null) {
                // When the adapter holds that user, it is written into the main user's database
                // before the profile screen opens.
                UserTable.getInstance().replaceUsers(UserDbOpenHelper.getInstance(getMainUserId()).getWritableDatabase(),
                        Collections.singletonList(contact));
            }

            UserProfileActivity.start(getActivity(), contactId);
        } else if (view.getId() == R.id.button_view_custom_order_detail) {
            final CustomOrdersListAdapter.ViewHolder viewHolder = (CustomOrdersListAdapter.ViewHolder) view.getTag();
            final CustomOrder customOrder = mCustomOrdersListAdapter.getItem(viewHolder.mPosition - mListView.getHeaderViewsCount());
            CustomOrderDetailActivity.start(getActivity(), customOrder, customOrder.getContactId(getMainUserId()));
        } else if (((View) view.getParent()).getId() == R.id.offers_container) {
            final CustomOrdersListAdapter.ViewHolder viewHolder = (CustomOrdersListAdapter.ViewHolder) ((View) view.getParent()).getTag();
            final CustomOrder customOrder = mCustomOrdersListAdapter.getItem(viewHolder.mPosition - mListView.getHeaderViewsCount());
            CustomOrderDetailActivity.start(getActivity(), customOrder, customOrder.getContactId(getMainUserId()));
        }
    }

    @Override
    protected View createReachedEndView(ViewGroup parent) {
        // Returns no view for the end-of-list state.
        return null;
    }

}
