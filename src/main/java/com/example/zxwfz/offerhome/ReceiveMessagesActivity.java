/*
 * Shows the detail of one price entry whose ID arrives in the "PriceID" extra. When a user is
 * stored locally, DownListInfoTask POSTs that ID together with member and device fields, parses
 * the JSON reply into offerInfo and the status field on a background thread, and onPostExecute
 * then picks the screen from status: an error image, finishing with a toast, or the title plus
 * HTML content in a web view. The "tag" extra decides what leaving does: "1" just closes, any
 * other value also opens WelcomeActivity. The task is started again on every onRestart while a
 * user exists.
 */
package com.example.zxwfz.offerhome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.other.WelcomeActivity;
import com.example.zxwfz.ui.model.OfferInfoDTO;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.HttpUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.MyWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接受信息详情页面
 */
public class ReceiveMessagesActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView iv_error;
    /**
     * ID sent as the "id" parameter; taken from the "PriceID" extra.
     */
    private String infoID;
    /**
     * Filled by the background task and read in onPostExecute; with several data items the last
     * one wins.
     */
    private OfferInfoDTO offerInfo = new OfferInfoDTO();//报价信息的DTO
    private DownListInfoTask mdownListinfoTask = null;
    private DbHelper db = new DbHelper(this);
    private StringBuffer parinfo;
    /**
     * Written in doInBackground and read in onPostExecute; it keeps its earlier value across
     * reruns until a 200 response overwrites it.
     */
    private String status;
    /**
     * Compared with "1" on back navigation, both from the title arrow and the back key.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_receive_info);
        initView();
    }

    private void initView() {
        initTitle();
        Intent intent = getIntent();
        infoID = intent.getStringExtra("PriceID");
        tag = intent.getStringExtra("tag");
        tv_title = (TextView) findViewById(R.id.offer_name);
        iv_error = (ImageView) findViewById(R.id.iv_error);
        // With no stored user the login screen is opened and this activity stays; coming back
        // triggers onRestart, which loads the data once a user exists.
        if (db.selectById() > 0) {
            mdownListinfoTask = new DownListInfoTask();
            mdownListinfoTask.execute();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }


    private void initTitle() {
        new TitleBuilder(ReceiveMessagesActivity.this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("报价详情");
    }

    private View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    // Tag "1" only closes; any other tag also reopens WelcomeActivity after
                    // closing.
                    if (tag.equals("1")) {
                        finish();
                    } else {
                        finish();
                        Intent intent = new Intent(ReceiveMessagesActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down and the event still goes to the superclass afterwards.
        if (keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            if (tag.equals("1")) {
                finish();
            } else {
                finish();
                Intent intent = new Intent(ReceiveMessagesActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Reloads the entry each time the activity comes back to the foreground, such as after
        // returning from login.
        if (db.selectById() > 0) {
            mdownListinfoTask = new DownListInfoTask();
            mdownListinfoTask.execute();
        }
        super.onRestart();
    }

    /**
     * Runs the request off the main thread; it returns nothing and passes its results through the
     * status and offerInfo fields instead.
     */
    private class DownListInfoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {


            try {
                String urlPath = InterfaceUrl.FZurl
                        + getResources().getString(R.string.Interface_getPriceInfo);
                URL url = new URL(urlPath);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("POST"); // 设置连接方式：POST
                urlConnection.setDoOutput(true); // 设置输出、输入状态
                urlConnection.setDoInput(true);
                // The form body is built by hand: each value is appended as its raw string, pairs
                // joined with "&" and "=".
                parinfo = new StringBuffer();
                parinfo.append("id").append("=").append(infoID);// 信息ID
                parinfo.append("&").append("memberID").append("=")
                        .append(db.getUserInfo().userId);// 会员ID
                parinfo.append("&").append("longitude").append("=")
                        .append(AccessRecord.longitude); // 经度
                parinfo.append("&").append("latitude").append("=")
                        .append(AccessRecord.latitude); // 纬度
                parinfo.append("&").append("termType").append("=").append("安卓"); // 手机类型
                parinfo.append("&").append("versions").append("=")
                        .append(getResources().getString(R.string.verson_movemain)); // app版本
                parinfo.append("&").append("phoneModel").append("=")
                        .append(AccessRecord.phonemodel);// 手机型号
                parinfo.append("&").append("networkType").append("=")
                        .append(AccessRecord.networkType);// 网络类型
                parinfo.append("&").append("systemVersion").append("=")
                        .append(Build.VERSION.RELEASE);// 系统版本
                // 个推
                parinfo.append("&").append("clientID").append("=")
                        .append(db.getUserInfo().getGetui_clientID());// 个推客户端ID
                String par = parinfo.toString();
                // getBytes() with no argument uses the platform default charset.
                byte[] mydata = par.getBytes();
                OutputStream os = urlConnection.getOutputStream();
                os.write(mydata);
                // Only a 200 response is parsed; any other code leaves status untouched, which is
                // null on the first run.
                if (urlConnection.getResponseCode() == 200) {
                    InputStream dataIn_ = urlConnection.getInputStream();
                    String json = LiuZhuanChuan.inputStream2String(dataIn_);
                    JSONObject jsonObject = new JSONObject(json);
                    status = jsonObject.getString("status");
                    // The data array is read only when status is "1"; other statuses are left for
                    // onPostExecute to handle.
                    if (status.equals("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each item overwrites the same offerInfo, so with two items the second
                        // item's title, content and digest are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            String title = temp.getString("title");
                            String content = temp.getString("content");
                            String digest = temp.getString("digest");
                            offerInfo.setTitle(title);
                            offerInfo.setContent(content);
                            offerInfo.setDigest(digest);
                        }

                    }
                    // Closes the stream and connection held in HttpUtil's static fields if a
                    // stream is set; these are separate from this task's own connection.
                    if (HttpUtil.in != null) {
                        HttpUtil.in.close();
                        HttpUtil.conn.disconnect();
                    }

                    if (dataIn_ != null) {
                        dataIn_.close();
                    }
                }
                // Reached only if nothing above threw; any exception skips it and falls to the
                // empty catch, leaving status as it was.
                urlConnection.disconnect();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // status stays null if the request failed before parsing, and the error image is then
            // shown.
            if (status == null || status.equals("-3")) {
                iv_error.setVisibility(View.VISIBLE);
            } else if (status.equals("-2")) {
                finish();
                ToastUtil.showShort(ReceiveMessagesActivity.this, "出现错误！");
            } else if (status.equals("-1")) {
                finish();
                ToastUtil.showShort(ReceiveMessagesActivity.this, "会员没有登录，请登录！");
            } else {

                // Every status not handled above, including "1", renders offerInfo's title and
                // HTML content.
                MyWebView webView = (MyWebView) findViewById(R.id.mwebView);
                tv_title.setText(offerInfo.title);
                // Overview mode and a wide viewport make the page lay out at full width and start
                // zoomed out to fit the screen.
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);// 设置可以支持缩放
                webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具

                DisplayMetrics display = new DisplayMetrics();

                int mDensity = display.densityDpi;
                // Densities 240 and 160 map to FAR and MEDIUM default zoom; any other value gets
                // CLOSE.
                if (mDensity == 240) {
                    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (mDensity == 160) {
                    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                } else {
                    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                }
                // Default encoding for the page when it does not declare its own.
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // loadDataWithBaseURL takes the HTML as inline content, so the given encoding
                // decides how non-ASCII text is decoded.
                webView.loadDataWithBaseURL(null, offerInfo.content, "text/html", "UTF-8", null);

            }
        }
    }


}
