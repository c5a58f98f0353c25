/*
 * Shows one of four fixed label lists as checkable choices, and returns the checked labels joined
 * by "+" as the activity result. The "index" extra, default 0, picks the list, and so must be 0 to
 * 3. The same row is read again when building the result.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;

public class PayContentActivity extends BaseActivity {
    private SelectionFragment selectionFragment;
    private final int PAY_CONTENT_RESULT_CODE = 5;

    /**
     * Each row is one selectable list. The position of a label in its row must match the index of
     * its flag in SelectionFragment.state_checked.
     */
    private String[][] datas = {
            {"设计稿（手绘）", "设计稿（电脑效果图）", "面料花稿", "CAD制版文件", "纸样", "样衣",
                    "尺寸表", "物料表", "工艺单"},
            {"CAD制版文件", "纸样", "样衣", "尺寸表",
                    "物料表", "工艺单", "款式图集"},
            {"CAD制版文件", "纸样", "样衣", "尺寸表",
                    "物料表", "工艺单"},
            {"面料花稿", "面料小样/挂样及对应供货商的联络信息", "辅料样品及对应供货商的联络信息", "确认后采购相应大货并送货"}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_content);
        // After recreation, the fragment manager has already restored the fragment, so it is
        // looked up in the container instead of adding a second one.
        if (savedInstanceState != null) {
            selectionFragment = (SelectionFragment) getSupportFragmentManager().findFragmentById(R.id.parent_pay_content);
            return;
        }
        selectionFragment = new SelectionFragment();
        Bundle mbundle = new Bundle();
        String[] data = datas[getIntent().getIntExtra("index", 0)];
        mbundle.putStringArray("more", data);
        selectionFragment.setArguments(mbundle);
        getSupportFragmentManager().beginTransaction().add(R.id.parent_pay_content, selectionFragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_selected_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_selected) {
            String content = "";
            // Checked positions are mapped to labels in the row chosen by "index". If items 0 and
            // 2 are checked in row {"A","B","C"}, content becomes "A+C+" and the trailing "+" is
            // cut, giving "A+C".
            for (int i = 0; i < selectionFragment.state_checked.length; i++) {
                if (selectionFragment.state_checked[i]) {
                    content += datas[getIntent().getIntExtra("index", 0)][i] + "+";
                }
            }

            // drop the trailing separator, if anything was selected
            String tempOut = content.isEmpty() ? content : content.substring(0, content.length() - 1);
            Intent intent = new Intent();
            intent.putExtra("content", tempOut);
            // The result is sent with the custom code 5 rather than RESULT_OK, so the caller must
            // check for 5.
            setResult(PAY_CONTENT_RESULT_CODE, intent);

            finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
