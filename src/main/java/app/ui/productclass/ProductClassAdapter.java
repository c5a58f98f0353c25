/*
 * Renders one flat list that mixes section headers and selectable items for the product class
 * screen. getItemViewType picks the header or item layout depending on whether an entry is an
 * ISection. onCreateViewHolder builds the matching holder around a single TextView, and
 * onBindViewHolder writes the name and selected state. updateItems takes the list and
 * changed-position pairs that the view model publishes and chooses between a full refresh and
 * per-row updates.
 */
package app.ui.productclass;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import app.support.SellerSession;
import binding.TextItemBinding;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.productclass.model.IItem;
import com.mivovio.sixin.ui.productclass.model.ISection;
import workbench.ClickHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** @noinspection ALL*/
public final class ProductClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each item holder stores this reference when it is created, so it must be set before rows are
     * first created; later changes do not reach existing holders.
     */
    public ResultCallback<Object> clickHandler;
    public List<? extends Object> items;

    public ProductClassAdapter() {
        // Starts empty so counting and binding work before updateItems is first called.
        List<Object> items = Collections.emptyList();
        Intrinsics.checkNotNullExpressionValue(items, "emptyList()");
        this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
        // Layout ids double as view types, so onCreateViewHolder compares viewType directly with
        // them; every entry that is not an ISection gets the item layout.
        return this.items.get(position) instanceof ISection ? R.layout.item_section_list : R.layout.item_group_list;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == R.layout.item_section_list) {
            View view = inflater.inflate(R.layout.item_section_list, parent, false);
            if (view == null) {
                throw new NullPointerException("rootView");
            }
            TextView textView = (TextView) view;
            // The same TextView fills both views of the binding, and SectionViewHolder uses it as
            // its item view.
            SellerSession sessionBinding = new SellerSession(3, textView, textView);
            return new SectionViewHolder(sessionBinding);
        } else {
            View view = inflater.inflate(R.layout.item_group_list, parent, false);
            if (view == null) {
                throw new NullPointerException("rootView");
            }
            TextView textView = (TextView) view;
            TextItemBinding groupBinding = new TextItemBinding(textView, textView);
            return new ItemViewHolder(groupBinding, this.clickHandler);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            // The instanceof check in getItemViewType ensures a section holder gets an ISection;
            // any other entry must implement IItem, or the cast below throws.
            ISection section = (ISection) item;
            Intrinsics.checkNotNullParameter(section, "item");
            ((TextView) sectionViewHolder.binding.delegate).setText(section.getName());
            return;
        }
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            IItem iItem = (IItem) item;
            Intrinsics.checkNotNullParameter(iItem, "item");
            itemViewHolder.binding.text.setText(iItem.getName());
            itemViewHolder.binding.text.setSelected(iItem.isSelected());
            // A new ClickHandler is attached on every bind with the current holder and item, so a
            // recycled row does not keep the previous item's handler.
            itemViewHolder.binding.text.setOnClickListener(new ClickHandler(2, itemViewHolder, iItem));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateItems(List<? extends Object> items, List<Integer> changedIndices) {
        Intrinsics.checkNotNullParameter(items, "items");
        // areEqual compares with equals, so even a new list with equal elements takes the partial
        // path; a differing list replaces the data, redraws all rows, and changedIndices is
        // ignored.
        if (!Intrinsics.areEqual(this.items, items)) {
            this.items = items;
            notifyDataSetChanged();
            return;
        }
        // For the same list, only the given positions are redrawn, and null redraws nothing.
        // Example: the view model resends displayedItems with [1, 3] after a group switch, giving
        // notifyItemChanged(1) and notifyItemChanged(3).
        if (changedIndices != null) {
            Iterator<Integer> it = changedIndices.iterator();
            while (it.hasNext()) {
                notifyItemChanged(it.next().intValue());
            }
        }
    }
}
