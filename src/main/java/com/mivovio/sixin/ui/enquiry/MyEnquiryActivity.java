package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.ui.base.SimpleFragment;
import com.mivovio.sixin.ui.base.TabFactory;
import com.mivovio.sixin.ui.base.TabsActivity;

public class MyEnquiryActivity extends TabsActivity {

	public static final String EXTRA_COMPANY_TYPE = "last_message_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected TabFactory[] makeTabFactories() {
		TabFactory[] factorys = new TabFactory[2];

		boolean isAppliedEnquiry = UserTable.isManufacture(getIntent().getIntExtra(EXTRA_COMPANY_TYPE, 1));

		if (!isAppliedEnquiry) {

			factorys[0] = new TabFactory() {
				@Override
				public Fragment createFragment() {
					return SimpleFragment.newInstance(MyEnquiryActivity.this.getString(R.string.message_account_type_cannot_apply_enquiry));
				}

				@Override
				public String getPageTitle() {
					return MyEnquiryActivity.this.getString(R.string.order_management);
				}
			};
		} else {
			factorys[0] = new TabFactory() {
				@Override
				public Fragment createFragment() {
					return new MyAppliedEnquiryListFragmentTwo();
				}

				@Override
				public String getPageTitle() {
					return MyEnquiryActivity.this.getString(R.string.order_management);
				}
			};
		}

		factorys[1] = new TabFactory() {
			@Override
			public Fragment createFragment() {
				return new MyEnquiryListFragmentTwo();
			}

			@Override
			public String getPageTitle() {
				return MyEnquiryActivity.this.getString(R.string.enquiry_management);
			}
		};

		return factorys;
	}
}
