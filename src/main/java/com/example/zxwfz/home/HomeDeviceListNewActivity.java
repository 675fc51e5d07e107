/*
 * Shows a paged list of equipment posts under a header that holds one ad image, a row of category
 * tabs and an image grid, all filled from one POST request. getData is the only loader. Its type
 * argument marks a first load or tab switch (0, with a loading dialog), a pull-to-refresh (1) or a
 * next page (2). Types 0 and 1 replace the three shared lists and type 2 appends to them. The page
 * counter and the getType filter are shared state that tab clicks, the refresh and scroll
 * listeners and a successful release result reset or advance before calling getData.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyLuckDrawActivity;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.DeviceImgItemAdapter;
import com.example.zxwfz.ui.adapter.nnew.DeviceListAdapter;
import com.example.zxwfz.ui.model.newmodel.AdListModel;
import com.example.zxwfz.ui.model.newmodel.DeviceHeaderModel;
import com.example.zxwfz.ui.model.newmodel.DeviceListModel;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 设备列表
 */

public class HomeDeviceListNewActivity extends BaseActivity implements View.OnClickListener {
    XRecyclerView mXDeviceList;

    DeviceListAdapter mListAdapter;
    /**
     * Backing list for mListAdapter. It is only cleared and refilled in place, never reassigned,
     * because the adapter was built around this same instance.
     */
    List<DeviceListModel.data> mListData = new ArrayList<>();
    /**
     * Ad entries from the latest response. Only element 0 is ever shown or opened.
     */
    List<AdListModel> mAdListData = new ArrayList<>();
    /**
     * Grid items from the latest response, shared with the DeviceImgItemAdapter built in
     * setHeaderData.
     */
    List<DeviceHeaderModel> mImgListData = new ArrayList<>();

    ImageView mAdverte;
    TextView mAllTv, mSupplyTv, mSeekTv, mNewTv, mUsedTv;
    View mAllLine, mSupplyLine, mSeekLine, mNewLine, mUsedLine;
    GridView mImgList;
    DeviceImgItemAdapter mImgItemAdapter;

    /**
     * 1-based page index sent as pageIndex. It is reset to 1 by refresh, tab switch and release,
     * raised before each load-more, and lowered again when that load-more fails.
     */
    int page = 1;
    /**
     * Row count of the last successful page. The scroll listener preloads only while this is at
     * least 30, the page size, so a short last page stops automatic loading.
     */
    int EverySize;
    /**
     * Category filter sent as getType. onClick sets 99 for all, 0 for supply, 1 for seek, 2 for
     * new and 3 for used, and setHeaderClassColor highlights the tab from the same values.
     */
    String getType = "99";
    private DbHelper db;

    /**
     * db.selectById() > 0 is used everywhere in this class as the logged-in check.
     */
    public HomeDeviceListNewActivity() {
        db = new DbHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        initTitle();
        initView();
    }

    private void initView() {
        mXDeviceList = (XRecyclerView) findViewById(R.id.device_list);

        mXDeviceList.setVerticalLinearLayout();
        // setListAdapter must run before setHeaderView, because setHeaderView attaches the header
        // through mListAdapter.
        setListAdapter();
        setHeaderView(mXDeviceList);
        // The first load uses type 0, so the loading dialog shows and the lists are replaced.
        getData(0);

        mXDeviceList.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and replaces the rows (type 1, no dialog).
                page = 1;
                getData(1);
            }

