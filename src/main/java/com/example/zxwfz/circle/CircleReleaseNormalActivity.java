/*
 * Composes and posts an ordinary circle message: text of up to 300 characters with a live
 * remaining count, one of three categories, up to three images and an optional address. Images
 * live in the static list CheckPhotoTool.photos, which the grid adapter shows and the send request
 * uploads; onCreate, onDestroy and the discard dialog clear it. Location comes from LocationTool,
 * or else a Baidu LocationClient, and is resolved to an address written into tv_location, which
 * uploadClick reads back. Sending posts a multipart request, broadcasts "refresh" on success and
 * finishes.
 */
package com.example.zxwfz.circle;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyAuthenticationActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.SelectPicAdapter;
import com.example.zxwfz.ui.untils.FileUtils;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LocationTool;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.imagelibrary.CheckPhotoTool;
import com.tellalin.imagelibrary.pickerimage.PickImageActivity;
import com.tellalin.imagelibrary.pickerimage.model.PhotoInfo;
import com.tellalin.imagelibrary.pickerimage.model.PickerContract;
import com.tellalin.imagelibrary.pickerimage.utils.BitmapUtil;
import com.tellalin.imagelibrary.pickerimage.utils.StringUtil;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子--发布圈子(普通消息)
 */
public class CircleReleaseNormalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Its enabled state guards the member-info lookup: disabled on tap, enabled again by onStart
     * or by any failed or non-"1" lookup.
     */
    private LinearLayout ll_authentication;
    /**
     * Round icon, triangle marker and label of the three category tabs; each tab click repaints
     * all nine views so only the chosen tab is highlighted.
     */
    private ImageView iv_normal_round, iv_supply_round, iv_want_buy_round;
    private ImageView iv_normal_sanjiao, iv_supply_sanjiao, iv_want_buy_sanjiao;
    /**
     * tv_location is both display and state: uploadClick compares its text with the off,
     * incomplete and failed labels to decide whether an address is sent.
     */
    private TextView tv_normal, tv_supply, tv_want_buy, tv_zi, tv_location;
    private EditText et_content;
    /**
     * Adapter over CheckPhotoTool.photos itself, so every change to that list must be followed by
     * notifyDataSetChanged to show up in the grid.
     */
    private SelectPicAdapter loadPicAdapter;
    private GridView noScrollgridview;
    private LocationTool locationtool = null;
    /**
     * Only the LocationTool path in getLocation assigns these; the Baidu callback passes its
     * coordinates to uploadAddress without storing them here. Switching location off resets both
     * to "", which uploadClick then sends.
     */
    private String lon = "", lat = "";
    /**
     * Value sent as friendClass: "0" normal, "1" supply, "2" want-buy; it starts as "1" until a
     * tab is tapped.
     */
    private String classify = "1";
    /**
     * Created at field initialisation with this activity as context; callers check selectById() >
     * 0 before reading getUserInfo().
     */
    private DbHelper db = new DbHelper(CircleReleaseNormalActivity.this);
    // 定位类
    private LocationClient locationClient = null;
    /**
     * Scan span in milliseconds for the Baidu client, so it asks for a fix every 5 seconds until
     * stopped.
     */
    private static final int UPDATE_TIME = 5000;
    private ToggleButton mTogBtn_location;
    /**
     * Image cap used by takePhoto, takePic and the camera result, and to work out how many more
     * the gallery picker may return.
     */
    private final int CIRCLE_RELEASE_PIC_NUM = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_release);
        // 添加Activity到堆栈
        SysApplication.getInstance().addActivity(this);

        // Cleared before viewTop builds the adapter on this shared static list, so images left
        // from an earlier screen do not appear or get uploaded.
        CheckPhotoTool.photos.clear();
        // Must run before the TextWatcher is attached, because the watcher reads et_content and
        // tv_zi, which initView assigns.
        initView();
        viewTop();

        // 获取输入框输入文本字数
        et_content.addTextChangedListener(new TextWatcher() {
            // The limit mirrors the server's 300-character rule (status -2 in uploadClick); input
            // is not cut off here, only counted.
            private int MAX_LENGTH = 300;
            private int Rest_Length = MAX_LENGTH;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count from the full field length, not from the change arguments; e.g.
                // 120 characters gives 300 - 120 = 180, and 305 gives -5, which the label shows as
                // is.
                Rest_Length = MAX_LENGTH - et_content.getText().length();
                if (Rest_Length < 0) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs before onTextChanged, so this shows the count from the
                // previous edit; afterTextChanged then replaces it with the fresh value.
                tv_zi.setText(Html.fromHtml("您还可以输入:<font color=\"red\">" + Rest_Length + "</font>字"));
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_zi.setText(Html.fromHtml("您还可以输入:<font color=\"red\">" + Rest_Length + "</font>字"));
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 初始化标题栏
        initTitle();
        // Each clickable area is dispatched by view id in onClick.
        findViewById(R.id.ll_authentication).setOnClickListener(this);
        findViewById(R.id.ll_normal).setOnClickListener(this);
        findViewById(R.id.ll_supply).setOnClickListener(this);
        findViewById(R.id.ll_want_buy).setOnClickListener(this);

        findViewById(R.id.circle_release_photo_album).setOnClickListener(this);//相册
        findViewById(R.id.circle_release_camera).setOnClickListener(this);//相机


        ll_authentication = (LinearLayout) findViewById(R.id.ll_authentication);
        ll_authentication.setOnClickListener(this);
        ll_authentication.setEnabled(true);

        iv_normal_round = (ImageView) findViewById(R.id.iv_normal_round);
        iv_supply_round = (ImageView) findViewById(R.id.iv_supply_round);
        iv_want_buy_round = (ImageView) findViewById(R.id.iv_want_buy_round);

        iv_normal_sanjiao = (ImageView) findViewById(R.id.iv_normal_sanjiao);
        iv_supply_sanjiao = (ImageView) findViewById(R.id.iv_supply_sanjiao);
        iv_want_buy_sanjiao = (ImageView) findViewById(R.id.iv_want_buy_sanjiao);

        tv_normal = (TextView) findViewById(R.id.tv_normal);
        tv_supply = (TextView) findViewById(R.id.tv_supply);
        tv_want_buy = (TextView) findViewById(R.id.tv_want_buy);

        et_content = (EditText) findViewById(R.id.et_content);

        tv_location = (TextView) findViewById(R.id.tv_location);
        // This exact text is the off sentinel that uploadClick checks, and the toggle's off branch
        // writes it back; change all three places together.
        tv_location.setText("当前位置：关");

        tv_zi = (TextView) findViewById(R.id.tv_zi);
        // Colours characters 3 to 5 (end index 6 is exclusive) of the layout's initial label text
        // red; setSpan throws if that text is shorter than 6 characters. The first edit replaces
        // this text with the Html version.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_zi.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_zi.setText(builder);

        mTogBtn_location = (ToggleButton) findViewById(R.id.mTogBtn_location);
        // Turning on asks for six permissions and locates only when all are granted; turning off
        // resets the label and coordinates and stops a running Baidu client.
        mTogBtn_location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Permissions.with(CircleReleaseNormalActivity.this)
                            .permission(Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.CHANGE_WIFI_STATE)
                            .request(new OnPermission() {


                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        getLocation();
                                    } else {

                                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "部分权限获取失败");

                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // When quick is true the user is sent to the system permission
                                    // settings instead of getting a toast.
                                    if (quick) {

                                        Permissions.gotoPermissionSettings(CircleReleaseNormalActivity.this);
                                    } else {


                                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "获取权限失败");
                                    }
                                }
                            });

                } else {
                    tv_location.setText("当前位置：关");
                    lon = "";
                    lat = "";
                    if (locationClient != null && locationClient.isStarted()) {
                        locationClient.stop();
                    }
                }
            }
        });
    }

    /**
     * Clears the label while a lookup runs; an empty label sends an empty address, just like the
     * sentinel labels. Any exception here is only printed, leaving the label empty.
     */
    private void getLocation() {
        tv_location.setText("");
        try {
            locationtool = new LocationTool(this);
            Log.e("定位", locationtool + "=========" + locationtool.getLocation());
            // 获取当前位置的经纬度
            if (locationtool != null && locationtool.getLocation() != null) {
                Location locations = locationtool.getLocation();
                lon = locations.getLongitude() + "";
                lat = locations.getLatitude() + "";
                Log.e("定位", lon + "====手机定位=====" + lat);
                // An empty coorType marks device coordinates, while the Baidu path passes "1" for
                // bd09ll.
                uploadAddress(lon + "", lat + "", "");
            } else {// 定位失败启动百度定位
                initMyLocation();
            }

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * 百度定位
     */
    private void initMyLocation() {
        // Stops the previous client before its reference is replaced, so toggling on again does
        // not leave an earlier client polling with nothing able to stop it.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);// 实例化定位类
        Log.e("定位", locationClient + "=====百度定位====");
        LocationClientOption option = new LocationClientOption();// 位置设置

        option.setOpenGps(true);// 打开GPS
        // bd09ll coordinates are what the "1" coorType in the callback's uploadAddress call refers
        // to.
        option.setCoorType("bd09ll");// 设置返回的位置坐标系统
        option.setPriority(2);
        option.setProdName("LocationDemo");// 设置产品线名称
        option.setScanSpan(UPDATE_TIME);// 设置发起定位请求的间隔时间为5000ms
        locationClient.setLocOption(option);// 设置位置设置
        locationClient.start();// 启动定位
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.e("定位", location + "=====百度定位====");
                // A null fix is skipped without stopping, so the client asks again after
                // UPDATE_TIME.
                if (location == null) {
                    return;
                }
                double longitude = location.getLongitude();// 获取经度
                double latitude = location.getLatitude();// 获取纬度
                Log.e("定位", longitude + "=====百度定位====" + latitude);


                // These coordinates go only to the address lookup; lon and lat keep their previous
                // values for sending.
                uploadAddress(longitude + "", latitude + "", "1");

                // Stops after one usable fix; a null fix is ignored and the client keeps polling
                // until onDestroy, a new toggle or switching location off stops it.
                locationClient.stop();

            }

        });
    }


    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The back image and the right-hand send text both report to this activity's onClick,
        // matched there by title_left_imageview and title_right_textview.
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(this)
                .setRightText("发送")
                .setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        // Camera and gallery first gain permissions, then apply the three-image cap in takePhoto
        // or takePic.
        switch (v.getId()) {
            case R.id.circle_release_camera:
                Permissions.with(this)
                        .permission(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermission() {


                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    takePhoto();
                                } else {

                                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "部分权限获取失败");

                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {

                                    Permissions.gotoPermissionSettings(CircleReleaseNormalActivity.this);
                                } else {


                                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "获取权限失败");
                                }
                            }
                        });
                break;
            case R.id.circle_release_photo_album:
                Permissions.with(this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermission() {


                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    takePic();
                                } else {

                                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "部分权限获取失败");

                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {

                                    Permissions.gotoPermissionSettings(CircleReleaseNormalActivity.this);
                                } else {


                                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "获取权限失败");
                                }
                            }
                        });
                break;
            // 认证的点击事件
            case R.id.ll_authentication:
                // Analytics event recorded before the lookup starts.
                MobclickAgent.onEvent(this, "circle_certification");
                // Disabled until the member info request is sent, so repeated taps do not start
                // several lookups; a failed lookup or onStart when the user comes back enables it again.
                ll_authentication.setEnabled(false);
                getMemberInfo();// 获取会员认证信息
                break;
            case R.id.ll_normal:
                // Each tab case sets classify and repaints all three tabs, so the same pattern has
                // to be kept in all three cases when the look changes.
                classify = "0";
                iv_normal_round.setBackgroundResource(R.mipmap.search_normal0);
                iv_supply_round.setBackgroundResource(R.mipmap.search_supply1);
                iv_want_buy_round.setBackgroundResource(R.mipmap.search_want_buy1);

                iv_normal_sanjiao.setBackgroundResource(R.mipmap.sanjiao2);
                iv_supply_sanjiao.setBackground(null);
                iv_want_buy_sanjiao.setBackground(null);

                tv_normal.setTextColor(getResources().getColor(R.color.white));
                tv_supply.setTextColor(Color.parseColor("#afafaf"));
                tv_want_buy.setTextColor(Color.parseColor("#afafaf"));
                break;
            case R.id.ll_supply:
                classify = "1";
                iv_normal_round.setBackgroundResource(R.mipmap.search_normal1);
                iv_supply_round.setBackgroundResource(R.mipmap.search_supply0);
                iv_want_buy_round.setBackgroundResource(R.mipmap.search_want_buy1);

                iv_normal_sanjiao.setBackground(null);
                iv_supply_sanjiao.setBackgroundResource(R.mipmap.sanjiao2);
                iv_want_buy_sanjiao.setBackground(null);

                tv_normal.setTextColor(Color.parseColor("#afafaf"));
                tv_supply.setTextColor(getResources().getColor(R.color.white));
                tv_want_buy.setTextColor(Color.parseColor("#afafaf"));
                break;
            case R.id.ll_want_buy:
                classify = "2";
                iv_normal_round.setBackgroundResource(R.mipmap.search_normal1);
                iv_supply_round.setBackgroundResource(R.mipmap.search_supply1);
                iv_want_buy_round.setBackgroundResource(R.mipmap.search_want_buy0);

                iv_normal_sanjiao.setBackground(null);
                iv_supply_sanjiao.setBackground(null);
                iv_want_buy_sanjiao.setBackgroundResource(R.mipmap.sanjiao2);

                tv_normal.setTextColor(Color.parseColor("#afafaf"));
                tv_supply.setTextColor(Color.parseColor("#afafaf"));
                tv_want_buy.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.title_left_imageview://返回
                // Same rule as the hardware back key in onKeyDown: confirm only when text has been
                // typed; images alone do not prompt.
                if (et_content.getText().length() > 0) {// 输入框中有内容
                    leaveThisPage();
                } else {
                    finish();
                }
                break;
            case R.id.title_right_textview://发送
                // Only an empty field is rejected here; whitespace-only text passes, and an
                // over-long text is reported by the server as -2.
                if (et_content.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写简介信息!");
                } else {
                    // The loading dialog shown here is dismissed on every outcome of uploadClick:
                    // failure, any parsed status, a JSON error or an exception while building the
                    // request.
                    LoadDialog.show(this);
                    uploadClick(et_content.getText().toString(), lon, lat);
                }
                break;
        }
    }

    /**
     * Posts the coordinates with a 40-second timeout and writes the server's answer into
     * tv_location. Status "-1" or "-2" writes a label that uploadClick will not send as an
     * address; any other status takes "address" from the first element of "data".
     */
    private void uploadAddress(String lon, String lat, String coorType) {
        String httpurl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getAddress);
        RequestParams params = new RequestParams();
        try {
            params.put("lon", lon);// 经度
            params.put("lat", lat);// 纬度
            params.put("coorType", coorType);// 坐标类型（1：百度地图 bd09ll 坐标）
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(httpurl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "当前网络不佳，请稍后重试!");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String str = new String(responseBody);
                        Log.e("定位信息", str + "=====str1====");
                        String status = new JSONObject(str).getString("status");
                        if (status.equals("-1")) {// 信息不完整
                            tv_location.setText("信息不完整");
                        } else if (status.equals("-2")) {// 失败
                            tv_location.setText("获取失败");
                        } else {// 成功
                            JSONArray jsonarray = new JSONObject(str).getJSONArray("data");
                            // An empty or missing data array throws JSONException here, which
                            // shows the failure toast and leaves the label empty.
                            JSONObject json = jsonarray.getJSONObject(0);
                            String address = json.getString("address");
                            tv_location.setText(address);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "获取失败,请稍后再试!");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(this, "服务器繁忙,请稍后再试!");
        }
    }

    private void uploadClick(String content, String lon, String lat) {
        String httpurl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCircleInfo);
        RequestParams params = new RequestParams();
        try {
            // With no stored user the memberId is sent as an empty string, and the server's
            // response decides the result.
            if (db.selectById() > 0) {
                params.put("memberId", db.getUserInfo().userId);// 会员ID
            } else {
                params.put("memberId", "");// 会员ID
            }
            params.put("friendContent", content);// 内容
            params.put("lon", lon);// 经度
            params.put("lat", lat);// 纬度
            params.put("friendType", "0");// 0：普通类型
            params.put("friendClass", classify);// 0：普通 1：供应 2：求购
            // Images are sent as fields circleImage0, circleImage1, …, one per list entry in
            // order. RequestParams.put with a File throws FileNotFoundException for a missing
            // file, which falls into the outer catch and dismisses the dialog.
            for (int i = 0; i < CheckPhotoTool.photos.size(); i++) {
                params.put("circleImage" + i, CheckPhotoTool.photos.get(i).getFile());// 圈子图片
            }
            // Sends the label as the address only when it is none of the three sentinel texts;
            // e.g. "获取失败" sends "" while a resolved street address is sent as shown.
            if (!tv_location.getText().toString().equals("当前位置：关") && !tv_location.getText().toString().equals("信息不完整") && !tv_location.getText().toString().equals("获取失败")) {
                params.put("address", tv_location.getText().toString());// 定位
            } else {
                params.put("address", "");// 定位
            }

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(httpurl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "当前网络不佳,请稍后重试!");
                    LoadDialog.dismiss(CircleReleaseNormalActivity.this);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String str = new String(responseBody);
                        String status = new JSONObject(str).getString("status");
                        if (status.equals("-1")) {// 信息不完整
                            ToastUtil.showShort(CircleReleaseNormalActivity.this, "信息不完整!");
                        } else if (status.equals("-2")) {// 内容的长度过长，应在300字以内
                            ToastUtil.showShort(CircleReleaseNormalActivity.this, "内容的长度过长，应在300字以内!");
                        } else if (status.equals("-3")) {// 失败
                            ToastUtil.showShort(CircleReleaseNormalActivity.this, "发送失败!");
                        } else {// 成功
                            Intent intent = new Intent();
                            // Other screens listening for the "refresh" action reload after a
                            // successful post.
                            intent.setAction("refresh");
                            sendBroadcast(intent);
                            ToastUtil.showShort(CircleReleaseNormalActivity.this, "发送成功!");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "发送失败,请稍后再试!");
                    }
                    // Runs after every parsed outcome and after a JSON error, pairing with
                    // LoadDialog.show in onClick.
                    LoadDialog.dismiss(CircleReleaseNormalActivity.this);
                }
            });
        } catch (Exception e) {
            LoadDialog.dismiss(this);
            ToastUtil.showShort(this, "服务器繁忙,请稍后再试!");
        }
    }

    /**
     * 处理照片
     */
    public void viewTop() {
        // The grid shows the shared photo list; tapping an item opens the CheckPhotoTool viewer at
        // that position with request code 707, and onActivityResult refreshes the grid on
        // RESULT_OK since the viewer works on the same list.
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loadPicAdapter = new SelectPicAdapter(this, CheckPhotoTool.photos);
        noScrollgridview.setAdapter(loadPicAdapter);

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CircleReleaseNormalActivity.this, CheckPhotoTool.class);
                intent.putExtra("ID", position);
                startActivityForResult(intent, 707);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and onResume pair with onPageEnd and onPause in onPause for page-level
        // statistics.
        MobclickAgent.onPageStart("圈子发布"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Stops a running Baidu client and clears the static photo list so the next screen that
        // uses it starts empty.
        super.onDestroy();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
        CheckPhotoTool.photos.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled (repeat count 0); returning true
        // consumes it so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (et_content.getText().length() > 0) {// 输入框中有内容
                leaveThisPage();
            } else {
                finish();
            }
            return true;// 不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);// 继续执行父类的其他点击事件
    }


    /**
     * 获取会员信息
     */
    private void getMemberInfo() {
        // Fetches member verification info with getType "0". Status "1" stores the approve icon
        // and opens MyAuthenticationActivity, leaving ll_authentication disabled until onStart
        // runs on return; any other status or error enables it again.
        String httpurl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMemberInfo);
        Map<String, String> params = new HashMap<String, String>();
        params.put("getType", "0");
        if (db.selectById() > 0) {
            params.put("memberId", db.getUserInfo().userId);// 会员id
        } else {
            params.put("memberId", "");// 会员id
        }
        OkHttpUtils.post().url(httpurl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                ToastUtil.showShort(CircleReleaseNormalActivity.this, "当前网络不佳，请稍后重试");
                ll_authentication.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonarray = obj.getJSONArray("data");
                        JSONObject json = jsonarray.getJSONObject(0);
                        String approveIcon = json.getString("approveIcon");
                        String isApprove = json.getString("isApprove");
                        String appAproveStatus = json.getString("appAproveStatus");
                        // An empty approve icon is stored as "0".
                        if (TextUtils.isEmpty(approveIcon) || "".equals(approveIcon)) {
                            approveIcon = "0";
                        }
                        // Rewrites the stored user with every field read back from getUserInfo
                        // except the approve icon, which takes the server's value.
                        db.update(db.getUserInfo().userId, db.getUserInfo().userPhone,
                                db.getUserInfo().userPassword, db.getUserInfo().realname,
                                db.getUserInfo().headPic, db.getUserInfo().company_Name,
                                db.getUserInfo().identityName,
                                db.getUserInfo().hx_memberId,
                                db.getUserInfo().query_addressbook,
                                db.getUserInfo().getui_clientID,
                                db.getUserInfo().areaName,
                                db.getUserInfo().provinceId,
                                db.getUserInfo().cityId,
                                db.getUserInfo().countyId,
                                approveIcon,
                                db.getUserInfo().productNum);
                        startActivity(new Intent(CircleReleaseNormalActivity.this,
                                MyAuthenticationActivity.class)
                                .putExtra("isApprove", isApprove)
                                .putExtra("appAproveStatus", appAproveStatus));
                    } else if (status.equals("-1")) {
                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "会员或类型为空");
                    } else if (status.equals("-2")) {
                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "获取信息失败");
                    } else if (status.equals("-3")) {
                        ToastUtil.showShort(CircleReleaseNormalActivity.this, "没有数据");
                    }
                    // Covers statuses outside the listed ones too, which enable the button again
                    // without a toast.
                    if (!status.equals("1")) {
                        ll_authentication.setEnabled(true);
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(CircleReleaseNormalActivity.this, "当前网络不佳，请稍后重试");
                    ll_authentication.setEnabled(true);
                }

            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on the first start and whenever the user comes back from MyAuthenticationActivity,
        // undoing the disable done on tap.
        ll_authentication.setEnabled(true);

        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 停止统计当前页面
        MobclickAgent.onPageEnd("圈子发布"); // 统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Camera request code matched in onActivityResult; gallery uses 44 and the viewer 707.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT; the result is read back through path.
     */
    Uri imageUri;//原图相机

    private void takePhoto() {
        // With 3 images already present the camera is not opened and a toast is shown instead.
        if (CheckPhotoTool.photos.size() < CIRCLE_RELEASE_PIC_NUM) {
            photo2();
        } else {
            ToastUtil.showShort(this, "最多上传3张图片！");
        }
    }

    /**
     * 从相册选择图片
     */
    private void takePic() {
        if (CheckPhotoTool.photos.size() < CIRCLE_RELEASE_PIC_NUM) {
            // Request code 44 comes back through onActivityResult; the count passed is the room
            // left, e.g. 1 image already chosen allows 3 - 1 = 2 more.
            PickImageActivity.start(this, 44, 1, BitmapUtil.tempFile(), true, CIRCLE_RELEASE_PIC_NUM - CheckPhotoTool.photos.size(), true, false, 0, 0);
        } else {
            ToastUtil.showShort(this, "最多上传3张图片！");
        }
    }

    /*
    相机
     */
    //图片物理地址
    String path = "";

    public void photo2() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Target file in uploadImage/Images under external storage, named from the "imgPath"
        // prefix plus BitmapUtil.tempFile().
        File filetemp = new File(Environment.getExternalStorageDirectory() + "/uploadImage/Images/", "imgPath" + BitmapUtil.tempFile());

        path = filetemp.getPath();

        // Creates the parent folders for a new file, or deletes a file already at that name so the
        // camera writes a fresh one.
        if (!filetemp.exists()) {
            filetemp.getParentFile().mkdirs();
        } else {
            if (filetemp.exists()) {
                filetemp.delete();
            }
        }

        imageUri = Uri.fromFile(filetemp);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // setVmPolicy installs a policy built from an empty builder, which turns off the VM
        // checks, file-URI exposure included, before the file Uri goes to the camera app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code: camera result, gallery result or viewer result.
        switch (requestCode) {
            case TAKE_PICTURE:// 相机
                try {
                    // A capture is added only under the cap and with RESULT_OK (-1); a cancelled
                    // capture still refreshes the grid.
                    if (CheckPhotoTool.photos.size() < CIRCLE_RELEASE_PIC_NUM) {
                        if (resultCode == -1) {
                            PhotoInfo info = new PhotoInfo();
                            info.setAbsolutePath(path);
                            // On success the resized bitmap is saved under a new 32-character UUID
                            // in FileUtils.SDPATH and that copy becomes the path and upload file;
                            // if resizing yields null, the photo is still added with the camera
                            // path and no file.
                            Bitmap bitmap = BitmapUtil.revitionImageSize(path);
                            if (bitmap != null) {
                                String name = StringUtil.get32UUID();
                                File file = FileUtils.saveBitmap(bitmap, name);
                                info.setAbsolutePath(FileUtils.SDPATH + name + ".jpg");
                                info.setBitmap(bitmap);
                                info.setFile(file);
                            }

                            CheckPhotoTool.photos.add(info);
                        }
                    }
                    loadPicAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            // 相册
            case 44:
                // The gallery result ignores resultCode; onPickImageActivityResult returns early
                // on null data.
                try {
                    onPickImageActivityResult(requestCode, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 707:// 查看图片返回
                if (resultCode == RESULT_OK) {
                    loadPicAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 处理相册选图结果
     */
    private void onPickImageActivityResult(int requestCode, Intent data) throws IOException {
        if (data == null) {
            return;
        }
        // Only results flagged from_local are added; others are dropped.
        boolean isLocal = data.getBooleanExtra("from_local", false);
        if (isLocal) {
            CheckPhotoTool.photos.addAll(PickerContract.getPhotos(data));

            // The loop walks the whole list, so images added earlier are also resized and saved
            // again under new UUID names, replacing their path, bitmap and file.
            for (int i = 0; i < CheckPhotoTool.photos.size(); i++) {
                Bitmap bitmap = BitmapUtil.revitionImageSize(CheckPhotoTool.photos.get(i).getAbsolutePath());
                Log.e("获取图片", "" + CheckPhotoTool.photos.get(i).getAbsolutePath());
                if (bitmap != null) {
                    String name = StringUtil.get32UUID();
                    File file = FileUtils.saveBitmap(bitmap, name);
                    CheckPhotoTool.photos.get(i).setAbsolutePath(FileUtils.SDPATH + name + ".jpg");
                    CheckPhotoTool.photos.get(i).setBitmap(bitmap);
                    CheckPhotoTool.photos.get(i).setFile(file);
                }
            }
            loadPicAdapter.notifyDataSetChanged();
        }
    }

    private void leaveThisPage() {
        // Confirmation dialog for leaving with typed text: tv_close just closes the dialog, while
        // tv_send finishes the screen and clears the shared photo list.
        final Dialog dialog = new Dialog(CircleReleaseNormalActivity.this, R.style.custom_dialog);
        View view = LayoutInflater.from(CircleReleaseNormalActivity.this).inflate(R.layout.delete_info_dia, null);
        dialog.setContentView(view);

        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("是否舍弃本条内容并离开本页？");
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Clearing after finish still runs, since finish only schedules the activity's end
                // and returns.
                CheckPhotoTool.photos.clear();
            }
        });
        dialog.show();
    }

}
