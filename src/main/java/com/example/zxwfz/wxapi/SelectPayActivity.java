/*
 * Lets the user pay for one offer message, whose id comes in the "msgId" intent extra, with either
 * WeChat Pay or Alipay. Each pay button shows a loading dialog and starts a background task. The
 * task posts msgId and the stored member id to a server endpoint and parses the XML reply into a
 * RayDTO. Back on the UI thread, it passes the signed order to the chosen payment SDK. Before
 * handing off, both paths put the order number and mark "3" in the static WXCallBack fields, which
 * the WeChat result screen and the failure report read later. Alipay results come back through
 * mHandler, which opens the detail screen on success or reports the failed order.
 */
package com.example.zxwfz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.offerhome.ReceiveMessagesActivity;
import com.example.zxwfz.ui.model.RayDTO;
import com.example.zxwfz.ui.untils.AlipayRayXml;
import com.example.zxwfz.ui.untils.HttpsUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.PayResult;
import com.example.zxwfz.ui.untils.WXRayXml;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 选择支付方式（微信 / 支付宝）购买单条报价信息
 */
public class SelectPayActivity extends Activity implements View.OnClickListener {

    /**
     * Bound to this activity; selectById() > 0 is the test for a stored user, whose userId then
     * goes into each payment request.
     */
    private DbHelper db = new DbHelper(this);

    private LinearLayout dialogLayout;
    private Button takeWepayBtn,takeZfBtn,cancelBtn;
    /**
     * Raw server replies; onPostExecute treats a string that is still empty as a failed request,
     * which is what remains when HttpsPost throws before assigning.
     */
    private String rayArr = "",alipayArr = "";
    /**
     * Created up front, so a request that never gets a parsed reply leaves an empty DTO here
     * rather than null.
     */
    private RayDTO wxray = new RayDTO();
    private RayDTO alipayray = new RayDTO();

    /**
     * Read once in onCreate, then sent with both payment requests and passed to the detail screen
     * on Alipay success.
     */
    private String msgId;//信息id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pay_layout);

        msgId = getIntent().getStringExtra("msgId");

