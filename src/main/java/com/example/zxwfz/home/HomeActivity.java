/*
 * Home-screen fragment showing a scrolling notice, an arc menu of six shortcuts, a share button, a
 * service-call button and a disclaimer link. onActivityCreated wires the views, fills the arc menu
 * from ITEM_DRAWABLES and starts NoticeTask, which fetches the notice text and share-button image
 * from the server in the background. onPostExecute then shows or hides the share button and fills
 * the notice. Menu touches either open a screen, send a broadcast or run a permission check, and
 * each touch is logged to the analytics agent; page start and end are logged in onResume and
 * onPause.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.ui.untils.ArcMenu;
import com.example.zxwfz.ui.untils.CheckCirclePublishPower;
import com.example.zxwfz.ui.untils.CheckCompanyPower;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.HttpUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.SysApplication;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.view.MarqueeText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HomeActivity extends Fragment implements View.OnClickListener {
    private ArcMenu arc_menu;
    View view;
    /**
     * Pressed-state images, indexed by menu position like ITEM_DRAWABLES; the touch handler reads
     * fixed indices 0 to 5 from both arrays.
     */
    public static final int[] ITEM_DRAWABLESDARK = {R.mipmap.home_comment, R.mipmap.home_device, R.mipmap.home_circle,
            R.mipmap.home_offer, R.mipmap.home_relase, R.mipmap.home_paper};
    public static final int[] ITEM_DRAWABLES = {R.mipmap.home_comment,
            R.mipmap.home_device, R.mipmap.home_circle,
            R.mipmap.home_offer, R.mipmap.home_relase, R.mipmap.home_paper};
    /**
     * Static handle to the most recently attached instance, reassigned in onActivityCreated each
     * time a new fragment is set up.
     */
    public static HomeActivity instance;
    DisplayMetrics dm3;
    private DbHelper db;
    private MarqueeText home_notice;
    /**
     * Starts empty, so the notice keeps its layout text unless the server returns non-empty
     * content.
     */
    private String msgContent = "";
    private String btnImg;
    private ImageView shareImg;
    private final String ACTION_NAME6 = "HomeOil";
    private final String ACTION_NAME7 = "My";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SysApplication.getInstance().addActivity(getActivity());
        instance = this;
        db = new DbHelper(getActivity());
        view.findViewById(R.id.tv_disclaimer).setOnClickListener(this);
        // 设置按钮
        arc_menu = (ArcMenu) view.findViewById(R.id.arc_menu);
        initArcMenu(arc_menu, ITEM_DRAWABLES);
        // 公告
        home_notice = (MarqueeText) view.findViewById(R.id.home_notice);
        shareImg = (ImageView) view.findViewById(R.id.activity_home_share_image);
        shareImg.setOnClickListener(this);
        view.findViewById(R.id.activity_home_service_call).setOnClickListener(this);
        // The notice request runs off the main thread; its result is applied in
        // NoticeTask.onPostExecute.
        new NoticeTask().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_disclaimer:
                startActivity(new Intent(getActivity(), MyAboutActivity.class).putExtra("url", "http://service.example/page/serverProtocol.aspx").putExtra("title", "用户同意条款"));
                break;
            case R.id.activity_home_service_call:
                String phone = getResources().getString(R.string.kefuPhone);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
            case R.id.activity_home_share_image:
                // The shared link is InterfaceUrl.FXurl followed directly by the user phone read
                // from DbHelper, with no separator added.
                startActivity(new Intent(getActivity(), MyShareActivity.class).putExtra("isAPP", true).putExtra("Url", InterfaceUrl.FXurl + db.getUserInfo().userPhone));
                break;
        }
    }

    /**
     * Adds one ImageView per drawable in array order, so a drawable's index becomes its menu
     * position; the switch below handles positions 0 to 5 and ignores any others.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            // Copied into a final local so each anonymous listener keeps its own position rather
            // than the loop variable.
            final int position = i;
            ImageView item = new ImageView(getActivity());
            item.setImageResource(itemDrawables[i]);
            menu.addItem(item, new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each case logs its analytics event before checking the action, so every
                    // touch event the listener receives is counted, not each tap. The image swaps
                    // on ACTION_DOWN and the item's action runs on ACTION_UP.
                    switch (position) {
                        case 0:
                            MobclickAgent.onEvent(getActivity(), "home_evaluation");

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    item.setImageResource(ITEM_DRAWABLESDARK[0]);

                                    break;
                                case MotionEvent.ACTION_UP:
                                    item.setImageResource(ITEM_DRAWABLES[0]);
                                    startActivity(new Intent(getActivity(), HomeReputationEvaluationList.class));
                                    break;
                            }
                            break;
                        case 1:// 设备
                            MobclickAgent.onEvent(getActivity(), "home_equipment");

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:

                                    item.setImageResource(ITEM_DRAWABLESDARK[1]);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    item.setImageResource(ITEM_DRAWABLES[1]);
                                    startActivity(new Intent(getActivity(), HomeDeviceListNewActivity.class));
                                    break;
                            }
                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "home_circle");
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    item.setImageResource(ITEM_DRAWABLESDARK[2]);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    item.setImageResource(ITEM_DRAWABLES[2]);
                                    // The circle and offer items open no screen here; they only
                                    // send implicit broadcasts with the actions quan and offer.
                                    Intent updata = new Intent("quan");
                                    getActivity().sendBroadcast(updata);
                                    break;
                            }
                            break;
                        case 3:
                            MobclickAgent.onEvent(getActivity(), "home_offer");
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    item.setImageResource(ITEM_DRAWABLESDARK[3]);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    item.setImageResource(ITEM_DRAWABLES[3]);
                                    Intent updataoffer = new Intent("offer");
                                    getActivity().sendBroadcast(updataoffer);

                                    break;
                            }
                            break;
                        case 4:
                            MobclickAgent.onEvent(getActivity(), "home_release");
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    item.setImageResource(ITEM_DRAWABLESDARK[4]);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    item.setImageResource(ITEM_DRAWABLES[4]);
                                    // A positive selectById result runs
                                    // CheckCirclePublishPower.check with "0" and an empty string;
                                    // zero or less shows ExitDialog instead.
                                    if (db.selectById() > 0) {
                                        CheckCirclePublishPower.check(getActivity(), "0", "");
                                    } else {
                                        ExitDialog.exitDialog(getActivity());
                                    }

                                    break;
                            }
                            break;

                        // 设备管理
                        case 5:
                            MobclickAgent.onEvent(getActivity(), "home_dvList");
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    item.setImageResource(ITEM_DRAWABLESDARK[5]);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    item.setImageResource(ITEM_DRAWABLES[5]);
                                    // What happens for this item is decided entirely inside
                                    // CheckCompanyPower.check.
                                    CheckCompanyPower.check(getActivity());
                                    break;
                            }
                            break;

                    }

                    // Returning true consumes every event, which is required for this listener to
                    // keep receiving the ACTION_UP that follows ACTION_DOWN.
                    return true;
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page name; onPause ends the same page name, so the two strings must match.
        MobclickAgent.onPageStart("废纸首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("废纸首页");
    }

    /**
     * Fetches the notice and share-button data in the background and returns the server status
     * string, or null when the request, response code or JSON parsing fails. onPostExecute then
     * updates the views on the main thread.
     */
    private class NoticeTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // The endpoint is FZurl followed by the getExtensionList string resource.
                String urlPath = InterfaceUrl.FZurl
                        + getResources().getString(
                        R.string.getExtensionList);
                //1、创建URL对象。
                URL url = new URL(urlPath);
                //2、打开网络连接。
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //3、设置连接选项
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                //4、组拼数据。
                StringBuffer sb = new StringBuffer();
                // The buffer is never appended to, so the POST body is empty.
                byte[] bbt = sb.toString().getBytes();
                //5、向服务器发送数据
                OutputStream out = conn.getOutputStream();
                out.write(bbt);
                //6、接收返回数据
                if (conn.getResponseCode() == 200) {// 结果接受成功
                    InputStream is = conn.getInputStream();
                    String back = LiuZhuanChuan.inputStream2String(is);
                    //7、数据处理。
                    JSONObject obj = new JSONObject(back);
                    // getString throws JSONException when status, msgContent or btnImg is missing;
                    // the catch below swallows it and result stays null.
                    String status = obj.getString("status");
                    if (status.equals("1")) {// 接收数据成功
                        msgContent = obj.getString("msgContent");
                        btnImg = obj.getString("btnImg");
                        Log.i("分享", btnImg);
                    }
                    // Only status 1 updates msgContent and btnImg; any other status is still
                    // returned and shown in the error toast.
                    result = status;
                    //8、释放资源。
                    if (HttpUtil.in != null) {
                        HttpUtil.in.close();
                        HttpUtil.conn.disconnect();
                    }
                    if (is != null)
                        is.close();
                }
                //9、释放网络连接。
                conn.disconnect();
            } catch (Exception e) {

            }

            // Every exception, including getResources failing on a detached fragment, ends here
            // with result null.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Worked cases: status 1 with an empty btnImg hides the share image, status 0 shows a
            // toast ending in 0, and null shows nothing.
            if ("1".equals(result)) {
                if (!TextUtils.isEmpty(btnImg)) {
                    shareImg.setVisibility(View.VISIBLE);
                } else {
                    shareImg.setVisibility(View.GONE);
                }
            } else if (result != null) {// 网络错误
                ToastUtil.showShort(getActivity(),
                        "网络错误！"
                                + result);
            }
            // Runs regardless of status; msgContent only changes on status 1, so otherwise the
            // notice keeps its current text.
            if (msgContent != null && !msgContent.equals("")) {
                home_notice.setText(msgContent);
            }
        }

    }

}
