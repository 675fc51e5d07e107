/*
 * Lets a user report a circle post by choosing a reason from a list and adding an optional note.
 * If no user is stored, the report is sent with an empty member id. Setup preselects the first row
 * with reportType "0", and tapping a row moves the highlight and takes reportType from that row's
 * view tag. Confirm disables the button and posts the member id, post id, type and note. The reply
 * either closes the screen or restores the button so the user can try again.
 */
package com.example.zxwfz.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.CircleReportAdapter;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子内容举报
 */
public class CircleReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_content;
    private Button btn_confirm;
    private ListView lv_report;
    /**
     * Closes the screen only when the tap comes from the title's left image.
     */
    private android.view.View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.title_left_imageview) {
                finish();
            }
        }
    };
    private CircleReportAdapter reportAdapter;//适配器
    /**
     * Sent as the report category; "0" matches the row preselected in initView until the user taps
     * another.
     */
    private String reportType = "0";//类别
    /**
     * The post being reported, from the "infoId" extra; it is sent as friendCircleInfoID.
     */
    private String infoId = "";//圈子信息Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_report_list);
        SysApplication.getInstance().addActivity(this);

        try {
            // Any exception during setup only shows a toast and leaves the screen open.
            initView();
        } catch (Exception e) {
            ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
        }

    }

    //初始化控件
    private void initView() {
        initTitle();
        this.infoId = getIntent().getStringExtra("infoId");
        et_content = (EditText) findViewById(R.id.et_content);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        lv_report = (ListView) findViewById(R.id.lv_report);

        lv_report.setOnItemClickListener(this);
        btn_confirm.setOnClickListener(this);
        reportAdapter = new CircleReportAdapter(this);
        lv_report.setAdapter(reportAdapter);
        // Highlights the first row on open so the visible choice matches the default reportType.
        reportAdapter.setSelectedPosition(0);
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(leftCilckListener).setMiddleTitleText("内容举报");
    }

    /**
     * 控件的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_confirm: //点击确认
                // The button is disabled before the request so a second tap cannot send a
                // duplicate report. Each failure path below turns it back on.
                btn_confirm.setText("正在提交");
                btn_confirm.setEnabled(false);

                getData();

                break;
            default:
                break;
        }
    }

    private void getData() {
        DbHelper db = new DbHelper(this);
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveReportInfo);
        RequestParams params = new RequestParams();

        try {
            // A positive count from the local database means a stored user, whose id is sent;
            // otherwise memberId is empty.
            if (db.selectById() > 0) {
                params.put("memberId", db.getUserInfo().userId);    //用户ID
            } else {
                params.put("memberId", "");
            }
            params.put("friendCircleInfoID", this.infoId);    //圈子信息ID
            params.put("reportType", reportType);               //举报类别
            params.put("explain", et_content.getText().toString());    //举报说明

            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout in milliseconds, that is 40 seconds.
            client.setTimeout(40000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        JSONObject j = new JSONObject(result);
                        String status = j.getString("status");
                        //-1: 信息不完整   -2: 举报失败   其他: 成功
                        if (status.equals("-1")) {
                            ToastUtil.showShort(CircleReportActivity.this, "信息不完整!");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(CircleReportActivity.this, "举报失败！");
                            btn_confirm.setText("确认");
                            btn_confirm.setEnabled(true);
                        } else {
                            ToastUtil.showShort(CircleReportActivity.this, "举报成功！");
                            finish();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil.showShort(CircleReportActivity.this, "举报失败，请稍后重试！");
                        btn_confirm.setText("确认");
                        btn_confirm.setEnabled(true);
                    }

                }

                // Called when the request fails or the server answers with an error status; the
                // button is restored for another try.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                    ToastUtil.showShort(CircleReportActivity.this, "网络不佳，请稍后重试！");
                    btn_confirm.setText("确认");
                    btn_confirm.setEnabled(true);
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(this, "服务器繁忙，请稍后重试！");
            btn_confirm.setText("确认");
            btn_confirm.setEnabled(true);
        }


    }

    /**
     * 列表的点击事件
     *
     * @param adapterView
     * @param view
     * @param i           被点击的行数
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        reportAdapter.setSelectedPosition(i);                //标记那行被选中
        reportAdapter.notifyDataSetChanged();
        // The tag on the tapped row view holds its category value, which is sent as reportType on
        // confirm.
        reportType = view.getTag().toString();                  //获取那个被点击列的值
    }

    /**
     * Ends analytics page timing for this screen; onResume starts it under the same page name, so
     * the two must stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子举报");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("圈子举报");
        MobclickAgent.onResume(this);
    }
}
