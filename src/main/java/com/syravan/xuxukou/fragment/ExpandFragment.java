/*
 * Shows the expand screen, which inflates its layout once and reuses it across view recreations.
 * Its single click target is the testing row, which opens TestingActivity.
 */
package com.syravan.xuxukou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravan.xuxukou.R;
import com.syravan.xuxukou.act.TestingActivity;

public class ExpandFragment extends Fragment implements View.OnClickListener{
	private View mMainView = null;
	private ImageView antikick_iv,antilost_iv,testing_imgview,evaluation_of_diapers_iv;
	private TextView testing_txt;
	private Button testing_btn;
	private RelativeLayout testing_rl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to its old parent, so it is detached before being
		// returned again.
		if (mMainView != null) {
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null) {
				parent.removeView(mMainView);
			}
		} else {
			mMainView = inflater.inflate(R.layout.expand, null);
			init(mMainView);
		}
		return mMainView;
	}
	/**
	 * Only testing_rl gets a click listener; the two image views are looked up and left unwired.
	 */
	public void init(View view){
		testing_rl=(RelativeLayout) view.findViewById(R.id.testing_rl);
		testing_rl.setOnClickListener(this);
		antilost_iv=(ImageView) view.findViewById(R.id.antilost_iv);
		antikick_iv=(ImageView) view.findViewById(R.id.antikick_iv);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.testing_rl:// 调试
			Intent testing_intent=new Intent(getActivity(),TestingActivity.class);
			startActivity(testing_intent);
			break;

		default:
			break;
		}
	}
	
}
