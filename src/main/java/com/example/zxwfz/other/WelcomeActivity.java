/*
 * Splash screen that first gathers device details, then either signs in a saved user again or
 * shows a launch ad before opening the main screen. onCreate records location, model and network
 * type into the shared AccessRecord fields and starts the update check only when a network is
 * available. goOn then branches: with a stored user it decodes the saved password and calls
 * uploadClick, and without one it calls checkAD. Both server calls end in one of four moves: to
 * MainActivity after a 500 ms timer, to an ad page, to a profile page, or back to LoginActivity.
 * The settings-screen result sets isSetPermission and tells any registered SettingsPermission
 * listener.
 */
package com.example.zxwfz.other;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.GetNetype;
import com.example.zxwfz.ui.untils.HorizontalProgressBarWithNumber;
import com.example.zxwfz.ui.untils.HttpsUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LocationTool;
import com.example.zxwfz.ui.untils.MyUpdateManager;
import com.example.zxwfz.ui.untils.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.maning.updatelibrary.InstallUtils;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.SPUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class WelcomeActivity extends Activity {
    /**
     * Built when the activity object is constructed, before onCreate runs, with the activity as
     * its context; goOn reads the stored user from it.
     */
    private DbHelper db = new DbHelper(WelcomeActivity.this);
    private LocationTool locationtool = null; // 位置监听
    private MyUpdateManager mUpdateManager;
    /**
     * Push client ID read from shared preferences in onCreate; it stays "" when nothing is saved,
     * and that empty value is still sent to login and stored locally.
     */
    private String clientid = "";
    /**
     * Listener for the return from the settings screen; the field has the same name as its
     * interface type, so uses such as SettingsPermission.onClickPermissionListener() resolve to
     * this field.
     */
    SettingsPermission SettingsPermission;
    /**
     * Becomes true once the activity receives the settings-screen result. Inside this class it is
     * read only in onCreate, where it decides whether to start the update check.
     */
    public boolean isSetPermission = false;
    public static final String QQ_ID = "YOUR_QQ_APP_ID";//QQAPPID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Registers this screen with the app-wide activity list so it can be closed together with
        // the other screens.
        SysApplication.getInstance().addActivity(this);// 加入Activity控制
        /**
         * 以下是获取推送服务所需要的ClientID
         */
        SharedPreferences prefer = getSharedPreferences("sharedPreferences",
                Context.MODE_PRIVATE);
        // Same preferences file and key that hold the push client ID; the default is "" when no ID
        // was saved.
        clientid = prefer.getString("clientid", "");
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network; the check below treats that case like an
        // unavailable network, shows only a toast, and never starts the update check or login.
        NetworkInfo info = conn.getActiveNetworkInfo();
        // getActiveNetworkInfo()确定是否有在互联网上建立的连接的默认网络。如果连接的设备详细信息描述了一个可用的设备，将返回联网设备的信息。
        // 检测当前Android手机网络状况是的方法
        if (info != null && info.isAvailable()) {
            // Device details are collected before the update manager is created, because the login
            // request reads them later from AccessRecord.
            try {
                method();
                mUpdateManager = new MyUpdateManager(this);
                // The check runs only while no settings-screen result has arrived yet.
                if (!isSetPermission) {
                    // 检查软件更新
                    mUpdateManager.checkUpdateInfo();
                }
            } catch (Exception e) {
                // Any exception from the location step or the update manager lands here, so the
                // screen shows this toast and goes no further.
                ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试");
            }
        } else {
            // Without a network the activity stays on the splash layout; nothing moves on from
            // here.
            ToastUtil.showShort(WelcomeActivity.this, "网络未连接，请检查后重试！");
        }

    }

    /**
     * 网络请求方法
     */
    private void uploadClick(final String phone, final String pass) {
        // Login endpoint path taken from a string resource and appended to the base URL; the same
        // request serves the automatic sign-in started from goOn.
        String src = InterfaceUrl.FZurl
                + getResources().getString(R.string.Interface_login);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("tel", phone);
            requestParams.put("password", pass);
            requestParams.put("log", AccessRecord.longitude);
            requestParams.put("lat", AccessRecord.latitude);
            requestParams.put("termType", "安卓");
            requestParams.put("versions", getResources().getString(R.string.verson_movemain));
            requestParams.put("phoneModel", AccessRecord.phonemodel);
            requestParams.put("networkType", AccessRecord.networkType);
            requestParams.put("systemVersion", Build.VERSION.RELEASE);
            // Sent as the string "0" on every automatic login from this screen.
            requestParams.put("isSendSystemMsg", "0");
            // The push ID loaded in onCreate; on success it is also written into the local user
            // row.
            requestParams.put("clientID", clientid);
            // 加了个超时
            AsyncHttpClient client = new AsyncHttpClient();
            // Forty seconds, in milliseconds; when it runs out, the failure callback below only
            // shows a toast.
            client.setTimeout(40000);
            client.post(src, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                    String responseXML;
                    String status;
                    try {
                        // Decodes the response bytes with the platform default charset before
                        // parsing them as JSON.
                        responseXML = new String(arg2);
                        JSONObject jsonObject = new JSONObject(responseXML);
                        status = jsonObject.getString("status");
                        // Codes -1 through -7 are each handled the same way: a matching toast,
                        // every local user row deleted, and LoginActivity opened with logout=true.
                        // Only the toast text differs between them.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(WelcomeActivity.this,
                                    "手机号或者密码为空!");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(WelcomeActivity.this,
                                    "不存在该用户！");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(WelcomeActivity.this, "密码错误!");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("-4")) {
                            ToastUtil.showShort(WelcomeActivity.this,
                                    "账号被锁定，不能登录!");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("-5")) {
                            ToastUtil.showShort(WelcomeActivity.this,
                                    "未审核账号，不能登录!");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("-6")) {
                            ToastUtil.showShort(WelcomeActivity.this,
                                    "获取环信账号失败!");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("-7")) {
                            ToastUtil.showShort(WelcomeActivity.this,
                                    "创建环信账号失败!");
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            db.deleteAll();
                            Intent intent = new Intent(
                                    WelcomeActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            finish();
                        } else {
                            // Success branch for any other status: profile fields are read from
                            // the first element of the "data" array. A missing key throws
                            // JSONException, which is handled by the catch at the end.
                            JSONObject object = new JSONObject(responseXML).getJSONArray("data").getJSONObject(0);
                            String userid = object.getString("userid");
                            String mobile = object.getString("mobile");
                            String realname = object.getString("realname");
                            String headPIC = object.getString("headPIC");
                            String company_Name = object
                                    .getString("company_Name");
                            String identityName = object
                                    .getString("identityName");
                            String isGo = object.getString("isGo");
                            String getui_Id = object
                                    .getString("getui_clientID");
                            String areaName = object.getString("areaName");
                            String viewAD = object.getString("viewAD");
                            String setType = object.getString("setType");
                            String btnText = object.getString("btnText");
                            String btnUrl = object.getString("btnUrl");
                            String mobileShop = object.getString("mobileShop");
                            String shareTitle = object.getString("shareTitle");
                            String shareDesc = object.getString("shareDesc");
                            String mainBusiness = object.getString("paperMainBusiness");
                            String approveIcon = object.getString("approveIcon");//认证图标
                            // The plain password is stored Base64-encoded and goOn decodes it
                            // again. With Base64.DEFAULT, "abc" becomes "YWJj" plus a trailing
                            // line break, and decoding skips that break.
                            byte[] encode = Base64.encode(pass.getBytes(), Base64.DEFAULT);
                            String AfterPwd = new String(encode);
                            String JGUserName = object.getString("JGUserName");
                            String JGPassword = object.getString("JGPassword");
                            String isAdminMember = object.getString("isAdminMember");
                            // The chat account name is reported as the analytics profile ID and
                            // saved with its password in preferences before the chat login starts.
                            MobclickAgent.onProfileSignIn(JGUserName);
                            SPUtils.put(WelcomeActivity.this, "JGUserName", JGUserName);
                            SPUtils.put(WelcomeActivity.this, "JGPassword", JGPassword);
                            SPUtils.put(WelcomeActivity.this, "isAdminMember", isAdminMember);
                            // Chat login runs asynchronously and does not hold up navigation; code
                            // 0 means success, and only then is the global unread count refreshed.
                            JMessageClient.login(JGUserName, JGPassword, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    // Any non-zero result is ignored here, and the screen still
                                    // moves on.
                                    if (i == 0) {
                                        JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
                                    }
                                }
                            });
                            // The stored user is replaced, not updated: every row is deleted and
                            // then a single row is written, holding the re-encoded password and
                            // blanks for the unused columns.
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            // 清空数据
                            db.deleteAll();
                            // 插入新数据
                            db.insert(userid, phone, AfterPwd, realname,
                                    headPIC, company_Name, identityName, "",
                                    "", clientid, areaName, "", "", "", approveIcon, mainBusiness);
                            // Clears the shared hxID value on each successful login.
                            AccessRecord.hxID = "";
                            // Flags are checked in order: an incomplete profile ("1") wins over
                            // the ad flag, so such users go to PerfectInfoActivity even when an ad
                            // is enabled.
                            if(isGo.equals("1")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(WelcomeActivity.this,"资料不完整，请先去完善资料！");
                                    }
                                });
                                startActivity(new Intent(WelcomeActivity.this,PerfectInfoActivity.class));
                                finish();
                            }else if(viewAD.equals("1")){
                                Intent intent = new Intent(WelcomeActivity.this,
                                        ActivitActivity.class);
                                intent.putExtra("setType",setType).putExtra("btnText",btnText)
                                        .putExtra("btnUrl",btnUrl).putExtra("mobileShop",mobileShop)
                                        .putExtra("shareTitle",shareTitle).putExtra("shareDesc",shareDesc);
                                startActivity(intent);
                                finish();
                            }else if (viewAD.equals("0")) {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(
                                                WelcomeActivity.this,
                                                MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);
                            }
                        }
                    } catch (JSONException e) {
                        // An unparsable or incomplete success body also drops the local user, so
                        // the next launch goes through checkAD instead of automatic login.
                        e.printStackTrace();
                        DbHelper db = new DbHelper(WelcomeActivity.this);
                        db.deleteAll();
                        LoginFailureHint();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] headers, byte[] arg2,
                                      Throwable arg3) {
                    // On network failure only a toast is shown; the stored user is kept and the
                    // splash screen stays open.
                    ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试!");
                }
            });
        } catch (Exception e) {
            // Catches exceptions raised while building or sending the request; exceptions thrown
            // later inside the async callbacks are not caught here.
            ToastUtil.showShort(WelcomeActivity.this, "服务器繁忙,请稍后再试!");
        }
    }

    /**
     * 此方法获取当前位置、型号和网络类型
     */
    @SuppressWarnings("static-access")
    private void method() {
        try {
            // If getLocation returns null, the coordinate reads throw, and the catch below stores
            // empty strings, so the request still sends "log" and "lat".
            locationtool = new LocationTool(this);
            if (locationtool != null) {
                // Coordinates are stored as decimal strings; for example, longitude 116.4 becomes
                // "116.4".
                Location location = locationtool.getLocation();
                AccessRecord.longitude = location.getLongitude() + "";
                AccessRecord.latitude = location.getLatitude() + "";
            } else {
                AccessRecord.longitude = "";
                AccessRecord.latitude = "";
            }
        }catch (Exception e) {
            AccessRecord.longitude = "";
            AccessRecord.latitude = "";
        }
        try {
            // Device model string sent later as phoneModel in the login request.
            AccessRecord.phonemodel = android.os.Build.MODEL;
        } catch (Exception e) {
            AccessRecord.phonemodel = "";
        }
        try {
            // On failure this shows a toast and leaves any networkType value already in
            // AccessRecord untouched.
            AccessRecord.networkType = GetNetype.getNetype(this);
        } catch (Exception ee) {
            ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试");
        }

    }

    @Override
    protected void onDestroy() {
        // Stops location updates and drops the reference so the helper does not outlive the
        // activity.
        if (locationtool != null) {
            locationtool.closeLocation();
            locationtool = null;
        }
        super.onDestroy();
    }

    /**
     * 更新检查之后：有登录用户则自动登录，否则查看启动广告
     */
    public void goOn() {
        // A count above zero means a saved user exists; getUserInfo is then called twice to read
        // its password and phone.
        if (db.selectById() > 0) {
            String password = db.getUserInfo().userPassword;
            String phone = db.getUserInfo().userPhone;
            // Reverses the encoding done after a successful login, so uploadClick receives the
            // plain password.
            byte[] encode = Base64.decode(password.getBytes(), Base64.DEFAULT);
            String AfterPwd = new String(encode);
            // After that, the login response decides the next screen; checkAD is not called on
            // this path.
            uploadClick(phone, AfterPwd);
        } else {
            // With no saved user, the launch ad request alone decides where to go next.
            checkAD();
        }
    }

    public void checkAD() {
        // Ad endpoint is posted without parameters and uses the same forty-second timeout as
        // login.
        String src0 = InterfaceUrl.FZurl+ getResources().getString(R.string.Interface_checkAD);
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            // Every branch that opens a screen also calls finish, which takes the splash screen
            // off the back stack.
            client.post(src0, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                    String responseXML;// 响应数据
                    String status;
                    responseXML = new String(arg2);
                    try {
                        JSONObject jsonObject = new JSONObject(responseXML);
                        status = jsonObject.getString("status");
                        // Status "1" means an ad is configured; "0" and any other status both lead
                        // to MainActivity after 500 ms.
                        if (status.equals("1")) {
                            JSONObject object = new JSONObject(responseXML).getJSONArray("data").getJSONObject(0);
                            String setType = object.getString("setType");
                            String btnText = object.getString("btnText");
                            String btnUrl = object.getString("btnUrl");
                            String mobileShop = object.getString("mobileShop");
                            String shareTitle = object.getString("shareTitle");
                            String shareDesc = object.getString("shareDesc");
                            // Types "0" and "1" blank out btnUrl and mobileShop, so the ad page
                            // gets empty strings for them.
                            if (setType.equals("0")) {
                                Intent intent = new Intent(WelcomeActivity.this, ActivitActivity.class);
                                intent.putExtra("setType", "0");
                                intent.putExtra("btnText", btnText);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareDesc", shareDesc);
                                intent.putExtra("btnUrl", "");
                                intent.putExtra("mobileShop", "");
                                startActivity(intent);
                                finish();
                            } else if (setType.equals("1")) {
                                Intent intent = new Intent(WelcomeActivity.this, ActivitActivity.class);
                                intent.putExtra("setType", "1");
                                intent.putExtra("btnText", btnText);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareDesc", shareDesc);
                                intent.putExtra("btnUrl", "");
                                intent.putExtra("mobileShop", "");
                                startActivity(intent);
                                finish();
                            } else if (setType.equals("2")) {
                                Intent intent = new Intent(WelcomeActivity.this, ActivitActivity.class);
                                intent.putExtra("setType", "2");
                                intent.putExtra("btnText", btnText);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareDesc", shareDesc);
                                intent.putExtra("btnUrl", btnUrl);
                                intent.putExtra("mobileShop", mobileShop);
                                startActivity(intent);
                                finish();
                            }
                        } else if (status.equals("0")) {
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(
                                            WelcomeActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                        } else {
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(
                                            WelcomeActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                        }
                    } catch (JSONException e) {
                        // A malformed ad response only logs a stack trace, and no screen is opened
                        // after it.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] headers, byte[] arg2,
                                      Throwable arg3) {
                    // Unlike a login failure, a failed ad request does not block: it opens
                    // MainActivity right away.
                    ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试!");
                    Intent intent = new Intent(WelcomeActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 登录失败返回提示
     */
    private void LoginFailureHint() {
        // Shown after a login response could not be parsed, when the local user has already been
        // deleted.
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        builder.setTitle("验证失败");
        // Back and outside taps cannot dismiss the dialog, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setMessage("请重新验证您的登录信息！");
        // The negative button opens LoginActivity with logout=true, the same way as the error
        // statuses.
        builder.setNegativeButton("验证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(WelcomeActivity.this,
                        LoginActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
                finish();
            }
        });
        // The positive button only closes the splash screen, without opening any other screen.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the settings screen started under the update manager's request code
        // are handled here; other request codes fall through unhandled.
        if (requestCode == MyUpdateManager.DEFAULT_SETTINGS_REQ_CODE) {
            // Setting this after onCreate has already run does not start the update check again.
            isSetPermission = true;
            // A listener is optional; with none registered, only the flag changes.
            if (SettingsPermission != null) {
                SettingsPermission.onClickPermissionListener();
            }
        }
    }

    /**
     * 权限回调
     */
    public interface SettingsPermission {
        /**
         * Called after the user comes back from the settings screen.
         */
        public void onClickPermissionListener();
    }

    /**
     * Replaces any earlier listener; passing null turns off the notification.
     */
    public void setSettingsPermission(SettingsPermission mSettingsPermission) {
        this.SettingsPermission = mSettingsPermission;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page session opened in onResume; both calls must use the same page name to
        // pair up.
        MobclickAgent.onPageEnd("欢迎界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the analytics page session under the name that onPause uses to close it.
        MobclickAgent.onPageStart("欢迎界面");
        MobclickAgent.onResume(this);

    }

}
