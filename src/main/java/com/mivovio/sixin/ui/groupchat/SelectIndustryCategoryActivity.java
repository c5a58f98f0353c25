/*
 * Shows the industry categories from the local text file industry_json.txt in an expandable list
 * where at most one group is open at a time, and returns the chosen tags to the caller. onCreate
 * inflates the layout, finds the list, attaches an ExpandableListAdapter built from the parsed
 * data, then installs the group click handler. When the save menu action is picked, the adapter
 * hands over its map of selected tags through a callback. That map is flattened into one string,
 * placed in the "industry" extra, returned with result code INDUSTRY_CODE, and the activity
 * finishes.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;
import com.mivovio.sixin.ui.groupchat.adapter.ExpandableListAdapter;
import com.mivovio.sixin.ui.groupchat.flowlayou.ExpandalbeListDate;

import java.util.List;
import java.util.Map;

public class SelectIndustryCategoryActivity extends BaseActivity{
    /**
     * Passed to setResult as the result code, so the caller sees 2 rather than RESULT_OK (-1) and
     * must check for this value.
     */
    private final int INDUSTRY_CODE = 2;
    private ExpandableListView expandableListView;
    private List<ExpandalbeListDate> myDate;
    /**
     * Position of the one expanded group, or -1 when every group is collapsed; the group click
     * handler reads and updates it.
     */
    private int sign = -1;
    ExpandableListAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_industry_category);
        init();
        initModle();
        // init must run first, because initModle and setListener both use expandableListView,
        // which would still be null.
        setListener();

    }

    private void init(){
        expandableListView = (ExpandableListView)findViewById(R.id.select_industry_category_list);
    }

    private void setListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Three cases: nothing open, so expand the clicked group; the open group clicked
                // again, so collapse it; another group open, so collapse that one and expand the
                // clicked one. Example: sign 2 and group 5 clicked collapses 2, expands 5 and sets
                // sign to 5.
                if(sign == -1){
                    // 展开被选的group
                    expandableListView.expandGroup(groupPosition);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(groupPosition);
                    sign=groupPosition;
                }else if(sign == groupPosition){
                    expandableListView.collapseGroup(sign);
                    sign=-1;
                }
                else {
                    expandableListView.collapseGroup(sign);
                    // 展开被选的group
                    expandableListView.expandGroup(groupPosition);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(groupPosition);
                    sign=groupPosition;
                }
                // Returning true consumes the click, so the list's own toggle doesn't run as well
                // and undo the expand or collapse done above.
                return true;
            }
        });
    }


    private void initModle() {
        // The adapter is kept in a field because onOptionsItemSelected later asks it for the
        // selected tags.
        adapter =new ExpandableListAdapter(this,
                GetJsonData.getData(GetJsonData.readLocalJson(this, "industry_json.txt")));
        expandableListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_schedule, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save_recent_schedule) {

            // getdata calls back at once, on this thread, so the result is set and the activity
            // finished before this method returns true.
            adapter.getdata(new ExpandableListAdapter.GetDataInterface() {
                @Override
                public void getData(Map<String, String[]> mp, int length, int item_len) {   //获取子item个数


                    int count = 0;

                    // Entry count of the selection map; an entry gets no trailing "+" only when it
                    // is the cout1-th entry appended. Example: keys "0_0"=[A,B], "0_2"=[C],
                    // "3"=[D] give cout1 3 and the result "A + B+C+D".
                    int cout1 = mp.size();
                    String str = "";
                    for (int i = 0; i < length; i++) {
                        if(i == 0){
                            // Group 0 stores one entry per row under keys "0_<row>", so the loop
                            // bound is the highest row index seen plus one. Example: keys "0_0"
                            // and "0_2" give rows 3, and row 1 is skipped as null.
                            int rows = 0;
                            for (String key : mp.keySet()) {
                                if (key.startsWith("0_")) {
                                    rows = Math.max(rows, Integer.parseInt(key.substring(2)) + 1);
                                }
                            }
                            for (int j = 0; j < rows; j++) {
                                if (mp.get(i+"_"+j) != null) {
                                    count = count+1;
                                    if(count==cout1) {
                                        str += getStrings(mp.get(i+"_"+j));
                                    }else {
                                        str += getStrings(mp.get(i+"_"+j))+"+";
                                    }
                                }
                            }
                        }else {
                            // Every group other than 0 stores its selection under the bare group
                            // index, such as "3".
                            if (mp.get (i+"") != null) {
                                count = count+1;
                                if(count==cout1) {
                                    str += getStrings(mp.get(i + ""));
                                }else {
                                    str += getStrings(mp.get(i + "")) + "+";
                                }

                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("industry",str);
                    SelectIndustryCategoryActivity.this.setResult(INDUSTRY_CODE,intent);
                    finish();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Joins the tags with " + " between them, so {"A","B"} gives "A + B". An empty array gives an
     * empty string.
     */
    public String getStrings(String [] str){
        String strings ="";
        for(int i =0 ;i<str.length;i++){
            if(i == str.length-1){
                strings += str[i];
            }else {
                strings += str[i] +" + ";
            }
        }
        return strings;
    }
}
