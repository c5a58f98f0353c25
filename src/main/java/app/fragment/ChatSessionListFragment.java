/*
 * Shows the user's chat sessions in a list whose loading and error handling come from
 * BaseLoaderListFragment, and lets a long press act on one session. A long press opens a
 * ContextMenuDialogFragment that carries the session. The chosen item comes back to
 * onMenuItemSelected, which hands the work to one of two helper fragments created in
 * onActivityCreated: SessionSync marks the session as read, and SessionTasks deletes its messages.
 * The task-listener and scroll callbacks are empty. Subclasses supply showEmptyState, which
 * onSuccess calls when the loader reports no content.
 */
package app.fragment;

import com.mivovio.sixin.R;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.ChatSessionAdapter;

import com.mivovio.sixin.model.ChatSession;

import androidx.cursoradapter.widget.CursorAdapter;

import app.task.AsyncTask2;

import notification.NotificationHelper;

import sync.SessionSync;
import sync.SessionTasks;

import com.android.volley.Request;

import java.util.ArrayList;

public abstract class ChatSessionListFragment extends BaseLoaderListFragment
        implements AdapterView.OnItemLongClickListener,
                   ContextMenuDialogFragment.OnMenuItemSelectedListener,
                   AsyncTask2.TaskListener {

    /**
     * The tag strings must stay the same, because onActivityCreated finds existing helpers through them when the
     * fragment is created again.
     */
    private static final String TAG_CONTEXT_MENU = "TAG_CONTEXT_MENU";
    private static final String TAG_MARK_CHAT_SESSION_AS_READ = "TAG_MARK_CHAT_SESSION_AS_READ";
    private static final String TAG_DELETE_MESSAGES_WORKER = "TAG_DELETE_MESSAGES_WORKER";

    /**
     * These ids are what onMenuItemSelected switches on to pick the action for the tapped menu
     * entry.
     */
    private static final int MENU_ITEM_MARK_READ = 1;
    private static final int MENU_ITEM_DELETE_MESSAGES = 2;

    /**
     * Both helpers are assigned in onActivityCreated and used without a null check in
     * onMenuItemSelected, so the menu actions assume onActivityCreated has already run.
     */
    public SessionSync markReadFragment;
    public SessionTasks deleteMessagesWorker;

    @Override
    public final String emptyFetchMessage() {
        return null;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Looking up the tag first means a recreated fragment reuses the helper that is already
        // attached instead of adding a second one under the same tag.
        markReadFragment = (SessionSync) fragmentManager.findFragmentByTag(
                TAG_MARK_CHAT_SESSION_AS_READ);

        if (markReadFragment == null) {
            markReadFragment = new SessionSync();
            markReadFragment.setTargetFragment(this, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(markReadFragment,
                    TAG_MARK_CHAT_SESSION_AS_READ);
            // commit only schedules the transaction, but the field already holds the new helper,
            // so it can be used before the add executes.
            transaction.commit();
        }

        deleteMessagesWorker = (SessionTasks) fragmentManager.findFragmentByTag(
                TAG_DELETE_MESSAGES_WORKER);

        if (deleteMessagesWorker == null) {
            deleteMessagesWorker = new SessionTasks();
            deleteMessagesWorker.setTargetFragment(this, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(deleteMessagesWorker,
                    TAG_DELETE_MESSAGES_WORKER);
            transaction.commit();
        }
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        container.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setDivider(null);
        // Without this registration onItemLongClick is never called and no context menu appears.
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public final String errorToastMessage() {
        return getString(R.string.toast_fetch_sessions_failed);
    }

    @Override
    public final String tokenFrom(Cursor cursor) {
        return null;
    }

    @Override
    public final CursorAdapter createAdapter() {
        return new ChatSessionAdapter((ContextWrapper) getContext());
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Object tag = view.getTag();
        // The row's tag must be a ChatSessionAdapter.ViewHolder, otherwise this cast throws; its
        // session is the one every menu action works on.
        final ChatSession session = ((ChatSessionAdapter.ViewHolder) tag).session;

        ArrayList<ContextMenuDialogFragment.MenuItem2> menuItems = new ArrayList<>();

        // Mark-as-read is offered only when the session has unread messages, but delete is always
        // offered, so the menu holds one or two entries. For example, an unread count of 3 gives
        // both entries and 0 gives only delete.
        if (session.getUnreadMessageCount() > 0) {
            ContextMenuDialogFragment.MenuItem2 menuItem = new ContextMenuDialogFragment.MenuItem2(
                    MENU_ITEM_MARK_READ, getString(R.string.menu_mark_as_read));
            menuItems.add(menuItem);
        }

        ContextMenuDialogFragment.MenuItem2 menuItem = new ContextMenuDialogFragment.MenuItem2(
                MENU_ITEM_DELETE_MESSAGES, getString(R.string.menu_delete_messages));
        menuItems.add(menuItem);

        // The session is passed as the dialog's optional object and comes back unchanged as the
        // Parcelable argument of onMenuItemSelected.
        ContextMenuDialogFragment menuFragment =
                ContextMenuDialogFragment.newInstance(menuItems, session);
        menuFragment.setTargetFragment(this, 0);

        showDialog(menuFragment, TAG_CONTEXT_MENU);
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public final void onMenuItemSelected(
            ContextMenuDialogFragment.MenuItem2 menuItem, Parcelable parcelable) {
        ChatSession session = (ChatSession) parcelable;
        switch (menuItem.itemId) {

            case MENU_ITEM_MARK_READ:
                // userId and signKey are inherited from the superclass. After the sync starts, the
                // notification posted with the session id as its tag and 0 as its id is cancelled.
                markReadFragment.startSync(
                        getActivity(),
                        userId,
                        signKey,
                        session.getSessionId());
                NotificationHelper.getInstance().notificationManager.cancel(session.getSessionId(), 0);
                break;

            case MENU_ITEM_DELETE_MESSAGES:
                // SessionDeleteTask is an inner class, so each task is created on, and bound to,
                // the retained deleteMessagesWorker instance.
                deleteMessagesWorker.new SessionDeleteTask(userId, session.getSessionId())
                                    .execute();
                break;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object progress) {
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request result) {
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception e) {
    }

    @Override
    public final String fetchSuccessMessage() {
        return null;
    }

    @Override
    public final void onSuccess(Bundle loaderParams, String result) {
        // Bundle.getBoolean returns false for a missing key, so a result without
        // EXTRA_HAS_CONTENT_AT_ALL also leads to the empty state.
        super.onSuccess(loaderParams, result);

        boolean hasContentAtAll = loaderParams.getBoolean("EXTRA_HAS_CONTENT_AT_ALL");
        if (!hasContentAtAll) {
            showEmptyState();
        }
    }

    public abstract void showEmptyState();

}
