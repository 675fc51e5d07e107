/*
 * Shows a member card built only from intent extras: avatar, name, identity tag, an authentication
 * badge and a VIP badge. It also shows a QR code whose content is the Base64 form of
 * "toMemberInfo:" + memberId + "," + name. createQRImage runs after the QR ImageView is bound,
 * because it writes its bitmap into that view. Any touch that reaches the activity closes it.
 */
package com.example.zxwfz.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.untils.SysApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.Base64;
import com.tellalin.toolkit.util.PicassonShow;

import java.util.Hashtable;

/**
 * @describe 弹框显示会员二维码，点击任意处关闭
 */
public class MyBombBox extends Activity {
    /**
     * Used as both the encode size and the bitmap size, so the pixel array holds 200 × 200 = 40000
     * entries.
     */
    private int QR_WIDTH = 200, QR_HEIGHT = 200;
    private ImageView iv_twodimensional;//二维码
    private Bitmap bitmap;

    private ImageView iv_pic;//头像
    private TextView tv_name;//姓名
    private TextView tv_integral;//身份标签
    private ImageView iv_isAuthentication;//是否认证(1为个人认证，2为商户认证，3为企业认证)
    private ImageView iv_isVIPCompany;//VIP企业标识(非空时为mipmap资源名)

    private String memberId = "";//会员Id
    private String name = "";
    private String headPIC = "";//头像
    private String identityName = "";//标签
    private String isAuthentication = "";
    /**
     * The initial "0" is always replaced in onCreate by the isVIPCompany extra.
     */
    private String isVIPCompany = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bomb_box);
        SysApplication.getInstance().addActivity(this);

        Intent i = getIntent();
        memberId = i.getStringExtra("memberId");
        headPIC = i.getStringExtra("headPIC");
        name = i.getStringExtra("name");
        isAuthentication = i.getStringExtra("isAuthentication");
        identityName = i.getStringExtra("identityName");
        isVIPCompany = i.getStringExtra("isVIPCompany");

        iv_twodimensional = (ImageView) findViewById(R.id.iv_twodimensional);
        // 二维码内容，经Base64编码
        String dataStr = "toMemberInfo:" + memberId + "," + name;
        // The QR code carries the Base64 text, not the raw string. Flag 0 selects the encoder's
        // default mode, and getBytes uses the platform charset.
        String dataEncr = new String(Base64.encode(dataStr.getBytes(), 0));
        createQRImage(dataEncr);//加载二维码

        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        iv_isAuthentication = (ImageView) findViewById(R.id.iv_isAuthentication);
        iv_isVIPCompany = (ImageView) findViewById(R.id.iv_isVIPCompany);

        tv_name.setText(name);
        tv_integral.setText(identityName);
        // An empty headPIC gets the userpic placeholder as background. Otherwise the string and
        // iv_pic are handed to PicassonShow.show.
        if (headPIC.equals("")) {
            iv_pic.setBackgroundResource(R.mipmap.userpic);
        }else{
            PicassonShow.show(this, headPIC, iv_pic);
        }

        // Codes "1", "2" and "3" pick the grrz, shrz and qyrz badges, and any other value hides
        // the badge.
        if(isAuthentication.equals("1")){
            iv_isAuthentication.setVisibility(View.VISIBLE);
            iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
        }else if(isAuthentication.equals("2")){
            iv_isAuthentication.setVisibility(View.VISIBLE);
            iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
        }else if(isAuthentication.equals("3")){
            iv_isAuthentication.setVisibility(View.VISIBLE);
            iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
        }else{
            iv_isAuthentication.setVisibility(View.GONE);
        }

        if (!isVIPCompany.equals("")) {//是VIP
            iv_isVIPCompany.setVisibility(View.VISIBLE);
            // Any non-empty value is used as a mipmap resource name and looked up at run time.
            // getIdentifier returns 0 when no resource of that name exists in package
            // com.example.zxwfz.
            int id = this.getResources().getIdentifier(isVIPCompany,"mipmap", "com.example.zxwfz");
            iv_isVIPCompany.setBackgroundResource(id);
        } else {
            iv_isVIPCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Encodes the text into a QR BitMatrix with a UTF-8 hint, turns it into a row-major ARGB pixel
     * array and shows the result in iv_twodimensional. On a WriterException the trace is printed
     * and the view keeps its previous image.
     */
    public void createQRImage(String dataEncr) {
        try {
            // 内容为空时不生成
            if (dataEncr == null || "".equals(dataEncr) || dataEncr.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(dataEncr, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // A set module becomes opaque black and a clear one opaque white. The index is
                    // row-major, so x = 3, y = 2 maps to 2 × 200 + 3 = 403.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH reads the array back row by row, in the order the loops filled
            // it.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv_twodimensional.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no child view consumed: down, move and up all finish the activity,
        // and returning true marks the event handled.
        finish();
        return true;
    }
}
