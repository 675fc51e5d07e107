/*
 * Lets a logged-in member view and submit personal identity verification: name, gender, ID number,
 * a face photo and front and back ID-card photos. On create it asks for storage permission, binds
 * the views and posts a query whose reply fills the form, sets approveState and downloads any
 * stored images. approveState gates every edit: only "0" and "3" let the user pick photos and
 * submit. Each image ends up in a local file field, set either by a download or by a photo taken
 * or picked through PhotoUtils, and check() demands all three files before saveClick() uploads
 * them. onDestroy deletes those files.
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.model.UserInfoModel;
import com.example.zxwfz.ui.untils.AsyncImageLoader;
import com.example.zxwfz.ui.untils.AsyncImageLoader.ImageCallback;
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
import com.tellalin.imagelibrary.photochoose.PhotoUtils.OnPhotoResultListener;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonAuthenticationActivity extends BaseActivity implements
		OnClickListener {

	private ImageView iv_realface;
	private ImageView iv_zheng;
	private ImageView iv_fan;
	/**
	 * Empty means no gender chosen, and check() refuses to submit in that case; otherwise "1"
	 * comes from the man button and "0" from the wowan button, the same values sent to and read
	 * back from the server.
	 */
	private String sex = "";
	private EditText et_ID_number;
	private EditText et_name;
	private TextView tv_confirm;
	/**
	 * Starts as "0", so until the server reply arrives, or if it never does, the form behaves as
	 * unverified: photos can be picked and confirm runs check().
	 */
	private String approveState = "0";
	private RadioButton man;
	private RadioButton wowan;
	private RadioGroup genderbtn;
	private TextView tv_state;
	private String auditOpinion;
	/**
	 * Local user store, read for the member id in both network requests.
	 */
	private DbHelper db = new DbHelper(this);
	private String headPIC;

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	// 准备存放申请认证时的图片
	private static final String IMAGE_FACE_NAME = "realface.png";
	/**
	 * Fixed file names, so each new photo for a slot is saved under the same name as the previous
	 * one for that slot.
	 */
	private static final String IMAGE_IDFRONT_NAME = "IDFront.png";
	private static final String IMAGE_IDREVERSE_NAME = "IDReverse.png";
	// 准备存放申请认证时的图片文件
	File mRealface;
	/**
	 * Together with mRealface, these files are set by the download callbacks in getPersonInfo and
	 * by the photo listener; check() requires all three to be non-null and existing, and onDestroy
	 * deletes them.
	 */
	File mIDFront;
	File mIDReverse;

	/**
	 * 头像修改相关的变量
	 */
	/**
	 * 底部 选择照片或拍照按钮的 dialog
	 */
	private BottomMenuDialog mDialog;
	/**
	 * Created in setPortraitChangeListener during onCreate, so it exists before any image click
	 * can open the photo dialog; ID, set in onClick to 1, 2 or 3, tells its result listener which
	 * slot to fill.
	 */
	public PhotoUtils photoUtils;
	/**
	 * 想要修改哪个地方的身份认证图片
	 */
	private int ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_person_authentication);
		SysApplication.getInstance().addActivity(this);

		// The result only decides which toast to show, or whether to open the settings screen; the
		// view setup below runs whether or not permission is granted.
		Permissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission
				.READ_EXTERNAL_STORAGE).request(new OnPermission() {
			@Override
			public void hasPermission(List<String> list, boolean b) {
				if (!b) ToastUtil.showShort(MyPersonAuthenticationActivity.this,"部分权限获取失败");
			}

			@Override
			public void noPermission(List<String> list, boolean b) {
				if (b) Permissions.gotoPermissionSettings(MyPersonAuthenticationActivity.this);
				else ToastUtil.showShort(MyPersonAuthenticationActivity.this,"获取权限失败");
			}
		});

		// initView must run first because getPersonInfo, started from it, writes to the bound
		// views in its callback.
		initView();
		// 设置拍照或选图结果的监听
		setPortraitChangeListener();
	}

	private void initView() {
		initTitle();

		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_state = (TextView) findViewById(R.id.tv_state);
		et_name = (EditText) findViewById(R.id.et_name);
		et_ID_number = (EditText) findViewById(R.id.et_ID_number);
		iv_realface = (ImageView) findViewById(R.id.iv_realface);
		iv_zheng = (ImageView) findViewById(R.id.iv_zheng);
		iv_fan = (ImageView) findViewById(R.id.iv_fan);
		iv_realface.setOnClickListener(this);
		iv_zheng.setOnClickListener(this);
		iv_fan.setOnClickListener(this);
		// 性别
		genderbtn = (RadioGroup) findViewById(R.id.rg_gender);
		man = (RadioButton) findViewById(R.id.man);
		wowan = (RadioButton) findViewById(R.id.wowan);
		// Each check change re-reads approveState: in states "", "0" and "3" it records sex, and
		// in any other state it makes both buttons unclickable. Example: a reply with approveState
		// "1" and sex "1" sets approveState before checking the first button, so this listener
		// fires with state "1" and locks both buttons.
		genderbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (approveState.equals("") || approveState.equals("0")
						|| approveState.equals("3")) {
					man.setClickable(true);
					wowan.setClickable(true);
					if (checkedId == R.id.man) {

						sex = "1";

					} else if (checkedId == R.id.wowan) {

						sex = "0";
					}
				} else {
					man.setClickable(false);
					wowan.setClickable(false);
				}
			}
		});
		// Called last, after every view used by the reply handler has been found.
		getPersonInfo();
	}

	private void initTitle() {
		new TitleBuilder(MyPersonAuthenticationActivity.this)
				.setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this)
				.setMiddleTitleText("个人认证");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Only an empty approveState, which can come just from the server reply, makes confirm
			// do nothing; "0" and "3" validate and submit, "2" and "1" show a toast.
			if (approveState.equals("")) {
			} else {
				if (approveState.equals("") || approveState.equals("0")
						|| approveState.equals("3")) {
					check();
				} else if (approveState.equals("2")) {
					ToastUtil.showShort(MyPersonAuthenticationActivity.this,"正在审核，请稍后查看！");
				} else if (approveState.equals("1")) {
					ToastUtil.showShort(MyPersonAuthenticationActivity.this,"您已经认证成功！");
				}
			}
			break;
		case R.id.title_left_imageview:
			finish();
			break;
		case R.id.iv_realface:
			// Photo slots are only replaceable while unverified ("0") or rejected ("3"); in other
			// states a tap on the image is ignored.
			if (approveState.equals("0") || approveState.equals("3")) {
				ID = 1;
				setPermissionImage();
			}
			break;
		case R.id.iv_zheng:
			if (approveState.equals("0") || approveState.equals("3")) {
				ID = 2;
				setPermissionImage();
			}
			break;
		case R.id.iv_fan:
			if (approveState.equals("0") || approveState.equals("3")) {
				ID = 3;
				setPermissionImage();
			}
			break;
		default:
			break;
		}
	}

	private void setPermissionImage() {
		// The camera permission is requested along with storage because the dialog offers both
		// taking and picking a photo.
		Permissions.with(MyPersonAuthenticationActivity.this)
				.permission(
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission
						.READ_EXTERNAL_STORAGE)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> list, boolean b) {
						// The dialog opens only when the callback's flag is true; otherwise the
						// user gets a toast and no dialog.
						if (b) showPhotoDialog(MyPersonAuthenticationActivity.this);
						else ToastUtil.showShort(MyPersonAuthenticationActivity.this,"部分权限获取失败");
					}

					@Override
					public void noPermission(List<String> list,boolean b){
						if (b) Permissions.gotoPermissionSettings(MyPersonAuthenticationActivity.this);
						else ToastUtil.showShort(MyPersonAuthenticationActivity.this,"获取权限失败");
					}
				});
	}

	/**
	 * 获取个人认证信息
	 */
	private void getPersonInfo() {

		String url = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_getApproveData);
		RequestParams params = null;
		try {
			params = new RequestParams();
			// With no stored user, an empty memberId is sent and the server's "-1" reply produces
			// the matching toast.
			if (db.selectById() > 0) {
				UserInfoModel info = db.getUserInfo();
				params.put("memberId", info.userId);
			} else {
				params.put("memberId", "");
			}
			// This query sends getType "1", while the submission in saveClick sends "0".
			params.put("getType", "1");

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {

				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					ToastUtil.showShort(MyPersonAuthenticationActivity.this,
							"当前网络不佳，请稍后重试！");
				}

				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// Decoded with the platform default charset.
						String body = new String(responseBody);
						JSONObject json = new JSONObject(body);
						String code = json.getString("status");
						// Statuses "-1" to "-3" each only show a toast and leave the form as it
						// is; any other status is treated as success.
						if (code.equals("-1")) {
							ToastUtil.showShort(
									MyPersonAuthenticationActivity.this,
									"会员id或类型为空!");
						} else if (code.equals("-2")) {
							ToastUtil.showShort(
									MyPersonAuthenticationActivity.this,
									"获取信息失败！");
						} else if (code.equals("-3")) {
							ToastUtil.showShort(
									MyPersonAuthenticationActivity.this,
									"没有数据！");
						} else {
							// Only the first element of data is used; an empty array makes
							// getJSONObject throw, and the catch below only prints it.
							body = new JSONObject(body).getJSONArray("data")
									.getJSONObject(0).toString();
							JSONObject jsonArrayitem = new JSONObject(body);
							String name = jsonArrayitem.getString("name");
							String sex1 = jsonArrayitem.getString("sex");
							String idNumber = jsonArrayitem
									.getString("IDNumber");
							String idFront = jsonArrayitem.getString("IDFront");
							String idReverse = jsonArrayitem
									.getString("IDReverse");
							headPIC = jsonArrayitem.getString("picture");
							// approveState is replaced here, before the gender buttons are set
							// below, so the gender listener sees the new state.
							approveState = jsonArrayitem
									.getString("approveState");
							// 审核意见
							auditOpinion = jsonArrayitem
									.getString("auditOpinion");
							// A non-empty audit opinion adds a right title text ("查看原因") whose
							// listener shows that opinion in a dialog.
							if (!auditOpinion.equals("")) {
								new TitleBuilder(
										MyPersonAuthenticationActivity.this)
										.setRightText("查看原因")
										.setRightTextOrImageListener(rightCilckListener);
							}
							// States "1" and "2" disable the name and ID fields, while "0" and "3"
							// enable them; any other value leaves their enabled state unchanged
							// but still shows the values.
							if (approveState.equals("0")) {
								tv_state.setText("未认证");
								et_name.setEnabled(true);
								et_ID_number.setEnabled(true);
							} else if (approveState.equals("1")) {
								tv_state.setText("已认证");
								et_name.setEnabled(false);
								et_ID_number.setEnabled(false);
							} else if (approveState.equals("2")) {
								tv_state.setText("等待审核");
								et_name.setEnabled(false);
								et_ID_number.setEnabled(false);
							} else if (approveState.equals("3")) {
								tv_state.setText("未通过");
								et_name.setEnabled(true);
								et_ID_number.setEnabled(true);
							}
							et_name.setText(name);
							et_ID_number.setText(idNumber);
							RadioGroup rg = (RadioGroup) findViewById(R.id.rg_gender);
							// The first child of the group is taken as the "1" button and the
							// second as the "0" button; an empty sex clears both so check() will
							// ask for a gender.
							if (sex1.equals("1")) {
								sex = "1";
								((RadioButton) rg.getChildAt(0)).setChecked(true);
							} else if (sex1.equals("0")) {
								sex = "0";
								((RadioButton) rg.getChildAt(1)).setChecked(true);
							} else if (sex1.equals("")) {
								sex = "";
								((RadioButton) rg.getChildAt(0)).setChecked(false);
								((RadioButton) rg.getChildAt(1)).setChecked(false);
							}
							// Each non-empty image URL is loaded asynchronously; the three loads
							// are independent and may finish in any order.
							if (!headPIC.equals("")) {
								// 加载头像
								asyncImageLoader.loadDrawable(headPIC,
										new ImageCallback() {

											@Override
											public void imageLoaded(
													Drawable drawable) {
												iv_realface
														.setBackground(new BitmapDrawable(
																DrawableToBitmap
																		.drawableToBitmap(drawable)));
												// If the drawable is not a BitmapDrawable the cast
												// throws, the catch only prints it and mRealface
												// keeps its old value, so check() later asks for the
												// face photo again.
												try {
													// 扣取头像存本地文件
													Bitmap bitmap = ((BitmapDrawable) drawable)
															.getBitmap();
													iv_realface
															.setImageBitmap(bitmap);
													// Saving the downloaded picture lets a rejected user
													// resubmit without taking the photo again, since
													// check() only looks at these files.
													mRealface = FileUtils
															.saveBitmap(bitmap,
																	IMAGE_FACE_NAME);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
							}
							if (!idFront.equals("")) {
								// 加载正面图片
								asyncImageLoader.loadDrawable(idFront,
										new ImageCallback() {
											@Override
											public void imageLoaded(
													Drawable drawable) {
												iv_zheng.setBackground(new BitmapDrawable(
														DrawableToBitmap
																.drawableToBitmap(drawable)));

												try {
													// 扣取正面图片存本地文件
													Bitmap bitmap = ((BitmapDrawable) drawable)
															.getBitmap();
													iv_zheng.setImageBitmap(bitmap);
													mIDFront = FileUtils
															.saveBitmap(
																	bitmap,
																	IMAGE_IDFRONT_NAME);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
							}
							if (!idReverse.equals("")) {
								// 加载反面图片
								asyncImageLoader.loadDrawable(idReverse,
										new ImageCallback() {
											@Override
											public void imageLoaded(
													Drawable drawable) {
												iv_fan.setBackground(new BitmapDrawable(
														DrawableToBitmap
																.drawableToBitmap(drawable)));
												try {
													// 扣取反面图片存本地文件
													Bitmap bitmap = ((BitmapDrawable) drawable)
															.getBitmap();
													iv_fan.setImageBitmap(bitmap);
													mIDReverse = FileUtils
															.saveBitmap(bitmap,
																	IMAGE_IDREVERSE_NAME);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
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

	// check
	private void check() {
		// Built only after every field passes, then captured by the dialog's confirm handler
		// below.
		UserInfoModel userinfo = new UserInfoModel();

		if (et_name.getText().toString().equals("")) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"请填写姓名");
			return;
		}
		if (sex.equals("")) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"请选择性别");
			return;
		}
		if (et_ID_number.getText().toString().equals("")) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"请填写身份证号");
			return;
		}
		if (!CheckPhoneFormatUtil.isIDValid(et_ID_number.getText().toString())) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"身份证号格式不正确");
			return;
		}
		// Each image check needs the file object and the file on disk; either one missing stops
		// the submission with a specific toast.
		if (mRealface == null || !mRealface.exists()) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"请上传头像");
			return;
		}
		if (mIDFront == null || !mIDFront.exists()) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"请上传身份证正面");
			return;
		}
		if (mIDReverse == null || !mIDReverse.exists()) {
			ToastUtil.showShort(MyPersonAuthenticationActivity.this,"请上传身份证反面");
			return;
		}

		// The ID number has already passed CheckPhoneFormatUtil.isIDValid above, so only values of
		// the accepted format reach the model.
		userinfo.realname = et_name.getText().toString();
		userinfo.sex = sex;
		userinfo.identityInfoId = et_ID_number.getText().toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您提交认证信息之后不可修改，是否提交？");
		builder.setTitle("提示");
		// The negative button carries the "确定" label and submits; the button is disabled first so
		// a second tap cannot post twice while the upload runs.
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_confirm.setText("正在申请认证");
						tv_confirm.setEnabled(false);
						saveClick(userinfo);
						dialog.dismiss();
					}
				});
		// The positive button is labelled "取消" and only closes the dialog.
		builder.setPositiveButton("取消", null);
		builder.create().show();
	}

	/**
	 * 提交个人认证信息
	 *
	 * @param user
	 */
	public void saveClick(UserInfoModel user) {
		String url = InterfaceUrl.FZurl
				+ getResources().getString(
				R.string.Interface_savePersonalApprove);
		RequestParams params = null;
		try {

			params = new RequestParams();
			// The local user row is read again here for the member id; any exception while
			// building the request falls to the outer catch, which re-enables the button.
			params.put("memberId", db.getUserInfo().userId);
			params.put("name", user.realname);
			params.put("sex", user.sex);
			params.put("IDNumber", user.identityInfoId);
			// check() has already confirmed that all three files exist, so the empty-string
			// branches only apply if a file is removed in between.
			if (mRealface.exists()) {
				params.put("picture", mRealface);
			}else {
				params.put("picture", "");
			}
			if (mIDFront.exists()) {
				params.put("frontIDCard", mIDFront);
			}else {
				params.put("frontIDCard", "");
			}
			if (mIDReverse.exists()) {
				params.put("reverseIDCard", mIDReverse);
			}else {
				params.put("reverseIDCard", "");
			}

			params.put("getType", "0");

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					ToastUtil.showShort(MyPersonAuthenticationActivity.this,"保存失败！");
					tv_confirm.setText("申请认证");
					tv_confirm.setEnabled(true);
				}

				// Statuses "-1" to "-4" each show a toast and restore the button so the user can
				// correct and retry; any other status counts as success.
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					try {
						JSONObject json = new JSONObject(result);
						String code = json.getString("status");
						if (code.equals("-1")) {
							ToastUtil.showShort(MyPersonAuthenticationActivity.this,"认证失败!");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else if (code.equals("-2")) {
							ToastUtil.showShort(MyPersonAuthenticationActivity.this,"信息不完整！");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else if (code.equals("-3")) {
							ToastUtil.showShort(MyPersonAuthenticationActivity.this,"姓名长度为2-5个字！");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else if (code.equals("-4")) {
							ToastUtil.showShort(MyPersonAuthenticationActivity.this,"身份证号格式错误！");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						} else {
							// 成功
							ToastUtil.showShort(MyPersonAuthenticationActivity.this,"已提交实名认证！");
							// On success the activity closes, which runs onDestroy and deletes the
							// local image files.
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
			// Reached if building the request throws; the button is restored, but no toast is
			// shown.
			tv_confirm.setText("申请认证");
			tv_confirm.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one started in onResume, so analytics can pair each page start
		// with its end.
		MobclickAgent.onPageEnd("个人认证");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人认证");
		MobclickAgent.onResume(this);
	}

	/**
	 * 标题右边点击监听
	 */
	private OnClickListener rightCilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows the auditOpinion stored by the last reply; the listener is attached only when
			// that opinion was non-empty.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MyPersonAuthenticationActivity.this);
			builder.setTitle("查看原因");
			builder.setMessage(auditOpinion);
			builder.setPositiveButton("关闭", null);
			builder.create().show();
		}
	};

	/**
	 * 包含选择照片的Dialog
	 *
	 */
	public void showPhotoDialog(final Context context) {
		// Any dialog still showing is dismissed before a new one replaces the reference, so the
		// activity tracks only one dialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = new BottomMenuDialog(context);
		mDialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				// Both buttons start an activity whose result comes back through onActivityResult
				// to photoUtils and then to the listener set in setPortraitChangeListener.
				photoUtils.takePicture((Activity) context);
			}
		});
		mDialog.setMiddleListener(new OnClickListener() {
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
	 * 设置选取认证图片后的监听
	 */
	public void setPortraitChangeListener() {
		// The listener writes into whichever slot ID names at the moment the result arrives.
		photoUtils = new PhotoUtils(new OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				// The picked or captured photo is read back from the file path of the returned
				// URI.
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				// ID is 0 until an image is tapped, and the three branches are exclusive; for
				// example, after a tap on iv_zheng, ID is 2 and only mIDFront and its view change.
				if (ID == 1) {
					// 第一个****************************************
					iv_realface.setImageBitmap(bitmap);
					mRealface = FileUtils.saveBitmap(bitmap,
							IMAGE_FACE_NAME);
				}
				if (ID == 2) {
					// 第二个****************************************
					iv_zheng.setImageBitmap(bitmap);
					mIDFront = FileUtils.saveBitmap(bitmap,
							IMAGE_IDFRONT_NAME);
				}
				if (ID == 3) {
					// 第三个****************************************
					iv_fan.setImageBitmap(bitmap);
					mIDReverse = FileUtils.saveBitmap(bitmap,
							IMAGE_IDREVERSE_NAME);
				}
			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照、选图、裁剪的返回交给 PhotoUtils 处理
		if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			// Only these request codes are forwarded; other results, including those from a
			// settings screen, are ignored here.
			photoUtils.onActivityResult(MyPersonAuthenticationActivity.this,
					requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		// 删除临时图片文件
		if (mRealface != null && mRealface.exists()) {
			// Files saved from downloads or picks are removed when the activity ends, so a later
			// visit rebuilds them from the server reply.
			mRealface.delete();
		}
		if (mIDFront != null && mIDFront.exists()) {
			mIDFront.delete();
		}
		if (mIDReverse != null && mIDReverse.exists()) {
			mIDReverse.delete();
		}
		super.onDestroy();
	}
}