            @Override
            public void onLoad() {
                // The page is raised before the request. A failed load-more lowers it again in
                // getData.
                page++;
                getData(2);
            }
        });

        mXDeviceList.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Layout position of the topmost visible child.
                int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));

                //滑到总条数的（三分之二）请求加载更多
                if (firstItemPosition >= mListData.size() / 3 * 2 && EverySize >= 30) {
                    // Zeroing EverySize blocks repeat triggers while the request runs, because
                    // only a successful response sets it again. Example: with 30 rows loaded, 30 /
                    // 3 * 2 = 20, so once the first visible position reaches 20, page 2 is
                    // requested.
                    EverySize = 0;
                    page++;
                    getData(2);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        mListAdapter.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                onItemClickListener(postion);
            }
        });
    }


    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(this)
                .setMiddleTitleText("设备")
                .setRightText("发布")
                .setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // Request code 404 is matched in onActivityResult, which reloads the list after a
                // release.
                if (db.selectById() > 0) {
                    startActivityForResult(new Intent(HomeDeviceListNewActivity.this, HomeReleaseDeviceActivity.class), 404);
                } else {
                    ExitDialog.exitDialog(HomeDeviceListNewActivity.this);
                }
                break;
            case R.id.device_list_item_header_adverte:
                if (db.selectById() > 0) {
                    Log.e("广告",mAdListData.size()+"-------");
                    for(int i = 0 ; i < mAdListData.size() ; i++){
                        Log.e("广告",mAdListData.get(0).getAdUrl()+"----getAdUrl---");
                        Log.e("广告",mAdListData.get(0).getAdTitle()+"-----getAdTitle--");
                        Log.e("广告",mAdListData.get(0).getShareUrl()+"---getShareUrl----");
                        Log.e("广告",mAdListData.get(0).getShareTitle()+"----getShareTitle---");
                        Log.e("广告",mAdListData.get(0).getShareDesc()+"-----getShareDesc--");
                        Log.e("广告",mAdListData.get(0).getImgUrl()+"----getImgUrl---");
                    }
                    // Only the first ad opens, and only when its link is non-empty. Its link,
                    // title and share fields go to MyLuckDrawActivity as extras.
                    if (!TextUtils.isEmpty(mAdListData.get(0).getAdUrl())&&!mAdListData.get(0).getAdUrl().equals("")){
                        Intent intent = new Intent(this, MyLuckDrawActivity.class);
                        intent.putExtra("shopUrl",mAdListData.get(0).getAdUrl());
                        intent.putExtra("title",mAdListData.get(0).getAdTitle());
                        intent.putExtra("mobileShop",mAdListData.get(0).getShareUrl());
                        intent.putExtra("shareTitle",mAdListData.get(0).getShareTitle());
                        intent.putExtra("shareDesc",mAdListData.get(0).getShareDesc());
                        intent.putExtra("type","0");
                        startActivity(intent);
                    }
                } else {
                    ExitDialog.exitDialog(HomeDeviceListNewActivity.this);
                }
                break;
            case R.id.device_list_item_header_all:
                // Each tab sets the filter, recolors the tabs from it, then reloads from page 1
                // through resetData.
                getType = "99";
                setHeaderClassColor();
                resetData();
                break;
            case R.id.device_list_item_header_supply:
                getType = "0";
                setHeaderClassColor();
                resetData();
                break;
            case R.id.device_list_item_header_seek:
                getType = "1";
                setHeaderClassColor();
                resetData();
                break;
            case R.id.device_list_item_header_new:
                getType = "2";
                setHeaderClassColor();
                resetData();
                break;
            case R.id.device_list_item_header_used:
                getType = "3";
                setHeaderClassColor();
                resetData();
                break;
        }
    }

    private void getData(final int type) {
        // Only type 0 shows the dialog. Both callbacks dismiss it for every type.
        if (type == 0) {
            LoadDialog.show(HomeDeviceListNewActivity.this);
        }
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.getEquipmentList);
        Map<String, String> map = new HashMap<>();
        // Logged-out users send an empty memberId.
        if (db.selectById() > 0) {
            //登录
            map.put("memberId", db.getUserInfo().userId);
        } else {
            //未登录
            map.put("memberId", "");
        }
        map.put("pageIndex", page + "");
        // This page size of 30 is the same threshold that EverySize is compared against in the
        // scroll listener.
        map.put("pageSize", "30");
        map.put("log", AccessRecord.longitude + "");
        map.put("lat", AccessRecord.latitude + "");
        map.put("termType", "安卓");
        map.put("versions", getResources().getString(R.string.verson_movemain));
        map.put("phoneModel", AccessRecord.phonemodel + "");
        map.put("networkType", AccessRecord.networkType + "");
        map.put("systemVersion", Build.VERSION.RELEASE + "");
        map.put("clientID", db.getUserInfo().getui_clientID + "");
        map.put("getType", getType + "");
        OkHttpUtils
                .post()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(HomeDeviceListNewActivity.this);
                        // A failed load-more rolls the page back, so the next attempt asks for the
                        // same page. For example, if page 3 fails, page returns to 2 and the next
                        // onLoad requests 3 again.
                        if (type == 2) {
                            page--;
                        }
                        // Ends the refresh or load indicator even though nothing changed.
                        mXDeviceList.completed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.dismiss(HomeDeviceListNewActivity.this);
                        try {
                            System.out.print(response + "-----设备列表-----");
                            Gson gson = new Gson();
                            DeviceListModel model = gson.fromJson(response, DeviceListModel.class);
                            // Types 0 and 1 clear the lists before the status check, so a refresh
                            // that gets a status other than "1" leaves the list empty.
                            if (type == 0 || type == 1) {
                                mListData.clear();
                                mAdListData.clear();
                                mImgListData.clear();
                            }
                            if ("1".equals(model.getStatus())) {
                                // Records this page's size for the scroll listener's 30-row
                                // threshold.
                                EverySize = model.getCommon().size();
                                mListData.addAll(model.getCommon());
                                mAdListData.addAll(model.getAd());
                                mImgListData.addAll(model.getImg());
                            } else {
                                // A rejected load-more rolls the page back, the same way a network
                                // error does.
                                if (type == 2) {
                                    page--;
                                }
                                ToastUtil.showShort(HomeDeviceListNewActivity.this, model.getDesc());
                            }
                            // The header is rebuilt after every parsed response, including
                            // rejected ones, from whatever the lists now hold.
                            setHeaderData();
                            if (mListAdapter != null)
                                mListAdapter.notifyDataSetChanged();
                            // The empty state is chosen from the total rows held, not from this
                            // page alone.
                            if (mListData.size() == 0) {
                                mXDeviceList.setNo();
                            } else {
                                mXDeviceList.setYes();
                            }
                            mXDeviceList.completed();
                        } catch (Exception e) {

                        }
                    }
                });
    }

    private void setListAdapter() {
        mListAdapter = new DeviceListAdapter(this, mListData);
        mXDeviceList.setAdapter(mListAdapter);
    }

    private void setHeaderView(XRecyclerView view) {
        // Inflated against the list without attaching, so mListAdapter.setHeaderView can add it.
        // The ad and all five tabs send their clicks to this activity's onClick.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_device_list_header, view, false);
        mAdverte = (ImageView) headerView.findViewById(R.id.device_list_item_header_adverte);
        mAllTv = (TextView) headerView.findViewById(R.id.device_list_item_header_all);
        mSupplyTv = (TextView) headerView.findViewById(R.id.device_list_item_header_supply);
        mSeekTv = (TextView) headerView.findViewById(R.id.device_list_item_header_seek);
        mNewTv = (TextView) headerView.findViewById(R.id.device_list_item_header_new);
        mUsedTv = (TextView) headerView.findViewById(R.id.device_list_item_header_used);

        mAllLine = headerView.findViewById(R.id.device_list_item_header_all_line);
        mSupplyLine = headerView.findViewById(R.id.device_list_item_header_supply_line);
        mSeekLine = headerView.findViewById(R.id.device_list_item_header_seek_line);
        mNewLine = headerView.findViewById(R.id.device_list_item_header_new_line);
        mUsedLine = headerView.findViewById(R.id.device_list_item_header_used_line);
        mImgList = (GridView) headerView.findViewById(R.id.device_list_item_header_gv);

        mAdverte.setOnClickListener(this);
        mAllTv.setOnClickListener(this);
        mSupplyTv.setOnClickListener(this);
        mSeekTv.setOnClickListener(this);
        mNewTv.setOnClickListener(this);
        mUsedTv.setOnClickListener(this);
        mListAdapter.setHeaderView(headerView);
    }

    private void setHeaderData() {
        // Shows the first ad's image, or hides the ad view when the response had no ads.
        if (mAdListData.size() != 0) {
            mAdverte.setVisibility(View.VISIBLE);
            PicassonShow.show(this, mAdListData.get(0).getImgUrl(), mAdverte);
        } else {
            mAdverte.setVisibility(View.GONE);
        }
        if (mImgListData.size() != 0) {
            mImgList.setVisibility(View.VISIBLE);
            // A new adapter and click listener are set on every call. Both read mImgListData,
            // which getData refills.
            mImgItemAdapter = new DeviceImgItemAdapter(this, mImgListData);
            mImgList.setAdapter(mImgItemAdapter);
            mImgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Logged-in users open details for the tapped grid item. Others get the
                    // ExitDialog.
                    if (db.selectById() > 0) {
                        Log.e("网格数据",mImgListData.get(i).getEquipmentInfoId()+"-------id------"+i);
                        startActivity(new Intent(HomeDeviceListNewActivity.this, HomeDeviceListInfoActivity.class)
                                .putExtra("id", mImgListData.get(i).getEquipmentInfoId()));
                    } else {
                        ExitDialog.exitDialog(HomeDeviceListNewActivity.this);
                    }
                }
            });
        } else {
            mImgList.setVisibility(View.GONE);
        }

    }

    private void setHeaderClassColor() {
        // Resets all five tabs to black text and gray underlines, then marks only the tab matching
        // getType in tintgreen. A value outside the five leaves all of them gray.
        mAllTv.setTextColor(getResources().getColor(R.color.black));
        mSupplyTv.setTextColor(getResources().getColor(R.color.black));
        mSeekTv.setTextColor(getResources().getColor(R.color.black));
        mNewTv.setTextColor(getResources().getColor(R.color.black));
        mUsedTv.setTextColor(getResources().getColor(R.color.black));
        mAllLine.setBackgroundColor(getResources().getColor(R.color.gray_dddde5));
        mSupplyLine.setBackgroundColor(getResources().getColor(R.color.gray_dddde5));
        mSeekLine.setBackgroundColor(getResources().getColor(R.color.gray_dddde5));
        mNewLine.setBackgroundColor(getResources().getColor(R.color.gray_dddde5));
        mUsedLine.setBackgroundColor(getResources().getColor(R.color.gray_dddde5));
        if ("99".equals(getType)) {
            mAllLine.setBackgroundColor(getResources().getColor(R.color.tintgreen));
            mAllTv.setTextColor(getResources().getColor(R.color.tintgreen));
        } else if ("0".equals(getType)) {
            mSupplyLine.setBackgroundColor(getResources().getColor(R.color.tintgreen));
            mSupplyTv.setTextColor(getResources().getColor(R.color.tintgreen));
        } else if ("1".equals(getType)) {
            mSeekLine.setBackgroundColor(getResources().getColor(R.color.tintgreen));
            mSeekTv.setTextColor(getResources().getColor(R.color.tintgreen));
        } else if ("2".equals(getType)) {
            mNewLine.setBackgroundColor(getResources().getColor(R.color.tintgreen));
            mNewTv.setTextColor(getResources().getColor(R.color.tintgreen));
        } else if ("3".equals(getType)) {
            mUsedLine.setBackgroundColor(getResources().getColor(R.color.tintgreen));
            mUsedTv.setTextColor(getResources().getColor(R.color.tintgreen));
        }
    }

    private void resetData() {
        // Type 0 shows the dialog and replaces the old rows with the new filter's first page.
        page = 1;
        getData(0);
    }

    private void onItemClickListener(int postion) {
        // Logged-in users open details for the tapped row's equipment id. Others get the
        // ExitDialog.
        if (db.selectById() > 0) {
            Intent intent = new Intent(this, HomeDeviceListInfoActivity.class);
            intent.putExtra("id", mListData.get(postion).getEquipmentInfoId());
            startActivity(intent);
        } else {
            ExitDialog.exitDialog(HomeDeviceListNewActivity.this);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 only when the release screen started with code 404 returns
        // RESULT_OK.
        if (requestCode == 404 && resultCode == RESULT_OK) {
            page = 1;
            getData(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart in onResume, so the analytics
        // library can pair the two calls.
        MobclickAgent.onPageEnd("设备列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备列表");
        MobclickAgent.onResume(this);
    }
}
