/*
 * Shows a paged list of enterprise entries that can be filtered by area and by identity, and lets
 * the user open an entry's detail after a server-side permission check. getData posts the current
 * areaId, identityId and page to the list endpoint with OkHttp, then either replaces mDatas (what
 * 0) or appends to it (what 1) and refreshes the adapter that shares that list. The next page is
 * requested by pull-up load, and also by scrolling past about two thirds of the loaded rows when
 * the last page came back full. Identity choices are fetched once in onCreate into lv_data, and
 * changing a filter or tapping reset puts page back to 1 before reloading.
 */
package com.example.zxwfz.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.HomeVAdapter;
import com.example.zxwfz.ui.adapter.selectIdentityAdapter;
import com.example.zxwfz.ui.model.PerfectInfoModel;
import com.example.zxwfz.ui.model.newmodel.GetEnterpriseListModel;
import com.example.zxwfz.ui.untils.AccessRecord;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.arealibrary.area.view.MyAreaPopupWindow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.view.GeneralDialog;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVActivity extends BaseActivity implements View.OnClickListener, MyAreaPopupWindow.OnAreaPopClickListener {
    /**
     * Pull-to-refresh list; initView must set it up before getData's callbacks touch it.
     */
    XRecyclerView mXRecyclerView;
    private HomeVAdapter mVAdapter;
    /**
     * One-based page index sent as pageIndex; load-more raises it before the request, and onError
     * lowers it again so a failed page is retried.
     */
    private int page = 1;
    MyAreaPopupWindow AreaPopupWindow;
    private TextView tv_addres;
    /**
     * Empty means no area filter; OnAreaPopClickListener sets it from the part of the picked id
     * after the colon.
     */
    private String areaId = "";
    /**
     * A positive selectById() is what this activity checks before opening an entry and before
     * sending the user's id with list requests.
     */
    private DbHelper db = new DbHelper(this);

    private TextView tv_identity;
    private PopupWindow popForIdentity;
    private View viewForIdentity;
    private selectIdentityAdapter adapter;
    private ListView list;
    /**
     * Empty means all identities; it is set from the hidden tag text of the tapped identity row.
     */
    private String identityId = "";
    /**
     * Filled by getIdentityId and handed to the identity adapter; its first entry is always the
     * all-identities option with an empty id.
     */
    private List<PerfectInfoModel> lv_data = new ArrayList<PerfectInfoModel>();

    /**
     * 若每页返回来的数据跟分页保持一致，表示 还有下页的数据
     * 每页30条
     */
    int EverySize;
    /**
     * The same list object is given to HomeVAdapter, so getData changes it in place and only calls
     * notifyDataSetChanged.
     */
    List<GetEnterpriseListModel.data> mDatas = new ArrayList<GetEnterpriseListModel.data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_v_list);
        SysApplication.getInstance().addActivity(this);
        // The identity request runs in the background, so lv_data may still be empty if the user
        // opens the identity popup at once.
        getIdentityId();
        initView();
    }

    private void initView() {
        AreaPopupWindow = new MyAreaPopupWindow(this, null);
        AreaPopupWindow.setOnAreaPopClickListener(this);
        initTitle();
        tv_addres = (TextView) findViewById(R.id.tv_addres);
        tv_addres.setOnClickListener(this);
        tv_identity = (TextView) findViewById(R.id.tv_identity);// 选择身份
        tv_identity.setOnClickListener(this);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.lv_daVlist);
        mXRecyclerView.setVerticalLinearLayout();
        // Must run before the click listener below is attached, because mVAdapter is null until
        // this call.
        setlistItemAdapter();
        LoadDialog.show(this);
        // First load replaces the list (what 0) with page 1.
        getData(0);
        mXRecyclerView.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(0);
            }

            @Override
            public void onLoad() {
                // The page number is raised before the request; getData's onError lowers it if the
                // request fails.
                page++;
                getData(1);
            }
        });
        mVAdapter.setOnClickLisener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a local user record, ExitDialog is shown instead of the permission
                // check.
                if (db.selectById() > 0) {
                    check(position);

                } else {
                    ExitDialog.exitDialog(HomeVActivity.this);
                }

            }
        });
        mXRecyclerView.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //对可见位置下面是三分之2的数据的时候
                if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)) >= mDatas.size() / 3 * 2) {
                    // A full page of 30 means more rows may exist. Zeroing EverySize stops further
                    // onScrolled calls from sending duplicate requests until a response sets it
                    // again. Example: with 30 rows, 30/3*2 = 20, so the request fires once the
                    // first visible row is at position 20 or beyond.
                    if (EverySize >= 30) {
                        EverySize = 0;
                        page++;
                        getData(1);
                    }
                }
            }
        });
    }

    private void initTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this);
        // The right title text acts as a reset that clears both filters.
        titleBuilder.setRightText("重置").setRightTextOrImageListener(this);

        titleBuilder.setMiddleTitleText("废纸黄页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // Restore the placeholder labels and empty filter ids, then reload from page 1 so
                // the list is replaced rather than appended to.
                tv_addres.setText("选择地区");
                tv_identity.setText("选择身份");
                areaId = "";
                identityId = "";
                LoadDialog.show(this);
                page = 1;
                getData(0);
                break;
            case R.id.tv_addres:
                // Tapping the area label toggles the area popup.
                if (!AreaPopupWindow.isShowing()) {
                    AreaPopupWindow.show(v, 0, 1);
                } else {
                    AreaPopupWindow.closePopupWindow();
                }
                break;
            case R.id.tv_identity:
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                // The popup is three fifths of the screen high; animIn slides it down from one
                // full height above its place.
                int height = outMetrics.heightPixels * 3 / 5;

                //动画效果
                TranslateAnimation animIn = new TranslateAnimation(0, 0, -height, 0);
                animIn.setDuration(500);
                viewForIdentity = getLayoutInflater().inflate(R.layout.identity_for_list, null);
                popForIdentity = new PopupWindow(viewForIdentity, width, height);

                if (popForIdentity.isShowing()) {
                    popForIdentity.dismiss();
                } else {
                    // A transparent background together with outside touch lets a tap outside the
                    // popup close it.
                    ColorDrawable dw = new ColorDrawable(0);
                    popForIdentity.setBackgroundDrawable(dw);
                    popForIdentity.update();
                    popForIdentity.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    popForIdentity.setTouchable(true);
                    popForIdentity.setOutsideTouchable(true);
                    popForIdentity.setFocusable(true);

                    list = (ListView) viewForIdentity.findViewById(R.id.lv_identity);
                    // A new adapter over lv_data is created each time the popup is built.
                    adapter = new selectIdentityAdapter(this, lv_data);
                    list.setAdapter(adapter);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The id and the label are read from the tapped row's view holder, not
                        // looked up in lv_data by position.
                        selectIdentityAdapter.ViewHolder viewHolder = (selectIdentityAdapter.ViewHolder) view.getTag();
                        identityId = viewHolder.tv_tag.getText().toString();
                        tv_identity.setText(viewHolder.tv.getText().toString());
                        LoadDialog.show(HomeVActivity.this);
                        page = 1;
                        // Close the popup and reload page 1 with the new identity filter.
                        popForIdentity.dismiss();
                        getData(0);

                    }
                });
                viewForIdentity.setAnimation(animIn);
                viewForIdentity.startAnimation(animIn);
                // The popup drops down 1 pixel below the identity label.
                popForIdentity.showAsDropDown(v, 0, 1);


                break;
            default:
                break;
        }
    }

    /**
     * 查看VIP
     *
     * @param position 点击的 第几条VIP
     */
    private void check(final int position) {
        // This local DbHelper hides the field of the same name; it supplies the member and client
        // ids sent with the request.
        DbHelper db = new DbHelper(this);
        String url = InterfaceUrl.FZurl
                + getResources().getString(R.string.checkCompanyViewPower);
        RequestParams params = new RequestParams();
        params.put("memberId", db.getUserInfo().userId);
        params.put("hx_memberId", db.getUserInfo().hx_memberId);
        // The clicked entry is read from mDatas by adapter position, both here and again when the
        // response arrives.
        params.put("visitMemberId", mDatas.get(position).getMemberId());
        params.put("hx_friendId", mDatas.get(position).getHx_friendId());
        params.put("longitude", AccessRecord.longitude);
        params.put("latitude", AccessRecord.latitude);
        params.put("termType", "安卓");
        params.put("versions", getResources().getString(R.string.verson_movemain));
        params.put("phoneModel", AccessRecord.phonemodel);
        params.put("networkType", AccessRecord.networkType);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("clientID", db.getUserInfo().getui_clientID);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String data = new String(arg2);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    // Status 1 grants viewing, and the detail screen gets the entry's memberId and
                    // name along with dav "5".
                    if (status.equals("1")) {
                        Intent intent = new Intent(HomeVActivity.this, CircleIndustryMyInfoActivity.class);
                        intent.setAction("android.intent.action.VIEW");
                        intent.putExtra("memberId", mDatas.get(position).getMemberId());
                        intent.putExtra("name", mDatas.get(position).getRealname());
                        intent.putExtra("dav", "5");
                        startActivity(intent);
                    } else if (status.equals("-2")) {
                        final GeneralDialog dialog = new GeneralDialog(
                                HomeVActivity.this, android.R.style.Theme_InputMethod);
                        dialog.setContentTxt("对不起，您当天免费查看次数已超出限额，您可选择明天继续查看或立即购买条数!");
                        dialog.setYes("购买条数");
                        dialog
                                .setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {

                                    @Override
                                    public void onYesFontButtoClick(
                                            GeneralDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                HomeVActivity.this, HomeVOpenActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onNoFontButtoClick(
                                            GeneralDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCenterFontButtoClick(
                                            GeneralDialog dialog) {
                                    }
                                });
                        dialog.show();
                    } else if (status.equals("-1")) {
                        new AlertDialog.Builder(HomeVActivity.this)
                                .setTitle("提示")
                                .setMessage(
                                        "对不起，对方信息不完整，无法查看。您可以联系客服咨询，客服电话0000-12345678。")
                                .setPositiveButton("确定", null).create().show();
                    } else {
                        // Any other status gets the same network message as a failed request.
                        ToastUtil.showShort(HomeVActivity.this, "网络不佳，请稍后再试");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                ToastUtil.showShort(HomeVActivity.this, "网络不佳，请稍后再试");
            }
        });
    }


    /**
     * 请求数据
     */
    private void getData(final int what) {
        // The what flag picks the mode: 0 replaces the rows (first load, refresh, filter change)
        // and 1 appends the next page.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.getEnterpriseList);
        Map<String, String> param = new HashMap<String, String>();
        param.put("areaId", areaId);// 地区详情
        param.put("identityId", identityId);//身份标签
        param.put("pageIndex", page + "");
        // Fixed at 30, which is also the threshold the scroll listener compares EverySize against.
        param.put("pageSize", "30");
        // The user's id is sent only when a local user record exists; otherwise memberId is empty.
        if (db.selectById() > 0) {
            param.put("memberId", db.getUserInfo().userId);
        } else {
            param.put("memberId", "");
        }
        param.put("hx_memberId", "");
        OkHttpUtils.post().url(url).params(param).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(HomeVActivity.this);
                mXRecyclerView.completed();
                // Undo the page increment from load-more so the next attempt asks for the same
                // page again.
                if (what == 1) {
                    page--;
                }
                // Hide the list when there are no rows at all, whether or not earlier pages
                // loaded.
                if (mDatas.size() == 0) {
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.dismiss(HomeVActivity.this);
                try {
                    Gson gson = new Gson();
                    GetEnterpriseListModel model = gson.fromJson(response, GetEnterpriseListModel.class);
                    if (what == 0) {
                        // Old rows are cleared only once a response arrives, so they stay visible
                        // while a refresh is in flight.
                        mDatas.clear();
                    }
                    if ("1".equals(model.getStatus())) {
                        // EverySize changes only on status 1; on other statuses it keeps its last
                        // value, which the scroll listener may already have set to 0.
                        EverySize = model.getData().size();
                        mDatas.addAll(model.getData());
                    } else {
                        // A non-success status shows the server's desc text and leaves existing
                        // rows in place.
                        ToastUtil.showShort(HomeVActivity.this, model.getDesc());
                    }
                    // 完成加载
                    mXRecyclerView.completed();
                    if (null != mVAdapter)
                        mVAdapter.notifyDataSetChanged();
                    if (mDatas.size() == 0) {
                        mXRecyclerView.setVisibility(View.GONE);
                    } else {
                        mXRecyclerView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    mXRecyclerView.completed();
                    if (null != mVAdapter)
                        mVAdapter.notifyDataSetChanged();
                    ToastUtil.showShort(HomeVActivity.this, "网络不佳，请稍后再试");
                }
            }
        });
    }

    private void setlistItemAdapter() {

        // The adapter holds mDatas itself, which is why getData only notifies it after changing
        // the list.
        mVAdapter = new HomeVAdapter(this, mDatas);

        mXRecyclerView.setAdapter(mVAdapter);
    }

    /**
     * 获取身份标签列表
     */
    private void getIdentityId() {
        // Posted with no parameters; the result only fills lv_data for the identity popup.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.getIdentity);
        RequestParams params = new RequestParams();
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    ToastUtil.showShort(HomeVActivity.this, "获取失败，请稍后重试！");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String da = new String(arg2);
                    try {
                        JSONObject jsonObject = new JSONObject(da);
                        String ss = jsonObject.getString("status");
                        // Status -1 (no data) and -2 (failure) add nothing to lv_data, so the
                        // popup would show no options.
                        if (ss.equals("-1")) {
                            ToastUtil.showShort(HomeVActivity.this,
                                    "没有数据!");
                        } else if (ss.equals("-2")) {
                            ToastUtil.showShort(HomeVActivity.this,
                                    "获取失败！");
                        } else {
                            JSONArray jsonArray = new JSONObject(da)
                                    .getJSONArray("data");

                            // The loop runs one step more than the array length: step 0 inserts
                            // the all-identities entry, and step i reads array item i-1. Example:
                            // 3 server items give 4 entries.
                            for (int i = 0; i < jsonArray.length() + 1; i++) {
                                PerfectInfoModel model = new PerfectInfoModel();
                                if (i == 0) {
                                    model.setId("");
                                    model.setTitle("所有身份");
                                    lv_data.add(model);
                                } else {
                                    JSONObject jsonObject2 = jsonArray
                                            .getJSONObject(i - 1);

                                    String identityId = jsonObject2
                                            .getString("identityId");

                                    String identityName = jsonObject2
                                            .getString("identityName");

                                    model.setId(identityId);
                                    model.setTitle(identityName);

                                    // Entries are only ever appended; nothing clears lv_data, so
                                    // calling this more than once would add duplicates.
                                    lv_data.add(model);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume starts, under the same page name.
        MobclickAgent.onPageEnd("废纸黄页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page span that onPause closes.
        MobclickAgent.onPageStart("废纸黄页"); // 统计页面
        MobclickAgent.onResume(this);// 必须调用此方法
    }

    @Override
    public void OnAreaPopClickListener(String id) {//地点筛选事件

        // An empty id or the nationwide choice clears the area filter and resets the label.
        if (TextUtils.isEmpty(id) || "全国".equals(id)) {
            tv_addres.setText("地区筛选");
            areaId = "";
        } else {
            // Any other id is expected as label:id. Example: "Name:12" puts "Name" on the label
            // and sets areaId to "12".
            String[] ids = id.split(":");
            areaId = ids[1];
            tv_addres.setText(ids[0]);
        }
        // Close the area popup, then reload the list from page 1.
        AreaPopupWindow.dismiss();

        LoadDialog.show(HomeVActivity.this);
        page = 1;
        getData(0);
    }

}
