/*
 * Shows one image with pinch zoom, plus a checkbox that adds it to or removes it from the host
 * activity's selection. onAttach takes the host as the ImageSelection, onCreate rebuilds the
 * ImageItem from the arguments, and onViewCreated wires the checkbox and starts the Glide load.
 * Items with id -99 load from a URL made of a per-user preference prefix plus the item path; all
 * others load from their local path.
 */
package app.imagepicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import app.fragment.BaseFragment;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends BaseFragment {

	public static final String TAG = ImagePreviewFragment.class.getSimpleName();

	// Views
	public ImageView imageView;
	public PhotoViewAttacher photoAttacher;
	public CheckBox checkBox;
	public ProgressBar progressBar;

	public ImageSelection listener;

	public ImageItem imageItem;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		imageView = (ImageView) view.findViewById(R.id.imageview);
		photoAttacher = new PhotoViewAttacher(imageView);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);

		// The state is set before the change listener is attached, so showing it does not write
		// back to the selection.
		checkBox.setChecked(listener.isSelected(imageItem));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.setSelected(imageItem, isChecked);
			}
		});
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The change listener has already added the item by the time this runs. If that
				// made the list larger than the limit, unchecking here removes the item again.
				if (checkBox.isChecked() && listener.getSelectedImages().size() > listener.getMaxCount()) {
					checkBox.setChecked(false);
					Toast.makeText(getContext(), getContext().getString(R.string.pickimage_select_limit,
							listener.getMaxCount() + ""), Toast.LENGTH_SHORT).show();
				}
			}
		});

		RequestBuilder<Drawable> builder;
		RequestListener<Drawable> rc;
		if (imageItem.id == -99) {
			SharedPreferences sp = PreferenceManager.
					getDefaultSharedPreferences(SixinApplication.instance);
			String strImage = sp.
					getString("KEY_ENQUIRY_IMAGE_PATH" + SixinApplication.instance.getUserId(), "");
			String url = strImage + imageItem.path;
			builder = Glide.with(imageView)
					.load(url)
					.placeholder(R.drawable.defaultface).error(R.drawable.defaultface);
			// Returning false lets Glide still set the loaded, placeholder or error drawable; the
			// listener only hides the progress bar.
			rc = new RequestListener<Drawable>() {
				@Override
				public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					progressBar.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					progressBar.setVisibility(View.GONE);
					return false;
				}
			};
		} else {
			builder = Glide.with(imageView)
					.load(CommonUtils.toFileUrl(imageItem.path))
					.error(android.R.color.darker_gray);
			rc = new RequestListener<Drawable>() {
				@Override
				public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					progressBar.setVisibility(View.GONE);
					// PhotoViewAttacher must be told the drawable changed so its zoom bounds fit
					// the new image.
					photoAttacher.update();
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					progressBar.setVisibility(View.GONE);
					photoAttacher.update();
					showMessage(getString(R.string.vl_para_error));
					Logger.debug(TAG, "加载图片失败: " + imageItem);
					return false;
				}
			};
		}
		builder.listener(rc)
			   .into(imageView);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement ImageSelection, or this cast throws ClassCastException on
		// attach.
		listener = (ImageSelection) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_preview, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retrieve arguments passed to this fragment
		Bundle shadow = getArguments();
		// ImagePreviewAdapter passes a serialized item, while ImagePagerAdapter passes column
		// strings instead. "_id" must parse as an integer, or parseInt throws.
		imageItem = (ImageItem) shadow.getSerializable("arg_image");
		if (imageItem == null) {
			String _id = shadow.getString(BaseColumns._ID);
			String url = shadow.getString("_data");
			int id = Integer.parseInt(_id);
			imageItem = new ImageItem(id, url);
		}
		Logger.debug(TAG, "mImageItem:" + imageItem.path);
	}
}
