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
import com.mivovio.sixin.database.EnquiryApplyTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.ui.base.TabsActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.ChatTextView;

public class MyAppliedEnquiryListFragmentTwo extends InfiniteScrollingFragment {
	private static final String TAG = MyAppliedEnquiryListFragmentTwo.class.getSimpleName();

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
				.setText(getString(R.string.message_have_not_applied_any_enquiries));
		((ChatTextView) view.findViewById(R.id.text_view_visit_mivovio))
				.setText(getString(R.string.message_visit_mivovio_to_apply_enquiries));
		TextView seeZalmeTiaTextView = (TextView) view.findViewById(R.id.text_view_see_quick_enquiry);
		seeZalmeTiaTextView.setText(getString(R.string.message_see_quick_enquiries));
		seeZalmeTiaTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PublishedEnquiriesActivity.start(getActivity());

			}
		});

		return view;
	}

	@Override
	protected CursorAdapter makeAdapter() {
		return new MyAppliedEnquiryListAdapter(getContext());
	}

	@Override
	protected BaseWorkerFragment makeWorkerFragment() {
		return new MyAppliedEnquiryWorkerFragment();
	}

	@Override
	protected String makeNoNewItemsToast() {
		return getString(R.string.toast_no_more_enquiries);
	}

	@Override
	protected String makeFetchFailedToast() {
		return getString(R.string.toast_fetch_enquiry_failed);
	}

	@Override
	protected String extractToken(Cursor cursor) {
		if (cursor != null && cursor.moveToLast()) {
			int position = cursor.getColumnIndex("id");
			return Integer.toString(cursor.getInt(position));
		} else {
			return null;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> loader = null;

		if (id == 1) {
			String[] selectionArgs = {
					Integer.toString(SixinApplication.getInstance().getmUserId()),
					"0",//未结束
					Integer.toString(getApplyType())};
			String[] projection = {
					"enquiry.*",
					"chat_session.*",
					"id",
			};
			loader = new CursorLoader(getContext(),
					EnquiryApplyTable.CONTENT_URI,
					projection,
					"enquiry_apply.member_id =? and  is_closed =? and applied_type =?",
					selectionArgs,
					"id DESC");
		}
		return loader;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
		LogUtils.logCursor(TAG, data);
		if (loader.getId() == 1) {

			int count = 0;
			if (data != null && data.moveToFirst()) {
				int indexUnreadCount = data.getColumnIndex("unread_message_count");
				do {
					int unreadStatusCount = data.getInt(indexUnreadCount);
					count += unreadStatusCount;
				} while (data.moveToNext());
			}
			Logg.i("unReadCountLog", count + "---" + TAG);
			if (getActivity() instanceof TabsActivity) {
				((TabsActivity) getActivity()).updateBadgeCount(0, count);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		MyAppliedEnquiryListAdapter.ViewHolder viewHolder = (MyAppliedEnquiryListAdapter.ViewHolder) view.getTag();
		Cursor cursor = mAdapter.getCursor();

		cursor.moveToPosition(position - mListView.getHeaderViewsCount());
		int columnIndexFinalPrice = cursor.getColumnIndex("session_id");
		String sessionId = cursor.getString(columnIndexFinalPrice);
		Logg.d(TAG, "click on enquiryId: " + viewHolder.enquiry.getEnquiryId());

		MyAppliedEnquiryDetailActivity.start(viewHolder.enquiry.getEnquiryId(), viewHolder.enquiry.getDescription(), sessionId, getContext(), 2);
	}

	public int getApplyType() {
		return 1;
	}
}
