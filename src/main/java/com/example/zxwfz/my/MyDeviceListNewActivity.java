/*
 * Shows a paged, pull-to-refresh list of devices tied to the stored user, split into three status
 * tabs, and lets the user open, edit, delete or inspect an entry. The selected tab sets getStatus,
 * which getData sends as getType along with page and the member id. Responses fill deviceList, the
 * list the adapter renders: an initial load or a refresh clears it first, and a load-more appends
 * to it. Release, edit, delete and detail actions first check db.selectById() and otherwise show
 * ExitDialog. Deletion asks for confirmation, then onDeletClick posts the request and drops the
 * row on success.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.entity.MyDeviceInterFace;
import com.example.zxwfz.home.HomeDeviceListInfoActivity;
import com.example.zxwfz.home.HomeReleaseDeviceActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.MyDeviceListAdapter;
import com.example.zxwfz.ui.model.newmodel.BaseModel;
import com.example.zxwfz.ui.model.newmodel.MyDeviceListModel;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.view.GeneralDialog;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyDeviceListNewActivity extends BaseActivity implements View.OnClickListener{
    //我发布的设备页面
    private TextView mAuditTv,mAuditedTv,mRejectedTv;
    private XRecyclerView mXRecyclerView;
    private MyDeviceListAdapter listAdapter;
    /**
     * Status code sent as getType: the first tab uses "2", the second "1" and the third "3".
     * initView replaces it with the intent extra and then normalizes it.
     */
    private String getStatus = "2";
    /**
     * This same list instance is handed to MyDeviceListAdapter. getData and onDeletClick change it
     * in place and then call notifyDataSetChanged.
     */
    private List<MyDeviceListModel.data> deviceList = new ArrayList<>();
    /**
     * selectById() > 0 gates the release, edit, delete and detail actions. It also decides whether
     * getUserInfo() supplies the memberId in getData.
     */
    private DbHelper db = new DbHelper(this);
    /**
     * 1-based page index. Tab switches and refreshes reset it to 1, load-more increments it before
     * requesting, and a failed load-more steps it back.
     */
    int page = 1;
    /**
     * onScrolled triggers a load only while this is at least 30. It zeroes the value at that
     * point, so one scroll burst requests at most one page.
     */
    int EverySize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_list);
        initView();
    }

    private void initView(){
        initTitle();
        // The extra may be absent, so getStatus can be null here; the check below handles that.
        getStatus = getIntent().getStringExtra("getStatus");

        mAuditTv = (TextView)findViewById(R.id.my_device_audit);
        mAuditedTv = (TextView)findViewById(R.id.my_device_audited);
        mRejectedTv = (TextView)findViewById(R.id.my_device_rejected);
        mXRecyclerView = (XRecyclerView)findViewById(R.id.my_device_list);
        mXRecyclerView.setVerticalLinearLayout();

        mAuditTv.setOnClickListener(this);
        mAuditedTv.setOnClickListener(this);
        mRejectedTv.setOnClickListener(this);
        // The first tab is highlighted by default. The branch below moves the highlight when the
        // extra asks for "3".
        mAuditTv.setSelected(true);
        mAuditedTv.setSelected(false);
        mRejectedTv.setSelected(false);

        // The adapter receives getStatus as read from the intent, before normalization. getData's
        // response handler sets the final value again.
        setlistItemAdapter();

        // Only "3" is kept. A null value or any other value, including "1", falls back to "2" with
        // the first tab still highlighted.
        if(!TextUtils.isEmpty(getStatus) && "3".equals(getStatus)){
            mAuditTv.setSelected(false);
            mAuditedTv.setSelected(false);
            mRejectedTv.setSelected(true);
        }else{
            getStatus = "2";
        }
        page = 1;
        // getData types: 0 is a first load with a blocking LoadDialog, 1 is a pull-to-refresh, and
        // 2 is load-more.
        getData(0);
        mXRecyclerView.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(1);
            }

            @Override
            public void onLoad() {
                page++;
                getData(2);
            }
        });
        mXRecyclerView.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Layout position of the first child currently attached, which is the topmost
                // visible row.
                int itemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // The threshold uses integer division. For example, with 10 loaded rows it is
                // 10/3*2 = 6, so a load fires once row 6 reaches the top.
                if (itemPosition >= (deviceList.size() / 3 * 2) && EverySize >= 30) {
                    EverySize = 0;
                    page++;
                    getData(2);
                }
            }
        });
        // This must run after setlistItemAdapter, because it registers on listAdapter, which is
        // null until then.
        adapterClickListener();
    }

    private void initTitle(){
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(this).setMiddleTitleText("我发布的设备")
                .setRightText("发布")
                .setRightTextOrImageListener(this);
    }

    /**
     * Handles the three tab labels plus the title bar's back image and right text. Each tab click
     * resets page to 1 and reloads with the loading dialog shown.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.my_device_audit:
                mAuditTv.setSelected(true);
                mAuditedTv.setSelected(false);
                mRejectedTv.setSelected(false);
                getStatus = "2";
                page = 1;
                getData(0);
                break;
            case R.id.my_device_audited:
                mAuditTv.setSelected(false);
                mAuditedTv.setSelected(true);
                mRejectedTv.setSelected(false);
                getStatus = "1";
                page = 1;
                getData(0);
                break;
            case R.id.my_device_rejected:
                mAuditTv.setSelected(false);
                mAuditedTv.setSelected(false);
                mRejectedTv.setSelected(true);
                getStatus = "3";
                page = 1;
                getData(0);
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // Opening the release screen requires a stored user; without one the ExitDialog is
                // shown.
                if( db.selectById() > 0){
                    Intent intent = new Intent(MyDeviceListNewActivity.this, HomeReleaseDeviceActivity.class);
                    startActivity(intent);
                }else{
                    ExitDialog.exitDialog(MyDeviceListNewActivity.this);
                }
                break;
        }

    }

    /**
     * Builds the query from page, getStatus and the member id, then posts it. type decides whether
     * a dialog is shown, whether the list is cleared, and whether page is rolled back on error.
     */
    private void getData(final int type){
        if(type == 0){
            LoadDialog.show(MyDeviceListNewActivity.this);
        }
        String url =  InterfaceUrl.FZurl + getResources().getString(R.string.getMyEquipmentList);
        Map params = new HashMap<>();
        params.put("pageIndex", page + "");
        // Page size is fixed at 9 rows per request.
        params.put("pageSize", "9");
        params.put("getType",getStatus);
        if( db.selectById() > 0){
            // With no stored user, memberId is sent as an empty string.
            params.put("memberId", db.getUserInfo().userId);
        }else{
            params.put("memberId", "");
        }
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // completed() must run on failure as well, or the refresh or load
                        // indicator keeps spinning. A failed load-more steps page back so the
                        // same page is requested again.
                        LoadDialog.dismiss(MyDeviceListNewActivity.this);
                        if(type == 2){
                            page--;
                        }
                        mXRecyclerView.completed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.dismiss(MyDeviceListNewActivity.this);
                        // A status of "1" counts as success. Any other status shows the returned
                        // desc as a toast.
                        MyDeviceListModel model = new Gson().fromJson(response, MyDeviceListModel.class);
                        // The clear happens before the status check. A non-"1" reply to a first
                        // load or a refresh therefore leaves the list empty and shows the empty
                        // state.
                        if( type == 0 || type == 1){
                            deviceList.clear();
                        }
                        if( "1".equals(model.getStatus())){
                            deviceList.addAll(model.getData());
                        }else{
                            ToastUtil.showShort(MyDeviceListNewActivity.this, model.getDesc());
                        }
                        if(listAdapter != null){
                            listAdapter.setType(getStatus);
                            listAdapter.notifyDataSetChanged();
                        }

                        mXRecyclerView.completed();
                        // The empty state depends on the whole accumulated list, not on this page.
                        // A load-more that returns nothing keeps the existing rows visible.
                        if( deviceList.size() == 0){
                            mXRecyclerView.setNo();
                        }else{
                            mXRecyclerView.setYes();
                        }
                    }
                });
    }

    /**
     * The adapter is built on deviceList itself, so later in-place changes reach it through
     * notifyDataSetChanged.
     */
    private void setlistItemAdapter(){
        listAdapter = new MyDeviceListAdapter(this, deviceList);
        mXRecyclerView.setAdapter(listAdapter);
        listAdapter.setType(getStatus);
    }

    private void adapterClickListener(){
        listAdapter.setOnClickListener(new MyDeviceInterFace() {
            @Override
            public void onClickModifyListener(String id) {
                if( db.selectById() > 0){
                    Intent intent = new Intent(MyDeviceListNewActivity.this, HomeReleaseDeviceActivity.class);
                    intent.putExtra("applyInfoId",id);
                    startActivity(intent);
                }else{
                    ExitDialog.exitDialog(MyDeviceListNewActivity.this);
                }

            }

            @Override
            public void onClickDeleteListener(final int position) {
                if( db.selectById() > 0) {
                    GeneralDialog dialog = new GeneralDialog(MyDeviceListNewActivity.this,
                            android.R.style.Theme_InputMethod);
                    dialog.setContentTxt("确认删除该条设备信息吗？");
                    dialog.setYes("确定");
                    dialog.setNo("取消");
                    dialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
                        @Override
                        public void onYesFontButtoClick(GeneralDialog dialog) {
                            dialog.dismiss();
                            onDeletClick(position);
                        }

                        @Override
                        public void onNoFontButtoClick(GeneralDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCenterFontButtoClick(GeneralDialog dialog) {

                        }
                    });
                    dialog.show();
                }else{
                    ExitDialog.exitDialog(MyDeviceListNewActivity.this);
                }
            }

            @Override
            public void onClickCheckListener(String content) {
                GeneralDialog dialog = new GeneralDialog(MyDeviceListNewActivity.this,
                        android.R.style.Theme_InputMethod);
                dialog.setContentTxt(content);
                dialog.setYes("确定");
                dialog.setNoCure();
                dialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
                    @Override
                    public void onYesFontButtoClick(GeneralDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNoFontButtoClick(GeneralDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterFontButtoClick(GeneralDialog dialog) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onClickItemListener(String id) {
                if( db.selectById() > 0){
                    Intent intent = new Intent(MyDeviceListNewActivity.this, HomeDeviceListInfoActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("tag","1");
                    startActivity(intent);
                }else{
                    ExitDialog.exitDialog(MyDeviceListNewActivity.this);
                }
            }


        });
    }

    /**
     * The request body uses the equipment id read at call time. On success that device's row is
     * removed, wherever it stands in the list by then.
     */
    private void onDeletClick(final int position){
        LoadDialog.show(MyDeviceListNewActivity.this);
        String url =  InterfaceUrl.FZurl + getResources().getString(R.string.deleteEquipment);
        Map<String,String> params = new HashMap<>();
        // Callers reach this only after db.selectById() > 0, so getUserInfo() is read with a
        // stored user present.
        params.put("memberId", db.getUserInfo().userId);
        // The row object is captured now. The success handler then removes it by object rather
        // than by the possibly shifted index.
        final MyDeviceListModel.data device = deviceList.get(position);
        params.put("equipmentInfoId", device.getEquipmentInfoId());
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(MyDeviceListNewActivity.this);
                        ToastUtil.showShort(MyDeviceListNewActivity.this, "删除失败，请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.dismiss(MyDeviceListNewActivity.this);
                        BaseModel model = new Gson().fromJson(response, BaseModel.class);
                        if( "1".equals(model.getStatus())){
                            ToastUtil.showShort(MyDeviceListNewActivity.this, "删除成功！");
                            deviceList.remove(device);
                            if(listAdapter != null){
                                listAdapter.notifyDataSetChanged();
                            }
                        }else{
                            ToastUtil.showShort(MyDeviceListNewActivity.this, model.getDesc());
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的设备列表");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的设备列表");
        MobclickAgent.onResume(this);
    }
}
