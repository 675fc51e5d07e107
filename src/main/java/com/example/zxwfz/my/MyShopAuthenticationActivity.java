/*
 * Lets the signed-in member view and apply for merchant certification. On create it asks for
 * storage permission, binds the form and posts a request for the saved approval data. The reply
 * sets approveStatus and auditOpinion, fills and locks or unlocks the fields, and downloads the
 * license image into mShopPhoto. approveStatus decides whether tapping the image opens the
 * take-or-pick photo menu and what the confirm button does. Confirm validates every field and the
 * photo, asks the user to confirm, then saveClick uploads the fields and file. onDestroy deletes
 * the cached photo file.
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
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.model.MerchantBean;
import com.example.zxwfz.ui.untils.AsyncImageLoader;
import com.example.zxwfz.ui.untils.DrawableToBitmap;
import com.example.zxwfz.ui.untils.FileUtils;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.imagelibrary.photochoose.BottomMenuDialog;
import com.tellalin.imagelibrary.photochoose.PhotoUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户认证界面
 */
public class MyShopAuthenticationActivity extends BaseActivity implements View.OnClickListener {
	// 全局
	private DbHelper db = new DbHelper(this);
	private TextView tv_confirm;// 申请认证按钮
	private ImageView iv_zheng;// 营业执照照片背景
	private EditText et__shanghu_name;// 商户名称
	private EditText et_name;// 经营者名称
	private EditText et_license;// 营业执照注册号
	private EditText et_company;// 发证机关
	private EditText et_apply_name;// 申请人姓名

	private TextView tv_state;// 当前认证状态窗口

	/**
	 * Starts as "0", so the form behaves as not yet certified until the server reply replaces it.
	 * Only replies whose status is not -1, -2 or -3 replace it. "0" and "3" allow editing and
	 * submitting, "1" and "2" only show a toast, and "" makes confirm do nothing.
	 */
	private String approveStatus= "0";//当前认证状态

	/**
	 * Filled from the server reply; when it is not empty a right-hand title action opens a dialog
	 * that shows this text.
	 */
	private String auditOpinion = "";//原因

	// 存储
	private static final String IMAGE_SHOP_NAME = "shopPhoto.png";// 营业执照照片
	/**
	 * Written either by the downloaded license image or by a picked photo; both save under
	 * IMAGE_SHOP_NAME, so the latest one overwrites the file. check() requires it to be non-null
	 * and to exist.
	 */
	File mShopPhoto;

	// 其他
	private BottomMenuDialog mDialog;
	/**
	 * Null until setPortraitChangeListener runs in onCreate; the photo menu and onActivityResult
	 * both rely on it.
	 */
	public PhotoUtils photoUtils;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();// 处理网络请求的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_authentication);
		SysApplication.getInstance().addActivity(this);

