/*
 * Shows a message dialog from common_dialog with one OK button; pressing it calls the registered
 * dialogButtonClick, if any, and then dismisses. The message can be set from a string or a
 * resource id.
 */
package com.syravan.xuxukou.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syravan.xuxukou.R;

/**
 * 只有一个确定按钮的提示框，确定后回调并关闭
 */
public class OneButtonDialog extends Dialog {

	private TextView dialog_message;
	private dialogButtonClick listener;

	public OneButtonDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.common_dialog);
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		Button dialog_ok = (Button) findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog dismisses after the callback whether or not
				// one is set.
				if (listener != null) {
					listener.buttonOkClick();
				}
				dismiss();
			}
		});
	}

	public void setDialogMsg(String msg) {
		dialog_message.setText(msg);
	}

	public void setDialogMsg(int resId) {
		dialog_message.setText(resId);
	}

	public void setDialogOnClickListener(dialogButtonClick listener) {
		this.listener = listener;
	}

	public interface dialogButtonClick {
		void buttonOkClick();
	}
}
