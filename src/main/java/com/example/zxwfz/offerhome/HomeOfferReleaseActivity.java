/*
 * Lets a user write a price quote and publish it to the server, or edit an existing quote.
 * onCreate reads the "amend" and "msgId" extras. In edit mode, DownListTask fills the form from
 * the server, and confirming sends the quote through loadDateForAmend with its priceId; otherwise
 * savePrice posts a new quote. The type and paper-mill choices come back through onActivityResult,
 * on requests 707 and 1001, and are stored in typeId and companyList for both submit paths to
 * send. The confirm button is disabled while a request is in flight and re-enabled on each failure
 * path; on success the activity shows a toast and finishes.
 */
package com.example.zxwfz.offerhome;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.homeNewOfferLeibieAdapter;
import com.example.zxwfz.ui.model.PriceClass;
import com.example.zxwfz.ui.model.ReleaseType;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.SPUtils;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeOfferReleaseActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_title;
	private EditText et_keyword;
	private EditText et_describe;
	private EditText et_particulars;
	/**
	 * tv_type shows the chosen type name; onClick treats the text "请选择" as meaning no type has
	 * been chosen.
	 */
	private TextView tv_type, tv_confirm;
	/**
	 * The popup and its inflated view are built once, the first time showLeiBiePop runs, and
	 * reused after that.
	 */
	private PopupWindow leibiepop;
	private View leibieView;
	private TextView mPagerInfo;
	private homeNewOfferLeibieAdapter leibieAdapter;
	private String priceUnit = "1";// 单位
	/**
	 * Comparisons are written as "amend".equals(amend), so a missing extra (null) is handled as a
	 * new quote.
	 */
	private String amend = "";// 值为amend时,表明此报价为修改
	/**
	 * Id of the quote being edited; it is sent as priceId both to load the details and to save
	 * them.
	 */
	private String msgId = "";
	/**
	 * Type id sent by both save paths until the type picker (request 707) or the edit-mode
	 * download replaces it.
	 */
	private String typeId = "4B7FAF0409BB48949050B767AEFD97D9";
	/**
	 * Set only from the edit-mode detail download.
	 */
	private String industryID = "";
	private String industryCode = "";
	private DbHelper db = new DbHelper(this);
	private ListView lv_leibie;
	/**
	 * Filled on a background thread by DownClassTypeTask and bound to the list only in its
	 * onPostExecute.
	 */
	private List<PriceClass> leibie = new ArrayList<PriceClass>();
	private String imgPath = "";
	private LinearLayout mPaperLayout; //纸张小组
	/**
	 * Stays null until the paper-mill picker returns RESULT_OK; after that it is the returned
	 * value or "".
	 */
	String companyList;
	String companyName;
	/**
	 * Read from shared preferences; only the value "1" shows the paper-mill group.
	 */
	String isAdminMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_release);
		SysApplication.getInstance().addActivity(this);
		// Both extras must be read before initView, because initView checks amend to decide
		// whether to download the existing quote.
		amend = getIntent().getStringExtra("amend");
		msgId = getIntent().getStringExtra("msgId");
		initView();
	}

	private void initView() {
		initTitle();
		isAdminMember = (String) SPUtils.get(this,"isAdminMember","");
		et_title = (EditText) findViewById(R.id.et_title);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_describe = (EditText) findViewById(R.id.et_describe);
		et_particulars = (EditText) findViewById(R.id.et_particulars);
		mPaperLayout = (LinearLayout) findViewById(R.id.offer_release_layout_paper_info);
		mPagerInfo = (TextView) findViewById(R.id.tv_paper_info);
		mPagerInfo.setMovementMethod(ScrollingMovementMethod.getInstance()); // 使纸张信息区可以滚动
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText("报价");
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_type.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		mPagerInfo.setOnClickListener(this);
		// The existing quote is downloaded only in edit mode; a new quote starts from an empty
		// form.
		if ("amend".equals(amend)) {
			new DownListTask().execute();
		}
		// Any value other than "1", including a missing preference, hides the paper-mill section.
		if ( !TextUtils.isEmpty(isAdminMember) && "1".equals(isAdminMember) ) {
			mPaperLayout.setVisibility(View.VISIBLE);
		}else{
			mPaperLayout.setVisibility(View.GONE);
		}

		/**
		 * 当EditText嵌套在ScrollView使用的时候,需要给EditText添加上下滑动的监听,主要处理滑动逻辑的冲突
		 */
		mPagerInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE stop the parent scroll container from stealing the gesture so this
				// view can scroll its own text, and UP gives interception back; returning false
				// still lets the view handle the event itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});

		/*
		 * 产品标题
		 */
		et_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same parent-interception handling as the paper info view, so a long title can be
				// scrolled inside the page.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});

		/*
		 * 详情ET滑动绑定
		 */
		et_particulars.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same handling for the details field, which is the field most likely to need its
				// own scrolling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(this)
				.setMiddleTitleText("报价发布");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_imageview:
			finish();
			break;

		case R.id.tv_paper_info: // 选择纸厂信息
			// Request code 1001 is matched in onActivityResult to read companyList and
			// companyName.
			startActivityForResult(new Intent(HomeOfferReleaseActivity.this, PaperFactoryInfoActivity.class), 1001);
			break;

		case R.id.tv_confirm:
			// Checks run in order (title, then type, then details), and only the first missing
			// item is reported. For example, with an empty title and empty details, only "请填写标题"
			// is shown.
			if (et_title.getText().toString().equals("")) {
				ToastUtil.showShort(HomeOfferReleaseActivity.this, "请填写标题");
			} else if (tv_type.getText().equals("请选择")) {
				ToastUtil.showShort(HomeOfferReleaseActivity.this, "请选择发布类型");
			} else if (et_particulars.getText().toString().equals("")) {
				ToastUtil.showShort(HomeOfferReleaseActivity.this, "请填写详情");
			} else {
				ReleaseType rt = new ReleaseType();
				rt.title = et_title.getText().toString();
				rt.typeId = typeId;
				rt.typeName = tv_type.getText().toString();
				rt.keyword = et_title.getText().toString();
				rt.details = et_particulars.getText().toString();
				tv_confirm.setText("正在发布");
				// 防止重复发布
				tv_confirm.setEnabled(false);
				// Both paths re-enable the button and restore "马上发布" on any failure; only success
				// finishes the activity.
				if ("amend".equals(amend)) {
					loadDateForAmend(rt);
				} else {
					savePrice(rt);
				}
			}
			break;

		case R.id.tv_type:
			// Request code 707 returns typeId and typeName to onActivityResult.
			startActivityForResult(new Intent(HomeOfferReleaseActivity.this, OfferClassActivity.class), 707);
			break;

		default:
			break;
		}
	}

	/**
	 * 功能：发布报价方法
	 * @param rt 报价类型对象
	 */
	private void savePrice(ReleaseType rt) {
		// A local DbHelper is used here; it shadows the activity's db field.
		final DbHelper db = new DbHelper(this);
		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_savePrice);
		RequestParams params = new RequestParams();
		try {
			// A positive count means a user record is stored locally; otherwise the quote is
			// posted with an empty memberId.
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("title", rt.title);
			params.put("typeId", rt.typeId);
			params.put("typeName", rt.typeName);
			params.put("content", rt.details);
			params.put("keyWord", rt.keyword);
			// companyList is sent as is, which may be null if the paper-mill picker was never
			// used.
			params.put("companyList",companyList);
			AsyncHttpClient client = new AsyncHttpClient();
			// The handlers update tv_confirm and finish the activity directly, so they depend on
			// the client delivering callbacks on the main thread that started the request.
			client.post(url, params, new AsyncHttpResponseHandler() {
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ToastUtil
							.showShort(HomeOfferReleaseActivity.this, "发布失败，请稍后重试");
					tv_confirm.setText("马上发布");
					tv_confirm.setEnabled(true);
				}

				public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
					try {
						String str = new String(arg2);
						JSONObject jObject;
						jObject = new JSONObject(str);
						String status = jObject.getString("status");

						// Only "-1" and "-2" count as errors; any other status, such as "1", is
						// treated as success and closes the page.
						if (status.equals("-1")) {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"信息不完整!");
							tv_confirm.setText("马上发布");
							tv_confirm.setEnabled(true);
						} else if (status.equals("-2")) {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"保存失败！");
							tv_confirm.setText("马上发布");
							tv_confirm.setEnabled(true);
						}  else {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"发布成功！");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tv_confirm.setText("马上发布");
						tv_confirm.setEnabled(true);
					}
				}
			});
		} catch (Exception e) {
			tv_confirm.setText("马上发布");
			tv_confirm.setEnabled(true);
		}
	}

	/**
	 * Posts to the same save endpoint as savePrice, with priceId added so the server updates the
	 * existing quote instead of creating one. It also handles an extra "-3" status.
	 */
	private void loadDateForAmend(ReleaseType rt) {
		final DbHelper db = new DbHelper(this);
		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_savePrice);
		RequestParams params = new RequestParams();
		try {
			if (db.selectById() > 0) {
				params.put("memberId", db.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			// Sends the typeId field directly, which holds either the downloaded type or a newer
			// choice from the picker.
			params.put("typeId", typeId);
			params.put("typeName", rt.typeName);
			params.put("title", rt.title);
			params.put("content", rt.details);
			params.put("keyWord", rt.keyword);
			params.put("priceId", msgId);
			params.put("companyList",companyList);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {

				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					ToastUtil
							.showShort(HomeOfferReleaseActivity.this, "发布失败，请稍后重试");
					tv_confirm.setText("马上发布");
					tv_confirm.setEnabled(true);
				}

				public void onSuccess(int arg0, Header[] headers, byte[] arg2) {

					try {
						String str = new String(arg2);
						JSONObject jObject;
						jObject = new JSONObject(str);
						String status = jObject.getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"信息不完整!");
							tv_confirm.setText("马上发布");
							tv_confirm.setEnabled(true);
						} else if (status.equals("-2")) {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"保存失败！");
							tv_confirm.setText("马上发布");
							tv_confirm.setEnabled(true);
						} else if (status.equals("-3")) {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"手机号码格式错误！");
							tv_confirm.setText("马上发布");
							tv_confirm.setEnabled(true);
						}  else {
							ToastUtil.showShort(HomeOfferReleaseActivity.this,
									"发布成功！");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tv_confirm.setText("马上发布");
						tv_confirm.setEnabled(true);
					}
				}
			});
		} catch (Exception e) {
			tv_confirm.setText("马上发布");
			tv_confirm.setEnabled(true);
		}
	}

	/**
	 * Shows a type list that slides down under nView. The popup is as wide as the screen and 20%
	 * of its height; on a 1080x1920 screen that gives 1080x384, and the list animates from y =
	 * -384 to 0 over 500 ms.
	 */
	private void showLeiBiePop(View nView) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels * 2 / 10;
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
				-height, 0.0f);
		animation.setDuration(500);
		// Because the list is downloaded only when the popup is first built, leibie is filled once
		// and does not collect duplicates.
		if (leibiepop == null) {
			leibieView = getLayoutInflater().inflate(R.layout.home_newoffer_leibie, null);
			leibiepop = new PopupWindow(leibieView, width, height);
			// A background, even a transparent one, is what lets setOutsideTouchable dismiss the
			// popup when the user taps outside it.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			leibiepop.setBackgroundDrawable(dw);// 设置PopupWindow显示样式
			leibiepop.setOutsideTouchable(true);// 设置PopupWindow外部区域是否可触摸
			leibiepop.update();
			leibiepop.setTouchable(true);
			leibiepop.setFocusable(true);
			leibieView.setFocusableInTouchMode(true);
			new DownClassTypeTask().execute();
		}
		leibieView.setAnimation(animation);
		leibieView.startAnimation(animation);
		// Anchors the popup 1 pixel below nView.
		leibiepop.showAsDropDown(nView, 0, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so that both calls are
		// counted as the same page.
		MobclickAgent.onPageStart("报价发布"); //统计页面
		MobclickAgent.onResume(this);             //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("报价发布"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 707:
				if (resultCode == RESULT_OK) {
					// getStringExtra can return null here; the check below replaces it.
					typeId = data.getStringExtra("typeId");
					String typeName = data.getStringExtra("typeName");
					if(TextUtils.isEmpty(typeName)){
						tv_type.setText("请选择");
					} else {
						tv_type.setText(typeName);
					}
				}
				// This runs even when the result is not OK, so typeId is never left null for the
				// save requests.
				if (TextUtils.isEmpty(typeId)) {
					typeId = "";
				}
				break;

			case 1001: //选择纸厂返回
				if ( resultCode == RESULT_OK ) {
					// companyList is what both save paths send; companyName is used only to fill
					// the label.
					companyList = data.getStringExtra("companyList");
					companyName = data.getStringExtra("companyName");

					if ( TextUtils.isEmpty(companyName) ) { //返回纸厂名为空,默认为请选择
						mPagerInfo.setText("请选择");
					}else {
						mPagerInfo.setText(companyName);
					}
					if ( TextUtils.isEmpty(companyList) ) { // companyList 为空给个空字符串
						companyList = "";
					}
				}
				break;
		}
	}

	/**
	 * Loads the quote being edited and fills the form. doInBackground returns null, so the
	 * response body is passed to onPostExecute through the dataArr field.
	 */
	private class DownListTask extends AsyncTask<String, Integer, String> {
		String dataArr = "";

		@Override
		protected void onPreExecute() {
			// The loading dialog opened here is dismissed at the start of onPostExecute, before
			// any parsing that could fail.
			LoadDiaLog.LoadDialog(HomeOfferReleaseActivity.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				String url = InterfaceUrl.FZurl
						+ getResources().getString(
								R.string.Interface_getPriceDetail);
				Map<String, Object> mapDate = new HashMap<String, Object>();
				mapDate.put("priceId", msgId);
				InputStream in = Https.sendPost(url, mapDate);
				dataArr = LiuZhuanChuan.inputStream2String(in);
				// Once the body has been read, the stream and connection held in Https's static
				// fields are closed.
				if (Https.in != null) {
					Https.in.close();
					Https.conn.disconnect();
				}
			} catch (Exception e) {
				// After a failure dataArr stays "", so parsing in onPostExecute throws
				// JSONException, which is caught after the dialog has been dismissed.
				System.out.print(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LoadDiaLog.shapeLoadingDialog.dismiss();
				JSONObject jsonObject;
				jsonObject = new JSONObject(dataArr);
				String status = jsonObject.getString("status");
				// On status "1", only the first element of "data" is used. A missing key throws,
				// and the form is left unfilled.
				if (status.equals("1")) {
					jsonObject = new JSONObject(dataArr);
					JSONArray jsonData = jsonObject.getJSONArray("data");
					jsonObject = jsonData.getJSONObject(0);
					String tTypeId = jsonObject.getString("typeId");
					String tTypeName = jsonObject.getString("typeName");
					String title = jsonObject.getString("title");
					String content = jsonObject.getString("content");
					String description = jsonObject.getString("description");
					String keyWord = jsonObject.getString("keyWord");

					imgPath = jsonObject.getString("imgPath");
					String industryID = jsonObject.getString("industryID");
					String industryCode = jsonObject.getString("industryCode");
					String industryName = jsonObject.getString("industryName");
					String provinceId = jsonObject.getString("provinceId");
					String provinceName = jsonObject.getString("provinceName");
					String cityId = jsonObject.getString("cityId");
					String cityName = jsonObject.getString("cityName");
					String countyId = jsonObject.getString("countyId");
					String countyName = jsonObject.getString("countyName");

					et_title.setText(title);
					tv_type.setText(tTypeName);
					// Taking the server's typeId means a later save keeps the quote's current type
					// unless the user picks a new one.
					typeId = tTypeId;
					// The class name is needed because local variables with the same names shadow
					// these fields.
					HomeOfferReleaseActivity.this.industryID = industryID;
					HomeOfferReleaseActivity.this.industryCode = industryCode;
					et_keyword.setText(keyWord);
					et_describe.setText(description);
					et_particulars.setText(content);

				} else if (status.equals("-1")) {
					ToastUtil.showShort(HomeOfferReleaseActivity.this, "信息不完整");
				} else if (status.equals("-2")) {
					ToastUtil.showShort(HomeOfferReleaseActivity.this, "出错");
				} else if (status.equals("-3")) {
					ToastUtil.showShort(HomeOfferReleaseActivity.this, "没有数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Downloads the top-level price types into leibie by posting "parentId=" with an empty value.
	 * This task is started only from showLeiBiePop, after leibieView has been inflated.
	 */
	private class DownClassTypeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String url = InterfaceUrl.FZurl
						+ getResources().getString(
								R.string.Interface_getPriceType);
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				StringBuffer params11 = new StringBuffer();
				params11.append("parentId").append("=").append("");
				byte[] bypes = params11.toString().getBytes();
				conn.getOutputStream().write(bypes);
				int status = conn.getResponseCode();
				// Any response code other than 200 leaves leibie empty, and the popup shows an
				// empty list.
				if (status == 200) {
					InputStream is = conn.getInputStream();
					String s = LiuZhuanChuan.inputStream2String(is);
					JSONObject jsonObject = null;
					String returnStatus;
					jsonObject = new JSONObject(s);
					returnStatus = jsonObject.getString("status");
					if (returnStatus.equals("1")) {
						JSONArray jsonData = jsonObject.getJSONArray("data");
						int length = jsonData.length();

						for (int i = 0; i < length; i++) {
							PriceClass prc = new PriceClass();
							JSONObject c = jsonData.getJSONObject(i);
							String id = c.getString("typeId");
							String name = c.getString("typeName");
							prc.setId(id);
							prc.setName(name);
							leibie.add(prc);
						}
					}
					if (is != null) {
						is.close();
					}
				}
				// This disconnect is reached only if no exception was thrown earlier in the try
				// block.
				conn.disconnect();
			} catch (Exception e) {
				System.out.println("-----" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The list view is looked up inside the popup's own layout, not the activity's.
			lv_leibie = (ListView) leibieView.findViewById(R.id.leibie_list);
			leibieAdapter = new homeNewOfferLeibieAdapter(leibie, HomeOfferReleaseActivity.this);
			lv_leibie.setAdapter(leibieAdapter);
			lv_leibie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				/**
				 * position 表示选择的item的位置，从0开始
				 */
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The type id is taken from the clicked row's tag, and the name from the same
					// position in leibie. Closing the popup completes the choice.
					typeId = view.getTag().toString();
					tv_type.setText(leibie.get(position).name);
					leibiepop.dismiss();
				}
			});
		}
	}
}
