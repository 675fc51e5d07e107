/*
 * Shows a member's profile screen: on creation it reads the member id and display flags from the
 * launching Intent, posts them to the member-info interface, and fills the header, badges, action
 * bar, an offer list and a list of circle posts from the JSON reply. Which actions appear depends
 * on whether the signed-in user stored in DbHelper is the viewed member, and on the friend flag in
 * the reply. The inner adapter draws each circle post and lets the user delete, like, comment on
 * and share it. Comments go through one shared popup and the comment method, which updates both
 * the row's view and the model at the same position in industryList. The adapter holds the very
 * list object that industryList names, so deletions and position lookups stay in step. Returning
 * to the screen rebuilds the layout and reloads everything.
 */
package com.example.zxwfz.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.my.MyCircleListActivity;
import com.example.zxwfz.my.MyMoreOffer;
import com.example.zxwfz.my.MyPersonInfoChangeActivity;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.adapter.HomeOfferInfoAdapter;
import com.example.zxwfz.ui.model.CircleListModel;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.AsyncImageLoader;
import com.example.zxwfz.ui.untils.DrawableToBitmap;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.ListViewHeight;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.Unicode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back and edit title buttons, the call and invite
 * bars and the two "more" links; onClick picks the action by view id. Profile fields are written
 * by getDate's success callback and read later by the click handlers, so a tap before the reply
 * arrives sees the defaults set on the fields below.
 */
public class CircleIndustryMyInfoActivity extends BaseActivity implements OnClickListener {

    /**
     * ll_bottom is the action bar that is hidden when the signed-in user views their own profile;
     * the other layouts are shown or hidden one by one by getDate.
     */
    private LinearLayout ll_call, ll_invitation, ll_sendmessage, ll_agreetorefuse, ll_addfriend, ll_bottom;

    private ImageView iv_pic, iv_isAuthentication, iv_isVIPCompany;

    private ListView lv_offer, lv_circle;

    private TextView tv_name, tv_integral, tv_phone, tv_commpany, tv_grade, tv_offermore, tv_circlemore, tv_noofferinfo, tv_nocircleinfo;

    /**
     * mobile starts empty so the call bar does nothing, and the invite dialog shows no number,
     * until getDate stores the reply's value; headBig is the value appended to the picture-viewer
     * address opened from the head image.
     */
    private String name, memberId, mobile = "", isFriend = "", headBig = "";

    /**
     * Filled from the reply and forwarded to MyCircleListActivity by the circle "more" link; it is
     * still null if that link is tapped before the reply arrives.
     */
    String JGUserName;

    /**
     * These defaults are overwritten by initView with the Intent extras and then restored there
     * when an extra is absent. dav is sent to the server as getType, and showagree only matters
     * when the reply's isFriend is "0".
     */
    private String showagree = "1", dav = "3", addFriendCheckId = "", paperMainBusiness = "";

    /**
     * pop1 and view1 are created once, on the first call to showCommentPop, and reused for every
     * later comment on any row.
     */
    private PopupWindow pop1;

    private LayoutInflater inflater = null;

    /**
     * This same list object is handed to CircleIndustryAdapter, so rows the adapter removes also
     * disappear here, and comment() can index it by the adapter's row position.
     */
    private List<CircleListModel> industryList = new ArrayList<CircleListModel>();

    private List<HomeList> offerList = new ArrayList<HomeList>();

    /**
     * Set from the reply; userid is compared with the signed-in user's id to decide whether this
     * is the viewer's own profile.
     */
    private String userid = "", hx_friendId = "", realname = "", headPIC = "";

    private View view1, view_offer;