        initView();
    }

    private void initView() {
        dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_layout);
        dialogLayout.setOnClickListener(this);
        takeWepayBtn = (Button) this.findViewById(R.id.btn_take_wxpay);
        takeWepayBtn.setOnClickListener(this);
        takeZfBtn = (Button) this.findViewById(R.id.btn_take_zf);
        takeZfBtn.setOnClickListener(this);
        cancelBtn = (Button) this.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the two pay buttons start work; cancel, a tap on the dialog background and any
        // other id all close the screen.
        switch (v.getId()) {
            case R.id.btn_take_wxpay://微信支付
                // The dialog opened here is closed in the task's onPostExecute through
                // LoadDiaLog.shapeLoadingDialog.
                LoadDiaLog.LoadDialog(SelectPayActivity.this);
                new DownWXRayTask().execute();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.dialog_layout:
                finish();
                break;

            case R.id.btn_take_zf:
                LoadDiaLog.LoadDialog(SelectPayActivity.this);
                new DownAlipayRayTask().execute();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 微信支付接口
     */
    private class DownWXRayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Endpoint is the shared base URL plus the paySinglePrice string resource.
                String urlRay = InterfaceUrl.FZurl
                        + getResources().getString(R.string.paySinglePrice);

                Map<String, Object> param = new HashMap<String, Object>();
                param.put("&msgId", msgId);

                // Guests without a stored user still send the memberId key, with an empty value.
                if (db.selectById() > 0) {
                    param.put("&memberId", db.getUserInfo().userId);
                } else {
                    param.put("&memberId", "");
                }

                String message = HttpsUtil.prepareParam(param);
                rayArr = HttpsUtil.HttpsPost(urlRay, message);
                InputStream isRay = new ByteArrayInputStream(
                        rayArr.getBytes("UTF-8"));
                // Any exception from the request, the encoding or the parse is swallowed, so
                // onPostExecute decides only from whatever rayArr and wxray hold afterwards.
                wxray = WXRayXml.parseClassXML(isRay);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed before any branch, so the dialog closes on every outcome, including the
            // early return.
            LoadDiaLog.shapeLoadingDialog.dismiss();
            // 返回错误
            if ("FAIL".equals(wxray.return_code)) {
                ToastUtil.showShort(SelectPayActivity.this,wxray.return_msg);
                return;
            }

            if(!rayArr.equals("")){
                // 微信支付
                PayReq request = new PayReq();
                request.appId = wxray.appid;
                request.partnerId = wxray.partnerid;
                request.prepayId = wxray.prepayid;
                request.nonceStr = wxray.nonce_str;
                request.timeStamp = wxray.timestamp;
                request.packageValue = wxray.packageValue;
                request.sign = wxray.sign;
                request.extData = "app data";
                JGApplication.api.sendReq(request);

                // Kept in static fields because the result is shown by another activity; mark "3"
                // makes WXPayEntryActivity show the offer text and open the detail screen with
                // infoId.
                WXCallBack.outTradeNo = wxray.orderNum;
                WXCallBack.infoId = msgId;
                WXCallBack.mark = "3";

                // Closes at once without waiting for the payment result.
                finish();
            }else{
                ToastUtil.showShort(SelectPayActivity.this,"支付失败！");
            }

        }

    }

    //支付宝支付结果

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread even though the pay thread posts the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SelectPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Opens the message detail with PriceID and tag "1", the same extras
                        // WXPayEntryActivity sends after a WeChat purchase.
                        Intent i = new Intent(SelectPayActivity.this,ReceiveMessagesActivity.class);
                        Log.e("报价详情",msgId);
                        i.putExtra("PriceID",msgId);
                        i.putExtra("tag","1");
                        startActivity(i);
                        finish();
                    } else {
                        // On failure the screen stays open, and uploadClick reports
                        // WXCallBack.outTradeNo as a failed order.
                        Toast.makeText(SelectPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        //支付失败通知服务器
                        uploadClick();
                    }
                    break;
                }
            }
        };
    };

    /**
     * 支付宝支付接口
     */
    private class DownAlipayRayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses the signSinglePrice endpoint, with the same msgId/memberId parameters as
                // the WeChat task.
                String urlRay = InterfaceUrl.FZurl
                        + getResources().getString(R.string.signSinglePrice);

                Map<String, Object> param = new HashMap<String, Object>();
                param.put("&msgId", msgId);
                if (db.selectById() > 0) {
                    param.put("&memberId", db.getUserInfo().userId);
                } else {
                    param.put("&memberId", "");
                }

                String message = HttpsUtil.prepareParam(param);
                alipayArr = HttpsUtil.HttpsPost(urlRay, message);
                InputStream isRay = new ByteArrayInputStream(
                        alipayArr.getBytes("UTF-8"));
                alipayray = AlipayRayXml.parseClassXML(isRay);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Alipay replies report failure with return_code "ERROR", where the WeChat reply uses
            // "FAIL".
            LoadDiaLog.shapeLoadingDialog.dismiss();
            // 返回错误
            if("ERROR".equals(alipayray.return_code)){
                ToastUtil.showShort(SelectPayActivity.this,alipayray.return_msg);
                return;
            }

            if(!alipayArr.equals("")){
                // payV2 blocks until the user leaves the Alipay screen, so it runs on its own
                // thread and posts the result to mHandler under SDK_PAY_FLAG.
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(SelectPayActivity.this);
                        // The whole signed order string is in alipayray.sign; true asks the SDK to
                        // show its own loading view.
                        Map<String, String> result = alipay.payV2(alipayray.sign, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 在子线程发起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();

                // Set just after the thread starts. The activity is not finished here, unlike the
                // WeChat path, because mHandler still needs it to show the result.
                WXCallBack.outTradeNo = alipayray.orderNum;
                WXCallBack.mark = "3";
            }
        }

    }

    //支付失败保存原因
    public void uploadClick(){
        // Reports a failed Alipay order to dealFailOrder with dealType "2", the code
        // WXPayEntryActivity also uses for mark "3". Both callbacks are empty, and exceptions
        // while building the parameters are swallowed.
        String uri = InterfaceUrl.FZurl
                + getResources().getString(R.string.dealFailOrder);

        // 服务器访问
        RequestParams params = new RequestParams();

        try {
            params.put("memberID", db.getUserInfo().userId);//用户id
            params.put("mobile", db.getUserInfo().userPhone);//用户手机号
            params.put("outTradeNo", WXCallBack.outTradeNo);//订单号
            params.put("dealType", "2");//支付失败类型

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(uri, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself, because no child view consumed it, closes
        // the screen.
        finish();
        return super.onTouchEvent(event);
    }
}
