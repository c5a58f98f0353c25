/*
 * Shows one of two fixed numbered step texts in an editable field, chosen by the boolean "df"
 * extra; when the extra is absent, text_a is shown.
 */
package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;
import android.widget.EditText;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;

public class ConfirmOrderActivity extends BaseActivity
{
	private String text_a = "1、您需提供市场定位、风格要求，我们提供款式给您，您挑选合适的款式；\n" +
			"2、选中款式后，使用担保交易付款至好订单平台；\n" +
			"3、我们将款式样衣、资料提供给您；\n" +
			"4、您收到后，确认收货。";
	private String text_b = "1、您跟我们沟通协商好人数、岗位，以及具体费用；\n" +
			"2、使用担保交易付款至好订单担保平台；\n" +
			"3、我们按协商好的推荐工人给您；\n" +
			"4、您验收并确认。";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_order);

		EditText editText = (EditText) findViewById(R.id.text_confirm);

		boolean df = getIntent().getBooleanExtra("df", true);

		String text = df ? text_a : text_b;

		editText.setText(text);
	}

}
