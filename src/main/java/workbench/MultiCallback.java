package workbench;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.PagerBinding;
import app.binding.RegionBinding;
import app.callback.BiResultCallback;
import app.chat.ChatViewModel;
import app.db2.ApiUrls;
import app.login.SendCodeErrorListener;
import app.login.SendCodeListener;
import app.network.GsonRequest;
import app.network.RetryingStringRequest;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.pair.CityLoadResult;
import app.pair.Done;
import app.result.ResultHost;
import app.support.SellerSession;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;
import com.mivovio.sixin.ui.mivovio.workbench.model.BuyerResponse;
import com.mivovio.sixin.ui.mivovio.workbench.model.Menu;
import com.mivovio.sixin.ui.login.RetrievePasswordActivity;
import com.mivovio.sixin.ui.processtype.ProcessTypeFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.register.RegisterActivityTwo;
import net.BaseRequest;
import net.Callbacks;
import net.RequestError;
import register.RegisterCodeErrorListener;
import register.RegisterCodeListener;
import register.RegisterCountDownTimer;
import sms.SendCodeFailureListener;
import sms.SendCodeSuccessListener;
import sms.SmsCountDownTimer;

import java.util.List;

/**
 * Shared callback; {@code type} selects which target and behaviour is used.
 */
public final class MultiCallback
    implements Observer, BiResultCallback, ActivityResultCallback, Callbacks.ResponseListener,
        SwipeRefreshLayout.OnRefreshListener, Callbacks.ErrorListener
{

    /**
     * Selects the branch in invoke and onChanged. The other callbacks ignore it and cast target to
     * one fixed type.
     */
    public final int type;
    public final Object target;

    @Override
    public void onResponse(Object obj)
    {
        ChatViewModel viewModel = (ChatViewModel)target;
        BuyerResponse response = (BuyerResponse)obj;
        if (response != null)
        {
            androidx.lifecycle.q_2 buyerResponse = viewModel.buyerResponse;
            response.getBuyers();
            buyerResponse.j(response);
        }
        viewModel.loading.j(Boolean.FALSE);
    }

    /**
     * Sends a verification code using ticket and randstr. Type 0 is mobile change, 5 is password
     * retrieval, and any other value is registration. Every branch returns Done.INSTANCE.
     */
    @Override
    public Done invoke(String ticket, String randstr)
    {
        switch (type)
        {
        case 0:
            {
                ChangeMobileActivity activity = (ChangeMobileActivity)target;
                activity.mobile = activity.mobileEdit.getText().toString();
                // The button is disabled and the countdown started before the request is queued,
                // so a second tap cannot queue another request meanwhile.
                activity.sendCodeButton.setEnabled(false);
                activity.countDownTimer = new SmsCountDownTimer(activity).start();
                String url = ApiUrls.buildSmsCodeUrl(activity.mobile, 20, ticket, randstr);
                VolleyManager manager = VolleyManager.getInstance();
                SendCodeSuccessListener successListener = new SendCodeSuccessListener(activity);
                SendCodeFailureListener failureListener = new SendCodeFailureListener(activity);
                StringRequest request = new StringRequest(url, successListener, failureListener);
                manager.queue.add(request);
                break;
            }

        case 5:
            {
                RetrievePasswordActivity activity = (RetrievePasswordActivity)target;
                String url = ApiUrls.buildSmsCodeUrl(activity.mobile, 7, ticket, randstr);
                SendCodeListener listener = new SendCodeListener(activity);
                SendCodeErrorListener errorListener = new SendCodeErrorListener(activity);
                RetryingStringRequest request = new RetryingStringRequest(url, listener, errorListener);
                // This branch uses the activity's own queue and a retrying request, not the
                // VolleyManager queue.
                activity.requestQueue.add(request);
                break;
            }

        default:
            {
                RegisterActivityTwo activity = (RegisterActivityTwo)target;
                activity.sendCodeButton.setEnabled(false);
                // The countdown runs 60000 ms, that is 60 seconds.
                activity.countDownTimer = new RegisterCountDownTimer(activity, 60000).start();
                activity.hintText.setText(activity.getString(2131624361, activity.mobile));
                String mobile = activity.mobile;
                // Uri.Builder percent-encodes each query parameter value.
                String url = ApiUrls.SEND_REGISTER_CODE_URI.buildUpon().appendQueryParameter("mobile", mobile)
                        .appendQueryParameter("ticket", ticket).appendQueryParameter("randstr", randstr).build().toString();
                Class<ErrorMessage> responseType = ErrorMessage.class;
                RegisterCodeListener listener = new RegisterCodeListener(activity);
                RegisterCodeErrorListener errorListener = new RegisterCodeErrorListener(activity);
                BaseRequest request = new GsonRequest<>(url, responseType, listener, errorListener);
                VolleyManager manager = VolleyManager.getInstance();
                // Only this branch tags its request with the activity. The other branches leave
                // the tag unset.
                request.tag = activity;
                manager.queue.add(request);
                break;
            }
        }
        return Done.INSTANCE;
    }

    @Override
    public void onChanged(Object obj)
    {
        switch (type)
        {
        case 0:
            {
                WorkBenchListFragment fragment = (WorkBenchListFragment)target;
                List list = (List)obj;
                // A null list is ignored, so the adapter keeps its previous items. A non-null list
                // replaces the reference and redraws every row.
                if (list != null)
                {
                    HomeAdapter adapter = fragment.adapter;
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
                return;
            }

        case 1:
            {
                WorkBenchFragment fragment = (WorkBenchFragment)target;
                Menu menu = (Menu)obj;
                if (menu != null)
                {
                    PagerBinding binding = fragment.binding;
                    // remember whether no tab was shown before this menu arrived
                    boolean tabsWereHidden = binding.firstTab.getVisibility() == View.GONE
                            && binding.secondTab.getVisibility() == View.GONE;
                    binding.firstTab.setVisibility(menu.hasFirstTab() ? View.VISIBLE : View.GONE);
                    binding.secondTab.setVisibility(menu.hasSecondTab() ? View.VISIBLE : View.GONE);
                    WorkBenchPagerAdapter pagerAdapter = fragment.pagerAdapter;
                    pagerAdapter.menu = menu;
                    pagerAdapter.notifyDataSetChanged();
                    // A tab is auto-selected only when both tabs were hidden, so later menus leave
                    // the current selection alone. When the first tab is absent, the second is
                    // selected.
                    if (tabsWereHidden)
                    {
                        TextView selectedTab;
                        if (menu.hasFirstTab())
                        {
                            binding.firstTab.setSelected(true);
                            selectedTab = binding.firstTab;
                        } else
                        {
                            binding.secondTab.setSelected(true);
                            selectedTab = binding.secondTab;
                        }
                        // getDimension returns pixels, so the size must be applied as
                        // COMPLEX_UNIT_PX.
                        selectedTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(2131165300));
                    }
                }
                return;
            }

        case 2:
            {
                ProcessTypeFilterActivity activity = (ProcessTypeFilterActivity)target;
                CityLoadResult result = (CityLoadResult)obj;
                // A null result is ignored. first and second are passed to update in that order.
                if (result != null)
                {
                    activity.adapter.update((List)result.first, (List)result.second);
                }
                return;
            }

        case 3:
            {
                ProductClassFilterByGroupActivity activity = (ProductClassFilterByGroupActivity)target;
                CityLoadResult result = (CityLoadResult)obj;
                if (result != null)
                {
                    activity.itemListAdapter.update((List)result.first, (List)result.second);
                }
                return;
            }

        default:
            {
                SelectSingleRegionActivity activity = (SelectSingleRegionActivity)target;
                City city = (City)obj;
                RegionBinding binding = activity.binding;
                Button cityButton = binding.selectedCityButton;
                // A null city clears the text and disables confirm. INVISIBLE keeps the button's
                // layout space, unlike GONE.
                cityButton.setText(city == null ? null : city.getName());
                cityButton.setVisibility(city != null ? View.VISIBLE : View.INVISIBLE);
                activity.binding.confirmButton.setEnabled(city != null);
                return;
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // A pull-to-refresh reloads the menu, the order list and the buyers for the current user,
        // in that order.
        WorkBenchHomeFragment fragment = (WorkBenchHomeFragment)target;
        WorkbenchViewModel viewModel = fragment.workBenchViewModel;
        viewModel.menuLoader.load();
        viewModel.listLoader.refresh();
        viewModel.buyerLoader.load(SixinApplication.instance.getUserId(), null);
    }

    public MultiCallback(int i, Object obj)
    {
        type = i;
        target = obj;
    }

    @Override
    public void onActivityResult(Object obj)
    {
        // Hands the result to ResultHost together with the host it belongs to.
        ResultHost.handleResult((ResultHost)target, (ActivityResult)obj);
    }

    @Override
    public void onErrorResponse(RequestError error)
    {
        // Every request error, whatever its kind, ends with FALSE passed to the session payload.
        SellerSession session = (SellerSession)target;
        ((androidx.lifecycle.q_2)session.payload).j(Boolean.FALSE);
    }
}
