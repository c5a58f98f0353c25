/*
 * Links a chat-session list to two headless worker fragments that send the mark-as-read and delete
 * requests. A long press reads the ChatSession from the row's view holder, builds a menu from it
 * and shows a SimpleContextMenuFragment carrying the session; the chosen item comes back through
 * onClickMenuItem, which calls the matching worker. The workers are found or created in
 * onActivityCreated, so they are ready before any menu choice is handled. Worker callbacks are
 * empty, and the empty view is chosen from the Bundle returned by a fetch.
 */
package com.mivovio.sixin.ui.base;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.notification.NotificationHelper;
import com.mivovio.sixin.ui.chat.ChatListAdapter;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.chat.DeleteMessagesWorker;
import com.mivovio.sixin.webclient.chat.MarkChatSessionAsReadWorker;

import java.util.ArrayList;

/**
 * 会话列表的基类：长按弹出菜单，可标记为已读或删除会话消息
 */
public abstract class RefreshChatListFragment extends InfiniteScrollingFragment implements
    AdapterView.OnItemLongClickListener,
    SimpleContextMenuFragment.SimpleContextMenuFragmentCallback, BaseWorker.BaseWorkerCallback {

  /**
   * Tags let prepareWorkers find an existing worker in the activity's fragment manager.
   */
  private static final String TAG_MARK_CHAT_SESSION_AS_READ = "TAG_MARK_CHAT_SESSION_AS_READ";
  private static final String TAG_DELETE_MESSAGES_WORKER = "TAG_DELETE_MESSAGES_WORKER";
  private static final String TAG_CONTEXT_MENU = "TAG_CONTEXT_MENU";
  /**
   * Ids passed with each menu item and matched in onClickMenuItem.
   */
  private static final int MENU_ID_MARK_AS_READ = 1;
  private static final int MENU_ID_DELETE_MESSAGES = 2;
  private MarkChatSessionAsReadWorker mMarkChatSessionAsReadWorker;
  private DeleteMessagesWorker mDeleteMessagesWorker;


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    prepareWorkers();
  }

  /**
   * Reuses a worker already registered under its tag, so recreating this fragment adds no
   * duplicates; a new worker gets this fragment as target so it can call back, and the reference
   * is usable at once even though commit adds the fragment asynchronously.
   */
  private void prepareWorkers() {
    FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
    mMarkChatSessionAsReadWorker = (MarkChatSessionAsReadWorker)
        fragmentManager
            .findFragmentByTag(TAG_MARK_CHAT_SESSION_AS_READ);
    if (mMarkChatSessionAsReadWorker == null) {
      mMarkChatSessionAsReadWorker = new MarkChatSessionAsReadWorker();
      mMarkChatSessionAsReadWorker.setTargetFragment(this, 0);
      fragmentManager
          .beginTransaction()
          .add(mMarkChatSessionAsReadWorker, TAG_MARK_CHAT_SESSION_AS_READ)
          .commit();
    }

    mDeleteMessagesWorker = (DeleteMessagesWorker) fragmentManager
        .findFragmentByTag(TAG_DELETE_MESSAGES_WORKER);
    if (mDeleteMessagesWorker == null) {
      mDeleteMessagesWorker = new DeleteMessagesWorker();
      mDeleteMessagesWorker.setTargetFragment(this, 0);
      fragmentManager
          .beginTransaction()
          .add(mDeleteMessagesWorker, TAG_DELETE_MESSAGES_WORKER)
          .commit();
    }
  }

  @Override // 在view 创建完毕之后设置view的背景
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
    mListView.setDivider(null);
    // Rows answer long presses with the session menu.
    mListView.setOnItemLongClickListener(this);
  }

  @Override
  protected CursorAdapter makeAdapter() {
    return new ChatListAdapter(getContext(), true);
  }

  @Override
  protected String makeReachedEndToast() {
    return null;
  }

  @Override
  protected String makeNoNewItemsToast() {
    return null;
  }

  @Override
  protected String makeFetchFailedToast() {
    return getString(R.string.toast_fetch_sessions_failed);
  }

  protected abstract void showEmptyView();

  /**
   * The body is empty and super.onScroll is not called, so this class does nothing on scroll.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
      totalItemCount) {

  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Relies on ChatListAdapter having stored its ViewHolder as the row view's tag.
    ChatSession chat = ((ChatListAdapter.ViewHolder) view.getTag()).mChat;
    ArrayList<SimpleContextMenuFragment.SimpleMenuItem> menuItems = new ArrayList<>();
    // Mark-as-read is offered only for sessions with unread messages, while delete is always
    // offered; a session with 0 unread gives a one-item menu.
    if (chat.getUnreadMessageCount() > 0) {
      menuItems.add(new SimpleContextMenuFragment.SimpleMenuItem(
          MENU_ID_MARK_AS_READ,
          getString(R.string.menu_mark_as_read))
      );
    }
    menuItems.add(new SimpleContextMenuFragment.SimpleMenuItem(
        MENU_ID_DELETE_MESSAGES,
        getString(R.string.menu_delete_messages)
    ));
    SimpleContextMenuFragment fragment = SimpleContextMenuFragment.newInstance(
        menuItems,
        chat
    );
    fragment.setTargetFragment(this, 0);
    showDialog( // 弹出menuItem框
        fragment,
        TAG_CONTEXT_MENU
    );
    // Returning true consumes the long press, so no item click follows it.
    return true;
  }

  @Override
  public void onClickMenuItem(SimpleContextMenuFragment.SimpleMenuItem menuItem, Parcelable data) {
    // data is the session that was passed to SimpleContextMenuFragment.newInstance in
    // onItemLongClick.
    ChatSession chat = (ChatSession) data;
    switch (menuItem.id) {
      case MENU_ID_MARK_AS_READ:
        mMarkChatSessionAsReadWorker.markChatSessionAsRead(
            getActivity(),
            getMainUserId(),
            getSignKey(),
            chat.getSessionId());
        // The session's notification is cleared right away, without waiting for the worker's
        // result.
        NotificationHelper.getInstance().clearChatSessionNotification(chat.getSessionId());
        break;
      case MENU_ID_DELETE_MESSAGES:
        mDeleteMessagesWorker.deleteMessagesInChatSession(
            getMainUserId(),
            getSignKey(),
            chat.getSessionId()
        );
        break;
    }
  }

  /**
   * Worker start, finish and error callbacks are left empty.
   */
  @Override
  public void onError(BaseWorker worker, Exception exception) {

  }

  @Override
  public void onStart(BaseWorker worker, Request request) {

  }

  @Override
  public void onFinish(BaseWorker worker, Object result) {

  }

  @Override
  protected String extractToken(Cursor c) {
    return null;
  }

  @Override
  public void onFetchFinish(String tag, Object object) {
    super.onFetchFinish(tag, object);
    // The fetch result must be a Bundle; a missing key reads as false and shows the empty view.
    Bundle data = (Bundle) object;
    boolean hasContentAtAll = data.getBoolean(
        "EXTRA_HAS_CONTENT_AT_ALL"
    );
    if (!hasContentAtAll) {  // 是否有加载到内容
      showEmptyView();
    }
  }
}
