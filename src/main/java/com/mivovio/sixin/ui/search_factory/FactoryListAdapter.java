/*
 * Feeds a ListView from a list of `FactoryItem` rows using two view types. Empty-view placeholders
 * inflate a layout whose two buttons share the caller's click listener; ad and data rows share one
 * row layout filled by a `ViewHolder`. The list given to the constructor is kept by reference and
 * changed in place by `setNullViewVisible` and `setAdvertisement`, so the caller sees those
 * changes. `setAdvertisement` calls `notifyDataSetChanged` itself; `setNullViewVisible` does not,
 * so its caller must.
 */
package com.mivovio.sixin.ui.search_factory;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.volley.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FactoryListAdapter extends BaseAdapter {
    /**
     * View type ids must lie in 0..`getViewTypeCount()`-1, which is why they are 0 and 1.
     */
    private final static int VIEW_TYPE_EMPTY_VIEW = 1;
    private final static int VIEW_TYPE_DATA_OR_ADS = 0;

    /**
     * Created on first use and reused by every `getView` call. SimpleDateFormat holds mutable
     * state, so a shared instance must not be used from more than one thread.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Any of the three schedule times below this cut-off counts as unset and hides the schedule
     * views.
     */
    private final static long TIME_STAMP_MILLIS_2010 = 1262304000000L;
    /**
     * 60*60*24*1000 = 86,400,000 ms. This is the age after which a release time changes the label
     * shown.
     */
    private final static long DAY_IN_MILLIS = 60 * 60 * 24 * 1000;

    private SimpleDateFormat getSimpleDateFormat() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        }
        return simpleDateFormat;
    }

    private Context context;
    /**
     * The constructor swaps a null argument for an empty list, so this is never null afterwards.
     */
    @NonNull
    private List<FactoryItem> data;
    private View.OnClickListener myOnClick;

    public FactoryListAdapter(Context context, List<FactoryItem> data, View.OnClickListener myOnClick) {
        this.context = context;
        this.data = data == null ? new ArrayList<FactoryItem>() : data;
        this.myOnClick = myOnClick;
    }

    /**
     * Leaves exactly one placeholder, at the end. It first removes every item typed
     * `TYPE_EMPTY_VIEW`, scanning from the back so each removal only shifts indices already
     * checked, then appends the given item, or a new placeholder when null. For example [data,
     * empty, data] becomes [data, data, empty]. The given item's type is not checked.
     */
    public void setNullViewVisible(FactoryItem factoryItem) {
        if (factoryItem == null) {
            factoryItem = new FactoryItem();
            factoryItem.setType(FactoryItem.TYPE_EMPTY_VIEW);
        }

        for (int i = data.size() - 1; i >= 0; i--) {
            FactoryItem item = data.get(i);
            if (item.getType() == FactoryItem.TYPE_EMPTY_VIEW) {
                data.remove(item);
            }
        }

        data.add(factoryItem);
    }

    /**
     * Drops from the incoming list, which it edits in place, every ad whose `NewId` equals the
     * `NewId` of any item already in `data`, then appends the rest to the end. Example: `data`
     * NewIds {3,5} and ads {5,7} leave only ad 7 to be appended. Ads therefore land after any
     * existing placeholder.
     */
    public void setAdvertisement(List<FactoryItem> maybeContainsDuplicateAds) {
        if (maybeContainsDuplicateAds == null) {
            maybeContainsDuplicateAds = new ArrayList<>();
        }
        if (maybeContainsDuplicateAds.size() > 0 && data.size() > 0) {
            for (FactoryItem dataModel : data) {
                // Runs backwards so removing an element does not skip the one after it.
                for (int i = maybeContainsDuplicateAds.size() - 1; i >= 0; i--) {
                    FactoryItem ads = maybeContainsDuplicateAds.get(i);
                    if (ads.getNewId() == dataModel.getNewId()) {
                        maybeContainsDuplicateAds.remove(ads);
                    }
                }
            }
        }

        if (maybeContainsDuplicateAds.size() > 0) {
            if (data.size() > 0) {
                List<FactoryItem> origin = new ArrayList<>(data);
                data.clear();
                data.addAll(origin);
            }
            data.addAll(maybeContainsDuplicateAds);
        }
        // Called even when nothing was added.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FactoryItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values `getItemViewType` returns. ListView
        // keeps one recycle pool per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        FactoryItem item = data.get(position);
        if (item.getType() == FactoryItem.TYPE_EMPTY_VIEW) {
            return VIEW_TYPE_EMPTY_VIEW;
        }
        return VIEW_TYPE_DATA_OR_ADS;
    }

    /**
     * Because recycling is split by view type, a non-null `convertView` always comes from the
     * layout that matches this row's branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_DATA_OR_ADS) {
            FactoryItem item = data.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_factory_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
            if (item.getType() == FactoryItem.TYPE_ADS) {
                viewHolder.pic_head.setDefaultImageResId(R.drawable.error);
                viewHolder.pic_head.setImageUrl(item.getHead_pic(), imageLoader);

                viewHolder.factoryName.setText(item.getName());

                viewHolder.identification.setText(item.getTag());
                viewHolder.identification.setTextColor(Color.parseColor("#ffff981e"));

                // Each branch sets the visibility of `bond`, `hasTime` and `date_factory` itself.
                // A recycled holder may last have shown the other kind of row.
                viewHolder.bond.setVisibility(View.GONE);

                viewHolder.num_worker.setText(item.getDes());

                viewHolder.hasTime.setVisibility(View.VISIBLE);
                viewHolder.hasTime.setText(item.getContact());
                viewHolder.hasTime.setTextColor(Color.parseColor("#b2b2b2"));

                viewHolder.date_factory.setVisibility(View.GONE);

            } else if (item.getType() == FactoryItem.TYPE_DATA) {
                viewHolder.pic_head.setDefaultImageResId(R.drawable.error);
                viewHolder.pic_head.setImageUrl(item.getHead_pic(), imageLoader);

                viewHolder.factoryName.setText(item.getName());

                // The empty-name branch sets "" so text from a recycled row does not linger.
                viewHolder.identification.setTextColor(Color.parseColor("#259b24"));
                if(!TextUtils.isEmpty(item.getAuth_name())){
                    viewHolder.identification.setText(context.getString(R.string.content_identification, item.getAuth_name()));
                }else{
                    viewHolder.identification.setText("");
                }

                if (item.getBond() > 0) {
                    viewHolder.bond.setVisibility(View.VISIBLE);
                    viewHolder.bond.setText(context.getString(R.string.bond_text, item.getBond() + ""));
                } else {
                    viewHolder.bond.setVisibility(View.GONE);
                }

                // Builds the worker line. Example: no product class, `other_staffs` 0,
                // `woven_staffs` 30, `woven_lines` 4, `wool_staffs` 0 gives "工人数量30人  生产流水线4条,".
                // The count part is skipped when both staff counts are 0.
                String text = "";
                if (item.getOther_staffs() != 0 || item.getWoven_staffs() != 0) {
                    if (TextUtils.isEmpty(item.getAll_product_class())) {
                        text = text + "工人数量";
                    } else {
                        text = item.getAll_product_class() + "工人数量";
                    }
                    if (item.getOther_staffs() > 0) {
                        text = text + item.getOther_staffs() + "人 ";
                    } else {
                        text = text + item.getWoven_staffs() + "人 ";
                    }
                }

                if (item.getWoven_lines() > 0) {
                    text = text + " 生产流水线" + item.getWoven_lines() + "条,";
                }
                if (item.getWool_staffs() > 0) {
                    text = text + "毛衫工人" + item.getWool_staffs() + "人";
                }

                viewHolder.num_worker.setText(text);

                // The 1000L literal makes the multiplication long. Int seconds times int 1000
                // would overflow for any real timestamp.
                long schedule_from = item.getSchedule_from() * 1000L;
                long schedule_to = item.getSchedule_to() * 1000L;

                long release_time = item.getRelease_time() * 1000L;
                // All three times must be at or above the cut-off. Otherwise both time views are
                // hidden.
                boolean timeInHandlingRange = schedule_from >= TIME_STAMP_MILLIS_2010
                        && schedule_to >= TIME_STAMP_MILLIS_2010
                        && release_time >= TIME_STAMP_MILLIS_2010;

                if (timeInHandlingRange) {
                    viewHolder.hasTime.setVisibility(View.VISIBLE);
                    viewHolder.date_factory.setVisibility(View.VISIBLE);

                    // A release more than one day old selects the grey label; a newer one, or one
                    // in the future, selects the orange label. Example: 30 hours ago is
                    // 108,000,000 ms, which is greater than 86,400,000, so grey.
                    if (System.currentTimeMillis() - release_time > DAY_IN_MILLIS) {
                        viewHolder.hasTime.setTextColor(Color.parseColor("#b2b2b2"));
                        viewHolder.hasTime.setText("可能有档期:");
                    } else {
                        viewHolder.hasTime.setTextColor(Color.parseColor("#fe9210"));
                        viewHolder.hasTime.setText("正好有空档:");
                    }

                    // Formatted as yyyy.MM.dd in the formatter's default time zone.
                    String startTime = getSimpleDateFormat().format(new Date(schedule_from));
                    String endTime = getSimpleDateFormat().format(new Date(schedule_to));
                    String timeRangeStringUse = startTime + "-" + endTime;

                    viewHolder.date_factory.setText(timeRangeStringUse);
                } else {
                    viewHolder.hasTime.setVisibility(View.GONE);
                    viewHolder.date_factory.setVisibility(View.GONE);
                }
            }
        } else {
            // Listeners are attached only when the view is inflated; a recycled placeholder
            // already carries them. Both buttons use the same `myOnClick`, which receives the
            // clicked view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.empty_factory, parent, false);
                convertView.findViewById(R.id.find_more_factory).setOnClickListener(myOnClick);
                convertView.findViewById(R.id.send_quick_enquiry_factory).setOnClickListener(myOnClick);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row. It is stored in the row's tag so
     * recycled rows skip `findViewById`.
     */
    static class ViewHolder {
        NetworkImageView pic_head;
        TextView
                factoryName,
                identification,
                bond,
                num_worker,
                hasTime,
                date_factory;

        ViewHolder(View convertView) {
            pic_head = (NetworkImageView) convertView.findViewById(R.id.pic_factory_list);
            factoryName = (TextView) convertView.findViewById(R.id.name_factory_list);
            identification = (TextView) convertView.findViewById(R.id.identification_factory_list);
            bond = (TextView) convertView.findViewById(R.id.bond_factory_list);
            num_worker = (TextView) convertView.findViewById(R.id.num_worker_factory_list);
            hasTime = (TextView) convertView.findViewById(R.id.has_time_factory_list);
            date_factory = (TextView) convertView.findViewById(R.id.date_factory_list);
        }
    }
}
