/*
 * A form for publishing a device listing as supply or purchase; when started with a non-empty
 * "applyInfoId" extra it first fetches that record and fills the form so it can be edited and
 * saved again. Images are held in the static list CheckPhotoTool.photos, which the grid adapter,
 * the preview screen and the upload all share, and which is emptied both on create and on destroy.
 * Dialog pickers and the cascading province/city/county pickers write their choices into string
 * fields. The confirm handler checks those fields in a fixed order, then loadDate posts them with
 * the image files as one multipart request.
 */
package com.example.zxwfz.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.DeviceClassAdapter;
import com.example.zxwfz.ui.adapter.LifeAdapter;
import com.example.zxwfz.ui.adapter.nnew.SelectPicAdapter;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.model.PriceClass;
import com.example.zxwfz.ui.untils.FileUtils;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.arealibrary.area.until.CityUntil;
import com.tellalin.arealibrary.area.until.CountryUntil;
import com.tellalin.arealibrary.area.until.ProvinceUntil;
import com.tellalin.imagelibrary.CheckPhotoTool;
import com.tellalin.imagelibrary.photochoose.PhotoUtils;
import com.tellalin.imagelibrary.pickerimage.PickImageActivity;
import com.tellalin.imagelibrary.pickerimage.model.PhotoInfo;
import com.tellalin.imagelibrary.pickerimage.model.PickerContract;
import com.tellalin.imagelibrary.pickerimage.utils.BitmapUtil;
import com.tellalin.imagelibrary.pickerimage.utils.StringUtil;
import com.tellalin.toolkit.util.CheckPhoneFormatUtil;
import com.example.zxwfz.ui.untils.CommonUtils;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备发布
 */

