/*
 * Inflates the balance-confirmation form and asks the server for the saved authentication as soon
 * as the view exists. A tap on the button sends the entered amount, together with the signed-in
 * user's id and sign key, as query parameters. Both requests go through the shared Volley queue,
 * and each response listener receives this fragment itself.
 */
package authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import app.db2.ApiUrls;
import app.fragment.BaseFragment;
import app.network.StringRequest;
import app.network.VolleyManager;

/**
 * The "confirm the payment" step of the enterprise authentication (AuthenticationActivity type 4;
 * missing from the first commit, written from AuthenticationActivity, InfoAuthResponseListener and
 * AuthSubmitResponseListener): it shows the name of the saved authentication and sends the amount
 * the company received to authentication/submit_confirm_balance.
 */
public class InfoAuthFragment extends BaseFragment implements View.OnClickListener {
    public TextView nameView;
    public EditText amountInput;
    public Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_confirm_balance_authentication, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        nameView = view.findViewById(R.id.tv_auth_name);
        amountInput = view.findViewById(R.id.et_balance);
        submitButton = view.findViewById(R.id.btn_submit_balance);
        // The click listener is set before the info request is queued, so the button already works
        // while that request is pending.
        submitButton.setOnClickListener(this);
        VolleyManager.getInstance().requestQueue.add(new StringRequest(ApiUrls.authenticationInfoUrl(),
                new InfoAuthResponseListener(this), new PersonInfoErrorListener()));
    }

    @Override
    public void onClick(View v) {
        String amount = amountInput.getText().toString().trim();
        // Only blank or all-space input is refused. Otherwise the trimmed text is sent as typed,
        // so " 12.5 " goes out as balance=12.5.
        if (amount.isEmpty()) {
            showToast("请填写收到的金额~");
            return;
        }
        // appendQueryParameter percent-encodes each value, so reserved characters in the sign key
        // or the amount stay intact in the URL.
        String url = ApiUrls.confirmBalanceAuthUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                .appendQueryParameter("balance", amount)
                .build().toString();
        VolleyManager.getInstance().requestQueue.add(new StringRequest(url,
                new AuthSubmitResponseListener(this), new EnterpriseAuthErrorListener()));
    }
}