    /**
     * Local store for the signed-in user: selectById() > 0 is treated as "a user is stored", and
     * getUserInfo() supplies that user's id, phone and real name.
     */
    private DbHelper db = new DbHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_industry_my_info);
        // Registers this activity with the SysApplication instance.
        SysApplication.getInstance().addActivity(this);

        // Any exception thrown while binding views or starting the request is caught here and
        // shown as a poor-network toast, so the screen stays open but is left unfilled.
        try {
            initView();
        } catch (Exception e) {
            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "当前网络不佳，请稍后重试");
        }

    }

    private void initView() {

        // getStringExtra returns null for an absent key, so the checks below put the defaults back
        // before showagree and dav are used in equals calls or sent as request values.
        Intent intent = getIntent();
        memberId = intent.getStringExtra("memberId");
        name = intent.getStringExtra("name");
        showagree = intent.getStringExtra("showagree");
        addFriendCheckId = intent.getStringExtra("addFriendCheckId");
        dav = intent.getStringExtra("dav");
        if (showagree == null) {
            showagree = "1";
        }
        if (addFriendCheckId == null) {
            addFriendCheckId = "";
        }
        if (dav == null) {
            dav = "3";
        }

        // The call and invite bars get their click listener here by id; the same views are also
        // stored in fields further down so getDate can change their visibility.
        findViewById(R.id.ll_call).setOnClickListener(this);
        findViewById(R.id.ll_invitation).setOnClickListener(this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        iv_isAuthentication = (ImageView) findViewById(R.id.iv_isAuthentication);
        iv_isVIPCompany = (ImageView) findViewById(R.id.iv_isVIPCompany);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_commpany = (TextView) findViewById(R.id.tv_commpany);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        lv_offer = (ListView) findViewById(R.id.lv_offer);
        lv_circle = (ListView) findViewById(R.id.lv_circle);
        tv_noofferinfo = (TextView) findViewById(R.id.tv_noofferinfo);
        tv_nocircleinfo = (TextView) findViewById(R.id.tv_nocircleinfo);
        view_offer = findViewById(R.id.view_offer);
        tv_offermore = (TextView) findViewById(R.id.tv_offermore);
        tv_circlemore = (TextView) findViewById(R.id.tv_circlemore);
        tv_offermore.setOnClickListener(this);
        tv_circlemore.setOnClickListener(this);

        ll_sendmessage = (LinearLayout) findViewById(R.id.ll_sendmessage);
        ll_agreetorefuse = (LinearLayout) findViewById(R.id.ll_agreetorefuse);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_invitation = (LinearLayout) findViewById(R.id.ll_invitation);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // The request starts last, after every view field is bound, because its success callback
        // writes straight into these views.
        getDate();

    }

    /**
     * 我的titile
     */
    private void initTitle() {
        // Own-profile title with an edit text on the right; a tap on it reaches onClick's
        // title_right_textview case, which opens MyPersonInfoChangeActivity.
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this).setMiddleTitleText("我的").setRightText("编辑")
                .setRightTextOrImageListener(this);
    }

    /**
     * Title used for another member's profile: only the back image, which onClick turns into
     * finish().
     */
    private void initTitle1() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this);
    }

    private void initTitle2() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each id handled below belongs to a view that registered this activity as its listener,
        // either in initView or through TitleBuilder.
        switch (view.getId()) {
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.ll_call:
                // Nothing happens while mobile is still empty, which covers the time before
                // getDate's reply; otherwise a confirm dialog comes before the dial.
                if (!mobile.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您确定立即拨打电话:" + mobile);
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still has to place the call there.
                            Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                            startActivity(in);

                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();

                }
                break;
            case R.id.ll_invitation:
                // Unlike the call case there is no empty check here: the dialog shows whatever
                // mobile holds, and the request is sent with that value.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确定立即邀请:" + mobile);
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_shareNode);
                        RequestParams params = new RequestParams();
                        // A separate DbHelper is opened here; the signed-in user's phone is sent
                        // as selfPhone and is also appended to the app-share link sent as url.
                        DbHelper db = new DbHelper(CircleIndustryMyInfoActivity.this);
                        try {
                            params.put("invitePhone", mobile);
                            params.put("selfPhone", db.getUserInfo().userPhone);
                            params.put("url", InterfaceUrl.FZurl + getResources().getString(R.string.Interface_appShare)
                                    + db.getUserInfo().userPhone);
                            // sendType "2" marks this invitation; the SMS share option in
                            // PopupWindows passes "1" to MySmsActivity instead.
                            params.put("sendType", "2");
                            new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {

                                @Override
                                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                    ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "当前网络不佳，请稍后重试!");
                                }

                                @Override
                                public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                                    try {
                                        String str = new String(data);
                                        // Status "1" toasts success, "-1" an unknown member, "-2"
                                        // a general error, "-3" a bad sharer phone and "-4" a bad
                                        // invited phone; any other value shows nothing.
                                        final String status = new JSONObject(str).getString("status");
                                        if (status.equals("1")) {
                                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "发送成功!");
                                        } else if (status.equals("-1")) {
                                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "该会员不存在!");
                                        } else if (status.equals("-2")) {
                                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "错误!");
                                        } else if (status.equals("-3")) {
                                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "分享人手机号为空或格式不正确!");
                                        } else if (status.equals("-4")) {
                                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "输入的手机号为空或格式不正确!");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "发送失败，请稍后重试!");
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Errors thrown while building the params or starting the request end
                            // here with a busy-server toast; JSON errors in the reply are handled
                            // inside the callback instead.
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "服务器繁忙，请稍后重试!");
                        }
                    }
                });

                builder.setNegativeButton("取消", null);
                builder.create().show();

                break;
            case R.id.title_right_textview:
                Intent intent1 = new Intent(this, MyPersonInfoChangeActivity.class);
                this.startActivity(intent1);
                break;
            case R.id.tv_offermore:
                // Opens the member's full offer list with type "1"; the name gets "的" appended, so
                // a name X is passed as X的.
                startActivity(new Intent(this, MyMoreOffer.class).putExtra("type", "1").putExtra("name", name + "的").putExtra("memberId", memberId));
                break;
            case R.id.tv_circlemore:
                Intent intent = new Intent(CircleIndustryMyInfoActivity.this, MyCircleListActivity.class);
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("memberId", memberId);
                intent.putExtra("name", name);
                intent.putExtra("JGUserName", JGUserName);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getDate() {
        // Requests the profile with memberId, getType taken from dav, and the signed-in user's id,
        // or an empty id when no user is stored; the reply drives the whole screen.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMemberInfo);
        RequestParams params = new RequestParams();
        try {
            params.put("memberId", memberId);
            params.put("getType", dav);
            if (db.selectById() > 0) {
                params.put("userid", db.getUserInfo().userId);
            } else {
                params.put("userid", "");
            }

            AsyncHttpClient client = new AsyncHttpClient();
            // The loopj client takes milliseconds, so the server gets 40 seconds before onFailure
            // runs.
            client.setTimeout(40000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "当前网络不佳，请稍后重试!");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                    try {
                        String str = new String(data);
                        Log.e("数据", str);

                        // Negative statuses toast and return before any field or view is touched,
                        // and "-1" also opens LoginActivity. Any other status falls through to
                        // parsing, where a missing key makes getString or getJSONArray throw
                        // JSONException, which ends in the catch at the bottom of this callback.
                        String status = new JSONObject(str).getString("status");
                        if (status.equals("-1")) {
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "类型为空!");
                            startActivity(new Intent(CircleIndustryMyInfoActivity.this, LoginActivity.class));
                            return;
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "获取信息失败！");
                            return;
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "没有数据！");
                            return;
                        } else if (status.equals("-4")) {
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "类型为空！");
                            return;
                        } else {
                            // Only the first element of the data array is read; its values fill
                            // the profile fields that the click handlers read later.
                            final JSONObject jsonObject = new JSONObject(str).getJSONArray("data").getJSONObject(0);

                            userid = jsonObject.getString("userid");
                            headPIC = jsonObject.getString("headPIC");
                            realname = jsonObject.getString("realname");
                            String identityName = jsonObject.getString("identityName");
                            mobile = jsonObject.getString("mobile");
                            String company_Name = jsonObject.getString("company_Name");
                            isFriend = jsonObject.getString("isFriend");
                            hx_friendId = jsonObject.getString("hx_friendId");
                            headBig = jsonObject.getString("headBig");
                            paperMainBusiness = jsonObject.getString("paperMainBusiness");
                            final String approveIcon = jsonObject.getString("approveIcon");
                            final String isPurchase = jsonObject.getString("isPurchase");
                            JGUserName = jsonObject.getString("JGUserName");
                            Log.e("会员信息", userid + "----点击头像----" + db.getUserInfo().userId);
                            // If the stored user's id differs from the reply's userid, this is
                            // another member, and the bottom bar and call bar are shown. With
                            // isFriend "1" the message bar shows and invite hides; "2" shows
                            // invite and hides message and agree/refuse; "0" hides message and,
                            // unless showagree is "0", invite too. Any other isFriend value sets
                            // no title and changes no further bar.
                            if (!db.getUserInfo().userId.equals(userid)) {
                                ll_bottom.setVisibility(View.VISIBLE);
                                ll_call.setVisibility(View.VISIBLE);
                                if (isFriend.equals("1")) {
                                    initTitle1();
                                    ll_sendmessage.setVisibility(View.VISIBLE);
                                    ll_invitation.setVisibility(View.GONE);

                                } else if (isFriend.equals("0")) {
                                    initTitle2();
                                    if (showagree.equals("0")) {
                                        ll_sendmessage.setVisibility(View.GONE);
                                    } else {
                                        ll_sendmessage.setVisibility(View.GONE);
                                        ll_invitation.setVisibility(View.GONE);

                                    }
                                } else if (isFriend.equals("2")) {
                                    initTitle2();
                                    ll_invitation.setVisibility(View.VISIBLE);
                                    ll_sendmessage.setVisibility(View.GONE);
                                    ll_agreetorefuse.setVisibility(View.GONE);
                                }

                            } else if (db.getUserInfo().userId.equals(userid)) {
                                initTitle();
                                ll_bottom.setVisibility(View.GONE);
                                ll_sendmessage.setVisibility(View.GONE);
                                ll_call.setVisibility(View.GONE);
                            }

                            // identityName is shown in tv_integral and paperMainBusiness in
                            // tv_grade, next to the name, phone and company.
                            tv_name.setText(realname);
                            tv_integral.setText(identityName);
                            tv_phone.setText(mobile);
                            tv_commpany.setText(company_Name);
                            tv_grade.setText(paperMainBusiness);

                            // An empty headPIC gets the bundled userpic background; otherwise
                            // PicassonShow loads that address into the view.
                            if (headPIC.equals("")) {
                                iv_pic.setBackgroundResource(R.mipmap.userpic);
                            } else {
                                PicassonShow.show(CircleIndustryMyInfoActivity.this, headPIC, iv_pic);
                            }

                            // The listener reads the headBig field when tapped, so after a reload
                            // it opens the new picture address.
                            iv_pic.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CircleIndustryMyInfoActivity.this, MyAboutActivity.class);
                                    intent.putExtra("url", "http://interface.example/headView.html?imgUrl=" + headBig);
                                    startActivity(intent);

                                }
                            });

                            // approveIcon "1", "2" and "3" each select one badge drawable; any
                            // other value hides the badge.
                            if (approveIcon.equals("1")) {
                                iv_isAuthentication.setVisibility(View.VISIBLE);
                                iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
                            } else if (approveIcon.equals("2")) {
                                iv_isAuthentication.setVisibility(View.VISIBLE);
                                iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
                            } else if (approveIcon.equals("3")) {
                                iv_isAuthentication.setVisibility(View.VISIBLE);
                                iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
                            } else {
                                iv_isAuthentication.setVisibility(View.GONE);
                            }
                            // isPurchase is used as the name of a mipmap resource in this package;
                            // Resources.getIdentifier returns 0 when no resource has that name. An
                            // empty value hides the badge.
                            if (!isPurchase.equals("")) {
                                int id = getResources().getIdentifier(isPurchase, "mipmap", "com.example.zxwfz");
                                iv_isVIPCompany.setVisibility(View.VISIBLE);
                                iv_isVIPCompany.setBackgroundResource(id);
                            } else {
                                iv_isVIPCompany.setVisibility(View.GONE);

                            }

                            // Each applyInfo entry becomes a HomeList with its id, title and date;
                            // offerList is cleared first so a reload replaces rather than appends.
                            JSONArray jsonarray = new JSONObject(str).getJSONArray("applyInfo");
                            HomeList list = null;
                            offerList.clear();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                list = new HomeList();
                                JSONObject command = jsonarray.getJSONObject(i);
                                String id = command.getString("priceId");
                                String title = command.getString("title");
                                String date = command.getString("releaseTime");
                                list.setId(id);
                                list.setTitle(title);
                                list.setDate(date);
                                // Every offer row is marked with isFriend "0", whatever the
                                // member's own friend flag is.
                                list.setIsFriend("0");
                                offerList.add(list);
                            }
                            // With offers, the list and its "more" link show and the placeholder
                            // hides. With none, the placeholder text depends on whether the stored
                            // user's id equals memberId from the Intent, not the reply's userid.
                            if (offerList.size() != 0) {
                                lv_offer.setVisibility(View.VISIBLE);
                                tv_offermore.setVisibility(View.VISIBLE);
                                tv_noofferinfo.setVisibility(View.GONE);
                                view_offer.setVisibility(View.GONE);
                                HomeOfferInfoAdapter adapter = new HomeOfferInfoAdapter(offerList, CircleIndustryMyInfoActivity.this);
                                lv_offer.setAdapter(adapter);

                            } else {
                                tv_noofferinfo.setVisibility(View.VISIBLE);
                                view_offer.setVisibility(View.VISIBLE);
                                lv_offer.setVisibility(View.GONE);
                                tv_offermore.setVisibility(View.GONE);
                                if (db.getUserInfo().userId.equals(memberId)) {
                                    tv_noofferinfo.setText("您现在还没有报价信息");
                                } else {
                                    tv_noofferinfo.setText("暂无报价信息");
                                }
                            }
                            lv_offer.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                                }
                            });

                            // Each share entry becomes a CircleListModel; industryList is cleared
                            // in place rather than replaced, which keeps it the same object the
                            // adapter holds.
                            JSONArray jsonarray1 = new JSONObject(str).getJSONArray("share");
                            CircleListModel list1 = null;
                            industryList.clear();
                            for (int i = 0; i < jsonarray1.length(); i++) {
                                list1 = new CircleListModel();
                                JSONObject command = jsonarray1.getJSONObject(i);

                                String infoId = command.getString("friendCircleInfoID");
                                String memberID = command.getString("memberID");
                                String imgList = command.getString("imgList");

                                String address = command.getString("address");
                                String shareNum = command.getString("shareNum");
                                String upNum = command.getString("upNum");
                                String commentNum = command.getString("commentNum");
                                // These locals shadow the headPIC and realname fields, so parsing
                                // the posts leaves the profile's own values untouched.
                                String headPIC = command.getString("headPIC");
                                String realname = command.getString("realname");

                                String friendContent = command.getString("friendContent");
                                String identityName1 = command.getString("identityName");
                                String originalID = command.getString("originalID");// 原帖ID
                                String friendClass;

                                // The catch below rethrows, so a post missing any of these keys
                                // stops the rest of the parse; the offers shown above stay, and
                                // the outer catch shows the failure toast.
                                try {
                                    String originalContent = command.getString("originalContent");// 原帖文字
                                    String originalImg = command.getString("originalImg");

                                    String upLogInfoID = command.getString("upLogInfoID");// 是否点赞

                                    String isDel = command.getString("isDel");
                                    String publishTime = command.getString("publishTime");

                                    String approveIcon1 = command.getString("approveIcon");
                                    String isPurchase1 = command.getString("isPurchase");
                                    friendClass = command.getString("friendClass");
                                    String hx_friendId = command.getString("hx_friendId");
                                    list1.setInfoId(infoId);
                                    list1.setFriendContent(friendContent);
                                    list1.setPublishTime(publishTime);

                                    list1.setOriginalID(originalID);
                                    list1.setOriginalContent(originalContent);
                                    list1.setOriginalImg(originalImg);
                                    list1.setImgList(imgList);

                                    list1.setMemberID(memberID);
                                    list1.setAddress(address);
                                    list1.setShareNum(shareNum);
                                    list1.setUpNum(upNum);
                                    list1.setCommentNum(commentNum);
                                    list1.setHeadPIC(headPIC);
                                    list1.setRealname(realname);

                                    list1.setHx_friendId(hx_friendId);
                                    list1.setApproveIcon(approveIcon1);

                                    list1.setIdentityName(identityName1);
                                    list1.setIsDel(isDel);
                                    list1.setUpLogInfoID(upLogInfoID);

                                    list1.setFriendClass(friendClass);

                                    list1.setIsVIPCompany(isPurchase1);

                                } catch (JSONException e) {
                                    throw e;
                                }
                                industryList.add(list1);
                            }
                            // With posts, the adapter is given industryList itself and the list
                            // height is then set from it; with none, the list and its "more" link
                            // hide and the placeholder shows.
                            if (industryList.size() != 0) {
                                lv_circle.setVisibility(View.VISIBLE);
                                tv_circlemore.setVisibility(View.VISIBLE);
                                tv_nocircleinfo.setVisibility(View.GONE);
                                CircleIndustryAdapter adapter = new CircleIndustryAdapter(CircleIndustryMyInfoActivity.this, industryList);
                                lv_circle.setAdapter(adapter);
                                ListViewHeight.setListViewHeight(lv_circle);
                            } else {
                                lv_circle.setVisibility(View.GONE);
                                tv_circlemore.setVisibility(View.GONE);
                                tv_nocircleinfo.setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "获取资料失败，请稍后重试！");
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the params or starting the request throws; the request is then
            // never sent and nothing on screen changes apart from the toast.
            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "服务器繁忙，请稍后重试！");
        }
    }

    /**
     * Draws the circle posts and wires each row's delete, like, comment and share actions to
     * server calls. It reads model fields directly with equals, which works here because getDate
     * fills every field from JSONObject.getString, and that method never returns null.
     */
    class CircleIndustryAdapter extends BaseAdapter {

        private Activity mContext;
        public List<CircleListModel> m_list;
        private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

        /**
         * A null list is replaced by an empty one so getCount and getView never see null; getDate
         * always passes industryList, which makes m_list that same object.
         */
        public CircleIndustryAdapter(Activity mContext, List<CircleListModel> m_list) {
            this.mContext = mContext;
            if (m_list != null)
                this.m_list = m_list;
            else
                this.m_list = new ArrayList<CircleListModel>();
        }

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CircleListModel info = m_list.get(position);
            LayoutInflater postTopInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call instead of reusing convertView, so every lookup
            // and listener below is fresh and captures this call's info and position.
            convertView = postTopInflater.inflate(R.layout.circle_industry_list, null);

            ImageView iv_mypic = (ImageView) convertView.findViewById(R.id.iv_mypic);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_identity = (TextView) convertView.findViewById(R.id.tv_identity);
            ImageView iv_isAuthentication = (ImageView) convertView.findViewById(R.id.iv_isAuthentication);
            ImageView iv_isVIPCompany = (ImageView) convertView.findViewById(R.id.iv_isVIPCompany);
            ImageView iv_addfriend = (ImageView) convertView.findViewById(R.id.iv_addfriend);
            // The add-friend icon is hidden in every row on this screen.
            iv_addfriend.setVisibility(View.GONE);
            final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            LinearLayout ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
            LinearLayout ll_gridView = (LinearLayout) convertView.findViewById(R.id.ll_gridView);

            TextView tv_publishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
            TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

            TextView tv_location = (TextView) convertView.findViewById(R.id.tv_location);

            LinearLayout ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            TextView tv_shareNum = (TextView) convertView.findViewById(R.id.tv_shareNum);
            LinearLayout ll_zambia = (LinearLayout) convertView.findViewById(R.id.ll_zambia);
            final ImageView iv_zambia = (ImageView) convertView.findViewById(R.id.iv_zambia);
            ImageView iv_friendClass = (ImageView) convertView.findViewById(R.id.iv_friendClass);
            final TextView tv_zambia = (TextView) convertView.findViewById(R.id.tv_zambia);
            final TextView tv_upNum = (TextView) convertView.findViewById(R.id.tv_upNum);
            LinearLayout ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            final TextView tv_commentNum = (TextView) convertView.findViewById(R.id.tv_commentNum);

            LinearLayout ll_original = (LinearLayout) convertView.findViewById(R.id.ll_original);
            TextView tv_originalContent = (TextView) convertView.findViewById(R.id.tv_originalContent);
            ImageView iv_originalImg = (ImageView) convertView.findViewById(R.id.iv_originalImg);

            tv_name.setText(info.realname);
            tv_identity.setText(info.identityName);
            tv_publishTime.setText(info.publishTime);
            // Counts are wrapped in parentheses, so shareNum "12" is shown as (12).
            tv_shareNum.setText("(" + info.shareNum + ")");
            tv_upNum.setText("(" + info.upNum + ")");
            tv_commentNum.setText("(" + info.commentNum + ")");
            if (info.approveIcon.equals("1")) {
                iv_isAuthentication.setVisibility(View.VISIBLE);
                iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);
            } else if (info.approveIcon.equals("2")) {
                iv_isAuthentication.setVisibility(View.VISIBLE);
                iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);
            } else if (info.approveIcon.equals("3")) {
                iv_isAuthentication.setVisibility(View.VISIBLE);
                iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);
            } else {
                iv_isAuthentication.setVisibility(View.GONE);
            }
            // Same badge rule as the profile header: the value names a mipmap in this package, and
            // an empty value hides the badge.
            if (!info.isVIPCompany.equals("")) {
                int id = getResources().getIdentifier(info.isVIPCompany, "mipmap", "com.example.zxwfz");
                iv_isVIPCompany.setVisibility(View.VISIBLE);
                iv_isVIPCompany.setBackgroundResource(id);
            } else {
                iv_isVIPCompany.setVisibility(View.GONE);

            }

            if (info.headPIC.equals("")) {
                iv_mypic.setBackgroundResource(R.mipmap.userpic);
            } else {
                PicassonShow.show(mContext, info.headPIC, iv_mypic);
            }
            // An empty post text hides the whole content block; a tap on the text opens the post
            // by its infoId.
            if (info.friendContent.equals("")) {
                ll_content.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.VISIBLE);
                tv_content.setText(info.friendContent);
            }

            tv_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CircleIndustryOriginalActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.putExtra("infoId", info.infoId);
                    startActivity(intent);
                }
            });

            // imgList holds comma-separated image addresses, and each becomes one grid cell. A tap
            // on cell n opens CirclePicActivity with ID n and the post's infoId, for example the
            // third image sends ID 2.
            if (!info.imgList.equals("")) {
                ll_gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(new GridViewAdapter(mContext, info.imgList));
                gridView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Intent intent = new Intent(mContext, CirclePicActivity.class);
                        intent.putExtra("ID", position);
                        intent.putExtra("infoid", info.infoId);
                        startActivity(intent);
                    }
                });
            } else {
                ll_gridView.setVisibility(LinearLayout.GONE);
            }

            // A non-empty originalID marks a repost: the original's text and image are shown, and
            // tapping them opens CircleIndustryOriginalActivity with this post's own infoId. Only
            // posts that are not reposts reach the friendClass icon below.
            if (!info.originalID.equals("")) {
                ll_original.setVisibility(LinearLayout.VISIBLE);
                tv_originalContent.setText(info.originalContent);

                PicassonShow.show(mContext, info.originalImg, iv_originalImg);
                ll_original.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CircleIndustryOriginalActivity.class);
                        intent.setAction("android.intent.action.VIEW");
                        intent.putExtra("infoId", info.infoId);
                        startActivity(intent);
                    }
                });
            } else {
                // friendClass "0", "2" and "1" each pick an icon and give the content block the
                // same fixed background colour; any other value hides the icon.
                if (info.friendClass.equals("0")) {
                    iv_friendClass.setVisibility(View.VISIBLE);
                    iv_friendClass.setBackgroundResource(R.mipmap.ciroffer);
                    ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
                } else if (info.friendClass.equals("2")) {
                    iv_friendClass.setVisibility(View.VISIBLE);
                    iv_friendClass.setBackgroundResource(R.mipmap.cirqiu);
                    ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
                }

                else if (info.friendClass.equals("1")) {
                    iv_friendClass.setVisibility(View.VISIBLE);
                    iv_friendClass.setBackgroundResource(R.mipmap.circlegong);
                    ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
                } else {
                    iv_friendClass.setVisibility(View.GONE);
                }
            }

            // isDel "1" shows the delete link; the listener below is attached in both cases, but a
            // hidden link cannot be tapped.
            if (info.isDel.equals("1")) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }

            tv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("系统提示");
                    builder.setMessage("确认删除该条信息吗");
                    // The confirm label sits on the negative button and cancel on the positive
                    // one, so the delete request runs from the negative slot.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DbHelper db = new DbHelper(mContext);
                            String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_deleteCircleInfo);
                            RequestParams rp = new RequestParams();
                            try {
                                // The request names the signed-in user as memberId and the post as
                                // msgID; status "-1" toasts that deletion is not allowed, "-2" a
                                // failure, and any other value a success.
                                rp.put("memberId", db.getUserInfo().userId);
                                rp.put("msgID", info.infoId);
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.setTimeout(40000);
                                client.post(url, rp, new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                        ToastUtil.showShort(mContext, "当前网络不佳,请稍后重试！");
                                    }

                                    @Override
                                    public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                                        try {
                                            String str = new String(data);
                                            String status = new JSONObject(str).getString("status");
                                            if (status.equals("-1")) {
                                                ToastUtil.showShort(mContext, "禁止删除!");
                                            } else if (status.equals("-2")) {
                                                ToastUtil.showShort(mContext, "删除失败！");
                                            } else {
                                                ToastUtil.showShort(mContext, "删除成功！");
                                                // The row's own model is removed, and the list is
                                                // then redrawn.
                                                m_list.remove(info);
                                                // Because m_list is industryList, the removal also
                                                // shifts later positions there, so comment()'s
                                                // lookup by position still matches the redrawn rows.
                                                notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "删除失败，请稍后重试！");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "服务器繁忙，请稍后重试！");
                            }
                        }
                    });
                    builder.setPositiveButton("取消", null);
                    builder.create().show();

                }
            });

            if (info.address.equals("")) {
                tv_location.setVisibility(View.GONE);
            } else {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(info.address);
            }

            // Only a stored user can comment: the popup is opened with that user's real name as
            // createName and no reply target; otherwise ExitDialog is shown.
            ll_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (db.selectById() > 0) {
                        showCommentPop(v, info.infoId, tv_commentNum, position, db.getUserInfo().realname, "", "");
                    } else {
                        ExitDialog.exitDialog(CircleIndustryMyInfoActivity.this);
                    }

                }
            });

            // upLogInfoID "0" is shown as already liked, with the liked text and icon; any other
            // value shows the plain like state.
            if (info.upLogInfoID.equals("0")) {
                tv_zambia.setText("已赞 ");
                iv_zambia.setBackgroundResource(R.mipmap.zambia2);
            } else {
                tv_zambia.setText("赞 ");
                iv_zambia.setBackgroundResource(R.mipmap.zambia);
            }

            // Posts a like with msgType "0" for the signed-in user; the callback changes only this
            // row's count text and like icon.
            ll_zambia.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    DbHelper db = new DbHelper(mContext);
                    String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_saveUp);
                    RequestParams rp = new RequestParams();
                    try {
                        rp.put("memberId", db.getUserInfo().userId);
                        rp.put("msgID", info.infoId);
                        rp.put("msgType", "0");
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.setTimeout(40000);
                        client.post(url, rp, new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                ToastUtil.showShort(mContext, "当前网络不佳,请稍后重试!");
                            }

                            @Override
                            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                                try {
                                    String str = new String(data);
                                    String status = new JSONObject(str).getString("status");
                                    if (status.equals("-1")) {
                                        ToastUtil.showShort(mContext, "点赞失败!");
                                    } else if (status.equals("-2")) {
                                        ToastUtil.showShort(mContext, "您已经赞过！");
                                    } else {
                                        // The new total is read from data[0].num, so num "5" shows
                                        // as (5) and the row switches to the liked text and icon.
                                        String num = new JSONObject(str).getJSONArray("data").getJSONObject(0).getString("num");
                                        tv_upNum.setText("(" + num + ")");
                                        tv_zambia.setText("已赞 ");
                                        iv_zambia.setBackgroundResource(R.mipmap.zambia2);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showShort(mContext, "点赞失败，请稍后重试!");
                                }
                            }
                        });
                    } catch (Exception e) {
                        ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "服务器繁忙，请稍后重试！");
                    }

                }
            });

            // Shares the post's own text, or the original's text when the post has none, together
            // with the post's infoId.
            ll_share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info.friendContent.equals("")) {
                        new PopupWindows(mContext, v, info.infoId, info.originalContent);
                    } else {
                        new PopupWindows(mContext, v, info.infoId, info.friendContent);
                    }
                }
            });

            return convertView;

        }

        /**
         * A full-screen share sheet that shows itself from its constructor at the bottom of
         * parent's window; every option dismisses it before acting, and tv_bottom only dismisses
         * it.
         */
        public class PopupWindows extends PopupWindow {

            public PopupWindows(final Context mContext, View parent, final String infoid, final String friendContent) {
                View view = View.inflate(mContext, R.layout.circle_indu_share_popu, null);
                view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.circle_fade_ins));
                TextView wechat = (TextView) view.findViewById(R.id.wechat);
                TextView wxcircle = (TextView) view.findViewById(R.id.wxcircle);
                TextView message = (TextView) view.findViewById(R.id.message);
                TextView qq = (TextView) view.findViewById(R.id.qq);
                TextView qzone = (TextView) view.findViewById(R.id.qzone);
                TextView tv_circle = (TextView) view.findViewById(R.id.tv_circle);
                TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);

                // 设置PopupWindow的View
                this.setWidth(LayoutParams.MATCH_PARENT);
                this.setHeight(LayoutParams.MATCH_PARENT);
                this.setFocusable(true);
                this.setOutsideTouchable(true);
                this.setContentView(view);
                // Showing from the constructor means new PopupWindows(...) alone brings the sheet
                // up; callers keep no reference to it.
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                update();

                wechat.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();

                        // The static HomeNewOfferFrament.newoffer is cleared before both WeChat
                        // shares; wechatShare gets 0 as its first argument here and 1 for the
                        // circle option.
                        HomeNewOfferFrament.newoffer = "";

                        ShareUntil.wechatShare(0, mContext, infoid, friendContent);
                    }
                });

                wxcircle.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();

                        HomeNewOfferFrament.newoffer = "";
                        ShareUntil.wechatShare(1, mContext, infoid, friendContent);
                    }
                });

                qq.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();
                        // QQ and Qzone shares pass the same post id and text to ShareUntil, with
                        // no extra flag.
                        ShareUntil.qqShare(mContext, infoid, friendContent);
                    }
                });

                qzone.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();

                        ShareUntil.qzoneShare(mContext, infoid, friendContent);
                    }
                });

                message.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();
                        Intent intent = new Intent(mContext, MySmsActivity.class);
                        // The SMS screen receives a share link made from the circle-share
                        // interface path plus infoid, with sendType "1".
                        intent.putExtra("Url", InterfaceUrl.FZurl + getResources().getString(R.string.Interface_CircleShareApp) + infoid);
                        intent.putExtra("sendType", "1");
                        mContext.startActivity(intent);
                    }
                });

                tv_circle.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();
                        // Reposting inside the app opens CircleIndustrySendShareActivity with the
                        // post's infoId.
                        Intent intent = new Intent(mContext, CircleIndustrySendShareActivity.class);
                        intent.putExtra("infoId", infoid);
                        mContext.startActivity(intent);
                    }
                });

                tv_bottom.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        /**
         * Lays out one post's images; the constructor splits the comma-separated string once, so
         * getCount is the number of pieces. String.split drops trailing empty pieces, so "a,b,"
         * gives two cells.
         */
        private class GridViewAdapter extends BaseAdapter {
            private Context mContext;
            private String list;
            private String[] pic;

            public GridViewAdapter(Context context, String list) {
                this.mContext = context;
                this.list = list;
                pic = this.list.split(",");
            }

            public int getCount() {
                return pic.length;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater postTopInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = postTopInflater.inflate(R.layout.industryimage, null);

                final ImageView imageview = (ImageView) convertView.findViewById(R.id.iv);
                WindowManager wm1 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Cell width is the screen width minus 160 pixels, split three ways; height is 5/7
                // of the width. A 1080-pixel screen gives (1080-160)/3 = 306 and 306*5/7 = 218
                // with integer division.
                int width = (wm1.getDefaultDisplay().getWidth() - 160) / 3;
                imageview.getLayoutParams().width = width;
                imageview.getLayoutParams().height = width * 5 / 7;

                Drawable cachedImage = asyncImageLoader.loadDrawable(pic[position], new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        imageview.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(imageDrawable)));

                    }
                });

                // When loadDrawable returns a drawable it is set at once; the callback above sets
                // the background again when loading finishes.
                if (cachedImage != null) {
                    imageview.setBackground(new BitmapDrawable(DrawableToBitmap.drawableToBitmap(cachedImage)));
                }

                return convertView;
            }
        }
    }

    /**
     * Opens the comment box at the bottom of the screen, full width and one sixth of the screen
     * tall, sliding up from its own height over 500 ms. A 1920-pixel-tall screen gives a 320-pixel
     * box that starts 320 pixels below its resting place.
     */
    private void showCommentPop(View parent, final String MsgID, final TextView tv_commentNum, final int position, final String createName, final String oppositeName, final String oppositeMemberId) {

        WindowManager wm = (WindowManager) getSystemService(CircleIndustryMyInfoActivity.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();// 获取宽度
        int height = wm.getDefaultDisplay().getHeight() / 6;// 获取高度
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, height,
                Animation.ABSOLUTE, 0.0f);
        mShowAction.setDuration(500);
        // The popup and its view are built only on the first call; later calls reuse them, so the
        // width and height from that first call remain.
        if (pop1 == null) {
            LayoutInflater mInflater = inflater.from(CircleIndustryMyInfoActivity.this);
            view1 = mInflater.from(this).inflate(R.layout.dialog_comment, null);
            pop1 = new PopupWindow(view1, width, height);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop1.setBackgroundDrawable(dw);
            pop1.setOutsideTouchable(true);
            pop1.update();
            pop1.setTouchable(true);
            pop1.setFocusable(true);
            view1.setFocusableInTouchMode(true);
        }
        view1.setAnimation(mShowAction);
        view1.startAnimation(mShowAction);

        pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop1.showAtLocation(parent, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
        // 评论内容
        final EditText commentEdit = (EditText) view1.findViewById(R.id.commentEdit);
        commentEdit.setHint("评论：");
        Button commentButton = (Button) view1.findViewById(R.id.commentButton);

        // setOnClickListener replaces the previous listener, so the reused button always posts for
        // the row passed to this call.
        commentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Empty input only toasts and leaves the box open; otherwise the text goes through
                // Unicode.string2Unicode before sending, and the box is closed and cleared.
                if (commentEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "评论不能为空");
                } else {
                    comment(MsgID, Unicode.string2Unicode(commentEdit.getText().toString()), tv_commentNum, position, createName, oppositeName, oppositeMemberId);
                    pop1.dismiss();
                    commentEdit.setText("");
                }

            }
        });

    }

    // 评论
    private void comment(String msgID, String msgContent, final TextView tv_commentNum, final int position, String createName, String oppositeName, String oppositeMemberId) {

        // Posts a comment and, on success, writes the returned count to both the row's TextView
        // and the model at position in industryList. The model is fetched before the request, so a
        // later change to the list does not change which model gets the count.
        final DbHelper db = new DbHelper(CircleIndustryMyInfoActivity.this);
        final CircleListModel row = industryList.get(position);
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveComment);
        RequestParams rp = new RequestParams();
        try {
            rp.put("msgType", "0");
            // memberId is empty when no user is stored, although the comment button only leads
            // here after the stored-user check in the adapter.
            if (db.selectById() > 0) {
                rp.put("memberId", db.getUserInfo().userId);
            } else {
                rp.put("memberId", "");
            }
            rp.put("msgID", msgID);
            rp.put("msgContent", msgContent);
            rp.put("msgType", "0");
            rp.put("createName", createName);
            rp.put("oppositeName", oppositeName);
            rp.put("oppositeMemberId", oppositeMemberId);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(url, rp, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "当前网络不佳,请稍后重试！");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                    try {
                        String str = new String(data);
                        String status = new JSONObject(str).getString("status");
                        // Status "-1" toasts incomplete data and "-2" a failure; any other status
                        // reads the new total from data[0].num.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "信息不完整!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "评论失败！");
                        } else {

                            String num = new JSONObject(str).getJSONArray("data").getJSONObject(0).getString("num");
                            tv_commentNum.setText("(" + num + ")");

                            // The model is updated too, so a later rebind of the row keeps the new
                            // count.
                            row.setCommentNum(num);
                            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "评论成功！");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "评论失败,请稍后重试！");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(CircleIndustryMyInfoActivity.this, "服务器繁忙，请稍后重试！");
        }
    }

    @Override
    protected void onRestart() {
        // Each return to this activity rebuilds the layout and runs initView again, which rereads
        // the Intent and reloads the whole profile from the server, replacing the earlier views
        // and adapters.
        setContentView(R.layout.circle_industry_my_info);
        initView();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one given to onPageStart in onResume, so the analytics library
        // can pair the start and end of the page view.
        MobclickAgent.onPageEnd("圈子个人详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page and session tracking under the same name that onPause ends.
        MobclickAgent.onPageStart("圈子个人详情");
        MobclickAgent.onResume(this);
    }
}