		// The result only produces a toast or opens the settings page; the screen loads either
		// way.
		Permissions
				.with(this)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (!isAll) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "部分权限获取失败");
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick) {
							// 被永久拒绝时跳转到权限设置页
							Permissions.gotoPermissionSettings(MyShopAuthenticationActivity.this);
						} else {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "获取权限失败");
						}
					}
				});

		// initView starts the network request, while photoUtils is created right after. photoUtils
		// is only used once the image is tapped or a result arrives.
		initView();
		setPortraitChangeListener();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 头部
		initTitle();
		// 赋值
		et__shanghu_name = (EditText) findViewById(R.id.et__shanghu_name);// 商户名称
		et_name = (EditText) findViewById(R.id.et_name);// 经营者名称
		et_license = (EditText) findViewById(R.id.et_license);// 营业执照注册号
		et_company = (EditText) findViewById(R.id.et_company);// 发证机关
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);// 申请人姓名
		iv_zheng = (ImageView) findViewById(R.id.iv_zheng);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		iv_zheng.setOnClickListener(this);

		// 从网络获取认证信息
		getPersonInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_zheng:
				// The photo can only be changed while the status is not certified ("0") or
				// rejected ("3"); in other states a tap does nothing.
				if (approveStatus.equals("0")||approveStatus.equals("3")) {
					Permissions
							.with(this)
							.permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE)
							.request(new OnPermission() {
								@Override
								public void hasPermission(List<String> granted, boolean isAll) {
									// The menu opens only when all three permissions were granted.
									if (isAll) {
										showPhotoDialog(MyShopAuthenticationActivity.this);
									} else {
										ToastUtil.showShort(MyShopAuthenticationActivity.this, "部分权限获取失败");
									}
								}

								@Override
								public void noPermission(List<String> denied, boolean quick) {
									if (quick) {
										// 被永久拒绝时跳转到权限设置页
										Permissions.gotoPermissionSettings(MyShopAuthenticationActivity.this);
									} else {
										ToastUtil.showShort(MyShopAuthenticationActivity.this, "获取权限失败");
									}
								}
							});
				}
				break;
			case R.id.tv_confirm:
				if (approveStatus.equals("")) {
					return;
				} else if (!approveStatus.equals("")&&approveStatus.equals("0")||approveStatus.equals("3")) {
					check();
				} else if (approveStatus.equals("2")) {
					ToastUtil.showShort(this, "正在审核，请稍后查看！");
				} else if (approveStatus.equals("1")) {
					ToastUtil.showShort(this, "您已经认证成功！");
				}
				break;
		}
	}

	/**
	 * 认证
	 */
	private void check() {
		// Fields are copied into the bean only when every check below passes.
		MerchantBean user = new MerchantBean();

		// Checks run in order and only the first missing item is reported. Text is not trimmed, so
		// spaces count as filled.
		if (et__shanghu_name.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请填写商户名称");
		} else if (et_name.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请填写经营者名称");
		} else if (et_license.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请填写工商执照注册号");
		} else if (et_company.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请填写发证机关");
		} else if (et_apply_name.getText().toString().equals("")) {
			ToastUtil.showShort(this, "请填写申请人姓名");
		} else if (mShopPhoto == null || !mShopPhoto.exists()) {
			ToastUtil.showShort(this, "请上传营业执照正面照片");
		} else {
			user.approveMerchantName = et__shanghu_name.getText().toString();
			user.approveManageName = et_name.getText().toString();
			user.approveRegisterNum = et_license.getText().toString();
			user.approveAssuingAuthority = et_company.getText().toString();
			user.approveApplyName = et_apply_name.getText().toString();

			// 弹出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您提交认证信息之后不可修改，是否提交？");
			builder.setTitle("提示");
			// The "确定" text sits on the negative button, and that button submits. The "取消"
			// positive button has no listener and just closes the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Disabling the button stops repeat submissions; every failure path in
					// saveClick turns it back on.
					tv_confirm.setText("正在申请认证");
					tv_confirm.setEnabled(false);
					//向服务器发送认证命令
					saveClick(user);
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", null);
			builder.create().show();
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// The left back arrow finishes the activity through leftCilckListener.
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText("商户认证");
	}

	/**
	 * 左边点击事件
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the title's left image view closes the screen.
			if (v.getId() == R.id.title_left_imageview) {
				finish();
			}
		}
	};

	/**
	 * 获取照片的文件名
	 */
	private String getPhotoFileName() {
		// Builds the quoted literal IMG, an underscore, the date and 24-hour time to the second,
		// then ".jpg". java.sql.Date extends java.util.Date, so SimpleDateFormat can format it.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从网络获取认证信息
	 */
	private void getPersonInfo() {
		// The endpoint is the base address plus a path kept in string resources.
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getApproveData);
		RequestParams params = new RequestParams();
		try {
			// If reading the user id throws, the outer catch swallows it and nothing is requested,
			// so the form keeps its defaults.
			params.put("memberId", db.getUserInfo().userId);
			params.put("getType","2");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(MyShopAuthenticationActivity.this, "当前网络不佳，请稍后重试！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Decoded with the platform default charset.
					String responseDate = new String(responseBody);
					JSONArray jArray;
					try {
						JSONObject mJsonObject = new JSONObject(responseDate);
						String persionInfoStatus = mJsonObject.getString("status");
						// -1 and -2 show a toast, -3 is silent, and any other value is treated as
						// success. With an empty "data" array, getJSONObject(0) throws and only a
						// stack trace is printed.
						if (persionInfoStatus.equals("-1")) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "会员id或类型为空!");
						} else if (persionInfoStatus.equals("-2")) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "获取信息失败！");
						} else if (persionInfoStatus.equals("-3")) {
							// -3 时不做提示
						} else {
							JSONObject mJsonObject1=new JSONObject(responseDate);
							jArray = mJsonObject1.getJSONArray("data");
							JSONObject mJsonObject2=jArray.getJSONObject(0);
							String approveMerchantName = mJsonObject2.getString("approveMerchantName");
							String approveManageName = mJsonObject2.getString("approveManageName");
							String approveRegisterNum = mJsonObject2.getString("approveRegisterNum");
							String approveAssuingAuthority =mJsonObject2.getString("approveAssuingAuthority");
							String approveApplyName = mJsonObject2.getString("approveApplyName");
							String approveLicenseFront = mJsonObject2.getString("approveLicenseFront");
							// getString throws when a key is missing. approveStatus is assigned
							// before auditOpinion, so a missing auditOpinion leaves the new status
							// stored but no UI updated.
							approveStatus = mJsonObject2.getString("approveStatus");
							auditOpinion = mJsonObject2.getString("auditOpinion");
							// A second TitleBuilder on the same activity adds the right-hand
							// "查看原因" action.
							if ((!auditOpinion.equals(""))) {
								new TitleBuilder(MyShopAuthenticationActivity.this)
										.setRightText("查看原因")
										.setRightTextOrImageListener(rightCilckListener);
							}
							// "1" and "2" lock every field and hide confirm. "0" and "3" unlock
							// them. Any other value leaves the state text and enabled flags as
							// they were.
							if (approveStatus.equals("0")) {
								tv_state.setText("未认证");
								et__shanghu_name.setEnabled(true);
								et_name.setEnabled(true);
								et_license.setEnabled(true);
								et_company.setEnabled(true);
								et_apply_name.setEnabled(true);
							} else if (approveStatus.equals("1")) {
								tv_state.setText("已认证");
								et__shanghu_name.setEnabled(false);
								et_name.setEnabled(false);
								et_license.setEnabled(false);
								et_company.setEnabled(false);
								et_apply_name.setEnabled(false);
								tv_confirm.setVisibility(View.GONE);
							} else if (approveStatus.equals("2")) {
								tv_state.setText("等待审核");
								et__shanghu_name.setEnabled(false);
								et_name.setEnabled(false);
								et_license.setEnabled(false);
								et_company.setEnabled(false);
								et_apply_name.setEnabled(false);
								tv_confirm.setVisibility(View.GONE);
							} else if (approveStatus.equals("3")) {
								tv_state.setText("未通过");
								et__shanghu_name.setEnabled(true);
								et_name.setEnabled(true);
								et_license.setEnabled(true);
								et_company.setEnabled(true);
								et_apply_name.setEnabled(true);
							}
							// The saved values are shown whatever the status, so a rejected
							// application can be edited instead of retyped.
							et__shanghu_name.setText(approveMerchantName);
							et_name.setText(approveManageName);
							et_license.setText(approveRegisterNum);
							et_company.setText(approveAssuingAuthority);
							et_apply_name.setText(approveApplyName);
							//设置营业执照图片
							if (!approveLicenseFront.equals("")) {
								asyncImageLoader.loadDrawable(approveLicenseFront, new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Drawable drawable) {
										// The background is set first. If the drawable is not a
										// BitmapDrawable, the cast throws and is caught: the
										// background shows but no file is saved.
										iv_zheng.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(drawable)));
										try {
											Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
											iv_zheng.setImageBitmap(bitmap);
											// Saving the downloaded image lets a rejected
											// application be resubmitted without a new photo.
											mShopPhoto= FileUtils.saveBitmap(bitmap,IMAGE_SHOP_NAME );
										} catch (Exception e) {
											e.printStackTrace();
										}



									}
								});
							}

						}
					} catch (JSONException e) {
						// A malformed reply is only logged, and the form keeps its defaults.
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 提交审核
	 *
	 * @param user
	 */
	public void saveClick(MerchantBean user) {
		// 下面是提交

		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveMerchantApprove);
		// Each value goes in as a form field. Adding the File makes the request a multipart
		// upload.
		RequestParams params = new RequestParams();
		try {
			params.put("memberId", db.getUserInfo().userId);
			// 向服务器添加商户认证信息
			params.put("merchantName", user.approveMerchantName);
			params.put("manageName", user.approveManageName);
			params.put("registerNum", user.approveRegisterNum);
			params.put("assuingAuthority", user.approveAssuingAuthority);
			params.put("applyName", user.approveApplyName);
			// check() has already required the file to exist. The empty-string branch only matters
			// if the file disappears in between.
			if (mShopPhoto.exists()) {
				params.put("licenseFront", mShopPhoto);// 正面照
			} else {
				params.put("licenseFront", "");// 正面照
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShort(MyShopAuthenticationActivity.this, "保存失败！");
					tv_confirm.setText("申请认证");
					tv_confirm.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String registerInfo = new String(responseBody);
					JSONObject mJsonObject;
					try {
						mJsonObject = new JSONObject(registerInfo);
						// Each negative status shows its own message and re-enables the button.
						// Any other status counts as submitted and closes the screen.
						String loginStatus = mJsonObject.getString("status");
						if (loginStatus.equals("-1")) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "认证失败!");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else if (loginStatus.equals("-2")) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "信息不完整！");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else if (loginStatus.equals("-3")) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "姓名只允许汉字或英文！");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else if (loginStatus.equals("-4")) {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "商户名称、经营者名称、发证机关、申请人姓名只允许汉字或英文");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else {
							ToastUtil.showShort(MyShopAuthenticationActivity.this, "已提交实名认证！");
							// Finishing leads to onDestroy, which deletes the uploaded cache file.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tv_confirm.setText("申请认证");
						tv_confirm.setEnabled(true);
					}
				}
			});
		} catch (Exception e) {
			// Any failure while building the request restores the button so the user can try
			// again.
			tv_confirm.setText("申请认证");
			tv_confirm.setEnabled(true);
		}

	}

	// 统计
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause pair with the page start and resume in onResume.
		MobclickAgent.onPageEnd("商户认证");
		MobclickAgent.onPause(this);
	}

	// 统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商户认证");
		MobclickAgent.onResume(this);
	}

	/**
	 * 切换照片Dialog
	 */
	public void showPhotoDialog(Context context) {
		// A dialog that is still showing is closed before the field is pointed at a new one.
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
				// The cast requires an Activity context; showPhotoDialog is only called with this
				// activity.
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

	/**
	 * 初始化图片选择回调
	 */
	public void setPortraitChangeListener() {
		// Each chosen or captured image is decoded from the URI's path, shown, and copied to the
		// fixed cache name, replacing any earlier file.
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				// BitmapFactory.decodeFile returns null when the file cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				iv_zheng.setImageBitmap(bitmap);
				mShopPhoto = FileUtils.saveBitmap(bitmap, IMAGE_SHOP_NAME);
			}

			@Override
			public void onPhotoCancel() {

			}
		});
	}

	// 请求码 2、3、4 的结果交给 photoUtils 处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 2, 3 and 4 go to photoUtils; results with any other code are dropped.
		if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			photoUtils.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	//查看原因
	private View.OnClickListener rightCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The message shows auditOpinion as it is when clicked, so it reflects the latest
			// server reply.
			AlertDialog.Builder builder=new AlertDialog.Builder(MyShopAuthenticationActivity.this);
			builder.setTitle("查看原因");
			builder.setMessage(auditOpinion);
			builder.setPositiveButton("关闭",null);
			builder.create().show();

		}
	};
	/**
	 * Removes the cached license image so it does not survive past this screen; the next visit
	 * downloads it again.
	 */
	@Override
	public void onDestroy() {
		// 删除缓存照片
		if (mShopPhoto != null) {
			if (mShopPhoto.exists()) {
				mShopPhoto.delete();
			}
		}
		super.onDestroy();
	}

}
