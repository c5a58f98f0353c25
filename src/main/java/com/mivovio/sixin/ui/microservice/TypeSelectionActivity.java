/*
 * Top-level category picker that lists the heading of each TYPE row. Tapping a row starts
 * AfterTypeSelectionActivity with that whole row as "more" and waits for a result. When the child
 * returns with result code 2, its "content" and "type_title" extras are copied into a new intent.
 * That intent becomes this activity's result with code 1 and the activity finishes, so the choice
 * is passed back to whoever started it.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;

/**
 * 一级目录
 *
 */

public class TypeSelectionActivity extends BaseActivity {
    /**
     * The result code this activity returns to its own caller.
     */
    private final int TYPE_SELECTION_RESULT_CODE = 1;
    /**
     * Used both as the request code when starting the child activity and as the result code
     * expected back from it.
     */
    private final int AFTER_SELECTION_RESULT_CODE = 2;
    /**
     * Nine rows; element 0 of each row is the heading shown in this list and the rest are its
     * subcategories. The whole row is forwarded, so the receiver also gets the heading at index 0.
     */
    private final String [][] TYPE = {
            {"服装", "梭织服装", "针织服装", "毛衫服装", "皮革服装", "裘皮服装"},
            {"服饰", "帽子", "领带", "围巾类", "手套", "袜子", "鞋类", "皮带腰带", "箱包/皮具", "其他服饰"},
            {"家纺", "装饰布艺", "床上用品", "毛巾", "地毯/垫", "宠物纺织用品", "其他家纺"},
            {"纺织消费品", "纺织类玩具", "户外用品", "其他纺织消费品"},
            {"面料皮革纱线", "梭织面料", "针织面料", "无纺布", "皮革皮草", "纺织纱线"},
            {"纺织辅料", "拉链类", "纽扣类", "线类", "花边类", "绳带类", "衬料", "衬垫", "填充料类", "商品吊牌类", "包装材料类", "衣架模特", "饰件类", "内衣配件", "其他辅料"},
            {"工艺加工", "电脑绣花", "裁片/半成品印花", "成衣洗水/染色", "手工工艺", "罗纹加工", "其他加工工艺"},
            {"服装设备", "缝前设备", "缝中设备", "缝后设备", "针织设备", "配件", "检测仪器", "其他设备"},
            {"商业服务", "物流/快递/货代", "检验检测", "信息咨询", "其他商业服务"}};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_selection);
        ListView listView = (ListView) findViewById(R.id.listview_type_selection);
        listView.setAdapter(new TypeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(TypeSelectionActivity.this, AfterTypeSelectionActivity.class);
                // For example, tapping position 2 sends {"家纺", "装饰布艺", … "其他家纺"}, seven strings in
                // total.
                i.putExtra("more", TYPE[position]);
                startActivityForResult(i, AFTER_SELECTION_RESULT_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode, not requestCode. Any other result, such as a cancel, leaves this
        // screen open, and data is only read inside this branch.
        if (resultCode == AFTER_SELECTION_RESULT_CODE) {
            Intent i = new Intent();
            i.putExtra("content", data.getStringExtra("content"));
            i.putExtra("type_title", data.getStringExtra("type_title"));
            TypeSelectionActivity.this.setResult(TYPE_SELECTION_RESULT_CODE, i);
            TypeSelectionActivity.this.finish();
        }

    }

    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return TYPE.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, and getItemId always returns 0; the click handler indexes TYPE
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(TypeSelectionActivity.this).inflate(R.layout.chat_info_listview_item, null);
            TextView textView = (TextView) v.findViewById(R.id.group_chat_info_list_tv);
            // Only the heading is displayed; the subcategories appear on the next screen.
            textView.setText(TYPE[position][0]);
            return v;
        }
    }
}
