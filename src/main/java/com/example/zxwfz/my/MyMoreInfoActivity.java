/*
 * Fetches the signed-in member's membership records from the server and shows them in a list.
 * onCreate registers the activity with SysApplication and runs initView, which clears the shared
 * list and starts DownListTask. The task posts a memberId, blank when DbHelper has no user row, in
 * the background and keeps the raw reply in dataArr; onPostExecute parses it on the UI thread,
 * fills moreinfoList and only then attaches MyMoreInfoAdapter. MobclickAgent page timing starts in
 * onResume and ends in onPause.
 */
package com.example.zxwfz.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.MyMoreInfoAdapter;
import com.example.zxwfz.ui.model.MoreInfoModel;
import com.example.zxwfz.ui.untils.Https;
import com.example.zxwfz.ui.untils.HttpsUtil;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.toolkit.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMoreInfoActivity extends BaseActivity{
    private MyMoreInfoAdapter moreinfoadapter;
    private ListView lv_morelist;
    /**
     * Static, so one list is shared by every instance of this screen; initView clears it before
     * each fetch so rows from an earlier fetch are not shown twice.
     */
    private static List<MoreInfoModel> moreinfoList = new ArrayList<MoreInfoModel>();
    private DbHelper db = new DbHelper(MyMoreInfoActivity.this);
    /**
     * Raw reply written by doInBackground and read by onPostExecute; the task returns null, so
     * this field, not the result parameter, carries the data across threads.
     */
    private String dataArr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_moreinfo_list);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        initTitle();
        lv_morelist = (ListView) findViewById(R.id.lv_morelist);
        moreinfoList.clear();
        new DownListTask().execute();
    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(leftCilckListener)
                .setMiddleTitleText("会员信息");
    }

    /**
     * Only the title's left image closes the screen; other ids fall through with no effect.
     */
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

    private class DownListTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = InterfaceUrl.FZurl + getResources().getString(R.string.getOpenMember);
                Map<String, Object> param = new HashMap<String, Object>();
                // selectById returns a count; above zero the stored user's userId is sent,
                // otherwise memberId is posted empty.
                int count = db.selectById();
                if(count > 0){
                    param.put("memberId",db.getUserInfo().userId);
                }else{
                    param.put("memberId","");
                }
                dataArr = HttpsUtil.HttpsPost(url, HttpsUtil.prepareParam(param));
                // The static stream and connection in Https are closed after the call, but only
                // when the stream is set.
                if (Https.in != null) {
                    Https.in.close();
                    Https.conn.disconnect();
                }
            } catch (Exception e) {
                // Any failure is only printed and dataArr keeps its previous value, so
                // onPostExecute still runs and parses whatever it holds.
                System.out.print(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply that is not a JSON object with these keys raises JSONException, caught
                // below, which leaves the list unchanged and no adapter set.
                JSONObject obj = new JSONObject(dataArr);
                String statu = obj.getString("status");
                // status "1" means success; any other status shows the server's desc text as a
                // short toast instead.
                if (statu.equals("1")) {
                    JSONArray data = obj.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        MoreInfoModel m = new MoreInfoModel();
                        JSONObject dataobject = data.getJSONObject(i);
                        String memberType = dataobject.getString("memberType");
                        String startTime = dataobject.getString("startTime");
                        String endTime = dataobject.getString("endTime");
                        String allDay = dataobject.getString("allDay");
                        String oldDay = dataobject.getString("oldDay");
                        String newDay = dataobject.getString("newDay");
                        String gradeName = dataobject.getString("gradeName");
                        // Blank day counts are replaced, e.g. allDay "" is stored as "0", so the
                        // model gets "0" rather than an empty string.
                        if(allDay.equals("")){
                            allDay = "0";
                        }
                        if(oldDay.equals("")){
                            oldDay = "0";
                        }
                        if(newDay.equals("")){
                            newDay = "0";
                        }
                        m.setMemberType(memberType);
                        m.setStartTime(startTime);
                        m.setEndTime(endTime);
                        m.setAllDay(allDay);
                        m.setOldDay(oldDay);
                        m.setNewDay(newDay);
                        m.setGradeName(gradeName);
                        moreinfoList.add(m);
                    }
                    // The adapter is built only after every row of this reply has been added.
                    setlistItemAdapter();
                } else {
                    String error = obj.getString("desc");
                    ToastUtil.showShort(MyMoreInfoActivity.this, error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void setlistItemAdapter() {
        moreinfoadapter = new MyMoreInfoAdapter(moreinfoList, MyMoreInfoActivity.this);
        lv_morelist.setAdapter(moreinfoadapter);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Page end and onPause pair with the start and onResume calls below so MobclickAgent can
        // time this screen.
        MobclickAgent.onPageEnd("会员信息界面");
        MobclickAgent.onPause(MyMoreInfoActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("会员信息界面");
        MobclickAgent.onResume(MyMoreInfoActivity.this);
    }

}
