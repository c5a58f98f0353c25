/*
 * Offers two cards that launch AuthenticationActivity as a personal flow (type 1) or an enterprise
 * flow (type 2), each with isNew true, and then finish this chooser. A UserAuthentication received
 * under "Authentication" is passed on as is; when it is absent the extra is not set, so the next
 * screen builds an empty record of the chosen type. Each click first logs an analytics event that
 * names the card.
 */
package com.mivovio.sixin.ui.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.authentication.model.UserAuthentication;
import com.umeng.analytics.MobclickAgent;

public class SelectAuthenticationActivity extends BaseActivity{
    public CardView personalCard;
    public CardView companyCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_authentication);

        personalCard = (CardView) findViewById(R.id.personal_card);
        companyCard = (CardView) findViewById(R.id.company_card);

        // May be null; both listeners read it when clicked.
        UserAuthentication userAuthentication = (UserAuthentication) getIntent().getSerializableExtra("Authentication");

        personalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SelectAuthenticationActivity.this, "CLICK_PERSONAL_AUTH_ITEM");
                Intent intent = new Intent(SelectAuthenticationActivity.this, AuthenticationActivity.class);
                int type = 1;
                intent.putExtra("type", type);
                intent.putExtra("isNew", true);
                if (userAuthentication != null) {
                    intent.putExtra("Authentication", userAuthentication);
                }
                SelectAuthenticationActivity.this.startActivity(intent);
                // Finishing right after the launch means Back from the flow does not return to
                // this chooser.
                finish();
            }
        });
        companyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SelectAuthenticationActivity.this, "CLICK_COMPANY_AUTH_ITEM");
                Intent intent = new Intent(SelectAuthenticationActivity.this, AuthenticationActivity.class);
                int type = 2;
                intent.putExtra("type", type);
                intent.putExtra("isNew", true);
                if (userAuthentication != null) {
                    intent.putExtra("Authentication", userAuthentication);
                }
                SelectAuthenticationActivity.this.startActivity(intent);
                // The enterprise path mirrors the personal one; only the event name and type
                // differ.
                finish();
            }
        });
    }
}
