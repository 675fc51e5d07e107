/*
 * Shows a paged list of price offers, filtered by a category grid and a search keyword, and
 * fetched from the server by form POST requests. After onActivityCreated, initView wires up the
 * views, the adapters and a broadcast receiver. It then calls getPriceType, which loads the
 * categories, selects the first one and calls getData(0) to load page 1. The fields page, keyword,
 * typeId, mDatas and EverySize are shared by getData and every listener: type 0 replaces the list
 * and type 1 appends to it. Tapping an item calls checkPower; depending on the server status it
 * opens the detail screen or shows DialogHint with purchase, recharge, dial or WeChat share
 * options. The outcome of a share arrives as a "share" broadcast.
 */
package com.example.zxwfz.offerhome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.RechargeActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.other.RegistrationActivity;
import com.example.zxwfz.ui.adapter.nnew.HomeOfferAdapter;
import com.example.zxwfz.ui.adapter.nnew.OfferTypeAdapter;
import com.example.zxwfz.ui.model.newmodel.GetPriceList;
import com.example.zxwfz.ui.model.newmodel.GetPriceTypeModel;
import com.example.zxwfz.ui.untils.CheckOfferPublishPower;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.wxapi.SelectPayActivity;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewOfferFrament extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView finds every child through it, so it must be set
     * before onActivityCreated runs.
     */
    View view;
    private DbHelper db;
    private TextView mTitleTv, tv_text;
    /**
     * Search text sent as the title parameter of every list request; it starts empty and is reset
     * to empty whenever the search box is cleared.
     */
    private String keyword = "";
    /**
     * 1-based page index. Every fresh load resets it to 1 and load-more increments it. A failed
     * load-more decrements it again, so the next attempt asks for the same page.
     */
    private int page = 1;
    private EditText et_keyword;
    private GridView gv_class;
    /**
     * typeId is set from the first category on load and from grid taps. It is sent as the lb
     * parameter and also decides the dialog button labels and the recharge target.
     */
    private String classId = "", typeId = "";
    private HomeOfferAdapter offerListAdapter;
    private OfferTypeAdapter offerclassAdapter;
    /**
     * The same list instance is handed to offerListAdapter, so getData changes it in place and
     * calls notifyDataSetChanged instead of replacing it.
     */
    List<GetPriceList.data> mDatas = new ArrayList<>();
    private List<GetPriceTypeModel.data> mPriceType = new ArrayList<>();
    /**
     * Id of the offer being shared, stored statically right before wechatShare is called.
     */
    public static String offerinfoID;
    /**
     * Set to "newoffer" when a share starts and cleared when the "share" broadcast is handled.
     */
    public static String newoffer="";
    private HomeNewOfferFrament.mReceiver mReceiver;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.home_newoffer_frament, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SysApplication.getInstance().addActivity(getActivity());
        initView();
    }

    private void initView() {
        // selectById() > 0 is used throughout this class as the logged-in test.
        db = new DbHelper(getActivity());

        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_relase).setOnClickListener(this);
        mTitleTv = (TextView) view.findViewById(R.id.offer_title_middle_textview);
        et_keyword = (EditText) view.findViewById(R.id.et_keyword);
        gv_class = (GridView) view.findViewById(R.id.gv_class);
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.lv_spotoffer);
        mXRecyclerView.setVerticalLinearLayout();
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        // The adapter must exist before the item click listener is attached to it further down.
        setlistItemAdapter();
        // The loading dialog is dismissed by the getPriceType or getData callbacks.
        LoadDialog.show(getActivity());
        // getPriceType ends by calling getData(0), so the first list load waits for the
        // categories.
        getPriceType();
        // Registered on the host activity; onDestroy unregisters it.
        mReceiver = new HomeNewOfferFrament.mReceiver();//注册分享后的广播
        IntentFilter filters = new IntentFilter();
        filters.addAction("share");
        getActivity().registerReceiver(mReceiver, filters);
        gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Analytics events are sent only for the first four grid positions; taps on later
                // positions still filter the list.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(getActivity(), "offer_class_01");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getActivity(), "offer_class_02");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(), "offer_class_03");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getActivity(), "offer_class_04");
                        break;

                }
                offerclassAdapter.setSelectedPosition(position);
                offerclassAdapter.notifyDataSetChanged();
                // The grid adapter is built from mPriceType, so a grid position is also an index
                // into that list.
                typeId = mPriceType.get(position).getTypeId();
                page = 1;
                getData(0);
            }
        });

        mXRecyclerView.setOnRefreshLoadListener(new XRecyclerView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Pull-to-refresh always restarts from page 1 and replaces the list.
                getData(0);
            }

            @Override
            public void onLoad() {
                // Incremented before the request; getData's callbacks undo this if the load fails.
                page++;
                getData(1);
            }
        });

        offerListAdapter.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A logged-in user gets a server permission check for the tapped offer; anyone
                // else gets ExitDialog.
                if (db.selectById() > 0) {
                    checkPower(mDatas.get(position).getPriceId(), mDatas.get(position).getShareTitle(), mDatas.get(position).getShareDesc());
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
            }
        });
        mXRecyclerView.setOnRefreshLoadRecyclerViewScrollListener(new XRecyclerView.OnRefreshLoadRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Prefetch rule: load the next page once the first visible row reaches two thirds
                // of the loaded items, provided the last page came back full (30 rows). For
                // example, with 60 items loaded the threshold is 60/3*2 = 40; with 50 items it is
                // 16*2 = 32. EverySize is zeroed so further scroll events do nothing until a
                // response sets it again.
                if ((recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))) >= mDatas.size() / 3 * 2 && EverySize >= 30) {
                    EverySize = 0;
                    page++;
                    getData(1);
                }
            }
        });

        et_keyword.addTextChangedListener(mEditText);
    }

    /**
     * Typing alone never searches. The watcher acts only when the trimmed text becomes empty, and
     * then it reloads page 1 with no keyword.
     */
    TextWatcher mEditText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so a box holding only spaces counts as empty.
            keyword = et_keyword.getText().toString().trim();
            if (keyword.length() == 0) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) et_keyword.getContext().
                        getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
                LoadDialog.show(getActivity());
                keyword = "";
                page = 1;
                getData(0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                MobclickAgent.onEvent(getActivity(), "offer_search");
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) et_keyword.getContext().
                        getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
                LoadDialog.show(getActivity());
                // Unlike the watcher, the search button sends the text untrimmed.
                keyword = et_keyword.getText().toString();
                page = 1;
                getData(0);
                break;
            case R.id.tv_relase:
                // The release button acts only when the title text equals that fixed label. It
                // also requires login and passes "0" to CheckOfferPublishPower.
                if ("报价".equals(mTitleTv.getText().toString().trim())) {
                    if (db.selectById() > 0) {
                        CheckOfferPublishPower.check(getActivity(), "0");
                    } else {
                        ExitDialog.exitDialog(getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Row count of the most recent successful page; the scroll prefetch fires only when it is at
     * least 30.
     */
    int EverySize;
    XRecyclerView mXRecyclerView;
    /**
     * Loads one page from the shared state (keyword, typeId, page). type 0 replaces mDatas and
     * type 1 appends to it; both callbacks end the refresh indicator and switch between the list
     * and the empty text.
     */
    private void getData(final int type) {

        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getPriceList);
        Map<String, String> map = new HashMap<>();
        map.put("title", keyword);
        //4B7FAF0409BB48949050B767AEFD97D9--报价
        //4c09d7041b25451f8e075616c0d40a50--包装纸
        //C73951AD7D4A4273BAFA477ADEA9D834--动态
        //CFFCE7ABC2DB46DA9B6F7B2FADB88D9E--曲线图
        map.put("lb", typeId);
        map.put("pageIndex", page + "");
        map.put("pageSize", "30");
        // memberId is sent as an empty string when no user is logged in.
        if (db.selectById() > 0) {
            map.put("memberId", db.getUserInfo().userId);
        } else {
            map.put("memberId", "");
        }
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the existing list is kept; only the page counter is rolled
                // back for an append.
                LoadDialog.dismiss(getActivity());
                if (type == 1) {
                    page--;
                }
                mXRecyclerView.completed();
                if (mDatas.size() == 0) {
                    tv_text.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    tv_text.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.dismiss(getActivity());
                GetPriceList model;
                try {
                    // A parse failure leaves model null and is then handled like a non-success
                    // status.
                    model = new Gson().fromJson(response, GetPriceList.class);
                } catch (Exception e) {
                    model = null;
                }
                // The list is cleared only when the response arrives, so old rows stay visible
                // during a fresh load. A failed fresh load therefore still empties the list.
                if (type == 0) {
                    mDatas.clear();
                }
                // Example: an append for page 3 returns status "0". Nothing is added and page goes
                // from 3 back to 2, so the next load-more asks for page 3 again.
                if (model != null && "1".equals(model.getStatus()) && model.getData() != null) {
                    // EverySize changes only on success, so a failed page never re-arms the scroll
                    // prefetch.
                    EverySize = model.getData().size();
                    mDatas.addAll(model.getData());
                } else if (type == 1) {
                    page--;
                }
                // Ends both the pull-to-refresh and the load-more indicators.
                mXRecyclerView.completed();
                if (offerListAdapter != null) {
                    offerListAdapter.notifyDataSetChanged();
                }
                // Shows the empty-state text instead of the list when no rows are loaded.
                if (mDatas.size() == 0) {
                    tv_text.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    tv_text.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 报价列表adapter
     */
    private void setlistItemAdapter() {
        offerListAdapter = new HomeOfferAdapter(getActivity(), mDatas);
        mXRecyclerView.setAdapter(offerListAdapter);
    }

    /**
     * 报价类型
     */
    private void getPriceType() {
        // Fetches the offer categories and fills the grid, then starts the first list load.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getPriceType);
        Map<String, String> map = new HashMap<>();
        map.put("parentId", "");
        PostFormBuilder builder = OkHttpUtils.post();

        builder.url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(getActivity());
                ToastUtil.showShort(getActivity(), "网络不佳，请稍后再试！");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    GetPriceTypeModel model = new Gson().fromJson(response, GetPriceTypeModel.class);
                    // Only status "1" counts as success; otherwise the server's desc text is shown
                    // as a toast.
                    if ("1".equals(model.getStatus())) {
                        mPriceType.clear();
                        mPriceType.addAll(model.getData());
                        if (mPriceType != null && mPriceType.size() != 0) {
                            // One column per category, so the grid forms a single row.
                            gv_class.setNumColumns(mPriceType.size());
                            offerclassAdapter = new OfferTypeAdapter(mPriceType, getActivity());
                            gv_class.setAdapter(offerclassAdapter);
                            // The first category is preselected; grid taps change it later.
                            typeId = mPriceType.get(0).getTypeId();
                        }
                        // The list is loaded even when no categories came back, with typeId left
                        // as it was.
                        page = 1;
                        getData(0);
                    } else {
                        LoadDialog.dismiss(getActivity());
                        ToastUtil.showShort(getActivity(), model.getDesc());
                    }
                } catch (Exception e) {
                    LoadDialog.dismiss(getActivity());
                }
            }
        });
    }

    /**
     * 检测查看权限
     */
    private void checkPower(final String infoID, final String shareTitle, final String shareDesc) {
        // Asks the server whether the current user may view offer infoID, then branches on the
        // returned status string.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.checkPriceViewPower2);
        Map<String, String> map = new HashMap<>();
        map.put("id", infoID);
        // Only reached from the item click after the login test, so user info is expected to
        // exist.
        map.put("userid", db.getUserInfo().userId);
        map.put("getType", "0");
        PostFormBuilder builder = OkHttpUtils.post();

        builder.url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getActivity(), "网络不佳，请稍后再试！");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("分享查看", response);
                    // status and desc are required keys; if either is missing, the JSONException
                    // is only printed and nothing is shown to the user.
                    String status = new JSONObject(response).getString("status");
                    String contentText = new JSONObject(response).getString("desc");
                    if (status.equals("1")) {//有权限
                        // Permission granted: the detail screen opens with tag "1" and the share
                        // title and description passed along.
                        Intent intent = new Intent(getActivity(), ReceiveMessagesActivity.class);
                        intent.putExtra("PriceID", infoID);
                        intent.putExtra("tag", "1");
                        intent.putExtra("shareTitle", shareTitle);
                        intent.putExtra("shareDesc", shareDesc);
                        startActivity(intent);
                    } else if (status.equals("-2") || status.equals("-3") || status.equals("-4")) {//可购买查看
                        // These three statuses also carry a price, which DialogHint shows as a
                        // third purchase button.
                        String price = new JSONObject(response).getString("price");
                        DialogHint(status, contentText, infoID, shareTitle, shareDesc, price);
                    } else if (status.equals("-5") || status.equals("-1")) {
                        // These statuses show only the server message in a plain alert.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setCancelable(true);
                        builder.setMessage(contentText);
                        builder.setPositiveButton("确定", null);
                        builder.create().show();
                    } else if (status.equals("-6")) {//会员未登录
                        ToastUtil.showShort(getActivity(), "会员没有登录，请登录");
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                    } else if (status.equals("-7")) {//会员不存在
                        ToastUtil.showShort(getActivity(), "会员不存在，请注册");
                        Intent intent1 = new Intent(getActivity(), RegistrationActivity.class);
                        startActivity(intent1);
                    } else {
                        // Any other status gets the purchase dialog with an empty price, so the
                        // centre button stays hidden.
                        DialogHint(status, contentText, infoID, shareTitle, shareDesc, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 弹出不同样式的对话框
     */
    private void DialogHint(final String status, final String contentText, final String infoID, final String shareTitle, final String shareDesc, final String centerPrice) {
        // Builds a three-button dialog. "No" always leads to online purchase via RechargeActivity.
        // "Yes" is share-to-view only for status -4 under that specific typeId, and otherwise
        // dials customer service. The centre button, shown only when there is a price, pays for
        // this single offer.
        GeneralDialog dialog = new GeneralDialog(getActivity(), android.R.style.Theme_InputMethod);
        dialog.setContentTxt(contentText);
        dialog.setNo("在线购买");
        // The click handler repeats this same condition, so the "yes" label and its action stay
        // matched.
        if (status.equals("-4") && typeId.equals("4B7FAF0409BB48949050B767AEFD97D9")) {
            dialog.setYes("分享查看");
        } else {
            dialog.setYes("联系客服");
        }
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(centerPrice) || "".equals(centerPrice)) {
            dialog.setCenter(View.GONE);
        } else {
            dialog.setCenter(View.VISIBLE);
            // Label is the price followed by a fixed purchase suffix, e.g. "5" becomes "5元购买".
            dialog.setCenterTxt(centerPrice + "元购买");
        }
        dialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
            @Override
            public void onYesFontButtoClick(GeneralDialog dialog) {
                dialog.dismiss();
                if (status.equals("-4") && typeId.equals("4B7FAF0409BB48949050B767AEFD97D9")) {
                    MobclickAgent.onEvent(getActivity(), "offer_shareview");

                    try {
                        // The id is stored statically before the share so it can still be read
                        // after WeChat returns.
                        offerinfoID = infoID;
                        // Flag 1 shares to the WeChat timeline.
                        wechatShare(1, getActivity(), shareTitle, shareDesc);
                    } catch (Exception e) {
                        ToastUtil.showShort(getActivity(), "分享失败，请稍后重试");
                    }
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.kefuPhone)));
                    startActivity(intent1);
                }
            }

            @Override
            public void onNoFontButtoClick(GeneralDialog dialog) {
                dialog.dismiss();
                MobclickAgent.onEvent(getActivity(), "offer_buy");
                // Each known typeId maps to its own jumpmark and source label; any unknown id
                // falls back to the same extras as the first branch.
                if (typeId.equals("4B7FAF0409BB48949050B767AEFD97D9")) {
                    startActivity(new Intent(getActivity(), RechargeActivity.class)
                            .putExtra("jumpmark", "1").putExtra("source", "报价列表"));
                } else if (typeId.equals("C73951AD7D4A4273BAFA477ADEA9D834")) {
                    startActivity(new Intent(getActivity(), RechargeActivity.class)
                            .putExtra("jumpmark", "2").putExtra("source", "动态列表"));
                } else if (typeId.equals("CFFCE7ABC2DB46DA9B6F7B2FADB88D9E")) {
                    startActivity(new Intent(getActivity(), RechargeActivity.class)
                            .putExtra("jumpmark", "3").putExtra("source", "曲线图列表"));
                } else if (typeId.equals("4c09d7041b25451f8e075616c0d40a50")) {
                    startActivity(new Intent(getActivity(), RechargeActivity.class)
                            .putExtra("jumpmark", "5").putExtra("source", "包装纸"));
                } else {
                    startActivity(new Intent(getActivity(), RechargeActivity.class)
                            .putExtra("jumpmark", "1").putExtra("source", "报价列表"));
                }
            }

            @Override
            public void onCenterFontButtoClick(GeneralDialog dialog) {
                dialog.dismiss();
                MobclickAgent.onEvent(getActivity(), "offer_buy_2");
                // Pays for this one offer by its id, as opposed to the account recharge reached
                // through the "no" button.
                Intent intent = new Intent(getActivity(), SelectPayActivity.class);
                intent.putExtra("msgId", infoID);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 发送到微信
     *
     * @param flag 0表示会话（发送给朋友），1表示朋友圈
     */
    public static void wechatShare(int flag, Context context, String title, String description) {
        // Static, so it can be called without a fragment instance. It reads the logged-in user's
        // phone from DbHelper and adds it to the shared link as the mobile query parameter.
        DbHelper db = new DbHelper(context);
        newoffer = "newoffer";
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = InterfaceUrl.FZurl + context.getResources().getString(R.string.Interface_priceShare) + "?mobile=" + db.getUserInfo().userPhone;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Both strings must be non-empty; if either one is empty, both are replaced by the default
        // share text from resources.
        if (!title.equals("") && !description.equals("")) {
            msg.title = title;
            msg.description = description;
        } else {
            msg.title = context.getResources().getString(R.string.share_title);
            msg.description = context.getResources().getString(R.string.share_description);
        }
        // Thumbnail decoded from an app resource image.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wxjzq);
        msg.setThumbImage(thumb);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        /**
         * WXSceneSession  = 0;    < 聊天界面
         * WXSceneTimeline = 1;   < 朋友圈
         * WXSceneFavorite = 2;  < 收藏
         */
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口，发送数据到微信
        JGApplication.api.sendReq(req);
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset afterwards prevent unregistering the same receiver twice.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics can time this page.
        MobclickAgent.onPageStart("报价列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same page name as onPageStart for the timing to match.
        MobclickAgent.onPageEnd("报价列表");
    }
    /**
     * 分享完
     */
    public class mReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "share" is registered, but the action is checked again before acting.
            if (intent.getAction().equals("share")) {
                // viewNum is shown as the alert message exactly as received.
                String viewNum = intent.getStringExtra("viewNum");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setCancelable(true);
                builder.setMessage(viewNum);
                builder.setPositiveButton("确定", null);
                builder.create().show();
                newoffer  = "";
            }
        }
    }
}
