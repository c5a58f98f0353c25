/*
 * Shows a grid of photos identified by ids. It also lets the user pick some of them for removal
 * and report the picks as one comma-separated string. setRemoveVisibility switches between two
 * modes and redraws every cell. In remove mode, tapping a photo or its button toggles that
 * position's flag in checked and adds the id to data or takes it out. Otherwise, tapping a photo
 * opens ImageDetailsActivity with that photo's URL.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.view.SquareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyPictureAdapter extends BaseAdapter
{

	private Context context;
	private DisplayImageOptions mImageOptions;
	private String[] array;
	private String[] picUrls;
	/**
	 * One flag per id, same index as array; it keeps each cell's selection across view recycling
	 * and mode switches.
	 */
	private boolean[] checked;
	/**
	 * Selected ids in the order they were picked; getListData joins them.
	 */
	private List<String> data = new ArrayList<String>();
	private boolean isRemove;

	public MyCompanyPictureAdapter(Context context, String[] ids)
	{
		this.context = context;
		this.array = ids;
		this.checked = new boolean[array.length];
		this.picUrls = getUrlArray();
	}

	@Override
	public int getCount()
	{
		return array.length;
	}

	@Override
	public Object getItem(int position)
	{
		return array[position];
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		Holder holder = null;

		if (convertView == null)
		{
			convertView = layoutInflater.inflate(
					R.layout.image_item_view_company, null);

			holder = new Holder();
			holder.imageView = (SquareImageView) convertView
					.findViewById(R.id.imageView);
			holder.remove = (Button) convertView
					.findViewById(R.id.button_remove);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// Recycled views keep listeners from their earlier position, so both listeners are set
		// again on every bind to capture the current position and holder.
		holder.index = position;
		holder.imageView.setClickable(isRemove);
		holder.remove.setVisibility(isRemove ? View.VISIBLE : View.GONE);
		// Sets the button's icon from the stored flag so a recycled view does not show another
		// position's state.
		holder.remove
				.setBackgroundResource(checked[position] ? R.drawable.ic_up_to_date
						: R.drawable.ic_registration_success);

		final Holder holderRef = holder;

		holder.imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isRemove)
				{
					// Same toggle as the remove button, so tapping either the photo or the button
					// selects or deselects the photo.
					if (checked[position] == true)
					{
						data.remove(array[position]);
						holderRef.remove
								.setBackgroundResource(R.drawable.ic_registration_success);
						checked[position] = false;
					}
					else
					{
						data.add(array[position]);
						holderRef.remove
								.setBackgroundResource(R.drawable.ic_up_to_date);
						checked[position] = true;
					}
				}
				else
				{
					// Outside remove mode the photo opens full-size, using the URL precomputed in
					// picUrls.
					Intent intent = new Intent(context,
							ImageDetailsActivity.class);
					intent.putExtra("extra_image_url",
							picUrls[holderRef.index]);
					context.startActivity(intent);
				}
			}

		});

		holder.remove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (checked[position] == true)
				{
					data.remove(array[position]);
					holderRef.remove
							.setBackgroundResource(R.drawable.ic_registration_success);
					checked[position] = false;
				}
				else
				{
					data.add(array[position]);
					holderRef.remove
							.setBackgroundResource(R.drawable.ic_up_to_date);
					checked[position] = true;
				}
			}

		});

		loadAvatarFromUrl(SixinApi.buildPhotoUrl(array[position]),
				holder.imageView);

		return convertView;
	}

	private void loadAvatarFromUrl(String url, SquareImageView imageView)
	{
		// Load and display image using Universal Image Loader
		ImageLoader.getInstance().displayImage(url, imageView,
				getImageOptions());
	}

	class Holder
	{
		public SquareImageView imageView;
		public Button remove;
		public int index;
	}

	/**
	 * Built on first use and then reused for every cell. It shows the error drawable for an empty
	 * or failed URI, caches in memory and on disk, and follows EXIF orientation.
	 */
	private DisplayImageOptions getImageOptions()
	{
		if (mImageOptions == null)
		{
			mImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.error)
					.showImageOnFail(R.drawable.error).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}
		return mImageOptions;
	}

	/**
	 * notifyDataSetChanged makes getView rebind the visible cells, updating their clickability and
	 * button visibility; selections are kept.
	 */
	public void setRemoveVisibility(boolean show)
	{
		isRemove = show;
		notifyDataSetChanged();
	}

	/**
	 * Joins the selected ids with commas, with no trailing comma. For example ["a","b","c"] gives
	 * "a,b,c", and an empty selection gives "".
	 */
	public String getListData()
	{
		String str = "";
		for (int i = 0; i < data.size(); i++)
		{
			if (i == data.size() - 1)
			{
				str = str + data.get(i);

			}
			else
			{
				str = str + data.get(i) + ",";
			}
		}
		return str;
	}

	/**
	 * Called once from the constructor; the result lines up by index with array.
	 */
	private String[] getUrlArray()
	{
		String[] urlTemp = new String[array.length];
		for (int i = 0; i < array.length; i++)
		{
			urlTemp[i] = SixinApi.buildPhotoUrl(array[i]);
		}

		return urlTemp;
	}
}
