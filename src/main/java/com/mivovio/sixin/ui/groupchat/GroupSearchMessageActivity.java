/*
 * Offers two actions for one chat as a list menu. The first row opens GroupchatSearchActivity,
 * passing the chat id under the extra "chat_id". The second row opens GroupPicActivity, passing it
 * under "EXTRA_CHAT_ID", because each screen reads a different key.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchMessageActivity extends BaseActivity {
    public String chatId="";
    public static final int DEFAULT_OPTION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search_message);
        ListView mOptionsList = (ListView) findViewById(R.id.list_options);

        // Read from the "chatId" extra and forwarded unchanged to whichever screen is opened.
        chatId=getIntent().getStringExtra("chatId");
        ArrayList optionsList=new ArrayList();
        optionsList.add("查找群聊内容");
        optionsList.add("群聊图片");
        mOptionsList.setAdapter(new MenuAdapter(optionsList));

        mOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Positions follow the order the labels were added: 0 is text search, 1 is
                // pictures.
                if (i == 0) {
                    Intent intent = new Intent(GroupSearchMessageActivity.this, GroupchatSearchActivity.class);
                    intent.putExtra("chat_id",chatId);
                    startActivity(intent);

                } else if (i == 1) {
                    Intent intent = new Intent(GroupSearchMessageActivity.this, GroupPicActivity.class);
                    intent.putExtra("EXTRA_CHAT_ID", chatId);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Adapter over the label strings; getItem returns the position itself and every id is 0.
     */
    public  final   class  MenuAdapter extends BaseAdapter{
       public List<String> items;
        public MenuAdapter(ArrayList items) {
            this.items=items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
           return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the passed view is not reused.
            view = LayoutInflater.from(GroupSearchMessageActivity.this).inflate(R.layout.list_item_option, null);
            TextView textviewVew = (TextView) view.findViewById(R.id.tv_option_name);
            textviewVew.setText(items.get(position));
            return view;
        }
    }


}
