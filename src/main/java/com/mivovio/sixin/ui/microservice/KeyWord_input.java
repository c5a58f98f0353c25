/*
 * Collects keywords the user types into a tag layout and hands them back to the caller joined with
 * "+". The button appends the edit box text to list and rebuilds the tags, selecting tags removes
 * their positions from list and rebuilds them, and the save menu item joins list into keyword. The
 * joined string goes back through the result intent and into CacheTable, then the activity
 * finishes. list is the only state shared by the two listeners and the menu handler.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.CacheTable;
import app.fragment.BaseActivity;
import com.mivovio.sixin.ui.groupchat.flowlayou.FlowLayout;
import com.mivovio.sixin.ui.groupchat.flowlayou.TagAdapter;
import com.mivovio.sixin.ui.groupchat.flowlayou.TagFlowLayout;
import app.policy.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KeyWord_input extends BaseActivity {
    private TagFlowLayout mFlowLayout;

    /**
     * Backing store for the tags in the order they were added; every rebuild turns it into an
     * array, so the displayed tags always match this list.
     */
    private List<String> list = new ArrayList<>();

    private MyFlowLayoutAdapter myFlowLayoutAdapter;
    /**
     * Result code sent with the keyword intent in place of the standard result constants.
     */
    private final int KEY_WORD_RESULT_CODE = 0x03;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_keyword_b);
        final EditText editText = (EditText) findViewById(R.id.keyword_edit);
        Button button = (Button) findViewById(R.id.keyword_btn);

        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (int pos : selectPosSet) {
                    // Only positions still inside list are removed; any other position is skipped
                    // but still logged.
                    if (pos < list.size()) {
                        list.remove(pos);
                    }
                    Logger.i("pay", "list.size()=" + list.size() + ", This is list.remove(" + pos + ");");
                }
                mFlowLayout.clearSet();
                // Tags are rebuilt from the reduced list so the layout no longer shows the removed
                // entries.
                setTabas(mFlowLayout, list.toArray(new String[list.size()]));
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editText.getText().toString();
                // Empty input is ignored and duplicates are accepted; the edit box is cleared only
                // after a keyword was actually added.
                if (!TextUtils.isEmpty(input)) {
                    list.add(input);
                    setTabas(mFlowLayout, list.toArray(new String[list.size()]));
                    editText.setText("");
                }
            }
        });
    }

    /**
     * 把字符串变成TextView
     */
    private void setTabas(TagFlowLayout flowLayout, String[] arr) {
        LayoutInflater.from(this);
        // A new adapter wraps the given array on each call and replaces whatever adapter the
        // layout held before.
        myFlowLayoutAdapter = new MyFlowLayoutAdapter(arr);
        flowLayout.setAdapter(myFlowLayoutAdapter);

    }

    /**
     * Turns each tag object into a TextView inflated from key_word_tv_flow, showing the object's
     * toString text.
     */
    class MyFlowLayoutAdapter extends TagAdapter {

        public MyFlowLayoutAdapter(Object[] objects) {
            super(objects);
        }

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            TextView tv = (TextView) LayoutInflater.from(KeyWord_input.this).inflate(R.layout.key_word_tv_flow,
                    mFlowLayout, false);
            tv.setText(o.toString());

            return tv;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_schedule, menu);
        return true;
    }

    /**
     * Accumulates the joined keywords in onOptionsItemSelected and starts empty for each activity
     * instance.
     */
    private String keyword = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_save_recent_schedule) {
            // For list ["a", "b"] this builds "a+b+", and the trailing "+" is then dropped to give
            // "a+b"; an empty list leaves keyword as "".
            for (int i = 0; i < list.size(); i++) {
                keyword = keyword + list.get(i) + "+";
            }
            // drop the trailing separator
            if (keyword.length() > 0) {
                keyword = keyword.substring(0, keyword.length() - 1);
            }
            Intent intent = new Intent();
            // The caller reads the joined string from the "content" extra; the same string is
            // cached for userId under the key "keyword".
            intent.putExtra("content", keyword);
            setResult(KEY_WORD_RESULT_CODE, intent);
            CacheTable.getInstance().set(userId, "keyword", keyword);
            finish();
        }
        return true;
    }
}
