package workbench;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.binding.PagerBinding;

import com.mivovio.sixin.R;

/**
 * The workbench tab of the main screen (missing from the first commit; written from
 * MainPagerAdapter, TabClickListener and MultiCallback kind 1): a buyer tab and a seller tab over
 * a pager of WorkbenchPagerAdapter. Its WorkbenchViewModel is shared with both list pages; the
 * menu of the buyer response decides which tabs and pages there are.
 */
public final class WorkBenchFragment extends Fragment {
    public PagerBinding binding;
    public WorkbenchPagerAdapter pagerAdapter;
    public WorkbenchViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(WorkbenchViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_workbench, container, false);
        binding = new PagerBinding(root, (LinearLayout) root.findViewById(R.id.workbench_tabs),
                (TextView) root.findViewById(R.id.workbench_tab_buyer),
                (TextView) root.findViewById(R.id.workbench_tab_seller),
                (ViewPager) root.findViewById(R.id.workbench_pager));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pagerAdapter = new WorkbenchPagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.titleText.setOnClickListener(new TabClickListener(0, this));
        binding.subtitleText.setOnClickListener(new TabClickListener(1, this));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without a buyer page the only page is the seller's.
                boolean buyerSelected = pagerAdapter.menu.getBuyer() && position == 0;
                selectTab(binding.titleText, buyerSelected);
                selectTab(binding.subtitleText, !buyerSelected);
            }
        });
        viewModel.combinedState.observe(getViewLifecycleOwner(), new MultiCallback(1, this));
    }

    public final void selectTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(selected ? 2131165300 : 2131165301));
    }
}
