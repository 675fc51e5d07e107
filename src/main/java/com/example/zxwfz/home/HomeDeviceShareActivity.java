/*
 * Lets a logged-in user share a link, with an optional title and description, to WeChat chat or
 * timeline, QQ, Qzone or an SMS screen. onCreate checks for an active network and only then calls
 * initView, which builds the title, reads the extras into fields and wires the six buttons. Each
 * button checks db.selectById() > 0 first and opens LoginActivity otherwise. WeChat requests go
 * through JGApplication.api. QQ and Qzone go through a Tencent instance, and onActivityResult
 * hands its result to a ShareListener.
 */
package com.example.zxwfz.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tellalin.toolkit.util.ToastUtil;

/**分享
 */

public class HomeDeviceShareActivity extends BaseActivity  implements View.OnClickListener{
    private Tencent mTencent;
    private String Url="";//分享网址
    private String shareTitle = "";
    private String shareDesc = "";
    private DbHelper db;
    private TextView tv_bottom,tv_message,tv_wechat,tv_wxcircle,tv_qq,tv_qzone,tv_more;

    public HomeDeviceShareActivity(){
        this.db =new DbHelper(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_device_share);
            SysApplication.getInstance().addActivity(this);//存起来
        ConnectivityManager cwjManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // Only an available active network leads to initView. Otherwise the title, extras and
        // button listeners are never set up, and only the toast appears.
        if (info != null && info.isAvailable()) {
            initView();
        } else {
            Toast.makeText(this, "网络未连接，请检查后重试！", Toast.LENGTH_SHORT).show();
        }
    }
    private void initView(){
        initTitle();
        Intent intent=getIntent();
        Url= intent.getStringExtra("Url");
        shareTitle = intent.getStringExtra("shareTitle");
        // Missing title or description extras become empty strings, so the share methods can call
        // equals on them.
        if (shareTitle == null) shareTitle = "";
        shareDesc = intent.getStringExtra("shareDesc");
        if (shareDesc == null) shareDesc = "";
        tv_qq=(TextView)findViewById(R.id.tv_qq);
        tv_qzone=(TextView)findViewById(R.id.tv_qzone);
        tv_wechat=(TextView)findViewById(R.id.tv_wechat);
        tv_wxcircle=(TextView)findViewById(R.id.tv_wxcircle);
        tv_message=(TextView)findViewById(R.id.tv_message);
        tv_more=(TextView)findViewById(R.id.tv_more);

        tv_qq.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_wxcircle.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_more.setOnClickListener(this);
    }
    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("分享APP");
    }
    /**
     * A separate listener for the title's back button, because onClick handles only the share
     * buttons. As a field initializer it already exists when onCreate calls initTitle.
     */
    private View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every branch checks login first. Logged-out taps open LoginActivity instead of sharing.
        switch (v.getId()){
            //微信好友
            case R.id.tv_wechat:
                if (db.selectById() > 0) {
                    wechatShare(0);
                } else {
                    startActivity(new Intent(HomeDeviceShareActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_wxcircle:
                if (db.selectById() > 0) {
                    wechatShare(1);
                } else {
                    startActivity(new Intent(HomeDeviceShareActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_qq:
                if (db.selectById() > 0) {
                    qqShare();
                } else {
                    startActivity(new Intent(HomeDeviceShareActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_qzone:
                if (db.selectById() > 0) {
                    qzoneShare();
                } else {
                    startActivity(new Intent(HomeDeviceShareActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_message:
                if (db.selectById() > 0) {
                    // The SMS screen receives only Url, not the title or description.
                    Intent intent=new Intent(this,MySmsActivity.class);
                    intent.putExtra("Url",Url);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(HomeDeviceShareActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_more:
                if (db.selectById() > 0) {
                    // Logged-in users get only a toast here.
                    ToastUtil.showShort(HomeDeviceShareActivity.this,"敬请期待更多功能");
                }else {
                    startActivity(new Intent(HomeDeviceShareActivity.this, LoginActivity.class));
                }
                break;
        }
    }
    /**
     * 微信帧分享，0：微信好友，1：微信朋友圈
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Empty title or description falls back to the share_description string. A missing extra
        // is stored as empty in initView, so it falls back too.
        if(!shareTitle.equals("")){
            msg.title = shareTitle;
        }else{
            msg.title = getResources().getString(R.string.share_description);
        }
        if(!shareDesc.equals("")){
            msg.description = shareDesc;
        }else{
            msg.description = getResources().getString(R.string.share_description);
        }
        // The thumbnail is a bundled image, while QQ and Qzone pass an image URL instead.
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.wxjzq));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction identifier.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 selects the chat session scene. Any other flag posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        JGApplication.api.sendReq(req);
    }
    /**
     * Qq分享
     */
    private void qqShare() {
        final Bundle params = new Bundle();
        // A new Tencent instance is created on each share and kept in mTencent.
        mTencent =Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Title and summary fall back to share_description, the same way as in wechatShare.
        if(!shareTitle.equals("")){
            params.putString("title",shareTitle );
        }else{
            params.putString("title",getResources().getString(R.string.share_description));
        }
        if(!shareDesc.equals("")){
            params.putString("summary", shareDesc);
        }else{
            params.putString("summary",getResources().getString(R.string.share_description));
        }

        params.putString("targetUrl", Url);
        params.putString("imageUrl", ShareUntil.SHARE_IOCN);
        mTencent.shareToQQ(HomeDeviceShareActivity.this, params, new ShareListener());
    }
    private void qzoneShare() {
        final Bundle params = new Bundle();
        mTencent =Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // This cflag of 1 is the only parameter that differs from qqShare. Both methods call
        // shareToQQ with a new ShareListener.
        params.putInt("cflag", 1);
        if(!shareTitle.equals("")){
            params.putString("title",shareTitle );
        }else{
            params.putString("title",getResources().getString(R.string.share_description));
        }
        if(!shareDesc.equals("")){
            params.putString("summary", shareDesc);
        }else{
            params.putString("summary",getResources().getString(R.string.share_description));
        }
        params.putString("targetUrl", Url);
        params.putString("imageUrl", ShareUntil.SHARE_IOCN);
        mTencent.shareToQQ(HomeDeviceShareActivity.this, params, new ShareListener());
    }
    /**
     * Reports QQ and Qzone results as toasts. onCancel is empty, so a cancelled share shows
     * nothing.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtil.showShort(HomeDeviceShareActivity.this,"分享成功");
        }
        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShort(HomeDeviceShareActivity.this,"分享出错");
        }
        @Override
        public void onCancel() {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards each activity result to the Tencent SDK with a new ShareListener, so the QQ or
        // Qzone outcome still produces its toast.
        Tencent.onActivityResultData(requestCode,resultCode,data,new ShareListener());
    }
}
