/*
 * Shows a fixed list of ten service offerings, each with an icon, a title and a description, and
 * opens a detail screen for the row that is tapped. Once the view exists, setData fills
 * serviceData through addData, and the inner Adapter then reads that list row by row. The drawable
 * id is stored as text and parsed back when a row is drawn. A click sends the row's title and its
 * position as "index", plus a flag that is true only for positions 0 to 3.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布微服务初始界面
 *
 */

public class PutServiceFragment extends BaseFragment {
    /**
     * Every map has the same three String keys, "pic", "title" and "content", so the drawable id
     * is kept as its decimal text.
     */
    private List<Map<String, String>> serviceData = new ArrayList<>();
    /**
     * Appends, so the order of calls fixes each entry's list position, and that position is what
     * the click handler sends as "index".
     */
    public void addData(int pic, String title, String content) {
        Map<String, String> service = new HashMap<>();
        service.put("pic", pic + "");
        service.put("title", title);
        service.put("content", content);
        serviceData.add(service);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.put_service, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.list_service);
        // Must run before setAdapter so that getCount already sees all ten entries when the list
        // first lays out.
        setData();
        listView.setAdapter(new Adapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), PutServiceContentActivity.class);
                i.putExtra("title", serviceData.get(position).get("title"));
                //0-3为付费内容的详细信息
                if (position < 4) {
                    i.putExtra("index", position);
                    i.putExtra("hasPayContent", true);
                } else {
                    i.putExtra("index", position);
                    i.putExtra("hasPayContent", false);
                }
                startActivity(i);
            }
        });
    }

    private void setData() {
        // Reordering these calls changes which services count as paid and which index the detail
        // screen receives.
        addData(R.drawable.jianzhi_clicked, "兼职设计", "专业设计师兼职提供服装服饰,花型花版等设计服务，并收取费用。");
        addData(R.drawable.daigou_clicked, "找款买样", "服务方具有某方面的款式资源，可以根据买方的需求提供各类样品以及相应的工艺资料，并收取费用。");
        addData(R.drawable.dayang_clicked, "制版打样", "个人与小型工作室提供快捷和高效的制版，打样服务以及微小数量订单的生产，并按约定收取费用。");
        addData(R.drawable.daigou_clicked, "找版代购", "专业人员提供对于各种面辅料的开发服务。先根据买方的要求找板，在板样确认以后进行现货交易。");
        addData(R.drawable.yanhuo, "跟单验货","根据买方指派的任务，专业QC或跟单人员兼职完成跟单与验货的任务并收取费用。");
        addData(R.drawable.zixun, "咨询向导", "行业人士对于某区域，某门类的产品的货源与技术方面的咨询与向导服务，并收取费用。");
        addData(R.drawable.gongren, "代找工人", "为需求方在特定季节或为特定的订单在有工人缺口时介绍或召集熟练工人，并收取服务费用。");
        addData(R.drawable.jiagong, "手工加工", "服务方承接特别的手工（比如手工钉珠烫钻）与其它加工工序并按时交货，计件收费。");
        addData(R.drawable.shebei, "设备租赁", "服务方或个人中介租赁专业的机器设备与操作人员，并按约定收取费用。");
        addData(R.drawable.qita_clicked, "其他服务", "由行业内个人或个体工作室利用行业技能与所拥资源，兼职或全职提供各种行业服务，并按照约定价格收取费用的各种服务形式。");
    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the map, and getItemId always returns 0, so the
            // click handler reads serviceData directly instead of going through the adapter.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer service_pic ;
            // Every call inflates a fresh row and ignores convertView, so no view state carries
            // over between rows.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_service, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.pic_service);
            // Reverses the pic + "" conversion in addData; any "pic" value that is not an integer
            // string would throw NumberFormatException here.
            service_pic = Integer.parseInt(serviceData.get(position).get("pic"));
            imageView.setImageResource(service_pic);

            TextView title = (TextView) v.findViewById(R.id.title_service);
            title.setText(serviceData.get(position).get("title"));
            TextView content = (TextView) v.findViewById(R.id.content_service);
            content.setText(serviceData.get(position).get("content"));
            return v;
        }
    }
}
