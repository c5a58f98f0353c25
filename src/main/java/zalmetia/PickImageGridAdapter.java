/*
 * Lays out picked images three per row in a list whose last row is an action row, using two row
 * layouts. getCount, getItemViewType and getView share one rule: row r shows items 3r to 3r+2, and
 * the final row uses the action layout. Remove buttons call back into this adapter, which turns
 * row and column into an item index, while footer and action views call the listener passed in.
 * addItems appends a batch and refreshes.
 */
package zalmetia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.imagepicker.ImageItem;
import app.policy.Logger;

import com.bumptech.glide.Glide;
import com.mivovio.sixin.R;

import java.util.ArrayList;

public final class PickImageGridAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The latest list passed to addItems that was not skipped as equal.
     */
    public ArrayList<ImageItem> lastBatch;
    public Context context;
    /**
     * Wired to the footer and action views of every row, not to the remove buttons.
     */
    public final View.OnClickListener removeListener;
    public boolean replaceOnAdd = false;
    /**
     * Put in front of an item's path to form the image URL for items whose id is -99.
     */
    public String imagePrefix;
    public ArrayList<ImageItem> items; // never null


    /**
     * A null batch is treated as empty, and a batch equal element by element to the whole current
     * list is ignored.
     */
    public final  void addItems(ArrayList<ImageItem> items) {
        if (null == this.items) {
            this.items = new ArrayList<>();
        }
        if (null == items) {
            items = new ArrayList<>();
        }

        if (listsEqual(items, this.items)) {
            return;
        }

        if (replaceOnAdd) {
            this.items.clear();
            this.items.addAll(this.items);
        }
        this.items.addAll(items);
        // Keeps the caller's list object itself.
        this.lastBatch = items;
        notifyDataSetChanged();
    }

    public PickImageGridAdapter(Context context, View.OnClickListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
        items = new ArrayList<>();
    }

    /**
     * Compares in order with equals; lists of different sizes differ at once.
     */
    public static boolean listsEqual(ArrayList<ImageItem> lhs, ArrayList<ImageItem> rhs) {
        if (lhs.size() != rhs.size()) {
            return false;
        }
        for (int i = 0; i < lhs.size(); ++i) {
            if (null == lhs.get(i) && null != rhs.get(i) || !lhs.get(i).equals(rhs.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // Images per row; getView and onClick also use the literal 3.
        int columnWidth = 3;
        int actionViewCount = 1;
        // Integer division plus one action row: 7 items give 7/3+1 = 3 rows, 6 items also give 3,
        // and 2 items give 1. The last row starts at item 3*(size/3), so it holds at most two
        // items and its third slot never shows one.
        return (items.size() / columnWidth) + actionViewCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position; no ImageItem is handed out here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The last row gets the action layout (type 0) and every other row the image layout
            // (type 1). getViewTypeCount returns 2, so recycled views come back with the matching
            // layout.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_row_pick_image_grid_action,
                            parent,
                            false);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_row_pick_image_grid, parent, false);
                    break;
            }
            if (null != convertView) {
                // The holder receives the outside listener for footer and action views, and this
                // adapter for the remove buttons.
                convertView.setTag(
                        new RowViewHolder(context, convertView, removeListener, this)
                );
            }
        }

        if (null != convertView) {
            RowViewHolder holder = (RowViewHolder) convertView.getTag();
            holder.rowIndex = position; // this is row index instead of absolute image item index
            for (int i = 0; i < 3; ++i) {
                // Row 2, column 1 gives image index 7.
                int imageIndex = position * 3 + i;
                if (imageIndex < 0) {
                    continue;
                }
                View thumbView = (View) holder.thumbViews.get(i);
                ImageView v = (ImageView) holder.imageViews.get(i);
                // In the last row, slots past the end of the data in columns 0 and 1 are hidden.
                // With 7 items, row 2 shows item 6 in column 0 and hides column 1 (index 7).
                if (position == getCount() - 1 && //末尾
                        imageIndex >= items.size() &&
                        i != 2
                        ) {
                    Logger.d("AdapterTest", "it 's the carema view");
                    thumbView.setVisibility(View.GONE);
                } else if (position == getCount() - 1 && //末尾
                        imageIndex >= items.size() &&
                        i == 2//末尾
                        ) {
                    // The last row's third slot never holds an item, and its visibility is left as
                    // the layout sets it.
                    Logger.d("AdapterTest", " do nothing");
                }else {
                    // Set back to visible because a recycled row may have hidden this slot.
                    thumbView.setVisibility(View.VISIBLE);
                    ImageItem item = items.get(imageIndex);
                    Logger.i("PickImageListAdapterTwo","ItemURL.path:"+item.path);
                    // Items with id -99 are loaded from imagePrefix plus path, with the same
                    // drawable shown while loading and on failure; all other items go through
                    // Logger.showImage.
                    if(item.id != -99){
                        Logger.i("PickImageListAdapterTwo","1>>>ItemURL.path:"+item.path);
                        Logger.showImage(item, v);
                    } else{
                        Logger.i("PickImageListAdapterTwo","2>>>ItemURL.path:"+item.path);
                        String imageUrl = imagePrefix+item.path;
                        Glide.with(v).load(imageUrl).placeholder(R.drawable.quick_enquiry2).error(R.drawable.quick_enquiry2).into(v);
                    }
                }
            }
        }
        View actionEnquiry = convertView.findViewById(R.id.action_view_enquiry);
        // The enquiry action view appears only in the first row; with fewer than three items that
        // row is also the last one.
        if(position==0){
            actionEnquiry.setVisibility(View.VISIBLE);
        }else{
            actionEnquiry.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getCount() - 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onClick(View clicked) {
        // Only Button clicks come from remove buttons; other views are ignored here.
        if (clicked instanceof Button) {
            Button button = (Button) clicked;
            RowViewHolder holder = (RowViewHolder) button.getTag();
            // The column is the button's place in the row's removeButtons list. Row 1, column 2
            // removes item 5, and later items shift back one slot.
            int column = holder.removeButtons.indexOf(button);
            int index = holder.rowIndex * 3 + column;
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views, looked up once per row view; each list is indexed by column 0 to 2.
     */
    public static final class RowViewHolder {
        public int          rowIndex;
        public View       footerView;
        public ArrayList thumbViews;
        public ArrayList imageViews;
        public ArrayList actionViews;
        public ArrayList removeButtons;

        /**
         * footerListener goes to the footer and action views and removeListener to the remove
         * buttons. The holder is set as the tag on action views and remove buttons so a click can
         * find its row.
         */
        public RowViewHolder(Context context, View parent, View.OnClickListener footerListener,
                              View.OnClickListener removeListener) {
            int[] thumbs;
            int[] images;
            int[] actions;
            int[] removes;
            footerView = parent.findViewById(R.id.footer_view);
            if (null != footerView) {
                footerView.setOnClickListener(footerListener);
                TextView viewById = (TextView) footerView.findViewById(R.id.action_view_sub_title);
                viewById.setText(context.getString(R.string.view_here));
            }

            thumbViews = new ArrayList<>();
            thumbs = new int[]{R.id.image_one, R.id.image_two, R.id.image_three};
            for (int i = 0; i < 3; ++i) {
                View viewById = parent.findViewById(thumbs[i]);
                thumbViews.add(viewById);
            }

            imageViews = new ArrayList<>();
            images = new int[]{R.id.image_one_view, R.id.image_two_view, R.id.image_three_view};
            for (int i = 0; i < 3; ++i) {
                ImageView viewById = (ImageView) parent.findViewById(images[i]);
                imageViews.add(viewById);
            }

            actionViews = new ArrayList<>();
            actions = new int[]{R.id.action_one, R.id.action_two, R.id.action_three};
            for (int i = 0; i < 3; ++i) {
                View viewById = parent.findViewById(actions[i]);
                actionViews.add(viewById);
                if (null != viewById) {
                    viewById.setTag(this);
                    viewById.setOnClickListener(footerListener);
                }
            }

            removeButtons = new ArrayList();
            removes = new int[]{R.id.button_one_remove, R.id.button_two_remove, R.id.button_three_remove};
            for (int i = 0; i < 3; ++i) {
                Button viewById = (Button) parent.findViewById(removes[i]);
                if (null != viewById) {
                    removeButtons.add(viewById);
                    viewById.setOnClickListener(removeListener);
                    viewById.setTag(this);
                } else {
                    // The null keeps the later buttons at their column index for the indexOf in
                    // onClick.
                    removeButtons.add(null);
                }
            }
        }
    }

}
