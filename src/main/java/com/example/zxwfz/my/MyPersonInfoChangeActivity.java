/*
 * Lets the logged-in member edit their profile on one screen: it loads their current data from the
 * server into the form, lets them pick an avatar, identity, province, city and several main
 * business lines, then checks the form, posts it back, and copies the saved values into the local
 * database. initView wires the views, creates the photo helper, and starts two requests, one for
 * the main business options and one for the profile. The identity list is fetched only when its
 * field is tapped. Loaders and pickers fill the shared fields provinceValue, cityValue,
 * identityInfoId, mainBusinessId and HeadFile, which check and saveClick then read. HeadFile is a
 * local image file that onDestroy deletes.
 */
package com.example.zxwfz.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.model.PerfectInfoModel;
import com.example.zxwfz.ui.model.UserInfoModel;
import com.example.zxwfz.ui.untils.AsyncImageLoader;
import com.example.zxwfz.ui.untils.DrawableToBitmap;
import com.example.zxwfz.ui.untils.FileUtils;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.arealibrary.area.until.CityUntil;
import com.tellalin.arealibrary.area.until.ProvinceUntil;
import com.tellalin.imagelibrary.photochoose.BottomMenuDialog;
import com.tellalin.imagelibrary.photochoose.PhotoUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonInfoChangeActivity extends BaseActivity
		implements View.OnClickListener, ProvinceUntil.OnProvinceClickListener, CityUntil.OnCityClickListener {

	private EditText et_name, et_company;
	private TextView tv_phone, tv_identity, tv_province, tv_city, tv_MainBusiness;
	private ImageView faceImage;

	public PhotoUtils photoUtils;
	private BottomMenuDialog mDialog;
	/**
	 * Identity names and ids rebuilt by DownListTask.onPostExecute, at matching indexes, so
	 * mcId[i] is the id of mc[i].
	 */
	private String[] mc;
	private String[] mcId;
	/**
	 * Holds the identity chosen in the single-choice dialog as id to name; each tap clears it
	 * first, so it has at most one entry.
	 */
	private HashMap<String, String> haMap;
	/**
	 * Identity options filled in the background by DownListTask; the identity click handler clears
	 * it before each fetch so entries do not pile up.
	 */
	private List<PerfectInfoModel> lv_data = new ArrayList<PerfectInfoModel>();
	CityUntil cityUntil;
	ProvinceUntil provinceUntils;
	/**
	 * Avatar image on local storage; check refuses to save while it is null or missing, and
	 * saveClick uploads it as headPIC.
	 */
	File HeadFile;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private String identityInfoId = "";
	private String identityName = "";
	private DbHelper db = new DbHelper(this);
	private List<String> memberNameList = null;
	private List<String> memberIdList = null;
	private String provinceValue = "";
	private String cityValue = "";
	private String provinceName = "";
	private String cityName = "";
	/**
	 * Main business options filled by getMainBusiness; the multi-choice dialog shows whatever has
	 * arrived so far, so it can be empty if that request failed or is still running.
	 */
	private List<PerfectInfoModel> list_main = new ArrayList<PerfectInfoModel>();
	/**
	 * Both maps are keyed by the dialog row index and hold the checked rows' titles and ids; the
	 * main business click handler clears them each time the dialog opens.
	 */
	private Map<Integer, String> map_str = new HashMap<Integer, String>();
	private Map<Integer, String> map_ID = new HashMap<Integer, String>();
	/**
	 * Comma-joined main business titles and ids; they can end in a trailing comma, which saveClick
	 * strips before sending.
	 */
	private String paperMainBusiness = "";
	private String mainBusinessId = "";
	private final static String IMAGE_FILE_NAME = "faceImage.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_persoinfo_change);
		SysApplication.getInstance().addActivity(this);
		// Any exception thrown by initView is reported with the same network toast, whatever its
		// cause.
		try{
			initView();
		}catch(Exception e){
			ToastUtil.showShort(this,"当前网络不佳，请稍后重试");
		}
	}
	private void initView(){
		initTitle();
		provinceUntils = new ProvinceUntil(this);
		provinceUntils.setOnProvinceClickListener(this);
		cityUntil = new CityUntil(this);
		cityUntil.setOnCityClickListener(this);
		findViewById(R.id.user_pic).setOnClickListener(this);
		faceImage = (ImageView) findViewById(R.id.faceImage);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_identity = (TextView) findViewById(R.id.et_identity);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_company = (EditText) findViewById(R.id.et_company);
		tv_MainBusiness = (TextView) findViewById(R.id.tv_zhuying);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_MainBusiness.setOnClickListener(this);
		tv_identity.setOnClickListener(this);
		// Storage access is asked for up front, but the screen goes on loading whether or not it
		// is granted; the result only decides which toast or settings page the user sees.
		Permissions.with(MyPersonInfoChangeActivity.this)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean all) {
						if (!all) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "部分权限获取失败");
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick) {
							Permissions.gotoPermissionSettings(MyPersonInfoChangeActivity.this);
						} else {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "获取权限失败");
						}
					}
				});
		// Must run before the avatar can be changed, since showPhotoDialog and onActivityResult
		// both use the photoUtils it creates.
		setPortraitChangeListener();
		getMainBusiness();
		getPersonInfo();
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this).setMiddleTitleText("个人信息")
				.setRightText("保存").setRightTextOrImageListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_pic:
			// The photo menu opens only when camera and both storage permissions are granted; a
			// partial grant just shows a toast.
			Permissions.with(MyPersonInfoChangeActivity.this)
					.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE)
					.request(new OnPermission() {
						@Override
						public void hasPermission(List<String> granted, boolean all) {
							if (all) {
								showPhotoDialog(MyPersonInfoChangeActivity.this);
							} else {
								ToastUtil.showShort(MyPersonInfoChangeActivity.this, "部分权限获取失败");
							}
						}

						@Override
						public void noPermission(List<String> denied, boolean quick) {
							if (quick) {
								// When quick is true the user is sent to the app's permission
								// settings instead of getting a toast.
								Permissions.gotoPermissionSettings(MyPersonInfoChangeActivity.this);
							} else {
								ToastUtil.showShort(MyPersonInfoChangeActivity.this, "获取权限失败");
							}
						}
					});
			break;
		case R.id.title_right_textview:
			check();
			break;
		case R.id.et_identity:
			// Clearing here keeps a second tap from appending a duplicate copy of the identity
			// list, because DownListTask adds to lv_data.
			if (lv_data.size() != 0) {
				lv_data.clear();
			}
			new DownListTask().execute();
			break;
		case R.id.tv_zhuying:
			map_str.clear();
			map_ID.clear();
			// No boxes start checked, so each opening of this dialog replaces the earlier choice
			// rather than adding to it.
			AlertDialog.Builder Mbuilder = new AlertDialog.Builder(this);
			Mbuilder.setTitle("请选择主营项目");
			String[] Zmc;
			Zmc = new String[list_main.size()];
			for (int i = 0; i < list_main.size(); i++) {
				Zmc[i] = list_main.get(i).getTitle();
			}
			Mbuilder.setMultiChoiceItems(Zmc, null, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						map_str.put(which, list_main.get(which).getTitle());
						map_ID.put(which, list_main.get(which).getId());
					} else {
						map_str.remove(which);
						map_ID.remove(which);
					}
				}
			});
			Mbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Walks every row index in list order, not in the order the boxes were ticked.
					// For example, ticking row 2 and then row 0 with titles A, B, C gives "A,C,"
					// and the matching ids; the label shows "A,C" with the trailing comma dropped,
					// while the two fields keep it.
					paperMainBusiness = "";
					mainBusinessId = "";
					for (int i = 0; i < list_main.size(); i++) {
						if (map_ID.get(i) != null) {
							paperMainBusiness = paperMainBusiness + map_str.get(i) + ",";
							mainBusinessId = mainBusinessId + map_ID.get(i) + ",";
						}
					}
					if (paperMainBusiness.length() > 0) {
						tv_MainBusiness.setText(paperMainBusiness.substring(0, paperMainBusiness.length() - 1));
					} else {
						tv_MainBusiness.setText("");
					}
				}
			});
			Mbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			Mbuilder.show();
			break;
		case R.id.title_left_imageview:
			finish();
			break;
		case R.id.tv_province:
			// The picked province comes back through OnProvinceClickListener.
			provinceUntils.getName();
			break;
		case R.id.tv_city:
			// A province must be chosen first, because the city list is looked up by
			// provinceValue.
			if (provinceValue.equals("") || tv_province.getText().toString().equals("请选择")) {
				ToastUtil.showShort(this, "请先选择省份");
			} else {
				cityUntil.getName(provinceValue);
			}
			break;
		default:
			break;
		}
	}

	private void getPersonInfo() {
		// This local helper hides the db field for the rest of the method; both are built on this
		// activity.
		final DbHelper db = new DbHelper(this);
		// 这里是网络请求借口
		String path = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMemberInfo);
		RequestParams params = new RequestParams();
		try {
			// Asks for the profile of the member id stored in the local database. If anything
			// fails while building or sending the request, the empty catch at the end swallows it
			// with no message.
			params.put("memberId", db.getUserInfo().userId);
			params.put("getType", "1");
			AsyncHttpClient client = new AsyncHttpClient();
			// 设置超时时间
			client.setTimeout(40000);
			// 发送post请求
			client.post(path, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String str = new String(arg2);
						String status = new JSONObject(str).getString("status");
						// Status -1, -2 and -3 each show a toast and leave the form as it is; any
						// other status is treated as success.
						if (status.equals("-1")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "请登录后再试!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "获取信息失败！");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "没有数据！");
						} else {
							JSONObject body = new JSONObject(str);
							JSONArray hsonarray = body.getJSONArray("data");
							// Only the first record in data is used.
							JSONObject object = hsonarray.getJSONObject(0);

							String userId = object.getString("userid");
							String headPic = object.getString("headPIC");
							String memberName = object.getString("realname");
							String moberlPhone = object.getString("mobile");
							identityInfoId = object.getString("identityId");
							identityName = object.getString("identityName");
							String company_Name = object.getString("company_Name");
							provinceValue = object.getString("provinceId");
							cityValue = object.getString("cityId");
							String areaName = object.getString("areaName");
							paperMainBusiness = object.getString("paperMainBusiness");
							mainBusinessId = object.getString("mainBusinessId");
							// Names are looked up from the ids through the area helpers, and the
							// city only when a province id is present, because a city is resolved
							// within its province.
							if (!TextUtils.isEmpty(provinceValue) && !"".equals(provinceValue)) {
								provinceName = provinceUntils.getProviceName(provinceValue);
								tv_province.setText(provinceName);
								if (!TextUtils.isEmpty(cityValue) && !"".equals(cityValue)) {
									cityName = cityUntil.getCityName(provinceValue, cityValue);
									tv_city.setText(cityName);
								}
							}
							et_name.setText(memberName);
							tv_identity.setText(identityName);
							tv_phone.setText(moberlPhone);
							et_company.setText(company_Name);
							tv_MainBusiness.setText(paperMainBusiness);
							// An empty headPIC keeps the default picture, and HeadFile then stays
							// null, so check will ask for an avatar.
							if (headPic.equals("")) {
								faceImage.setBackgroundResource(R.mipmap.userpic);
							} else {
								// loadDrawable can return a cached drawable at once, which is
								// drawn below; otherwise the callback draws the image later and
								// also saves it to HeadFile, which lets the user save without
								// picking a new photo.
								Drawable cacheImage = asyncImageLoader.loadDrawable(headPic,
										new AsyncImageLoader.ImageCallback() {

											@Override
											public void imageLoaded(Drawable imageDrawable) {
												faceImage.setBackground(new BitmapDrawable(
														DrawableToBitmap.drawableToBitmap(imageDrawable)));
												try{
													Bitmap bitmap_singImg = ((BitmapDrawable)imageDrawable).getBitmap();
													HeadFile = FileUtils.saveBitmap(bitmap_singImg, IMAGE_FILE_NAME);
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										});
								if (cacheImage != null) {
									faceImage.setBackground(
											new BitmapDrawable(DrawableToBitmap.drawableToBitmap(cacheImage)));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.showShort(MyPersonInfoChangeActivity.this, "当前网络不佳，请稍后重试！");
				}
			});

		} catch (Exception e) {
		}
	}
	
	/**
	 * Fields are checked in a fixed order, and the first failure shows its toast and stops, so
	 * nothing is sent until every check passes.
	 */
	private void check(){
		UserInfoModel userInfoModel = new UserInfoModel();
		if (HeadFile == null || !HeadFile.exists()) {
			ToastUtil.showShort(this, "请填写头像");
			return;
		}
		if (et_name.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请填写姓名");
			return;
		}
		if (tv_identity.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请选择身份");
			return;
		}
		// "请选择" is the placeholder set after a province change, so a city left on it, or empty
		// ids, counts as no region chosen.
		if (tv_province.getText().toString().equals("")
				|| tv_province.getText().toString().equals("请选择")
				|| tv_city.getText().toString().equals("")
				|| tv_city.getText().toString().equals("请选择")
				|| provinceValue.equals("")
				|| cityValue.equals("")) {
			ToastUtil.showShort(this, "请选择地区");
			return;
		}
		if (tv_MainBusiness.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请输入主营");
			return;
		}
		userInfoModel.realname = et_name.getText().toString();
		userInfoModel.userPhone = tv_phone.getText().toString();
		userInfoModel.identityInfoId = identityInfoId;
		userInfoModel.company_Name = et_company.getText().toString();
		// The label text is used here, not the field, so a trailing comma left by the dialog is
		// already gone.
		paperMainBusiness = tv_MainBusiness.getText().toString();
		saveClick(userInfoModel);
	}
	
	public void saveClick(final UserInfoModel userInfoModel) {
		String url = InterfaceUrl.FZurl 
				+ getResources().getString(R.string.Interface_saveMemberInfo);
		RequestParams params = new RequestParams();
		try {
			// Province and city go out as both id and name; the names come from the latest picker
			// callback or the profile load.
			params.put("memberId",db.getUserInfo().userId);
			params.put("realname", userInfoModel.realname);
			params.put("provinceId", provinceValue);
			params.put("provinceName", provinceName);
			params.put("cityId", cityValue);
			params.put("cityName", cityName);
			params.put("paperMainBusiness",paperMainBusiness);
			params.put("identityId", userInfoModel.identityInfoId);
			params.put("identityName", identityName);
			// Takes the last character to test for a trailing comma. An empty mainBusinessId makes
			// substring throw, and that lands in the outer catch, which shows the busy toast and
			// sends nothing.
			String paperbusiness = paperMainBusiness.substring(paperMainBusiness.length()-1, paperMainBusiness.length());
			if(",".equals(paperbusiness)){
				params.put("paperMainBusiness",paperMainBusiness.substring(0, paperMainBusiness.length() - 1));
			}else{
				params.put("paperMainBusiness",paperMainBusiness);
			}
			
			String business = mainBusinessId.substring(mainBusinessId.length()-1, mainBusinessId.length());
			if(",".equals(business)){
				params.put("mainBusinessId", mainBusinessId.substring(0, mainBusinessId.length() - 1));
			}else{
				params.put("mainBusinessId", mainBusinessId);
			}
			params.put("mobile", userInfoModel.userPhone);
			params.put("companyName", userInfoModel.company_Name);
			
			// HeadFile is not null here, because check returns early when it is null or missing.
			if (HeadFile.exists()) {
				params.put("headPIC", HeadFile);
			} else {
				params.put("headPIC", "");
			}

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String str = new String(arg2);
						String status = new JSONObject(str).getString("status");
						// Status -1 to -4 each map to their own error toast and keep the screen
						// open.
						if (status.equals("-1")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "信息不完整!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "保存失败！");
						} else if(status.equals("-3")){
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "姓名或公司名称或职位长度过长！");
						}else if(status.equals("-4")){
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "姓名长度过长！");
						}else {
							JSONObject json = new JSONObject(str);
							// The server sends back the stored avatar path, which goes into the
							// local row in place of the file that was uploaded.
							String headPic = json.getString("headPIC");
							ToastUtil.showShort(MyPersonInfoChangeActivity.this, "保存成功！");
							// Rewrites the local user row: name, avatar path, company, identity
							// label and main business come from this save, and every other column
							// is copied from the current stored user info. The activity then
							// closes.
							db.update(db.getUserInfo().userId,
									db.getUserInfo().userPhone, db.getUserInfo().userPassword, userInfoModel.realname, 
									headPic, userInfoModel.company_Name, tv_identity.getText().toString(), 
									db.getUserInfo().hx_memberId, db.getUserInfo().query_addressbook, 
									db.getUserInfo().getui_clientID, db.getUserInfo().areaName, 
									db.getUserInfo().provinceId, db.getUserInfo().cityId, 
									db.getUserInfo().countyId, db.getUserInfo().approveIcon, 
									paperMainBusiness);
							finish();
							}

					} catch (JSONException e) {
						e.printStackTrace();
						// A success status with an unreadable body still counts as a failed save
						// for the user.
						ToastUtil.showShort(MyPersonInfoChangeActivity.this, "保存资料失败,请稍后再试!");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.showShort(MyPersonInfoChangeActivity.this, "当前网络不佳,请稍后再试!");
				}
			});
		} catch (Exception e) {
			ToastUtil.showShort(this, "服务器繁忙,请稍后再试!");
		}
	}

	private class DownListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HashMap<String, String> nameValueParir = new HashMap<String, String>();
				// 这里是网络请求借口
				String path = InterfaceUrl.FZurl 
						+ getResources().getString(R.string.Interface_getIdentity);
				String str = LiuZhuanChuan.inputStream2String(Https.sendPost(path, nameValueParir));
				JSONObject body = new JSONObject(str);
				JSONObject jsonObject;
				String status = body.getString("status");
				JSONArray hsonarray = body.getJSONArray("data");
				for (int i = 0; i < hsonarray.length(); i++) {
					PerfectInfoModel itemList = new PerfectInfoModel();
					jsonObject = hsonarray.getJSONObject(i);
					String identityId = jsonObject.getString("identityId");
					String identityName = jsonObject.getString("identityName");
					itemList.setId(identityId);
					itemList.setTitle(identityName);
					lv_data.add(itemList);

				}
				// The shared input stream and connection on Https are closed only when a stream
				// was opened.
				if (Https.in != null) {
					Https.in.close();
					Https.conn.disconnect();

				}
			} catch (Exception e) {
				System.out.println("-----" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Splits lv_data into parallel name and id arrays for the dialog, keeping the same
			// order.
			memberNameList = new ArrayList<String>();
			memberIdList = new ArrayList<String>();
			for (int i = 0; i < lv_data.size(); i++) {

				memberNameList.add(lv_data.get(i).title);

			}
			for (int i = 0; i < lv_data.size(); i++) {

				memberIdList.add(lv_data.get(i).id);

			}
			int count = memberNameList.size();
			int count1 = memberIdList.size();
			mc = memberNameList.toArray(new String[count]);
			mcId = memberIdList.toArray(new String[count1]);
			haMap = new HashMap<String, String>();
			List<Integer> selectedStr = new ArrayList<Integer>();
			selectedStr.clear();
			AlertDialog.Builder builder = new AlertDialog.Builder(MyPersonInfoChangeActivity.this);
			builder.setTitle("请选择身份");
			// Preselects the row whose id matches the current identityInfoId; row 0 is used when
			// none matches.
			int idstr = 0;
			for (int i = 0; i < memberIdList.size(); i++) {
				if (memberIdList.get(i).equals(identityInfoId)) {
					idstr = i;
				}
			}
			builder.setSingleChoiceItems(mc, idstr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface alertDialog, int which) {
					// Only taps fill haMap, so pressing the confirm button without tapping a row
					// leaves the identity as it was, even though a row looks selected.
					haMap.clear();
					haMap.put(mcId[which], mc[which]);
				}
			});
			// The negative button has the confirm label and applies the choice, and the positive
			// one has the cancel label and only closes the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String strc = "";
					String strcId = "";
					Iterator iter = haMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Object val = entry.getValue();
						Object key = entry.getKey();
						// With at most one entry, stripping the trailing comma leaves just that
						// single name and id.
						strc += val + ",";
						strcId += key + ",";
					}
					if (!strc.equals("")) {
						String str = strc.substring(0, strc.length() - 1);
						identityName = str;
						tv_identity.setText(str);
					}
					if (!strcId.equals("")) {
						String strId = strcId.substring(0, strcId.length() - 1);
						identityInfoId = strId;
					}

				}
			});
			builder.setPositiveButton("取消", null);
			builder.create().show();
		}
	}

	private void getMainBusiness() {
		try{
			AsyncHttpClient client = new AsyncHttpClient();
			String path = "http://api.example/getMainBusiness.ashx";
			// Fills list_main once per screen. Status -1 and -2 show toasts and leave the list
			// empty, and so does a malformed body after it is printed.
			client.post(path, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// 请求处理
					try {
						String str = new String(arg2);
						String status = new JSONObject(str).getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this,"没有数据");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(MyPersonInfoChangeActivity.this,"查询失败");
						} else {
							JSONObject body = new JSONObject(str);
							JSONArray hsonarray = body.getJSONArray("data");
							for (int i = 0; i < hsonarray.length(); i++) {
								JSONObject object = hsonarray.getJSONObject(i);
								String id = object.getString("mainBusinessId");
								// This local variable hides the field of the same name, so loading
								// options never touches the user's current selection.
								String paperMainBusiness = object.getString("paperMainBusiness");
								PerfectInfoModel perfectModel = new PerfectInfoModel();
								perfectModel.setId(id);
								perfectModel.setTitle(paperMainBusiness);
								list_main.add(perfectModel);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.showShort(MyPersonInfoChangeActivity.this, "当前网络不佳，请稍后重试!");
				}
			});
		}catch(Exception e){

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports this page's end and start to Umeng analytics under a fixed page name.
		MobclickAgent.onPageEnd("我的资料");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的资料");
		MobclickAgent.onResume(this);
	}

	public void showPhotoDialog(final Context context) {
		// Closes any menu still showing so only one is ever open, then builds a new one each time.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = new BottomMenuDialog(context);
		mDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Both choices return through onActivityResult to photoUtils, which then calls the
				// listener set in setPortraitChangeListener.
				photoUtils.takePicture((Activity) context);
			}
		});

		mDialog.setMiddleListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				photoUtils.selectPicture((Activity) context);
			}
		});
		mDialog.show();
	}

	public void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {

			@Override
			public void onPhotoResult(Uri uri) {
				// The picked image is read from the URI path, shown, and written to the fixed file
				// name, so each new pick replaces the earlier HeadFile.
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				faceImage.setImageBitmap(bitmap);
				HeadFile = FileUtils.saveBitmap(bitmap, IMAGE_FILE_NAME);
			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request codes used by PhotoUtils
		if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			// Other request codes are ignored here.
			photoUtils.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	// 城市click监听
	public void OnCityClickListener(String name, String value) {
		// The name is kept for the save request and the value is the city id sent as cityId.
		cityName = name;
		tv_city.setText(name);
		cityValue = value;
	}

	@Override
	// 省份click监听
	public void OnProvinceClickListener(String name, String vlalue) {
		provinceName = name;
		tv_province.setText(name);
		// Changing the province resets the city to the placeholder and clears cityValue, so check
		// blocks saving until a city in the new province is picked.
		tv_city.setText("请选择");
		provinceValue = vlalue;
		cityValue = "";

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the local avatar file when the screen is destroyed.
		if (HeadFile != null){
			HeadFile.delete();
			HeadFile = null;
		}
	}
	
}