public class HomeReleaseDeviceActivity extends BaseActivity implements View.OnClickListener, ProvinceUntil.OnProvinceClickListener, CityUntil.OnCityClickListener, CountryUntil.OnCountryClickListener {
    /**
     * Free-text inputs; their raw text is sent as is, while name and phone are read from TextViews
     * prefilled from the local user record.
     */
    private EditText et_title, et_price, et_manufacturer, et_introduction;
    private GridView noScrollgridview;
    private TextView tv_life, tv_class, tv_province, tv_city, tv_county, tv_xingming, tv_phone, tv_device_state,
            tv_confirm, tv_supply, tv_purchase, ImgStarHint;
    private SelectPicAdapter loadPicAdapter;
    /**
     * Selection state as strings: an empty value means "not chosen yet" and fails validation;
     * classType is "0" for supply and "1" for purchase; picture keeps the server's comma-separated
     * image list from edit mode; equipmentInfoId stays empty for a new listing.
     */
    private String applyInfoId = "", provinceValue = "", devicestateid = "", classType = "0", cityValue = "", picture = "", equipmentInfoId = "", countyValue = "", classId = "", lifeId = "";
    ProvinceUntil provinceUntil;
    CityUntil cityUntil;
    CountryUntil countryUntil;
    /**
     * Created at field initialisation with the activity as context; it supplies the logged-in
     * user's real name, phone and id.
     */
    private DbHelper db = new DbHelper(this);
    public PhotoUtils photoUtils;
    /**
     * The chosen label itself becomes lifeId and is sent as "degree", and getDate restores it only
     * when the server value equals one of these five strings exactly.
     */
    private String[] lifedata = {"全新", "9成新", "7/8成新", "5/7成新", "5成新以下"};
    /**
     * A selection is turned into devicestateid by text compare: the first label maps to "0", the
     * second to "1".
     */
    private String[] devicestate = {"正常使用", "维修后使用"};
    private List<PriceClass> classList = new ArrayList<>();
    /**
     * Upper limit on images, checked before the camera, before the gallery and again when a camera
     * result arrives.
     */
    private final int DEVICE_RELEASE_PIC_NUM = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_release_device);
        SysApplication.getInstance().addActivity(this);
        // Empties the shared static list before the grid adapter is built on it, so images left
        // over from another screen never show here.
        CheckPhotoTool.photos.clear();
        initView();
        viewTop();

    }

    private void initView() {
        initTitle();
        provinceUntil = new ProvinceUntil(this);
        provinceUntil.setOnProvinceClickListener(this);
        cityUntil = new CityUntil(this);
        cityUntil.setOnCityClickListener(this);
        countryUntil = new CountryUntil(this);
        countryUntil.setOnCountryClickListener(this);
        findViewById(R.id.detail_release_photo).setOnClickListener(this);//图库选择
        findViewById(R.id.detail_release_photograph).setOnClickListener(this);//拍照
        findViewById(R.id.rl_class).setOnClickListener(this);
        findViewById(R.id.rl_life).setOnClickListener(this);
        findViewById(R.id.rl_device_state).setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);//标题
        et_price = (EditText) findViewById(R.id.et_price);//价格
        tv_life = (TextView) findViewById(R.id.tv_life);//新旧程度
        tv_supply = (TextView) findViewById(R.id.tv_supply);//供应
        tv_purchase = (TextView) findViewById(R.id.tv_purchase);//采购
        et_manufacturer = (EditText) findViewById(R.id.et_manufacturer);//生产厂家
        tv_class = (TextView) findViewById(R.id.tv_class);//分类
        tv_device_state = (TextView) findViewById(R.id.tv_device_state);//设备状态
        tv_province = (TextView) findViewById(R.id.tv_province);//省
        tv_city = (TextView) findViewById(R.id.tv_city);//市
        tv_county = (TextView) findViewById(R.id.tv_county);//县/区
        tv_xingming = (TextView) findViewById(R.id.tv_xingming);//姓名
        tv_phone = (TextView) findViewById(R.id.tv_phone);//电话
        et_introduction = (EditText) findViewById(R.id.et_introduction);//设备详细信息
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ImgStarHint = (TextView) findViewById(R.id.home_release_device_img_star);
        // Contact name and phone come from the local database, so a fresh form already passes the
        // name and phone checks while that record has them; edit mode overwrites them with the
        // server values.
        tv_xingming.setText(db.getUserInfo().realname);
        tv_phone.setText(db.getUserInfo().userPhone);
        CheckPhoneFormatUtil.setEditTextInhibitInputSpace(et_title);
        CheckPhoneFormatUtil.setEditTextInhibitInputSpace(et_price);
        CheckPhoneFormatUtil.setEditTextInhibitInputSpace(et_manufacturer);
        CheckPhoneFormatUtil.setEditTextInhibitInputSpace(et_introduction);
        tv_confirm.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_county.setOnClickListener(this);
        tv_supply.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);
        // Supply is the default type, matching classType "0" and the visible required-image star.
        tv_supply.setSelected(true);
        classType = "0";
        // The extra is passed to getDate and sent there under the key "equipmentInfoId"; without
        // it the form starts blank.
        applyInfoId = getIntent().getStringExtra("applyInfoId");
        if (applyInfoId != null && !applyInfoId.equals("")) {
            getDate(applyInfoId);
        }

        // photoUtils must exist before any camera tap or any result with request code 2, 3 or 4;
        // it is set here during onCreate.
        setPortraitChangeListener();
    }

    public void viewTop() {
        noScrollgridview = (GridView) findViewById(R.id.gv_homerelease);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter wraps the static list itself, so each change to CheckPhotoTool.photos is
        // shown only after notifyDataSetChanged.
        loadPicAdapter = new SelectPicAdapter(HomeReleaseDeviceActivity.this, CheckPhotoTool.photos);
        noScrollgridview.setAdapter(loadPicAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the preview for the tapped index; its result comes back with request code
                // 808, and onActivityResult refreshes the grid when it is RESULT_OK.
                Intent intent = new Intent(HomeReleaseDeviceActivity.this, CheckPhotoTool.class);
                intent.putExtra("ID", position);
                startActivityForResult(intent, 808);
            }
        });

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setLeftImageRes(R.mipmap.back).setLeftTextOrImageListener(this).
                setMiddleTitleText("发布设备");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //拍照
            case R.id.detail_release_photograph:
                // The camera starts only when every requested permission is granted; a partial
                // grant only shows a toast.
                Permissions.with(this).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            takePhoto();
                        } else {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "部分权限获取失败");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // When the denial is permanent the user is sent to the app's permission
                        // settings, since asking again would not show a prompt.
                        if (never) {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "永久拒绝授权，部分功能可能无法使用,请手动授予权限");
                            Permissions.gotoPermissionSettings(HomeReleaseDeviceActivity.this);
                        } else {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "获取权限失败");
                        }
                    }

                });
                break;
            //图库
            case R.id.detail_release_photo:
                // The gallery needs both storage permissions, with the same grant and denial
                // handling as the camera.
                Permissions.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            takePic();
                        } else {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "部分权限获取失败");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (never) {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "永久拒绝授权，部分功能可能无法使用,请手动授予权限");
                            Permissions.gotoPermissionSettings(HomeReleaseDeviceActivity.this);
                        } else {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "获取权限失败");
                        }
                    }

                });
                break;
            case R.id.rl_class://分类
                // The dialog opens only when CommonUtils.isFastDoubleClick() returns false.
                if (!CommonUtils.isFastDoubleClick()) {
                    final Dialog dialog = new Dialog(this, R.style.custom_dialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.evaluate_list, null);
                    dialog.setContentView(view);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText("分类");
                    ListView lv_evaluatelist = (ListView) view.findViewById(R.id.lv_evaluatelist);
                    // The dialog lists whatever classList holds; a tap stores both the name shown
                    // and the item's id.
                    lv_evaluatelist.setAdapter(new DeviceClassAdapter(classList, HomeReleaseDeviceActivity.this));
                    lv_evaluatelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            tv_class.setText(classList.get(position).name);
                            classId = classList.get(position).id;
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_life://新旧程度
                if (!CommonUtils.isFastDoubleClick()) {
                    // The list is rebuilt from lifedata each time the dialog opens.
                    List<HomeList> lifeList = new ArrayList<HomeList>();
                    for (int i = 0; i < lifedata.length; i++) {
                        HomeList homeList = new HomeList();
                        homeList.setTitle(lifedata[i]);
                        lifeList.add(homeList);
                    }
                    final Dialog dialog = new Dialog(this, R.style.custom_dialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.evaluate_list, null);
                    dialog.setContentView(view);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText("新旧程度");
                    ListView lv_evaluatelist = (ListView) view.findViewById(R.id.lv_evaluatelist);
                    lv_evaluatelist.setAdapter(new LifeAdapter(lifeList, this));
                    lv_evaluatelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            tv_life.setText(lifeList.get(position).title);
                            // lifeId keeps the label text, not an index, and that text is what
                            // loadDate sends.
                            lifeId = lifeList.get(position).title;
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_device_state://设备状态
                if (!CommonUtils.isFastDoubleClick()) {
                    List<HomeList> devicestateList = new ArrayList<HomeList>();
                    for (int i = 0; i < devicestate.length; i++) {
                        HomeList homeList = new HomeList();
                        homeList.setTitle(devicestate[i]);
                        devicestateList.add(homeList);
                    }
                    final Dialog dialog = new Dialog(this, R.style.custom_dialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.evaluate_list, null);
                    dialog.setContentView(view);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText("设备状态");
                    ListView lv_evaluatelist = (ListView) view.findViewById(R.id.lv_evaluatelist);
                    lv_evaluatelist.setAdapter(new LifeAdapter(devicestateList, this));
                    lv_evaluatelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            tv_device_state.setText(devicestateList.get(position).title);
                            // Maps the label back to its code: "正常使用" to "0", "维修后使用" to "1".
                            if (devicestateList.get(position).title.equals("正常使用")) {
                                devicestateid = "0";
                            } else if (devicestateList.get(position).title.equals("维修后使用")) {
                                devicestateid = "1";
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.title_left_imageview://返回
                finish();
                break;
            case R.id.tv_province://省

                // Provinces need no earlier choice; the pick comes back through
                // OnProvinceClickListener.
                provinceUntil.getName();
                break;
            case R.id.tv_city://市
                // The city list is requested with the province id, so a province must have been
                // chosen first.
                if (provinceValue.equals("") || tv_province.getText().toString().equals("请选择")) {
                    ToastUtil.showShort(this, "请先选择省份");
                } else
                    cityUntil.getName(provinceValue);
                break;
            case R.id.tv_county://县/区
                // The county list is requested with the city id and comes back through
                // OnCountryClickListener.
                if (cityValue.equals("") && tv_city.getText().toString().equals("请选择"))
                    ToastUtil.showShort(this, "请先选择省或县");
                else
                    countryUntil.getName(cityValue);

                break;
            case R.id.tv_supply://供应
                // The required-image star is shown only for supply, matching the submit rule that
                // images are needed only when classType is "0".
                ImgStarHint.setVisibility(View.VISIBLE);
                tv_supply.setSelected(true);
                tv_purchase.setSelected(false);
                classType = "0";
                break;
            case R.id.tv_purchase://采购
                ImgStarHint.setVisibility(View.INVISIBLE);
                tv_supply.setSelected(false);
                tv_purchase.setSelected(true);
                classType = "1";
                break;
            case R.id.tv_confirm://发布
                // Checks run in this order and stop at the first failure, which shows a toast and
                // returns; the button has not been disabled yet, so the user can fix the field and
                // tap again.
                if (et_title.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写标题");
                    return;
                }
                if (et_price.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写价格");
                    return;
                }
                if (lifeId.equals("")) {
                    ToastUtil.showShort(this, "请选择新旧程度");
                    return;
                }
                if (et_manufacturer.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写生产厂家");
                    return;
                }
                if (devicestateid.equals("")) {
                    ToastUtil.showShort(this, "请选择设备状态");
                    return;
                }
                // All three region ids must be set; because choosing a new province or city clears
                // the levels below it, the user must pick down to the county again after such a
                // change.
                if (provinceValue.equals("") || cityValue.equals("") || countyValue.equals("")) {
                    ToastUtil.showShort(this, "请选择地区");
                    return;
                }
                if (tv_xingming.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写真实姓名");
                    return;
                }
                if (tv_phone.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写联系电话");
                    return;
                }
                if (et_introduction.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请填写设备详细信息");
                    return;
                }
                // Purchase listings (classType "1") may be submitted without images; supply
                // listings need at least one.
                if (CheckPhotoTool.photos.size() == 0 && classType.equals("0")) {
                    ToastUtil.showShort(this, "请选择图片");
                    return;
                }
                // The button is disabled before the request starts, which blocks a second submit;
                // loadDate enables it again on failure, on a "-1" status, on a JSON error and when
                // building the params throws.
                tv_confirm.setText("正在发布");
                tv_confirm.setEnabled(false);
                loadDate();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the server's images for edit mode off the UI thread, then hands them to the grid on
     * the UI thread.
     */
    private class MyDownTopPicTask extends AsyncTask<String, Integer, String> {
        private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        @Override
        protected String doInBackground(String... params) {
            // For example, "a.jpg,b.jpg" gives two entries, each handled separately.
            String[] pictures = picture.split(",");
            // The images are read into photos; onPostExecute puts them in place of whatever the
            // grid held. Any images the user picked before this task runs are dropped as well.
            for (int i = 0; i < pictures.length; i++) {
                try {
                    // Each image is resized by BitmapUtil and saved again under a new name from
                    // StringUtil.get32UUID(), as a ".jpg" under FileUtils.SDPATH; an entry whose
                    // bitmap is null, or that throws, is skipped, so the grid can show fewer
                    // images than the server listed.
                    Bitmap bitmap = BitmapUtil.revitionImageSize(pictures[i]);
                    if (bitmap != null) {
                        String fileName = StringUtil.get32UUID();
                        File file = FileUtils.saveBitmap(bitmap, fileName);
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setAbsolutePath(FileUtils.SDPATH + fileName + ".jpg");
                        photoInfo.setBitmap(bitmap);
                        photoInfo.setFile(file);
                        photos.add(photoInfo);
                    }

                } catch (Exception e) {
                }
            }
            // The result is not read by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The adapter wraps the static list, so it is refilled here on the UI thread and
            // notified. No new list is handed over.
            CheckPhotoTool.photos.clear();
            CheckPhotoTool.photos.addAll(photos);
            if (loadPicAdapter != null)
                loadPicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取返回的详情数据
     */
    private void getDate(String equipmentInfoId) {
        // The endpoint is the base InterfaceUrl.FZurl joined with a path from string resources.
        String str = getResources().getString(R.string.getEquipmentDetail);
        String url = InterfaceUrl.FZurl + str;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            params.put("equipmentInfoId", equipmentInfoId);
            client.post(url, params, new AsyncHttpResponseHandler() {

                public void onSuccess(int statusCode, Header[] headers, byte[] content) {

                    String str = new String(content);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        String status = jsonObject.getString("status");
                        // Status "1" fills the form and "-1" shows the server's "desc"; any other
                        // status changes nothing.
                        if (status.equals("1")) {
                            JSONArray array = new JSONObject(str).getJSONArray("data");
                            JSONObject json = null;
                            if (array != null)
                                json = array.getJSONObject(0);
                            // Kept so that loadDate sends this id back with the save request.
                            HomeReleaseDeviceActivity.this.equipmentInfoId = json.getString("equipmentInfoId");
                            String biaoti = json.getString("title");
                            // Kept for two uses: MyDownTopPicTask loads images from it, and
                            // loadDate sends it as "deleteImg".
                            picture = json.getString("bigImgList");
                            String jiage = json.getString("price");
                            String xinjiu = json.getString("degree");
                            String zhizaoshang = json.getString("manufacturer");
                            String shebei = json.getString("equipmentStatus");
                            String Province = json.getString("provinceId");
                            String city = json.getString("cityId");
                            String county = json.getString("countyId");
                            String pcc = json.getString("areaName");
                            String lianxizhuyi = json.getString("contactPerson");
                            String phones = json.getString("contactPhone");
                            String xiangxi = json.getString("details");
                            String leixing = json.getString("equipmentType");
                            et_title.setText(biaoti);//标题
                            et_manufacturer.setText(zhizaoshang);//制造商
                            et_price.setText(jiage);//价格
                            tv_xingming.setText(lianxizhuyi);//联系人
                            tv_phone.setText(phones);//电话
                            et_introduction.setText(xiangxi);//详细信息
                            // For example, "A-B-C" splits into three parts, filling province, city
                            // and county. "A-B" gives two parts, so the county text is left
                            // unchanged while countyValue is still set. The -1 limit keeps a
                            // trailing empty part, so "A-B-" sets an empty county text.
                            if (!pcc.equals("") && pcc.contains("-")) {
                                String[] pccs = pcc.split("-", -1);
                                tv_province.setText(pccs[0]);
                                provinceValue = Province;
                                tv_city.setText(pccs[1]);
                                cityValue = city;
                                if (pccs.length > 2)
                                    tv_county.setText(pccs[2]);
                                countyValue = county;
                            }

                            // A "degree" matching none of the five labels leaves lifeId as it was,
                            // so a new choice is needed before submit.
                            if (xinjiu.equals("全新")) {
                                tv_life.setText("全新");
                                lifeId = "全新";
                            } else if (xinjiu.equals("9成新")) {
                                tv_life.setText("9成新");
                                lifeId = "9成新";
                            } else if (xinjiu.equals("7/8成新")) {
                                tv_life.setText("7/8成新");
                                lifeId = "7/8成新";
                            } else if (xinjiu.equals("5/7成新")) {
                                tv_life.setText("5/7成新");
                                lifeId = "5/7成新";
                            } else if (xinjiu.equals("5成新以下")) {
                                tv_life.setText("5成新以下");
                                lifeId = "5成新以下";
                            }

                            // Any "equipmentStatus" other than "0" or "1" leaves devicestateid
                            // unchanged.
                            if (shebei.equals("0")) {
                                tv_device_state.setText("正常使用");
                                devicestateid = "0";
                            } else if (shebei.equals("1")) {
                                tv_device_state.setText("维修后使用");
                                devicestateid = "1";
                            }
                            // Same visible state and classType as tapping the supply or purchase
                            // tabs.
                            if (leixing.equals("0")) {//供应
                                ImgStarHint.setVisibility(View.VISIBLE);
                                tv_supply.setSelected(true);
                                tv_purchase.setSelected(false);
                                classType = "0";
                            } else if (leixing.equals("1")) {//采购
                                ImgStarHint.setVisibility(View.INVISIBLE);
                                tv_supply.setSelected(false);
                                tv_purchase.setSelected(true);
                                classType = "1";
                            }
                            // Started only after the fields are set; the task then replaces the
                            // grid contents, including anything the user picked earlier.
                            new MyDownTopPicTask().execute();
                        } else if (status.equals("-1")) {
                            String desc = new JSONObject(str).getString("desc");
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A network failure only shows a toast; the form keeps whatever was already
                // filled.
                public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

                    ToastUtil.showShort(HomeReleaseDeviceActivity.this, "当前网络不佳，请稍后重试");
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 提交发布数据
     */
    private void loadDate() {
        String str = getResources().getString(R.string.saveEquipment);
        String url = InterfaceUrl.FZurl + str;
        RequestParams params = new RequestParams();
        try {
            // memberId is the stored user id when selectById() reports a stored row (greater than
            // 0), otherwise an empty string.
            if (db.selectById() > 0) {
                params.put("memberId", db.getUserInfo().userId);
            } else
                params.put("memberId", "");

            params.put("title", et_title.getText().toString());
            params.put("equipmentType", classType);//0供应 1采购
            params.put("provinceId", provinceValue);
            // Each region goes out twice: as the id chosen in the picker and as the trimmed text
            // shown for it.
            params.put("provinceName", tv_province.getText().toString().trim());
            params.put("cityId", cityValue);
            params.put("cityName", tv_city.getText().toString().trim());
            params.put("countyId", countyValue);
            params.put("countyName", tv_county.getText().toString().trim());
            params.put("price", et_price.getText().toString());
            params.put("degree", lifeId);
            params.put("manufacturer", et_manufacturer.getText().toString());
            params.put("equipmentStatus", devicestateid);//0:正常使用 1：维修后使用
            params.put("contactPerson", tv_xingming.getText().toString());
            params.put("contactPhone", tv_phone.getText().toString());
            params.put("content", et_introduction.getText().toString());
            // Empty for a new listing; in edit mode it is the id received in getDate.
            params.put("equipmentInfoId", equipmentInfoId);//设备列表ID
            // For a new listing picture is still its initial empty string.
            params.put("deleteImg", picture);//删除图片
            // Files are keyed by position, so three images go out as "imgPath0", "imgPath1" and
            // "imgPath2".
            for (int i = 0; i < CheckPhotoTool.photos.size(); i++) {
                params.put("imgPath" + i, CheckPhotoTool.photos.get(i).getFile());
            }
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] content) {

                    String str = new String(content);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        String status = jsonObject.getString("status");
                        // Both "1" and "2" count as success; RESULT_OK is set before finish so the
                        // caller receives it.
                        if (status.equals("1") || status.equals("2")) {
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, "发布成功！");
                            setResult(RESULT_OK);
                            finish();
                        } else if (status.equals("-1")) {
                            String desc = new JSONObject(str).getString("desc");
                            ToastUtil.showShort(HomeReleaseDeviceActivity.this, desc);
                            tv_confirm.setText("马上发布");
                            tv_confirm.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tv_confirm.setText("马上发布");
                        tv_confirm.setEnabled(true);
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                    ToastUtil.showShort(HomeReleaseDeviceActivity.this, "发布失败，请稍后重试");
                    tv_confirm.setText("马上发布");
                    tv_confirm.setEnabled(true);
                }
            });
        } catch (Exception e) {
            tv_confirm.setText("马上发布");
            tv_confirm.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume starts under the same page name.
        MobclickAgent.onPageEnd("设备发布");
        MobclickAgent.onPause(this);
    }

    @Override
    public void OnCityClickListener(String City, String cityName) {
        tv_city.setText(City);
        tv_county.setText("请选择");
        cityValue = cityName;
        countyValue = "";
    }

    @Override
    public void OnCountryClickListener(String county, String countyName) {
        tv_county.setText(county);
        countyValue = countyName;
    }

    @Override
    public void OnProvinceClickListener(String Province, String provinceName) {
        tv_province.setText(Province);
        tv_city.setText("请选择");
        tv_county.setText("请选择");
        provinceValue = provinceName;
        cityValue = "";
        countyValue = "";
    }

    /**
     * 拍照上传
     */
    private void takePhoto() {

        // The camera starts only while fewer than four images are held.
        if (CheckPhotoTool.photos.size() < DEVICE_RELEASE_PIC_NUM)
            photoUtils.takePicture(this);
        else
            ToastUtil.showShort(this, "最多上传" + DEVICE_RELEASE_PIC_NUM + "张图片！");

    }

    /**
     * 图库上传
     */
    private void takePic() {
        if (CheckPhotoTool.photos.size() < DEVICE_RELEASE_PIC_NUM) {
            // Request code 44 returns to onActivityResult, and the picker allows only the
            // remaining slots: with one image held, 4 - 1 = 3 more may be picked.
            PickImageActivity.start(HomeReleaseDeviceActivity.this, 44, 1, BitmapUtil.tempFile(), true, DEVICE_RELEASE_PIC_NUM - CheckPhotoTool.photos.size(), true, false, 0, 0);
        } else
            ToastUtil.showShort(this, "最多上传" + DEVICE_RELEASE_PIC_NUM + "张图片！");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 44 is the gallery picker, 2, 3 and 4 go to the camera helper, and 808 is the image
        // preview.
        switch (requestCode) {
            case 44:
                try {
                    onPickImageActivityResult(requestCode, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            //拍照
            case 2:
            case 3:
            case 4:
                // Passed to photoUtils, which reports a finished capture through the onPhotoResult
                // listener set in setPortraitChangeListener.
                photoUtils.onActivityResult(HomeReleaseDeviceActivity.this, requestCode, resultCode, data);
                break;
            case 808:
                if (resultCode == RESULT_OK) {
                    loadPicAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 设置拍照监听
     */
    public void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                Log.e("拍照返回参数", uri.getPath());
                try {
                    // The limit is checked again here: when four images are already held, the new
                    // photo is dropped, but the grid is still refreshed.
                    if (CheckPhotoTool.photos.size() < DEVICE_RELEASE_PIC_NUM) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setAbsolutePath(uri.getPath());
                        Bitmap b = BitmapUtil.revitionImageSize(uri.getPath());
                        // When resizing returns null, the entry is still added with only its path
                        // set, with no bitmap or file.
                        if (b != null) {
                            String fileName = StringUtil.get32UUID();
                            File file = FileUtils.saveBitmap(b, fileName);
                            photoInfo.setBitmap(b);
                            photoInfo.setFile(file);
                        }
                        CheckPhotoTool.photos.add(photoInfo);
                    }
                    loadPicAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    private void onPickImageActivityResult(int requestCode, Intent data) throws IOException {
        // A null intent, as when the picker is left without choosing, changes nothing.
        if (data == null) return;
        // Only results marked "from_local" are added.
        if (data.getBooleanExtra("from_local", false)) {
            // New picks are appended, then the loop resizes and saves every entry in the list,
            // earlier ones included. With two images held and two added, all four get new bitmaps
            // and new files.
            CheckPhotoTool.photos.addAll(PickerContract.getPhotos(data));
            for (int i = 0; i < CheckPhotoTool.photos.size(); i++) {
                Bitmap b = BitmapUtil.revitionImageSize(CheckPhotoTool.photos.get(i).getAbsolutePath());
                if (b != null) {
                    String fileName = StringUtil.get32UUID();
                    File file = FileUtils.saveBitmap(b, fileName);
                    CheckPhotoTool.photos.get(i).setBitmap(b);
                    CheckPhotoTool.photos.get(i).setFile(file);
                }
            }
            loadPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptied here as well, so the static list holds nothing from this screen once it is
        // destroyed.
        CheckPhotoTool.photos.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session that onPause ends.
        MobclickAgent.onPageStart("设备发布");
        MobclickAgent.onResume(this);
    }

}
