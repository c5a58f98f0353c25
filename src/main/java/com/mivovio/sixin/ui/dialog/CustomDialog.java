/*
 * Builds a modal dialog from the garment_dialog layout. Callers fill a CustomDialog.Builder with a
 * title, message lines and up to two buttons, then call create(). create() inflates the layout,
 * hides whatever was left unset and wires the button listeners. Button listeners receive the
 * dialog together with BUTTON_POSITIVE or BUTTON_NEGATIVE, while the close image only dismisses.
 * The builder must be fully set before create(), which reads its fields once, so later setter
 * calls do not change a dialog already built.
 */
package com.mivovio.sixin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;

public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the settings until create() turns them into views; each setter overwrites the earlier
	 * value instead of adding to it.
	 */
	public static class Builder {
		private Context context;
		private String[] message;
		private String title;
		private String Button1Text;
		private String Button2Text;
		private OnClickListener Button1ClickListener;
		private OnClickListener Button2ClickListener;
		private int btnType1;
		private int btnType2;
		private String btnUrl1;
		private String btnUrl2;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message lines
		 * 
		 * @param message
		 */
		public void setMessage(String[] message) {
			// The first line goes into tv_text and each later line into a new TextView. This
			// setter returns nothing, so it cannot be chained with the others.
			this.message = message;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the Button1
		 * 
		 * @param buttonText
		 * @param listener
		 * @return
		 */
		public Builder setButton1(int buttonText, int btnType, String btnUrl,
				OnClickListener listener) {
			this.Button1Text = (String) context.getText(buttonText);
			this.Button1ClickListener = listener;
			this.btnType1 = btnType;
			this.btnUrl1 = btnUrl;
			return this;
		}

		public Builder setButton1(String buttonText, int btnType, String btnUrl,
				OnClickListener listener) {
			this.Button1Text = buttonText;
			this.Button1ClickListener = listener;
			this.btnType1 = btnType;
			this.btnUrl1 = btnUrl;
			return this;
		}

		/**
		 * Set the Button2
		 * 
		 * @param buttonText
		 * @param listener
		 * @return
		 */
		public Builder setButton2(int buttonText, int btnType, String btnUrl,
				OnClickListener listener) {
			this.Button2Text = (String) context.getText(buttonText);
			this.Button2ClickListener = listener;
			this.btnType2 = btnType;
			this.btnUrl2 = btnUrl;
			return this;
		}

		public Builder setButton2(String buttonText, int btnType, String btnUrl,
				OnClickListener listener) {
			this.Button2Text = buttonText;
			this.Button2ClickListener = listener;
			this.btnType2 = btnType;
			this.btnUrl2 = btnUrl;
			return this;
		}

		public CustomDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.garment_dialog, null);

			// Touches outside the dialog do not cancel it, so closing is left to the close image,
			// the button listeners or the back key.
			dialog.setCanceledOnTouchOutside(false);

			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			TextView titleLayout = ((TextView) layout.findViewById(R.id.tv_title));
			// The title is parsed as HTML, so tags render as formatting; a null or empty title
			// hides the whole dialog_title block.
			if (!TextUtils.isEmpty(title)) {
				titleLayout.setText(Html.fromHtml(title));
			} else {
				// 去掉title
				layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
				// With no title, close_cion gets full-size layout params with a 20 px bottom
				// margin in place of its layout ones.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				p.setMargins(0, 0, 0, 20);
				layout.findViewById(R.id.close_cion).setLayoutParams(p);
			}

			// set the button
			final TextView btn1 = ((TextView) layout.findViewById(R.id.btn1));
			final TextView btn2 = ((TextView) layout.findViewById(R.id.btn2));
			// Button 1 is shown for any non-null text, even an empty one, whereas button 2 below
			// needs non-empty text; a hidden button gets no listener.
			if (Button1Text != null) {
				btn1.setText(Button1Text);
				if (Button1ClickListener != null) {
					// The wrapper passes the dialog itself, not the clicked view, so the listener
					// can dismiss it; nothing is dismissed here.
					btn1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Button1ClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);

						}
					});
				}
			} else {
				btn1.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(Button2Text)) {
				btn2.setText(Button2Text);
				if (Button2ClickListener != null) {
					btn2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Button2ClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				((TextView) layout.findViewById(R.id.btn2))
						.setVisibility(View.GONE);
			}

			// set the message
			if (message != null && message.length != 0) {
				((TextView) layout.findViewById(R.id.tv_text)).setText(Html
						.fromHtml(message[0]));

				// Lines after the first are appended in order to the message container as plain
				// TextViews; three lines give tv_text plus two added views.
				int length = message.length;
				if (length > 1) {
					for (int i = 1; i < length; i++) {
						TextView temp = new TextView(context);
						temp.setText(Html.fromHtml(message[i]));
						((LinearLayout) layout.findViewById(R.id.message))
								.addView(temp);
					}
				}
			} else {
				((TextView) layout.findViewById(R.id.tv_text)).setVisibility(View.GONE);
			}

			// set the backbtn
			((ImageView) layout.findViewById(R.id.close))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The close image dismisses the dialog whether or not any button
							// listener is set.
							dialog.dismiss();
						}
					});
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
