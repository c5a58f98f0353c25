/*
 * Bundles several callback interfaces in one class. type picks the branch in invoke and onChanged,
 * while onResponse, onRefresh, onActivityResult and onErrorResponse ignore type and cast target
 * directly. Each instance serves one use, so target must be what that method or branch expects,
 * and a mismatch fails with a ClassCastException when the callback fires. invoke sends a code
 * request with a captcha ticket and randstr, onChanged pushes LiveData values into lists, tabs or
 * a city button, and the rest refresh workbench data or clear a flag.
 */
package workbench;

import com.mivovio.sixin.R;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.PagerBinding;
import app.binding.RegionBinding;
import app.chat.ChatViewModel;
import app.db2.ApiUrls;
import app.login.SendCodeErrorListener;
import app.login.SendCodeListener;
import app.login.SendNumberErrorListener;
import app.login.SendNumberListener;
import app.network.GsonRequest;
import app.network.RetryingStringRequest;
import app.network.StringRequest;
import app.network.VolleyManager;
import kotlin.Pair;
import app.support.SellerSession;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;
import com.mivovio.sixin.ui.mivovio.workbench.model.BuyerResponse;
import com.mivovio.sixin.ui.mivovio.workbench.model.Menu;
import com.mivovio.sixin.ui.login.RetrievePasswordActivity;
import com.mivovio.sixin.ui.login.SendNumberActivity;
import com.mivovio.sixin.ui.processtype.ProcessTypeFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.register.RegisterActivityTwo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import register.RegisterCodeErrorListener;
import register.RegisterCodeListener;
import register.RegisterCountDownTimer;
import sms.SendCodeFailureListener;
import sms.SendCodeSuccessListener;
import sms.SmsCodeHelper;
import sms.SmsCountDownTimer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared callback; {@code type} selects which target and behaviour is used.
 */
