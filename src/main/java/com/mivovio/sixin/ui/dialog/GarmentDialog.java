/*
 * Wraps CustomDialog for callers that hold plain strings. A constructor stores a title, message
 * lines and one or two buttons, each with its text, a type and a URL, and showDialog() builds and
 * shows the dialog. A click on a button dismisses the dialog and tells the OnDialogListener which
 * button was pressed, along with that button's type and URL.
 */
package com.mivovio.sixin.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class GarmentDialog {

	private Context context;
	private String btn1Text;
	private String btn2Text;
	private String dialogTitle;
	private String[] dialogMessage;
	private int btn1Type;
	private int btn2Type;
	private String btn1Url;
	private String btn2Url;
	private OnDialogListener listener;

	public GarmentDialog(Context context, String dialogTitle,
			String[] dialogMessage, String btnText1, int btnType1,
			String btnUrl1, String btnText2, int btnType2, String btnUrl2) {
		this.context = context;
		this.btn1Text = btnText1;
		this.btn2Text = btnText2;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		this.btn1Type = btnType1;
		this.btn2Type = btnType2;
		this.btn1Url = btnUrl1;
		this.btn2Url = btnUrl2;
	}

	public GarmentDialog(Context context, String dialogTitle,
			String[] dialogMessage, String btnText1, int btnType1, String btnUrl1) {
		this.context = context;
		this.btn1Text = btnText1;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		this.btn1Type = btnType1;
		this.btn1Url = btnUrl1;
		// With this constructor btn2Text is null, so showDialog adds no second button and
		// CustomDialog hides it; btn2Type stays 0 and btn2Url stays null.
		this.btn2Text = null;
	}

	public void showDialog() {
		CustomDialog.Builder dialog = new CustomDialog.Builder(context);
		dialog.setTitle(dialogTitle);
		dialog.setMessage(dialogMessage);
		dialog.setButton1(btn1Text, btn1Type, btn1Url,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The listener field is read at click time, so setOnDiaLogListener may
						// also be called after showDialog. resultType is 0 here and 1 for button
						// 2.
						if (listener != null)
							listener.dialogListener(0, btn1Type, btn1Url, dialog);
					}
				});
		if (btn2Text != null) {
			dialog.setButton2(btn2Text, btn2Type, btn2Url,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (listener != null)
								listener.dialogListener(1, btn2Type, btn2Url,
										dialog);
						}
					});
		}
		dialog.create().show();
	}

	public GarmentDialog setOnDiaLogListener(OnDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public interface OnDialogListener {
		public void dialogListener(int resultType, int btnType, String url,
				DialogInterface dialog);
	}
}
