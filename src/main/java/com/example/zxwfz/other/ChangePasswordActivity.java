/*
 * Lets a logged-in member change their password. initView reads the member ID from the local
 * DbHelper store, and checkDate validates the three password fields when the confirm button is
 * pressed. If they pass, updatePass posts them to the password-change endpoint. The confirm button
 * is disabled with a busy label while the request runs and is restored on every failure path, so
 * further taps send nothing until a reply or error arrives. A successful reply hides the keyboard,
 * clears the local store through deleteAll and opens LoginActivity.
 */
package com.example.zxwfz.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.ClearWriteEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes the activity as context when the instance is built; it is used to read the member ID
     * at startup and, after a successful change, to clear stored data via deleteAll.
     */
    private DbHelper db = new DbHelper(this);

    /**
     * Stays null unless selectById returns more than zero in initView; it is sent as memberId, and
     * a -1 status reply is shown as an empty member ID message.
     */
    private String userId;//会员ID
    private ClearWriteEditText et_oldpassword;//填写旧密码
    private ClearWriteEditText et_newpassword;//填写新密码
    private ClearWriteEditText et_repassword;//再次填写新密码
    private Button btn_confirm;//确定修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chage_password);
        SysApplication.getInstance().addActivity(this);
        // Any exception from view setup is caught and shown as a short toast, so the activity
        // stays open instead of crashing.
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
        if (db.selectById() > 0){
            userId = db.getUserInfo().userId;
        }
        et_oldpassword = (ClearWriteEditText) findViewById(R.id.et_oldpassword);
        et_newpassword = (ClearWriteEditText) findViewById(R.id.et_newpassword);
        et_repassword = (ClearWriteEditText) findViewById(R.id.et_repassword);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("修改密码");
    }

    /**
     * 返回事件
     */
    private View.OnClickListener leftCilckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the title's left image view finishes the activity; a click from any other view
            // handed this listener does nothing.
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    finish();
                    break;
            }
        }
    };


    /**
     * In the shown code, only btn_confirm registers this listener, so the switch has a single
     * case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                checkDate();
                break;
        }
    }

    /**
     * 检验填写的值
     */
    private void checkDate(){
        // Checks run in order and stop at the first failure, so each tap shows at most one toast:
        // empty old, empty new, empty repeat, length, then match.
        if (et_oldpassword.getText().toString().equals("")){
            ToastUtil.showShort(this,"请填写旧密码！");
        } else if (et_newpassword.getText().toString().equals("")){
            ToastUtil.showShort(this,"请填写新密码！");
        } else if (et_repassword.getText().toString().equals("")){
            ToastUtil.showShort(this,"请再次填写新密码！");
        } else if (et_newpassword.length() < 6  || et_repassword.length() < 6){
            ToastUtil.showShort(this,"密码最低为6位！");
        } else if (!et_newpassword.getText().toString().equals(et_repassword.getText().toString())){
            ToastUtil.showShort(this,"两次密码不一致！");
        } else {
            // Disabling the button before posting keeps repeated taps from sending another
            // request; every failure branch below restores the label and re-enables it.
            btn_confirm.setText("正在修改");
            btn_confirm.setEnabled(false);
            updatePass(et_oldpassword.getText().toString(),et_newpassword.getText().toString(),
                    et_repassword.getText().toString());
        }
    }

    /**
     * 修改密码
     * @param oldPassword
     * @param newPassword
     * @param confirmPassword
     */
    private void updatePass(String oldPassword,String newPassword,String confirmPassword){
        // The endpoint is the shared InterfaceUrl base joined with a path held in string
        // resources.
        String path = InterfaceUrl.FZurl+ getResources().getString(R.string.Interface_modiPassword);
        RequestParams params = new RequestParams();
        try {
            params.put("memberId", userId);//会员ID
            params.put("oldPassword", oldPassword);
            params.put("newPassword", newPassword);
            params.put("confirmPassword", confirmPassword);
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout of 40000 ms; when it elapses the library reports through onFailure, which
            // restores the button.
            client.setTimeout(40000);
            client.post(path, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.showShort(ChangePasswordActivity.this,"当前网络不佳,请稍后再试!");
                    btn_confirm.setText("确认");
                    btn_confirm.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded with the platform default charset and must be a JSON
                        // object with a string status field; otherwise the JSONException branch
                        // restores the button.
                        String response = new String(responseBody);
                        String status = new JSONObject(response).getString("status");
                        // Statuses -1 through -9 each map to one error message and re-enable the
                        // button; any other status, including values not listed, falls through to
                        // the success branch.
                        if(status.equals("-1")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"会员id为空!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-2")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"旧密码为空！");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-3")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"新密码或重复密码为空!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-4")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"两次密码不一致!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-5")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"密码长度为6-20字符!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-6")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"不存在该用户!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-7")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"旧密码错误!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-8")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"验证账户出错!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        }else if(status.equals("-9")){
                            ToastUtil.showShort(ChangePasswordActivity.this,"保存失败!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        } else {
                            //隐藏键盘
                            View view = getWindow().peekDecorView();
                            InputMethodManager imms = (InputMethodManager) ChangePasswordActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imms.hideSoftInputFromWindow(view.getWindowToken(),0);
                            ToastUtil.showShort(ChangePasswordActivity.this,"密码修改成功,请重新登陆！");
                            // Local data is cleared before LoginActivity opens, so the user must
                            // sign in again with the new password.
                            db.deleteAll();
                            startActivity(new Intent(ChangePasswordActivity.this,LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(ChangePasswordActivity.this,"修改失败,请稍后再试!");
                        btn_confirm.setText("确认");
                        btn_confirm.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(ChangePasswordActivity.this,"服务器繁忙,请稍后再试!");
            btn_confirm.setText("确认");
            btn_confirm.setEnabled(true);
        }
    }

    /**
     * Pairs with onResume so MobclickAgent records this screen's visible time under the same page
     * name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改密码界面");
        MobclickAgent.onResume(this);
    }
}
