/*
 * Shows a list of five generated reply rows. onCreate fills replyItems with maps keyed "name" and
 * "reply" and then attaches ReplyAdapter. The adapter reads that same outer list by position to
 * fill each row's two text views.
 */
package com.mivovio.sixin.ui.groupchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnquirytingActivity extends BaseActivity {

	public ArrayList replyItems;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enquiryting);
		ListView lv_reply = (ListView) findViewById(R.id.lv_reply);
		replyItems = new ArrayList();
		// i runs from 1 to 5, giving five rows; for i = 3 the reply text is "3" followed by the
		// fixed suffix.
		for (int i = 1; i < 6; i++) {
			Map map = new HashMap();
			map.put("name", "小" + i + "杭州第" + i + "服装厂 业务经理");
			map.put("reply", i + "人回复");
			replyItems.add(map);
		}
		lv_reply.setAdapter(new ReplyAdapter());
	}

	public final class ReplyAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return replyItems.size();
		}

		@Override
		public final Object getItem(int position) {
			// getItem returns the position itself and getItemId always returns 0, so neither
			// exposes row data.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so rows are never recycled.
			LayoutInflater inflater = LayoutInflater.from(EnquirytingActivity.this);
			View replyView = inflater.inflate(R.layout.reply_item2, null);
			TextView tv_name = (TextView) replyView.findViewById(R.id.tv_name);
			TextView tv_reply = (TextView) replyView.findViewById(R.id.tv_reply);
			tv_name.setText((CharSequence) ((Map) replyItems.get(position)).get("name"));
			tv_reply.setText((CharSequence) ((Map) replyItems.get(position)).get("reply"));
			return replyView;
		}

	}
}
