/*
 * Shows friend applications from a cursor, one row per application, in one of three layouts: with
 * an apply button, with an accept button, or with a status text. getItemViewType picks the layout
 * from the application's status and whether the current user sent it. newView inflates that layout
 * and attaches an ApplicationViewHolder, and bindView fills name, company, message, avatar and
 * status from the cursor's named columns. The adapter starts without a cursor, so rows appear only
 * once one is swapped in, and both kinds of button share the listener given to the constructor.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.network.VolleyManager;
import app.sixin.util.CommonUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.FriendApplication;

public class FriendApplicationAdapter extends CursorAdapter {

	private static final String TAG = FriendApplicationAdapter.class.getSimpleName();

	private static final int VIEW_TYPE_APPLY = 0;
	private static final int VIEW_TYPE_ACCEPT = 1;
	private static final int VIEW_TYPE_STATUS = 2;

	private static final int VIEW_TYPE_COUNT = 3;

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private View.OnClickListener mListener;

	public FriendApplicationAdapter(Context context,
			View.OnClickListener listener) {
		// Starts with a null cursor. Flags 0 leave out FLAG_REGISTER_CONTENT_OBSERVER, so content
		// changes under the cursor do not requery it.
		super(context, null, 0);
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;

		mListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		FriendApplication application = FriendApplication
				.fromCursor((Cursor) getItem(position));

		int status = application.getStatus();
		int applyer = application.getApplyer();
		// Compares the current user's id with the applyer. For example, status 2 sent by this user
		// gives the status layout, which reads as pending, while status 2 sent by someone else
		// gives the accept layout.
		boolean selfIsApplyer = SixinApplication.instance.getUserId() == applyer ? true
				: false;

		int result;

		// Status 1 shows the "apply" button, status 2 from another user
		// shows the "accept" button, anything else shows the status text
		if (status == 1) {
			result = VIEW_TYPE_APPLY;
		} else if (status == 2
				&& !selfIsApplyer) {
			result = VIEW_TYPE_ACCEPT;
		} else {
			result = VIEW_TYPE_STATUS;
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct layouts so the list recycles a row only into a
		// position of the same type. The type values 0 to 2 stay below this count.
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// CursorAdapter moves the cursor to the row's position before calling newView, so this
		// position names the item whose type picks the layout.
		int position = cursor.getPosition();
		int viewType = getItemViewType(position);

		int layoutResId;

		switch (viewType) {
		case VIEW_TYPE_APPLY:
			layoutResId = R.layout.friend_application_item_view_apply;
			break;
		case VIEW_TYPE_ACCEPT:
			layoutResId = R.layout.friend_application_item_view_accept;
			break;
		case VIEW_TYPE_STATUS:
			layoutResId = R.layout.friend_application_item_view_status;
			break;
		default:
			throw new IllegalArgumentException("bad view type: " + viewType);
		}

		View view = mLayoutInflater.inflate(layoutResId, parent, false);
		// The holder keeps the view type, so bindView knows which of the button and status views
		// exist in this row.
		view.setTag(new ApplicationViewHolder(view, viewType, mListener));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ApplicationViewHolder holder = (ApplicationViewHolder) view.getTag();

		/* For friend name and company name */
		holder.userNameView.setText(cursor.getString(cursor
				.getColumnIndex("user_name")));
		holder.comNameView.setText(cursor.getString(cursor
				.getColumnIndex("user_company_name")));

		/* For apply reason */
		String message = cursor.getString(cursor
				.getColumnIndex("message"));
		// An empty or null message hides the reason view. Visibility is set both ways because rows
		// are reused.
		if (TextUtils.isEmpty(message)) {
			holder.reasonView.setVisibility(View.GONE);
		} else {
			holder.reasonView.setVisibility(View.VISIBLE);
			holder.reasonView.setText(message);
		}

		/* For avatar image */
		int gender = cursor.getInt(cursor
				.getColumnIndex("gender"));
		// The gender-based image serves as both the default and the error image, so an avatar that
		// is absent or fails to load shows the same placeholder.
		int defaultImageResId = CommonUtils.getIconResId(gender);
		holder.avatarView.setDefaultImageResId(defaultImageResId);
		holder.avatarView.setErrorImageResId(defaultImageResId);
		holder.avatarView.setImageUrl(cursor
				.getString(cursor
						.getColumnIndex("avatar_url")),
				VolleyManager.getInstance().imageLoader);

		/* For position */
		holder.position = cursor.getPosition();

		// Only status rows have a statusView. A status row holds any status except 1 and except 2
		// sent by another user. Statuses 3, 2 and 4 show rejected, pending and accepted, and any
		// other value, such as 0 or 5, throws a RuntimeException.
		if (holder.viewType == VIEW_TYPE_STATUS) {
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));

			if (status == 3) {
				holder.statusView.setText(context
						.getString(R.string.friend_application_status_rejected));
			} else if (status == 2) {
				holder.statusView.setText(context
						.getString(R.string.friend_application_status_pending));
			} else if (status == 4) {
				holder.statusView.setText(context
						.getString(R.string.friend_application_status_accepted));
			} else {
				throw new RuntimeException("cant happen status: " + status);
			}

		}
	}

	/**
	 * Also used by UserSearchAdapter for its rows. Each button's tag is its holder, so the shared
	 * listener can read position and viewType from the clicked view.
	 */
	public static class ApplicationViewHolder {
		NetworkImageView avatarView;
		TextView userNameView;
		TextView reasonView;
		TextView comNameView;

		Button applyButton; // For applying
		Button acceptButton; // For accept
		
		TextView statusView; // For rejected/pending/accepted

		int position; // Current position, for getting application at this
						// position

		int viewType; // View type

		public ApplicationViewHolder(View root, int viewType,
				View.OnClickListener listener) {
			// Only the views of this row's layout are looked up: the apply button for type 0, the
			// accept button for type 1, and the status text otherwise. The other two fields stay
			// null, and each button found gets the shared listener.
			this.viewType = viewType;

			avatarView = (NetworkImageView) root
					.findViewById(R.id.avatar_image_view);
			userNameView = (TextView) root
					.findViewById(R.id.friend_name_text_view);
			reasonView = (TextView) root
					.findViewById(R.id.apply_message_text_view);
			comNameView = (TextView) root
					.findViewById(R.id.company_name_text_view);

			if (viewType == VIEW_TYPE_APPLY) {
				applyButton = (Button) root.findViewById(R.id.btn_send_friendship_request);
				applyButton.setOnClickListener(listener);
				applyButton.setTag(this);
			} else if (viewType == VIEW_TYPE_ACCEPT) {
				acceptButton = (Button) root.findViewById(R.id.btn_approve_friend_request);
				acceptButton.setOnClickListener(listener);
				acceptButton.setTag(this);
			} else {
				statusView = (TextView) root
						.findViewById(R.id.text_view_status);
			}
		}
	}

}
