/*
 * Collects and submits a member's profile: name, company, identity, main-business items, province
 * and city, and a head portrait. On creation it asks for storage permission and sets up the photo
 * picker, then starts two independent asynchronous requests. One loads the saved profile to
 * prefill the fields and, once its response arrives (success or failure), starts a background task
 * that fills the identity list. The other fills the options for the main-business dialog. Pickers
 * and dialogs write shared fields (region codes, identity, business ids, HeadFile), which the
 * title-bar "done" handler checks before loadInfo posts everything and moves on to the next
 * screen.
 */
package com.example.zxwfz.other;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyIntroduceActivity;
import com.example.zxwfz.ui.adapter.PerfectInfoAdapter;
import com.example.zxwfz.ui.model.PerfectInfoModel;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener, ProvinceUntil.OnProvinceClickListener, CityUntil.OnCityClickListener {

	/**
	 * One file name is used both for a portrait the user picks and for a downloaded existing
	 * portrait, so the newer one overwrites the older on disk.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.png";//頭像名稱
	private EditText et_name,et_company;
	private TextView tv_zhuying,tv;
	private ListView lv_identity;
	private ImageView iv_faceImage;
	public PhotoUtils photoUtils;
	private PerfectInfoAdapter adapter;
	/**
	 * The currently chosen identity. It starts empty, is overwritten by the profile response and
	 * by taps on the identity list, and identityId is what loadInfo sends.
	 */
	private String identityName="",identityId="";
	private DownListTask listTask;
	/**
	 * Filled on the DownListTask background thread and handed to the adapter in onPostExecute;
	 * entries are only ever appended.
	 */
	private List<PerfectInfoModel > lv_data=new ArrayList<PerfectInfoModel>();
	private BottomMenuDialog dialog;
	private TextView tv_province,tv_city;
	ProvinceUntil provinceUntils;
	CityUntil cityUntil;
	/**
	 * The codes are sent as ids and the names as labels; the done check needs all four non-empty.
	 */
	private String provinceValue = "", cityValue = "";
	private String provinceName="", cityName="";
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Null until a photo result is saved or the existing portrait is downloaded and saved; the
	 * done handler refuses to submit until this file exists.
	 */
	File HeadFile;
	/**
	 * Options for the main-business dialog, filled by getMainBusiness; until that response arrives
	 * the dialog has no items.
	 */
	private List<PerfectInfoModel> list_main=new ArrayList<PerfectInfoModel>();
	/**
	 * Keyed by dialog row index and cleared each time the dialog opens; the dialog is built with a
	 * null checked array, so no row starts checked.
	 */
	private Map<Integer, String> map_str = new HashMap<Integer, String>();
	private Map<Integer, String> map_ID = new HashMap<Integer, String>();
	/**
	 * Comma-joined text and ids. Values built by the dialog end with a trailing comma that
	 * loadInfo strips; values from the profile response are stored as received.
	 */
	private String paperMainBusiness = "";
	private String mainBusinessId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		SysApplication.getInstance().addActivity(this);
		// Any exception during view setup only shows a network toast instead of ending the
		// activity.
		try {
			initView();
		} catch (Exception e) {
			ToastUtil.showShort(PerfectInfoActivity.this,"当前网络不佳，请稍后重试");
		}
	}

	private void initView() {
		initTitle();
		provinceUntils = new ProvinceUntil(this);
		provinceUntils.setOnProvinceClickListener(this);
		cityUntil = new CityUntil(this);
		cityUntil.setOnCityClickListener(this);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_company = (EditText) this.findViewById(R.id.et_company);
		tv_zhuying = (TextView) this.findViewById(R.id.tv_zhuying);
		tv = (TextView) this.findViewById(R.id.tv);
		lv_identity= (ListView) this.findViewById(R.id.lv_identity);
		iv_faceImage = (ImageView) this.findViewById(R.id.iv_faceImage);
		tv_province = (TextView) this.findViewById(R.id.tv_province);
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		iv_faceImage.setOnClickListener(this);
		tv_zhuying.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		// The result of this early storage request only produces toasts; a "quick" denial from the
		// permission library opens the system settings screen instead.
		Permissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
				request(new OnPermission() {

					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (!isAll){
							ToastUtil.showShort(PerfectInfoActivity.this,"部分权限获取失败");
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick){
							com.tellalin.toolkit.util.permissions.Permissions.gotoPermissionSettings(PerfectInfoActivity.this);
						} else {
							ToastUtil.showShort(PerfectInfoActivity.this,"获取权限失败");
						}
					}
				});
		// photoUtils has to exist before the portrait can be tapped, because the dialog handlers
		// call it directly.
		setPortraitChangeListener();//拍照上传头像
		// These two requests run concurrently with no ordering between them.
		getPersonInfo();
		getMainBusiness();
	}

	private void initTitle() {
		new TitleBuilder(this).setMiddleTitleText("完善资料").setRightText("完成").setRightTextOrImageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textview:
			// Checks run in order: portrait file, name, identity label, main-business label, then
			// region. The first one that fails shows its toast and stops the submit.
			if (HeadFile == null || !HeadFile.exists()) {
				ToastUtil.showShort(this, "请选择头像");
				return;
			} else {
				if (et_name.getText().toString().equals("")) {
					ToastUtil.showShort(this, "请输入姓名");
					return;
				} else if (tv.getText().toString().equals("")) {
					ToastUtil.showShort(this, "请选择身份");
					return;
				} else if (tv_zhuying.getText().toString().equals("")) {
					ToastUtil.showShort(this, "请输入公司主营");
					return;
				} else if ("".equals(provinceValue) || "".equals(provinceName)
						|| "".equals(cityValue) || "".equals(cityName)) {
					ToastUtil.showShort(this, "请选择地区");
					return;
				}

				// The identity label in tv is passed as tv_identity and is only stored locally;
				// the request itself sends the identityId field.
				String id = tv.getText().toString();
				String zhuying = tv_zhuying.getText().toString();
				loadInfo(et_name.getText().toString(), et_company.getText()
								.toString(), zhuying, id);
			}
			break;
			case R.id.iv_faceImage:
				// All three permissions must be granted for the source dialog to open; a partial
				// grant only shows a toast.
				Permissions.with(this).permission( Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
						.request(new OnPermission() {

							@Override
							public void hasPermission(List<String> granted, boolean isAll) {
								if (isAll){
									showPhotoDialog(PerfectInfoActivity.this);
								} else {
									ToastUtil.showShort(PerfectInfoActivity.this,"部分权限获取失败");
								}
							}

							@Override
							public void noPermission(List<String> denied, boolean quick) {
								if (quick){
									com.tellalin.toolkit.util.permissions.Permissions.gotoPermissionSettings(PerfectInfoActivity.this);
								} else {
									ToastUtil.showShort(PerfectInfoActivity.this,"获取权限失败");
								}
							}
						});
				break;

			case R.id.tv_zhuying:
				map_str.clear();
				map_ID.clear();
				AlertDialog.Builder builder = new AlertDialog.Builder(PerfectInfoActivity.this);
				builder.setTitle("请选择主营项目");
				// Titles are taken in list_main order, so the dialog's "which" index maps straight
				// back to list_main.
				String[] values = new String[list_main.size()];
				for (int i = 0; i < list_main.size(); i++) {
					values[i] = list_main.get(i).getTitle();
				}
				builder.setMultiChoiceItems(values, null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								if (isChecked){
									map_str.put(which, list_main.get(which).getTitle());
									map_ID.put(which, list_main.get(which).getId());
								}else {
									map_str.remove(which);
									map_ID.remove(which);
								}
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								// Both strings are rebuilt by walking indexes in list order, not
								// click order. For example, checking row 2 and then row 0 gives
								// "A,C," (A is row 0), which is shown as "A,C" after the last
								// character is dropped.
								paperMainBusiness = "";
								mainBusinessId = "";
								for (int i = 0; i < list_main.size(); i++) {
									if (map_ID.get(i) != null) {
										paperMainBusiness += map_str.get(i) + ",";
										mainBusinessId += map_ID.get(i) + ",";
									}
								}
								// With nothing checked the label is cleared, so the done check
								// rejects the submit.
								if (paperMainBusiness.length() > 0) {
									tv_zhuying.setText(paperMainBusiness.substring(0,paperMainBusiness.length() - 1));
								} else {
									tv_zhuying.setText("");
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
				break;
			case R.id.tv_province:
				provinceUntils.getName();
				break;
			case R.id.tv_city:
				// The city picker needs a province code, and the province label must not still be
				// the "请选择" placeholder.
				if(!provinceValue.equals("") &&!tv_province.getText().toString().equals("请选择")){
					cityUntil.getName(provinceValue);
				}else{
					ToastUtil.showShort(this,"请先选择省份");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Posts memberId with getType "4" and prefills the form from the first element of the returned
	 * data array.
	 */
	private void getPersonInfo(){
		final DbHelper dbHelper = new DbHelper(this);
		String restUrl = InterfaceUrl.FZurl + this.getResources().getString(R.string.Interface_getMemberInfo);
		RequestParams params = new RequestParams();
		try {
			params.put("memberId", dbHelper.getUserInfo().userId);
			params.put("getType", "4");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(restUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					ToastUtil.showShort(PerfectInfoActivity.this,"当前网络不佳，请稍后重试!");
					listTask=new DownListTask();
					listTask.execute();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String result = new String(arg2);
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Statuses -1, -2 and -3 only show toasts; any other status is treated as
						// success.
						if (status.equals("-1")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"会员id或类型为空!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"获取信息失败！");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"没有数据！");
						} else {
							
							JSONArray array = new JSONObject(result).getJSONArray("data");
							JSONObject obj = array.getJSONObject(0);
							String realname = obj.getString("realname");
							String headPIC = obj.getString("headPIC");//头像
							// Region codes are taken straight from the response, so an existing
							// region passes the done check without the user picking it again.
							provinceValue = obj.getString("provinceId");
							cityValue = obj.getString("cityId");
							String company_Name = obj.getString("company_Name");//公司
							identityId = obj.getString("identityId");
							identityName = obj.getString("identityName");
							paperMainBusiness = obj.getString("paperMainBusiness");
							mainBusinessId = obj.getString("mainBusinessId");
							tv.setText(identityName);
							// Display names are resolved from the codes through the picker
							// helpers; the city is looked up only when the province code is
							// present.
							if(!TextUtils.isEmpty(provinceValue) && !"".equals(provinceValue)){
								provinceName = provinceUntils.getProviceName(provinceValue);
								tv_province.setText(provinceName);
								if(!TextUtils.isEmpty(cityValue) && !"".equals(cityValue)) {
									cityName = cityUntil.getCityName(provinceValue, cityValue);
									tv_city.setText(cityName);
								}
							}
							if (!"".equals(realname)) {
								et_name.setText(realname);
							}
							if (!"".equals(company_Name)) {
								et_company.setText(company_Name);
							}
							if (!"".equals(paperMainBusiness)) {
								tv_zhuying.setText(paperMainBusiness);
							}
							//头像
							if (headPIC.equals("")) {
								iv_faceImage.setBackgroundResource(R.mipmap.userpic);
							} else {
								// loadDrawable may return a cached drawable at once (applied
								// below) or deliver one later through the callback, which also
								// saves it so HeadFile exists for an unchanged portrait.
								Drawable cachedImage = asyncImageLoader.loadDrawable(headPIC, new AsyncImageLoader.ImageCallback() {		
									@Override
									public void imageLoaded(Drawable imageDrawable) {
										iv_faceImage.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(imageDrawable)));
										try {
											// The cast assumes the loaded drawable is a
											// BitmapDrawable; a failure is only printed and
											// HeadFile is left as it was.
											Bitmap image =  ((BitmapDrawable) imageDrawable).getBitmap();
											HeadFile =FileUtils.saveBitmap(image, IMAGE_FILE_NAME);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								if (cachedImage != null) {
									iv_faceImage.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(cachedImage)));
								}
							}
						}
					} catch (JSONException e) {
						// JSON errors are only printed; the finally block still starts the
						// identity download.
						e.printStackTrace();
					} finally {
						// The identity list is fetched after the member info response is handled,
						// so identityId is already known when the adapter marks the current
						// identity.
						listTask=new DownListTask();
						listTask.execute();
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * The parameters are the displayed texts; identity, region and business ids come from the
	 * fields.
	 */
	private void loadInfo(final String et_name,final String et_company, final String tv_zhuying,final String tv_identity) {
		final DbHelper dbHelper = new DbHelper(this);
		String restUrl = InterfaceUrl.FZurl + this.getResources().getString(R.string.Interface_savePerfectData);
		final RequestParams params = new RequestParams();
		try {
			// A positive count means a local user row exists to take the member id from; otherwise
			// memberId is sent empty.
			int num = dbHelper.selectById();
			if (num > 0) {
				params.put("memberId", dbHelper.getUserInfo().userId);
			} else {
				params.put("memberId", "");
			}
			params.put("name", et_name);
			params.put("companyName", et_company);
			params.put("identityId", identityId);
			params.put("identityName", identityName);// 选择的身份
			params.put("provinceId", provinceValue);
			params.put("provinceName", provinceName.trim());
			params.put("cityId", cityValue);
			params.put("cityName", cityName.trim());
			// Removes one trailing comma. For example, "12,15," becomes "12,15", while a server
			// value such as "12,15" is sent unchanged.
			if (",".equals(paperMainBusiness.substring(
					paperMainBusiness.length() - 1, paperMainBusiness.length()))) {
				params.put("paperMainBusiness", paperMainBusiness.substring(0,paperMainBusiness.length() - 1));
			} else {
				params.put("paperMainBusiness", paperMainBusiness);
			}
			if (",".equals(mainBusinessId.substring(
					mainBusinessId.length() - 1,
					mainBusinessId.length()))) {
				params.put("mainBusinessId", mainBusinessId.substring(0,mainBusinessId.length() - 1));
			} else {
				params.put("mainBusinessId", mainBusinessId);
			}
			// The done handler has already checked that HeadFile is non-null and exists; here the
			// file is attached to the multipart request.
			if (HeadFile.exists()) {
				params.put("headPIC", HeadFile);//头像
			} else {
				params.put("headPIC", "");//头像
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(restUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					ToastUtil.showShort(PerfectInfoActivity.this,"当前网络不佳,请稍后再试!");
					return;
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String result =  new String(arg2);
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Statuses -1 to -4 show specific toasts; any other status counts as a
						// successful save.
						if (status.equals("-1")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"信息不完整!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"完善信息失败！");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"姓名格式错误！");
						}else if (status.equals("-4")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"姓名长度过长！");
						} else {
							ToastUtil.showShort(PerfectInfoActivity.this,"完善信息成功！");
							SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE); 
							// A missing key reads as true, so the first successful save is treated
							// as the first run.
							Boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
							SharedPreferences.Editor editor = preferences.edit();	
							
							JSONArray array = new JSONObject(result).getJSONArray("data");
							JSONObject obj = array.getJSONObject(0);
							String headPIC = obj.getString("headPIC");//头像
							String address = obj.getString("areaName");//地区
							// Rewrites the local user record with the submitted texts, the
							// server's portrait URL and area name, and the region codes. Id,
							// phone, password and hx_memberId are reused from the stored user; the
							// other slots are blank.
							dbHelper.update(dbHelper.getUserInfo().userId, dbHelper.getUserInfo().userPhone,
									dbHelper.getUserInfo().userPassword, et_name, headPIC,
									et_company, tv_identity, dbHelper.getUserInfo().hx_memberId,
									"", "", address, provinceValue, cityValue, "", "",
									tv_zhuying);
							// Deletes a cached face image under external storage; whether the
							// delete succeeds is ignored.
							File pic_url = new File(Environment.getExternalStorageDirectory()+"/uploadImage/face/faceImage.jpg");
							pic_url.delete();
							// The first save opens the introduction screen with tag "1" and stores
							// false, so later saves go to MainActivity; both paths finish this
							// activity.
							if (isFirstRun) {
								startActivity(new Intent(PerfectInfoActivity.this,MyIntroduceActivity.class).putExtra("tag", "1"));
								editor.putBoolean("isFirstRun", false);
								editor.commit();
								finish();
							}else{
								startActivity(new Intent(PerfectInfoActivity.this, MainActivity.class));
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(PerfectInfoActivity.this,"完善资料失败,请稍后再试!");
					}
				}
			});
		} catch (Exception e) {
			// Any exception while building the parameters or starting the post lands here, and
			// nothing is sent.
			ToastUtil.showShort(this,"服务器繁忙,请稍后再试!");
		}
	}
	
	@Override
	public void onDestroy() {
		// cancel(true) may interrupt the running download; a cancelled AsyncTask skips
		// onPostExecute, so the destroyed list view is not touched.
		if (listTask != null) {
			listTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Downloads the identity list on a background thread through a blocking Https.sendPost with an
	 * empty parameter map, then binds it on the UI thread.
	 */
	private class DownListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map =new HashMap<String,String>();
			try {
				InputStream stream = Https.sendPost(
						InterfaceUrl.FZurl + PerfectInfoActivity.this.getResources().getString(R.string.Interface_getIdentity), map);
				String jsonString = LiuZhuanChuan.inputStream2String(stream);
				JSONObject obj = new JSONObject(jsonString);
				String status =obj.getString("status");
				// If "data" is missing or malformed, the exception is only printed and any entries
				// parsed so far are kept.
				JSONArray ary = obj.getJSONArray("data");
				for (int i = 0; i < ary.length(); i++) {
					PerfectInfoModel bean = new PerfectInfoModel();
					JSONObject obj2 = ary.getJSONObject(i);
					String id=obj2.getString("identityId");
					String title =obj2.getString("identityName");//identityName
					
					bean.setId(id);
					bean.setTitle(title);
					lv_data.add(bean);
				}
				// Https.in and Https.conn are static members of Https, closed here once the stream
				// has been read.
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
			// The adapter receives identityId, which by now holds the profile value when the
			// profile response arrived first.
			adapter = new PerfectInfoAdapter(PerfectInfoActivity.this, lv_data, identityId);
			lv_identity.setAdapter(adapter);
			lv_identity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// The row's checkbox is toggled and its state is stored in the adapter's
					// static selection map under the row position. When checked, the name and id
					// are read from the row's text views; otherwise both are cleared. tv is
					// updated so the done check sees the choice.
					PerfectInfoAdapter.ViewHolder vHollder = (PerfectInfoAdapter.ViewHolder) arg1.getTag();
					adapter.initDate();    
					adapter.notifyDataSetChanged(); 
					vHollder.cb.toggle();
					PerfectInfoAdapter.getIsSelected().put(arg2, vHollder.cb.isChecked());
					if (vHollder.cb.isChecked() == true) {
						identityName = vHollder.tv.getText().toString();
						identityId = vHollder.tv_tag.getText().toString();
					} else {
						identityName = "";
						identityId = "";
					}
					tv.setText(identityName);
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts with no parameters and appends each returned item to list_main in response order;
	 * statuses -1 and -2 only show toasts.
	 */
	private void getMainBusiness(){
		try {
			String restUrl = "http://api.example/getMainBusiness.ashx";
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(restUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					ToastUtil.showShort(PerfectInfoActivity.this,"当前网络不佳，请稍后重试!");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String result = new String(arg2);
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						if (status.equals("-1")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"没有数据");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(PerfectInfoActivity.this,"查询失败");
						} else {
							JSONArray array = new JSONObject(result).getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								// These locals shadow the fields of the same name, so the member's
								// own selection is not changed here.
								String mainBusinessId = obj.getString("mainBusinessId");
								String paperMainBusiness = obj.getString("paperMainBusiness");
								PerfectInfoModel bean = new PerfectInfoModel();
								bean.setId(mainBusinessId);
								bean.setTitle(paperMainBusiness);
								list_main.add(bean);
							}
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
	protected void onPause() {
        // Analytics page-end and pause calls match the page-start and resume calls in onResume for
        // the same page name.
        super.onPause();
        MobclickAgent.onPageEnd("完善资料");   
        MobclickAgent.onPause(this);
    }
	@Override
    protected void onResume() {       
        super.onResume();
        MobclickAgent.onPageStart("完善资料");
        MobclickAgent.onResume(this);
    }

	/**
	 * 选择头像来源：拍照或相册
	 * @param context
	 */
	public void showPhotoDialog(final Context context){
		// Any open source dialog is dismissed and replaced. The confirm button takes a picture and
		// the middle button picks from the album; the given context must be an Activity because of
		// the casts.
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog =new BottomMenuDialog(context);
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog !=null && dialog.isShowing()){
					dialog.dismiss();
				}
				photoUtils.takePicture((Activity) context);
			}
		});
		dialog.setMiddleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog !=null && dialog.isShowing()){
					dialog.dismiss();
				}
				photoUtils.selectPicture((Activity) context);
			}
		});
		dialog.show();
	}

	public void setPortraitChangeListener(){
		photoUtils =new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				// The image is decoded from the returned URI's path, shown in the portrait view,
				// and saved under IMAGE_FILE_NAME, which sets HeadFile for the done check.
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				iv_faceImage.setImageBitmap(bitmap);
				HeadFile = FileUtils.saveBitmap(bitmap,IMAGE_FILE_NAME);
			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// 拍照、相册、裁剪的请求码
		if (requestCode == 2
				|| requestCode == 3
				|| requestCode == 4) {
			// Results with any other request code are ignored here.
			photoUtils.onActivityResult(PerfectInfoActivity.this , requestCode,
					resultCode, data);
		}
	}

	@Override
	public void OnCityClickListener(String cityName, String cityValue) {
		// Stores the picked city's label and code; the code is what the done check and loadInfo
		// send.
		this.cityName = cityName;
		tv_city.setText(cityName);
		this.cityValue = cityValue;
	}

	@Override
	public void OnProvinceClickListener(String provinceName, String provinceValue) {
		this.provinceName = provinceName;
		tv_province.setText(provinceName);
		// A new province resets the city label to the placeholder and clears cityValue. cityName
		// keeps its old text, but the done check still fails until a city is picked.
		tv_city.setText("请选择");
		this.provinceValue = provinceValue;
		cityValue = "";
	}
}
