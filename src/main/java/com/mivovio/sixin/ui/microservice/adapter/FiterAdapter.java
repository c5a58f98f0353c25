/*
 * Backs a filter menu list in which each row is a MenuModel: getView styles a row from its flags
 * (city indent and background, content text, divider, check mark, arrow or expand icon), and
 * isEnabled lets a model turn off clicks. The backing list is shared and changed in place:
 * getCitiesContent splices a city's children in after its row, and backToCity removes the same
 * count again. Callers must therefore pair the two for one city and pass the same map. setData and
 * updata both swap in a new list and refresh.
 */
package com.mivovio.sixin.ui.microservice.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表的适配器
 */
public class FiterAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference, so the expand and collapse methods also change the caller's list.
     */
    private List<MenuModel> data;

    public FiterAdapter(Context context, ArrayList<MenuModel> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<MenuModel> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return data.get(position).isEnable();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MenuModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        MenuModel mm = data.get(position);
        // Inflates and caches the child views once per row; later calls reuse them through the
        // tag.
        if(convertView == null){
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_microservice_menu,null);


            hodler.title = (TextView) convertView.findViewById(R.id.title_selection);
            hodler.content = (TextView) convertView.findViewById(R.id.content_selection);
            hodler.arrow = (ImageView) convertView.findViewById(R.id.arrow_selection);

            hodler.divider = (LinearLayout) convertView.findViewById(R.id.diver);

            hodler.parent_layout = (RelativeLayout) convertView.findViewById(R.id.up_microservice_item);


            convertView.setTag(hodler);

        }else{
            hodler = (ViewHodler) convertView.getTag();
        }
        // Both branches set the background and the indent because recycled rows keep whatever the
        // previous item set.
        if(mm.isCities()){//是城市在列表中设置背景
            hodler.parent_layout.setBackgroundColor(ContextCompat.getColor(context,R.color.filter_cities));
            //设置城市一级的缩进
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(hodler.title.getLayoutParams());
            // A city row's title is indented 30dp and other rows 22dp, converted to pixels for the
            // current screen.
            param.setMargins(dip2px(context,30),0,0,0);
            hodler.title.setLayoutParams(param);
        }else{
            hodler.parent_layout.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(hodler.title.getLayoutParams());
            param.setMargins(dip2px(context,22),0,0,0);
            hodler.title.setLayoutParams(param);
        }

        hodler.title.setText(mm.getTitle());

        String content = "";
        // Rows with content show their text, or "全部" when the content is null; rows without
        // content show an empty string. Only "全部" gets the filter_content_all color, so empty text
        // gets the other color.
        if(mm.isHasContent()){
            if(mm.getContent() == null){
                content = "全部";
            }else{
                content = mm.getContent();
            }
        }
        hodler.content.setText(content);
        if(!content.equals("全部")){
            hodler.content.setTextColor(ContextCompat.getColor(context,R.color.filter_content_not_all));
        }else{
            hodler.content.setTextColor(ContextCompat.getColor(context,R.color.filter_content_all));
        }


        if(mm.isHasDividingLine()){
            hodler.divider.setVisibility(View.VISIBLE);
        }else{
            hodler.divider.setVisibility(View.GONE);
        }

        if(mm.isHasArrow()){//如果是需要点击跳转页面的，默认全部选中
            hodler.arrow.setVisibility(View.VISIBLE);
            hodler.arrow.setImageResource(R.drawable.list_right);
            hodler.title.setTextColor(Color.BLACK);
        }else{//如果是选择单个选项的在这里点击弹出对号，返回最后选中的选项
            // Without an arrow, the check image marks the selected option; unchecked rows use
            // INVISIBLE so the row keeps its layout width.
            if(mm.isChecked()){
                hodler.arrow.setVisibility(View.VISIBLE);
                hodler.arrow.setImageResource(R.drawable.arrow);
                hodler.title.setTextColor(Color.parseColor("#3f51b5"));
            }else{
                hodler.arrow.setVisibility(View.INVISIBLE);
                hodler.title.setTextColor(Color.BLACK);
            }
        }

        // Runs last, so for rows with children it overrides the arrow image and title color chosen
        // above.
        if(mm.isHasChildrens()){//有下级选项的状态
            hodler.arrow.setVisibility(View.VISIBLE);
            if(mm.isSpread()){//如果已经展开了 就显示tab_up 没展开显示tab_down
                hodler.arrow.setImageResource(R.drawable.tab_up);
            }else{
                hodler.arrow.setImageResource(R.drawable.tab_down);
            }
            hodler.title.setTextColor(Color.BLACK);
        }

        return convertView;
    }
    //dp转化为像素
    private int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds: at density 2.0, 30dp gives 60.5 and so
        // 60px; at 1.5, 22dp gives 33.5 and so 33px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /* 缓存 */
    class ViewHodler{
        TextView title;
        TextView content;
        ImageView arrow;
        LinearLayout divider;
        RelativeLayout parent_layout;
    }

    /* 城市选项展开 */
    public void getCitiesContent(int position, String cityName, Map<String,List<MenuModel>> citiesMap){
        //向数组里添加对应城市的区或城区

        List<MenuModel> tempList = citiesMap.get(cityName);
        int tempLength = tempList.size();
        // Inserts from the last child to the first, each at position + 1, so the children end up
        // in map order right after the city: for children [X, Y], Y goes in first and then X goes
        // ahead of it, giving city, X, Y.
        for(int i = tempLength - 1; i >= 0; --i){
            data.add(position+1, tempList.get(i));
        }
        // The spread flag makes getView show tab_up and is what getItemIsSpread reports.
        data.get(position).setSpread(true);
        notifyDataSetChanged();
    }
    /* 城市选项折叠 */
    public void backToCity(int position, String cityName, Map<String,List<MenuModel>> citiesMap){
        List<MenuModel> tempList = citiesMap.get(cityName);
        int length = tempList.size();
        // Removes the row after the city once per child, relying on the children still sitting
        // directly after it, so the map entry must have the same size as when it was expanded.
        for(int i = 0; i < length; i++){
            data.remove(position + 1);
        }

        data.get(position).setSpread(false);
        notifyDataSetChanged();
    }

    /* 判断这一项 是不是有下级项 */
    public boolean getHasChildrens(int position){
        return data.get(position).isHasChildrens();
    }

    /* 判断这一项是否展开过 */
    public boolean getItemIsSpread(int position){
        return data.get(position).isSpread();
    }

    /* 获取选中的某项的title */
    public String getCheckedContent(int position){
        return data.get(position).getTitle();
    }

    /* 获取某项的content */
    public String getItemContent(int position){
        return data.get(position).getContent();
    }
    /*修改数据源并更新列表*/
    public void updata(List<MenuModel> news) {
        data =  news;
        this.notifyDataSetChanged();
    }
}
