/*
 * Shows a paged list of reputation-evaluation entries fetched from the server, with an initial
 * load, pull-to-refresh and load-more. Each path calls loadData with a start id. A worker thread
 * posts a request for the current page, parses the rows and sends them to mHandler. The handler
 * appends the rows to the shared REList on the UI thread, then either builds the adapter (initial
 * load) or notifies it. The page and status fields are read or written by both threads, and
 * tapping the title's right text or a list row acts differently depending on whether
 * db.selectById() returns a positive value.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.HomeRepu_EvalaListAdapter;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.CheckRepuEvalaPublishPower;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.NewsListView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 信誉评价列表
 *
 */
public class HomeReputationEvaluationList extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private NewsListView lv_repu_eva_list;
    private HomeRepu_EvalaListAdapter homeREListAdapter;
    /**
     * Message codes for mHandler. The initial load uses FirstPage (value 1) as its code, which
     * stays distinct from 10 and 11.
     */
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int LOAD_DATA_FINISH = 10;

    /**
     * Used to pick the memberId sent with each request and to gate publishing and item clicks.
     */
    private DbHelper db = new DbHelper(HomeReputationEvaluationList.this);

    /**
     * Backing list shared by the adapter and the handler. It is only changed on the UI thread, by
     * the refresh listener's clear and by the handler's addAll.
     */
    private List<HomeList> REList = new ArrayList<HomeList>();

    /**
     * One-based index of the page the next request asks for. It is read by the worker thread when
     * the request parameters are built.
     */
    private int page = FirstPage;
    private static final int FirstPage = 1;
    private String areaId = "";
    private String keyword = "";
    /**
     * Written by the worker thread from the response's "status" field and read later by the
     * handler when a load-more result arrives.
     */
    private String status = "";

    private static final int REQUEST_CODE1 = 0X06;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_reputa_evalua_list);
        SysApplication.getInstance().addActivity(
                this);

        initView();
    }

    private void initView() {
        initTitle();

        lv_repu_eva_list = (NewsListView) findViewById(R.id.lv_repu_eva_list);
        lv_repu_eva_list.setOnItemClickListener(this);

        // The initial load must run first, because only its handler branch creates
        // homeREListAdapter; refresh and load-more only notify an existing adapter.
        loadData(0);

        lv_repu_eva_list.setOnRefreshListener(new NewsListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and clearing the rows makes the refresh replace the list
                // rather than append to it.
                page = FirstPage;
                REList.clear();

                if (homeREListAdapter != null) {
                    homeREListAdapter.notifyDataSetChanged();
                }
                // The refresh path refills REList in the handler and notifies the adapter created
                // by the initial load, which still wraps the same REList.
                loadData(1);
            }
        });

        lv_repu_eva_list.setOnLoadListener(new NewsListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page of 10. If that request fails, the handler steps
                // page back.
                page++;
                loadData(2);
            }
        });
    }

    /**
     * Title bar
     */
    private LeftCilckListener leftCilckListener = new LeftCilckListener();
    private RightCilckListener rightCilckListener = new RightCilckListener();

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("信誉评价")
                .setRightText("发布")
                .setRightTextOrImageListener(rightCilckListener);
    }

    // Left back button
    private class LeftCilckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    finish();
                    break;
            }
        }
    }

    // right button
    private class RightCilckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_right_textview:
                    // Opens the publish screen only when selectById() is positive; otherwise it
                    // shows ExitDialog instead.
                    if (db.selectById() > 0) {
                        Intent intent = new Intent(
                                HomeReputationEvaluationList.this,
                                HomeCreditRatingActivity.class);
                        startActivity(intent);
                    } else {
                        ExitDialog.exitDialog(HomeReputationEvaluationList.this);
                    }
                    break;
            }
        }
    }

    /**
     * Loading data from the server
     *
     * @param startId 0: initial loading 1: pull refresh 2: load more
     */
    public void loadData(final int startId) {

        // The loading dialog is dismissed in every handler branch, so each call here is matched by
        // one dismissal once the worker's message arrives.
        LoadDiaLog.LoadDialog(this);

        new Thread() {
            public void run() {
                // Starts empty, so on any exception or a status other than "1" the handler still
                // receives a list and appends nothing.
                List<HomeList> list = new ArrayList<HomeList>();
                // Set only after every row has parsed. For load-more it is passed as arg1, so the
                // handler can undo the page increment.
                boolean loaded = false;
                try {
                    String requestPath = InterfaceUrl.FZurl
                            + getResources().getString(
                            R.string.Interface_getCreditList);
                    Map<String, String> params = new HashMap<>();
                    // The page is sent as text with a fixed size of 10. Load-more from page 1
                    // requests page 2, which covers rows 11 to 20.
                    params.put("pageIndex", page + "");
                    params.put("pageSize", "10");

                    // The memberId is the stored user's id when selectById() is positive, and an
                    // empty string otherwise.
                    if (db.selectById() > 0)
                        params.put("memberId", db.getUserInfo().userId);
                    else
                        params.put("memberId", "");

                    InputStream in = Https.sendPost(requestPath, params);
                    String json = LiuZhuanChuan.inputStream2String(in);

                    JSONObject jsonObject = new JSONObject(json);
                    status = jsonObject.getString("status");
                    // Rows are parsed only when status equals "1". Any other status leaves the
                    // list empty and loaded false.
                    if (status.equals("1")) {

                        JSONArray infoObject = jsonObject.getJSONArray("data");

                        for (int i = 0; i < infoObject.length(); i++) {
                            HomeList home = new HomeList();

                            JSONObject typelistJSONObject = infoObject
                                    .getJSONObject(i);
                            String id = typelistJSONObject
                                    .getString("creditRatingId");
                            String title = typelistJSONObject
                                    .getString("msgTitle");

                            String date = typelistJSONObject
                                    .getString("publishTime");

                            home.setId(id);
                            home.setTitle(title);
                            home.setDate(date);

                            // The handler appends these rows to REList on the UI thread.
                            list.add(home);
                        }
                        loaded = true;

                        if (Https.in != null) {
                            Https.in.close();
                            Https.conn.disconnect();
                        }
                    }
                } catch (Exception e) {
                    // Network, stream and JSON failures all end here, and control still falls
                    // through to send a message so the dialog and list state get finished.
                    System.out.println(e.toString());
                }

                // The start id picks the message code. Ids 0 and any unknown value both take the
                // initial-load path.
                if (startId == 1) {
                    Message msg = mHandler.obtainMessage(
                            REFRESH_DATA_FINISH, list);
                    mHandler.sendMessage(msg);
                } else if (startId == 2) {
                    // arg1 is 1 when the page was parsed and 0 when it failed. Example: page
                    // becomes 3, the request fails, and the handler sets page back to 2 so the
                    // next load-more asks for page 3 again.
                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, loaded ? 1 : 0, 0, list);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(FirstPage, list);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created on the UI thread, so handleMessage runs there and all REList and adapter changes
     * stay on that thread.
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            // Rows are appended before the switch, so every code, including a failed load-more
            // with an empty list, goes through the same append.
            REList.addAll((List<HomeList>) msg.obj);
            switch (msg.what) {
                // Builds a new adapter over REList and attaches it to the list view.
                case FirstPage:
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    setlistItemAdapter();
                    break;
                case REFRESH_DATA_FINISH:
                    if (homeREListAdapter != null) {
                        homeREListAdapter.notifyDataSetChanged();
                    }
                    lv_repu_eva_list.onRefreshComplete();
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    break;
                case LOAD_DATA_FINISH:
                    // A failed load-more steps the page back; a successful one keeps the
                    // incremented page.
                    if (msg.arg1 == 0) {
                        page--;
                    }
                    // When the last response's status is "-3", the adapter is not notified, even
                    // though rows were already appended above.
                    if (homeREListAdapter != null && !status.equals("-3")) {
                        homeREListAdapter.notifyDataSetChanged();
                    }
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    lv_repu_eva_list.onLoadMoreComplete();
                    break;
            }
        }
    };

    /**
     * Data Adapter
     */
    private void setlistItemAdapter() {
        // The adapter wraps REList itself, so later appends become visible through
        // notifyDataSetChanged without rebuilding it.
        homeREListAdapter = new HomeRepu_EvalaListAdapter(REList,
                HomeReputationEvaluationList.this);
        lv_repu_eva_list.setAdapter(homeREListAdapter);
    }

    /**
     * List item click event
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list position is one greater than the REList index, so position 1 opens REList entry
        // 0. Without a positive selectById() result, ExitDialog is shown instead.
        if (db.selectById() > 0){
            CheckRepuEvalaPublishPower.check(HomeReputationEvaluationList.this,REList.get(position - 1).id);
        }else
            ExitDialog.exitDialog(HomeReputationEvaluationList.this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Ends the page-level analytics session started in onResume, using the same page name.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("信誉评价列表");
        MobclickAgent.onPause(this);
    }

    ;

    /**
     * Starts page-level analytics each time the screen returns to the foreground.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("信誉评价列表");
        MobclickAgent.onResume(this);
    }

    ;
}
