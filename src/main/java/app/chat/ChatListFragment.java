/*
 * Shows chat sessions from ChatSessionDao.contentUri in a list, filtered by a list type taken from
 * the fragment arguments, and sends taps and long-press menus to detail screens or to background
 * workers. onCreate reads the type before onViewCreated uses it to choose the toolbar, the header
 * and, through onCreateLoader, the query. onActivityCreated then finds or adds the two worker
 * fragments that the menu and onLoadFinished use. Each finished load either reports an unread
 * total to the host activity or starts deletes for session ids that match a pattern.
 */
package app.chat;

import com.mivovio.sixin.R;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.ui.GroupChatListActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrderDetailActivity;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrderBase;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import com.mivovio.sixin.ui.microservice.MicroServiceDetailActivity;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.db.ChatSessionDao;
import app.db.UserTable;
import app.fragment.BaseFragment;
import app.fragment.ContextMenuDialogFragment;
import app.policy.Logger;
import app.support.SellerSession;
import app.ui.dialogs.ItemSelectListener;
import com.android.volley.Request;

import sync.SessionSync;
import sync.SessionTasks;
import app.task.AsyncTask2;

public class ChatListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ContextMenuDialogFragment.OnMenuItemSelectedListener, AsyncTask2.TaskListener {
    public static final String TAG = ChatListFragment.class.getSimpleName();
    public ChatSessionAdapter adapter;
    /**
     * Set only when the host activity implements ItemSelectListener; while it is null,
     * onLoadFinished skips the unread total.
     */
    public ItemSelectListener callbacks;
    /**
     * Stays 1 (the top-level list with toolbar and header) until onCreate replaces it from the
     * arguments. Values 1, 2, 4, 5, 6 and 7 each select a query in onCreateLoader; any other value
     * leaves the selection empty with no arguments.
     */
    public int chatListType = 1;
    public OnlyOneVisibleViewGroup emptyView;
    public ListView listView;
    /**
     * Both workers are set in onActivityCreated and used by the context menu and by
     * onLoadFinished.
     */
    public SessionSync markReadTask;
    public SessionTasks deleteMessagesTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131493070, container, false);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.listView = (ListView) rootView.findViewById(2131296486);
        this.emptyView = (OnlyOneVisibleViewGroup) rootView.findViewById(2131296604);
        this.listView.setEmptyView(this.emptyView);
        this.listView.setDivider(null);
        Toolbar toolbar = (Toolbar) rootView.findViewById(2131297215);
        // Only the top-level list (type 1) shows the toolbar (0 is View.VISIBLE) and gets a header
        // row; every other type hides the toolbar with View.GONE (8).
        if (this.chatListType == 1) {
            toolbar.setVisibility(0);
            View header = LayoutInflater.from(requireContext()).inflate(2131493189, this.listView, false);
            if (header == null) {
                throw new NullPointerException("rootView");
            }
            // The header goes in before setAdapter because ListView on older platform versions
            // refuses headers added after an adapter is set.
            this.listView.addHeaderView(header);
        } else {
            toolbar.setVisibility(8);
        }
        this.adapter = new ChatSessionAdapter(this.getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        // Loader id 1 is the only id onCreateLoader accepts; initLoader reuses an existing loader
        // and its data across recreation instead of querying again.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // Looking each worker up by tag first lets a recreated fragment reuse the instance already
        // in the fragment manager instead of adding a second one. The field is assigned before the
        // asynchronous commit, so it is usable at once.
        this.markReadTask = (SessionSync) fm.findFragmentByTag("TAG_MARK_CHAT_SESSION_AS_READ");
        if (this.markReadTask == null) {
            this.markReadTask = new SessionSync();
            this.markReadTask.setTargetFragment(this, 0);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this.markReadTask, "TAG_MARK_CHAT_SESSION_AS_READ");
            ft.commit();
        }
        this.deleteMessagesTask = (SessionTasks) fm.findFragmentByTag("TAG_DELETE_MESSAGES_WORKER");
        if (this.deleteMessagesTask == null) {
            this.deleteMessagesTask = new SessionTasks();
            this.deleteMessagesTask.setTargetFragment(this, 0);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this.deleteMessagesTask, "TAG_DELETE_MESSAGES_WORKER");
            ft.commit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing key yields 0, which matches no query branch.
        this.chatListType = getArguments().getInt("CHAT_LIST_TYPE");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinds the visible rows from the current cursor without running a new query.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelectListener) {
            this.callbacks = (ItemSelectListener) activity;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A view with no ViewHolder tag starts nothing.
        ChatSessionAdapter.ViewHolder holder = (ChatSessionAdapter.ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        int refIdType = holder.session.getRefIdType();
        int chatListType = 6;
        String title = null;
        Intent intent = null;
        // Ref types 1, 10 and 9 are routed by contact id below, and every other type is routed by
        // ref type. A type not listed here leaves intent null, so nothing starts.
        if (refIdType != 1 && refIdType != 10 && refIdType != 9) {
            if (refIdType == 6) {
                SellerSession sellerSession = new SellerSession(holder.session.getSessionId());
                intent = new Intent(getContext(), MyEnquiryDetailActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", holder.session.getSessionId());
                // The invite and reject buttons are turned off when the session's secondary id
                // differs from the signed-in user id; otherwise the extra stays unset.
                if (sellerSession.getSecondaryId() != userId) {
                    intent.putExtra("EXTRA_SHOW_INVITE_REJECT_BUTTONS", false);
                }
            } else if (refIdType == 21) {
                intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", holder.session.getSessionId());
            } else if (refIdType == 20) {
                intent = new Intent(getContext(), MicroServiceDetailActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", holder.session.getSessionId());
            } else if (refIdType == 3 || refIdType == 4 || refIdType == 5 || refIdType == 7 || refIdType == 23) {
                intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", holder.session.getSessionId());
            } else if (refIdType == 24) {
                // Type 24 starts its screen through static helpers, so intent stays null and the
                // startActivity below is skipped. If parsing the session id or starting the detail
                // screen throws any exception, the session opens in ChatActivity instead.
                try {
                    CustomOrderBase customOrder = CustomOrderBase.parse(holder.session.getSessionId());
                    CustomOrderDetailActivity.start(getActivity(), customOrder, customOrder.getOtherPartyId(userId));
                } catch (Exception e) {
                    ChatActivity.start(getActivity(), holder.session.getSessionId());
                }
            }
        } else {
            int contactId = holder.session.getContactId();
            // A non-positive contact id that is neither a public account nor an official id is
            // treated as a group entry that opens a nested list. Example: contact id -1 opens
            // GroupChatListActivity with list type 4, the value onCreateLoader filters to ref
            // types 6 and 21.
            if (contactId <= 0 && !UserTable.isPublicAccountId(holder.session.getContactId()) && !UserTable.isOfficialId(holder.session.getContactId())) {
                // contact id -3 keeps the initial list type
                switch (holder.session.getContactId()) {
                    case -4:
                        title = getString(R.string.chat_list_customized_order);
                        chatListType = 7;
                        break;
                    case -3:
                        title = getString(R.string.chat_list_commerce_group);
                        break;
                    case -2:
                        title = getString(R.string.chat_list_micro_service_group);
                        chatListType = 5;
                        break;
                    case -1:
                        title = getString(R.string.chat_list_enquiry_group);
                        chatListType = 4;
                        break;
                    case 0:
                        title = getString(R.string.chat_list_stranger_group);
                        chatListType = 2;
                        break;
                    default:
                        chatListType = -1;
                        break;
                }
                // An unmapped contact id is logged as an error, but the group screen still opens
                // with list type -1 and a null title.
                if (chatListType == -1) {
                    Logger.log(TAG, "holder.mChat.getSessionId():" + holder.session.getSessionId());
                    Logger.log(TAG, "holder.mChat.getContactId():" + holder.session.getContactId());
                    Logger.logError(TAG, "unexpected chatListType", new IllegalStateException());
                }
                intent = new Intent(getContext(), GroupChatListActivity.class);
                intent.putExtra("EXTRA_CHAT_LIST_TYPE", chatListType);
                intent.putExtra("EXTRA_TITLE", title);
            } else {
                intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", holder.session.getSessionId());
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChatSessionAdapter.ViewHolder holder = (ChatSessionAdapter.ViewHolder) view.getTag();
        // Views with no holder tag offer no menu.
        if (holder == null) {
            return false;
        }
        ChatSession chat = holder.session;
        ArrayList<ContextMenuDialogFragment.MenuItem2> menuItems = new ArrayList<>();
        // Example: a session with 3 unread messages gets both items; a session with none gets only
        // delete, item id 2.
        if (chat.getUnreadMessageCount() > 0) {
            menuItems.add(new ContextMenuDialogFragment.MenuItem2(1, getString(R.string.menu_mark_as_read)));
        }
        menuItems.add(new ContextMenuDialogFragment.MenuItem2(2, getString(R.string.menu_delete_messages)));
        // The session travels with the dialog as a Parcelable and comes back in
        // onMenuItemSelected, so ChatSession must implement Parcelable for this cast.
        ContextMenuDialogFragment f = ContextMenuDialogFragment.newInstance(menuItems, (Parcelable) chat);
        f.setTargetFragment(this, 0);
        showDialog(f, "TAG_CONTEXT_MENU");
        return true;
    }

    @Override
    public final void onMenuItemSelected(ContextMenuDialogFragment.MenuItem2 menuItem, Parcelable parcelable) {
        ChatSession chat = (ChatSession) parcelable;
        switch (menuItem.itemId) {
            case 1:
                // Item 1 asks the mark-read worker to sync this session, using the inherited user
                // id and sign key.
                this.markReadTask.startSync(getActivity(), this.userId, this.signKey, chat.getSessionId());
                return;
            case 2:
                // Item 2 builds a SessionDeleteTask as an inner instance bound to the delete
                // worker and runs it for this one session.
                this.deleteMessagesTask.new SessionDeleteTask(this.userId, chat.getSessionId()).execute(new Void[0]);
                return;
            default:
                return;
        }
    }

    @Override
    public final CursorLoader onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs = null;
        if (id == 1) {
            // Every branch requires last_message_time > 0 and supplies one string argument per
            // placeholder. Example: type 4 gives the condition on ref_id_type = ? OR ref_id_type =
            // ? with arguments "6" and "21".
            selection = "";
            if (this.chatListType == 2) {
                selection = "last_message_time > 0 AND ref_id_type =?";
                selection = selection + " AND (contact_id > 0 AND relationship=?)";
                selectionArgs = new String[]{Integer.toString(1), Integer.toString(2)};
            } else if (this.chatListType == 4) {
                selection = "last_message_time > 0 ";
                selection = selection + " AND (ref_id_type = ? OR ref_id_type = ?)";
                selectionArgs = new String[]{Integer.toString(6), Integer.toString(21)};
            } else if (this.chatListType == 5) {
                selection = "last_message_time > 0 ";
                selection = selection + " AND (ref_id_type = ?)";
                selectionArgs = new String[]{Integer.toString(20)};
            } else if (this.chatListType == 1) {
                selection = "last_message_time > 0";
                selection = selection + " AND ref_id_type in( ?,?,?)";
                selection = selection + "  AND (contact_id <=0 OR relationship=?)";
                selectionArgs = new String[]{Integer.toString(1), Integer.toString(10), Integer.toString(9), Integer.toString(1)};
            } else if (this.chatListType == 6) {
                selection = "last_message_time > 0";
                selection = selection + " AND (ref_id_type = ? OR ref_id_type = ? OR ref_id_type = ? OR ref_id_type = ? OR ref_id_type = ?)";
                selectionArgs = new String[]{Integer.toString(3), Integer.toString(4), Integer.toString(5), Integer.toString(23), Integer.toString(7)};
            } else if (this.chatListType == 7) {
                selection = "last_message_time > 0 ";
                selection = selection + " AND (ref_id_type = ?)";
                selectionArgs = new String[]{Integer.toString(24)};
            }
            // session_id is aliased to _id because CursorAdapter needs an _id column; rows come
            // back newest first by last_message_time.
            return new CursorLoader(getContext(), ChatSessionDao.contentUri, new String[]{"chat_session.*", "session_id as _id", "user_id"}, selection, selectionArgs, "last_message_time DESC ");
        }
        // Any loader id other than 1 throws.
        throw new IllegalArgumentException("unexpected loader id: " + id + ", should be: " + 1);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        Cursor data = (Cursor) result;
        List<String> enquiryChatSessionIds = new ArrayList<>();
        // Walks every row once and collects a session id only when it contains a slash and either
        // contains "1/0/0," or has a contact id strictly between -10000 and 0. Example: an id with
        // a slash and contact id -5 is collected, but contact id -10000 is not. The continue in
        // this do-while jumps to moveToNext, so a row without a slash is skipped, not read again.
        if (!(data == null || !data.moveToFirst())) {
            do {
                ChatSession chatSession = ChatSession.fromCursor(data);
                String sessionId = chatSession.getSessionId();
                if (!chatSession.getSessionId().contains("/")) {
                    continue;
                } else if (sessionId.contains("1/0/0,") || (-10000 < chatSession.getContactId() && chatSession.getContactId() < 0)) {
                    enquiryChatSessionIds.add(sessionId);
                }
            } while (data.moveToNext());
        }
        // The empty view and unread total are updated only when nothing was collected. Otherwise
        // the adapter takes the new cursor and deletes start.
        if (enquiryChatSessionIds.size() == 0) {
            this.adapter.changeCursor(data);
            this.emptyView.setVisibleViewId(2131296601);
            if (this.callbacks != null) {
                int unreadCount = 0;
                // The cursor is rewound for a second pass. Example: rows with 2, 0 and 5 unread
                // messages report 7 to the host.
                if (data != null && data.moveToFirst()) {
                    do {
                        unreadCount += data.getInt(data.getColumnIndex("unread_message_count"));
                    } while (data.moveToNext());
                }
                this.callbacks.onSelect(unreadCount);
                return;
            }
            return;
        }
        this.adapter.changeCursor(data);
        for (int i = 0; i < enquiryChatSessionIds.size(); i++) {
            // One delete task runs per collected id, each built on the same worker.
            this.deleteMessagesTask.new SessionDeleteTask(this.userId, enquiryChatSessionIds.get(i)).execute(new Void[0]);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Detaching the cursor stops the adapter from reading rows of data the loader is
        // releasing.
        this.adapter.changeCursor(null);
    }

    /**
     * In this method and the two below, only events for the mark-read worker are logged; events
     * from any other task, including delete tasks, are ignored.
     */
    @Override
    public final void onTaskStarted(AsyncTask2 task, Request request) {
        if (task == this.markReadTask) {
            Logger.log(TAG, "mark as read start");
        }
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object result) {
        if (task == this.markReadTask) {
            Logger.log(TAG, "mark as read finish");
        }
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception e) {
        if (task == this.markReadTask) {
            Logger.log(TAG, "mark as read success");
        }
    }
}
