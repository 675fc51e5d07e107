/*
 * Base activity shared by other screens: it records screen size figures for subclasses, hides the
 * soft keyboard on touches, and reacts to instant-messaging login-state events from
 * JMessageClient. The receiver registered in onCreate delivers LoginStateChangeEvent to
 * onEventMainThread, which logs out of JMessageClient. When the account was logged out elsewhere,
 * it also offers a dialog to return to LoginActivity or log in again. Logging in again goes
 * through uploadClick, which posts the stored phone and decoded password to the server, rewrites
 * the local DbHelper record and SPUtils entries, and logs in to JMessageClient with the returned
 * credentials. onDestroy undoes the registration and dismisses the dialog.
 */
package com.example.zxwfz.other;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.keyboard.utils.DialogCreator;
import com.example.zxwfz.ui.untils.keyboard.utils.FileHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.SPUtils;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity{
	/**
	 * Built in onEventMainThread and dismissed by its own buttons or in onDestroy.
	 */
	private Dialog dialog;
	protected int mWidth;
	protected int mHeight;
	protected float mDensity;
	protected int mDensityDpi;
	/**
	 * Scale relative to a 720x1280 reference screen, set in onCreate.
	 */
	protected float mRatio;

	protected int mAvatarSize;
	DbHelper db = new DbHelper(this);
	
	/**
	 * Read from preferences in onCreate, sent with the login request and stored in the DbHelper
	 * record; it stays empty when the preference is absent.
	 */
	private String clientid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// Must be paired with unRegisterEventReceiver in onDestroy; this registration is what
		// routes onEventMainThread calls to this activity.
		JMessageClient.registerEventReceiver(this);
		/**
		 * 初始化然后获取屏幕高宽
		 */
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mDensity = metric.density;
		mDensityDpi = metric.densityDpi;
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		// Taking the smaller of the two axis ratios keeps scaled content within both dimensions:
		// 1080x1920 gives min(1.5, 1.5) = 1.5, and 1080x2340 gives min(1.5, 1.83) = 1.5.
		mRatio = Math.min((float) mWidth / 720, (float) mHeight / 1280);
		// 50 dp converted to pixels, for example 150 px at density 3.0.
		mAvatarSize = (int)(50 * mDensity);
		
		SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences",	Context.MODE_PRIVATE);
		clientid = sharedPreferences.getString("clientid", "");// 客户端ID
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
         // Takes the top activity of the most recent task and strips its package, so
         // "com.example.zxwfz.other.LoginActivity" gives "LoginActivity".
         String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        return runningActivity.substring(runningActivity.lastIndexOf(".")+1,runningActivity.length());
    }
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// When a view has focus, the touch only hides the keyboard, and that call's result is
		// returned as the handled flag, so super.onTouchEvent is not reached.
		if (getCurrentFocus() != null) {
	         InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	         return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	     }
	     return super.onTouchEvent(event);
	}
	
	/**
	 * Unlike BaseFragment.goToActivity, this also finishes the current activity.
	 */
	public void goToActivity(Context context, Class cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
		finish();
	}
	
	 /** 在用户异地登录等登录状态改变时会调用 */
    public void onEventMainThread(LoginStateChangeEvent event) {
        // JMessageClient calls this on the main thread for events sent to the receiver registered
        // in onCreate.
        final LoginStateChangeEvent.Reason reason = event.getReason();
        final UserInfo myInfo = event.getMyInfo();
        if (null != myInfo) {
            File avatarFile = myInfo.getAvatarFile();
            String avatarPath;
            if (avatarFile != null && avatarFile.exists()) {
                avatarPath = avatarFile.getAbsolutePath();
            } else {
                avatarPath = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            // Whatever the reason, a non-null own user info leads to a JMessageClient logout
            // before any dialog appears.
            JMessageClient.logout();
        }

        switch (reason) {
            // Only user_logout shows a dialog; for other reasons, handling ends after the logout
            // above.
            case user_logout:
                dialog = DialogCreator.createLogoutStatusDialog(BaseActivity.this,
                        "您的账号在其他设备上登录",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Cancel wipes the local user record, all SPUtils values and
                                    // the Umeng profile, then opens LoginActivity with logout=true
                                    // without finishing this activity.
                                    case R.id.jmui_cancel_btn:
                                    	db.deleteAll();
                                    	SPUtils.clear(BaseActivity.this);
                                    	MobclickAgent.onProfileSignOff();//友盟统计注销账号
                                    	dialog.dismiss();
                                        Intent intent = new Intent();
                                		intent.setClass(BaseActivity.this, LoginActivity.class);
                                		intent.putExtra("logout", true);
                                		startActivity(intent);
                                        break;
                                    case R.id.jmui_commit_btn:
                                    	if (db.selectById() > 0) {
                                    		// The stored password is Base64 text, written by
                                    		// uploadClick with Base64.encode, so it is decoded
                                    		// back to plain text before being sent again.
                                    		uploadClick(db.getUserInfo().userPhone, new String(Base64.decode(db.getUserInfo().userPassword.getBytes(), Base64.DEFAULT)));
                                    		dialog.dismiss();
                                		}else {
                                			// Without a stored record there is nothing to log in
                                			// with, so the same clearing as the cancel button
                                			// runs.
                                			MobclickAgent.onProfileSignOff();//友盟统计注销账号
                                	    	db.deleteAll();
                                	    	SPUtils.clear(BaseActivity.this);
                                	    	dialog.dismiss();
                                			Intent intent1= new Intent();
                        					intent1.setClass(BaseActivity.this, LoginActivity.class);
                        					intent1.putExtra("logout", true);
                        					startActivity(intent1);
										}
                                        break;
                                }
                            }
                        });
                // The dialog is 80% of the screen width recorded in onCreate, and touches outside
                // do not close it, so one of the two buttons must be pressed.
                dialog.getWindow().setLayout((int) (0.8 * mWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                break;
        }
    }

    
	
	private void uploadClick(final String username,final String password){
		// Form POST of the login fields with a 40000 ms timeout; the outer catch covers only
		// errors raised while building or sending the request.
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_login);
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("tel",username);
			requestParams.put("password",password);
			requestParams.put("log",AccessRecord.longitude);
			requestParams.put("lat",AccessRecord.latitude);
			requestParams.put("termType","安卓");
			requestParams.put("versions",getResources().getString(R.string.verson_movemain));
			requestParams.put("phoneModel",AccessRecord.phonemodel);
			requestParams.put("networkType",AccessRecord.networkType);
			requestParams.put("systemVersion",Build.VERSION.RELEASE);
			requestParams.put("isSendSystemMsg","1");
			requestParams.put("clientID",clientid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(40000);// 设置链接超时
			client.post(url, requestParams, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
					final String response=new String(responseBody);
					try {
						final JSONObject jOBJ=new JSONObject(response);
						String status=jOBJ.getString("status");
						Log.e("登录信息", status);
						// Each status from "-1" to "-7" maps to its own toast; any other value is
						// treated as success and parsed from data[0].
						if (status.equals("-1")) {
							ToastUtil.showShort(BaseActivity.this, "手机号或者密码为空!");
						}else if (status.equals("-2")) {
							ToastUtil.showShort(BaseActivity.this, "不存在该用户！");					
						}else if (status.equals("-3")) {
							ToastUtil.showShort(BaseActivity.this, "密码错误!");	
						}else if (status.equals("-4")) {
							ToastUtil.showShort(BaseActivity.this, "账号被锁定，不能登录!");	
						}else if (status.equals("-5")) {
							ToastUtil.showShort(BaseActivity.this, "未审核账号，不能登录!");	
						}else if (status.equals("-6")) {
							ToastUtil.showShort(BaseActivity.this, "获取环信账号失败!");	
						}else if (status.equals("-7")) {
							ToastUtil.showShort(BaseActivity.this, "创建环信账号失败!");	
						}else {
							JSONArray jData=jOBJ.getJSONArray("data");
							final JSONObject jsonOBJ=jData.getJSONObject(0);
							String userid=jsonOBJ.getString("userid");		//用户ID
							jsonOBJ.getString("mobile");		//手机号
							
							String realname=jsonOBJ.getString("realname");	//真实姓名
							String headpic=jsonOBJ.getString("headPIC");	//头像
							String companyname=jsonOBJ.getString("company_Name");	//公司名称
							String identityname=jsonOBJ.getString("identityName");	//身份名称
							String isgo=jsonOBJ.getString("isGo");			//是否去完善资料
							String licence=jsonOBJ.getString("areaName");			//地区名称
							String approveicon=jsonOBJ.getString("approveIcon");		  //认证图标
							String PaperMainBusiness =jsonOBJ.getString("paperMainBusiness"); //主营业务
							String JGUserName = jsonOBJ.getString("JGUserName");
							String JGPassword = jsonOBJ.getString("JGPassword");
							String isAdminMember = jsonOBJ.getString("isAdminMember");
							// Re-encoded so that the DbHelper record holds the same Base64 form
							// that the commit button decodes.
							String strPwd = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
							MobclickAgent.onProfileSignIn(JGUserName);//友盟统计登录账号
							// This local DbHelper shadows the field; deleteAll before insert keeps
							// a single user record.
							DbHelper db = new DbHelper(BaseActivity.this);
							db.deleteAll();
							SPUtils.put(BaseActivity.this,"JGUserName", JGUserName);
							SPUtils.put(BaseActivity.this, "JGPassword", JGPassword);
							SPUtils.put(BaseActivity.this, "isAdminMember", isAdminMember);

							// The login is asynchronous, so the insert below runs without waiting
							// for it; the unread count is refreshed only when the callback reports
							// status 0.
							JMessageClient.login(JGUserName, JGPassword, new BasicCallback() {
								@Override
								public void gotResult(int status, String desc) {
									if (status == 0) {
										JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
									}
								}
							});
							db.insert(userid, username, strPwd, realname, headpic, companyname, identityname, "", "", clientid,licence,"","","",approveicon,PaperMainBusiness);
							AccessRecord.hxID="";
							// When isGo is "1", a toast is posted through runOnUiThread and
							// PerfectInfoActivity is opened.
							if(isgo.equals("1")){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showShort(BaseActivity.this, "资料不完整，请先去完善资料！");
									}
								});

								Intent intent1= new Intent(BaseActivity.this,PerfectInfoActivity.class);
								startActivity(intent1);
							}
						}
						
					} catch (JSONException e) {
						// Reached when keys are missing or the body is not JSON; the toast is the
						// only visible result.
						e.printStackTrace();
						ToastUtil.showShort(BaseActivity.this, "登录失败,请稍后再试!");
					}
				}
				// On a network error or non-2xx response, only a toast appears and the local
				// record stays unchanged.
				@Override
				public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
					ToastUtil.showShort(BaseActivity.this, "当前网络不佳,请稍后再试!");
				}	
				});
			} catch (Exception e) {
				ToastUtil.showShort(BaseActivity.this, "服务器繁忙,请稍后再试!");
			}
	}

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops event calls to a destroyed activity, and
        // dismissing keeps the dialog from staying attached to its window.
        JMessageClient.unRegisterEventReceiver(this);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
