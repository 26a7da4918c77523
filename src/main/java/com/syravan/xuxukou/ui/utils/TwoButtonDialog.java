/*
 * Shows a message with an OK and a Cancel button from the common_confirm_dialog layout. The
 * constructor wires both buttons, so a tap first calls the matching method of the listener given
 * to setDialogOnClickListener, if one is set, and then dismisses the dialog. The text setters can
 * be called at any time after construction.
 */
package com.syravan.xuxukou.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syravan.xuxukou.R;

/**
 * 确定、取消两个按钮的提示框，点按钮后回调并关闭
 */
public class TwoButtonDialog extends Dialog {

	private TextView dialog_message;
	private Button dialog_ok, dialog_cancel;
	/**
	 * Null until setDialogOnClickListener is called; a tap with no listener only dismisses the
	 * dialog.
	 */
	private dialogButtonClick listener;

	public TwoButtonDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.common_confirm_dialog);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		dialog_ok = (Button) findViewById(R.id.dialog_ok);
		dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.buttonOkClick();
				}
				// dismiss runs after the callback returns, so the callback still sees the dialog
				// showing.
				dismiss();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.buttonCancelClick();
				}
				dismiss();
			}
		});
	}

	public void setDialogMsg(String msg) {
		dialog_message.setText(msg);
	}

	public void setDialogOKMsg(String msg) {
		dialog_ok.setText(msg);
	}

	public void setDialogCancelMsg(String msg) {
		dialog_cancel.setText(msg);
	}

	public void setDialogOnClickListener(dialogButtonClick listener) {
		this.listener = listener;
	}

	public interface dialogButtonClick {
		void buttonOkClick();

		void buttonCancelClick();
	}
}
