/*
 * Lists price offers for one member, fetched ten at a time, with pull-to-refresh and load-more.
 * The launching Intent supplies the member id, a getType filter and a name that the title shows
 * followed by "报价". loadData opens a loading dialog and runs the request on a plain Thread, then
 * sends the parsed rows to mHandler with a message code telling which kind of load it was. The
 * handler, on the main thread, appends the rows to morepriceList, updates the list and dismisses
 * the dialog. The listeners reset or advance the shared page field before loadData reads it, and
 * status is written by the thread and read by the handler.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.example.zxwfz.R;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.HomeOfferInfoAdapter;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.NewsListView;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMoreOffer extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private HomeOfferInfoAdapter morePriceListAdapter;
    private NewsListView lv_spotresourceslist;
    /**
     * Backing list for the adapter; rows are appended only in mHandler and cleared only by the
     * refresh listener.
     */
    private List<HomeList> morepriceList = new ArrayList<HomeList>();
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    /**
     * page starts at 1 and is sent as pageIndex; refresh resets it to 1 and load more adds 1.
     */
    private int page = FirstPage;
    /**
     * Also used as the message code for a first load, so its value 1 stays distinct from 10 and 11
     * and reaches its own handler case.
     */
    private final static int FirstPage = 1;
    private String getType = "0";
    /**
     * Written by the worker thread and read by the handler, where "-3" holds back the load-more
     * notify.
     */
    private String status = "";
    private String name = "";
    private String memberId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_industry_myinfoshare);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        getType = intent.getStringExtra("type");
        name = intent.getStringExtra("name");
        memberId = intent.getStringExtra("memberId");
        initTitle();
        lv_spotresourceslist = (NewsListView) findViewById(R.id.lv_share);
        lv_spotresourceslist.setOnItemClickListener(this);
        // Code 0 is neither 1 nor 2, so loadData answers it with message code FirstPage.
        loadData(0);
        lv_spotresourceslist.setOnRefreshListener(new NewsListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared and the adapter notified before fetching page 1, so the
                // refreshed page replaces the old rows instead of being appended after them.
                page = FirstPage;
                morepriceList.clear();
                if (morePriceListAdapter != null) {
                    morePriceListAdapter.notifyDataSetChanged();
                }
                loadData(1);
            }
        });
// 设置加载更多事件监听
        lv_spotresourceslist.setOnLoadListener(new NewsListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page goes up before the request, and the handler steps it back if the
                // request fails, so that page is asked for again next time.
                page++;
                loadData(2);
            }
        });
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText(name + "报价");
    }

    private View.OnClickListener leftCilckListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 点击的是返回键
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    // isRefrush: 1 = pull-to-refresh, 2 = load more, anything else = first load
    public void loadData(final int isRefrush) {
        // The dialog opens for every kind of load, and each of the three handler cases dismisses
        // it.
        LoadDiaLog.LoadDialog(this);
        new Thread() {
            @Override
            public void run() {
                // Rows are gathered in a local list and handed over in the message, so
                // morepriceList is only changed on the main thread.
                List<HomeList> list = new ArrayList<HomeList>();
                // loaded becomes true only when status is "1" and the loop finished; on an
                // exception it stays false, and list holds whatever rows were parsed before it.
                boolean loaded = false;
                try {
                    // 异步请求Https
                    InputStream in = null;
                    String url = InterfaceUrl.FZurl + MyMoreOffer.this.getResources().getString(R.string.Interface_getMyPriceList);
                    Map<String, String> arg = new HashMap<String, String>();
                    // pageIndex is read from the shared field when the thread runs, after the
                    // refresh or load-more listener has already changed it.
                    arg.put("pageIndex", "" + page);
                    arg.put("pageSize", "10");
                    arg.put("memberId", memberId);
                    arg.put("getType", getType);
                    in = Https.sendPost(url, arg);
                    String response = LiuZhuanChuan.inputStream2String(in);
                    JSONObject j = new JSONObject(response);
                    status = j.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonarrey = j.getJSONArray("data");
                        for (int i = 0; i < jsonarrey.length(); i++) {
                            JSONObject j2 = jsonarrey.getJSONObject(i);
                            HomeList be = new HomeList();
                            String infoId = j2.getString("priceId");
                            String infoTitle = j2.getString("title");
                            String time = j2.getString("releaseTime");
                            be.setId(infoId);
                            be.setTitle(infoTitle);
                            be.setDate(time);
                            list.add(be);
                        }
                        loaded = true;
                        if (Https.in != null) {
                            Https.in.close();
                            Https.conn.disconnect();
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                // The message code follows isRefrush: 1 gives REFRESH_DATA_FINISH, 2 gives
                // LOAD_DATA_FINISH with arg1 set to 1 or 0 from loaded, and anything else, e.g. 0,
                // gives FirstPage (1).
                if (isRefrush == 1) {
                    Message msg = mHandler.obtainMessage(
                            REFRESH_DATA_FINISH, list);
                    mHandler.sendMessage(msg);
                } else if (isRefrush == 2) {
                    Message msg = mHandler.obtainMessage(
                            LOAD_DATA_FINISH, loaded ? 1 : 0, 0, list);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(FirstPage, list);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Rows are appended before the switch, so every case, including a failed load that
            // sends an empty list, adds what the thread collected.
            morepriceList.addAll((List<HomeList>) msg.obj);
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    // For example, a failed request for page 3 sets page back to 2, so the next
                    // load more sends pageIndex 3 again.
                    if (msg.arg1 == 0) {
                        page--;
                    }
                    // Notify is skipped while the adapter is not yet built or when status is "-3";
                    // the rows appended above stay in the list either way.
                    if (morePriceListAdapter != null && !status.equals("-3")) {
                        morePriceListAdapter.notifyDataSetChanged();
                    }
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    lv_spotresourceslist.onLoadMoreComplete();
                    break;
                // REFRESH_DATA_FINISH: the refreshed rows are shown and the dialog closes.
                case REFRESH_DATA_FINISH:
                    if (morePriceListAdapter != null) {
                        morePriceListAdapter.notifyDataSetChanged();
                    }
                    lv_spotresourceslist.onRefreshComplete();
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    break;
                // A first load builds the adapter over the list, which is what lets the notify
                // calls in the other cases update the view.
                case FirstPage:
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    setlistItemAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    private void setlistItemAdapter() {
        // The adapter is given morepriceList itself, so later appends and clears of that list
        // appear after notifyDataSetChanged.
        morePriceListAdapter = new HomeOfferInfoAdapter(morepriceList, MyMoreOffer.this);
        lv_spotresourceslist.setAdapter(morePriceListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
