package com.mivovio.sixin.ui.enquiry;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.ui.base.TabsActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.ChatTextView;

public class MyEnquiryListFragmentTwo extends InfiniteScrollingFragment {
	private static final String TAG = MyEnquiryListFragmentTwo.class.getSimpleName();
	/**
	 * 某个enquiry  下 unread信息的总和. 用于显示总未读信息数
	 */
	public static final String COLUMN_TOTAL_UNREAD_COUNT = "total_unread_count";

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int hPadding = getResources().getDimensionPixelSize(R.dimen.margin_small);
		mListView.setPadding(hPadding, 0, hPadding, 0);

		mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));
	}

	@Override
	protected View createEmptyView(ViewGroup listView) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_enquiries, listView, false);
		((TextView) view.findViewById(R.id.text_view_no_items))
				.setText(getString(R.string.message_have_not_sent_any_enquiries));
		((ChatTextView) view.findViewById(R.id.text_view_visit_mivovio))
				.setText(getString(R.string.message_visit_mivovio_to_send_enquiries));
		TextView seeZalmeTiaTextView = (TextView) view.findViewById(R.id.text_view_see_quick_enquiry);
		seeZalmeTiaTextView.setText(getString(R.string.message_send_quick_enquiries));
		seeZalmeTiaTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CreateEnquiryActivity.start(getActivity());
			}
		});

		return view;
	}

	@Override
	protected CursorAdapter makeAdapter() {
		return new MyEnquiryListAdapter(getContext());
	}

	@Override
	protected BaseWorkerFragment makeWorkerFragment() {
		return new MyEnquiryListWorkerFragment();
	}

	@Override
	protected String makeNoNewItemsToast() {
		return getString(R.string.toast_no_more_my_enquiries);
	}

	@Override
	protected String makeFetchFailedToast() {
		return getString(R.string.toast_fetch_my_enquiry_failed);
	}

	@Override
	protected String extractToken(Cursor cursor) {
		if (cursor != null && cursor.moveToLast()) {
			int position = cursor.getColumnIndex("release_time");

			//以releaseTime为token
			return Long.toString(cursor.getLong(position));
		} else {
			Logg.w(TAG, "extract from null cursor", new RuntimeException());
			return null;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> loader = null;
		if (id == 1) {
			String[] selectionArgs = {
					Integer.toString(SixinApplication.getInstance().getmUserId()),
					Integer.toString(getReleaseStatus())};
			String[] projection = {
					"enquiry.*",
					"ifnull(sum(unread_message_count), 0) as " +
							COLUMN_TOTAL_UNREAD_COUNT};
			loader = new CursorLoader(getContext(),
					EnquiryTable.CONTENT_URI,
					projection,
					"member_id =? and  is_closed =?",
					selectionArgs,
					"release_time DESC ");
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
		Logg.d(TAG, "onLoadFinished, loaderId: " + loader.getId());
		if (loader.getId() == 1) {

			int count = 0;
			if (data != null && data.moveToFirst()) {
				int indexUnreadCount = data.getColumnIndex(COLUMN_TOTAL_UNREAD_COUNT);
				do {
					int unreadStatusCount = data.getInt(indexUnreadCount);
					count += unreadStatusCount;
				} while (data.moveToNext());
			}
			if (getActivity() instanceof TabsActivity) {
				((TabsActivity) getActivity()).updateBadgeCount(this, count);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		MyEnquiryListAdapter.ViewHolder viewHolder = (MyEnquiryListAdapter.ViewHolder) view.getTag();
		EnquiryChatListTwoActivity.start(getActivity(), viewHolder.enquiry.getEnquiryId(), viewHolder.enquiry.getDescription());
	}

	public int getReleaseStatus() {
		return 0;
	}

}
