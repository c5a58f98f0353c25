/*
 * Fills a CardItemBinding from a FactoryItem: the cover image, the name, badges chosen by exact
 * matches on the auth name and service name, the bond, the product classes, a footer of staff and
 * line counts, and a schedule range with a label for how recent it is. FactoryListAdapter stores
 * an instance as the row view's tag so recycled rows keep their binding, and calls the static bind
 * for type-2 items.
 */
package daldevo;

import com.mivovio.sixin.R;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.binding.CardItemBinding;

import com.android.volley.toolbox.ImageLoader;

import com.mivovio.sixin.ui.search_factory.model.FactoryItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FactoryItemBinder {
    
    public CardItemBinding holder;

    public FactoryItemBinder(CardItemBinding h){
        holder = h;
    }

    /**
     * Every view the adapter's type-1 branch changes is set again here, because a recycled row may
     * last have shown a type-1 item.
     */
    public static void bind(CardItemBinding holder, FactoryItem item, ImageLoader imgLoader){
        Context ctx = holder.rootView.getContext();
        holder.productImageView.setDefaultImageResId(2131230931);
        holder.productImageView.setImageUrl(item.getCoverPic(), imgLoader);
        holder.productNameText.setText(item.getName());
        // Type-1 rows put a tag text here, so it is cleared for factory cards.
        holder.sellCountText.setText("");
        // Each badge image is shown only on an exact string match and hidden otherwise, so an
        // unknown or null value leaves no stale badge from a recycled row.
        if("个人实名".equals(item.getAuthName())){
            holder.sellerImageView.setImageResource(2131230955);
            holder.sellerImageView.setVisibility(View.VISIBLE);
        }else if("企业实名".equals(item.getAuthName())){
            holder.sellerImageView.setImageResource(2131230954);
            holder.sellerImageView.setVisibility(View.VISIBLE);
        }else{
            holder.sellerImageView.setVisibility(View.GONE);
        }
        if("接单通金牌".equals(item.service_name)){
            holder.sellerStatusImageView.setImageResource(2131230983);
            holder.sellerStatusImageView.setVisibility(View.VISIBLE);
        }else if("接单通银牌".equals(item.service_name)){
            holder.sellerStatusImageView.setImageResource(2131230984);
            holder.sellerStatusImageView.setVisibility(View.VISIBLE);
        }else{
            holder.sellerStatusImageView.setVisibility(View.GONE);
        }
        // A bond of zero or less hides the price line; otherwise the bond goes into the bond_text
        // resource as a string argument.
        if(item.getBond() > 0){
            holder.productPriceText.setVisibility(View.VISIBLE);
            holder.productPriceText.setText(ctx.getString(R.string.bond_text, "" + item.getBond()));
        }else{
            holder.productPriceText.setVisibility(View.GONE);
        }
        // Made visible again because type-1 rows hide this view.
        holder.sellerNameText.setVisibility(View.VISIBLE);
        holder.sellerNameText.setText(item.getAllProductClass());

        StringBuilder footerBuilder = new StringBuilder();
        // Segments are joined by one space, added only when text already exists. Example:
        // otherStaffs 0, wovenStaffs 30, wovenLines 2, woolStaffs 0 gives the worker segment with
        // 30, a space, then the line segment with 2. The worker count uses otherStaffs when it is
        // positive and wovenStaffs otherwise.
        if(item.getOtherStaffs() != 0 || item.getWovenStaffs() != 0){
            footerBuilder.append("工人数量");
            footerBuilder.append(item.getOtherStaffs() > 0
                    ? item.getOtherStaffs() : item.getWovenStaffs());
            footerBuilder.append("人");
        }
        if(item.getWovenLines() > 0){
            if(footerBuilder.length() > 0) footerBuilder.append(" ");
            footerBuilder.append("生产流水线");
            footerBuilder.append(item.getWovenLines());
            footerBuilder.append("条");
        }
        if(item.getWoolStaffs() > 0){
            if(footerBuilder.length() > 0) footerBuilder.append(" ");
            footerBuilder.append("毛衫工人");
            footerBuilder.append(item.getWoolStaffs());
            footerBuilder.append("人");
        }
        holder.sellerDescriptionText.setText(footerBuilder);

        boolean isDayValid = true;
        // The item times are in seconds. Multiplying by the long literal 1000L turns them into
        // epoch milliseconds for Date and the comparisons below.
        long dateStart = item.getScheduleFrom() * 1000L;
        long dateEnd = item.getScheduleTo() * 1000L;
        long lastOrderTime = item.getReleaseTime() * 1000L;
        // If any of the three times falls before the 2010 cutoff, for example an unset 0, both
        // schedule views are hidden.
        if(dateStart < 1262304000_000L/*2010-01-01 00:00:00.000*/
                || dateEnd < 1262304000_000L/*2010-01-01 00:00:00.000*/
                || lastOrderTime < 1262304000_000L/*2010-01-01 00:00:00.000*/){
            isDayValid = false;
        }
        if(isDayValid){
            holder.tradeCountText.setVisibility(View.VISIBLE);
            holder.productUpdateDateText.setVisibility(View.VISIBLE);
            // 24 * 3600_000 is 86,400,000 ms, one day. A release time 30 hours old gets the grey
            // label, and one 2 hours old gets the orange label.
            if(System.currentTimeMillis() - lastOrderTime > 24 * 3600_000){
                holder.tradeCountText.setTextColor(Color.parseColor("#b2b2b2"));
                holder.tradeCountText.setText("可能有档期:");
            }else{
                holder.tradeCountText.setTextColor(Color.parseColor("#fe9210"));
                holder.tradeCountText.setText("正好有空档:");
            }
            // The range is two yyyy.MM.dd dates joined by "-", formatted in the default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            String rang = df.format(new Date(dateStart)) + "-" + df.format(new Date(dateEnd));
            holder.productUpdateDateText.setText(rang);
        }else{
            holder.tradeCountText.setVisibility(View.GONE);
            holder.productUpdateDateText.setVisibility(View.GONE);
        }
    }
}
