/*
 * Feeds a list with two kinds of rows, built from a list of maps keyed by cell index. The first
 * listCount positions are grid rows with four cells under keys 0 to 3, each showing a title, an
 * icon and either a number badge or a dot. Later positions are single list rows built from key 0,
 * with a divider below them. Clicks on grid cells go to one shared listener, which can read the
 * cell's item from the view tag. upDateItemCount changes one cell's count and redraws the list.
 */
package com.mivovio.sixin.ui.mivovio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.view.DotView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MivovioItemAdapter extends BaseAdapter {
    public final static int TYPE_GRID = 1;
    public final static int TYPE_LIST = 2;

    private Context mContext;
    private List<Map<Integer, MivovioItem>> data = null;
    private android.view.View.OnClickListener mListener = null;
    /**
     * Number of leading positions drawn as four-cell grid rows; positions at or past it become
     * plain list rows.
     */
    private int listCount = 0;

    public MivovioItemAdapter(Context mContext, List<Map<Integer, MivovioItem>> list, android.view.View.OnClickListener listener, int count) {
        super();
        this.mContext = mContext;
        this.data = list;
        // A null list becomes an empty one, so getCount returns 0 and addItem still works.
        if (data == null) {
            data = new ArrayList<Map<Integer, MivovioItem>>();
        }
        this.mListener = listener;
        this.listCount = count;
    }

    public void addItem(Map<Integer, MivovioItem> item) {
        // A row appended here becomes a list row unless the total is still below listCount;
        // notifyDataSetChanged makes the view redraw.
        data.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);

    }

    @Override
    public long getItemId(int position) {

        // Uses the id of the item under key 0, so every row map must contain key 0.
        return data.get(position).get(0).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on each call and convertView is not consulted, so badges and dots
        // are attached to a fresh layout each time.
        View v = null;
        if (position < listCount) {

            v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_mivovio_page, null);
            RelativeLayout item1 = (RelativeLayout) v.findViewById(R.id.mivovio_item1);
            RelativeLayout item2 = (RelativeLayout) v.findViewById(R.id.mivovio_item2);
            RelativeLayout item3 = (RelativeLayout) v.findViewById(R.id.mivovio_item3);
            RelativeLayout item4 = (RelativeLayout) v.findViewById(R.id.mivovio_item4);

            TextView rowTitle = (TextView) v.findViewById(R.id.mivovio_row_title);

            TextView tvTitle1 = (TextView) v.findViewById(R.id.mivovio_title1);
            TextView tvTitle2 = (TextView) v.findViewById(R.id.mivovio_title2);
            TextView tvTitle3 = (TextView) v.findViewById(R.id.mivovio_title3);
            TextView tvTitle4 = (TextView) v.findViewById(R.id.mivovio_title4);
            ImageView iconImg1 = (ImageView) v.findViewById(R.id.mivovio_icon1);
            ImageView iconImg2 = (ImageView) v.findViewById(R.id.mivovio_icon2);
            ImageView iconImg3 = (ImageView) v.findViewById(R.id.mivovio_icon3);
            ImageView iconImg4 = (ImageView) v.findViewById(R.id.mivovio_icon4);

            RelativeLayout[] items = new RelativeLayout[4];
            items[0] = item1;
            items[1] = item2;
            items[2] = item3;
            items[3] = item4;
            TextView[] tvs = new TextView[4];
            tvs[0] = tvTitle1;
            tvs[1] = tvTitle2;
            tvs[2] = tvTitle3;
            tvs[3] = tvTitle4;
            ImageView[] imgs = {iconImg1, iconImg2, iconImg3, iconImg4};
            // Each grid row map must hold keys 0 to 3; a missing key yields null and the getter
            // calls below throw.
            for (int i = 0; i < 4; i++) {
                MivovioItem myitem = data.get(position).get(i);
                // The row title is set on every pass, so the item under key 3 decides the title
                // shown.
                rowTitle.setText(myitem.getRowTitle());
                tvs[i].setText(myitem.getTitle());
                imgs[i].setImageResource(myitem.getIconId());
                // The tag lets the shared click listener tell which cell was pressed.
                items[i].setTag(myitem);
                // Cells flagged as having a count get a number badge; the others get a dot that
                // stays hidden unless the count is nonzero. For example, count 0 keeps the dot
                // GONE, while count 5 shows the dot without the number.
                if (myitem.isHasCount()) {
                    BadgeView badeg = new BadgeView(mContext);
                    badeg.setBadgeCount(myitem.getCount());
                    badeg.setBadgeGravity(Gravity.RIGHT);
                    badeg.setBadgeMargin(0, 8, 8, 0);
                    badeg.setTargetView(items[i]);
                } else {
                    DotView dotView = new DotView(mContext);
                    dotView.setVisibility(View.GONE);
                    dotView.setDotMargin(0, 8, 8, 0);
                    dotView.setTargetView(items[i]);
                    if(myitem.getCount() != 0) {
                        dotView.setVisibility(View.VISIBLE);
                    }
                }
                if (mListener != null) {
                    items[i].setOnClickListener(mListener);
                }
            }
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_mivovio_list_test, null);
            ImageView pic = (ImageView) v.findViewById(R.id.pic_mivovio_list_item);
            TextView text = (TextView) v.findViewById(R.id.text_mivovio_list_item);
            View diver = (View) v.findViewById(R.id.diver_mivovio_list_item);
            // The last position hides its divider so that no divider trails the final row.
            if (position == (data.size() - 1)) {
                diver.setVisibility(View.GONE);
            } else {
                diver.setVisibility(View.VISIBLE);
            }
            pic.setImageResource(data.get(position).get(0).getIconId());
            text.setText(data.get(position).get(0).getTitle());
        }

        return v;
    }

    /*
      @row 红点行数  @col 红点列数 @count显示数值
      红点以左上角为坐标原点
     */
    public void upDateItemCount(int row, int col, int count) {
        // row and col are 1-based from the top-left, so row 2, col 3 updates data.get(1).get(2).
        // The count is set on the stored item itself, so the redraw shows it as a badge number or
        // a dot.
        MivovioItem item = data.get(row - 1).get(col - 1);
        item.setCount(count);
        notifyDataSetChanged();
    }
}
