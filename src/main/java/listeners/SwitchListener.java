package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivovio.sixin.SixinApplication;

import workbench.WorkBenchListFragment;
import workbench.WorkbenchViewModel;

/**
 * Pull-to-refresh of the buyer list (missing from the first commit; written from its caller,
 * WorkBenchListFragment, like MultiCallback's refresh of the seller list): reloads the buyer
 * page, the hint and the company card of the current user. kind is the merged-lambda kind its
 * caller passes.
 */
public final class SwitchListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    public SwitchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        WorkBenchListFragment fragment = (WorkBenchListFragment) target;
        WorkbenchViewModel viewModel = fragment.workBenchViewModel;
        viewModel.buyerRepository.loadBuyerResponse();
        viewModel.sessionRepository.refresh();
        viewModel.companyRepository.loadCompanyCard(SixinApplication.instance.getUserId(), null);
    }
}
