/*
 * Lets the user pick categories from a two-list screen built from the asset file
 * process_category.txt. initData parses that file into one titled group per key in key_json,
 * stored in content_title, dataList and jsonDatas, which share the same index order. The left list
 * shows the group titles, and the right list shows the items of the group at itemPosition. Tapping
 * a left row returns that group's first item, renamed to the group title, plus its raw JSON, then
 * finishes. Tapping a right row toggles its choose flag, clears choices in other groups and caps
 * selections at three.
 */
package com.mivovio.sixin.ui.search_factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseActivity;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//添加类别时用到界面
public class SelectProcessCategoryActivity extends BaseActivity {

    private ListView lv1;
    private ListView lv2;
    private String json_data = "";
    /**
     * Keys looked up as strings in the top-level JSON object; their order fixes the left-list row
     * order, and indexes below 5 get parent id 6 in resolveData.
     */
    private int[] key_json = {1, 17, 23, 26, 29,7,8,9};
    private String[] content_title;
    private Boolean[] clicked;
    private List<List<ItemCategory>> dataList;
    private lv1Adapter adapter1;
    private lv2Adapter adapter2;
    /**
     * Index into dataList of the group that lv2Adapter displays; every lv2 lookup goes through it.
     */
    private int itemPosition;
    private int lastPosition;
    /**
     * Scratch list that getChooseData rebuilds from the choose flags; read only right after a
     * rebuild.
     */
    private List<ItemCategory> finalData;
    //保存点击列表项的原始数据
    private List<String> jsonDatas = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_process_category);

        // Views and data must exist before the adapters are created, because both adapters read
        // content_title and dataList as soon as they are attached.
        initView();
        initData();

        adapter1 = new lv1Adapter();
        adapter2 = new lv2Adapter();

        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long child_id = dataList.get(position).get(0).getParentId();

                //获取到id和名称返回上一个界面
                Intent intent = new Intent();
                //如果很多属性的话可以传递对象
                List<ItemCategory> single_data = new ArrayList<>();
                // This is the same object stored in dataList, so setName also renames the group's
                // first item in place. An empty items array makes get(0) throw.
                ItemCategory item = dataList.get(position).get(0);
                item.setName(content_title[position]);
                single_data.add(item);
                intent.putExtra("data", (Serializable) single_data);
                // jsonDatas was filled in the same loop as dataList, so the same position gives
                // the matching group's raw items array.
                intent.putExtra("json",jsonDatas.get(position));
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getChooseData(true);
                // Tapping a chosen item simply clears it. Otherwise choices in every other group
                // are cleared first, so selections never span groups.
                if (dataList.get(itemPosition).get(position).isChoose()) {
                    dataList.get(itemPosition).get(position).setIsChoose(false);
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i != itemPosition) {
                            for (int j = 0; j < dataList.get(i).size(); j++) {
                                dataList.get(i).get(j).setIsChoose(false);
                            }
                        }
                    }
                    getChooseData(true);
                    // Counts only choices left in the current group. For example, with 2 already
                    // chosen the tap is accepted, and with 3 it is refused with a toast.
                    if (finalData.size() < 3) {
                        dataList.get(itemPosition).get(position).setIsChoose(true);
                    } else {
                        makeToast("最多只能选3个类别哦");
                    }
                }
                adapter2.notifyDataSetChanged();
            }
        });

    }

    private void initView() {
        lv1 = (ListView) findViewById(R.id.lv1_select_process_category);
        lv2 = (ListView) findViewById(R.id.lv2_select_process_category);

    }

    private void initData() {

        // One title and one clicked flag per key, and clicked starts with only index 0 set.
        content_title = new String[key_json.length];
        clicked = new Boolean[key_json.length];
        finalData = new ArrayList<ItemCategory>();
        itemPosition = 0;

        for (int i = 0; i < clicked.length; i++) {
            if (i == 0)
                clicked[i] = true;
            else
                clicked[i] = false;
        }

        //本地读取数据
        dataList = new ArrayList<List<ItemCategory>>();
        // If reading fails this is an empty string, and the parse exception from resolveData is
        // caught below. In that case dataList keeps only the groups added before the failure.
        json_data = getFromAssets("process_category.txt");
        try {
            resolveData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析本地字符串数据
     */
    private void resolveData() throws Exception {
        JSONObject jsonObject_origin = new JSONObject(json_data);
        for (int i = 0; i < key_json.length; i++) {

            // Each group object must have a string "name" and an "items" array whose entries carry
            // "id" (as an integer string) and "name"; otherwise this throws and parsing stops.
            JSONObject jsonObject1 = jsonObject_origin.getJSONObject(key_json[i]+"");
            content_title[i] = jsonObject1.getString("name");
            JSONArray array = jsonObject1.getJSONArray("items");

            //------------jsondatas点击列表时返回上一界面出使值--------
            String jsodata = array.toString();
            jsonDatas.add(jsodata);
            //----------------------------------------

            List<ItemCategory> list_items = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject item = array.getJSONObject(j);
                ItemCategory category = new ItemCategory();
                category.setId(Integer.parseInt(item.getString("id")));
                category.setName(item.getString("name"));
                // The first five groups get parent id 6, and the rest use their own key. For
                // example, i = 5 reads key 7, so its items get parent id 7.
                if(i<5) {
                    category.setParentId(6);
                }
                else{
                    category.setParentId(key_json[i]);
                }
                list_items.add(category);
            }
            dataList.add(list_items);
        }
    }

    /**
     * Marks only index as clicked and shifts the previous itemPosition into lastPosition before
     * switching lv2 to that group.
     */
    private void changedClicked(int index) {
        for (int i = 0; i < clicked.length; i++) {
            if (i == index) {
                clicked[i] = true;
                lastPosition = itemPosition;
                itemPosition = i;
            } else {
                clicked[i] = false;
            }
        }
    }

    //找出dataList中的已被选中的数据
    public void getChooseData(boolean isfinal) {
        // Clearing first means a call with false leaves finalData empty.
        finalData.clear();
        if (isfinal) {
            for (int i = 0; i < dataList.size(); i++) {
                for (int j = 0; j < dataList.get(i).size(); j++) {
                    if (dataList.get(i).get(j).isChoose()) {
                        finalData.add(dataList.get(i).get(j));
                    }
                }
            }
        }
    }



    class lv1Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per key, with the titles taken from content_title in the same order.
            int size = key_json.length;
            return size;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's defaults.
            convertView = LayoutInflater.from(SelectProcessCategoryActivity.this).inflate(R.layout.item_title_category, null);
            RelativeLayout parent_view = (RelativeLayout) convertView.findViewById(R.id.parent_item_category);
            TextView title_name = (TextView) convertView.findViewById(R.id.text_category);
            ImageView img_arrow = (ImageView) convertView.findViewById(R.id.right_pic_category);
            title_name.setText(content_title[position]);
            img_arrow.setImageResource(R.drawable.list_right);
            img_arrow.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    class lv2Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            int size = dataList.get(itemPosition).size();
            return size;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // When the group's first item is chosen, every other row is disabled and gets its
            // arrow flag set.
            if (dataList.get(itemPosition).get(0).isChoose() && position != 0) {
                dataList.get(itemPosition).get(position).setIsArrow(true);
                return false;
            } else if (position == 0 && !dataList.get(itemPosition).get(0).isChoose()) {
                getChooseData(true);
                List<ItemCategory> datas = dataList.get(itemPosition);
                for (int i = 1; i < datas.size(); i++) {
                    if (datas.get(i).isChoose()) {
                        return false;
                    }
                }
                return true;
            }

            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(SelectProcessCategoryActivity.this).inflate(R.layout.item_title_category, null);
            RelativeLayout parent_view = (RelativeLayout) convertView.findViewById(R.id.parent_item_category);
            TextView title_name = (TextView) convertView.findViewById(R.id.text_category);
            ImageView img_arrow = (ImageView) convertView.findViewById(R.id.right_pic_category);
            ItemCategory category = dataList.get(itemPosition).get(position);
            title_name.setText(category.getName());
            // Disabled rows are coloured by their choose flag: chosen rows get the accent colour
            // and unchosen ones a faded grey. Enabled rows use the normal grey.
            if (!isEnabled(position)) {
                if (category.isChoose()) {
                    title_name.setTextColor(Color.parseColor("#5d6bb8"));
                } else {
                    title_name.setTextColor(Color.parseColor("#e0e0e0"));
                }
            } else {
                title_name.setTextColor(Color.parseColor("#727272"));
            }
            // Parsed as ((isEnabled(0) && position != 0) && first item chosen) || this item
            // chosen. If the first item is chosen, isEnabled(0) returns true, so every other row
            // shows the arrow; otherwise only chosen rows do.
            if ((isEnabled(0) && position != 0) && dataList.get(itemPosition).get(0).isChoose() || category.isChoose()) {
                img_arrow.setVisibility(View.VISIBLE);
            } else if (img_arrow.getVisibility() == View.VISIBLE) {
                img_arrow.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public String getFromAssets(String fileName) {
        String result = "";
        try {
            InputStream inputStream = getResources().getAssets().open(fileName);
            // Sizes the buffer from available() and fills it with a single read, then decodes it
            // as UTF-8. Any exception leaves the result as the empty string.
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
