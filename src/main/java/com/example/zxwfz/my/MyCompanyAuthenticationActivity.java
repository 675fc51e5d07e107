/*
 * Lets a signed-in member view and submit company verification details together with a business
 * licence photo. On creation it asks for storage permissions, builds the form and posts the stored
 * member id to fetch any earlier application. The status in that reply is kept in
 * approveComStatus, which decides which fields can be edited, whether the confirm button shows,
 * and what taps on confirm and on the photo do. A licence image, either downloaded from the
 * earlier application or taken or picked through PhotoUtils, is written to one local file held in
 * mCompanyPhoto. check requires that file before saveClick uploads the form as a multipart post,
 * and onDestroy deletes it.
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCompanyAuthenticationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The six form fields are filled from the fetched application in getPersonInfo and read by
	 * check. They are enabled only in states 0 and 3.
	 */
	private EditText et__qiye_name, et_firm_license, et_faren, et_dengjijiguan, et_zjjgdm, et_firm_name;

	private ImageView iv_qy_zheng;

	private TextView tv_state, tv_confirm;

	/**
	 * Built with this activity as context; getUserInfo().userId supplies memberId for both the
	 * fetch and the submit requests.
	 */
	private DbHelper db = new DbHelper(MyCompanyAuthenticationActivity.this);

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * A fixed name, so every save overwrites the same file. mCompanyPhoto stays null until a photo
	 * has been saved, and check refuses to submit while it is null.
	 */
	private static final String IMAGE_COMPANY_NAME = "CompanyPhoto.png";
	File mCompanyPhoto;


	//审核状态
	private String approveComStatus = "0";
	/**
	 * The reviewer's opinion from the fetched record. When it is non-empty, a title button is
	 * added that shows it.
	 */
	private String auditOpinion = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_company_authentication);
		SysApplication.getInstance().addActivity(this);
		// Storage permissions are only reported by toast; the screen loads whatever the outcome. A
		// quick denial opens the permission settings instead.
		Permissions.with(this)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean all) {
						if (!all) {
							ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "部分权限获取失败");
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick) {
							Permissions.gotoPermissionSettings(MyCompanyAuthenticationActivity.this);
						} else {
							ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "获取权限失败");
						}
					}
				});
		// setPortraitChangeListener must run before any photo result arrives, because
		// onActivityResult calls photoUtils directly.
		initView();
		setPortraitChangeListener();

	}



	private void initView() {

		initTitle();
		et__qiye_name = (EditText) findViewById(R.id.et__qiye_name);
		et_firm_license = (EditText) findViewById(R.id.et_firm_license);
		et_faren = (EditText) findViewById(R.id.et_faren);
		et_dengjijiguan = (EditText) findViewById(R.id.et_dengjijiguan);
		et_zjjgdm = (EditText) findViewById(R.id.et_zjjgdm);
		et_firm_name = (EditText) findViewById(R.id.et_firm_name);
		iv_qy_zheng = (ImageView) findViewById(R.id.iv_qy_zheng);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		iv_qy_zheng.setOnClickListener(this);

		// The fetch is asynchronous, so until its reply approveComStatus stays "0". During that
		// time the confirm and photo taps behave as for an unverified company.
		getPersonInfo();
	}

	@Override
	public void onClick(View v) {
		// The title back image is routed here too, through setLeftTextOrImageListener in
		// initTitle.
		switch (v.getId()) {
		case R.id.tv_confirm:
			if(approveComStatus.equals("")){

			}else if(approveComStatus.equals("")||approveComStatus.equals("0")||approveComStatus.equals("3")){
				// States 0 (the default or not yet reviewed) and 3 (rejected) allow a new
				// submission; 2 and 1 only show a toast.
				check();
			}else if(approveComStatus.equals("2")){
				ToastUtil.showShort(this,"正在审核，请稍后查看！");
			}else if(approveComStatus.equals("1")){
				ToastUtil.showShort(this,"您已经认证成功！");
			}

			break;

		case R.id.title_left_imageview:
			finish();
			break;

		case R.id.iv_qy_zheng:
			// The photo can only be replaced in states 0 and 3; in any other state the tap does
			// nothing. The chooser opens only when camera and storage permissions are all granted.
			if(approveComStatus.equals("0")||approveComStatus.equals("3")){
				Permissions.with(this)
						.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
						.request(new OnPermission() {
							@Override
							public void hasPermission(List<String> granted, boolean all) {
								if (all) {
									showPhotoDialog(MyCompanyAuthenticationActivity.this);
								} else {
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "部分权限获取失败");
								}
							}

							@Override
							public void noPermission(List<String> denied, boolean quick) {
								if (quick) {
									Permissions.gotoPermissionSettings(MyCompanyAuthenticationActivity.this);
								} else {
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "获取权限失败");
								}
							}
						});

			}
			break;
		}
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this).setMiddleTitleText("企业认证");
	}

	private void getPersonInfo() {

		// The endpoint is the shared base address followed by a path read from string resources.
		String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_getApproveData);
		RequestParams params = new RequestParams();
		try {
			params.put("memberId", db.getUserInfo().userId);
			params.put("getType", "3");

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params,new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "当前网络不佳，请稍后重试！");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							// A status of -1 or -2 shows a toast and -3 is silently ignored. Any
							// other status reads the first element of the data array. If that
							// array is missing or empty, a JSONException is thrown, caught below,
							// and the form stays as it was.
							String result = new String(response);
							String status = "0";
							try {
								status=new JSONObject(result).getString("status");
								if(status.equals("-1")){
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "会员id或类型为空!");
								}else if(status.equals("-2")){
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "获取信息失败！");
								}else if(status.equals("-3")){
								}else {
									JSONObject object = new JSONObject(result).getJSONArray("data").getJSONObject(0);


									// The keys map onto fields through the setText calls below:
									// company name, registration number, legal representative,
									// registering authority, organisation code and applicant name.
									// The local variable names do not describe those keys.
									String legalPerson = object.getString("approveCompanyName");
									String companyAddress = object.getString("approveRegisterNum");
									String domainName = object.getString("approveLegalRepresentative");
									String registerTime = object.getString("approveRegisterAuthority");
									String organization = object.getString("approveOrganizationCode");
									String userName = object.getString("approveApplyName");
									String fontImg = object.getString("approveLicenseFront");
									// Overwrites the default "0", which changes what onClick does
									// from this point on.
									approveComStatus = object.getString("approveComStatus");
									auditOpinion = object.getString("auditOpinion");
									//设置右侧按钮
									if(!auditOpinion.equals("")){
										new TitleBuilder(MyCompanyAuthenticationActivity.this)
												.setRightText("查看原因")
												.setRightTextOrImageListener(rightCilckListener);
									}
									//审核状态
									if(approveComStatus.equals("0")) {
										tv_state.setText("未认证");//0:未审核；1：审核通过；2：待审核；3：未通过

										et__qiye_name.setEnabled(true);
										et_firm_license.setEnabled(true);
										et_faren.setEnabled(true);
										et_dengjijiguan.setEnabled(true);
										et_zjjgdm.setEnabled(true);
										et_firm_name.setEnabled(true);

									}else if(approveComStatus.equals("1")){
										tv_state.setText("已认证");

										et__qiye_name.setEnabled(false);
										et_firm_license.setEnabled(false);
										et_faren.setEnabled(false);
										et_dengjijiguan.setEnabled(false);
										et_zjjgdm.setEnabled(false);
										et_firm_name.setEnabled(false);
										tv_confirm.setVisibility(View.GONE);
									}else if(approveComStatus.equals("2")){
										tv_state.setText("等待审核");

										et__qiye_name.setEnabled(false);
										et_firm_license.setEnabled(false);
										et_faren.setEnabled(false);
										et_dengjijiguan.setEnabled(false);
										et_zjjgdm.setEnabled(false);
										et_firm_name.setEnabled(false);
										tv_confirm.setVisibility(View.GONE);
									}else if(approveComStatus.equals("3")){
										tv_state.setText("未通过");

										et__qiye_name.setEnabled(true);
										et_firm_license.setEnabled(true);
										et_faren.setEnabled(true);
										et_dengjijiguan.setEnabled(true);
										et_zjjgdm.setEnabled(true);
										et_firm_name.setEnabled(true);
									}
									// The text is set after the state branch, so the fields are
									// filled even when they are disabled.
									et__qiye_name.setText(legalPerson);
									et_firm_license.setText(companyAddress);
									et_faren.setText(domainName);
									et_dengjijiguan.setText(registerTime);
									et_zjjgdm.setText(organization);
									et_firm_name.setText(userName);
									// With an empty image address nothing is downloaded and
									// mCompanyPhoto stays null, so check will require a new photo.
									if (!fontImg.equals("")) {
										asyncImageLoader.loadDrawable(fontImg,
												new AsyncImageLoader.ImageCallback() {
													@Override
													public void imageLoaded(final Drawable drawable) {
														// If the drawable is not a BitmapDrawable, the cast
														// below throws. That exception is caught, leaving
														// the background set but no local file saved.
														iv_qy_zheng.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(drawable)));
														// Saving the downloaded licence locally lets a
														// rejected application be resubmitted without taking
														// a new picture.
														try {
															Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
															iv_qy_zheng.setImageBitmap(bitmap);
															//把图片保存到本地，方便上传服务器
															mCompanyPhoto = FileUtils.saveBitmap(bitmap, IMAGE_COMPANY_NAME);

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

	/**
	 * 提交实名认证
	 */
	private void check() {

		// The bean is filled only after every check passes, and only the confirm-dialog action
		// hands it on.
		MerchantBean mMerchantBean = new MerchantBean();

		// The checks run in order, and the first empty field shows its prompt and stops. For
		// example, with name and licence filled but et_faren empty, only the legal-representative
		// prompt appears. Text made only of spaces passes, since only equality with "" is tested.
		if (et__qiye_name.getText().toString().equals("")) {
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "请填写企业名称");
		} else if (et_firm_license.getText().toString().equals("")) {
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "请填写工商执照注册号");
		} else if (et_faren.getText().toString().equals("")) {
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "请填写法人代表");
		} else if (et_dengjijiguan.getText().toString().equals("")) {
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "请填写登记机关");
		} else if (et_zjjgdm.getText().toString().equals("")) {
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "请填写组织机构代码");
		} else if (et_firm_name.getText().toString().equals("")) {
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "请填写申请人姓名");
		} else if(mCompanyPhoto == null || !mCompanyPhoto.exists()){
			ToastUtil.showShort(MyCompanyAuthenticationActivity.this,"请上传营业执照正面照片");
		}else {
			mMerchantBean.approveMerchantName =et__qiye_name.getText().toString();
			mMerchantBean.approveManageName =et_faren.getText().toString();
			mMerchantBean.approveRegisterNum =et_firm_license.getText().toString();
			mMerchantBean.approveAssuingAuthority =et_dengjijiguan.getText().toString();
			mMerchantBean.approveApplyName =et_firm_name.getText().toString();
			mMerchantBean.approveOrganizationCode =et_zjjgdm.getText().toString();


			AlertDialog.Builder dialog = new AlertDialog.Builder(MyCompanyAuthenticationActivity.this);
			dialog.setMessage("您提交认证信息之后不可修改，是否提交？");
			dialog.setTitle("提示");
			// The negative button carries the submit action and the positive one only closes the
			// dialog. The button is disabled before saveClick so further taps cannot send again
			// while the request is in flight.
			dialog.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tv_confirm.setText("正在申请认证");
							tv_confirm.setEnabled(false);
							saveClick(mMerchantBean);
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton("取消", null);
			dialog.create().show();
		}
	}

	/**
	 *保存信息点击事件
	 */
	public void saveClick(MerchantBean merchant){
		String url = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_saveCompanyApprove);
		RequestParams params = new RequestParams();
		try {
			// A failure here, such as from reading the user record or attaching the file, jumps to
			// the outer catch, which restores the button.
			params.put("memberId", db.getUserInfo().userId);
			params.put("companyName", merchant.approveMerchantName);
			params.put("registerNum", merchant.approveRegisterNum);
			params.put("representative",merchant.approveManageName);
			params.put("registerAuthority", merchant.approveAssuingAuthority);
			params.put("organizationCode",merchant.approveOrganizationCode);
			params.put("applyName", merchant.approveApplyName);
			// check already required the file, but it is tested again here; if it is gone, an
			// empty string is sent in place of the image.
			if (mCompanyPhoto.exists()) {
				params.put("licenseFront", mCompanyPhoto);
			}else {
				params.put("licenseFront", "");
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params,new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "保存失败！");
							tv_confirm.setText("申请认证");
							tv_confirm.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							// Each of the status values -1 to -4 shows its own toast and restores
							// the button so the user can edit and retry. Any other status counts
							// as success and closes the screen. A parse failure also restores the
							// button.
							String result = new String(response);
							String status = "0";
							try {
								status=new JSONObject(result).getString("status");
								if(status.equals("-1")){
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "认证失败!");
									tv_confirm.setText("申请认证");
									tv_confirm.setEnabled(true);
								}else if(status.equals("-2")){
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "信息不完整！");
									tv_confirm.setText("申请认证");
									tv_confirm.setEnabled(true);
								}else if(status.equals("-3")){
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "姓名只允许汉字或英文！");
									tv_confirm.setText("申请认证");
									tv_confirm.setEnabled(true);
								}else if(status.equals("-4")){
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "商户名称、经营者名称、发证机关、申请人姓名只允许汉字或英文");
									tv_confirm.setText("申请认证");
									tv_confirm.setEnabled(true);
								} else {
									ToastUtil.showShort(MyCompanyAuthenticationActivity.this, "已提交实名认证！");
									MyCompanyAuthenticationActivity.this.finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								tv_confirm.setText("申请认证");
								tv_confirm.setEnabled(true);
							}
						}
					});
		} catch (Exception e) {
			tv_confirm.setText("申请认证");
			tv_confirm.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is paired with onPageStart in onResume under the same page name, so
		// analytics measure the time spent on this screen.
		MobclickAgent.onPageEnd("企业认证");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("企业认证");
		MobclickAgent.onResume(this);
	}

	/**
	 * Shows the reviewer's opinion as it stands at tap time, in a dialog with a single close
	 * button.
	 */
	private View.OnClickListener rightCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(MyCompanyAuthenticationActivity.this);
			builder.setTitle("查看原因");
			builder.setMessage(auditOpinion);
			builder.setPositiveButton("关闭", null);
			builder.create().show();
		}
	};
	/**
	 * Kept so a repeated call dismisses a dialog that is still showing before building a new one.
	 */
	private BottomMenuDialog mDialog;
	public void showPhotoDialog(final Context context) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The confirm entry takes a picture and the middle entry picks one from the gallery. Both
		// dismiss the menu first, and both cast the context to Activity, which holds because
		// onClick passes this activity.
		mDialog = new BottomMenuDialog(context);
		mDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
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
	 * Created in setPortraitChangeListener during onCreate; its result callback receives the
	 * location of the chosen or cropped image.
	 */
	public PhotoUtils photoUtils;
	public void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				// The new image replaces the one shown and overwrites the same local file, so any
				// downloaded licence is superseded. check and saveClick then use the new picture.
				Bitmap  bitmap = BitmapFactory.decodeFile(uri.getPath());
				iv_qy_zheng.setImageBitmap(bitmap);
				//把图片保存到本地，方便上传服务器
				mCompanyPhoto = FileUtils.saveBitmap(bitmap, IMAGE_COMPANY_NAME);

			}

			@Override
			public void onPhotoCancel() {

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request codes used by PhotoUtils for take, select and crop
		if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			// Only these codes are passed to photoUtils, which finishes the flow by calling
			// onPhotoResult or onPhotoCancel. Other results are ignored.
			photoUtils.onActivityResult(MyCompanyAuthenticationActivity.this, requestCode, resultCode, data);
		}
	}
	@Override
	public void onDestroy() {
		// The local copy is removed when the screen is destroyed, so the next visit starts with no
		// photo until one is downloaded or chosen.
		if (mCompanyPhoto != null && mCompanyPhoto.exists()) {
			mCompanyPhoto.delete();
		}
		super.onDestroy();
	}
}
