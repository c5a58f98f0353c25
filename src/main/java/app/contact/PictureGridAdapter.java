/*
 * Shows company pictures in a grid and lets the user pick some of them. selected holds one flag
 * per entry of imageUrls, and selectedItems holds the picked URLs in pick order; the click
 * listeners set in getView change both together. With selectionEnabled false, tapping a picture
 * opens it full-screen instead.
 */
package app.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.ui.user.MyCompanyPictureActivity;
import com.mivovio.sixin.view.SquareImageView;

import app.db2.ApiUrls;

import java.util.ArrayList;

public final class PictureGridAdapter extends BaseAdapter {

	/**
	 * Sized once in the constructor; replacing imageUrls without resizing this breaks the index
	 * lookups in getView.
	 */
	public boolean[] selected;
	/**
	 * Read on each getView, so a change shows only after the rows are rebound.
	 */
	public boolean selectionEnabled;
	public ArrayList selectedItems = new ArrayList();
	public String[] imageUrls;
	public String[] thumbnailUrls;
	public Context context;

	public PictureGridAdapter(MyCompanyPictureActivity context,
			String[] imageUrls) {
		this.context = (Context) context;
		this.imageUrls = imageUrls;
		selected = new boolean[imageUrls.length];
		// Thumbnail URLs are computed once here and reused when a picture is opened full-screen.
		thumbnailUrls = new String[imageUrls.length];
		for (int i = 0; i < this.imageUrls.length; i++) {
			thumbnailUrls[i] = ApiUrls.photoUrl(this.imageUrls[i]);
		}
	}

	/**
	 * Joins the picked URLs with commas and no trailing comma: picking a then b gives "a,b", and
	 * an empty selection gives an empty string.
	 */
	public final String joinSelectedItems() {
		String newString = "";
		for (int i = 0; i < selectedItems.size(); i++) {
			if (i == selectedItems.size() - 1) {
				newString = new StringBuilder().append(newString)
						.append((String) selectedItems.get(i)).append("").toString();
			} else
				newString = new StringBuilder().append(newString)
						.append((String) selectedItems.get(i)).append(",").toString();

		}
		return newString;
	}

	@Override
	public final int getCount() {
		return this.imageUrls.length;
	}

	@Override
	public final Object getItem(int i) {
		return imageUrls[i];
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final ViewHolder holderRef;
		// Recycled views keep their ViewHolder in the tag, so only new rows inflate the layout and
		// look up their views.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_company_picture, null);
			holderRef = new ViewHolder();
			holderRef.imageView = (SquareImageView) view
					.findViewById(R.id.companyPictureImage);
			holderRef.checkButton = (Button) view
					.findViewById(R.id.select_btn_company_picture);
			view.setTag(holderRef);
		} else {
			holderRef = (ViewHolder) view.getTag();
		}
		// Listeners are replaced on every bind and capture this row's position, so a recycled view
		// never toggles the row it showed before.
		holderRef.position = position;
		holderRef.imageView.setClickable(selectionEnabled);
		holderRef.checkButton.setVisibility(selectionEnabled ? View.VISIBLE
				: View.GONE);
		holderRef.checkButton
				.setBackgroundResource(selected[position] ? R.drawable.btn_check_on_selected
						: R.drawable.btn_check_0_normal);

		holderRef.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In selection mode a picture tap toggles just like the check button; the flag,
				// the list and the drawable must stay in step.
				if (selectionEnabled) {
					if (selected[position]) {

						selectedItems.remove(imageUrls[position]);

						holderRef.checkButton
								.setBackgroundResource(R.drawable.btn_check_0_normal);
						selected[position] = false;
					} else {

						selectedItems.add(imageUrls[position]);

						holderRef.checkButton
								.setBackgroundResource(R.drawable.btn_check_on_selected);
						selected[position] = true;
					}
				} else {
					Intent intent = new Intent(context,
							ImageDetailsActivity.class);
					intent.putExtra("extra_image_url",
							thumbnailUrls[holderRef.position]);
					context.startActivity(intent);
				}

			}

		});
		// Toggles without checking selectionEnabled; the button only gets clicks while visible,
		// which getView limits to selection mode.
		holderRef.checkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selected[position]) {

					selectedItems.remove(imageUrls[position]);

					holderRef.checkButton
							.setBackgroundResource(R.drawable.btn_check_0_normal);
					selected[position] = false;
				} else {

					selectedItems.add(imageUrls[position]);

					holderRef.checkButton
							.setBackgroundResource(R.drawable.btn_check_on_selected);
					selected[position] = true;
				}
			}

		});

		String imageUrl = imageUrls[position];
		imageUrl = ApiUrls.photoUrl(imageUrl);

		// The placeholder shows while loading and stays if the load fails.
		Glide.with(holderRef.imageView).load(imageUrl)
				.placeholder(R.drawable.image_placeholder)
				.error(R.drawable.image_placeholder).into(holderRef.imageView);
		return view;
	}

	public final class ViewHolder {
		public SquareImageView imageView;
		public Button checkButton;
		public int position;
	}

}
