/*
 * Backs a list of picked images in which each row shows one thumbnail with a remove button.
 * setItems swaps in a new list and refreshes the rows, and a remove tap deletes the item at that
 * row's position. The one adapter instance is both the data source and the click listener given to
 * every row holder, and the holder links the button back to its position through the button's tag.
 */
package zalmetia;

import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.imagepicker.ImageItem;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.view.SquareImageView;

import java.util.ArrayList;

public final class EnquiryImageAdapter extends BaseAdapter implements View.OnClickListener {
    public LayoutInflater           inflater;
    public ArrayList<ImageItem> items; // never null

    /**
     * A null list becomes an empty list so that items stays non-null. A list equal element by
     * element to the current one keeps the current list object and skips the refresh.
     */
    public final void setItems(ArrayList<ImageItem> items) {
        if (null == items) {
            items = new ArrayList<>();
        }

        if (itemsEqual(items, this.items)) {
            return;
        }

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Compares in order with equals; lists of different sizes differ at once.
     */
    private static boolean itemsEqual(ArrayList<ImageItem> lhs, ArrayList<ImageItem> rhs) {
        if (lhs.size() != rhs.size()) {
            return false;
        }
        for (int i = 0; i < lhs.size(); i++) {
            if (null == lhs.get(i) && null != rhs.get(i) || !lhs.get(i).equals(rhs.get(i))) {
                return false;
            }
        }
        return true;
    }

    public EnquiryImageAdapter(ContextWrapper context, ArrayList<ImageItem> items) {
        inflater = LayoutInflater.from(context);
        if (null == items) {
            items = new ArrayList<>();
        }
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ImageItem imageItem = items.get(position);

        // Only a newly inflated row gets a holder; a recycled row keeps the holder stored in its
        // tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.view_row_picked_image_item, parent, false);
            convertView.setTag(new ImageViewHolder(convertView, this));
        }

        final ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
        // Updated on every bind because a recycled row may now show a different position, and
        // onClick reads this value.
        holder.position = position;
        Logger.showImage(imageItem, holder.imageView);
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        if (R.id.button_remove == v.getId()) {
            // The remove button's tag is the holder, set in the holder's constructor.
            final ImageViewHolder holder = (ImageViewHolder) v.getTag();
            final int position = holder.position;
            // Removing shifts later items down by one, and the refresh rebinds the visible rows so
            // their stored positions match again.
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public static final class ImageViewHolder {
        public       int         position;
        public       SquareImageView imageView;
        public       Button      removeButton;

        public ImageViewHolder(View v, View.OnClickListener removeListener) {
            imageView = (SquareImageView) v.findViewById(R.id.image_view);
            removeButton = (Button) v.findViewById(R.id.button_remove);
            removeButton.setOnClickListener(removeListener);
            removeButton.setTag(this);
        }
    }
}
