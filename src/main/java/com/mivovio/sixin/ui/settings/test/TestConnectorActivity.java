/*
 * Test screen that sends GET requests to two fixed server addresses from its buttons, shows the
 * response body in a text view, and keeps a newest-first history of the requested URLs. Each click
 * starts get on a new thread, which posts the progress dialog and the result back to the main
 * thread. Meanwhile the main thread moves the URL to the front of mList, saves the list through
 * AppPrefs and refreshes the adapter. Tapping a history row copies that URL into the edit field.
 */
package com.mivovio.sixin.ui.settings.test;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.AppPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TestConnectorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mTestConnectorEdit;
    private Button mTestConnectorBtnClean;
    private Button mTestConnectorBtnSend;
    private TextView mTestConnectorText;
    private ListView mTestConnectorList;
    /**
     * The history list is changed only on the main thread, and the adapter is built on this same
     * list instance.
     */
    private List<String> mList = new ArrayList<>();
    private MyTestConnertorAdapter mAdapter;
    private Button mTestConnectorBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_connector);
        initView();
    }

    private void initView() {
        mTestConnectorList = (ListView) findViewById(R.id.test_connector_list);
        mTestConnectorList.setOnItemClickListener(this);

        mTestConnectorEdit = (EditText) findViewById(R.id.test_connector_edit);

        mTestConnectorBtnClean = (Button) findViewById(R.id.test_connector_btn_clean);
        mTestConnectorBtnClean.setOnClickListener(this);

        mTestConnectorBtnSend = (Button) findViewById(R.id.test_connector_btn_send);
        mTestConnectorBtnSend.setOnClickListener(this);

        mTestConnectorText = (TextView) findViewById(R.id.test_connector_text);
        // At this point mList is still empty, so no adapter is created and the list stays blank
        // until the first button click.
        getPreferenceUtils();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_connector_btn_clean://链接复原
                // Both buttons send a fixed address passed through ApiUrls.server; the edit
                // field's text is not read here.
                setPreferenceUtils(ApiUrls.server(Uri.parse(
                        "http://app.qa.example/user/login?mobile=10000000000&password=PASSWORD_PLACEHOLDER")).toString());
                break;
            case R.id.test_connector_btn_send://链接提交
                setPreferenceUtils(ApiUrls.server(Uri.parse("http://qa.example/test/test_re")).toString());
                break;
            default:
                break;
        }
    }

    private void setPreferenceUtils(String mUrl) {
        // Trimming keeps the duplicate check below consistent, because stored entries are compared
        // in trimmed form.
        final String finalMURL = mUrl.trim();
        //Network不可以处理在UI线程
        new Thread() {
            @Override
            public void run() {
                get(finalMURL);
            }
        }.start();
        if (mList.size() > 0) {
            // The loop walks backwards so that removing an entry does not shift the indexes still
            // to be checked; with [x, y], clicking y removes index 1 and then inserts y at the
            // front, giving [y, x].
            for (int i = mList.size() - 1; i >= 0; i--) {
                if (finalMURL.equals(mList.get(i).trim())) {
                    mList.remove(i);
                }
            }
        }
        mList.add(0, finalMURL);//每次点击时,把地址放到第一位
        AppPrefs.setDataList(mList);//把数据存放在数组
        // The first call with a non-empty list creates the adapter; later calls pass the same list
        // back, which only triggers a refresh.
        getPreferenceUtils();
    }

    private void getPreferenceUtils() {
        if (mList.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new MyTestConnertorAdapter(this, mList);
                mTestConnectorList.setAdapter(mAdapter);
            } else {
                mAdapter.setaList(mList);//刷新对象
            }
        }
    }

    /**
     * Volley delivers both callbacks on the main thread, so they can hide the progress dialog and
     * set the text directly.
     */
    private void setLink(String mUrl) {
        showProgress("连接中...");
        Logger.d("TestConnectorActivity", "url:>>" + mUrl);
        StringRequest request = new StringRequest(mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 将返回值显示到界面上
                        hideProgress();
                        mTestConnectorText.setText(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 将返回值显示到界面上
                hideProgress();
                mTestConnectorText.setText(error.getMessage());
            }
        });
        VolleyManager.getInstance().requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList.size() > 0) {
            // The position indexes mList directly, because the adapter is backed by that same
            // list.
            String mEdit = mList.get(position).toString().trim();
            mTestConnectorEdit.setText(mEdit);
        }
    }

    /**
     * Blocking network call; it must run off the main thread, and every UI change inside it is
     * posted with runOnUiThread.
     */
    public void get(String url) {
        // get() runs on a worker thread; the views and the dialog are touched on the main thread
        runOnUiThread(() -> showProgress("连接中..."));
        BufferedReader in = null;
        try {
            HttpClient client = new DefaultHttpClient();//新建客户端连接
            HttpGet request = new HttpGet();//建立连接请求
            //写入信息
            request.setURI(URI.create(url));
            HttpResponse response = client.execute(request);
            in = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");//用作检测当前操作系统的换行符类型
            //在读取每行文本时，必须增加换行符并且检测文本是否读取结束
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();//结束读取
            String page = sb.toString();//获取页面

            // page is effectively final, which lets the lambda capture it for the main thread.
            runOnUiThread(() -> mTestConnectorText.setText(page));
            Logger.i("TestConnectorActivity", "page:>>" + page);
        } catch (Exception e) {
            runOnUiThread(this::hideProgress);
            Logger.e("TestConnectorActivity", "Exception e:>>" + e.toString());
        } finally {
            // The finally block posts hideProgress whether the request succeeds or fails, so the
            // dialog shown at the start is always dismissed.
            runOnUiThread(this::hideProgress);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Logger.e("TestConnectorActivity", "IOException ioe:>>" + ioe.toString());
                }
            }

        }
    }

    /**
     * Lists the saved URLs, one trimmed string per row.
     */
    class MyTestConnertorAdapter extends BaseAdapter {
        List<String> aList;
        Context mContext;

        public MyTestConnertorAdapter(Context mContext, List<String> aList) {
            this.aList = aList;
            this.mContext = mContext;
        }

        /**
         * A null list is replaced by an empty one so that getCount and getView never see null;
         * then the rows are refreshed.
         */
        public void setaList(List<String> aList) {
            if (aList == null) {
                aList = new ArrayList<>();
            }
            this.aList = aList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            return aList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so an entry's id changes whenever a click moves a URL
            // to the front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row view is inflated once, and its holder is cached in the view's tag so
            // recycled views skip the findViewById call.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.adapter_test_connertor_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Logs the whole list every time a single row is bound.
            for (String a : aList) {
                Logger.d("TestConnectorActivity", "aList:>>" + a.toString());
            }
            Logger.d("TestConnectorActivity", "aList.item:>>" + aList.get(position).toString().trim());
            viewHolder.mTestConnertorListItem.setText(aList.get(position).toString().trim());
            return convertView;
        }

        class ViewHolder {
            View view;
            TextView mTestConnertorListItem;

            ViewHolder(View convertView) {
                view = convertView;
                mTestConnertorListItem = (TextView) convertView.findViewById(R.id.test_connertor_list_item);
            }
        }
    }
}
