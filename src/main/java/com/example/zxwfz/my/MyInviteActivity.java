/*
 * Hosts three tabs in a TabHost. Each tab's content is a separate activity started by intent, and
 * each tab label is a small inflated layout showing a string resource. The title bar's back image
 * finishes the screen. tv_allperson is looked up here and published as a public static field.
 * onCreate catches any exception from initView and shows a toast instead.
 */
package com.example.zxwfz.my;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;

/**
 * 我的推广
 */

@SuppressWarnings("deprecation")
public class MyInviteActivity extends TabActivity{

	private TabHost tabHost;
	/**
	 * Assigned in initView. Because the field is static, it refers to the view of the most
	 * recently created instance.
	 */
	public static TextView tv_allperson;
	/**
	 * Only the title bar's back image is handled; other ids fall through the switch and do
	 * nothing.
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_imageview:
				finish();
				break;

			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_my_invite);
		SysApplication.getInstance().addActivity(this);
		try{
			initView();
		}catch (Exception e){
			ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
		}

	}

	private void initView() {
		initTitle();
		tv_allperson = (TextView) findViewById(R.id.tv_allperson);
		tabHost = getTabHost();
		// The tabs are tagged "tab1" to "tab3", and each content intent carries
		// FLAG_ACTIVITY_CLEAR_TOP. Their order here sets the tab order, with tab 0 being the
		// MyInviteForAll activity.
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator(
						new PopularizedPersonTab(MyInviteActivity.this,
								getResources().getString(
										R.string.popuperson_text_whole)))
				.setContent(
						new Intent(this, MyInviteForAll.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator(
						new PopularizedPersonTab(MyInviteActivity.this,
								getResources().getString(
										R.string.popuperson_text_already_examine)))
				.setContent(
						new Intent(this, MyInviteForChecke.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabHost.addTab(tabHost
				.newTabSpec("tab3")
				.setIndicator(
						new PopularizedPersonTab(MyInviteActivity.this,
								getResources().getString(
										R.string.popuperson_text_already_cooperation)))
				.setContent(
						new Intent(this, MyInviteForTeamwork.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		// The screen always opens on the first tab.
		tabHost.setCurrentTab(0);
	}

	/**
	 *  初始化标题
	 */
	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("我的推广");
	}

	/**
	 * A tab indicator view: it inflates the tab layout, adds it as its only child, and writes the
	 * given label into tab_button_text.
	 */
	class PopularizedPersonTab extends LinearLayout {
		public PopularizedPersonTab(Context context, String text) {
			super(context);
			 View v = LayoutInflater.from(context).inflate(R.layout.my_popularizedperson_tab, null);
			addView(v);
			TextView textview = (TextView) v.findViewById(R.id.tab_button_text);
			textview.setText(text);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的推广");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的推广");
		MobclickAgent.onResume(this);
	}
}
