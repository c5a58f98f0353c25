package com.mivovio.sixin.ui.mivovio_tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovio.sixin.R;

import java.util.List;

public class MivovioToolAdapter extends BaseAdapter
{
	private List<MivovioToolItem> data;

	private LayoutInflater mInflater;

	/**
	 * One row of the tool list: itemId is what getItemId reports, and itemName is the row's title.
	 */
	public static class MivovioToolItem
	{
		public MivovioToolItem(long itemId, String itemName, Class<?> clazz)
		{
			this.itemId = itemId;
			this.itemName = itemName;
			this.clazz = clazz;
		}
		public long itemId;
		public String itemName;
		public Class<?> clazz;
	}

	/**
	 * The list is held by reference, not copied, so getCount and getView always read its current
	 * contents.
	 */
	public MivovioToolAdapter(Context context,List<MivovioToolItem> data)
	{
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return data.get(position).itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MivovioToolItem toolItem = (MivovioToolItem) getItem(position);

		// A ViewHolder keeps references to children views to avoid
		// unneccessary
		// calls to findViewById() on each row.
		MivovioToolAdapter.ViewHolder holder = null;

		// 判断是否获取了当前适配器的ViewHolder
		if (convertView == null)
		{
			/* There is no view at this position, we create a new one. */
			convertView = mInflater.inflate(R.layout.layout_mivovio_tool_item, parent, false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.mivovio_tool_title);

			/* The ViewHolder object is stored to the tag. */

			convertView.setTag(holder);
		}

		/* Else we use the old view, but we have to update the data contained in it. */

		if (holder == null)
		{
			// Recycled rows get here; their holder was stored as the tag when the row was first
			// inflated.
			holder = (MivovioToolAdapter.ViewHolder) convertView.getTag();
		}

		// The text is set on every call because a recycled row still shows the previous item's
		// title.
		holder.title.setText(toolItem.itemName);

		return convertView;
	}

	public class ViewHolder
	{
		TextView title;
	}
}
