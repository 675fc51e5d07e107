/*
 * Shows one of the user's quotations. It first checks for an active network, then reads the item
 * id from the launching intent and posts that id and the stored member id to the server on an
 * AsyncTask. The returned title and HTML content are then rendered. The background step writes the
 * shared fields status and offerInfo, and onPostExecute reads them afterwards on the main thread
 * to choose between closing the page with a message and filling the title and web view. onDestroy
 * cancels the task if it is still running.
 */
package com.example.zxwfz.my;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.model.OfferInfoDTO;
import com.example.zxwfz.ui.untils.HttpUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.MyWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:我的报价详情页面
 */
public class MyOfferDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Server status from the last response; it stays null if the request fails before this value
	 * is read, and onPostExecute treats null as an error.
	 */
	private String status;
	/** 详情信息类 */
	private OfferInfoDTO offerInfo = new OfferInfoDTO();
	private DownListInfoTask mdownListinfoTask = null;
	private StringBuffer parinfo;
	private String infoID;
	private TextView tv_title;
	private DbHelper db = new DbHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_details);
		
		ConnectivityManager connectivityManager  = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Without an active network nothing else is set up: the title bar is not built and no
		// request starts, so mdownListinfoTask stays null and onDestroy has nothing to cancel.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			firstView();
		} else {
			Toast.makeText(this, "网络未连接，请检查后重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void firstView(){ 
		initView(); 
	}
	
	private void initView() {
		initTitle();
		infoID = getIntent().getStringExtra("id");
		tv_title = (TextView) findViewById(R.id.offer_name);
		/************************************   执行详情信息线程  *************************************/
		mdownListinfoTask = new DownListInfoTask();
		mdownListinfoTask.execute();
		
	}
	private void initTitle() {
		new TitleBuilder(this)
		.setLeftImageRes(R.mipmap.back)
		.setLeftTextOrImageListener(leftCilckListener)
		.setMiddleTitleText("报价详情");
	}
	
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.title_left_imageview){
				finish();
			}
			
		}
	};
	
	
	/**
	 * 执行详情信息线程
	 */
	private class DownListInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// 服务器地址
				String path = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMyPriceInfo);
				// 请求处理
				HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
				// 设置请求方式
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				// 请求参数
				parinfo = new StringBuffer();
				// The body is form-encoded by hand as "id=<infoID>&memberID=<userId>", with both
				// values appended exactly as they are.
				parinfo.append("id").append("=").append(infoID).append("&");
				parinfo.append("memberID").append("=").append(db.getUserInfo().userId);
				// 参数转换
				byte[] data = parinfo.toString().getBytes();

				// 输出流处理
				OutputStream out = conn.getOutputStream();
				out.write(data);

				// Only an HTTP 200 response is parsed; any other code leaves status untouched, so
				// on a fresh activity it stays null and the page closes with the error message.
				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();
					// 调用转换方法
					String json = LiuZhuanChuan.inputStream2String(inStream);
					JSONObject object = new JSONObject(json);
					status = object.getString("status");
					if (status.equals("1")) {
						JSONArray array = object.getJSONArray("data");
						// Every element writes into the same offerInfo, so when the array holds
						// several items, the last one's title, content and digest are what gets
						// shown.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							// 获取JSON中的指定元素
							String title = object2.getString("title");
							String content = object2.getString("content");
							String digest = object2.getString("digest");
							offerInfo.setTitle(title);
							offerInfo.setContent(content);
							offerInfo.setDigest(digest);
						}
					}
					if (HttpUtil.in != null) {
						HttpUtil.in.close();
						HttpUtil.conn.disconnect();
					}
					if (inStream != null) {
						inStream.close();
					}
				}
				// Any exception from connecting, writing or parsing is caught below without
				// action; onPostExecute still runs and decides only from whatever status holds.
				conn.disconnect();

			} catch (Exception e) {
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			// "-1" closes the page with a no-permission message, while null or "-2" closes it with
			// a generic error. Every other value, "1" included, falls through to rendering
			// offerInfo.
			if("-1".equals(status)){
				finish();
				ToastUtil.showShort(MyOfferDetailsActivity.this, "您没有权限查看！");
			} else if(status == null || status.equals("-2")){
				finish();
				ToastUtil.showShort(MyOfferDetailsActivity.this, "出现错误！");
			} else {			
				MyWebView wv = (MyWebView) findViewById(R.id.mwebView);
				tv_title.setText(offerInfo.title);
				wv.getSettings().setLoadWithOverviewMode(true);
				wv.getSettings().setUseWideViewPort(true);
				wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				wv.setHorizontalScrollBarEnabled(false);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setSupportZoom(true);
				wv.getSettings().setBuiltInZoomControls(true);
				int scale = new DisplayMetrics().densityDpi;
				// The density value selects the default zoom: 240 gives FAR, 160 gives MEDIUM, and
				// any other value gives CLOSE.
				if (scale == 240) { // 控制缩放
					wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				} else if (scale == 160) {
					wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				} else {
					wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
				}
				wv.getSettings().setDefaultTextEncodingName("utf-8");
				// The HTML comes straight from the content string with a null base URL and null
				// history URL, using UTF-8 to match the default encoding set above.
				wv.loadDataWithBaseURL(null, offerInfo.content,
						"text/html", "UTF-8", null);			
			}
		}
	}

	@Override
	public void onDestroy() {
		// cancel(true) may interrupt the worker thread; a cancelled AsyncTask skips onPostExecute,
		// so a destroyed page is not finished or drawn into later.
		if (mdownListinfoTask != null && !mdownListinfoTask.isCancelled()) {
			mdownListinfoTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the press-down of the back key the activity finishes and the event is consumed, so
		// the base class never handles it.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {			
			finish();
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onPause() {
	 	super.onPause();
	 	// The page name must match the one passed to onPageStart in onResume so the analytics
	 	// start and end events pair up.
	 	MobclickAgent.onPageEnd("我的报价详情");
	 	MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onResume() {
       	super.onResume();
       	MobclickAgent.onPageStart("我的报价详情");
       	MobclickAgent.onResume(this);

    }
	
	
}
