/*
 * Runs the app's update check and download. checkUpdateInfo posts the bundled version to the
 * server in the background, and onPostExecute parses the semicolon-separated reply. From that it
 * either shows an update prompt or calls goOn so the welcome screen continues. Choosing to update
 * requests storage permission, then shows a progress dialog while a worker thread streams the
 * package to external storage. The worker reports through mHandler's message codes; on completion
 * the handler installs the package only if its signing certificates match the running app's.
 */
package com.example.zxwfz.ui.untils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.WelcomeActivity;
import com.maning.updatelibrary.InstallUtils;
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

/**
 * 此方法获取最新版本号和下载路径APK
 */
public class MyUpdateManager {
    private DbHelper db;
    /**
     * Request code sent with the app-details settings intent, so the activity can recognise the
     * return from that screen.
     */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;
    private HorizontalProgressBarWithNumber mProgress;
    /**
     * Message codes for mHandler, in order: progress tick, finished download, non-200 status,
     * download exception, and failed check request.
     */
    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private static final int DOWN_FAILE = 3;

    private static final int DOWN_FAILE2 = 4;

    private static final int DOWN_FAILE3 = 5;
    /**
     * Raw reply from the check request. The "0" default contains no semicolon, so after a failed
     * request onPostExecute goes straight to goOn.
     */
    private String versionResponse = "0"; // 服务器数据
    /**
     * Percentage written by the download thread and read by the handler on each DOWN_UPDATE.
     */
    private int progress;
    private Thread downLoadThread;
    // 通过Handler更新UI
    private Handler mHandler = new Handler() {
        // The Handler is created without a Looper argument, so it runs on the thread that built
        // the manager. Because it touches views, the manager has to be constructed on the UI
        // thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);

                    break;
                case DOWN_OVER:
                    // A finished message with no file on disk does nothing, not even a toast.
                    if (!(new File(saveFileName)).exists()) {
                        return;
                    }
                    // A package whose signatures differ from the installed app's is deleted
                    // instead of installed, and the failure toast is shown.
                    if (!hasSameSigner(saveFileName)) {
                        new File(saveFileName).delete();
                        ToastUtil
                                .showShort(mContext,
                                        "更新安装包失败,请稍后再试!");
                        break;
                    }
                    // Casts the context to Activity, so installing needs the manager to have been
                    // built with an activity.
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
                    ToastUtil.showShort(mContext,
                            "连接更新服务器失败,请稍后再试!");
                    break;
                case DOWN_FAILE2:
                    ToastUtil
                            .showShort(mContext,
                                    "更新安装包失败,请稍后再试!");
                    break;
                case DOWN_FAILE3:
                    ToastUtil.showShort(mContext,
                            "连接不上服务器,请稍后再试!");
                    break;
            }
        }

    };
    private Context mContext;

    /**
     * Filled by split(";") in onPostExecute. Index 0 is the update type ("0" means none, "1"
     * allows postponing), index 1 is the download URL, and index 2 holds the notes separated by
     * "=".
     */
    private String[] versionInfo; // 服务器返回的更新类型，下载地址，更新说明
    // APK 保存路径
    private String savePath = Environment.getExternalStorageDirectory()
            + "/zaixun/";
    /**
     * Every download writes to this single file under the external storage folder, replacing any
     * earlier copy.
     */
    private String saveFileName = savePath + "petoffer.apk";
    public MyUpdateManager(Context context) {
        this.mContext = context;
        this.db = new DbHelper(context);
        // Only the welcome screen exposes this settings-permission hook; when it fires, the
        // storage permission is requested again.
        if (context instanceof WelcomeActivity) {
            ((WelcomeActivity) this.mContext).setSettingsPermission(new WelcomeActivity.SettingsPermission() {
                @Override
                public void onClickPermissionListener() {
                    ToastUtil.showShort(mContext, "权限回调,再去申请权限");
                    setPermission();
                }
            });
        }
    }


    /**
     * 检查后继续：启动页接着自动登录或查看广告
     */
    private void goOn() {
        // Outside the welcome screen this does nothing, so no further step follows the check.
        if (mContext instanceof WelcomeActivity) {
            ((WelcomeActivity) mContext).goOn();
        }
    }

    /**
     * 检测软件更新
     */
    public void checkUpdateInfo() {
        // The request runs in the background and the decision is taken in onPostExecute on the UI
        // thread.
        new CheckUpdate().execute();
    }

    /**
     * 安装包签名是否与当前应用一致
     */
    private boolean hasSameSigner(String apkPath) {
        // Compares the set of signatures in the downloaded archive with those of the installed
        // package. Order and duplicates are ignored, and missing info or any exception counts as a
        // mismatch.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            // For example, archive {A} against installed {A} gives true; {A} against {A, B} gives
            // false.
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
        /**
         * Sends the version from the string resource verson_movemain. The reply is stored in the
         * field rather than returned, and onPostExecute reads versionResponse.
         */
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
                // Runs off the UI thread, so the connection toast goes through the handler;
                // onPostExecute still runs afterwards and continues.
                mHandler.sendEmptyMessage(DOWN_FAILE3);
            }
            return null;

        }

        /**
         * 设置dialog,更新软件吗？
         */
        @Override
        protected void onPostExecute(String result) {

            // Any parse failure goes to the catch, shows a network toast and continues. Examples
            // are a URL with no "/", a non-numeric type, or fewer than three fields.
            try {
                if (versionResponse != null && !versionResponse.equals("")
                        && versionResponse.contains(";")) {
                    versionInfo = versionResponse.split(";");
                    if (!versionInfo[0].equals("0")) {
                        //更新
                        String lowerCase = versionInfo[1].toLowerCase();
                        // Worked example: ".../Paper_12.zip" is lower-cased, its last "/" segment
                        // "/paper_12.zip" is taken, and stripping "/paper_" and ".zip" leaves
                        // "12".
                        int i = lowerCase.lastIndexOf("/");
                        String newLowerCase = lowerCase.substring(i, lowerCase.length());
                        String newString = newLowerCase.replace("/paper_", "").replace(".zip", "");
                        // A non-empty id stored locally for this number skips the prompt. The "no
                        // more reminders" button below writes such a row.
                        String id = db.getVersion(newString).id;
                        if (id == null || id.equals("")) {
                            // The type is parsed as an int; only 1 changes which buttons appear.
                            showNoticeDialog(
                                    Integer.parseInt(versionInfo[0]),
                                    versionInfo[2], newString);
                        } else {
                            goOn();
                        }
                    } else {
                        goOn();
                    }
                } else {
                    goOn();
                }
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "当前网络不佳，请稍后重试");
                goOn();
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
        // Builds a prompt that can't be cancelled. Each "="-separated part of the notes becomes
        // one line, so "a=b" shows "a\nb\n".
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String[] buidy = verInstr.split("=");
        String buid = "";
        for (int i = 0; i < buidy.length; i++) {
            buid += buidy[i] + "\n";
        }
        builder.setTitle("软件版本更新");
        builder.setCancelable(false);
        builder.setMessage(buid);
        // Only type 1 offers postponing or muting this version. Any other non-zero type leaves
        // "update now" as the only way forward.
        if (verCode == 1) {
            builder.setNeutralButton("以后更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    goOn();
                }
            });
            builder.setPositiveButton("不再提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    db.deleteversion("3");
                    // Stores the version number that the check above looks up through getVersion.
                    db.insertversion("3", versionNum);
                    goOn();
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
        // Shown after a denial. "Go to settings" opens this app's detail page; "cancel" requests
        // the permission again.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("帮助");
        builder.setMessage("       请前往【设置】-【权限管理】开启读写手机存储权限，以正常使用软件更新功能！");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //去开启权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Points the settings screen at this package; the result returns to the activity
                // with DEFAULT_SETTINGS_REQ_CODE.
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                ((Activity) mContext).startActivityForResult(intent, MyUpdateManager.DEFAULT_SETTINGS_REQ_CODE);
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
                // The download starts only when every requested permission is granted; a partial
                // grant only shows a toast.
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
                // When the permission library reports the denial as quick, the user goes straight
                // to the permission settings. Otherwise a toast and the help dialog follow.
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
        // The progress view supplies mProgress, which the handler updates. It is assigned before
        // downloadApk starts the worker thread.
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
                // Setting the flag makes the copy loop stop at its next check. The activity is
                // then finished and the process exits.
                interceptFlag = true;
                ((Activity) mContext).finish();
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
                // Reads versionInfo[1], which onPostExecute set, so a download always follows a
                // parsed check reply.
                URL url = new URL(versionInfo[1]);

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // Any HTTP status other than 200 ends the download with the connection-failed
                // message.
                if (!versionInfo[1].equals("")
                        && 200 != conn.getResponseCode()) {
                    mHandler.sendEmptyMessage(DOWN_FAILE);
                    return;
                }
                int length = conn.getContentLength();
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
                    // Worked example: after 5 reads of 1024 bytes from a 10240-byte body, count is
                    // 5120 and progress becomes 50.
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // At end of stream read returns -1. That posts DOWN_OVER, after which the
                    // handler verifies and installs the file.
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
                // Any exception while connecting, reading or writing reports the package-update
                // failure toast.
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
        // The copy runs off the UI thread and communicates only through mHandler messages.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 创建目录并返回其中的文件
     */
    public File getFilePath(String DirPath, String FileName) {
        // Makes sure the directory exists, then joins the two strings directly, so DirPath needs a
        // trailing separator: "dir/" + "a.apk" gives "dir/a.apk". Returns null only if building
        // the File throws.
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
        // mkdir creates only the last path level; failures are ignored without any report.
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
