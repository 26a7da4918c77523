/*
 * Builds a full-width bottom menu from popw_head_portrait_item: take photo and pick photo both go
 * to the caller's listener, while cancel only dismisses. The window is focusable and animated with
 * popup_window_animstyle.
 */
package com.syravan.xuxukou.ui.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syravan.xuxukou.R;

/**
 * 底部弹出的换头像菜单：拍照、从相册选择交给调用者处理，取消只关闭
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.popw_head_portrait_item, null);
		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One listener serves both buttons, so it must tell them apart by the clicked view; these
		// clicks do not dismiss the popup here.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focus lets the popup receive key events such as Back.
		setFocusable(true);
		setAnimationStyle(R.style.popup_window_animstyle);
		// 有背景才能点外边关闭
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
