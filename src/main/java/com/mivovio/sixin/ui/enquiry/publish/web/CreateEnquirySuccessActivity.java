/*
 * Screen shown after an enquiry is created, offering two choices that each close it with its own
 * result code: 1 opens the new enquiry's details and 2 means viewing it later.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.fragment.BaseActivity;
import app.db2.UserDatabaseHelper;
import app.db.UserTable;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;

public class CreateEnquirySuccessActivity extends BaseActivity {

    public TextView detailsView;
    public TextView laterView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_enquiry_success);

        detailsView = (TextView) findViewById(R.id.view_details);
        laterView = (TextView) findViewById(R.id.view_later);

        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the close, so the rest of this handler still runs and
                // opens the details screen.
                setResult(1);
                finish();

                User user;
                // The launching intent must carry the enquiry under EXTRA_ENQUIRY, since its
                // member id is read directly.
                Enquiry enquiry = (Enquiry) getIntent().getSerializableExtra("EXTRA_ENQUIRY");

                // The enquiry's member is looked up in the database for the current userId, and
                // the user found is passed on with the enquiry.
                SQLiteDatabase database = UserDatabaseHelper.forUser(userId).getWritableDatabase();

                user = UserTable.getInstance().getUserById(database, enquiry.getMemberId());

                EnquiryDetailsActivity.start(CreateEnquirySuccessActivity.this, null, enquiry, enquiry.getMemberId(), user, -1);
            }
        });

        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2);
                finish();
            }
        });
    }
}
