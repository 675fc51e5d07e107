/*
 * Shows one credit-rating evaluation record with its comment thread, and lets the user comment,
 * reply, delete their own comments, bookmark, report and share the record. onCreate builds the
 * views, then getDate posts the record id taken from the "infoId" intent extra and fills the
 * header views. getDate's success callback then calls loadData, which reads the comment list on a
 * background thread and hands it to mHandler on the main thread for display. The field Comments is
 * the shared count: getDate sets it from the server's total, comment and mComment add one,
 * deleteComment subtracts one, and loadData sends it as the page size so one request returns every
 * comment. Two popup windows are built once and reused: pop for the title-bar menu and pop1 for
 * the comment and reply input.
 */
package com.example.zxwfz.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.circle.CircleIndustrySendShareActivity;
import com.example.zxwfz.circle.CircleReportActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.adapter.CircleIndustryOriCommentAdapter;
import com.example.zxwfz.ui.model.Notice;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.ListViewHeight;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.Unicode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信誉评价详情
 */
public class MyHomeReputaEvalaInfoActivity extends BaseActivity implements OnClickListener {
    /**
     * Message codes posted by loadData: type 2 posts LOAD_DATA_FINISH, which the handler answers
     * by invalidating the adapter. Type 1 posts REFRESH_DATA_FINISH, which has no case in the
     * handler's switch, so only the list replacement at the top of handleMessage runs for it.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;    //下拉刷新
    /**
     * Comment total from the last detail response, then kept in step locally, one up after each
     * posted comment or reply and one down after each deletion. loadData sends it as pageSize: if
     * the server reports 5 and the user adds a comment, it becomes 6 and the next request asks for
     * pageIndex=1&pageSize=6.
     */
    private int Comments;
    /**
     * Never reassigned in this class, so every comment request asks for the first page.
     */
    private int page = FirstPage;
    private TextView tv_publishTime, tv_location, tv_originalContent, tv_delete;
    private ImageView iv_mypic, iv_isAuthentication, iv_originalImg, iv_friendClass, iv_normal_sanjiao, iv_supply_sanjiao;//头像、是否加v,原文图,评论蓝色三角/黑色三角

    private LinearLayout ll_original, ll_comment, ll_nocomment, ll_gridView, ll_content;//原文、评论、暂无评论对象,gridView上级,正常状态下发表的文字内容
    private TextView tv_name, tv_identity, tv_content, tv_commentNum, tv_comment_bottom;//姓名、职务、正文、评论数、下部评论流线
    /**
     * Rows behind the comment ListView. handleMessage refills this same list in place with clear
     * and addAll, and setlistItemAdapter passes this reference to the adapter.
     */
    private List<Notice> commentList = new ArrayList<Notice>();
    private ListView lv_comment;//评论列表
    private CircleIndustryOriCommentAdapter commentdapter;

    /**
     * Filled from the "infoId" intent extra in initView. It is sent as creditRatingId for the
     * detail, as msgID for comments and bookmarks, and handed to the share and report screens.
     */
    private String infoId = "";//信息的id
    /**
     * friendContent receives msgContent in getDate and is the text handed to the share popup.
     * originalContent is not assigned anywhere in this class, so when friendContent is empty the
     * share popup receives the empty string either way.
     */
    private String friendContent = "", originalContent = "";
    /**
     * pop is the title-bar menu and pop1 the comment input shared by showCollectionPop and
     * mShowCollectionPop. view and view1 are their content views, inflated together with the
     * window the first time each one is needed.
     */
    private PopupWindow pop, pop1;
    private View view, view1;

    private String friendClass = "";//信息的等级

    /**
     * LayoutInflater.from is a static method, so the popup builders that call it through this null
     * field never dereference the field.
     */
    LayoutInflater inflater = null;
    private GridView gridView;
    /**
     * Built during field initialisation with this activity as context. The comment item click and
     * mComment read the current user from it, while getDate, loadCollection and comment each make
     * their own local DbHelper.
     */
    private DbHelper db = new DbHelper(MyHomeReputaEvalaInfoActivity.this);

    /**
     * Comment item clicks act only while this is not 1. The bottom comment bar resets it to 0
     * before reloading.
     */
    private int tag = 0;//点击评论标志

