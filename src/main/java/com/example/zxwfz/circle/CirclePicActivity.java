/*
 * Shows a circle post's images full-screen in a swipeable pager with a "current/total" counter.
 * Image URLs come from the "bigImgList" extra as a comma-separated string. When that extra is null
 * or empty, they come instead from a background POST that asks the server for the images of post
 * "infoid". Both paths fill ImageList and bmp, build one ImageView per URL through initListViews,
 * hand the view list to MyPageAdapter and jump to the page given by the "ID" extra. The
 * page-change listener keeps count and the counter text in step as the user swipes.
 */
package com.example.zxwfz.circle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.model.CircleListModel;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.LiuZhuanChuan;
import com.example.zxwfz.ui.untils.SysApplication;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子图片查看大图
 */
public class CirclePicActivity extends BaseActivity {

    /**
     * Index of the page to open first, taken from the "ID" extra.
     */
    private int id;
    private String infoID;
    /**
     * count is the zero-based selected page and count1 the one-based number shown in tv_num.
     */
    private int count, count1;
    private TextView tv_num;
    private LinearLayout ll_back;
    /**
     * Result code of the image request; it starts as "-2", so a request that never sets it is
     * reported as a failure.
     */
    private String status = "-2";
    private String bigImgList = "";//圈子图片列表
    private MyPageAdapter adapter;
    /**
     * Created on first use by initListViews; each entry is one full-screen page, in the same order
     * as bmp.
     */
    private ArrayList<View> listViews = null;
    /**
     * Image URLs in display order, filled from the split extra or from ImageList after a download.
     */
    private List<String> bmp = new ArrayList<String>();
    /**
     * One model per image; its size is the total shown after the slash in the counter.
     */
    private List<CircleListModel> ImageList = new ArrayList<CircleListModel>();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // For example, selecting the third page of five sets count to 2, count1 to 3 and the text
        // to "3/5".
        public void onPageSelected(int position) {
            count = position;

            count1 = count + 1;
            tv_num.setText(count1 + "/" + ImageList.size());
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_pic);
        SysApplication.getInstance().addActivity(this);

