/*
 * Shows a five-page swipeable introduction, inflating one layout per page as the ViewPager asks
 * for it. The intent extra "tag" controls startbutton: "1" opens MainActivity before closing, and
 * any other value just closes. onCreate catches any exception from initView and reports it with a
 * toast instead.
 */
package com.example.zxwfz.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zxwfz.R;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.ui.untils.SysApplication;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;

public class MyIntroduceActivity extends BaseActivity {
	
	private ViewPager mViewPager;
	private LayoutInflater mLayoutInflater;
	private View viewtag;
	/**
	 * Replaced by the intent extra in initView. startbutton compares it with "1".
	 */
	private String tag = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_introduce);
		SysApplication.getInstance().addActivity(this);
		try{
			initView();
		}catch (Exception e){
			ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// If the extra is missing, tag becomes null and the equals call throws. onCreate's catch
		// then shows the toast, and the pager never gets an adapter.
		tag = getIntent().getStringExtra("tag");
		if(tag.equals("0")){
			tag = "0";
		}else if(tag.equals("1")){
			tag = "1";
		}
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				// Fixed at 5, matching switch cases 0 to 4 below.
				return 5;
			}

			@Override
			public void destroyItem(ViewGroup container, int index, Object object) {
				container.removeView((View)object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int index) {
				// viewtag is a shared field that each call overwrites. The returned view is the
				// page's key object, which is why isViewFromObject compares identity.
				viewtag = null;
				int layoutId = 0;
				switch (index)
				{
					case 0: layoutId = R.layout.my_introduce1;
						break;
					case 1: layoutId = R.layout.my_introduce2;
						break;
					case 2: layoutId = R.layout.my_introduce3;
						break;
					case 3: layoutId = R.layout.my_introduce4;
						break;
					case 4: layoutId = R.layout.my_introduce5;
						break;
					default:
						break;
				}
				try{
					viewtag = mLayoutInflater.inflate(layoutId, null);
				}catch(Exception e){

				}
				// The page view is added to the container and returned. destroyItem later removes
				// that same object.
				container.addView(viewtag, 0);

				return viewtag;
			}
		};

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.removeAllViews();
	}

	/**
	 * Ignores the View argument; only tag decides whether MainActivity is started before finish().
	 */
	public void startbutton(View v){
		if(tag.equals("1")){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}else{
			finish();
		}


	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("功能介绍");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("功能介绍");
		MobclickAgent.onResume(this);
	}
}
