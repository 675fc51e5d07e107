/*
 * Resets a forgotten password in two steps. The send button posts the phone number to the
 * message-code endpoint, stores the code returned in the reply and starts a 60-second countdown
 * that locks that button. The confirm button checks the fields, compares the typed code with the
 * stored code, and only on a match posts the phone and new password to the find-password endpoint.
 * Shared state is the code field and the TimeCount instance built in initView, so a successful
 * getCode must come before confirm can pass. A successful reset, the title's back image and the
 * hardware back key each open LoginActivity and finish this screen.
 */
package com.example.zxwfz.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.ClearWriteEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends plain Activity, so it removes the window title itself in onCreate.
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    private Button bt_sendcode;//获取验证码
    private Button bt_confirm;//确认
    private ClearWriteEditText et_userphone;//手机号
    private EditText et_code;//验证码
    private ClearWriteEditText et_newpassword;//新密码
    /**
     * Holds the code from the latest successful getCode reply; a later reply replaces it, so only
     * the newest code matches.
     */
    private String code = "";//验证码
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forget_password);
        SysApplication.getInstance().addActivity(this);
        try {
            initView();
        } catch (Exception e) {
            ToastUtil.showShort(this,"当前网络不佳，请稍后重试");
        }
    }

    /**
     * 初始化
     */
    private void initView(){
        initTitle();
        // 60000 ms in total with a tick every 1000 ms, so the send button stays locked for about a
        // minute after each code arrives.
        time = new TimeCount(60000, 1000);
        et_userphone = (ClearWriteEditText) findViewById(R.id.et_userphone);
        et_newpassword = (ClearWriteEditText) findViewById(R.id.et_newpassword);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_sendcode = (Button) findViewById(R.id.bt_sendcode);//获取验证码
        bt_confirm = (Button) findViewById(R.id.bt_confirm);//确认
        bt_sendcode.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("找回密码");
    }

    /**
     * 返回事件
     */
    private View.OnClickListener leftCilckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    // The back image opens LoginActivity before finishing, matching the success
                    // path and the hardware back key.
                    startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Checks stop at the first failure: empty phone, bad format, empty password, empty
                // code, then code match; only a match disables the button and posts.
                if (et_userphone.getText().toString().equals("")){
                    ToastUtil.showShort(ForgetPasswordActivity.this,"请填写您的手机号码!");
                } else if(!CheckPhoneFormatUtil.isPhoneNumberValid(et_userphone.getText().toString())) {
                    ToastUtil.showShort(ForgetPasswordActivity.this,"手机号格式有误!");
                } else if(et_newpassword.getText().toString().equals("")){
                    ToastUtil.showShort(ForgetPasswordActivity.this,"请填写您的密码!");
                } else if ("".equals(et_code.getText().toString())){
                    ToastUtil.showShort(ForgetPasswordActivity.this,"请先获取验证码!");

                } else if (code.equals(et_code.getText().toString())){
                    bt_confirm.setText("正在找回");
                    bt_confirm.setEnabled(false);
                    uploadClick(et_userphone.getText().toString(),et_newpassword.getText().toString());
                } else {
                    ToastUtil.showShort(ForgetPasswordActivity.this,"验证码有误，请重新输入!");
                }
                break;
            case R.id.bt_sendcode:
                // The phone is validated with CheckPhoneFormatUtil first, so getCode is only
                // called for a non-empty, well-formed number.
                String phone = et_userphone.getText().toString();
                if (phone.equals("")){
                    ToastUtil.showShort(ForgetPasswordActivity.this,"请先输入手机号!");
                } else if (CheckPhoneFormatUtil.isPhoneNumberValid(phone)){
                    getCode(phone);
                } else {
                    ToastUtil.showShort(ForgetPasswordActivity.this,"手机号格式有误!");
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(final String phone){
        String path = InterfaceUrl.FZurl+ getResources().getString(R.string.Interface_getMsgCode);
        RequestParams params = new RequestParams();
        try {
            params.put("Phone", phone);
            // isCheckUser is sent as 0; a -2 status from this endpoint is shown as the user
            // already existing.
            params.put("isCheckUser", 0);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            // Failures here only show a toast: the send button is not disabled before this
            // request, so nothing needs restoring.
            client.post(path, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.showShort(ForgetPasswordActivity.this,"当前网络不佳,请稍后再试!");

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        String status = new JSONObject(response).getString("status");
                        // Statuses -1 to -3 show an error and change no state; any other status is
                        // treated as success.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "手机号为空或手机号格式错误!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "用户已存在！");
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "发送失败!");
                        } else {
                            // The code is read from the first element of the data array; if that
                            // path is missing, JSONException is thrown before time.start, so
                            // neither the countdown nor code changes.
                            response = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("code");
                            time.start();
                            code = response;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(ForgetPasswordActivity.this, "获取验证码失败,请稍后再试!");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(ForgetPasswordActivity.this, "服务器繁忙,请稍后再试!");
        }
    }


    /**
     * Inner class because it drives the activity's bt_sendcode field: it locks the button while
     * counting and unlocks it with a retry label when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            bt_sendcode.setText("重新获取验证码");
            bt_sendcode.setClickable(true);
            bt_sendcode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button locked for the whole countdown.
            bt_sendcode.setClickable(false);
            bt_sendcode.setEnabled(false);
            // Integer division truncates, e.g. 45300 ms left shows 45 followed by the seconds
            // suffix.
            bt_sendcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * 忘记密码
     */
    public void uploadClick(final String mobile,String newPassword){
        // The request body carries mobile and newPassword; the path comes from string resources
        // appended to the InterfaceUrl base.
        String path = InterfaceUrl.FZurl+ getResources().getString(R.string.Interface_findPassword);
        RequestParams params = new RequestParams();
        try {
            params.put("mobile", mobile);
            params.put("newPassword",newPassword);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(path,params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    // A network failure or timeout restores the confirm button so the user can try
                    // again.
                    ToastUtil.showShort(ForgetPasswordActivity.this,"当前网络不佳,请稍后再试!");
                    bt_confirm.setText("确认");
                    bt_confirm.setEnabled(true);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        String status = new JSONObject(response).getString("status");
                        // Statuses -1 through -6 each restore the button with a message; any other
                        // status counts as success and returns to LoginActivity.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "手机号为空!");
                            bt_confirm.setText("确认");
                            bt_confirm.setEnabled(true);
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "新密码为空！");
                            bt_confirm.setText("确认");
                            bt_confirm.setEnabled(true);
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "密码长度为6-20字符!");
                            bt_confirm.setText("确认");
                            bt_confirm.setEnabled(true);
                        } else if (status.equals("-4")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "该用户不存在!");
                            bt_confirm.setText("确认");
                            bt_confirm.setEnabled(true);
                        } else if (status.equals("-5")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "找回密码失败!");
                            bt_confirm.setText("确认");
                            bt_confirm.setEnabled(true);
                        } else if (status.equals("-6")) {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "验证用户信息失败!");
                            bt_confirm.setText("确认");
                            bt_confirm.setEnabled(true);
                        } else {
                            ToastUtil.showShort(ForgetPasswordActivity.this, "找回密码成功!");
                            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object with a string status lands here and
                        // re-enables the button.
                        e.printStackTrace();
                        ToastUtil.showShort(ForgetPasswordActivity.this, "找回密码失败,请稍后再试!");
                        bt_confirm.setText("确认");
                        bt_confirm.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            // Catches only synchronous errors from building params or starting the post; callback
            // errors are handled inside the handler.
            ToastUtil.showShort(ForgetPasswordActivity.this,"服务器繁忙,请稍后再试!");
            bt_confirm.setText("确认");
            bt_confirm.setEnabled(true);
        }
    }



    // 退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key press LoginActivity is started and this screen finished, and the event is
        // still passed to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so MobclickAgent records this screen's visible time under the same
        // page name.
        MobclickAgent.onPageEnd("忘记密码界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("忘记密码界面");
        MobclickAgent.onResume(this);
    }

}