        try {
            Intent intent = getIntent();

            // A missing extra gives 0, so the pager then stays on the first page.
            this.id = intent.getIntExtra("ID", 0);
            this.infoID = intent.getStringExtra("infoid");
            this.bigImgList = intent.getStringExtra("bigImgList");

            tv_num = (TextView) findViewById(R.id.tv_num);
            ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // An empty or absent list means the URLs must be fetched from the server before the
            // pager can be built.
            if (bigImgList == null || bigImgList.equals("")) {
                new MyDownTopPicTask().execute();
            } else {
                setBigImgList();
            }
        } catch (Exception e) {
            // Any failure while reading extras or setting up views only shows a toast; the screen
            // stays open.
            ToastUtil.showShort(this, "当前网络不佳，请稍后重试");
        }

    }

    //加载圈子图片
    private void initListViews(String path) {
        // Created only once, so repeated calls append to the same list that the adapter later
        // receives.
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }
        ImageView img = new ImageView(this);//构造ImageView对象
        // Opaque black background, so a letterboxed image sits on black rather than on the layout
        // behind it.
        img.setBackgroundColor(0xff000000);
        // Loading is handed to the image helper, so the view may appear empty until the picture
        // arrives.
        PicassonShow.show(CirclePicActivity.this, path, img);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listViews.add(img);
    }


    //把圈子图片集合加入ViewPager

    private void setBigImgList() {
        try {
            // Each comma-separated piece is one URL, so "a,b" gives two pages; pieces are used as
            // given, without trimming.
            String[] imgs = bigImgList.split(",");
            for (int i = 0; i < imgs.length; i++) {
                CircleListModel model = new CircleListModel();
                model.setImgList(imgs[i]);
                ImageList.add(model);
                bmp.add(imgs[i]);
            }

        /*绑定适配器*/
            pager = (ViewPager) findViewById(R.id.viewpager);
            // The listener is attached before setCurrentItem so that the jump to the requested
            // page updates the counter.
            pager.setOnPageChangeListener(pageChangeListener);
            //遍历图片地址
            for (int i = 0; i < bmp.size(); i++) {
                String filename = bmp.get(i);
                initListViews(filename);//调用initListViews方法对imageView进行相关的设置
            }
            adapter = new MyPageAdapter(listViews);
            pager.setAdapter(adapter);

            // count is still 0 here, so the label first reads "1/N"; if id is 2, setCurrentItem
            // then fires onPageSelected and the label becomes "3/N".
            count1 = count + 1;
            tv_num.setText(count1 + "/" + ImageList.size());
            pager.setCurrentItem(id);
        } catch (Exception e) {

        }
    }

    /**
     * ViewPager的适配器
     */
    class MyPageAdapter extends PagerAdapter {

        /**
         * The size is cached when the list is set, so views added to the list later are not
         * counted until setListViews runs again.
         */
        private ArrayList<View> listViews;// content
        private int size;// 页数

        public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
            this.listViews = listViews;
            // A null list gives zero pages.
            size = listViews == null ? 0 : listViews.size();
        }

        /**
         * Replaces the page list and recomputes the size; the pager redraws only after
         * notifyDataSetChanged.
         */
        public void setListViews(ArrayList<View> listViews) {// 自己写的一个方法用来添加数据
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {// 返回数量
            return size;
        }

        /**
         * Detaches the page's view from the pager; the view stays in listViews, so instantiateItem
         * can attach it again.
         */
        public void destroyItem(View container, int position, Object object) {// 销毁view对象
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        /**
         * Adds the page's view at index 0 of the container and returns that same view as the page
         * key, which isViewFromObject matches by identity. An exception from addView is ignored
         * and the view is still returned.
         */
        public Object instantiateItem(View container, int position) {// 返回view对象
            try {
                ((ViewPager) container).addView(listViews.get(position % size), 0);

            } catch (Exception e) {
            }
            return listViews.get(position % size);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as changed makes notifyDataSetChanged rebuild all pages instead
            // of keeping them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so a reference check is enough.
            return view == object;
        }
    }

    /**
     * 获取圈子图片
     *
     */
    private class MyDownTopPicTask extends AsyncTask<String, Integer, String> {
        /**
         * Runs off the main thread: it posts the request, parses the reply into ImageList and
         * records status for onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            DbHelper DB = new DbHelper(CirclePicActivity.this);
            HttpURLConnection httpConn = null;
            try {
                String urlPath = InterfaceUrl.FZurl + getResources().getString(
                        R.string.Interface_getImages);
                URL url = new URL(urlPath);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestMethod("POST");
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                // Form-encoded body such as "msgType=0&msgID=42&memberID=7", with memberID left
                // empty when no user is stored.
                StringBuffer str = new StringBuffer();
                str.append("msgType");//信息类别
                str.append("=");
                str.append("0");
                str.append("&msgID");//圈子信息ID
                str.append("=");
                str.append(infoID);
                // A positive count from the local database is taken to mean a stored user, whose
                // id is sent.
                if (DB.selectById() > 0) {
                    str.append("&memberID");//用户id
                    str.append("=");
                    str.append(DB.getUserInfo().userId);
                } else {
                    str.append("&memberID");//用户id
                    str.append("=");
                    str.append("");
                }

                byte[] entity = str.toString().getBytes();// 生成实体数据
                httpConn.getOutputStream().write(entity);

                // A reply other than 200 leaves status unchanged and adds no images.
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConn.getInputStream();
                    String jsonString = LiuZhuanChuan.inputStream2String(is);

                    JSONObject json_xiugai = new JSONObject(jsonString);
                    status = json_xiugai.getString("status");
                    // Only status "1" is read as carrying a "data" array; each element's "imgList"
                    // string becomes one image.
                    if (status.equals("1")) {
                        JSONArray array = new JSONObject(jsonString).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            CircleListModel model = new CircleListModel();
                            JSONObject object = array.getJSONObject(i);
                            model.setImgList(object.getString("imgList"));
                            ImageList.add(model);
                        }
                    }
                }
                httpConn.disconnect();
            } catch (Exception e) {
                // Any network, IO or JSON error is reported as "-2".
                status = "-2";
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it sees the status and ImageList
         * written there. Codes "-1", "-2" and "-3" each show a toast, and "1" builds the pager.
         * Any other code leaves the pager without pages and shows no message.
         */
        protected void onPostExecute(String result) {
            try {
                if (status.equals("-1")) {
                    ToastUtil.showShort(CirclePicActivity.this, "信息为空");
                } else if (status.equals("-2")) {
                    ToastUtil.showShort(CirclePicActivity.this, "获取信息失败,请稍后重试");
                } else if (status.equals("-3")) {
                    ToastUtil.showShort(CirclePicActivity.this, "没有数据,请稍后重试");
                } else if (status.equals("1")) {
                    // Copies the downloaded URLs into bmp so the page-building loop below works as
                    // in setBigImgList.
                    for (int i = 0; i < ImageList.size(); i++) {
                        bmp.add(ImageList.get(i).imgList);
                    }


                /*绑定适配器*/
                    pager = (ViewPager) findViewById(R.id.viewpager);
                    pager.setOnPageChangeListener(pageChangeListener);
                    //遍历图片地址
                    for (int i = 0; i < bmp.size(); i++) {
                        String filename = bmp.get(i);
                        initListViews(filename);//调用initListViews方法对imageView进行相关的设置
                    }
                    adapter = new MyPageAdapter(listViews);
                    pager.setAdapter(adapter);

                    count1 = count + 1;
                    tv_num.setText(count1 + "/" + ImageList.size());
                    // Jumps to the requested page; the listener attached above updates the counter
                    // when the page changes.
                    pager.setCurrentItem(id);
                }
            } catch (Exception e) {
                ToastUtil.showShort(CirclePicActivity.this, "获取信息失败,请稍后重试");
            }
        }
    }


}
