/*
 * Shows one category of chat sessions in a list, where the category comes from the CHAT_LIST_TYPE
 * argument and the rows come from a CursorLoader over the chat session content provider.
 * onCreateLoader turns the category into a filter on ref_id_type, contact_id and relationship.
 * onLoadFinished either gives the cursor to ChatListAdapter and reports the summed unread count to
 * the host activity's CountListener, or clears the list and sends every malformed session for
 * deletion. A tap opens a screen chosen by the session's ref id type. A long press opens a context
 * menu whose choices are carried out by two headless worker fragments that prepareWorkers sets up
 * in onActivityCreated.
 */
package com.mivovio.sixin.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.ui.CountListener;
import com.mivovio.sixin.ui.GroupChatListActivity;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.base.SimpleContextMenuFragment;
import com.mivovio.sixin.ui.base.SimpleContextMenuFragment.SimpleMenuItem;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrderDetailActivity;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrderBase;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import com.mivovio.sixin.ui.microservice.MicroServiceDetailActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingChatActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.chat.DeleteMessagesWorker;
import com.mivovio.sixin.webclient.chat.MarkChatSessionAsReadWorker;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		SimpleContextMenuFragment.SimpleContextMenuFragmentCallback,
		BaseWorker.BaseWorkerCallback {

    private static final String TAG = ChatListFragment.class.getSimpleName();

	/**
	 * Category codes kept under CHAT_LIST_TYPE: onCreateLoader builds a different filter for each,
	 * and onItemClick passes them to GroupChatListActivity.
	 */
	public static final int CHAT_LIST_TYPE_FRIEND = 1;
	public static final int CHAT_LIST_TYPE_STRANGER_GROUP = 2;
	public static final int CHAT_LIST_TYPE_ENQUIRY_GROUP = 4;
	private static final int CHAT_LIST_TYPE_MICRO_SERVICE_GROUP = 5;
	public static final int CHAT_LIST_TYPE_COMMERCE_GROUP = 6;
	public static final int CHAT_LIST_TYPE_CUSTOMIZED_ORDER = 7;

	public static final String CHAT_LIST_TYPE = "CHAT_LIST_TYPE";

	/**
	 * This is the only loader id onCreateLoader accepts; any other id throws
	 * IllegalArgumentException.
	 */
	public static final int CHAT_LIST_LOADER_ID = 1;

    /**
     * Only the type goes into the arguments, and onCreate reads it back, so the fragment depends
     * on being built through this factory.
     */
    public static ChatListFragment newInstance(int type, int sort) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CHAT_LIST_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ChatListAdapter mAdapter;
	private ListView mChatList;
	private OnlyOneVisibleViewGroup mEmptyView;
	private CountListener mCountListener;

	/**
	 * Overwritten in onCreate, where a missing key yields 0; 0 matches no category, so
	 * onCreateLoader leaves the filter empty.
	 */
	private int mChatListType = CHAT_LIST_TYPE_FRIEND;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChatListType = getArguments().getInt(CHAT_LIST_TYPE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is optional; if it doesn't implement CountListener the field stays
		// null and onLoadFinished skips the unread total.
		if (activity instanceof CountListener) {
			mCountListener = (CountListener) activity;
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepareWorkers();
	}

	private MarkChatSessionAsReadWorker mMarkChatSessionAsReadWorker;
	private static final String TAG_MARK_CHAT_SESSION_AS_READ = "TAG_MARK_CHAT_SESSION_AS_READ";
	private DeleteMessagesWorker mDeleteMessagesWorker;
	private static final String TAG_DELETE_MESSAGES_WORKER = "TAG_DELETE_MESSAGES_WORKER";

	/**
	 * Each worker is looked up by tag in the activity's fragment manager and is only created and
	 * added when none is found, so a worker already present, for example after the activity is
	 * recreated, is reused rather than duplicated. Newly created workers get this fragment as
	 * their target.
	 */
	private void prepareWorkers() {
		FragmentManager fragmentManager = requireActivity()
				.getSupportFragmentManager();

		mMarkChatSessionAsReadWorker = (MarkChatSessionAsReadWorker) fragmentManager
				.findFragmentByTag(TAG_MARK_CHAT_SESSION_AS_READ);
		if (mMarkChatSessionAsReadWorker == null) {
			mMarkChatSessionAsReadWorker = new MarkChatSessionAsReadWorker();
			mMarkChatSessionAsReadWorker.setTargetFragment(this, 0);
			fragmentManager
					.beginTransaction()
					.add(mMarkChatSessionAsReadWorker,
							TAG_MARK_CHAT_SESSION_AS_READ).commit();
		}

		mDeleteMessagesWorker = (DeleteMessagesWorker) fragmentManager
				.findFragmentByTag(TAG_DELETE_MESSAGES_WORKER);
		if (mDeleteMessagesWorker == null) {
			mDeleteMessagesWorker = new DeleteMessagesWorker();
			mDeleteMessagesWorker.setTargetFragment(this, 0);
			fragmentManager.beginTransaction()
					.add(mDeleteMessagesWorker, TAG_DELETE_MESSAGES_WORKER)
					.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_list_with_loading,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mChatList = (ListView) view.findViewById(R.id.chat_list);

		mEmptyView = (OnlyOneVisibleViewGroup) view
				.findViewById(R.id.empty_view);
		// The ListView shows mEmptyView by itself whenever the adapter has no rows.
		mChatList.setEmptyView(mEmptyView);

		mAdapter = new ChatListAdapter(getActivity());
		mChatList.setAdapter(mAdapter);
		mChatList.setOnItemClickListener(this);
		mChatList.setOnItemLongClickListener(this);

		// Creates the loader or reconnects to an existing one, and its results arrive in
		// onLoadFinished.
		getLoaderManager().initLoader(CHAT_LIST_LOADER_ID, null, this);
	}

	private static final String TAG_CONTEXT_MENU = "TAG_CONTEXT_MENU";

	private static final int MENU_ID_MARK_AS_READ = 1;
	private static final int MENU_ID_DELETE_MESSAGES = 2;

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		// Each row view carries a ChatListAdapter.ViewHolder as its tag, and mChat on that holder
		// is the session shown in the row.
		ChatListAdapter.ViewHolder holder = (ChatListAdapter.ViewHolder) view
				.getTag();

		ChatSession chatSession = holder.mChat;

		ArrayList<SimpleMenuItem> menuItems = new ArrayList<>();
		// Mark as read is offered only when the session has unread messages, while delete is
		// always offered, so the menu has one or two entries.
		if (chatSession.getUnreadMessageCount() > 0) {
			menuItems.add(new SimpleMenuItem(MENU_ID_MARK_AS_READ,
					getString(R.string.menu_mark_as_read)));
		}
		menuItems.add(new SimpleMenuItem(MENU_ID_DELETE_MESSAGES,
				getString(R.string.menu_delete_messages)));
		// The session travels with the menu so that onClickMenuItem gets it back as its Parcelable
		// argument.
		SimpleContextMenuFragment menuFragment = SimpleContextMenuFragment
				.newInstance(menuItems, chatSession);
		menuFragment.setTargetFragment(this, 0);
		showDialog(menuFragment, TAG_CONTEXT_MENU);

		// Returning true consumes the long press, so the normal item click does not fire as well.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		ChatListAdapter.ViewHolder holder = (ChatListAdapter.ViewHolder) view
				.getTag();

		Intent intent = null;
		// The session's ref id type selects the screen, and the first matching branch wins; a type
		// that matches no branch leaves intent null and the tap does nothing.
		int chatParticipantRole = holder.mChat.getRefIdType();

		if (chatParticipantRole == 1
				|| chatParticipantRole == 10
				|| chatParticipantRole == 9) {
			// A contact id that is none of a normal, system or group talk account is a grouped
			// entry rather than a person. The switch maps 0, -1, -2, -3 and -4 to categories; for
			// example, contact id -2 opens the group list for the micro service category with its
			// title.
			if (!UserTable.isNormalAccount(holder.mChat.getContactId())
					&& !UserTable.isSystemAccount(holder.mChat.getContactId())
					&& !UserTable.isGroupTalkAccount(holder.mChat
							.getContactId())) {

				int chatListType = -1;
				String theTilte = null;

				switch (holder.mChat.getContactId()) {
				// 闲聊群
				case 0:
					chatListType = CHAT_LIST_TYPE_STRANGER_GROUP;
					theTilte = getString(R.string.chat_list_stranger_group);
					break;
				// 询报价
				case -1:
					chatListType = CHAT_LIST_TYPE_ENQUIRY_GROUP;
					theTilte = getString(R.string.chat_list_enquiry_group);
					break;
				case -2:
					chatListType = CHAT_LIST_TYPE_MICRO_SERVICE_GROUP;
					theTilte = getString(R.string.chat_list_micro_service_group);
					break;
				case -3:
					chatListType = CHAT_LIST_TYPE_COMMERCE_GROUP;
					theTilte = getString(R.string.chat_list_commerce_group);
					break;
				case -4:
					chatListType = CHAT_LIST_TYPE_CUSTOMIZED_ORDER;
					theTilte = getString(R.string.chat_list_customized_order);
					break;
				default:
					break;
				}

				// Any other contact id leaves chatListType at -1 and the title null. The case is
				// logged with the session and contact ids, and the group list activity is still
				// started with those values.
				if (chatListType == -1) {
                    Logg.d(TAG, "holder.mChat.getSessionId():" + holder.mChat.getSessionId());
                    Logg.d(TAG, "holder.mChat.getContactId():" + holder.mChat.getContactId());
                    Logg.e(TAG, "unexpected chatListType", new IllegalStateException());
                }

				intent = new Intent(getContext(), GroupChatListActivity.class);
				intent.putExtra("EXTRA_CHAT_LIST_TYPE", chatListType);
				intent.putExtra("EXTRA_TITLE", theTilte);
			} else {
				intent = new Intent(getContext(), ChatActivity.class);
				intent.putExtra("EXTRA_SESSION_ID", holder.mChat.getSessionId());
			}
		} else if (chatParticipantRole == 6) {
			// The session id is parsed so its owner can be compared with the signed-in user; when
			// they differ, the detail screen is told to hide the invite and reject buttons.
			SessionIdContract idContract = new SessionIdContract(
					holder.mChat.getSessionId());

			intent = new Intent(getContext(), MyEnquiryDetailActivity.class);
			intent.putExtra("EXTRA_SESSION_ID", holder.mChat.getSessionId());
			if (idContract.getOwnerId() != getMainUserId()) {
				intent.putExtra("EXTRA_SHOW_INVITE_REJECT_BUTTONS", false);
			}
		} else if (chatParticipantRole == 21) {
			//小报价
            intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
            intent.putExtra("EXTRA_SESSION_ID", holder.mChat.getSessionId());
			
		}else if (chatParticipantRole == 20) {
			//服务
            intent = new Intent(getContext(), MicroServiceDetailActivity.class);
            intent.putExtra("EXTRA_SESSION_ID", holder.mChat.getSessionId());
		} else if (chatParticipantRole == 23) {
			intent = new Intent(getContext(), SpeedDatingChatActivity.class);
			// The dating id is the ref part of the session id read as an int, and the full session
			// id is sent along with it.
			intent.putExtra("datingId", new SessionIdContract(
					holder.mChat.getSessionId()).getRefIdAsInt());
			intent.putExtra("hasData", true);
			intent.putExtra("chatId", holder.mChat.getSessionId());
		} else if (ChatSessionTable.isCommerceChat(chatParticipantRole)) {
			intent = new Intent(getContext(), ChatActivity.class);
			intent.putExtra("EXTRA_SESSION_ID",
					holder.mChat.getSessionId());
		} else if (chatParticipantRole == 24) {
			// The custom order screen and the fallback ChatActivity both start themselves, so
			// intent stays null on this path. If parsing the session id or starting the detail
			// screen throws, the plain chat screen opens instead.
			try {
				CustomOrderBase base = CustomOrderBase
						.fromSessionId(holder.mChat.getSessionId());
                CustomOrderDetailActivity.start(getActivity(), base, base.getContactId(getMainUserId()));
            } catch (Exception e) {
				ChatActivity.start(getActivity(), holder.mChat.getSessionId());
			}
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id != CHAT_LIST_LOADER_ID) {
			throw new IllegalArgumentException("unexpected loader id: " + id
					+ ", should be: " + CHAT_LIST_LOADER_ID);
		}

		// Every category requires last_message_time > 0, so sessions with no message are never
		// listed. An unknown category keeps an empty filter and null arguments.
		String selection = "";
		String[] selectionArgs = null;
		// The stranger group takes ref type 1 sessions whose contact id is positive and whose
		// relationship is 2.
		if (mChatListType == CHAT_LIST_TYPE_STRANGER_GROUP) {
			selection += "last_message_time > 0";
			selection += " AND ref_id_type =?";
			selection += " AND (contact_id > 0 AND relationship=?)"; // AKA
																		// 闲聊群
			selectionArgs = new String[] { Integer
					.toString(1),
					Integer.toString(2) };

		} else if (mChatListType == CHAT_LIST_TYPE_ENQUIRY_GROUP) {
			selectionArgs = new String[] {
					Integer.toString(6),
					Integer.toString(21)
			};
			selection = "last_message_time > 0 " + " AND (ref_id_type = ? OR ref_id_type = ?)";
			
		} else if (mChatListType == CHAT_LIST_TYPE_MICRO_SERVICE_GROUP) {
			
			selectionArgs = new String[] {
					Integer.toString(20)
			};
			selection = "last_message_time > 0 " + " AND (ref_id_type = ?)";
			
		} else if (mChatListType == CHAT_LIST_TYPE_FRIEND) {
			// The friend list takes ref types 1, 10 and 9 where contact_id <= 0 or relationship =
			// 1, so it can include grouped entries with contact id 0 or below; onItemClick sends
			// those to GroupChatListActivity.
			selection += "last_message_time > 0"; // 有消息
			selection += " AND ref_id_type in( ?,?,?) ";
			selection += " AND (contact_id <=0 OR relationship=?)"; // AKA 我的一对一已撩
			selectionArgs = new String[] {
					Integer.toString(1),
					Integer.toString(10),
					Integer.toString(9),
					Integer.toString(1) };
		} else if (mChatListType == CHAT_LIST_TYPE_COMMERCE_GROUP) {
			// The commerce category lists the five ref types 3, 4, 5, 23 and 7, in the same order
			// as the five placeholders.
			selectionArgs = new String[] {
					Integer.toString(3),
					Integer.toString(4),
					Integer.toString(5),
					Integer.toString(23),
					Integer.toString(7)
			};
			selection = "last_message_time > 0" + " AND (ref_id_type = ?"
					+ " OR ref_id_type = ?"
					+ " OR ref_id_type = ?"
					+ " OR ref_id_type = ?"
					+ " OR ref_id_type = ?)";
		} else if (mChatListType == CHAT_LIST_TYPE_CUSTOMIZED_ORDER) {
			selectionArgs = new String[] {
					Integer.toString(24)
			};
			selection = "last_message_time > 0  AND (ref_id_type = ?)";
		}

		// session_id is aliased to _id, the row id column that Android cursor adapters look for.
		String[] projection = new String[] { "chat_session.*",
				"session_id as _id",
				"user_id" };

		// Rows are sorted newest first by the time of their last message.
		return new CursorLoader(getContext(), ChatSessionTable.CONTENT_URI,
				projection, selection, selectionArgs,
				"last_message_time DESC ");
	}

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
		// A session counts as malformed only if its id contains "/" and either contains "1/0/0,"
		// or has a contact id strictly between -10000 and 0. For example, contact ids -3 and -9999
		// are flagged, while 0 and -10000 are not.
		List<String> errorSesionIds = new ArrayList<>();
		if (data != null && data.moveToFirst()) {
			do {
				ChatSession session = ChatSession.fromCursor(data);
				String sessionId = session.getSessionId();
				if (session.getSessionId().contains("/")) {
					if (sessionId.contains("1/0/0,")) {
						errorSesionIds.add(sessionId);
					} else if (-10000 < session.getContactId()
							&& session.getContactId() < 0) {
						errorSesionIds.add(sessionId);
					}
				}
			} while (data.moveToNext());
		}

		// The list is shown only when no session is malformed. Otherwise the list is cleared,
		// since the loader closes the previous cursor, and each malformed session is sent for deletion.
		if (errorSesionIds.size() == 0) {
			mAdapter.swapCursor(data);
			mEmptyView.setVisibleViewId(R.id.empty_text_view);

			if (mCountListener != null) {
				int unReadMessagesCount = 0;

				// Sums unread_message_count over every row; for example, rows holding 2, 0 and 5
				// report 7. The total is sent even when it is 0.
				if (data != null && data.moveToFirst()) {
					do {
						int count = data.getInt(data.getColumnIndex("unread_message_count"));
						unReadMessagesCount += count;
					} while (data.moveToNext());
				}

				mCountListener.onUnReadMessagesCount(unReadMessagesCount);
			}
		} else {
			// 异常会话：先删除，不显示列表
			mAdapter.swapCursor(null);
			// Deletion is requested once for each flagged id, and the list stays cleared until a
			// load finishes with nothing flagged.
			for (int i = 0; i < errorSesionIds.size(); i++) {
				String sessionId = errorSesionIds.get(i);
				mDeleteMessagesWorker.deleteMessagesInChatSession(
						getMainUserId(), getSignKey(), sessionId);
			}
		}
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		// Drops the adapter's reference so it never reads a cursor the loader has released.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebinds the rows already shown each time the fragment starts, without querying again.
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClickMenuItem(SimpleMenuItem item, Parcelable parcel) {
		// The parcel is the ChatSession that onItemLongClick attached to the menu.
		ChatSession session = (ChatSession) parcel;

		switch (item.id) {
		case MENU_ID_MARK_AS_READ:
			mMarkChatSessionAsReadWorker.markChatSessionAsRead(getActivity(),
					getMainUserId(), getSignKey(), session.getSessionId());
			break;
		case MENU_ID_DELETE_MESSAGES:
			mDeleteMessagesWorker.deleteMessagesInChatSession(getMainUserId(),
					getSignKey(), session.getSessionId());
			break;
		}
	}

	@Override
	public void onStart(BaseWorker worker, Request request) {
		// The worker callbacks only log, and only for the mark-as-read worker; events from the
		// delete worker are ignored, and any change to the list comes from a later load.
		if (worker == mMarkChatSessionAsReadWorker) {
			Logg.d(TAG, "mark as read start");
		}
	}

	@Override
	public void onFinish(BaseWorker worker, Object result) {
		if (worker == mMarkChatSessionAsReadWorker) {
			Logg.d(TAG, "mark as read finish");
		}
	}

	@Override
	public void onError(BaseWorker worker, Exception error) {
		if (worker == mMarkChatSessionAsReadWorker) {
			Logg.d(TAG, "mark as read error");
		}
	}
}
