/*
 * Shows a searchable, paged list of "want to buy" circle posts, loaded by POST requests with
 * friendClass 2. The list mDatas is filled by getData and shown through the adapter built in
 * setlistItemAdapter. The shared page counter is reset to 1 by the search button, pull-to-refresh,
 * the refresh icon and the "com" broadcast; these replace the list. Load-more and scroll
 * preloading raise the counter and append a page. A failed append lowers the counter again, and
 * the list view is hidden whenever mDatas is empty.
 */
package com.example.zxwfz.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.CircleListNewAdapter;
import com.example.zxwfz.ui.model.newmodel.CircleListModel;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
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
 * 圈子：搜索页面的求购信息
 */
public class CircleSearchWantBuyActivity extends BaseActivity {

    XRecyclerView mXRecyclerView;
    private CircleListNewAdapter mAdapter;
    private int page = 1;
    private ImageView iv_refresh;
    private EditText et_keyword;//总的EditText
    private TextView tv_search;//搜索按钮
    private String keyWord = "";//搜索的条件
    /**
     * This same instance is handed to the adapter, so it must be changed in place (clear/addAll)
     * and never reassigned, or the adapter would stop seeing updates.
     */
    List<CircleListModel.data> mDatas = new ArrayList<CircleListModel.data>();

    private MyReceiver mReceiver;

    /**
     * Holds the item count of the last successful page. Scroll preloading only fires when it is at
     * least 30, a full page, and resets it to 0 so one page triggers at most one preload.
     */
    int EverySize;
    /**
     * Consulted in getData to decide whether a stored user ID is sent as memberID.
     */
    DbHelper db = new DbHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_search_supply);
        SysApplication.getInstance().addActivity(this);
        // The receiver is registered here and unregistered in onDestroy; any broadcast with action
        // "com" reloads page 1 while this screen exists.
        mReceiver = new MyReceiver();//接收广播来刷新页面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com");
        registerReceiver(mReceiver, intentFilter);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.lv_supply);
        mXRecyclerView.setVerticalLinearLayout();
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh_supply);
        initTitle();
        // The adapter is set before the first load because onResponse only notifies it when
        // mAdapter is not null.
        setlistItemAdapter();
        refresh();
        // Shown before each full reload; both network callbacks dismiss it.
        LoadDialog.show(this);
        getData(0);
        mXRecyclerView.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(0);
            }

            @Override
            public void onLoad() {
                // The page is raised before the request; onError or a status other than "1" lowers
                // it back so the next load asks for the same page again.
                page++;
                getData(1);
            }
        });
        mXRecyclerView.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Layout position of the first visible child, used to measure how far the user has
                // scrolled.
                int pos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // 滑过三分之二且上一页是满页时预加载下一页
                if (pos >= mDatas.size() / 3 * 2) {
                    // With 30 items, 30 / 3 * 2 = 20, so preloading starts once position 20 is the
                    // first visible row; integer division gives 20 for 31 items too.
                    if (EverySize >= 30) {
                        EverySize = 0;
                        page++;
                        getData(1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDialog.show(CircleSearchWantBuyActivity.this);
                page = 1;
                // The keyword is only read when search is tapped; refresh, load-more and
                // broadcasts reuse the last searched keyWord, not text typed since.
                keyWord = et_keyword.getText().toString();//获取到搜索的关键词
                getData(0);
            }
        });
    }

    /**
     * 刷新按钮
     */
    private void refresh() {
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationSet animationSet = new AnimationSet(true);
                // Rotates about the icon's centre; with 500 ms and repeat count 1 it plays twice,
                // about one second, independent of the request.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setRepeatCount(1);
                animationSet.addAnimation(animation);
                iv_refresh.startAnimation(animationSet);
                LoadDialog.show(CircleSearchWantBuyActivity.this);
                page = 1;
                getData(0);
            }
        });
    }

    //初始化标题
    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("求购信息");
    }

    //单击事件
    private View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left title image closes the screen.
            if (v.getId() == R.id.title_left_imageview) {
                finish();
            }
        }
    };

    /**
     * 获取数据
     */
    private void getData(final int loadmore) {
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getCircleListForAndroid);
        Map<String, String> map = new HashMap<>();
        map.put("friendClass", "2");//类型（2：求购信息）
        map.put("keyword", keyWord);//关键词
        // pageSize 30 matches the 30 threshold used by the scroll preload, so a shorter page is
        // taken as the last one.
        map.put("pageIndex", page + "");
        map.put("pageSize", "30");
        // A positive selectById result is taken as a logged-in user, whose userId is sent;
        // otherwise memberID goes as an empty string.
        if (db.selectById() > 0) {
            map.put("memberID", db.getUserInfo().userId);//用户ID
        } else {
            map.put("memberID", "");
        }
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(CircleSearchWantBuyActivity.this);
                // Undo the page increment made by load-more or preloading.
                if (loadmore == 1) {
                    page--;
                }
                mXRecyclerView.completed();
                // The list view is hidden when no items are held, and shown again once any arrive.
                if (mDatas.size() == 0) {
                    mXRecyclerView.setVisibility(View.GONE);//关闭列表
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);//展示列表
                }
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("圈子列表", response + "-----圈子列表-------");
                LoadDialog.dismiss(CircleSearchWantBuyActivity.this);
                try {
                    Gson gson = new Gson();
                    CircleListModel model = gson.fromJson(response, CircleListModel.class);
                    // Clearing happens before the status check, so a replace load that returns a
                    // status other than "1" leaves the list empty and hidden.
                    if (loadmore == 0) {
                        mDatas.clear();
                    }
                    if ("1".equals(model.getStatus())) {
                        // Records this page's size for the preload check in onScrolled.
                        EverySize = model.getData().size();
                        mDatas.addAll(model.getData());
                    } else {
                        if (loadmore == 1) {
                            page--;
                        }
                        // The server's desc text is shown as the error message.
                        ToastUtil.showShort(CircleSearchWantBuyActivity.this, model.getDesc());
                    }
                    // Ends the pull-to-refresh or load-more indicator for this request.
                    mXRecyclerView.completed();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mDatas.size() == 0) {
                        mXRecyclerView.setVisibility(View.GONE);//关闭列表
                    } else {
                        mXRecyclerView.setVisibility(View.VISIBLE);//展示列表
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //设置Adapter
    private void setlistItemAdapter() {
        mAdapter = new CircleListNewAdapter(this, mDatas);
        mXRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 接收广播
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against any other action reaching this receiver.
            if ("com".equals(intent.getAction())) {
                LoadDialog.show(CircleSearchWantBuyActivity.this);
                page = 1;
                getData(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name so analytics measures time
        // on this screen.
        MobclickAgent.onPageEnd("圈子搜索求购信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("圈子搜索求购信息");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
