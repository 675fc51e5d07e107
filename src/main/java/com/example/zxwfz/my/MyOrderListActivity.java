/*
 * Shows the user's orders in a paged XRecyclerView, 30 rows per page, fetched with OkHttpUtils
 * POST requests and parsed with Gson into the shared data list that the adapter wraps. The adapter
 * is attached before the first request, so each response only clears or extends data and then
 * notifies. getData's type decides the behaviour: 0 shows a loading dialog, 0 and 1 replace the
 * rows, and 2 appends the next page.
 */
package com.example.zxwfz.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.MyOrderListAdapter;
import com.example.zxwfz.ui.model.MyOrderListModel;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @Description:我的订单list界面
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener{
    private List<MyOrderListModel.data> data = new ArrayList<>();
    private MyOrderListAdapter adapter;
    private int page = 1;
    private XRecyclerView list;
    private DbHelper db = new DbHelper(this);
    /**
     * Order filter sent as getType; nothing in this class changes it from "0".
     */
    private String getType = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        initView();
    }

    private void initView() {
        initTitle();
        list = (XRecyclerView) findViewById(R.id.my_order_list);
        list.setVerticalLinearLayout();

        // The adapter is set before getData(0), so the notify in onResponse reaches it even for
        // the first response.
        setlistItemAdapter();
        getData(0);

        list.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(1);
            }

            @Override
            public void onLoad() {
                // Load-more advances page before requesting, while refresh above restarts at page
                // 1.
                page = page + 1;
                getData(2);
            }
        });

    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(this).setMiddleTitleText("我的订单");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_imageview) {
            finish();
        }
    }

    /**
     * 加载订单数据（0：第一次加载，1：刷新，2：加载更多）
     */
    private void getData(final int type) {
        if(type==0) {
            LoadDialog.show(MyOrderListActivity.this);
        }
        String url = InterfaceUrl.FZurl+ getResources().getString(R.string.getHydraulicOrder);
        Map<String,String>map = new HashMap<>();
        /*分页：每页30条*/
        map.put("pageIndex",page+"");
        map.put("pageSize","30");
        // Without a positive selectById result, memberId is sent as an empty string.
        if (db.selectById() > 0) {
            map.put("memberId", db.getUserInfo().userId);
        } else {
            map.put("memberId", "");
        }
        map.put("getType", getType);
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the dialog is dismissed and list.completed ends the refresh or load
                // indicator; data and page keep their current values.
                LoadDialog.dismiss(MyOrderListActivity.this);
                list.completed();
                ToastUtil.showShort(MyOrderListActivity.this,"请求失败，请稍后再试！");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("我的订单",response+"-----我的订单----");
                    LoadDialog.dismiss(MyOrderListActivity.this);
                    MyOrderListModel model = new Gson().fromJson(response, MyOrderListModel.class);
                    // Rows are replaced only once the response arrives, so old rows stay visible
                    // during a refresh; for type 2 the new rows are appended.
                    if(type==0||type==1) {
                        data.clear();
                    }
                    // Any status other than "1" adds nothing and shows the no-orders message, even
                    // on a load-more where earlier pages remain in data.
                    if("1".equals(model.getStatus())){
                        data.addAll(model.getData());
                    } else {
                        ToastUtil.showShort(MyOrderListActivity.this, "暂无订单");
                    }

                    // After the merge, the row count picks the helper view: a refresh that returns
                    // nothing clears data and calls setNo, while any rows call setYes.
                    list.completed();
                    if (adapter != null) {// 如果adapter为空，就不需要刷新数据
                        // 刷新
                        adapter.notifyDataSetChanged();
                    }
                    // 更改帮助页
                    if (data.size() == 0) {
                        list.setNo();
                    } else {
                        list.setYes();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * "我的订单"listView适配器
     */
    private void setlistItemAdapter() {
        adapter = new MyOrderListAdapter(this, data);
        list.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // events pair up.
        MobclickAgent.onPageEnd("我的订单");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的订单");
        MobclickAgent.onResume(this);
    }
}
