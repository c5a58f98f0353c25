/*
 * Shows the top level of the filter drawer as four fixed rows, each showing the pick stored for it
 * in the static selectedNames array. A row click goes to MenuItemClickListener, which opens the
 * sub menu. The sub menu writes its pick into selectedNames and selectedIds at that row's index.
 * Reset empties both arrays and rebuilds the rows, and the toggle closes the drawer.
 */
package app.filter;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;

import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;

public class FilterFragment extends BaseFilterFragment implements View.OnClickListener{
    public ListView listView;
    public TextView drawerToggleView;
    public DrawerLayout drawerLayout;
    public FrameLayout fragmentContainer;
    public Button resetButton;

    public ArrayList<MenuModel> menuItems = new ArrayList<MenuModel>();
    /**
     * These are static, so picks outlive each fragment instance and are shared with
     * SubMenuFragment. There are four slots, indexed by top row position.
     */
    public static String [] selectedNames = new String [4];
    public static String [] selectedIds = new String [4];

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.microservice_drawer, null);
        listView = (ListView) view.findViewById(R.id.listView);
        drawerToggleView = (TextView) view.findViewById(R.id.drawerToggle);
        // Both views are looked up in the hosting activity, not the inflated view, so the activity
        // layout must hold drawer_layout and drawer_content.
        drawerLayout = (DrawerLayout) requireActivity().findViewById(R.id.drawer_layout);
        fragmentContainer = (FrameLayout) requireActivity().findViewById(R.id.drawer_content);
        TextView header = (TextView) view.findViewById(R.id.header);
        resetButton = (Button) view.findViewById(R.id.reset);

        drawerToggleView.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        listView.setOnItemClickListener(new MenuItemClickListener(this));
        buildMenu();

        return view;
    }

    public final void buildMenu(){
        // Clearing first means each rebuild holds exactly four rows.
        if(menuItems.size() > 0){
            menuItems.clear();
        }

        // When the first row has no pick it shows an empty string; the other three rows pass null.
        menuItems.add(new MenuModel("全部种类", true, true, selectedNames[0] == null ? "" : selectedNames[0], true));
        menuItems.add(new MenuModel("行业分类", true, true, selectedNames[1] == null ? null : selectedNames[1], false));
        menuItems.add(new MenuModel("产品分类", true, true, selectedNames[2] == null ? null : selectedNames[2], false));
        menuItems.add(new MenuModel("地区分类", true, true, selectedNames[3] == null ? null : selectedNames[3], false));

        FiterAdapter adapter = new FiterAdapter((ContextWrapper) getContext(), menuItems);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onClick(View v){
        switch (v.getId()){
            case R.id.drawerToggle:
                drawerLayout.closeDrawer(fragmentContainer);
                break;
            case R.id.reset:
                // The arrays are replaced rather than cleared. SubMenuFragment reads the static
                // field on each write, so later picks go into the new arrays.
                selectedNames = new String[4];
                selectedIds = new String[4];
                buildMenu();
                break;
        }
    }
}
