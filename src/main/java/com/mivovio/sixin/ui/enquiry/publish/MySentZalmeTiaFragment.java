/*
 * Shows the entries the current user created, read from ZalmeTiaTable rows whose member_id equals
 * userId, newest create_date first. As with the received list, it leaves paging, fetching and the
 * empty state to the base loader list fragment and supplies the adapter, worker fragment, header
 * and toast texts. Its paging token is the creation time of the oldest loaded row, in seconds.
 * When loader 1 finishes it sums unread counts into the tab badge. Tapping a row opens the chat
 * list for that entry, passing the entry's id and name.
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
import app.db.ZalmeTiaTable;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;
import com.mivovio.sixin.utils.LogUtils;
import app.policy.Logger;
import app.sixin.util.DateFormats;
import com.mivovio.sixin.view.ChatTextView;

import java.util.concurrent.TimeUnit;

public class MySentZalmeTiaFragment extends BaseLoaderListFragment
{
	private static final String TAG = LogUtils.makeLogTag(MySentZalmeTiaFragment.class);

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		int padding = getResources().getDimensionPixelSize(R.dimen.margin_small);
		listView.setPadding(padding, 0, padding, 0);
		listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));

	}

	@Override
	public View createHeaderView(ScrollView parent)
	{
		// Empty-state header whose link opens ZalmeTiaActivity.
		View emptyView = LayoutInflater.from(getActivity())
				.inflate(R.layout.empty_view_enquiries, parent, false);
		TextView emptyTextView = (TextView) emptyView.findViewById(R.id.text_view_no_items);
		emptyTextView.setText(getString(R.string.message_have_not_sent_any_quick_enquiries));
		ChatTextView extraTextView = (ChatTextView) emptyView.findViewById(R.id.text_view_visit_mivovio);
		extraTextView.setText(getString(R.string.message_visit_mivovio_to_send_enquiries));
		TextView seeMoreTextView = (TextView) emptyView.findViewById(R.id.text_view_see_quick_enquiry);
		seeMoreTextView.setText(getString(R.string.message_send_quick_enquiries));
		seeMoreTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), ZalmeTiaActivity.class);
				startActivity(intent);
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
		return new MySentZalmeTiaWorkerFragment();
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
		// Rows are sorted by create_date descending, so the last row is the oldest loaded one and
		// its time becomes the token.
		if (cursor != null && cursor.moveToLast())
		{
			long createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
			// Only a value judged to be in milliseconds is converted, and TimeUnit truncates, so
			// 12345678 ms would give "12345". Any other value falls through to the final null.
			if (DateFormats.isTimeInMilliSeconds(createDate))
			{
				return Long.toString(TimeUnit.MILLISECONDS.toSeconds(createDate));
			}
		}
		else
		{
			// An empty cursor also lands here; the fresh exception records the call stack in the
			// log.
			Logger.w(TAG, "extract from null cursor", new RuntimeException());
			return null;
		}

		return null;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Only loader id 1 gets a loader; any other id returns null.
		switch (id)
		{
			case 1:
				String[] QUICK_ENQUIRY_SENT_PROJECTION = new String[]
						{
								"quick_enquiry_id as _id",
								"quick_enquiry.*",
								"sum(unread_message_count) as provider_count"
						};

				// userId is not declared in this class but inherited; the selection keeps only
				// rows whose member_id is that user.
				String[] QUICK_ENQUIRY_SENT_SELECTION_ARGS = new String[]{ Integer.toString(userId) };
				String QUICK_ENQUIRY_SENT_SELECTION = "member_id = ?";
				String QUICK_ENQUIRY_SENT_SORT_ORDER = "create_date DESC";

				return new CursorLoader(
						getContext(),
						ZalmeTiaTable.contentUri,
						QUICK_ENQUIRY_SENT_PROJECTION,
						QUICK_ENQUIRY_SENT_SELECTION,
						QUICK_ENQUIRY_SENT_SELECTION_ARGS,
						QUICK_ENQUIRY_SENT_SORT_ORDER);
		}

		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		super.onLoadFinished(loader, data);
		switch (loader.getId())
		{
			case 1:
				int totalBadgeCount = 0;
				// The position is saved and restored so the adapter's shared cursor is left where
				// it was, and a badge of 0 is sent when there are no rows.
				int initialPosition = data.getPosition();
				int providerCountIndex = data.getColumnIndex("provider_count");
				if (data.moveToFirst())
				{
					do
					{
						// For example provider_count values 1, 4 and 0 give a badge of 5.
						totalBadgeCount += data.getInt(providerCountIndex);
					} while (data.moveToNext());
					data.moveToPosition(initialPosition);
				}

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
		Intent intent = new Intent(getContext(), ZalmeTiaChatListActivity.class);
		Cursor cursor = adapter.getCursor();
		// Header views take the first list positions, so they are subtracted to reach the cursor
		// row.
		cursor.moveToPosition(position - listView.getHeaderViewsCount());
		int zalmeTiaId = cursor.getInt(cursor.getColumnIndex("quick_enquiry_id"));
		String zalmeTiaName = cursor.getString(cursor.getColumnIndex("name"));

		// id comes from the _id alias of quick_enquiry_id, so both logged values are read from the
		// same column.
		Logger.d(TAG, "id: " + id + ", zalmeTiaId: " + zalmeTiaId);

		// The entry id is taken from the adapter's row id, while the name comes from the row's
		// name column.
		intent.putExtra("EXTRA_QUICK_ENQUIRY_ID", (int) id);
		intent.putExtra("EXTRA_QUICK_ENQUIRY_PRODUCT_NAME", zalmeTiaName);
		startActivity(intent);
	}
}
