/*
 * Lets the user pick keywords from one category, shown as an expandable list with one group per
 * title, and returns the picks to the caller. onCreate reads the category from the "type" extra,
 * builds one list entry per title holding that title's keyword row, then wires the adapter and a
 * click listener that keeps at most one group open. Saving from the menu asks the adapter for the
 * selections and joins them into a single string. That string is sent back with result code 3,
 * stored in the cache under "keyword", and the activity then finishes.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.CacheTable;
import app.fragment.BaseActivity;
import com.mivovio.sixin.ui.groupchat.adapter.ExpandableListAdapter;
import com.mivovio.sixin.ui.groupchat.flowlayou.ExpandalbeListDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键词选择
 */
public class KeyWordSelectionActivity extends BaseActivity{
    private ExpandableListView expandableListView;
    ExpandableListAdapter adapter;
    private List<ExpandalbeListDate> myDate = new ArrayList<ExpandalbeListDate>();
    private String[] title;
    private String[][] content;
    /**
     * Holds -1 when no group is open; otherwise it is the index of the single expanded group.
     */
    private int sign = -1; // 记录上一次点击的是哪一个group
    private final int KEY_WORD_RESULT_CODE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_industry_category);
        String type = getIntent().getStringExtra("type");
        title = KeyWord.getInstance().getTitles(type);
        content = KeyWord.getInstance().getContents(type);
        // init must run before initModle, which sets the adapter on the view that init finds, and
        // setMyDate must fill myDate before the adapter is built from it.
        init();
        setMyDate();
        initModle();
        setListener();
    }

    private void setMyDate() {
        for (int i = 0; i < title.length; i++) {
            ExpandalbeListDate exDate = new ExpandalbeListDate();
            exDate.setTitle(title[i]);
            List<Map<String, String[]>> list = new ArrayList<Map<String, String[]>>();
            Map<String, String[]> map = new HashMap<>();
            // Each group gets a one-element list whose map stores that title's whole keyword row
            // under "mValues"; content must have a row for every title index.
            map.put("mValues", content[i]);
            list.add(map);
            exDate.setMapList(list);
            myDate.add(exDate);
        }
    }

    private void init() {
        expandableListView = (ExpandableListView) findViewById(R.id.select_industry_category_list);
    }

    private void setListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (sign == -1) {
                    // 展开被选的group
                    expandableListView.expandGroup(i);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(i);
                    sign = i;
                } else if (sign == i) {
                    expandableListView.collapseGroup(sign);
                    sign = -1;
                } else {
                    expandableListView.collapseGroup(sign);
                    // 展开被选的group
                    expandableListView.expandGroup(i);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(i);
                    sign = i;
                }

                // Returning true marks the click as handled, so the list does not also apply its
                // own expand/collapse toggle on top of the one done here.
                return true;
            }
        });
    }

    private void initModle() {
        adapter = new ExpandableListAdapter(this, myDate);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_schedule, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save_recent_schedule) {
            adapter.getdata(new ExpandableListAdapter.GetDataInterface() {
                @Override
                public void getData(Map<String, String[]> map, int groupCount, int childCount) {
                    int mapSize = map.size();
                    int num = 0;
                    String selectedContent = "";
                    // Group 0 stores its picks under keys "0_k", one per row k, while every other
                    // group uses its plain index as the key. num counts the picks written so far,
                    // and the pick where num equals the map size is written without a trailing
                    // "+". For example, with titles t0 and t2 and a map holding "0_1"→[x] and
                    // "2"→[a, b], the result is "t0x+t2a + b".
                    for (int i = 0; i < groupCount; i++) {
                        if (i == 0) {
                            int rows = 0;
                            for (String key : map.keySet()) {
                                if (key.startsWith("0_")) {
                                    // rows ends one past the largest k among the "0_" keys; for
                                    // example, keys "0_0" and "0_3" give 4, so k from 0 to 3
                                    // visits every possible group-0 key.
                                    rows = Math.max(rows, Integer.parseInt(key.substring(2)) + 1);
                                }
                            }
                            for (int k = 0; k < rows; k++) {
                                if (map.get(i + "_" + k) != null) {
                                    num++;
                                    if (num == mapSize) {
                                        selectedContent += title[i] + getStrings(map.get(i + "_" + k));
                                    } else {
                                        selectedContent += title[i] + getStrings(map.get(i + "_" + k)) + "+";
                                    }
                                }
                            }
                        } else {
                            if (map.get("" + i) != null) {
                                num++;
                                if (num == mapSize) {
                                    selectedContent += title[i] + getStrings(map.get(i + ""));
                                } else {
                                    selectedContent += title[i] + getStrings(map.get(i + "")) + "+";
                                }
                            }
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("content", selectedContent);
                    setResult(KEY_WORD_RESULT_CODE, intent);
                    CacheTable.getInstance().set(userId, "keyword", selectedContent);
                    finish();
                }
            });

            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Joins the values with " + " between them, so [a, b, c] becomes "a + b + c"; an empty array
     * yields an empty string.
     */
    public String getStrings(String[] mValues) {
        String selectedContent = "";
        for (int i = 0; i < mValues.length; i++) {
            if (i == (mValues.length - 1)) {
                selectedContent += mValues[i];
            } else {
                selectedContent += mValues[i] + " + ";
            }
        }
        return selectedContent;
    }
}
