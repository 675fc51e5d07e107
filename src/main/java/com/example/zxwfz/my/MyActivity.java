/*
 * Shows the signed-in member's profile screen: header fields read from the local DbHelper, a
 * 17-row menu list, and membership and badge data fetched from the server. onActivityCreated binds
 * the views and registers for JMessage events. Each onResume re-reads the local user and then
 * sends two requests to the same member-info endpoint: one through AsyncHttpClient for the
 * enterprise badge, and one through DownMemberTask for the membership period and progress bar.
 * Most header taps and list rows check db.selectById() > 0 and then either open a screen or show
 * ExitDialog. DownStateTask serves the authentication row: it saves the returned approval level
 * locally and then opens the authentication screen.
 */
package com.example.zxwfz.my;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

import com.example.zxwfz.ChatActivity;
import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.ChangePasswordActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.ui.adapter.MyItemAdapter;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.MyUpdateManager;
import com.example.zxwfz.ui.untils.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.SPUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.GeneralDialog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 * */
public class MyActivity extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ImageView iv_QR_Code;//发出炸弹箱二维码
    private TextView tv_integral;//头衔
    private TextView tv_name;//用户姓名

    private DbHelper db;

    private ListView lv_person;//列表视图
    private MyItemAdapter myAdapter;
    private Button btn_exit;
    private ImageView iv_pic;//头像
    /**
     * Raw response body of the authentication query, written in DownStateTask.doInBackground and
     * parsed in its onPostExecute. An empty value there means the request produced nothing.
     */
    private String stateArr = "";
    private ImageView iv_isAuthentication;//是否认证

    private ImageView iv_isVIPCompany;//是否VIP企业
    /**
     * Filled by getCode's success callback with the server's isPurchase value, which is the name
     * of a mipmap resource. The QR-code tap forwards it as "isVIPCompany", so until getCode has
     * answered, that extra is the empty string.
     */
    private String isPurchase = "";//企业的标志

    private TextView tv_commpany;//公司
    private TextView tv_grade;//信用等级
    private TextView tv_phone;//手机号码

    private TextView tv_gradeName;//等级名称
    private TextView tv_right;
    private TextView tv_left;
    private TextView tv_starttime;//开始时间
    private TextView tv_endtime;//结束时间
    private TextView tv_renew;//续费
    private TextView tv_open;//开通
    private TextView tv_moretime;//更多时间
    private TextView  tv_surplustime;//等级剩余天数
    private ProgressBar pb_progressbar;//进度条显示
    private RelativeLayout rl_progress;
    private TextView mVersionValue;//版本号
    /**
     * Icon ids, parallel to mItemTexts: index i of both arrays forms row i, and onItemClick
     * switches on that same index. A row inserted into one array must go into the other and into
     * the switch at the same position.
     */
    private int[] mItemImgs;
    private String[] mItemTexts;
    /**
     * Root view inflated in onCreateView. initView looks up every child through it, so initView
     * must run after onCreateView, which onActivityCreated guarantees.
     */
    View view;
    /**
     * Rebuilt on every tap of row 14 rather than kept across taps.
     */
    private MyUpdateManager mUpdateManager;//检测更新

    /**
     * Raw body of the membership query, written by DownMemberTask in the background and read in
     * onPostExecute. It is assigned only when reading the stream succeeds, so a failed request
     * leaves the previous response (or "" at first) for onPostExecute to parse.
     */
    private String dataArr="";//会员信息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.my_activity, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the host activity with the app-wide SysApplication list.
        SysApplication.getInstance().addActivity(getActivity());
        // The client delivers message events to the public onEvent(MessageEvent) method below.
        // This registration is undone in onDestroyView, so the two calls must stay paired.
        JMessageClient.registerEventReceiver(this);//收到极光消息时刷新未读数
        // Runs after registration, so the adapter exists before any event can reach onEvent.
        initView();
    }

    private void initView(){
        try {
            // Created first so that onResume, onClick and the async tasks can rely on db being set
            // once the fragment is visible.
            db = new DbHelper(getActivity());

            // Seventeen labels, one per list row. Their order fixes the positions handled in
            // onItemClick (0 = open membership … 16 = share app).
            mItemTexts = new String[]{getResources().getString(R.string.my_mItemTextOpenMember),
                    getResources().getString(R.string.my_mItemTextNews),
                    getResources().getString(R.string.my_mItemTextInfo),
                    getResources().getString(R.string.my_mItemTextData),
                    getResources().getString(R.string.my_mItemTextSpotResources),
                    getResources().getString(R.string.my_mItemTextPurchase),
                    getResources().getString(R.string.my_mItemTextExtension),//点击邀请好友
                    getResources().getString(R.string.my_mItemTextAttestation),
                    getResources().getString(R.string.my_mItemTextPackingRope),
                    getResources().getString(R.string.my_mItemTextDevice),//我的设备
                    getResources().getString(R.string.my_invite_chat),//邀请通讯录好友
                    getResources().getString(R.string.my_mItemTextChangPassWord),
                    getResources().getString(R.string.my_mItemTextFeedback),
                    getResources().getString(R.string.my_mItemTextAboutUs),
                    getResources().getString(R.string.my_mItemTextUpdata),
                    getResources().getString(R.string.my_mItemTextIntroduce),//转介绍
                    getResources().getString(R.string.my_mItemTextShareApp)};

            mItemImgs = new int[]{R.mipmap.my_itemimg_update,
                    R.mipmap.my_news,//消息助手
                    R.mipmap.my_info,
                    R.mipmap.my_itemimg_data,
                    R.mipmap.my_itemimg_spotresources,
                    R.mipmap.my_itemimg_purchase,
                    R.mipmap.tuiguangderen,//点击邀请好友
                    R.mipmap.authentication,
                    R.mipmap.my_order,
                    R.mipmap.my_itemimg_introduce,//我的设备
                    R.mipmap.my_invite_chat,//邀请通讯录好友
                    R.mipmap.my_itemimg_change_password,
                    R.mipmap.my_itemimg_feedback,
                    R.mipmap.my_itemimg_about_us,
                    R.mipmap.my_itemimg_updata,
                    R.mipmap.my_itemimg_introduce,//转介绍
                    R.mipmap.my_itemimg_shareapp};

            mVersionValue = (TextView)view.findViewById(R.id.fragment_me_version);//版本号
            iv_QR_Code = (ImageView)view.findViewById(R.id.iv_QR_Code);//发出炸弹箱二维码
            iv_pic = (ImageView)view.findViewById(R.id.iv_pic);//头像
            tv_name = (TextView) view.findViewById(R.id.tv_name);//用户姓名
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);//头衔
            iv_isAuthentication = (ImageView)view.findViewById(R.id.iv_isAuthentication);//是否认证

            iv_isVIPCompany = (ImageView)view.findViewById(R.id.iv_isVIPCompany);//是否VIP企业

            tv_phone = (TextView) view.findViewById(R.id.tv_phone);//手机号码
            tv_commpany = (TextView) view.findViewById(R.id.tv_commpany);//公司
            tv_grade = (TextView) view.findViewById(R.id.tv_grade);//信用等级
            lv_person = (ListView) view.findViewById(R.id.lv_person);
            btn_exit = (Button) view.findViewById(R.id.btn_exit);
            tv_gradeName = (TextView) view.findViewById(R.id.tv_gradeName);//等级名称
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            tv_left = (TextView) view.findViewById(R.id.tv_left);

            tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);//开始时间
            tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);//结束时间
            tv_renew = (TextView) view.findViewById(R.id.tv_renew);//续费

            tv_open = (TextView) view.findViewById(R.id.tv_open);//开通
            tv_moretime = (TextView) view.findViewById(R.id.tv_moretime);//更多时间
            tv_surplustime = (TextView) view.findViewById(R.id.tv_surplustime);//等级剩余天数
            pb_progressbar = (ProgressBar) view.findViewById(R.id.pb_progressbar);//进度条显示
            rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);

            // The adapter receives both arrays together and shows them as icon plus text per row.
            myAdapter = new MyItemAdapter(getActivity(),mItemTexts,mItemImgs);
            lv_person.setAdapter(myAdapter);
            lv_person.setOnItemClickListener(this);

            btn_exit.setOnClickListener(this);//退出账号
            // tv_name and tv_integral are also registered below, but onClick has no case for their
            // ids, so taps on them fall through the switch and do nothing.
            iv_pic.setOnClickListener(this);//跳转到我的厅

            iv_QR_Code.setOnClickListener(this);//发出炸弹箱
            tv_name.setOnClickListener(this);
            tv_integral.setOnClickListener(this);

            tv_renew.setOnClickListener(this);//续费
            tv_open.setOnClickListener(this);//开通
            tv_moretime.setOnClickListener(this);

            //处理数据展示
            tv_name.setText(db.getUserInfo().realname);//用户姓名
            // Each getUserInfo() call reads the stored user again. If any of these fields is null,
            // setText shows nothing for it, but the equals checks below would throw and jump to
            // the catch.
            tv_integral.setText(db.getUserInfo().identityName);//头衔
            tv_phone.setText(db.getUserInfo().userPhone);//手机号码
            tv_commpany.setText(db.getUserInfo().company_Name);//公司
            tv_grade.setText(db.getUserInfo().productNum);//信用等级
            // An empty head picture path falls back to the bundled default image; otherwise the
            // path is loaded into iv_pic.
            if(db.getUserInfo().headPic.equals("")){
                iv_pic.setBackgroundResource(R.mipmap.userpic);
            }else{
                PicassonShow.show(getActivity(),db.getUserInfo().headPic,iv_pic);//用户头像
            }

            // approveIcon "1", "2" and "3" each show their own badge, and any other value hides
            // the view. For example, "2" makes the badge visible with the merchant image.
            // DownStateTask writes this same field, and onResume repeats this mapping.
            if(db.getUserInfo().approveIcon.equals("1")){
                iv_isAuthentication.setVisibility(View.VISIBLE);
                iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);//个人认证
            }else if(db.getUserInfo().approveIcon.equals("2")){
                iv_isAuthentication.setVisibility(View.VISIBLE);
                iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);//商户认证
            }else if(db.getUserInfo().approveIcon.equals("3")){
                iv_isAuthentication.setVisibility(View.VISIBLE);
                iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);//企业认证
            }else{
                iv_isAuthentication.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any exception in setup lands here, including local ones such as a null user field.
            // The same network-style toast appears, and the steps after the failing line are
            // skipped.
            ToastUtil.showShort(getActivity(),"当前网络不佳，请稍后重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit://退出账号
                //弹出对话框
                GeneralDialog generalDialog = new GeneralDialog(getActivity(), android.R.style.Theme_InputMethod);
                generalDialog.setContentTxt("您确定退出账号?");

                generalDialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {
                    @Override
                    public void onYesFontButtoClick(GeneralDialog dialog) {
                        // Sign-out order on confirm: end the analytics profile, log out of the
                        // messaging client, wipe shared preferences, delete the local user rows,
                        // and only then open LoginActivity. This fragment's host is not finished
                        // here.
                        dialog.dismiss();
                        MobclickAgent.onProfileSignOff();//友盟退出登录统计
                        JMessageClient.logout();//退出极光账号
                        // Clearing preferences also removes the stored JGUserName and JGPassword
                        // that onItemClick uses to reconnect the messaging client.
                        SPUtils.clear(getActivity());
                        db.deleteAll();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }

                    @Override
                    public void onNoFontButtoClick(GeneralDialog dialog) {
                        // Cancel only closes the dialog; no state changes.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterFontButtoClick(GeneralDialog dialog) {
                    }

                });

                generalDialog.show();
                break;
                case R.id.iv_QR_Code://发出炸弹箱二维码
                    // The positive-result check on db.selectById() is the login gate used
                    // throughout this class; the else branch shows ExitDialog instead.
                    if (db.selectById() > 0) {
                        Intent ii = new Intent(getActivity(), MyBombBox.class);
                        ii.setAction(Intent.ACTION_VIEW);
                        // Identity values come from the local database, but the VIP flag comes
                        // from the isPurchase field set by the latest getCode response.
                        ii.putExtra("memberId",db.getUserInfo().userId);
                        ii.putExtra("headPIC",db.getUserInfo().headPic);
                        ii.putExtra("name",db.getUserInfo().realname);
                        ii.putExtra("isAuthentication",db.getUserInfo().approveIcon);
                        ii.putExtra("identityName",db.getUserInfo().identityName);
                        ii.putExtra("isVIPCompany", isPurchase);
                        startActivity(ii);
                    } else {
                        ExitDialog.exitDialog(getActivity());
                    }
                    break;
            case R.id.iv_pic:
                //跳转到个人信息界面
                if (db.selectById() > 0) {
                    Intent ii = new Intent(getActivity(), CircleIndustryMyInfoActivity.class);
                    ii.setAction(Intent.ACTION_VIEW);
                    ii.putExtra("memberId", db.getUserInfo().userId);
                    ii.putExtra("name",db.getUserInfo().realname);
                    startActivity(ii);
                }else{
                    ExitDialog.exitDialog(getActivity());
                }
                break;

            case R.id.tv_moretime:
                //跳转到更多列表界面
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyMoreInfoActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;

            case R.id.tv_open://开通
                //跳转到开通会员界面
                MobclickAgent.onEvent(getActivity(), "my_renewal");
                if (db.selectById() > 0) {
                    // The open and renew buttons launch the identical intent (jumpmark "0", source
                    // "个人中心"), so both paths lead to the same recharge screen.
                    startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("jumpmark","0").putExtra("source","个人中心"));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case R.id.tv_renew://续费
                //跳转到会员续费界面
                MobclickAgent.onEvent(getActivity(), "my_renewal");
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("jumpmark","0").putExtra("source","个人中心"));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each position is the row index in mItemTexts and mItemImgs. Rows 0–11 require a positive
        // db.selectById(), and rows 12–16 open without that check.
        switch (position) {
            case 0://会员开通
                //跳转到开通会员界面
                MobclickAgent.onEvent(getActivity(), "my_open");
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("jumpmark","0").putExtra("source","个人中心"));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 1://消息助手

                if (db.selectById() > 0) {
                    // A null current user from the messaging client means it is not logged in. The
                    // branch tries to log in again with the stored credentials and returns without
                    // opening the chat, so the user has to tap the row again once login has
                    // finished.
                    if (JMessageClient.getMyInfo() == null) {//极光的信息
                        ToastUtil.showShort(getActivity(), "消息系统链接失败，请稍后再试或者联系客服。");
                        //链接极光聊天
                        String JGUserName = (String) SPUtils.get(getActivity(), "JGUserName", "");
                        final String JGPassword = (String) SPUtils.get(getActivity(), "JGPassword", "");
                        JMessageClient.login(JGUserName, JGPassword, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                Log.e("登录极光", i + "-----极光------" + s);
                                // Result code 0 is success. Only then is the global unread count
                                // reloaded, and no list refresh is triggered from here.
                                if (i == 0) {
                                    //更新全局未读消息数
                                    JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
                                }
                            }
                        });
                        return;
                    }
                    // Reached only when the messaging client already has a current user. It opens
                    // a chat with a fixed target id and title.
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("targetId", "fz_admin_jg").putExtra("conv_title", "废纸圈助手"));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 2://我的信息
                if (db.selectById() > 0) {
                    Intent intent = new Intent(getActivity(), MyShareListActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("memberId", db.getUserInfo().userId);
                    // The name extra is the fixed string "我" rather than the stored realname,
                    // because the list being opened is the user's own.
                    intent.putExtra("name","我");
                    startActivity(intent);
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 3://个人资料
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyPersonInfoChangeActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 4://点击现货中心
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyOfferReleaseActivity.class).putExtra("mark", "0"));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 5://点击求购中心
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyReputationEvaluationActivity.class).putExtra("mark", "0"));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 6://点击邀请好友
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyInviteActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 7://认证
                if (db.selectById() > 0) {
                    // Authentication does not open a screen directly. DownStateTask first fetches
                    // the current approval state, stores it, and launches MyAuthenticationActivity
                    // from onPostExecute.
                    new DownStateTask().execute();
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;

            case 8://打包绳
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyOrderListActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 9://我的设备

                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), MyDeviceListNewActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 10://点击邀请通讯录好友
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), InviteContactsActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 11://点击修改密码
                if (db.selectById() > 0) {
                    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                } else {
                    ExitDialog.exitDialog(getActivity());
                }
                break;
            case 12://意见反馈
                startActivity(new Intent(getActivity(), MyProblemFeedback.class).putExtra("Title", "意见反馈"));
                break;
            case 13://关于我们
                Intent ii = new Intent(getActivity(), MyAboutActivity.class);
                // The page URL is the server base InterfaceUrl.FZurl joined with the about-us path
                // from string resources.
                ii.putExtra("url",InterfaceUrl.FZurl + getResources().getString(R.string.Interface_aboutus)).putExtra("title", "关于我们");
                startActivity(ii);
                break;
            case 14:
                /*是否需要更新*/
                // 初始化更新管理器
                mUpdateManager = new MyUpdateManager(getActivity());
                // 调用更新版本方法
                mUpdateManager.checkUpdateInfo();
                break;
            case 15://转介绍
                startActivity(new Intent(getActivity(), MyIntroduceActivity.class).putExtra("tag", "0"));
                break;
            case 16://分享APP
                startActivity(new Intent(getActivity(), MyShareActivity.class)
                        .putExtra("isAPP",true)
                        .putExtra("Url", InterfaceUrl.FXurl + db.getUserInfo().userPhone));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewritten on every resume from a string resource, so the shown version follows the
        // resource rather than any runtime value.
        mVersionValue.setText("当前版本号：" + getResources().getString(R.string.verson_movemain));//版本号
        // Paired with onPageEnd in onPause under the same page name; the two names must match for
        // the page to be timed.
        MobclickAgent.onPageStart("我的页面"); //统计页面
        // Reloaded on each resume because messages may have arrived while another screen was in
        // front, when onEvent may not have refreshed the list.
        JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
        myAdapter.notifyDataSetChanged();
        try {
            Log.e("用户姓名", db.getUserInfo().realname + "----------");
            // The header fields are reloaded here because screens opened from this page, such as
            // profile editing, may have changed the stored user.
            tv_name.setText(db.getUserInfo().realname);//用户姓名
            Log.e("用户姓名",tv_name.getText().toString().trim()+"-----tv_name-----");
            tv_integral.setText(db.getUserInfo().identityName);//头衔
            tv_phone.setText(db.getUserInfo().userPhone);
            tv_commpany.setText(db.getUserInfo().company_Name);//公司
            tv_grade.setText(db.getUserInfo().productNum);//信用等级

            // Logged-in branch: redraw the avatar and badge and show the membership labels.
            // tv_open, tv_renew and the remaining-days text are left for DownMemberTask to set
            // once its response arrives.
            if (db.selectById() > 0) {
                //处理头像信息
                if(db.getUserInfo().headPic.equals("")){
                    iv_pic.setBackgroundResource(R.mipmap.userpic);
                }else{
                    PicassonShow.show(getActivity(),db.getUserInfo().headPic,iv_pic);
                }

                if(db.getUserInfo().approveIcon.equals("1")){
                    iv_isAuthentication.setVisibility(View.VISIBLE);
                    iv_isAuthentication.setBackgroundResource(R.mipmap.grrz);//个人认证
                }else if(db.getUserInfo().approveIcon.equals("2")){
                    iv_isAuthentication.setVisibility(View.VISIBLE);
                    iv_isAuthentication.setBackgroundResource(R.mipmap.shrz);//商户认证
                }else if(db.getUserInfo().approveIcon.equals("3")){
                    iv_isAuthentication.setVisibility(View.VISIBLE);
                    iv_isAuthentication.setBackgroundResource(R.mipmap.qyrz);//企业认证
                }else{
                    iv_isAuthentication.setVisibility(View.GONE);
                }
                // tv_gradeName uses INVISIBLE in the logged-out branch but VISIBLE here, so the
                // header keeps its spacing in both cases.
                tv_gradeName.setVisibility(View.VISIBLE);
                tv_starttime.setVisibility(View.VISIBLE);
                tv_endtime.setVisibility(View.VISIBLE);

            } else {
                //数据库没有相关信息则头像展示默认图片，会员信息隐藏，展示开通按钮
                iv_pic.setBackgroundResource(R.mipmap.userpic);
                tv_open.setVisibility(View.VISIBLE);
                tv_renew.setVisibility(View.GONE);
                tv_surplustime.setVisibility(View.GONE);
                tv_gradeName.setVisibility(View.INVISIBLE);
                tv_starttime.setVisibility(View.GONE);
                tv_endtime.setVisibility(View.GONE);
                pb_progressbar.setProgress(0);
                tv_right.setBackgroundResource(R.drawable.shape_left_oval);
                tv_left.setBackgroundResource(R.drawable.shape_left_oval);

            }
            // The two requests below run independently and may finish in either order. Each
            // touches its own set of views, and getCode alone sets isPurchase.
            getCode();//判断企业
            // A fresh task per resume, because an AsyncTask instance can be executed only once.
            new DownMemberTask().execute();//会员信息
        }catch (Exception e){

        }
    }



    private void getCode() {
        // Same endpoint and getType as DownMemberTask and DownStateTask, but this caller reads
        // only isPurchase from the first data element.
        String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getMemberInfo);
        RequestParams params = new RequestParams();
        try {
            params.put("memberId", db.getUserInfo().userId);
            params.put("getType","0");
            AsyncHttpClient client = new AsyncHttpClient();
            // 40 * 1000 = 40 000 ms connection timeout for this client.
            client.setTimeout(40 * 1000); // 设置链接超时
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any HTTP failure or timeout only shows a toast; isPurchase and the VIP badge
                    // keep their current state.
                    ToastUtil.showShort(getActivity(),"当前网络不佳,请稍后再试!");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String str = null;
                    try {
                        str = new String(responseBody);
                        JSONObject json = new JSONObject(str);
                        String status = json.getString("status");
                        // Statuses "-1" to "-4" each map to their own toast. Every other status,
                        // not only "1", is treated as success and parsed, so a success-shaped body
                        // is expected for those.
                        if(status.equals("-1")){
                            ToastUtil.showShort(getActivity(),"会员没有登录，请登录!");
                        }else if(status.equals("-2")){
                            ToastUtil.showShort(getActivity(),"获取信息失败！");
                        }else if(status.equals("-3")){
                            ToastUtil.showShort(getActivity(),"没有数据!");
                        }else if(status.equals("-4")){
                            ToastUtil.showShort(getActivity(),"类型为空!");
                        }else {
                            // The body is parsed a second time to read "data". The first element
                            // must exist; an empty array throws a JSONException, which the catch
                            // below only prints.
                            org.json.JSONArray jsonArray = new org.json.JSONObject(str)
                                    .getJSONArray("data");
                            JSONObject jso = jsonArray.getJSONObject(0);
                            isPurchase = jso.getString("isPurchase");
                            if(!isPurchase.equals("")){//isPurchase的值是一个企业对应的图片的名称
                                iv_isVIPCompany.setVisibility(View.VISIBLE);
                                // getIdentifier turns the resource name into a mipmap id within
                                // the fixed package. It returns 0 when no such name exists, and
                                // setBackgroundResource(0) then clears the background while the
                                // view stays visible.
                                int resID = getResources().getIdentifier(isPurchase, "mipmap", "com.example.zxwfz");
                                iv_isVIPCompany.setBackgroundResource(resID);
                            }else{
                                iv_isVIPCompany.setVisibility(View.GONE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }catch(Exception e){
            e.printStackTrace();
            ToastUtil.showShort(getActivity(),"服务器繁忙,请稍后再试!");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的页面");
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, because onEvent touches myAdapter, which belongs
        // to this view.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroyView();
    }

    /*极光消息事件*/
    public void onEvent(MessageEvent event) {
        // Fires for each incoming message. It recomputes the app-wide unread total and redraws the
        // list, and it is assumed to run where view calls are allowed.
        JGApplication.allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
        myAdapter.notifyDataSetChanged();
        Log.e("未读消息数", JGApplication.allUnReadMsgCount + "---------------------");
    }

    private class DownMemberTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Same member-info request as getCode, sent here on the background thread through
                // Https.sendPost.
                String urlPath = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_getMemberInfo);
                Map<String, Object> map = new HashMap<>();
                map.put("getType","0");

                // When the login check fails, an empty memberId is sent; the server then
                // presumably answers with a non-"1" status, whose desc is shown as a toast.
                if (db.selectById() > 0) {
                    map.put("memberId", db.getUserInfo().userId);
                } else {
                    map.put("memberId", "");
                }

                InputStream is = Https.sendPost(urlPath, map);
                dataArr = LiuZhuanChuan.inputStream2String(is);
                // Https.in and Https.conn are static fields of Https. They are closed after the
                // body has been read into dataArr, and only when the stream field is non-null.
                if (Https.in != null) {
                    Https.in.close();
                    Https.conn.disconnect();
                }
            } catch (Exception e) {
                System.out.print(e);
            }

            // The result is returned through the dataArr field rather than this return value, so
            // onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e("我的会员信息", dataArr + "-------我的会员信息----------");
                // An empty or malformed dataArr throws here, and the silent catch at the end
                // leaves every membership view as it was.
                org.json.JSONObject json = new org.json.JSONObject(dataArr);
                String status = json.getString("status");
                if (status.equals("1")) {
                    org.json.JSONArray jsonArray = new org.json.JSONObject(dataArr).getJSONArray("data");
                    JSONObject jso = jsonArray.getJSONObject(0);

                    String memberType = jso.getString("memberType");
                    String startTime = jso.getString("startTime");
                    String endTime = jso.getString("endTime");
                    String allDay = jso.getString("allDay");
                    String oldDay = jso.getString("oldDay");
                    String newDay = jso.getString("newDay");
                    String gradeName = jso.getString("gradeName");

                    // Empty day counts become "0" so that parseInt succeeds. Any other non-numeric
                    // value throws and is swallowed by the catch, so nothing below runs.
                    if(allDay.equals("")){
                        allDay="0";
                    }
                    if(oldDay.equals("")){
                        oldDay="0";
                    }
                    if(newDay.equals("")){
                        newDay="0";
                    }

                    tv_gradeName.setText(gradeName);
                    int ALLDay = Integer.parseInt(allDay);
                    int OLDDay = Integer.parseInt(oldDay);
                    // newDay appears only as text; the bar is driven by the other two counts.
                    // Example: allDay 365 and oldDay 100 give max 365 and progress 100, so the bar
                    // is about 27 % filled.
                    tv_surplustime.setText("剩余" + newDay + "天");//剩余天数 newDay
                    pb_progressbar.setMax(ALLDay);//总天数 allDay
                    pb_progressbar.setProgress(OLDDay);//已过天数 oldDay
                    pb_progressbar.setIndeterminate(false);

                    // memberType "0" shows the open button and hides renewal and remaining days.
                    // "1" shows renewal plus remaining days with labelled dates. "2" shows renewal
                    // with labelled dates but hides remaining days. Any other value changes none
                    // of these views.
                    if(memberType.equals("0")){//0 未开通  1.系统赠送  2.续费
                        tv_open.setVisibility(View.VISIBLE);
                        tv_renew.setVisibility(View.GONE);
                        tv_surplustime.setVisibility(View.GONE);
                        // For type "0" the dates are shown without the start and end labels that
                        // types "1" and "2" add.
                        if (!startTime.equals("")) {
                            tv_starttime.setText(startTime);
                        }
                        if (!endTime.equals("")) {//startTime endTime 开始结束时间
                            tv_endtime.setText(endTime);
                        }
                    }else if(memberType.equals("1")){
                        tv_open.setVisibility(View.GONE);
                        tv_renew.setVisibility(View.VISIBLE);
                        tv_surplustime.setVisibility(View.VISIBLE);
                        if (!startTime.equals("")) {
                            tv_starttime.setText("开始时间：\n" + startTime);
                        }
                        if (!endTime.equals("")) {//startTime endTime 开始结束时间
                            tv_endtime.setText("结束时间：\n" + endTime);
                        }

                    }else if(memberType.equals("2")){
                        tv_open.setVisibility(View.GONE);
                        tv_renew.setVisibility(View.VISIBLE);
                        tv_surplustime.setVisibility(View.GONE);
                        if (!startTime.equals("")) {
                            tv_starttime.setText("开始时间：\n" + startTime);
                        }
                        if (!endTime.equals("")) {//startTime endTime 开始结束时间
                            tv_endtime.setText("结束时间：\n" + endTime);
                        }

                    }


                    // The left end of the bar gets the filled oval image for types "1" and "2";
                    // any other type, including unknown ones, gets the plain left oval.
                    if (memberType.equals("1") || memberType.equals("2")) {
                        tv_left.setBackgroundResource(R.mipmap.oval);
                    } else {//没有数据隐藏圆形图片
                        tv_left.setBackgroundResource(R.drawable.shape_left_oval);
                    }

                    // The right end switches to the right oval only for type "2"; every other type
                    // keeps the plain left-oval shape.
                    if (!memberType.equals("2")) {
                        tv_right.setBackgroundResource(R.drawable.shape_left_oval);
                    } else {//只有续费的时候才显示圆形半成点
                        tv_right.setBackgroundResource(R.drawable.shape_right_oval);
                    }

                    WindowManager windowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int width=windowManager.getDefaultDisplay().getWidth();
                    // Measured after the remaining-days text has been set above, so the width
                    // matches the text actually shown. Moving this above that setText would
                    // measure the old text.
                    int textlength = (int)tv_surplustime.getPaint().measureText(tv_surplustime.getText().toString());
                     //按已过天数占总天数的比例计算偏移
                    int a=width/3*2+textlength;
                    // An allDay of 0 would divide by zero, so the margin is forced to 0 instead.
                    int x=ALLDay==0?0:a*OLDDay/ALLDay;
                    //设置剩余天数距离左边的距离
                    LinearLayout.LayoutParams layoutParams_num = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Moves the remaining-days label to the right by the share of days already
                    // used, so it roughly follows the progress position.
                    layoutParams_num.setMargins(x, 0, 0, 0);
                    tv_surplustime.setLayoutParams(layoutParams_num);
                    //设置进度条的左右边距
                    LinearLayout.LayoutParams layoutParams_progress = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // With 120 px of text this gives a 40 px left margin (120/2 - 20) and a 120 px
                    // right margin around the bar's layout.
                    layoutParams_progress.setMargins(textlength/2-20, 0, textlength, 0);
                    rl_progress.setLayoutParams(layoutParams_progress);


                }else  {
                    // Any status other than "1" shows the server's desc text. A body without
                    // "desc" throws, and the catch hides it.
                    String desc = json.getString("desc");
                    ToastUtil.showShort(getActivity(),desc);
                }
            } catch (Exception e) {

            }

        }
    }

    //认证的请求
    private class DownStateTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Same endpoint and parameters as the other requests, but this task reads the
                // approval fields. Unlike DownMemberTask it always sends the stored userId,
                // because the caller has already passed the login check.
                String urlPath = InterfaceUrl.FZurl+getResources().getString(R.string.Interface_getMemberInfo);
                Map<String, Object> map = new HashMap<>();
                map.put("getType","0");
                map.put("memberId", db.getUserInfo().userId);
                InputStream is = Https.sendPost(urlPath,map);
                stateArr = LiuZhuanChuan.inputStream2String(is);
                // Same cleanup of the static Https stream and connection as in DownMemberTask,
                // after the body has been copied into stateArr.
                if (Https.in != null) {
                    Https.in.close();
                    Https.conn.disconnect();
                }
            } catch (Exception e) {
                System.out.print(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            Log.e("我的信息",stateArr+"---我的信息----");
            // stateArr is "" when the fetch wrote nothing, for example on the first call after a
            // failed request, and this branch ends with the network toast instead.
            if (!stateArr.equals("")) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(stateArr);

                    String status = json.getString("status");

                    // On status "1", the approval level is stored locally and then the
                    // authentication screen opens with the history and current status strings. A
                    // "data" array without elements throws and shows the network toast.
                    if (status.equals("1")) {
                        org.json.JSONArray jsonArray = new org.json.JSONObject(stateArr).getJSONArray("data");
                        org.json.JSONObject jso = jsonArray.getJSONObject(0);
                        String approveIcon = jso.getString("approveIcon");
                        String isApprove = jso.getString("isApprove");//历史申请的状态
                        String appAproveStatus = jso.getString("appAproveStatus");//进入个人认证界面所需要展示的状态

                        //头像处理
                        if ("".equals(approveIcon)||"0".equals(approveIcon)) {
                            db.update(
                                    db.getUserInfo().userId,//用户ID
                                    db.getUserInfo().userPhone,//用户手机号码
                                    db.getUserInfo().userPassword,//用户密码
                                    db.getUserInfo().realname,//用户姓名
                                    db.getUserInfo().headPic,//用户头像路径
                                    db.getUserInfo().company_Name,//公司名称
                                    db.getUserInfo().identityName,//头衔
                                    db.getUserInfo().hx_memberId,//环信ID
                                    db.getUserInfo().query_addressbook,//查询通讯录
                                    db.getUserInfo().getui_clientID,//个推客户端ID
                                    db.getUserInfo().areaName,//地区
                                    db.getUserInfo().provinceId,//地区id
                                    db.getUserInfo().cityId,//地区id
                                    db.getUserInfo().countyId,//地区id
                                    "0",//个人认证状态
                                    db.getUserInfo().productNum);//份数
                        } else if ("1".equals(approveIcon)) {
                            db.update(
                                    db.getUserInfo().userId,
                                    db.getUserInfo().userPhone,
                                    db.getUserInfo().userPassword,
                                    db.getUserInfo().realname,
                                    db.getUserInfo().headPic,
                                    db.getUserInfo().company_Name,
                                    db.getUserInfo().identityName,
                                    db.getUserInfo().hx_memberId,
                                    db.getUserInfo().query_addressbook,
                                    db.getUserInfo().getui_clientID,
                                    db.getUserInfo().areaName,
                                    db.getUserInfo().provinceId,
                                    db.getUserInfo().cityId,
                                    db.getUserInfo().countyId,
                                    "1",
                                    db.getUserInfo().productNum);
                        } else if ("2".equals(approveIcon)) {
                            db.update(
                                    db.getUserInfo().userId,
                                    db.getUserInfo().userPhone,
                                    db.getUserInfo().userPassword,
                                    db.getUserInfo().realname,
                                    db.getUserInfo().headPic,
                                    db.getUserInfo().company_Name,
                                    db.getUserInfo().identityName,
                                    db.getUserInfo().hx_memberId,
                                    db.getUserInfo().query_addressbook,
                                    db.getUserInfo().getui_clientID,
                                    db.getUserInfo().areaName,
                                    db.getUserInfo().provinceId,
                                    db.getUserInfo().cityId,
                                    db.getUserInfo().countyId,
                                    "2",
                                    db.getUserInfo().productNum);
                        } else if ("3".equals(approveIcon)) {
                            db.update(
                                    db.getUserInfo().userId,
                                    db.getUserInfo().userPhone,
                                    db.getUserInfo().userPassword,
                                    db.getUserInfo().realname,
                                    db.getUserInfo().headPic,
                                    db.getUserInfo().company_Name,
                                    db.getUserInfo().identityName,
                                    db.getUserInfo().hx_memberId,
                                    db.getUserInfo().query_addressbook,
                                    db.getUserInfo().getui_clientID,
                                    db.getUserInfo().areaName,
                                    db.getUserInfo().provinceId,
                                    db.getUserInfo().cityId,
                                    db.getUserInfo().countyId,
                                    "3",
                                    db.getUserInfo().productNum);
                        }

                        // Runs for every status "1" response, including approveIcon values that
                        // match no branch above and are therefore not saved.
                        startActivity(new Intent(getActivity(), MyAuthenticationActivity.class)
                                .putExtra("isApprove", isApprove)//历史申请的认证状态
                                .putExtra("appAproveStatus", appAproveStatus));//个人认证状态
                    } else if (status.equals("-1")) {
                        ToastUtil.showShort(getActivity(), "会员或类型为空");
                    } else if (status.equals("-2")) {
                        ToastUtil.showShort(getActivity(), "获取信息失败");
                    } else if (status.equals("-3")) {
                        ToastUtil.showShort(getActivity(), "没有数据");
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing key lands here and shows the same network toast
                    // as an empty body.
                    ToastUtil.showShort(getActivity(),"当前网络不佳，请稍后重试");
                }


            } else {
                ToastUtil.showShort(getActivity(),"当前网络不佳，请稍后重试");
            }


        }
    }

}
