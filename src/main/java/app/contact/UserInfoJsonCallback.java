/*
 * Fills the UserInformation form from a user-info JSON reply. Each field comes from a string key
 * read with getString, so a missing key throws. The exception is only printed, and every field
 * after that point keeps its old content. The mobile verify status and can_edit_name flags choose
 * which widgets are editable.
 */
package app.contact;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.UserInformation;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class UserInfoJsonCallback implements
		Response.Listener<JSONObject> {

	public final UserInformation view;
	public UserInfoJsonCallback(UserInformation view) {
		this.view = view;
	}

	@Override
	public final void onResponse(JSONObject response) {
		try {
			view.usernameEdit.setText(response.getString("name"));
			view.statusText.setText(response.getString("name"));
			// Puts the cursor after the name; for example, a four-character name gives selection
			// 4.
			view.usernameEdit.setSelection(response.getString("name").length());
			view.deptEdit.setText(response.getString("dept"));
			view.titleEdit.setText(response.getString("title"));
			view.telEdit.setText(response.getString("tel"));
			String mobile = response.getString("mobile");
			view.mobileText.setText(view.getString(R.string.phone_hint, mobile));
			String mobile_verify, if_edit;
			mobile_verify = response.getString("mobile_verify_status");
			if_edit = response.getString("can_edit_name");

			// A verified, non-empty mobile is shown read-only on a grey background with a verified
			// marker; otherwise it goes into the editable remarkEdit field.
			if (mobile_verify.equals("1") && !TextUtils.isEmpty(mobile)) {
				view.leftLayout.setBackgroundColor(Color
						.parseColor("#f5f5f5"));
				view.mobileText.setVisibility(View.VISIBLE);
				view.remarkEdit.setVisibility(View.GONE);
				view.changeMobileLink.setVisibility(View.VISIBLE);
				view.mobileText.append(" [已验证]");
			} else {
				view.leftLayout.setBackgroundColor(Color
						.parseColor("#ffffff"));
				view.mobileText.setVisibility(View.GONE);
				view.remarkEdit.setVisibility(View.VISIBLE);
				view.changeMobileLink.setVisibility(View.GONE);
				if (TextUtils.isEmpty(mobile)) {
					view.remarkEdit.setHint("请输入手机号码");
				}
				view.remarkEdit.setText(mobile);
			}
			// Only "1" shows the editable name field; any other value shows the read-only
			// statusText instead.
			if (if_edit.equals("1")) {
				view.rightLayout.setBackgroundColor(Color
						.parseColor("#ffffff"));
				view.statusText.setVisibility(View.GONE);
				view.usernameEdit.setVisibility(View.VISIBLE);
			} else {
				view.rightLayout.setBackgroundColor(Color
						.parseColor("#f5f5f5"));
				view.statusText.setVisibility(View.VISIBLE);
				view.usernameEdit.setVisibility(View.GONE);
			}
			// Codes 0 and 1 give the same label; any other code leaves genderText unchanged.
			switch (response.getString("gender")) {
			case "0":
			case "1":
				view.genderText.setText("先生");
				break;
			case "2":
				view.genderText.setText("女士");
				break;
			}
			view.faxEdit.setText(response.getString("fax"));
			view.qqEdit.setText(response.getString("qq"));
			view.weixinEdit.setText(response.getString("weixin"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
