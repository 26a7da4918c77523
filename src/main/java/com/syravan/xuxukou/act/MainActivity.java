/*
 * Builds the main screen as a FragmentTabHost whose tab texts and fragment classes come from
 * parallel TabDb arrays, with the selected fragment shown in contentLayout. Each tab's text view
 * also carries its icon, and updateTab swaps every icon between the light and normal image
 * whenever the selected tab changes.
 */
package com.syravan.xuxukou.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.syravan.xuxukou.R;

/**
 * 主页：底部四个标签（首页、扩展、宝宝、设置），标签页显示在contentLayout里
 */
public class MainActivity extends FragmentActivity {
	private FragmentTabHost tabHost;
	private TextView[] tabTexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
		tabHost.getTabWidget().setDividerDrawable(null);

		// The text, fragment and both TabDb image arrays are all read by the same tab index, so
		// each needs at least txts.length entries.
		int[] txts = TabDb.getTabsTxt();
		Class[] fragments = TabDb.getFragments();
		tabTexts = new TextView[txts.length];
		for (int i = 0; i < txts.length; i++) {
			View indicator = LayoutInflater.from(this).inflate(
					R.layout.footer_tabs, null);
			tabTexts[i] = (TextView) indicator.findViewById(R.id.tvTab);
			tabTexts[i].setText(txts[i]);
			// The tab tag is the tab's text, so two tabs with the same text would share one tag.
			tabHost.addTab(tabHost.newTabSpec(getString(txts[i]))
					.setIndicator(indicator), fragments[i], null);
		}
		// 标签都加好后再监听切换，第一个标签加入时就会触发切换
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTab();
			}
		});
		// Sets the starting icons directly, since no listener existed yet when adding the first
		// tab selected it.
		updateTab();
	}

	/**
	 * 选中的标签显示高亮图标，其余显示普通图标
	 */
	private void updateTab() {
		// For example, with tab 2 selected, tab 2 gets getTabsImgLight()[2] and tabs 0, 1 and 3
		// get their getTabsImg() entries, each set as the drawable above the text.
		for (int i = 0; i < tabTexts.length; i++) {
			int img = i == tabHost.getCurrentTab() ? TabDb.getTabsImgLight()[i]
					: TabDb.getTabsImg()[i];
			tabTexts[i].setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0);
		}
	}
}
