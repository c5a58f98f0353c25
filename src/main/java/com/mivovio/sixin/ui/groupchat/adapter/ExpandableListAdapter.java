/*
 * Feeds an ExpandableListView in which each group has exactly one child: a MyListView whose rows
 * each show an optional title and a TagFlowLayout of selectable tags. The group data comes from
 * the ExpandalbeListDate list; groups are rebuilt on every call, while each group's child view is
 * built once and cached by group position. Tag selections from every row are written into the
 * shared map mp. getdata passes that map, the group count and item_len to a caller-supplied
 * callback, which is how the activity reads the current selection.
 */
package com.mivovio.sixin.ui.groupchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.MyListView;
import com.mivovio.sixin.ui.groupchat.flowlayou.ExpandalbeListDate;
import com.mivovio.sixin.ui.groupchat.flowlayou.FlowLayout;
import com.mivovio.sixin.ui.groupchat.flowlayou.TagAdapter;
import com.mivovio.sixin.ui.groupchat.flowlayou.TagFlowLayout;
import app.policy.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {
    private List<ExpandalbeListDate> myDate;
    private Context context;

    /**
     * Holds the one child view built for each group position, so collapsing and re-expanding
     * returns the same list and tag layouts instead of building new ones with new adapters.
     */
    private Map<Integer, View> cachedViews;  //按group位置缓存子view

    /**
     * Selected tag values keyed "0_<row>" for group 0 and "<group>" for any other group. Each key
     * holds the values selected in that row at its most recent selection change.
     */
    Map<String,String[]> mp = new HashMap<String, String[]>();
    ArrayList<String> selectedStrs = new ArrayList<String>();
    public ExpandableListAdapter(Context context, List<ExpandalbeListDate> myDate){
        this.context =context;
        this.myDate =myDate;
        cachedViews = new HashMap<>();  //初始化
    }

    @Override
    public int getGroupCount() {
        return myDate.size();
    }

    @Override
    public int getChildrenCount(int i) {

        // The whole tag list of a group is a single child, so each group reports exactly one.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return myDate.get(i).getTitlet();
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // A new group row is inflated on every call; b is the expanded flag and picks the up arrow
        // when open and the down arrow when closed.
        LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(context,R.layout.group_chat_item_gridview_group_layout,null);
        TextView textViewg = (TextView)linearLayout.findViewById(R.id.group_title);
        ImageView img = ((ImageView)linearLayout.findViewById(R.id.group_item_image));
        if(b){
            img.setImageResource(R.drawable.group_up);
        }else {
            img.setImageResource(R.drawable.group_down);
        }
        textViewg.setText(myDate.get(i).getTitlet());

        return linearLayout;
    }
    //回调接口
    public static interface GetDataInterface {
        /**
         * Receives the selection map, the number of groups and item_len.
         */
        public void getData(Map<String,String[]> mp, int length, int item_len);
    }
    private GetDataInterface getdate;

    @Override
    public View getChildView(int group_i, int i1, boolean b, View view, ViewGroup viewGroup) {
//优化listview
        View convertView = cachedViews.get(group_i);
        // A cached child is returned as is, so each group's list and its tag adapters are created
        // only once.
        if (convertView!=null){
            return convertView;
        }

        convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_item, null);
        MyListView listView = (MyListView) convertView.findViewById(R.id.expandable_list);
        Logger.i("date",""+ myDate.get(group_i).getMapList());
        listView.setAdapter(new myAdapter(myDate.get(group_i).getMapList(),group_i));
        cachedViews.put(group_i, convertView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Overwritten by every myAdapter constructor, so it holds the row count of whichever group's
     * child was built last.
     */
    private int item_len =0;

    public  class myAdapter extends BaseAdapter {
        private List<Map<String, String[]>> mapList;
        private int position_parent=0;//group的位置
        public myAdapter(List<Map<String, String[]>> mylist, int position_parent){
            this.mapList =mylist;
            this.position_parent = position_parent;
            item_len= mylist.size();
        }

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View view1 = inflater.inflate(R.layout.tag_list_layout_item,null);
            TextView title =((TextView)view1.findViewById(R.id.flow_tv));
            String str = "";
            // The title is read only when the group has more than one row; with a single row, or
            // an empty first "title" value, the title view is hidden.
            if(mapList.size()>1) {
               str = mapList.get(position).get("title")[0];
            }
            if(TextUtils.isEmpty(str)){
                title.setVisibility(View.GONE);
            }else {
                title.setText(mapList.get(position).get("title")[0]);
            }
            final TagFlowLayout mFlowLayout =  (TagFlowLayout)view1.findViewById(R.id.id_flowlayout);
            mFlowLayout.setAdapter(new TagAdapter<String>(mapList.get(position).get("mValues"))
            {
                @Override
                public View getView(FlowLayout parent, int position, String s)
                {
                    TextView tv = (TextView) inflater.inflate(R.layout.tv_flow,
                            mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                // Selected values are copied in the set's iteration order. An empty selection
                // stores an empty array rather than removing the key.
                String [] arr = new String[selectPosSet.size()];
                int a = 0;
                // In group 0 each row keeps its own entry; in other groups every row writes the
                // same key, so the latest change in any row replaces the group's entry.
                if (position_parent==0) {
                    for (Integer pos : selectPosSet) {
                            arr[a] =mapList.get(position).get("mValues")[pos];
                            a++;
                        }
                    mp.put(position_parent + "_" + position, arr);
                }else {
                    for (Integer pos : selectPosSet) {
                            arr[a] =mapList.get(position).get("mValues")[pos];
                            a++;
                    }
                    mp.put(position_parent+"", arr);
                }
            }
        });
            return view1;
        }

    }

    /**
     * Replacing the map changes what getChildView looks up and stores from then on.
     */
    public void setCachedViews(Map<Integer, View> cachedViews) {
        this.cachedViews = cachedViews;
    }

    public Map<Integer, View> getCachedViews() {
        return cachedViews;
    }

    /**
     * Stores the callback and, when it is non-null, calls it immediately with the current state of
     * mp.
     */
    public void getdata(GetDataInterface getdate){
        this.getdate = getdate;
        if(this.getdate!=null){
            getdate.getData(mp,myDate.size(),item_len);      //返回回调内容
        }
    }
}
