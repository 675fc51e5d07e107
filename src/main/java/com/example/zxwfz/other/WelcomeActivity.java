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
    private DbHelper db = new DbHelper(WelcomeActivity.this);
    private LocationTool locationtool = null; // 位置监听
    private MyUpdateManager mUpdateManager;
    private String clientid = "";
    SettingsPermission SettingsPermission;
    public boolean isSetPermission = false;
    public static final String QQ_ID = "YOUR_QQ_APP_ID";//QQAPPID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        SysApplication.getInstance().addActivity(this);// 加入Activity控制
        /**
         * 以下是获取推送服务所需要的ClientID
         */
        SharedPreferences prefer = getSharedPreferences("sharedPreferences",
                Context.MODE_PRIVATE);
        clientid = prefer.getString("clientid", "");
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // getActiveNetworkInfo()确定是否有在互联网上建立的连接的默认网络。如果连接的设备详细信息描述了一个可用的设备，将返回联网设备的信息。
        // 检测当前Android手机网络状况是的方法
        if (info != null && info.isAvailable()) {
            try {
                method();
                mUpdateManager = new MyUpdateManager(this);
                if (!isSetPermission) {
                    // 检查软件更新
                    mUpdateManager.checkUpdateInfo();
                }
            } catch (Exception e) {
                ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试");
            }
        } else {
            ToastUtil.showShort(WelcomeActivity.this, "网络未连接，请检查后重试！");
        }

    }

    /**
     * 网络请求方法
     */
    private void uploadClick(final String phone, final String pass) {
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
            requestParams.put("isSendSystemMsg", "0");
            requestParams.put("clientID", clientid);
            // 加了个超时
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(src, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                    String responseXML;
                    String status;
                    try {
                        responseXML = new String(arg2);
                        JSONObject jsonObject = new JSONObject(responseXML);
                        status = jsonObject.getString("status");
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
                            byte[] encode = Base64.encode(pass.getBytes(), Base64.DEFAULT);
                            String AfterPwd = new String(encode);
                            String JGUserName = object.getString("JGUserName");
                            String JGPassword = object.getString("JGPassword");
                            String isAdminMember = object.getString("isAdminMember");
                            MobclickAgent.onProfileSignIn(JGUserName);
                            SPUtils.put(WelcomeActivity.this, "JGUserName", JGUserName);
                            SPUtils.put(WelcomeActivity.this, "JGPassword", JGPassword);
                            SPUtils.put(WelcomeActivity.this, "isAdminMember", isAdminMember);
                            JMessageClient.login(JGUserName, JGPassword, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    if (i == 0) {
                                        JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
                                    }
                                }
                            });
                            DbHelper db = new DbHelper(
                                    WelcomeActivity.this);
                            // 清空数据
                            db.deleteAll();
                            // 插入新数据
                            db.insert(userid, phone, AfterPwd, realname,
                                    headPIC, company_Name, identityName, "",
                                    "", clientid, areaName, "", "", "", approveIcon, mainBusiness);
                            AccessRecord.hxID = "";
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
                        e.printStackTrace();
                        DbHelper db = new DbHelper(WelcomeActivity.this);
                        db.deleteAll();
                        LoginFailureHint();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] headers, byte[] arg2,
                                      Throwable arg3) {
                    ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试!");
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(WelcomeActivity.this, "服务器繁忙,请稍后再试!");
        }
    }

    /**
     * 此方法获取当前位置、型号和网络类型
     */
    @SuppressWarnings("static-access")
    private void method() {
        try {
            locationtool = new LocationTool(this);
            if (locationtool != null) {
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
            AccessRecord.phonemodel = android.os.Build.MODEL;
        } catch (Exception e) {
            AccessRecord.phonemodel = "";
        }
        try {
            AccessRecord.networkType = GetNetype.getNetype(this);
        } catch (Exception ee) {
            ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试");
        }

    }

    @Override
    protected void onDestroy() {
        if (locationtool != null) {
            locationtool.closeLocation();
            locationtool = null;
        }
        super.onDestroy();
    }

    /**
     * 此方法获取最新版本号和下载路径APK
     */
    class MyUpdateManager {
        public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;
        private HorizontalProgressBarWithNumber mProgress;
        private static final int DOWN_UPDATE = 1;

        private static final int DOWN_OVER = 2;

        private static final int DOWN_FAILE = 3;

        private static final int DOWN_FAILE2 = 4;

        private static final int DOWN_FAILE3 = 5;
        private String versionResponse = "0"; // 服务器数据
        private int progress;
        private Thread downLoadThread;
        // 通过Handler更新UI
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_UPDATE:
                        mProgress.setProgress(progress);

                        break;
                    case DOWN_OVER:
                        if (!(new File(saveFileName)).exists()) {
                            return;
                        }
                        if (!hasSameSigner(saveFileName)) {
                            new File(saveFileName).delete();
                            ToastUtil
                                    .showShort(WelcomeActivity.this,
                                            "更新安装包失败,请稍后再试!");
                            break;
                        }
                        InstallUtils.installAPK((Activity) mContext, saveFileName,
                                new InstallUtils.InstallCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(mContext, "正在安装程序", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                    }

                                });
                        break;
                    case DOWN_FAILE:
                        ToastUtil.showShort(WelcomeActivity.this,
                                "连接更新服务器失败,请稍后再试!");
                        break;
                    case DOWN_FAILE2:
                        ToastUtil
                                .showShort(WelcomeActivity.this,
                                        "更新安装包失败,请稍后再试!");
                        break;
                    case DOWN_FAILE3:
                        ToastUtil.showShort(WelcomeActivity.this,
                                "连接不上服务器,请稍后再试!");
                        break;
                }
            }

        };
        private Context mContext;

        private String[] versionInfo; // 服务器返回的更新类型，下载地址，更新说明
        // APK 保存路径
        private String savePath = Environment.getExternalStorageDirectory()
                + "/zaixun/";
        private String saveFileName = savePath + "petoffer.apk";
        public MyUpdateManager(Context context) {
            this.mContext = context;
            ((WelcomeActivity) this.mContext).setSettingsPermission(new SettingsPermission() {
                @Override
                public void onClickPermissionListener() {
                    ToastUtil.showShort(mContext, "权限回调,再去申请权限");
                    setPermission();
                }
            });
        }


        /**
         * 检测软件更新
         */
        public void checkUpdateInfo() {
            new CheckUpdate().execute();
        }

        /**
         * 安装包签名是否与当前应用一致
         */
        private boolean hasSameSigner(String apkPath) {
            try {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || installed == null || installed.signatures == null) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * 异步  执行此方法检测软件更新
         */
        private class CheckUpdate extends AsyncTask<String, Integer, String> {
            @Override
            protected String doInBackground(String... params) {
                try {
                    //传递地址和版本号
                    String urlString = InterfaceUrl.FZurl
                                + "getUpdate.ashx";
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("verson_movemain",
                            mContext.getString(R.string.verson_movemain));
                    versionResponse = HttpsUtil.HttpsPost(urlString,
                            HttpsUtil.prepareParam(map));
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(DOWN_FAILE3);
                }
                return null;

            }

            /**
             * 设置dialog,更新软件吗？
             */
            @Override
            protected void onPostExecute(String result) {

                try {
                    if (versionResponse != null && !versionResponse.equals("")
                            && versionResponse.contains(";")) {
                        versionInfo = versionResponse.split(";");
                        if (!versionInfo[0].equals("0")) {
                            //更新
                            String lowerCase = versionInfo[1].toLowerCase();
                            int i = lowerCase.lastIndexOf("/");
                            String newLowerCase = lowerCase.substring(i, lowerCase.length());
                            String newString = newLowerCase.replace("/paper_", "").replace(".zip", "");
                            String id = db.getVersion(newString).id;
                            if (id == null || id.equals("")) {
                                showNoticeDialog(
                                        Integer.parseInt(versionInfo[0]),
                                        versionInfo[2], newString);
                            } else {
                                if (db.selectById() > 0) {
                                    String password = db.getUserInfo().userPassword;
                                    String phone = db.getUserInfo().userPhone;
                                    byte[] encode = Base64.decode(password.getBytes(), Base64.DEFAULT);
                                    String AfterPwd = new String(encode);
                                    uploadClick(phone, AfterPwd);
                                } else {
                                    checkAD();
                                }
                            }
                        } else {
                            if (db.selectById() > 0) {
                                String password = db.getUserInfo().userPassword;
                                String phone = db.getUserInfo().userPhone;
                                byte[] encode = Base64.decode(password.getBytes(), Base64.DEFAULT);
                                String AfterPwd = new String(encode);
                                uploadClick(phone, AfterPwd);
                            } else {
                                checkAD();
                            }
                        }
                    } else {
                        if (db.selectById() > 0) {
                            String password = db.getUserInfo().userPassword;
                            String phone = db.getUserInfo().userPhone;
                            byte[] encode = Base64.decode(password.getBytes(), Base64.DEFAULT);
                            String AfterPwd = new String(encode);
                            uploadClick(phone, AfterPwd);
                        } else {
                            checkAD();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(WelcomeActivity.this, "当前网络不佳，请稍后重试");
                }
            }
        }

        /**
         * 更新提示对话框
         */
        private Dialog noticeDialog;

        /**
         * 提示更新
         *
         * @param verCode
         * @param verInstr
         */
        private void showNoticeDialog(final int verCode, String verInstr, final String versionNum) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String[] buidy = verInstr.split("=");
            String buid = "";
            for (int i = 0; i < buidy.length; i++) {
                buid += buidy[i] + "\n";
            }
            builder.setTitle("软件版本更新");
            builder.setCancelable(false);
            builder.setMessage(buid);
            if (verCode == 1) {
                builder.setNeutralButton("以后更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(db.selectById()>0){
                            String password = db.getUserInfo().userPassword;
                            String phone = db.getUserInfo().userPhone;
                            byte[] encode = Base64.decode(password.getBytes(), Base64.DEFAULT);
                            String AfterPwd = new String(encode);
                            uploadClick(phone, AfterPwd);
                        }else{
                            checkAD();
                        }
                    }
                });
                builder.setPositiveButton("不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        db.deleteversion("3");
                        db.insertversion("3", versionNum);
                        if (db.selectById() > 0) {
                            String password = db.getUserInfo().userPassword;
                            String phone = db.getUserInfo().userPhone;
                            byte[] encode = Base64.decode(password.getBytes(), Base64.DEFAULT);
                            String AfterPwd = new String(encode);
                            uploadClick(phone, AfterPwd);
                        } else {
                            checkAD();
                        }
                    }
                });
            }

            builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // 阻止点击按钮后对话框自动关闭
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setPermission();
                }
            });
            noticeDialog = builder.create();
            noticeDialog.show();
        }

        /**
         * 权限帮助提示
         */
        private void setPermissionHint() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("帮助");
            builder.setMessage("       请前往【设置】-【权限管理】开启读写手机存储权限，以正常使用软件更新功能！");
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //去开启权限
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    ((WelcomeActivity) mContext).startActivityForResult(intent, MyUpdateManager.DEFAULT_SETTINGS_REQ_CODE);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setPermission();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }

        /**
         * 申请存储权限
         */
        private void setPermission() {
            // 申请权限
            Permissions.with((Activity) mContext).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    if (isAll) {
                        try {
                            // 恢复状态以便关闭更新提示对话框
                            Field field = noticeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(noticeDialog, true);
                            noticeDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showDownloadDialog();
                    } else {
                        ToastUtil.showShort((Activity) mContext, "部分权限获取失败");
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    if (quick) {
                        //跳转到系统设置权限页面
                        Permissions.gotoPermissionSettings((Activity) mContext);
                    } else {
                        ToastUtil.showShort((Activity) mContext, "获取权限失败");
                        setPermissionHint();
                    }
                }
            });
        }



        /**
         * 显示软件下载进度条
         */
        private void showDownloadDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("软件版本更新");
            builder.setCancelable(false);

            View v = LayoutInflater.from(mContext).inflate(R.layout.progress,
                    null);
            mProgress = (HorizontalProgressBarWithNumber) v
                    .findViewById(R.id.progress);

            builder.setView(v);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    interceptFlag = true;
                    finish();
                    System.exit(0);
                }
            });
            downloadDialog = builder.create();
            downloadDialog.show();
            downloadApk();
        }

        private Runnable mdownApkRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(versionInfo[1]);

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    if (!versionInfo[1].equals("")
                            && 200 != conn.getResponseCode()) {
                        mHandler.sendEmptyMessage(DOWN_FAILE);
                        return;
                    }
                    int length = (int) conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File ApkFile = new File(saveFileName);
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_FAILE2);
                }
            }
        };

        //点击取消
        private boolean interceptFlag = false;
        private Dialog downloadDialog;

        /**
         * 下载apk
         */
        private void downloadApk() {
            downLoadThread = new Thread(mdownApkRunnable);
            downLoadThread.start();
        }

        /**
         * 创建目录并返回其中的文件
         */
        public File getFilePath(String DirPath, String FileName) {
            File file = null;
            makeRootDirectory(DirPath);
            try {
                file = new File(DirPath + FileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }

        /**
         * 目录不存在时创建
         */
        public void makeRootDirectory(String filePath) {
            File file;
            try {
                file = new File(filePath);
                if (!file.exists()) {
                    file.mkdir();
                }
            } catch (Exception e) {
            }
        }
    }


    public void checkAD() {
        String src0 = InterfaceUrl.FZurl+ getResources().getString(R.string.Interface_checkAD);
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(src0, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                    String responseXML;// 响应数据
                    String status;
                    responseXML = new String(arg2);
                    try {
                        JSONObject jsonObject = new JSONObject(responseXML);
                        status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            JSONObject object = new JSONObject(responseXML).getJSONArray("data").getJSONObject(0);
                            String setType = object.getString("setType");
                            String btnText = object.getString("btnText");
                            String btnUrl = object.getString("btnUrl");
                            String mobileShop = object.getString("mobileShop");
                            String shareTitle = object.getString("shareTitle");
                            String shareDesc = object.getString("shareDesc");
                            if (setType.equals("0")) {
                                Intent intent = new Intent(WelcomeActivity.this, ActivitActivity.class);
                                intent.putExtra("setType", "0");
                                intent.putExtra("btnText", btnText);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareDesc", shareDesc);
                                intent.putExtra("shopUrl", "");
                                intent.putExtra("mobileShop", "");
                                startActivity(intent);
                                finish();
                            } else if (setType.equals("1")) {
                                Intent intent = new Intent(WelcomeActivity.this, ActivitActivity.class);
                                intent.putExtra("setType", "1");
                                intent.putExtra("btnText", btnText);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareDesc", shareDesc);
                                intent.putExtra("shopUrl", "");
                                intent.putExtra("mobileShop", "");
                                startActivity(intent);
                                finish();
                            } else if (setType.equals("2")) {
                                Intent intent = new Intent(WelcomeActivity.this, ActivitActivity.class);
                                intent.putExtra("setType", "2");
                                intent.putExtra("btnText", btnText);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareDesc", shareDesc);
                                intent.putExtra("shopUrl", btnUrl);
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
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] headers, byte[] arg2,
                                      Throwable arg3) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 登录失败返回提示
     */
    private void LoginFailureHint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        builder.setTitle("验证失败");
        builder.setCancelable(false);
        builder.setMessage("请重新验证您的登录信息！");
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
        if (requestCode == MyUpdateManager.DEFAULT_SETTINGS_REQ_CODE) {
            isSetPermission = true;
            if (SettingsPermission != null) {
                SettingsPermission.onClickPermissionListener();
            }
        }
    }

    /**
     * 权限回调
     */
    public interface SettingsPermission {
        public void onClickPermissionListener();
    }

    public void setSettingsPermission(SettingsPermission mSettingsPermission) {
        this.SettingsPermission = mSettingsPermission;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("欢迎界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("欢迎界面");
        MobclickAgent.onResume(this);

    }

}
