/*
 * Shows share buttons for a link passed in the intent extra "Url" and, for a signed-in user, a QR
 * code of that link. onCreate builds the views only when a network is active, and both initView
 * and onResume redraw the QR code from the local login state. Taps go to an SMS screen (request
 * code 101), to QQ or QZone through the Tencent SDK with ShareListener, or to WeChat through
 * JGApplication.api. When the screen was opened with isAPP true, completed SMS, QQ and QZone
 * shares are reported to the server by saveAppShareLog. The fields isQQ and isWeChat record which
 * target was chosen before each share starts.
 */
package com.example.zxwfz.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tellalin.toolkit.util.ToastUtil;

import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends Activity implements OnClickListener {
	private TextView tv_message, tv_more, tv_wechat, tv_wxcircle, tv_qq, tv_qzone, tv_bottom;
	private ImageView iv_twodimensional;
	private String Url;
	/**
	 * Size of the generated QR bitmap in pixels, and also the size of the pixel buffer in
	 * createQRImage (200 * 200 = 40000 ints).
	 */
	private int QR_WIDTH = 200, QR_HEIGHT = 200;
	/**
	 * Built during field initialisation with this Activity as its context, before onCreate runs;
	 * every login check below goes through it.
	 */
	private DbHelper db = new DbHelper(this);
	private Bitmap bitmap;
	private Tencent mTencent;
	/**
	 * Taken from the "isAPP" intent extra; share logging runs only while it is true, and it is
	 * cleared on back navigation.
	 */
	public boolean isAPP;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static MyShareActivity myShareActivity;
	public String isWeChat;
	/**
	 * 0 for QQ and 1 for QZone, set just before the share call so ShareListener.onComplete can
	 * choose the log code.
	 */
	public int isQQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		myShareActivity = this;
		isAPP=getIntent().getBooleanExtra("isAPP", false);
		SysApplication.getInstance().addActivity(this);
		ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo can return null when nothing is connected, so the null check comes
		// before isAvailable.
		NetworkInfo Net=con.getActiveNetworkInfo();
		if (Net != null && Net.isAvailable()) { 
			try {
				// Skipped when offline, which leaves every view field null; onResume guards
				// against that.
				initView();
			} catch (Exception e) {
				// Any exception thrown while the views are set up is reported with the
				// poor-network toast instead of crashing the screen.
				ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
			}
		} else {
			ToastUtil.showShort(this, "网络未连接，请检查后重试！");
		}
	}

	private void initView() {
		initTitle();
		Url = getIntent().getStringExtra("Url");
		String qrUrl=Url;
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_qzone = (TextView) findViewById(R.id.tv_qzone);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_wxcircle = (TextView) findViewById(R.id.tv_wxcircle);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_more = (TextView) findViewById(R.id.tv_more);
		iv_twodimensional = (ImageView) findViewById(R.id.iv_twodimensional);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		// A positive result from db.selectById() is treated as signed in throughout this class;
		// otherwise the QR image is hidden and a login prompt is shown.
		if (db.selectById() > 0) {
			iv_twodimensional.setVisibility(View.VISIBLE);
			createQRImage(Url);
		} else {
			iv_twodimensional.setVisibility(View.GONE);
			tv_bottom.setText("登录生成专属二维码");
		}
		tv_qq.setOnClickListener(this);
		tv_qzone.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		tv_wxcircle.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		tv_more.setOnClickListener(this);
	}

	private void initTitle() {
		new TitleBuilder(MyShareActivity.this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("分享APP");
	}

	private OnClickListener leftCilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the title's left image is handled; any other view id passed here does nothing.
			case R.id.title_left_imageview:
				isAPP=false;
				finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_message:
			// Each share button repeats the same gate: signed-in users share, and anyone else is
			// sent to LoginActivity.
			if (db.selectById() > 0) {
				// 短信
				Intent intent2=new Intent(MyShareActivity.this,MySmsActivity.class);
				intent2.putExtra("Url", Url);
				intent2.putExtra("sendType", "0");
				// Request code 101 is how onActivityResult tells an SMS result apart from a
				// Tencent SDK result.
				startActivityForResult(intent2, 101);
			} else {
				startActivity(new Intent(MyShareActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_more:
			if (db.selectById() > 0) {
				// 更多
				ToastUtil.showShort(this, "敬请期待更多功能");
			} else {
				startActivity(new Intent(MyShareActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_qq:
			if (db.selectById() > 0) {
				//QQ分享
				isQQ = 0;
				qqShare();
			} else {
				startActivity(new Intent(MyShareActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_qzone:
			if (db.selectById() > 0) {
				//QQ空间
				isQQ = 1;
				qzoneShare();
			} else {
				startActivity(new Intent(MyShareActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_wechat:
			if (db.selectById() > 0) {
				//微信好友
				isWeChat = "0";
				// The static newoffer field is reset to an empty string before each WeChat share.
				HomeNewOfferFrament.newoffer="";
				wechatShare(0);
			} else {
				startActivity(new Intent(MyShareActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_wxcircle:
			if (db.selectById() > 0) {
				// 微信朋友圈
				isWeChat = "1";
				HomeNewOfferFrament.newoffer="";
				wechatShare(1);
			} else {
				startActivity(new Intent(MyShareActivity.this, LoginActivity.class));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 微信好友分享和朋友圈
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The page URL is attached only when the stored user phone is non-empty; otherwise the
		// message carries a webpage object with no URL.
		if(!db.getUserInfo().userPhone.equals("")){
			webpage.webpageUrl = Url;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A timeline share (flag 1) uses the description string as its title, and a friend share
		// uses share_title.
		if (1 == flag) {
			msg.title = getResources().getString(R.string.share_description);
		} else {
			msg.title =getResources().getString(R.string.share_title);
		}
		msg.description  = getResources().getString(R.string.share_description);
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.push);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 goes to a chat session; any other value goes to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		JGApplication.api.sendReq(req);
	}

	/**
	 * QQ分享
	 */
	private void qqShare() {
		final Bundle params = new Bundle();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyShareActivity.this);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, getResources().getString(R.string.share_title)); // 标
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,getResources().getString(R.string.share_description)); // 摘
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Url); // 内容地
		// The thumbnail is given as a network address: the InterfaceUrl.FZurl prefix followed by a
		// path from a string resource.
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, InterfaceUrl.FZurl+getResources().getString(R.string.Interface_QQlogo)); // 网络图
		mTencent.shareToQQ(MyShareActivity.this, params, new ShareListener());
	}

	/**
	 * QZone分享
	 */
	private void qzoneShare() {
		final Bundle params = new Bundle();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyShareActivity.this);
		// This extra flag is the only difference from qqShare, and it makes the QQ share open
		// QZone.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		params.putString(QQShare.SHARE_TO_QQ_TITLE,getResources().getString(R.string.share_title)); // 标
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,getResources().getString(R.string.share_description)); // 摘
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Url); // 内容地
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, InterfaceUrl.FZurl+getResources().getString(R.string.Interface_QQlogo)); // 网络图
		mTencent.shareToQQ(MyShareActivity.this, params, new ShareListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive without data are ignored. A result with code 101 can only log an SMS
		// share ("2"), and any other code is passed to the Tencent SDK, which calls a new
		// ShareListener.
		if (null != data) {
			if (requestCode==101) {
				if(isAPP)
				{
					saveAppShareLog("2");
				}
			}
			else
			{
				Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
			}
		}
	}

	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			// The log code follows isQQ: 1 logs "4" (QZone) and 0 logs "3" (QQ). Any other value
			// logs nothing, but the success toast is still shown.
			if (isAPP) {
				if (isQQ==1) {
					saveAppShareLog("4");
				}else if (isQQ==0) {
					saveAppShareLog("3");
				}
			}
			ToastUtil.showShort(MyShareActivity.this, "分享成功");
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showShort(MyShareActivity.this, "分享出错");
		}
	}
	
	/**
	 * 生成二维码
	 */
	public void createQRImage(String url) {
		try {
			// A null or empty URL returns early and leaves whatever the ImageView was already
			// showing.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major buffer: pixel (x, y) is stored at y * QR_WIDTH + x; for example, x = 5, y
			// = 2 gives index 405.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules are drawn opaque black and clear ones in a second opaque
						// colour (alpha 0xff in both).
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffff8502;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			iv_twodimensional.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// An encoding failure is only printed, so the ImageView keeps its previous image.
			e.printStackTrace();
		}
	}

	/**
	 * Draws src onto a new ARGB bitmap and overlays logo, centred and scaled to one sixth of the
	 * src width. For a 200 px src and a 50 px logo, the scale is 200 / 6 / 50 ≈ 0.667; the logo is
	 * drawn at (75, 75) and scaled about (100, 100), so it ends up about 33 px wide around the
	 * centre. It returns null for a null or zero-sized src or if drawing throws, and returns src
	 * unchanged for a null or zero-sized logo.
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		if (src == null) {
			return null;
		}
		if (logo == null) {
			return src;
		}
		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// logo大小为二维码整体大小的1/6
		float scaleFactor = srcWidth * 1.0f / 6 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);// 图片的左上角位置
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);// 缩放的中心位置
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);// logo的左上角位置
			canvas.save();// 保存
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onResume() {
		// views are only set up when the network was available in onCreate
		if (tv_bottom == null || iv_twodimensional == null) {
			super.onResume();
			return;
		}
		// This runs again whenever the screen comes back, for example after LoginActivity, so a
		// user who has just signed in gets the QR code and the "scan" caption without reopening
		// the screen.
		if (db.selectById() > 0) {
			tv_bottom.setText("扫一扫");
			iv_twodimensional.setVisibility(View.VISIBLE);
			createQRImage(Url);
		} else {
			iv_twodimensional.setVisibility(View.GONE);
			tv_bottom.setText("登录生成专属二维码");
		}
		super.onResume();
	}

	public void saveAppShareLog(String toWhere) {
		// The endpoint is the InterfaceUrl.FZshare prefix joined with a path taken from a string
		// resource.
		String mActionUrl = InterfaceUrl.FZshare+getResources().getString(R.string.saveAppShareLog);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// memberId and toWhere are added only when the stored user id is non-empty; otherwise
			// the POST is still sent, with no parameters.
			if(!db.getUserInfo().userId.equals("")){
				params.put("memberId", db.getUserInfo().userId);
				params.put("toWhere", toWhere);
			}
			client.post(mActionUrl, params,new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtil
									.showShort(MyShareActivity.this, "网络异常，请检查网络!");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);
							try {
								JSONObject jso = new JSONObject(str);
								String status = jso.getString("status");
								// Status "1" shows a success toast, and "-1" shows the server's
								// "desc" text. Other statuses show nothing, and a body that is not
								// valid JSON is only printed.
								if (status.equals("1")) {
									ToastUtil.showShort(
											MyShareActivity.this,
											"分享成功!");
								} else if (status.equals("-1")) {
									String msg = new JSONObject(str)
											.getString("desc");
									ToastUtil.showShort(
											MyShareActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears isAPP before finishing, so no later callback logs a share for this screen.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			isAPP=false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
