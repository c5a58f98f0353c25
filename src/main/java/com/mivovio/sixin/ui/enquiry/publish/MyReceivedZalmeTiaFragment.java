/*
 * Shows the entries the user has applied to, read from local ZalmeTiaTable rows whose applied
 * column is not 0, highest id first. The base list fragment drives loading: this class supplies
 * the adapter, the worker fragment that fetches pages from the server, the empty-state header,
 * toast texts and a paging token taken from the last loaded row. When loader 1 finishes, the
 * unread counts of all rows are summed into a badge for the hosting tab activity. Tapping a row
 * opens a detail screen keyed by a session id built from that row.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.db.ZalmeTiaTable;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.ui.QuickInquiryActivity;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;
import com.mivovio.sixin.ui.register.RegisterActivityThree;
import com.mivovio.sixin.utils.LogUtils;
import app.policy.Logger;
import com.mivovio.sixin.view.ChatTextView;

public class MyReceivedZalmeTiaFragment extends BaseLoaderListFragment
{
	private static final String TAG = LogUtils.makeLogTag(MyReceivedZalmeTiaFragment.class);

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		RegisterActivityThree.clearData();
		RegisterActivityThree.isCompanyInfoCompleted(getActivity());

		int padding = getResources().getDimensionPixelSize(R.dimen.margin_small);
		listView.setPadding(padding, 0, padding, 0);
		listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));
	}

	@Override
	public View createHeaderView(ScrollView parent)
	{
		// Header used as the empty state; its link opens the quick-inquiry screen.
		View emptyView = LayoutInflater.from(getActivity())
				.inflate(R.layout.empty_view_enquiries, parent, false);
		TextView emptyTextView = (TextView) emptyView.findViewById(R.id.text_view_no_items);
		emptyTextView.setText(getString(R.string.message_have_not_applied_any_quick_enquiries));
		ChatTextView extraTextView = (ChatTextView) emptyView.findViewById(R.id.text_view_visit_mivovio);
		extraTextView.setText(getString(R.string.message_visit_mivovio_to_apply_enquiries));
		TextView seeMoreTextView = (TextView) emptyView.findViewById(R.id.text_view_see_quick_enquiry);
		seeMoreTextView.setText(getString(R.string.message_see_quick_enquiries));
		seeMoreTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				QuickInquiryActivity.start(getActivity());
			}
		});
		return emptyView;
	}

	@Override
	public CursorAdapter createAdapter()
	{
		return new ZalmeTiaAdapter(getContext(), null, 0);
	}

	@Override
	public BaseCallbackFragment createWorkerFragment()
	{
		return new MyReceivedZalmeTiaWorkerFragment();
	}

	@Override
	public String emptyFetchMessage()
	{
		return getString(R.string.toast_no_more_my_enquiries);
	}

	@Override
	public String errorToastMessage()
	{
		return getString(R.string.toast_fetch_failed);
	}

	@Override
	public String tokenFrom(Cursor cursor)
	{
		// The token is the id of the last row, and because the loader sorts by id descending, that
		// is the smallest id loaded. The worker parses it back into lastId. For example rows 30,
		// 25, 18 give the token "18".
		if (cursor != null && cursor.moveToLast())
		{
			return Integer.toString(cursor.getInt(cursor.getColumnIndex("quick_enquiry_id")));
		}
		else
		{
			// An empty cursor also lands here; the fresh exception makes the log show the call
			// stack.
			Logger.w(TAG, "extract from null cursor", new RuntimeException());
			return null;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// The _id alias is the column CursorAdapter needs for row ids, and provider_count holds
		// the summed unread_message_count that onLoadFinished adds up for the badge.
		String[] QUICK_ENQUIRY_RECEIVED_PROJECTION = new String[]
				{
						"quick_enquiry_id as _id",
						"quick_enquiry.*",
						"sum(unread_message_count) as provider_count"
				};

		// Excludes rows with applied equal to 0, matching the rows the worker deletes and refills
		// on a refresh.
		String[] QUICK_ENQUIRY_RECEIVED_SELECTION_ARGS = new String[]{ "0" };
		String QUICK_ENQUIRY_RECEIVED_SELECTION = "applied != ?";
		String QUICK_ENQUIRY_RECEIVED_SORT_ORDER = "quick_enquiry_id DESC";

		return new CursorLoader(
				getContext(),
				ZalmeTiaTable.contentUri,
				QUICK_ENQUIRY_RECEIVED_PROJECTION,
				QUICK_ENQUIRY_RECEIVED_SELECTION,
				QUICK_ENQUIRY_RECEIVED_SELECTION_ARGS,
				QUICK_ENQUIRY_RECEIVED_SORT_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		super.onLoadFinished(loader, data);
		switch (loader.getId())
		{
			case 1:
				int totalBadgeCount = 0;
				// The position is saved and restored after the scan so the adapter, which reads
				// this same cursor, is not left past the last row.
				int initialPosition = data.getPosition();
				int providerCountIndex = data.getColumnIndex("provider_count");
				if (data.moveToFirst())
				{
					do
					{
						// For example rows with provider_count 2, 0 and 3 give a badge of 5.
						totalBadgeCount += data.getInt(providerCountIndex);
					} while (data.moveToNext());
					data.moveToPosition(initialPosition);
				}

				// The badge is pushed only when the host is a BaseTabActivity, and an empty cursor
				// pushes 0.
				if (getActivity() instanceof BaseTabActivity)
				{
					((BaseTabActivity) getActivity()).updateUnreadCount(totalBadgeCount, this);
				}
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
		int mainUserId = SixinApplication.instance.getUserId();

		Cursor cursor = adapter.getCursor();
		// List positions include header views, so the header count is subtracted to reach the
		// matching cursor row.
		cursor.moveToPosition(position - listView.getHeaderViewsCount());

		// id is the quick_enquiry_id aliased as _id; together with 21, the current user id and the
		// row's member_id it forms the session id passed to the detail screen.
		intent.putExtra("EXTRA_SESSION_ID", SessionIdContract.fromParts(21, (int) id, mainUserId,
				cursor.getInt(cursor.getColumnIndex("member_id"))).getSessionId());
		startActivity(intent);
	}
}
