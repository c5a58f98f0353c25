/*
 * Flattens a product class group into one list for a ListView, with each section's items first, in
 * order, followed by the group's loose items. Each row shows the item name and is marked activated
 * when the shared selectedItems list contains it. The first item of each section also shows that
 * section's name as a label. Clicks on a row's check area go to the caller's listener, which can
 * read the row position from the view holder stored as that view's tag; the adapter itself never
 * changes selectedItems.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassItem;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassSection;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProductClassAdapter extends BaseAdapter {
  public Context context;
  public ArrayList<ProductClassItem> selectedItems;
  public View.OnClickListener clickListener;

  /**
   * Flattened rows backing getCount, getItem and getView; every position passed to those methods
   * indexes into this list.
   */
  public ArrayList<ProductClassItem> items;
  // maps the id of each section's first item to the section's name
  public HashMap<String, String> sectionNames;

  public ProductClassAdapter(FragmentActivity context, ProductClassGroup classGroup,
                             ArrayList<ProductClassItem> selectedItems,
                             View.OnClickListener clickListener) {
    this.context = context;
    this.selectedItems = selectedItems;
    this.clickListener = clickListener;

    items = new ArrayList<ProductClassItem>();
    sectionNames = new HashMap<String, String>();

    // Every section needs at least one item, because get(0) looks up its first item's id; if two
    // sections start with the same id, the later name wins.
    if (classGroup.sections != null) {
      for (ProductClassSection section : classGroup.sections) {
        items.addAll(section.items);
        sectionNames.put(section.items.get(0).id, section.name);
      }
    }

    if (classGroup.items != null) {
      items.addAll(classGroup.items);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an item's id changes whenever the list before it changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_product_class_line, parent,
          false);

      ProductClassViewHolder viewHolder = new ProductClassViewHolder(convertView, clickListener);
      convertView.setTag(viewHolder);
    }

    // Recycled views keep their holder, so position is rewritten on every bind for the click
    // listener to read.
    ProductClassViewHolder viewHolder = (ProductClassViewHolder) convertView.getTag();
    viewHolder.position = position;

    ProductClassItem classItem = items.get(position);

    // Matching goes through ProductClassItem's equals, so an item counts as selected by whatever
    // equality that class defines.
    boolean checked = selectedItems.contains(classItem);

    viewHolder.nameText.setText(classItem.name);
    viewHolder.checkArea.setActivated(checked);
    // Rows that do not start a section set the label to GONE, so a recycled view never keeps a
    // stale label from an earlier row.
    if (sectionNames.containsKey(classItem.id)) {
      viewHolder.sectionLabel.setText(sectionNames.get(classItem.id));
      viewHolder.sectionLabel.setVisibility(View.VISIBLE);
    } else {
      viewHolder.sectionLabel.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Views are looked up once per inflated row; the check area carries this holder as its tag so
   * one shared click listener can recover the row position from the clicked view.
   */
  public static final class ProductClassViewHolder {
    public View checkArea;

    public TextView nameText;
    public TextView sectionLabel;
    public int position;

    public ProductClassViewHolder(View root, final View.OnClickListener clickListener) {
      checkArea = root.findViewById(R.id.container);
      nameText = (TextView) root.findViewById(R.id.titleText);
      sectionLabel = (TextView) root.findViewById(R.id.sectionLabel);

      checkArea.setOnClickListener(clickListener);
      checkArea.setTag(this);
    }
  }
}
