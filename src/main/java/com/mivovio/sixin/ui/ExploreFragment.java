/*
 * Lists explore items stored in ExploreTable, newest first, with type filters, item opening and an
 * unread marker. The list loader (id 1) filters rows by the type held in the shared
 * ExploreWorkerFragment, which fetches pages from the server with that same type; changeData sets
 * the type and restarts the loader. A second loader watches the explore_unread row of MiscTable
 * and reports it to a CountListener host; onSuccess sets that row when new items arrive unseen,
 * and becoming visible clears it. Row clicks dispatch on item type to a web page, a ZalmeTia fetch
 * then its detail screen, or a micro service screen.
 */
package com.mivovio.sixin.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.db.ChatSessionDao;
import com.mivovio.sixin.database.ExploreTable;
import app.db.MiscTable;
import app.db.ZalmeTiaTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.ZalmeTia;
import app.db2.SessionStore;
import com.mivovio.sixin.provider.SessionIdContract;
import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import app.policy.Logger;
import com.mivovio.sixin.view.ChatTextView;
import app.network.GsonRequest;
import app.network.VolleyManager;

public class ExploreFragment extends BaseLoaderListFragment implements View.OnClickListener{

    /**
     * Must match the loaderId == 2 branch of onCreateLoader; the list loader uses the literal id
     * 1.
     */
    private static final int LOADER_ID_EXPLORE_UNREAD_STATUS = 2;
    
    /**
     * Newest first; tokenFrom relies on this order to read the oldest loaded row from the end.
     */
    private static final String SORT_ORDER = "created_at DESC";
    
    private ExploreWorkerFragment mExploreWorkerFragment;
    
    private ZalmeTiaFetcher mZalmeTiaFetcher;
    
    private CountListener mCountListener;
    
    /**
     * Filled by createHeadView in header order: all, micro service, quick enquiry. Index i pairs
     * with resource_pressed[i] and resource_def[i].
     */
    private Button btns[] = new Button[3];
    /**
     * 0 starts the list on type 2 and 1 on type 1; an int field defaults to 0, so a fragment made
     * without the factory methods starts on type 2.
     */
    private int flag_chooese ;

    int resource_pressed[] = {
            R.drawable.background_explore_pressed1,
            R.drawable.background_explore_pressed,
            R.drawable.background_explore_pressed3
    };

    int resource_def[] = {
            R.drawable.background_explore_def1,
            R.drawable.background_explore_def2,
            R.drawable.background_explore_def3
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This must be assigned before the base setup and changeData run, because
        // createWorkerFragment returns this field and changeData calls setType on it.
        mExploreWorkerFragment = new ExploreWorkerFragment();
        super.onViewCreated(view, savedInstanceState);
        // Keep track of unread explore status
        LoaderManager.getInstance(this).initLoader(LOADER_ID_EXPLORE_UNREAD_STATUS, null, this);
        if (flag_chooese == 0) {
            changeData(2, 1);
        }

        if (flag_chooese == 1) {
            changeData(1, 1);
        }
    }

    @Override
    public View createReachedEndFooterView(final Context context, final ViewGroup parent) {
        listView.setFocusable(true);
        final ChatTextView footer = (ChatTextView) LayoutInflater.from(context).inflate(
                R.layout.quick_enquiry_reached_end_view, parent, false);
        footer.setText(getString(R.string.message_visit_mivovio_to_view_more_enquiries));
        return footer;
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CountListener gets no unread updates.
        if (activity instanceof CountListener) {
            mCountListener = (CountListener) activity;
        }
    }

    /**
     * Both factory methods return a new fragment and leave this one unchanged; this one presets
     * flag 0, so onViewCreated loads type 2.
     */
    public ExploreFragment getIntanceForQuick () {
        ExploreFragment fragment = new ExploreFragment();
        fragment.flag_chooese = 0;
        return fragment;
    }

    public ExploreFragment getIntanceForNews () {
        ExploreFragment fragment = new ExploreFragment();
        fragment.flag_chooese = 1;
        return fragment;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing this page clears the unread marker that onSuccess sets while the page is
        // hidden.
        if (isVisibleToUser) {
            SessionStore.getInstance(getContext()).clearExploreUnreadStatus();
        }
    }

    /**
     * The type is set first because both the worker's next fetch and onCreateLoader read it.
     * Restarting rather than initialising forces a new CursorLoader with the new selection, since
     * initLoader would reuse an existing loader with id 1.
     */
    private void changeData(int type, int loader_id) {
        mExploreWorkerFragment.setType(type);
        onRefresh();
        LoaderManager.getInstance(this).restartLoader(loader_id, null, this);
    }

