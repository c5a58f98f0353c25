/*
 * Binds MediaStore image rows to grid cells with a thumbnail and a selection checkbox, keeping
 * each checkbox in step with a shared ImageSelection. newView creates a ViewHolder whose change
 * listener writes every checkbox change to the selection. bindView points the holder at the row's
 * ImageItem and restores its checked state. onClick runs after the toggle has been applied, and
 * undoes a check that pushed the selection past the limit.
 */
package app.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.mivovio.sixin.R;
import com.mivovio.sixin.view.SquareImageView;

import app.policy.Logger;

import java.util.ArrayList;

public final class ImageAdapter extends CursorAdapter implements View.OnClickListener{
	public static final String TAG = ImageAdapter.class.getSimpleName();

	public Context context;
	public ImageSelection selection;

	public ImageAdapter(Context context, ImageSelection selection) {
		// Starts with no cursor, so the grid stays empty until a cursor is supplied.
		super(context, null, 0);
		this.context = context;
		this.selection = selection;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_pickimage, parent, false);
		view.setTag(new ViewHolder(view, selection, this));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ImageItem imageItem = ImageItem.fromCursor(cursor);
		final ViewHolder vh = (ViewHolder) view.getTag();
		// The item must be set before setChecked, because setChecked fires the change listener for
		// whatever item the holder holds. Re-applying the state read from isSelected changes
		// nothing.
		vh.item = imageItem;
		Logger.debug(TAG, "about to load item: " + vh.item
				+ " at pos " + cursor.getPosition() + " id " + vh.item + " selected " + selection.isSelected(imageItem));
		Logger.loadImage(imageItem, vh.thumbnail);
		vh.checkBox.setChecked(selection.isSelected(imageItem));
	}

    @Override
    public void onClick(View v) { // click on check box
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            ViewHolder vh = (ViewHolder) checkBox.getTag();
            Logger.debug(TAG, "click on item: " + vh.item);
            // CompoundButton toggles and runs the change listener before this click listener, so
            // the item is already in the list. With a limit of 9, a tenth pick makes the size 10,
            // which exceeds 9. The box is then unchecked, which removes the item, and a toast
            // shows the limit.
            if (checkBox.isChecked() && selection.getSelectedImages().size() > selection.getMaxCount()) {
                checkBox.setChecked(false);
                Toast.makeText(context, context.getString(R.string.pickimage_select_limit,
                        selection.getMaxCount() + ""), Toast.LENGTH_SHORT).show();

                final ArrayList<ImageItem> selectedImages = selection.getSelectedImages();
                for (ImageItem item1 : selectedImages) {
                    Logger.debug(TAG, "item: " + item1);
                }
            }
        }
    }

	public static final class ViewHolder {
		public ImageItem item;
		public SquareImageView thumbnail;
		public CheckBox checkBox;

		public ViewHolder(View view, final ImageSelection selection, View.OnClickListener listener) {
			thumbnail = (SquareImageView) view.findViewById(R.id.imageview);

			checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			checkBox.setOnClickListener(listener);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					selection.setSelected(item, isChecked);
				}
			});
			// The holder is also the checkbox's tag, so onClick can reach the row's item from the
			// clicked view.
			checkBox.setTag(this);
		}
	}
}
