/*
 * Shows a full-screen page with a web view that loads adPage.html, a 30-second countdown that then
 * opens MainActivity, and an optional action button. onCreate calls initView, which reads the
 * intent extras into fields, wires the two buttons, starts the TimeCount timer and loads the page.
 * onClick later uses those same fields to choose the target screen. Every button path that leaves
 * for another screen cancels the timer so that onFinish does not open MainActivity a second time,
 * and the back key ends the whole process.
 */
package com.example.zxwfz.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyLuckDrawActivity;
import com.example.zxwfz.my.RechargeActivity;
import com.example.zxwfz.home.HomeDeviceShareActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.MyWebView;

public class ActivitActivity extends Activity implements View.OnClickListener{
    /**
     * Started in initView; it must be cancelled whenever the activity leaves through a button,
     * because onFinish starts MainActivity on its own.
     */
    private TimeCount time;
	private TextView tv_jump,tv_top,tv_share;
	/**
	 * Activity type from the intent: "0" hides the share button, and "1", "2" and "3" select the
	 * target in onClick; getStringExtra overwrites the empty default and can leave null.
	 */
	private String setType ="";
	private String btnText="";
	private String btnUrl ="";
	private String mobileShop="";
	private String shareTitle="";
	private String shareDesc="";
	/**
	 * Used only in onClick, where a selectById() result above zero chooses the typed jump instead
	 * of LoginActivity.
	 */
	private DbHelper db = new DbHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activit);
		SysApplication.getInstance().addActivity(this);
		// Any exception escaping initView becomes a short toast instead of crashing onCreate.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(ActivitActivity.this, "当前网络不佳，请稍后重试");
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// The catch at the end sends the user to MainActivity, so a missing setType extra
		// (null.equals throws) skips this page entirely.
		try {
			Intent intent = getIntent();
			setType = intent.getStringExtra("setType");
			btnText = intent.getStringExtra("btnText");
			btnUrl = intent.getStringExtra("btnUrl");
			mobileShop = intent.getStringExtra("mobileShop");
			shareTitle = intent.getStringExtra("shareTitle");
			shareDesc = intent.getStringExtra("shareDesc");
			
			tv_jump = (TextView)findViewById(R.id.tv_jump);
			tv_top = (TextView)findViewById(R.id.tv_top);
			tv_share = (TextView)findViewById(R.id.tv_share);
			
			// For every value except "0", tv_share is shown with btnText as its label.
			if (setType.equals("0")) {
				tv_share.setVisibility(View.GONE);
			}else {
				tv_share.setVisibility(View.VISIBLE);
				tv_share.setText(btnText);
			}
			
			tv_jump.setOnClickListener(this);
			tv_share.setOnClickListener(this);

			// 30000 ms in total with a tick every 500 ms; the ticks drive the countdown label and
			// onFinish performs the automatic jump.
			time = new TimeCount(30000, 500);// 构造CountDownTimer对象
			time.start();// 开始计时
			

			MyWebView mwebView = (MyWebView)findViewById(R.id.mwebView);
			mwebView.getSettings().setLoadWithOverviewMode(true);
			mwebView.getSettings().setUseWideViewPort(true);
			mwebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			mwebView.getSettings().setDisplayZoomControls(false);
			mwebView.setHorizontalScrollBarEnabled(false);//水平不显示
			mwebView.getSettings().setJavaScriptEnabled(true); // 可用js
			mwebView.getSettings().setSupportZoom(true);// 设置允许缩放
			mwebView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
			//适应不同分辨率
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int mDensity = metrics.densityDpi;
			// The default zoom is chosen by screen density: 240 dpi gives FAR, 160 dpi gives
			// MEDIUM, and any other density gives CLOSE.
			if (mDensity == 240) {
				mwebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			} else if (mDensity == 160) {
				mwebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			}
			else {
				mwebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			}
		
			  // With the cache disabled, adPage.html is fetched from InterfaceUrl.FZurl each time
			  // the page opens.
			  mwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			  mwebView.getSettings().setDefaultTextEncodingName("utf-8") ;
			 
			  mwebView.loadUrl(InterfaceUrl.FZurl+ "page/adPage.html");// 加载网络上的网址
			
		} catch (Exception e) {
			Intent intent = new Intent(ActivitActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_share:
			/**
			 * 已登录时按活动类型跳转，未登录时跳转登录页
			 */
			if (db.selectById()>0) {
				// Types "1" and "2" forward the share title, description and URLs to their
				// screens, and type "3" opens RechargeActivity with the fixed jumpmark "4"; any
				// other value leaves the click without effect.
				if (setType.equals("1")) {
					Intent intent = new Intent(ActivitActivity.this,HomeDeviceShareActivity.class);
					intent.putExtra("Url", mobileShop);
					intent.putExtra("type", "3");
					intent.putExtra("shareTitle", shareTitle);
					intent.putExtra("shareDesc", shareDesc);
					startActivity(intent);	
					finish();
					time.cancel();
				}else if (setType.equals("2")) {
					Intent intent = new Intent(ActivitActivity.this,MyLuckDrawActivity.class);
					intent.putExtra("type","3");
					intent.putExtra("title","分享");
					intent.putExtra("shareTitle", shareTitle);
					intent.putExtra("shareDesc", shareDesc);
					intent.putExtra("shopUrl", btnUrl);
					intent.putExtra("mobileShop", mobileShop);
					startActivity(intent);
					finish();
					time.cancel();
				}else if (setType.equals("3")) {
					Intent intents  = new Intent(ActivitActivity.this,RechargeActivity.class);
					intents.putExtra("jumpmark","4");
					intents.putExtra("source","活动页面");
					startActivity(intents);
					finish();
					time.cancel();
				}
			}else {
				// This neither finishes nor cancels the timer, so the countdown keeps running
				// under LoginActivity and can still open MainActivity when it ends.
				Intent intent  = new Intent(ActivitActivity.this,LoginActivity.class);
				startActivity(intent);
			}	
			break;
		case R.id.tv_jump:
			Intent intent  = new Intent(ActivitActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
			time.cancel();
			break;
		}
	}
	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {        
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}        

		@Override        
		public void onFinish() {//计时完毕时触发                
			// Reached only when no button cancelled the timer within the 30 seconds.
			Intent intent = new Intent(ActivitActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		}        
		@SuppressLint("SetTextI18n")
		@Override        
		public void onTick(long millisUntilFinished){//计时过程显示                
			// Integer division floors the value: 29500 ms left shows 29, and ticks below 1000 ms
			// show 0.
			tv_top.setText(millisUntilFinished / 1000 +"秒后自动跳转");            
			}    
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// System.exit(0) after finish terminates the whole app process, not just this screen,
			// and returning true stops the default back handling.
			this.finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The onPageStart/onPageEnd pair brackets the time spent on "活动界面" for Umeng page
		// statistics.
		MobclickAgent.onPageEnd("活动界面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动界面");
		MobclickAgent.onResume(this);
	}
}