    @Override
    public CursorAdapter createAdapter() {
        return new ExploreAdapter(getContext(), null, 0, this);
    }

    @Override
    public BaseCallbackFragment createWorkerFragment() {
        return mExploreWorkerFragment;
    }
    
    @Override
    public String emptyFetchMessage() {
        return getString(R.string.toast_no_new_explore_items);
    }

    @Override
    public String errorToastMessage() {
        return getString(R.string.toast_fetch_explore_failed);
    }
    
    /**
     * Returns item_id of the last row, which under SORT_ORDER is the oldest loaded item; null when
     * the cursor is null or empty. moveToLast leaves the cursor positioned on that row.
     */
    @Override
    public String tokenFrom(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0)
            return null;
        cursor.moveToLast();
        return cursor.getString(cursor.getColumnIndex("item_id"));
    }
    
    @Override
    public void onSuccess(Bundle result, String slot) {
        super.onSuccess(result, slot);
        
        Bundle bundle = result;
        // A missing flag counts as no new items.
        boolean hasNew = bundle.getBoolean("EXTRA_HAS_NEW", false);
        
        // Only a result with a non-empty slot and new items can raise the marker, and only while
        // the page is hidden.
        if (!TextUtils.isEmpty(slot) && hasNew) {
            if (!getUserVisibleHint()) {
                // Notify this user that there are new stuff in explore
                SessionStore.getInstance(getContext()).setExploreUnreadStatus();
            }
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Type -1 or a null worker means no filter, so all rows are returned; otherwise only rows
        // whose type column equals the worker's type, e.g. type 3 gives selection type = ? with
        // argument 3.
        if (loaderId == 1) {
            if (mExploreWorkerFragment != null && mExploreWorkerFragment.getType() != -1) {
                return new CursorLoader(getContext(), ExploreTable.CONTENT_URI, null,
                        "type = ?", new String[] {
                            mExploreWorkerFragment.getType() + ""
                        }, SORT_ORDER);
            } else {
                return new CursorLoader(getContext(), ExploreTable.CONTENT_URI, null, null,
                        null, SORT_ORDER);    
            }
        } else if (loaderId == 2) {
            // Loader 2 reads the MiscTable row keyed explore_unread.
            String key = "explore_unread";
            String selection = "key = ?";
            String[] selectionArgs = new String[] {key};
            return new CursorLoader(getContext(), MiscTable.contentUri, null, selection, selectionArgs, null);
        }
        // Any other id gets no loader.
        return null;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.i("data_count", data.getCount()+"");
        super.onLoadFinished(loader, data);
        if (loader.getId() == LOADER_ID_EXPLORE_UNREAD_STATUS) {
            boolean hasUnread = false;
            // No row, or any value other than 1, means nothing unread; the result is reported to
            // the host in both cases.
            if (data != null && data.moveToFirst()) {
                String value = data.getString(data.getColumnIndex("value"));
                hasUnread = "1".equals(value); 
            }
            
            if (mCountListener != null) {
                mCountListener.onExploreUpdate(hasUnread);
            }
        }
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {
        // Views reaching here carry the ExploreAdapter holder as their tag, giving the bound
        // item's type, linkUrl and contactId.
        ExploreAdapter.ViewHolder vh = (ExploreAdapter.ViewHolder) view.getTag();
        switch (vh.type) {
        case 1:
            openWebPage(vh.linkUrl);
            break;
        case 2:
            // For types 2 and 3 linkUrl holds a numeric id; parseInt throws NumberFormatException
            // if it does not.
            getZalmeTiaFetcher().fetchZalmeTia(Integer.parseInt(vh.linkUrl), new FetcherCallback() {
                @Override
                public void onFetchStart(int id) {
                    showProgress(getString(R.string.dialog_msg_please_wait));
                }
                
                
                @Override
                public void onFetchFinish(int id, String sessionId) {
                    hideProgress();
                    // The user may have left the screen while the item was fetched.
                    if (isAdded()) {
                        openZalmeTiaDetails(sessionId);
                    }
                }
                
                
                @Override
                public void onError(int id, Throwable throwable) {
                    hideProgress();
                    if (isAdded()) {
                        showToast(getString(R.string.toast_universal_error_msg));
                    }
                }
            });
            break;
        case 3:
            // Type 3 builds the micro service page address from the id and passes the contact id
            // along.
            openMicroServiceDetails(ApiUrls.microServiceDetailUrl(Integer.parseInt(vh.linkUrl)), vh.contactId);
            break;
            default:
                cantHappen();
        }
    }
    
    /**
     * Opens the detail screen on its first tab for the chat session created by the fetch.
     */
    private void openZalmeTiaDetails(String sessionId) {
        Intent intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        intent.putExtra("EXTRA_TAB_POSITION", 0);
        startActivity(intent);
    }
    
    private void openMicroServiceDetails(String microServiceUrl, int contactId) {
        Intent intent = new Intent(getContext(), ExploreMicroServiceActivity.class);
        intent.putExtra("EXTRA_MICRO_SERVICE_URL", microServiceUrl);
        intent.putExtra("EXTRA_CONTACT_ID", contactId);
        startActivity(intent);
    }
    
    /**
     * Created lazily on the first type 2 click with the context current then, and reused
     * afterwards.
     */
    private ZalmeTiaFetcher getZalmeTiaFetcher() {
        if (mZalmeTiaFetcher == null)
            mZalmeTiaFetcher =  new ZalmeTiaFetcher(getContext());
        return mZalmeTiaFetcher;
    }
    
    private void openWebPage(String url) {
        Intent intent = new Intent(getContext(), ExploreDetailsActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }
    
    
    /**
     * Loads one ZalmeTia by id, stores it and a matching chat session, then reports the session
     * id.
     */
    public static class ZalmeTiaFetcher {
        private Context mContext;
        public ZalmeTiaFetcher(Context context) {
            mContext = context;
        }
        
        public void fetchZalmeTia(final int qeId, final FetcherCallback callback) {
            // The request is signed with the current user's id and sign key from the application
            // instance.
            String url = ApiUrls.buildGetZalmeTiaByIdUrl(SixinApplication.instance.getUserId(), SixinApplication.instance.getSignKey(), qeId);
            GsonRequest<ZalmeTia> request = new GsonRequest<>(url, ZalmeTia.class, new Response.Listener<ZalmeTia>() {

                @Override
                public void onResponse(ZalmeTia response) {
                    ContentResolver resolver = mContext.getContentResolver();
                    
                    // The session id is built from 21, the item id, the user id and the fetched
                    // item's member id.
                    SessionIdContract sessionContract = SessionIdContract.fromParts(21, qeId, 
                            SixinApplication.instance.getUserId(), response.getMemberId());
                    
                    // The item row is inserted before the session row, and the callback runs only
                    // after both inserts return.
                    resolver.insert(ZalmeTiaTable.contentUri, response.toContentValues());
                    
                    ChatSession session = ChatSession.fromSessionId(sessionContract.getSessionId());
                    resolver.insert(ChatSessionDao.contentUri, session.toContentValues());
                    callback.onFetchFinish(qeId, sessionContract.getSessionId());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError(qeId, error);
                }
            });
            // onFetchStart runs synchronously before the request is queued, so the progress dialog
            // is up before any response or error callback.
            callback.onFetchStart(qeId);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }
    
    /**
     * Callbacks for ZalmeTiaFetcher; each id argument is the requested item id.
     */
    public static interface FetcherCallback {
        void onFetchStart(int id);
        void onFetchFinish(int id, String sessionId);
        void onError(int id, Throwable throwable);
    }


    /**
     * Keeps the three header buttons in btns; each click restarts list loader 1 with its type (-1
     * all, 3 micro service, 2 quick enquiry) and then highlights its button.
     */
    @Override
    public View createHeadView() {
        View mHeadview = LayoutInflater.from(getContext()).inflate(
                R.layout.headview_explore, null);
        btns[0] = (Button) mHeadview.findViewById(R.id.button_all);
        btns[1] = (Button) mHeadview.findViewById(R.id.button_micro_service);
        btns[2] = (Button) mHeadview.findViewById(R.id.button_quick_enquiry);
        btns[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeData(-1, 1);
                setButtonSelected(0);
            }
        });
        btns[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeData(3, 1);
                setButtonSelected(1);
            }
        });
        btns[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeData(2, 1);
                setButtonSelected(2);
            }
        });
        return null;
    }

    /**
     * The chosen index gets its pressed drawable and white text, every other button its default
     * drawable and black text. Example: value 1 gives btns[1] resource_pressed[1], and btns[0] and
     * btns[2] their resource_def entries.
     */
    private void setButtonSelected(int value) {
        for (int i = 0; i < btns.length;i++) {
            if (i == value) {
                btns[i].setBackgroundResource(resource_pressed[value]);
                btns[i].setTextColor(Color.WHITE);
            } else {
                btns[i].setBackgroundResource(resource_def[i]);
                btns[i].setTextColor(Color.BLACK);
            }
        }
    }
}
