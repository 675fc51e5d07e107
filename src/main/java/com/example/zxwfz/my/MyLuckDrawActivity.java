/*
 * Shows a web page inside a WebView, taking its URL, title, share text and an entry-source code
 * from the launching Intent. Page loading drives a progress bar that hides at 100, and links open
 * inside the WebView except tel: links, which go to the dialer. The share icon hands the share URL
 * and text to HomeDeviceShareActivity and closes this screen. The on-screen back arrow and the
 * hardware back key both use the type extra to choose between simply finishing and reopening
 * MainActivity first, and the back key walks back through the WebView history before that.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.home.HomeDeviceShareActivity;

public class MyLuckDrawActivity extends BaseActivity {
    private ProgressBar pb;
    private WebView mWebView;
    private String shopUrl = "";
    private String title = "";
    private TextView tv_title;
    /**
     * URL handed to the share screen, kept apart from shopUrl, which is what the WebView loads.
     */
    private String mobileShop = "";
    private ImageView iv_share;
    /**
     * Entry-source code from the Intent; "0" and "3" are the only values the back handlers act on.
     */
    private String type = "";
    private String shareTitle = "";
    private String shareDesc = "";
    private DbHelper db = new DbHelper(MyLuckDrawActivity.this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.myluckdrawweb);
        Intent intent = MyLuckDrawActivity.this.getIntent();
        shopUrl = intent.getStringExtra("shopUrl");
        title = intent.getStringExtra("title");
        mobileShop = intent.getStringExtra("mobileShop");
        type = intent.getStringExtra("type");//0 个人中心 3主页
        shareTitle = intent.getStringExtra("shareTitle");
        shareDesc = intent.getStringExtra("shareDesc");
        pb = (ProgressBar) findViewById(R.id.pb);

        pb.setMax(100);
        mWebView = (WebView) findViewById(R.id.webview);


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);// 设置可以支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        mWebView.getSettings().setUseWideViewPort(true);// 扩大比例的缩放
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false); //水平不显示
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress takes a 0–10000 range, so the WebView's 0–100 value is
                // scaled by 100 (45 becomes 4500), while pb has max 100 and gets the raw value.
                MyLuckDrawActivity.this.setProgress(newProgress * 100);
                pb.setProgress(newProgress);
                // The bar is hidden at 100 and nothing here shows it again, so later navigations
                // in the WebView show no bar.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.loadUrl(shopUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // tel: links are sent to the dialer with ACTION_DIAL instead of the WebView; the
                // current page is reloaded and true stops the WebView from handling the URL
                // itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                    return true;
                }
                // Every other URL is loaded in this same WebView rather than handed to an outside
                // browser; returning true marks it handled.
                view.loadUrl(url);
                return true;
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_title.setTextColor(Color.parseColor("#febc09"));
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setVisibility(View.VISIBLE);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLuckDrawActivity.this, HomeDeviceShareActivity.class);
                intent.putExtra("Url", mobileShop);
                intent.putExtra("type", type);
                intent.putExtra("shareTitle", shareTitle);
                intent.putExtra("shareDesc", shareDesc);
                startActivity(intent);
                // Finishing here means leaving the share screen does not return to this page.
                MyLuckDrawActivity.this.finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type "0" just closes; "3" opens MainActivity before closing; any other value
                // leaves the arrow doing nothing.
                if (type.equals("0")) {
                    MyLuckDrawActivity.this.finish();
                } else if (type.equals("3")) {
                    Intent intent = new Intent(MyLuckDrawActivity.this, MainActivity.class);
                    startActivity(intent);
                    MyLuckDrawActivity.this.finish();
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and is consumed while a previous page exists.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面

            return true;
        }
        // With no history left, back follows the same type rules as the title arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("0".equals(type)) {
                MyLuckDrawActivity.this.finish();
            } else if ("3".equals(type)) {
                startActivity(new Intent(this, MainActivity.class));
                MyLuckDrawActivity.this.finish();
            }
        }
        // false leaves the event unconsumed, which also covers every key other than back.
        return false;
    }
}
