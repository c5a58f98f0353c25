/*
 * Backs a grid of picked images, inflating one cell per item with a square thumbnail and a remove
 * button. getView reuses cell views through a ViewHolder stored as the view's tag, records the
 * cell's current position on it, and hands thumbnail loading to the supplied fetcher. The same
 * holder is also the remove button's tag, so onClick can tell which position to delete. swapData
 * replaces the list only when its contents differ, while removal edits the held list in place, the
 * same instance getImageItems returns.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.pickimage.thumbfetcher.ThumbImageFetcher;
import com.mivovio.sixin.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private ArrayList<ImageItem> mImageItems;
	private ThumbImageFetcher mThumbImageFetcher;

	public ImageGridAdapter(Context context, ArrayList<ImageItem> imageItems, ThumbImageFetcher fetcher)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// A null list becomes an empty one so getCount and getView never dereference null.
		if (imageItems == null)
		{
			imageItems = new ArrayList<ImageItem>();
		}
		mImageItems = imageItems;
		mThumbImageFetcher = fetcher;
	}

	@Override
	public int getCount()
	{
		return mImageItems.size();
	}

	@Override
	public ImageItem getItem(int location)
	{
		return mImageItems.get(location);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageItem imageItem = mImageItems.get(position);
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.image_item_view, parent, false);
			ViewHolder viewHolder = new ViewHolder(convertView, this);
			convertView.setTag(viewHolder);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// Reset on every bind because a recycled holder still carries the position of the cell it
		// showed before.
		vh.position = position;
		mThumbImageFetcher.loadImage(imageItem, vh.mSquareImageView);
		return convertView;
	}

	public static class ViewHolder
	{
		public SquareImageView mSquareImageView;
		public Button mRemoveButton;
		public int position;

		public ViewHolder(View convertView, View.OnClickListener listener)
		{
			mSquareImageView = (SquareImageView) convertView.findViewById(R.id.imageView);
			mRemoveButton = (Button) convertView.findViewById(R.id.button_remove);
			mRemoveButton.setOnClickListener(listener);
			// Tagging the button with its holder lets the shared click handler read the latest
			// bound position.
			mRemoveButton.setTag(this);
		}
	}

	public void swapData(ArrayList<ImageItem> items)
	{
		if (items == null)
		{
			items = new ArrayList<ImageItem>();
		}

		// Identical content returns early and skips a redundant notifyDataSetChanged and the
		// rebinding it causes.
		if (testSameContent(items, mImageItems))
		{
			return;
		}

		mImageItems = items;
		notifyDataSetChanged();
	}

	/**
	 * Compares element by element with equals, treating two nulls as equal, and lists of different
	 * sizes differ at once. For example [a, null] matches [a, null] but not [a, b].
	 */
	private boolean testSameContent(List<ImageItem> list1, List<ImageItem> list2)
	{
		if (list1.size() != list2.size())
		{
			return false;
		}

		for (int i = 0; i < list1.size(); i++)
		{
			if (list1.get(i) == null)
			{
				if (list2.get(i) != null)
				{
					return false;
				}
			}
			else if (!list1.get(i).equals(list2.get(i)))
			{
				return false;
			}
		}

		return true;
	}

	public ArrayList<ImageItem> getImageItems()
	{
		return mImageItems;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button_remove)
		{
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			// Edits the list the adapter holds, so a caller that kept the list from getImageItems
			// sees the removal too.
			mImageItems.remove(viewHolder.position);
			notifyDataSetChanged();
		}
	}
}