    public static final int REQUSET = 1;
    /**
     * Used both as the page number sent to the server and as the message code for a first load,
     * which is why the handler has a case for FirstPage.
     */
    private static final int FirstPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_reputa_evala_info);
        // Registers the activity with the application-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        // Any exception thrown while the views are built or the detail request is started is
        // reported with the network toast instead of ending the activity.
        try {
            initView();
        } catch (Exception e) {
            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "当前网络不佳，请稍后重试");
        }
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    private void initView() {
        initTitle();
        // Must be read before getDate runs below, because the request and every comment, share and
        // report handler use infoId.
        infoId = getIntent().getStringExtra("infoId");

        iv_mypic = (ImageView) findViewById(R.id.iv_mypic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        iv_isAuthentication = (ImageView) findViewById(R.id.iv_isAuthentication);
        iv_friendClass = (ImageView) findViewById(R.id.iv_friendClass);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        gridView = (GridView) findViewById(R.id.gridView);
        ll_gridView = (LinearLayout) findViewById(R.id.ll_gridView);
        tv_publishTime = (TextView) findViewById(R.id.tv_publishTime);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_original = (LinearLayout) findViewById(R.id.ll_original);
        tv_originalContent = (TextView) findViewById(R.id.tv_originalContent);
        iv_originalImg = (ImageView) findViewById(R.id.iv_originalImg);

        ll_nocomment = (LinearLayout) findViewById(R.id.ll_nocomment);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);

        // The bottom comment bar and the share bar go to this activity's onClick.
        findViewById(R.id.ll_comment_bottom).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        iv_normal_sanjiao = (ImageView) findViewById(R.id.iv_normal_sanjiao);
        iv_supply_sanjiao = (ImageView) findViewById(R.id.iv_supply_sanjiao);
        tv_comment_bottom = (TextView) findViewById(R.id.tv_comment_bottom);
        lv_comment = (ListView) findViewById(R.id.lv_comment);

        // Asynchronous: the header views stay empty until the response arrives, and the comment
        // list is only requested from its callback.
        getDate();//获取信誉信息详情

        // tv_delete and ll_original reach the default branch of onClick, which does nothing.
        // ll_comment's listener is replaced in getDate's success branch with one that opens the
        // comment input.
        tv_delete.setOnClickListener(this);
        ll_original.setOnClickListener(this);
        ll_comment.setOnClickListener(this);

        lv_comment.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position indexes commentList, whose rows carry the author's userid in getId and
                // their realname in getTitle (see loadData).
                if (tag != 1) {
                    // When the tapped comment was written by the logged-in user, a delete
                    // confirmation opens. Otherwise the reply input opens with the author's name
                    // as hint and that comment's commentLogInfoID as the parent id.
                    if (db.getUserInfo().userId.equals(commentList.get(position).getId())) {
                        deleteComment(MyHomeReputaEvalaInfoActivity.this, commentList.get(position).getCommentLogInfoID(),
                                commentList.get(position).getId());
                    } else {
                        mShowCollectionPop(parent, infoId, commentList.get(position).getTitle(),
                                commentList.get(position).getCommentLogInfoID());
                    }
                }
            }
        });
    }

    /**
     * 删除信誉评价评论
     * @param context
     * @param msgID
     * @param memberID
     */
    public void deleteComment(final Context context, final String msgID, final String memberID) {
        // Confirmation dialog: nothing is sent until tv_send is pressed, and tv_close only
        // dismisses. The dialog closes itself only on status "1". On "-2" or "-3" it shows a toast
        // and stays open, so the user can retry or close it.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.delete_info_dia, null);
        dialog.setContentView(view);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
        tv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The endpoint is the shared base InterfaceUrl.FZurl plus the path kept in string
                // resources, the same pattern every request here uses.
                String url = InterfaceUrl.FZurl + getResources()
                        .getString(R.string.Interface_deleteCreditComment);
                RequestParams params = new RequestParams();
                params.put("msgID", msgID);
                params.put("memberID", memberID);

                AsyncHttpClient http = new AsyncHttpClient();
                // 40 * 1000 ms gives a 40-second timeout.
                http.setTimeout(40 * 1000);
                http.post(url, params, new AsyncHttpResponseHandler() {

                    // 失败
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtil.showShort(context, "当前网络不佳，请稍后重试");
                    }

                    // 成功
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            String res = new String(responseBody);
                            JSONObject json = new JSONObject(res);
                            String status = json.getString("status");
                            if (status.equals("1")) {
                                // Decremented before loadData(2) so the reload asks for one fewer
                                // row. With 4 comments, deleting one sends pageSize=3.
                                Comments--;
                                loadData(2);
                                // The response is parsed a second time here. The first element of
                                // "data" carries the new total under "num", and that total is
                                // shown instead of the local count.
                                JSONArray data = new JSONObject(res).getJSONArray("data");
                                JSONObject jo = data.getJSONObject(0);
                                String commentNum = jo.getString("num");
                                tv_commentNum.setText("(" + commentNum + ")");
                                dialog.dismiss();
                                ToastUtil.showShort(context, "删除成功");
                            } else if (status.equals("-2")) {
                                ToastUtil.showShort(context, "删除失败");
                            } else if (status.equals("-3")) {
                                ToastUtil.showShort(context, "禁止删除");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, "删除失败，请稍后重试");
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    // 初始化标题栏
    private void initTitle() {
        // The back image runs leftCilckListener. The right image runs rightCilckListener, which
        // opens the bookmark and report menu.
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("信誉评价详情").setRightImageRes(R.mipmap.gd).setRightTextOrImageListener(rightCilckListener);
    }

    private View.OnClickListener leftCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching on the view id limits the listener to the title's left image view. Any
            // other view that shares this listener is ignored.
            switch (v.getId()) {
                case R.id.title_left_imageview:
                    MyHomeReputaEvalaInfoActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener rightCilckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only for the title's right image view. That view is passed as the anchor for
            // the dropdown menu.
            switch (v.getId()) {
                case R.id.title_right_imageview:
                    showCollectionPop1(v);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment_bottom:
                tag = 0;//评论点击响应栏位防止嵌套点击事件，造成弹出框的重合
                // Marks the comment tab as selected (arrow images and text colour), then reloads
                // through the first-load path, which builds a new adapter.
                iv_normal_sanjiao.setBackgroundResource(R.mipmap.baisanjiao);
                iv_supply_sanjiao.setBackgroundResource(R.mipmap.huisanjiao);
                tv_comment_bottom.setTextColor(getResources().getColor(R.color.darkgreen));
                loadData(0);
                break;
            case R.id.ll_share:
                // Shares the record's text when the detail gave one. Otherwise it falls back to
                // originalContent.
                if (friendContent.equals("")) {
                    // The PopupWindows constructor shows itself, so no reference is kept.
                    new PopupWindows(this, v, infoId, originalContent);
                } else {
                    new PopupWindows(this, v, infoId, friendContent);
                }
                break;

            default:
                break;
        }
    }

    /*
     * 加载评论列表，type 1 刷新 2 删除后重载 其他 首次加载
     */
    public void loadData(final int type) {
        // The blocking HttpURLConnection runs on a plain new thread. Results return through
        // mHandler, because views may only be touched on the main thread. Type 1 posts
        // REFRESH_DATA_FINISH, type 2 posts LOAD_DATA_FINISH, and any other value posts FirstPage.
        new Thread() {
            @Override
            public void run() {
                List<Notice> list = null;
                try {
                    String url = InterfaceUrl.FZurl + getResources().getString(
                            R.string.Interface_getCreditCommentList);

                    URL ur = new URL(url);
                    HttpURLConnection ht = (HttpURLConnection) ur.openConnection();

                    // 设置请求的方式
                    ht.setRequestMethod("POST");
                    // 设置发送数据
                    ht.setDoOutput(true);
                    ht.setDoInput(true);
                    // The form body is built by hand, with the values joined as they are. With
                    // page 1 and Comments 6 it reads "pageIndex=1&pageSize=6&msgID=" followed by
                    // infoId.
                    String content = "pageIndex" + "=" + page + "&pageSize" + "="
                            + Comments + "&msgID" + "=" + infoId;
                    // getBytes uses the platform default charset.
                    ht.getOutputStream().write(content.getBytes());
                    // 后台响应状态码
                    int code = ht.getResponseCode();

                    // On any other status code list stays null, so the handler keeps the rows
                    // already shown.
                    if (code == 200) {
                        // 内存流
                        InputStream in = ht.getInputStream();
                        String data = LiuZhuanChuan.inputStream2String(in);
                        // json解析
                        JSONObject json = new JSONObject(data);

                        JSONArray jsonArray = json.getJSONArray("data");
                        // Made only after a 200 response with a parseable "data" array, so an
                        // earlier failure keeps the previous rows; the handler puts it in commentList.
                        list = new ArrayList<Notice>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Notice no = new Notice();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            //反馈信息
                            String id = jo.getString("userid");
                            String realname = jo.getString("realname");
                            String createTime = jo.getString("createTime");
                            String msgContent = jo.getString("msgContent");

                            String commentLogInfoID = jo.getString("commentLogInfoID");
                            String commentType = jo.getString("commentType");
                            String oppositeMemberId = jo.getString("oppositeMemberId");
                            String oppositeName = jo.getString("oppositeName");
                            String headPIC = jo.getString("headPIC");

                            no.setId(id);
                            no.setTitle(realname);// 姓名
                            no.setTime(createTime);// 时间
                            no.setContent(msgContent);// 内容

                            no.setCommentLogInfoID(commentLogInfoID);
                            no.setCommentType(commentType);
                            no.setOppositeMemberId(oppositeMemberId);
                            no.setOppositeName(oppositeName);
                            no.setHeadPIC(headPIC);

                            list.add(no);
                        }
                    }
                    // Reached only when nothing above threw.
                    ht.disconnect();

                } catch (Exception e) {
                    // Failures are only printed. A message is posted below in every case, carrying
                    // null or a partial list.
                    System.out.println(e.toString());
                }
                // Chooses the message code from the caller's type. The list rides along as
                // msg.obj.
                if (type == 1) {
                    Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list);
                    mHandler.sendMessage(msg);
                } else if (type == 2) {
                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, list);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(FirstPage, list);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created during field initialisation on the main thread, so messages from loadData's worker
     * thread are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A null obj means the request failed before a list was built, and the previous rows
            // stay. Otherwise the list is replaced as a whole, never appended to.
            if (msg.obj != null) {
                commentList.clear();
                commentList.addAll((List<Notice>) msg.obj);
            }
            switch (msg.what) {
                case FirstPage:
                    // Each first load builds a fresh adapter over commentList.
                    setlistItemAdapter();
                    break;
                case LOAD_DATA_FINISH:
                    // After a deletion empties the thread, the no-comment placeholder is shown.
                    if (commentList.size() == 0) {
                        ll_nocomment.setVisibility(View.VISIBLE);
                    }
                    commentdapter.notifyDataSetInvalidated();
                    break;
            }
        }
    };

    /*
     * 刷新数据
     */
    private void setlistItemAdapter() {
        // With no rows only the placeholder is shown and no adapter is set. Otherwise a new
        // adapter is attached and ListViewHeight.setListViewHeight is called after it.
        if (commentList.size() == 0) {
            ll_nocomment.setVisibility(View.VISIBLE);
        } else {
            commentdapter = new CircleIndustryOriCommentAdapter(this, commentList, infoId);
            lv_comment.setAdapter(commentdapter);
            ListViewHeight.setListViewHeight(lv_comment);
        }
    }

    @SuppressWarnings("deprecation")
    private void showCollectionPop1(View v) {
        // Sizes the menu from the screen: on a 1080 × 1920 screen it is 360 px wide and 320 px
        // high. The animation slides it down from popHeight above its place to rest over 500 ms.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;     // 屏幕高度（像素）
        int popHeight = height * 1 / 6;
        TranslateAnimation mHideAnimation = new TranslateAnimation(0, 0, -popHeight, 0);
        mHideAnimation.setDuration(500);
        // Built only on the first call. Later calls reuse the window and its view, and the click
        // listeners below are set again on each show, replacing the earlier ones.
        if (pop == null) {
            view = inflater.from(MyHomeReputaEvalaInfoActivity.this).inflate(R.layout.circle_original_dialogcollect, null);
            pop = new PopupWindow(view, width * 1 / 3, popHeight);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop.setBackgroundDrawable(dw);
            pop.setOutsideTouchable(true);
            pop.update();
            pop.setTouchable(true);
            pop.setFocusable(true);//获取焦点
            view.setFocusableInTouchMode(true);//设置PopupWindow可触摸
        }
        view.setAnimation(mHideAnimation);
        view.startAnimation(mHideAnimation);
        // Drops down under the tapped title image, 1 px lower.
        pop.showAsDropDown(v, 0, 1);

        TextView tv_collection = (TextView) view.findViewById(R.id.tv_collection);
        tv_collection.setText("收藏");
        tv_collection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the bookmark request, then closes the menu without waiting for the reply.
                loadCollection();
                pop.dismiss();
            }
        });
        TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
        tv_report.setText("举报");
        tv_report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report screen receives the record id under "infoId".
                Intent intent = new Intent(MyHomeReputaEvalaInfoActivity.this, CircleReportActivity.class);
                intent.putExtra("infoId", infoId);
                startActivity(intent);
                pop.dismiss();
            }
        });
    }

    /**
     * 收藏请求
     */
    private void loadCollection() {
        // memberId is the stored user's id when db.selectById() returns more than 0, and empty
        // otherwise. msgType is always "0" for this screen.
        DbHelper db = new DbHelper(MyHomeReputaEvalaInfoActivity.this);
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCollect);
        RequestParams params = new RequestParams();
        try {
            int count = db.selectById();
            if (count > 0) {
                params.put("memberId", db.getUserInfo().userId);
            } else {
                params.put("memberId", "");
            }
            params.put("msgID", infoId);
            params.put("msgType", "0");

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(1000 * 40);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "当前网络不佳，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        JSONObject jb = new JSONObject(json);
                        String status = jb.getString("status");
                        // "-1", "-2" and "-3" each get their own message. Any other status,
                        // including unexpected ones, is reported as success.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "收藏失败!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "已收藏过！");
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "信息不完整！");
                        } else {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "收藏成功！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "收藏失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built, such as from the local
            // database.
            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "服务器繁忙，请稍后重试");
        }
    }

    /**
     * Feeds the image grid from one comma-separated string of picture addresses, one cell per
     * entry. getItem and getItemId both return the position, not the address.
     */
    private class GridViewAdapter extends BaseAdapter {

        private Context mContext;
        private String list;
        private String[] pic;

        public GridViewAdapter(Context mContext, String list) {

            super();
            this.mContext = mContext;
            this.list = list;
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two cells.
            pic = list.split(",");
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates industryimage afresh and loads pic[position] into it with
            // PicassonShow.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.industryimage, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            PicassonShow.show(mContext, pic[position], imageView);
            return view;
        }

        @Override
        public int getCount() {
            return pic.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * 自定义popupWindow
     */
    public class PopupWindows extends PopupWindow {

        /**
         * The constructor builds the full-screen share sheet and shows it at the bottom of
         * parent's window, so creating the object is enough. Every option dismisses the sheet
         * before acting.
         */
        @SuppressLint({"NewApi", "InflateParams"})
        @SuppressWarnings("deprecation")
        public PopupWindows(final Context mContext, View parent, final String infoid,
                            final String friendContent) {

            View view = View
                    .inflate(mContext, R.layout.circle_indu_share_popu, null);
            // Fades the sheet's content in as it appears.
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.circle_fade_ins));
            TextView tv_circle = (TextView) view.findViewById(R.id.tv_circle);
            TextView wechat = (TextView) view.findViewById(R.id.wechat);
            TextView wxcircle = (TextView) view.findViewById(R.id.wxcircle);
            TextView message = (TextView) view.findViewById(R.id.message);
            TextView qq = (TextView) view.findViewById(R.id.qq);
            TextView qzone = (TextView) view.findViewById(R.id.qzone);
            TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 设置SelectPicPopupWindow的View
            this.setContentView(view);
            // Shown during construction, before any option listener is attached. The listeners are
            // in place before the user can tap.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // 刷新状态
            this.update();

            wechat.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // Clears the static HomeNewOfferFrament.newoffer before sharing, as the next
                    // handler also does.
                    HomeNewOfferFrament.newoffer = "";
                    // The first argument, 0 here and 1 in the next handler, is the only difference
                    // between the two calls.
                    ShareUntil.wechatShare(0, mContext, infoid, friendContent);
                }
            });
            wxcircle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    HomeNewOfferFrament.newoffer = "";
                    ShareUntil.wechatShare(1, mContext, infoid, friendContent);
                }
            });

            qq.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // Passes the record id and text to ShareUntil.qqShare. The next handler uses
                    // qzoneShare with the same arguments.
                    ShareUntil.qqShare(mContext, infoid, friendContent);
                }
            });
            qzone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    ShareUntil.qzoneShare(mContext, infoid, friendContent);
                }
            });

            message.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // Opens MySmsActivity with a share page address built from the record id,
                    // passed under "Url".
                    Intent intent = new Intent(mContext, MySmsActivity.class);
                    intent.putExtra("Url", "http://app.example/page/circleShare.aspx?infoId=" + infoid);
                    mContext.startActivity(intent);
                }
            });


            tv_circle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // Opens the in-app share composer with the record id under "infoId".
                    Intent intent = new Intent(mContext, CircleIndustrySendShareActivity.class);
                    intent.putExtra("infoId", infoid);
                    mContext.startActivity(intent);

                }
            });

            tv_bottom.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 获取详情
     */
    private void getDate() {
        // The loading dialog is dismissed in onSuccess and in onFailure.
        LoadDiaLog.LoadDialog(MyHomeReputaEvalaInfoActivity.this);
        // A local helper is used just for reading the logged-in user.
        DbHelper db = new DbHelper(MyHomeReputaEvalaInfoActivity.this);
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getCreditInfo);
        RequestParams params = new RequestParams();
        try {
            // The detail is requested by creditRatingId. memberId is the stored user's id, or
            // empty when no user row exists.
            params.put("creditRatingId", infoId);

            int count = db.selectById();
            if (count > 0) {
                params.put("memberId", db.getUserInfo().userId);
            } else {
                params.put("memberId", "");
            }

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(1000 * 40);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "当前网络不佳，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        JSONObject jb = new JSONObject(json);
                        String status = jb.getString("status");
                        // "-1" opens the login screen while this activity stays open. "-2", "-3"
                        // and "-4" only show a toast. Any other status is taken as success and
                        // parsed.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "会员没有登录，请登录！");
                            Intent intent = new Intent(MyHomeReputaEvalaInfoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "获取失败！");
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "信息不完整！");
                        } else if (status.equals("-4")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "信息不存在！");
                        } else {
                            // The record is the first element of "data".
                            JSONArray data = new JSONObject(json).getJSONArray("data");
                            JSONObject jo = data.getJSONObject(0);
                            final String memberID = jo.getString("userid");
                            String headPIC = jo.getString("headPIC");
                            final String realname = jo.getString("realname");
                            String approveIcon = jo.getString("approveIcon");
                            String identityName = jo.getString("identityName");
                            String imgList = jo.getString("imgList");
                            String publishTime = jo.getString("publishTime");
                            String content = jo.getString("msgContent");
                            String commentNum = jo.getString("commentNum");

                            // Kept so the share bar can send the record's text.
                            friendContent = content;
                            tv_name.setText(realname);
                            // An empty content string hides the whole text block instead of
                            // showing an empty one.
                            if (content.equals("")) {
                                ll_content.setVisibility(View.GONE);
                            } else {
                                ll_content.setVisibility(View.VISIBLE);
                                tv_content.setText(content);
                            }
                            tv_identity.setText(identityName);
                            tv_publishTime.setText(publishTime);
                            tv_commentNum.setText("(" + commentNum + ")");
                            // Parsed as a number because loadData sends it as the page size. For
                            // example, "12" becomes 12.
                            Comments = Integer.parseInt(commentNum);

                            // The values "1", "2" and "3" each select a different badge image. Any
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

                            // With no picture address a bundled default is set as the background.
                            // Otherwise PicassonShow loads the image into the view.
                            if (headPIC.equals("")) {
                                iv_mypic
                                        .setBackgroundResource(R.mipmap.userpic);
                            } else {
                                PicassonShow.show(MyHomeReputaEvalaInfoActivity.this, headPIC,
                                        iv_mypic);
                            }

                            // The avatar, name and identity views each open the author's profile
                            // with memberId and name. The values are captured from this response
                            // through the final locals.
                            iv_mypic.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyHomeReputaEvalaInfoActivity.this, CircleIndustryMyInfoActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.putExtra("memberId", memberID);
                                    intent.putExtra("name", realname);
                                    startActivity(intent);
                                }
                            });

                            tv_name.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyHomeReputaEvalaInfoActivity.this, CircleIndustryMyInfoActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.putExtra("memberId", memberID);
                                    intent.putExtra("name", realname);
                                    startActivity(intent);
                                }
                            });
                            tv_identity.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyHomeReputaEvalaInfoActivity.this, CircleIndustryMyInfoActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.putExtra("memberId", memberID);
                                    intent.putExtra("name", realname);
                                    startActivity(intent);
                                }
                            });
                            // The grid shows only when imgList is non-empty, and it is split on
                            // commas by GridViewAdapter.
                            if (!imgList.equals("")) {// 图片不为空
                                ll_gridView.setVisibility(View.VISIBLE);
                                GridViewAdapter adapter1 = new GridViewAdapter(MyHomeReputaEvalaInfoActivity.this, imgList);
                                gridView.setAdapter(adapter1);
                            } else {
                                ll_gridView.setVisibility(View.GONE);
                            }

                            // Replaces the listener set in initView. Until a successful detail
                            // response arrives, tapping the comment area does nothing.
                            ll_comment.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showCollectionPop(v, infoId);
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Runs after every status branch and after a JSON error, so the comment list
                    // is requested even when the detail did not load.
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    loadData(0);
                }
            });
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    private void showCollectionPop(View v, String infoId) {
        // Sized like the title menu but full width: on a 1920 px tall screen it is 320 px high. It
        // slides up from popHeight below its place over 500 ms.
        String service = Activity.WINDOW_SERVICE;
        WindowManager mWindowManager = (WindowManager) getSystemService(service);
        Display display = mWindowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();     // 屏幕高度（像素）
        int popHeight = height * 1 / 6;
        TranslateAnimation mHideAnimation = new TranslateAnimation(0, 0, popHeight, 0);
        mHideAnimation.setDuration(500);
        // pop1 is shared with mShowCollectionPop, and whichever runs first inflates it. Each show
        // resets the hint and the button listener, so a reply target set earlier does not carry
        // over.
        if (pop1 == null) {
            view1 = inflater.from(MyHomeReputaEvalaInfoActivity.this).inflate(R.layout.dialog_comment, null);
            pop1 = new PopupWindow(view1, width, popHeight);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop1.setBackgroundDrawable(dw);
            pop1.setOutsideTouchable(true);
            pop1.update();
            pop1.setTouchable(true);
            pop1.setFocusable(true);//获取焦点
            view1.setFocusableInTouchMode(true);//设置PopupWindow可触摸
        }
        view1.setAnimation(mHideAnimation);
        view1.startAnimation(mHideAnimation);
        // Each setSoftInputMode call replaces the previous value, so the mode in effect when shown
        // is SOFT_INPUT_ADJUST_RESIZE.
        pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Shown at the bottom of the window that holds v.
        pop1.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        final EditText commentEdit = (EditText) view1.findViewById(R.id.commentEdit);
        commentEdit.setHint("评论");
        Button commentButton = (Button) view1.findViewById(R.id.commentButton);
        commentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an exactly empty string is refused, so text made only of spaces is sent.
                if (commentEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论不能为空");
                } else {
                    // The text passes through Unicode.string2Unicode before posting. The popup
                    // closes and the field clears at once, before the server replies, so a failed
                    // post does not keep the typed text.
                    comment(infoId, Unicode.string2Unicode(commentEdit.getText().toString()));
                    pop1.dismiss();
                    commentEdit.setText("");
                }
            }
        });
    }

    /**
     * 评论请求
     *
     * @param infoId
     * @param content
     */
    private void comment(String infoId, String content) {
        // Posts a top-level comment. On success the placeholder is hidden, the server's "num" is
        // shown, Comments goes up by one, and the list is rebuilt through the first-load path.
        DbHelper db = new DbHelper(MyHomeReputaEvalaInfoActivity.this);
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCreditComment);
        RequestParams params = new RequestParams();
        try {
            int count = db.selectById();
            if (count > 0) {
                params.put("memberId", db.getUserInfo().userId);
            } else {
                params.put("memberId", "");
            }
            params.put("msgID", infoId);
            // content arrives already converted by Unicode.string2Unicode in showCollectionPop.
            params.put("msgContent", content);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(1000 * 40);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论失败,请稍后重试！");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        JSONObject jb = new JSONObject(json);
                        String status = jb.getString("status");
                        // "-1" and "-2" get their own toasts. Any other status is taken as success
                        // and must carry "data".
                        if (status.equals("-1")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "信息不完整!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论失败！");
                        } else {
                            JSONArray data = new JSONObject(json).getJSONArray("data");
                            JSONObject jo = data.getJSONObject(0);
                            String commentNum = jo.getString("num");
                            ll_nocomment.setVisibility(View.GONE);
                            tv_commentNum.setText("(" + commentNum + ")");
                            // Raised before the reload so the new row fits the page: with no
                            // comments, pageSize goes from 0 to 1.
                            Comments++;
                            loadData(0);
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论成功！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论失败，请稍后重试！");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "服务器繁忙，请稍后重试！");
        }
    }

    /**
     * Same window and layout as showCollectionPop, but the hint names the comment's author and the
     * button sends a reply through mComment with the parent comment's id.
     */
    @SuppressWarnings("deprecation")
    private void mShowCollectionPop(View v, final String infoId, String replyName, final String parentId) {
        String service = Activity.WINDOW_SERVICE;
        WindowManager mWindowManager = (WindowManager) getSystemService(service);
        Display display = mWindowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();     // 屏幕高度（像素）
        int popHeight = height * 1 / 6;
        TranslateAnimation mHideAnimation = new TranslateAnimation(0, 0, popHeight, 0);
        mHideAnimation.setDuration(500);
        if (pop1 == null) {
            view1 = inflater.from(MyHomeReputaEvalaInfoActivity.this).inflate(R.layout.dialog_comment, null);
            pop1 = new PopupWindow(view1, width, popHeight);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop1.setBackgroundDrawable(dw);
            pop1.setOutsideTouchable(true);
            pop1.update();
            pop1.setTouchable(true);
            pop1.setFocusable(true);//获取焦点
            view1.setFocusableInTouchMode(true);//设置PopupWindow可触摸
        }
        view1.setAnimation(mHideAnimation);
        view1.startAnimation(mHideAnimation);
        pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop1.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        final EditText commentEdit = (EditText) view1.findViewById(R.id.commentEdit);
        // The hint is the only sign of which comment is being answered.
        commentEdit.setHint("回复：" + replyName);
        Button commentButton = (Button) view1.findViewById(R.id.commentButton);

        commentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论不能为空");
                } else {
                    // parentId is captured from the tapped row when this popup opened. The popup
                    // is closed and the text cleared before the reply is known.
                    mComment(infoId, Unicode.string2Unicode(commentEdit.getText().toString()), parentId);
                    pop1.dismiss();
                    commentEdit.setText("");
                    // The hint is cleared too. showCollectionPop sets its own hint the next time
                    // the input opens.
                    commentEdit.setHint("");
                }
            }
        });
    }

    /**
     * 回复评论请求
     *
     * @param infoId
     * @param content
     * @param parentId
     */
    private void mComment(String infoId, String content, String parentId) {
        // Same endpoint as comment, which makes a reply a comment with a parent.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCreditComment);
        RequestParams params = new RequestParams();
        try {
            // Uses the activity's db field instead of a local helper.
            int count = db.selectById();
            if (count > 0) {
                params.put("memberId", db.getUserInfo().userId);
            } else {
                params.put("memberId", "");
            }
            params.put("msgID", infoId);
            params.put("msgContent", content);
            // Links the reply to the tapped comment through its commentLogInfoID.
            params.put("pCommentLogInfoID", parentId);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(1000 * 40);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论失败,请稍后重试！");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        JSONObject jb = new JSONObject(json);
                        String status = jb.getString("status");
                        if (status.equals("-1")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "信息不完整!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论失败！");
                        } else {
                            JSONArray data = new JSONObject(json).getJSONArray("data");
                            JSONObject jo = data.getJSONObject(0);
                            String commentNum = jo.getString("num");
                            ll_nocomment.setVisibility(View.GONE);
                            tv_commentNum.setText("(" + commentNum + ")");
                            // Keeps the page size in step with the new row, as comment does.
                            Comments++;
                            loadData(0);
                            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论成功！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "评论失败，请稍后重试！");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showShort(MyHomeReputaEvalaInfoActivity.this, "服务器繁忙，请稍后重试！");
        }
    }

    @Override
    protected void onResume() {//相当于页面的初始化  生命周期监听
        super.onResume();
        // The page name passed to MobclickAgent.onPageStart here must match the one passed to
        // onPageEnd in onPause so the two calls pair up.
        MobclickAgent.onPageStart("我的评价详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {//相当于页面的销毁 生命周期监听
        super.onPause();
        // Closes the page-tracking pair opened in onResume, using the same name.
        MobclickAgent.onPageEnd("我的评价详情");
        MobclickAgent.onPause(this);
    }
}
