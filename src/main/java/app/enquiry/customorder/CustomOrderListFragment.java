/*
 * Shows the current user's custom orders as a paged list and handles taps on them. A headless
 * CustomOrdersFragment worker, found by tag or added once in onStart, loads the pages. refreshData
 * requests offset 0 and fetchNextPage the current row count, both with the type read from the
 * arguments. The worker reports back through the TaskListener callbacks, where its start offset
 * decides whether a page replaces or extends the adapter's orders and users. Taps on a row's user
 * bar, action button or offer cards open the other party's profile or the order's detail screen.
 */
package app.enquiry.customorder;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrderDetailActivity;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrderBase;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.webclient.model.GetCustomOrdersResponse;

import app.db2.UserDatabaseHelper;
import app.db.UserTable;
import app.fragment.BaseListFragment2;
import app.order.CustomOrdersFragment;
import app.policy.Logger;
import com.android.volley.Request;
import app.task.AsyncTask2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomOrderListFragment extends BaseListFragment2 implements AsyncTask2.TaskListener, View.OnClickListener {

    /**
     * Kept in the activity's FragmentManager under a fixed tag, so later onStart calls find the
     * existing worker instead of adding a second one.
     */
    public CustomOrdersFragment worker;


    public CustomOrderAdapter adapter2;

    /**
     * Sent with every load request; taken from the "type" argument, or 0 when that is absent.
     */
    public int orderType = 0;

    @Override
    public final void onStart() {
        super.onStart();

        Bundle args = getArguments();
        orderType = args.getInt("type", 0);
        Logger.log("pageLog", "type1 = " + orderType);


        FragmentManager fm = requireActivity().getSupportFragmentManager();

        worker = (CustomOrdersFragment) fm.findFragmentByTag("TAG_GET_CUSTOM_ORDERS_WORKER");
        if (worker == null) {
            worker = new CustomOrdersFragment();

            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(worker, "TAG_GET_CUSTOM_ORDERS_WORKER");
            // commit only schedules the add, but the field already points at the new worker.
            transaction.commit();
        }
        // Set on every start, so the worker's target is this fragment instance.
        worker.setTargetFragment(this, 0);

    }

    @Override
    public final View createFooterView(FrameLayout parent) {
        return null;
    }

    @Override
    public final View createHeaderView(ScrollView parent) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_buyer_fragment, parent, false);
        ((ChatTextView) view.findViewById(R.id.chat_text_view)).setText(getString(R.string.label_greeting));
        return view;
    }

    @Override
    public final ListAdapter createAdapter() {

        // Both start empty and are filled in onTaskSucceeded.
        ArrayList<CustomOrder> orders = new ArrayList();
        HashMap<Integer, User> users = new HashMap<Integer, User>();
        // This fragment is the click listener for every row part the adapter wires up.
        adapter2 = new CustomOrderAdapter(getActivity(), orders, users, this);

        return adapter2;
    }

    @Override
    public final void fetchNextPage() {
        // The offset is the number of rows loaded so far; for example, with 20 orders shown, the
        // next request starts at 20.
        worker.loadCustomOrders(userId, signKey, adapter.getCount(), orderType);
    }

    @Override
    public final void refreshData() {
        worker.loadCustomOrders(userId, signKey, 0, orderType);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setFocusable(true);
    }

    @Override
    public final void onClick(View v) {

        if (v.getId() == R.id.user_name_bar_layout) {
            CustomOrderAdapter.OrderHolder holder = (CustomOrderAdapter.OrderHolder) v.getTag();
            // Header rows are subtracted from the holder's stored position before the order is
            // looked up.
            int position = holder.position - listView.getHeaderViewsCount();
            CustomOrderBase custom_order = adapter2.getItem(position);

            int contactId = custom_order.getOtherPartyId(userId);
            User user = adapter2.usersById.get(contactId);
            // When the user is known from the last response, it is saved to the current user's
            // local database before the profile opens.
            if (user != null) {
                UserTable userTable = UserTable.getInstance();
                UserDatabaseHelper helper = UserDatabaseHelper.forUser(userId);
                SQLiteDatabase db = helper.getWritableDatabase();
                userTable.saveUsers(db, Collections.singletonList(user));
            }


            Context context = getActivity();
            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("EXTRA_USER_ID", contactId);
            // The profile opens even if the user was not in the map, since only the id is passed.
            context.startActivity(intent);

        } else if (v.getId() == R.id.action_button) {
            View item_view = v;

            CustomOrderAdapter.OrderHolder holder = (CustomOrderAdapter.OrderHolder) item_view.getTag();

            int position = holder.position - listView.getHeaderViewsCount();
            CustomOrderBase custom_order = adapter2.getItem(position);

            CustomOrderDetailActivity.start(getActivity(), custom_order, custom_order.getOtherPartyId(userId));


        } else if (((View) v.getParent()).getId() == R.id.offers_layout) {
            View item_view = (View) v.getParent();

            CustomOrderAdapter.OrderHolder holder = (CustomOrderAdapter.OrderHolder) item_view.getTag();

            int position = holder.position - listView.getHeaderViewsCount();
            CustomOrderBase custom_order = adapter2.getItem(position);

            CustomOrderDetailActivity.start(getActivity(), custom_order, custom_order.getOtherPartyId(userId));

        }
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object result) {

        if (task == worker) {
            GetCustomOrdersResponse response = (GetCustomOrdersResponse) result;

            HashMap<Integer, User> usersById = new HashMap<>();
            for (User user : response.mUsers) {
                usersById.put(user.getId(), user);
            }
            // start is the offset of the request that just finished, so 0 marks a refresh.
            boolean firstPage = (worker.start == 0);
            CustomOrderAdapter adapter = adapter2;
            List<CustomOrder> customOrders = response.mCustomOrders;
            // On a first page the response list itself becomes the adapter's list, and later pages
            // append to it with addAll, so that list must be mutable; users from later pages
            // overwrite entries with the same id.
            if (firstPage) {
                // replace all
                adapter.orders = customOrders;
                adapter.usersById = usersById;
                adapter.notifyDataSetChanged();
            } else {
                // append
                adapter.orders.addAll(customOrders);
                adapter.usersById.putAll(usersById);
                adapter.notifyDataSetChanged();
            }

            List<CustomOrder> customOrderList = response.mCustomOrders;
            // The page counts as empty when the order list is null or empty; a non-zero mHasMore
            // signals that more pages exist.
            showFetchResult(firstPage, customOrderList == null || customOrderList.isEmpty(), response.mHasMore != 0);
        }
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request request) {
        if (task == worker) {
            boolean firstPage = (worker.start == 0);

            // The flag tells the base class whether this load starts from offset 0.
            setRefreshingState(firstPage);

        }
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception e) {
        // showError runs for any failed task, while onLoadError runs only for the worker.
        showError(e);
        if (task == worker) {
            boolean firstPage = (worker.start == 0);

            onLoadError(firstPage, e);
        }
    }
}