public final class MultiCallback
    implements Observer, Function2<String, String, Unit>, ActivityResultCallback, Response.Listener,
        SwipeRefreshLayout.OnRefreshListener, Response.ErrorListener
{

    /**
     * Selects the branch in invoke and onChanged and is fixed at construction.
     */
    public final int type;
    /**
     * The object each callback acts on; its required class depends on the method and, for invoke
     * and onChanged, also on type.
     */
    public final Object target;

    @Override
    public void onResponse(Object obj)
    {
        ChatViewModel viewModel = (ChatViewModel)target;
        BuyerResponse response = (BuyerResponse)obj;
        // A null response skips the update, but the flag below is still cleared, so loading ends
        // either way.
        if (response != null)
        {
            // In buyer mode (ChatViewModel(1)) loading holds the response and companyCard the
            // loading flag, as WorkbenchViewModel reads them.
            MutableLiveData buyerResponse = viewModel.loading;
            // attachSchedules runs before setValue, so observers see the response only after it
            // has been applied.
            response.attachSchedules();
            buyerResponse.setValue(response);
        }
        viewModel.companyCard.setValue(Boolean.FALSE);
    }

    /**
     * Sends a verification code using ticket and randstr. Type 0 is mobile change, 5 is password
     * retrieval, 6 is the first code of a password reset, and any other value is registration. Every branch returns Unit.INSTANCE.
     */
    @Override
    public Unit invoke(String ticket, String randstr)
    {
        switch (type)
        {
        case 0:
            {
                ChangeMobileActivity activity = (ChangeMobileActivity)target;
                // The typed number is stored on the activity before the request, and the send
                // button stays disabled while SmsCountDownTimer runs.
                activity.newMobile = activity.mobileInput.getText().toString();
                activity.sendCodeButton.setEnabled(false);
                activity.countDownTimer = new SmsCountDownTimer(activity).start();
                String url = ApiUrls.buildSmsCodeUrl(activity.newMobile, 20, ticket, randstr);
                VolleyManager manager = VolleyManager.getInstance();
                SendCodeSuccessListener successListener = new SendCodeSuccessListener(activity);
                SendCodeFailureListener failureListener = new SendCodeFailureListener(activity);
                StringRequest request = new StringRequest(url, successListener, failureListener);
                // Volley sends the request asynchronously, so invoke returns before either
                // listener runs.
                manager.requestQueue.add(request);
                break;
            }

        case 5:
            {
                RetrievePasswordActivity activity = (RetrievePasswordActivity)target;
                // Unlike type 0, nothing is disabled and no timer starts here; the phone comes
                // from the activity and the request goes on the activity's own queue.
                String url = ApiUrls.buildSmsCodeUrl(activity.phone, 7, ticket, randstr);
                SendCodeListener listener = new SendCodeListener(activity);
                SendCodeErrorListener errorListener = new SendCodeErrorListener(activity);
                RetryingStringRequest request = new RetryingStringRequest(url, listener, errorListener);
                activity.requestQueue.add(request);
                break;
            }

        case 6:
            {
                // SendNumberActivity: the first code of a password reset; its listener opens the
                // code entry screen.
                SendNumberActivity activity = (SendNumberActivity)target;
                // The phone is read once and handed to SendNumberListener, so the number in the
                // URL is the same one the listener receives.
                String phone = activity.phoneInput.getText().toString();
                String url = ApiUrls.buildSmsCodeUrl(phone, 7, ticket, randstr);
                SendNumberListener listener = new SendNumberListener(activity, phone);
                SendNumberErrorListener errorListener = new SendNumberErrorListener(activity);
                activity.requestQueue.add(new StringRequest(url, listener, errorListener));
                break;
            }

        default:
            {
                RegisterActivityTwo activity = (RegisterActivityTwo)target;
                activity.sendCodeButton.setEnabled(false);
                // The button is disabled and a RegisterCountDownTimer started with 60000 before
                // the request is sent, and hintText shows the mobile through
                // R.string.sending_registration_code.
                activity.countDownTimer = new RegisterCountDownTimer(activity, 60000).start();
                activity.hintText.setText(activity.getString(R.string.sending_registration_code, activity.mobile));
                String mobile = activity.mobile;
                // The registration URL is built from SEND_REGISTER_CODE_URI with mobile, ticket
                // and randstr as query parameters, not through buildSmsCodeUrl.
                String url = ApiUrls.SEND_REGISTER_CODE_URI.buildUpon().appendQueryParameter("mobile", mobile)
                        .appendQueryParameter("ticket", ticket).appendQueryParameter("randstr", randstr).build().toString();
                Class<ErrorMessage> responseType = ErrorMessage.class;
                RegisterCodeListener listener = new RegisterCodeListener(activity);
                RegisterCodeErrorListener errorListener = new RegisterCodeErrorListener(activity);
                Request request = new GsonRequest<>(url, responseType, listener, errorListener);
                VolleyManager manager = VolleyManager.getInstance();
                // Tagging the request with the activity lets RequestQueue.cancelAll(activity) drop
                // it later.
                request.setTag(activity);
                manager.requestQueue.add(request);
                break;
            }
        }
        return Unit.INSTANCE;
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
                // A null list leaves the current items on screen.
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
                    boolean tabsWereHidden = binding.titleText.getVisibility() == View.GONE
                            && binding.subtitleText.getVisibility() == View.GONE;
                    binding.titleText.setVisibility(menu.getBuyer() ? View.VISIBLE : View.GONE);
                    binding.subtitleText.setVisibility(menu.getSeller() ? View.VISIBLE : View.GONE);
                    WorkbenchPagerAdapter pagerAdapter = fragment.pagerAdapter;
                    // The menu is set before notifyDataSetChanged so the pager rebuilds its pages
                    // from the new menu.
                    pagerAdapter.menu = menu;
                    pagerAdapter.notifyDataSetChanged();
                    // A tab is selected and resized only if both tabs were hidden before: the
                    // buyer tab if shown, otherwise the seller tab. Example: both GONE before,
                    // buyer false and seller true, so subtitleText is selected and resized.
                    if (tabsWereHidden)
                    {
                        TextView selectedTab;
                        if (menu.getBuyer())
                        {
                            binding.titleText.setSelected(true);
                            selectedTab = binding.titleText;
                        } else
                        {
                            binding.subtitleText.setSelected(true);
                            selectedTab = binding.subtitleText;
                        }
                        // The size is given in raw pixels because getDimension already returns
                        // pixels.
                        selectedTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(2131165300));
                    }
                }
                return;
            }

        case 2:
            {
                ProcessTypeFilterActivity activity = (ProcessTypeFilterActivity)target;
                Pair result = (Pair)obj;
                if (result != null)
                {
                    // Pair's first and second lists go to updateItems in that order.
                    activity.adapter.updateItems((List)result.getFirst(), (List)result.getSecond());
                }
                return;
            }

        case 3:
            {
                ProductClassFilterByGroupActivity activity = (ProductClassFilterByGroupActivity)target;
                Pair result = (Pair)obj;
                if (result != null)
                {
                    activity.itemAdapter.updateItems((List)result.getFirst(), (List)result.getSecond());
                }
                return;
            }

        default:
            {
                // Any type other than 0 to 3 lands here, so target must be a
                // SelectSingleRegionActivity and obj a City or null.
                SelectSingleRegionActivity activity = (SelectSingleRegionActivity)target;
                City city = (City)obj;
                RegionBinding binding = activity.binding;
                Button cityButton = binding.selectedCityButton;
                // A null city clears the text, hides the button with INVISIBLE so it keeps its
                // space, and disables confirm; any city shows its name and enables confirm.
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
        // onRefresh casts to WorkbenchListFragment and reads its viewModel field, a different
        // class from the WorkBenchListFragment used by onChanged type 0.
        WorkbenchListFragment fragment = (WorkbenchListFragment)target;
        WorkbenchViewModel viewModel = fragment.viewModel;
        // Pull-to-refresh reloads three sources in turn: seller info, sessions, and the company
        // card for the current user id, with null passed as the second argument.
        viewModel.sellerRepository.loadSellerInfo();
        viewModel.sessionRepository.refresh();
        viewModel.companyRepository.loadCompanyCard(SixinApplication.instance.getUserId(), null);
    }

    public MultiCallback(int i, Object obj)
    {
        type = i;
        target = obj;
    }

    @Override
    public void onActivityResult(Object obj)
    {
        // Hands the result to SmsCodeHelper together with the helper it belongs to.
        SmsCodeHelper.handleResult((SmsCodeHelper)target, (ActivityResult)obj);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // The Volley error itself is ignored; the session's payload must be a MutableLiveData,
        // which is set to false whatever the error was.
        SellerSession session = (SellerSession)target;
        ((MutableLiveData)session.payload).setValue(Boolean.FALSE);
    }
}
