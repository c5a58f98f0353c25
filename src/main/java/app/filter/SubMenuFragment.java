/*
 * Shows the second filter level for one top row and records the pick. On view creation it reads
 * the row index and URL from its arguments and queues a JSON request. SubMenuLoadListener then
 * fills menuItems, subMenus and idMap and sets the adapter, or SubMenuErrorListener reports the
 * failure. Clicking a parent row expands or collapses its children in place. Clicking a leaf
 * stores its name and id in FilterFragment's static arrays and, a quarter second later, pops back
 * to the top level.
 */
package app.filter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.network.VolleyManager;
import app.policy.Logger;

import com.android.volley.toolbox.JsonArrayRequest;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;

public class SubMenuFragment extends BaseFilterFragment implements View.OnClickListener{
    public ImageView closeButton;
    public ListView listView;
    public TextView titleView;

    public FiterAdapter menuAdapter;
    public ArrayList<MenuModel> menuItems = new ArrayList<MenuModel>();
    /**
     * Maps each parent name to its child rows; children are in menuItems only while their parent
     * is expanded.
     */
    public HashMap subMenus = new HashMap();
    /**
     * Maps names to ids for parents and children alike; a later duplicate name replaces the
     * earlier id.
     */
    public HashMap idMap = new HashMap();
    public int selectedIndex;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.microservice_drawer, null);
        listView = (ListView) view.findViewById(R.id.listView);
        titleView = (TextView) view.findViewById(R.id.drawerToggle);
        closeButton = (ImageView) view.findViewById(R.id.close);
        Button resetButton = (Button) view.findViewById(R.id.reset);

        resetButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(this);

        TextView header = (TextView) view.findViewById(R.id.header);
        header.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        // The index is the FilterFragment row, 0 to 3, and is also the array slot this fragment
        // writes.
        selectedIndex = Integer.parseInt(bundle.getString("index"));
        String url = bundle.getString("url" + selectedIndex);
        if(menuItems.size() > 0){
            menuItems.clear();
        }
        //log without the query, it carries the sign key
        Logger.log("filterTestLog", url == null ? null : url.split("\\?")[0]);
        showProgress("数据加载中...");
        //load menu
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new SubMenuLoadListener(this, url), new SubMenuErrorListener(this));
        VolleyManager.getInstance().requestQueue.add(jsonArrayRequest);

        return view;
    }

    @Override
    public final void onViewCreated (View view, Bundle savedInstanceState){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public final void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                String title = menuItems.get(position).getTitle();
                if(menuItems.get(position).isHasChildrens()) {        //tree menu
                    if(!menuItems.get(position).isSpread()){//expand
                        List list = (List) subMenus.get(title);
                        // Inserting from the last child to the first at position + 1 keeps list
                        // order: a, b, c go in as c, then b, then a, giving a, b, c.
                        for(int i = list.size() - 1; i >= 0; i--){
                            menuItems.add(position + 1, (MenuModel) list.get(i));
                        }
                        menuItems.get(position).setSpread(true);
                        menuAdapter.notifyDataSetChanged();
                    }
                    else{//collapse
                        List list = (List) subMenus.get(title);
                        // Each removal at position + 1 shifts the next row up, so removing size
                        // times takes out a block as long as the child list.
                        for(int i = 0; i < list.size(); i++){
                            menuItems.remove(position + 1);
                        }
                        menuItems.get(position).setSpread(false);
                        menuAdapter.notifyDataSetChanged();
                    }
                }
                else{
                    menuItems.get(position).setChecked();
                    // FilterFragment recreates its view when popped back and calls buildMenu,
                    // which shows this name in its row.
                    FilterFragment.selectedNames[selectedIndex] = title;
                    FilterFragment.selectedIds[selectedIndex] = (String)idMap.get(title);
                    menuAdapter.notifyDataSetChanged();

                    new Thread(){
                        @Override
                        public void run(){
                            try{
                                // The 250 ms pause lets the checked state show before the level
                                // closes. The pop is routed through the handler so it does not run
                                // on this worker thread.
                                Thread.sleep(250);
                                // 273 equals 0x111, the only code DismissHandler acts on.
                                dismissHandler.sendEmptyMessage(273);
                            }
                            catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the fragment. It pops only while the fragment
     * is still added, since the message can arrive after the fragment has gone.
     */
    class DismissHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 0x111){
                if(isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
            }
        }
    }

    public DismissHandler dismissHandler = new DismissHandler();

    @Override
    public final void onClick(View v){
        switch (v.getId()){
            case R.id.close:
                if(isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
                break;
        }
    }
}
