/*
 * Feeds an Android list from a list of Item2 entries and shows only each entry's name in its row.
 * getView inflates a row only when no recycled view is offered; otherwise it reuses the ViewHolder
 * kept in the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends BaseAdapter{

	public LayoutInflater inflater;
	/**
	 * Assigned by reference, not copied, so later changes to the caller's list show up in getCount
	 * and getView.
	 */
	public List<Item2> items;
	
	public static final class Item2 {
		public String name;
		public long id;
		public Class<?> type;

		public Item2(long id, String name, Class<?> type) {
			this.id = id;
			this.name = name;
			this.type = type;
		}
	}
	

	public ItemListAdapter(Context context, ArrayList<Item2> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);

	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		// Row IDs come from each Item2's own id, not from its position.
		return this.items.get(position).id;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		Item2 item = (Item2) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(2131493132,
					parent, false);
			ViewHolder newHolder = new ViewHolder();
			newHolder.label = ((TextView) convertView
					.findViewById(2131296689));
			holder = newHolder;
			// Keeping the holder in the tag lets a later reuse of this row skip the findViewById
			// call.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.label.setText(item.name);
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView label;
	}
}
