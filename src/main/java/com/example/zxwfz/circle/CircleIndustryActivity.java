/*
 * Shows a paged list of circle posts inside a fragment. Posts are fetched from a POST endpoint 30
 * at a time and rendered through CircleListNewAdapter over the shared mDatas list. getData is the
 * single loader: flag 0 replaces the list (first load, pull-to-refresh, the refresh icon or a
 * "refresh" broadcast), and flag 1 appends the next page (load-more or scroll prefetch). The page
 * and EverySize fields are shared between the listeners and the response callback, so page is set
 * or advanced before each call and stepped back when an append fails. The search and publish
 * buttons run their checks only when db.selectById() is positive, and otherwise show ExitDialog.
 */
package com.example.zxwfz.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.adapter.nnew.CircleListNewAdapter;
import com.example.zxwfz.ui.model.newmodel.CircleListModel;
import com.example.zxwfz.ui.untils.CheckCirclePublishPower;
import com.example.zxwfz.ui.untils.CheckCircleSearchPower;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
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

public class CircleIndustryActivity extends Fragment {

    XRecyclerView mXRecyclerView;
    /**
     * A 1-based page index sent as pageIndex; it is reset to 1 before every replacing load.
     */
    private int page = 1;
    private CircleListNewAdapter mAdapter;
    /**
     * The backing list is handed to the adapter by reference, so getData changes it in place and
     * then notifies the adapter instead of building a new list.
     */
    List<CircleListModel.data> mDatas = new ArrayList<>();
    private ImageView iv_refresh;
    private LinearLayout ll_search;
    private LinearLayout ll_release;

    private MyReceiver mReceiver;
    private IntentFilter filter;
    private DbHelper db;
    /**
     * Item count of the last successful page. The scroll listener prefetches only while it is at
     * least 30, a full page, and zeroes it when it triggers, so one page yields one prefetch.
     */
    int EverySize;
    private TextView mCircleTitleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.circle_industry, null);
        SysApplication.getInstance().addActivity(getActivity());
        try {
            db = new DbHelper(getActivity());
            mXRecyclerView = (XRecyclerView) v.findViewById(R.id.lv_industry);
            mXRecyclerView.setVerticalLinearLayout();
            iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);
            ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
            ll_release = (LinearLayout) v.findViewById(R.id.ll_release);
            mCircleTitleTv = (TextView) v.findViewById(R.id.tab_1);


            ll_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MobclickAgent.onEvent(getActivity(), "circle_search");
                    if (db.selectById() > 0) {
                        CheckCircleSearchPower.check(getActivity());
                    } else {
                        ExitDialog.exitDialog(getActivity());
                    }
                }
            });


            ll_release.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Publish responds only while the title view shows exactly this text; any
                    // other title makes the click do nothing.
                    if ("圈子".equals(mCircleTitleTv.getText().toString().trim())) {
                        MobclickAgent.onEvent(getActivity(), "circle_release");
                        if (db.selectById() > 0) {
                            CheckCirclePublishPower.check(getActivity(), "1", "");
                        } else {
                            ExitDialog.exitDialog(getActivity());
                        }
                    }

                }
            });

            // The adapter is attached before getData(0) so that the first response's
            // notifyDataSetChanged reaches it.
            setlistItemAdapter();

            refresh();

            // The dialog shown here is dismissed in both the error and response callbacks of
            // getData.
            LoadDialog.show(getActivity());
            getData(0);

            mXRecyclerView.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    getData(0);
                }

                @Override
                public void onLoad() {
                    // The page is advanced before the request and stepped back if the load fails,
                    // so a failed page is requested again on the next attempt.
                    page++;
                    getData(1);
                }

            });

            mXRecyclerView.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Prefetch the next page once two thirds are scrolled past and the last page was full
                    int C = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    // Integer arithmetic: with 30 items, 30 / 3 * 2 = 20, so prefetch starts when
                    // the first visible row reaches position 20; with 31 items the threshold is
                    // still 20, because 31 / 3 = 10.
                    if (C >= mDatas.size() / 3 * 2) {
                        if (EverySize >= 30) {
                            // Zeroing before the request blocks further triggers while the fetch
                            // runs. If the request fails or returns a non-success status,
                            // EverySize stays 0 and scrolling stops prefetching until a later
                            // successful page of 30 arrives.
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


            mReceiver = new MyReceiver();
            filter = new IntentFilter();
            filter.addAction("refresh");
            // Any broadcast with the "refresh" action then triggers a full reload through
            // MyReceiver; the receiver is unregistered in onDestroy.
            getActivity().registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            ToastUtil.showShort(getActivity(), "网络环境不佳，请稍后再试");
        }

        return v;
    }

    /**
     * Wires the refresh icon so that each tap spins it through two half-second turns (one run plus
     * one repeat) and reloads page 1, replacing the list.
     */
    private void refresh() {
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationSet aniSet = new AnimationSet(true);
                RotateAnimation animation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setRepeatCount(1);
                aniSet.addAnimation(animation);
                iv_refresh.startAnimation(aniSet);
                LoadDialog.show(getActivity());
                page = 1;
                getData(0);
            }
        });
    }

    /**
     * flag 0 replaces mDatas with the response and flag 1 appends to it; the request always asks
     * for pageSize 30 at the current page.
     */
    private void getData(final int flag) {


        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getCircleListForAndroid);
        Map map = new HashMap();
        map.put("friendClass", "");
        map.put("friendType", "0");
        map.put("pageIndex", "" + page);
        map.put("pageSize", "30");
        // memberID carries the stored user id when db.selectById() is positive, and an empty
        // string otherwise.
        if (db.selectById() > 0) {
            map.put("memberID", db.getUserInfo().userId);
        } else {
            map.put("memberID", "");
        }

        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(getActivity());
                if (flag == 1) {
                    // Only appends step back; a replacing load leaves page at 1.
                    page--;
                }
                mXRecyclerView.completed();
                // The list view is hidden when nothing has loaded. An error after earlier pages
                // keeps those pages visible.
                if (mDatas.size() == 0) {
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.dismiss(getActivity());
                try {
                    Gson gson = new Gson();
                    CircleListModel m = gson.fromJson(response, CircleListModel.class);
                    if (flag == 0) {
                        // Clearing happens before the status check, so a replacing load that
                        // returns a non-success status leaves the list empty and hides it.
                        mDatas.clear();
                    }
                    if ("1".equals(m.getStatus())) {
                        // Records the page size for the scroll prefetch: for example, 30 items
                        // allows another prefetch, while 12 keeps it off.
                        EverySize = m.getData().size();
                        mDatas.addAll(m.getData());
                    } else {
                        if (flag == 1) {
                            page--;
                        }
                        ToastUtil.showShort(getActivity(), m.getDesc());
                    }
                    // Ends the refresh or load-more indicator on both success and a non-success
                    // status.
                    mXRecyclerView.completed();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mDatas.size() == 0) {
                        mXRecyclerView.setVisibility(View.GONE);
                    } else {
                        mXRecyclerView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void setlistItemAdapter() {
        mAdapter = new CircleListNewAdapter(getActivity(), mDatas);
        mXRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Unregisters from the same activity the receiver was registered on; nulling the field
            // stops a repeated call from unregistering twice.
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart("圈子列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子列表");
    }

    /**
     * Reloads page 1 from scratch whenever a "refresh" broadcast arrives, showing the loading
     * dialog first.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                LoadDialog.show(getActivity());
                page = 1;
                getData(0);
            } catch (Exception e) {
            }
        }
    }
}
