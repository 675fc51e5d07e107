/*
 * Lets a user write a credit-rating post with a title, body text shown against a 300-character
 * counter, and up to three photos, then sends it to the server as a multipart form. Photos live in
 * the static list CheckPhotoTool.photos. The grid adapter reads that list directly, camera and
 * gallery results add to it in onActivityResult, the preview screen opened from the grid can
 * change it, and uploadClick attaches each entry's file. The list is cleared in onCreate before
 * viewTop binds the adapter, so a new post never starts with photos from an earlier visit. It is
 * cleared again whenever the screen is left or destroyed.
 */
package com.example.zxwfz.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.SelectPicAdapter;
import com.example.zxwfz.ui.untils.FileUtils;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.tellalin.imagelibrary.CheckPhotoTool;
import com.tellalin.imagelibrary.pickerimage.PickImageActivity;
import com.tellalin.imagelibrary.pickerimage.model.PhotoInfo;
import com.tellalin.imagelibrary.pickerimage.model.PickerContract;
import com.tellalin.imagelibrary.pickerimage.utils.BitmapUtil;
import com.tellalin.imagelibrary.pickerimage.utils.StringUtil;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the camera button, the album button, and the title bar's back image and
 * send text all route into onClick through their view ids.
 */
public class HomeCreditRatingActivity extends BaseActivity implements View.OnClickListener {
    private GridView noScrollgridview;   // 添加图片的网格
    private SelectPicAdapter loadPicAdapter;   // 图片的适配器
    /**
     * Checked before both the camera and the album are opened, and again when a camera result
     * arrives, so the shared list stops growing at three.
     */
    private final int CIRCLE_RELEASE_PIC_NUM = 3;   // 图片最大添加张数
    private EditText et_content;   // 文字编辑框
    private static final int TAKE_PICTURE = 0;   // 相机的标志
    /**
     * Set by photo2 just before the camera starts and read back in onActivityResult. The camera
     * writes to the file it was given and does not hand the path back.
     */
    private String path = "";    // 照片的路径(相机)
    Uri imageUri;   // 图片的uri(相机)
    private EditText et_title;   // 标题编辑框
    private TextView tv_zi;   // 剩余字数文本框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_rating);
        SysApplication.getInstance().addActivity(this);
        // Must run before viewTop, because the adapter is built over this same static list and
        // would otherwise show photos left from an earlier post.
        CheckPhotoTool.photos.clear();
        initView();
        viewTop();
        // Keeps the remaining-count label in step with the body text. For example, after typing 10
        // characters Rest_Length becomes 300 - 10 = 290, and afterTextChanged shows 290 in red.
        et_content.addTextChangedListener(new TextWatcher() {
            //变量为最大允许输入的字
            int MAX_LENGTH = 300;
            // Shared by all three callbacks. onTextChanged recalculates it, so beforeTextChanged
            // still shows the count from the previous edit, and afterTextChanged shows the fresh
            // one.
            int Rest_Length = MAX_LENGTH;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //设定其字数
                Rest_Length = MAX_LENGTH - et_content.getText().length();
                if (Rest_Length < 0) {
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                tv_zi.setText(Html.fromHtml("您还可以输入:" + "<font color=\"red\">" + Rest_Length+"</font>"+"字"));

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Html.fromHtml turns the font tag into red styling for the number only; the words
                // around it keep the default color.
                tv_zi.setText(Html.fromHtml("您还可以输入:" + "<font color=\"red\">" + Rest_Length+"</font>"+"字"));
            }
        });
    }

    private void initView(){
        initTitle();
        findViewById(R.id.credit_release_photo_album).setOnClickListener(this);
        findViewById(R.id.credit_release_camera).setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_zi =(TextView) findViewById(R.id.tv_zi);
        // Colors characters 3 through 5 of the label's text as laid out in the layout file. This
        // uses an end-exclusive span, so index 6 is not colored. It only affects the text shown
        // until the first edit, when the watcher replaces it.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_zi.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, 3,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_zi.setText(builder);
    }

    // 初始化标题栏
    private void initTitle(){
        // Both title-bar actions use this activity as their listener. Their taps arrive in onClick
        // under the ids title_left_imageview and title_right_textview.
        new TitleBuilder(this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(this)
                .setMiddleTitleText("发布信誉评价")
                .setRightText("发送")
                .setRightTextOrImageListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.credit_release_camera: {   // 照相
                // 获取相机和写入外部存储权限,准备好了权限请求,就可以进行申请了
                Permissions.with(this)
                        .permission(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                // isAll is true only when every requested permission, camera and
                                // storage write here, was granted. A partial grant gets a toast
                                // and no camera.
                                if (isAll) {
                                    takePhoto();
                                } else {
                                    ToastUtil.showShort(HomeCreditRatingActivity.this,"部分权限获取失败");
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // When the library reports a quick denial, the user is sent to the
                                // system settings page to grant permissions by hand. Otherwise
                                // they only see a toast.
                                if (quick) {
                                    // 跳转系统设置权限页面
                                    Permissions.gotoPermissionSettings(HomeCreditRatingActivity.this);
                                } else {
                                    ToastUtil.showShort(HomeCreditRatingActivity.this,"获取权限失败");
                                }
                            }
                        });
            }
            break;
            case R.id.credit_release_photo_album: {  // 相册图片
                // 获取读取和写入外部存储权限,准备好了权限请求,就可以进行申请了
                Permissions.with(this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    // Runs only when both storage permissions were granted.
                                    // takePic then checks the photo limit before opening the
                                    // picker.
                                    takePic();
                                } else {
                                    ToastUtil.showShort(HomeCreditRatingActivity.this,"部分权限获取失败");
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {
                                    // 跳转系统设置权限页面
                                    Permissions.gotoPermissionSettings(HomeCreditRatingActivity.this);
                                } else {
                                    ToastUtil.showShort(HomeCreditRatingActivity.this,"获取权限失败");
                                }
                            }
                        });
            }
            break;
            case R.id.title_left_imageview:  //返回
                // Leaving with body text asks for confirmation through leaveThisPage. An empty
                // body leaves at once and clears the shared photo list. Photos alone do not
                // trigger the prompt.
                if (et_content.getText().length() > 0) {
                    leaveThisPage();
                } else {
                    finish();
                    CheckPhotoTool.photos.clear();
                }
                break;
            case R.id.title_right_textview:  // 发送
                // Body text is checked before the title, so a form with both fields empty reports
                // the missing content first. Either check returns before the loading dialog is
                // shown.
                if (et_content.getText().toString().equals("")) {
                    ToastUtil.showShort(this,"请填写内容!");
                    return;
                }
                if(et_title.getText().toString().equals("")){
                    ToastUtil.showShort(this,"请填写标题!");
                    return;
                }
                // The loading dialog is dismissed on every outcome of uploadClick: network
                // failure, any parsed status, a JSON error, and the outer catch.
                LoadDialog.show(this);
                uploadClick();
                break;
        }
    }

    // 提交
    private void uploadClick() {
        // Builds the whole request on the main thread, including the file parts, then lets the
        // async client post it and report back through the handler.
        DbHelper dbHelper = new DbHelper(HomeCreditRatingActivity.this);
        String uri = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCredit);
        RequestParams params = new RequestParams();
        try {
            // 当前用户
            if (dbHelper.selectById() > 0) {
                params.put("memberId", dbHelper.getUserInfo().userId);
            } else {
                params.put("memberId", "");
            }
            params.put("title", et_title.getText().toString());
            params.put("content", et_content.getText().toString());
            // Each photo becomes its own form part named by its index, for example circleImage0,
            // circleImage1 and circleImage2 for three photos.
            for (int i = 0; i < CheckPhotoTool.photos.size(); i++) {
                params.put("circleImage" + i, CheckPhotoTool.photos.get(i).getFile());
            }
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds, so 40000 allows 40 seconds before onFailure is
            // called.
            client.setTimeout(40000);
            client.post(uri, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ToastUtil.showShort(HomeCreditRatingActivity.this,"当前网络不佳,请稍后重试!");
                    LoadDialog.dismiss(HomeCreditRatingActivity.this);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // The body is decoded with the platform default charset. It must be a JSON
                        // object with a status field, or getString throws and the catch shows the
                        // send-failed toast.
                        String result = new String(bytes);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("-1")) {
                            ToastUtil.showShort(HomeCreditRatingActivity.this,"请登录后再试!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(HomeCreditRatingActivity.this,"会员没有认证，暂时没有权限发布!");
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(HomeCreditRatingActivity.this,"信息不完整!");
                        } else if (status.equals("-4")) {
                            ToastUtil.showShort(HomeCreditRatingActivity.this,"保存失败!");
                        } else {
                            ToastUtil.showShort(HomeCreditRatingActivity.this,"发送成功!");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(HomeCreditRatingActivity.this,"发送失败,请稍后再试!");
                    }
                    LoadDialog.dismiss(HomeCreditRatingActivity.this);
                }
            });
        } catch (Exception e) {
            LoadDialog.dismiss(HomeCreditRatingActivity.this);
            ToastUtil.showShort(HomeCreditRatingActivity.this,"服务器繁忙,请稍后再试!");
        }
    }

    // 添加图片
    public void viewTop() {
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter keeps a reference to the static list, so code that changes the list must
        // call notifyDataSetChanged for the grid to update.
        loadPicAdapter = new SelectPicAdapter(HomeCreditRatingActivity.this, CheckPhotoTool.photos);
        noScrollgridview.setAdapter(loadPicAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(HomeCreditRatingActivity.this, CheckPhotoTool.class);
                // The tapped position is passed under the key "ID". Request code 707 brings the
                // result back to onActivityResult, which refreshes the grid only on RESULT_OK.
                intent.putExtra("ID", position);
                startActivityForResult(intent, 707);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list so the next screen that uses CheckPhotoTool.photos starts empty,
        // whichever way this one closed.
        CheckPhotoTool.photos.clear();
    }

    //捕获按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held back key act once. Returning true consumes the
        // event, so the default back handling never closes the screen without the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (et_content.getText().length() > 0) {
                leaveThisPage();
            } else {
                finish();
                CheckPhotoTool.photos.clear();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name ends the analytics page session that pairs with this pause.
        MobclickAgent.onPageEnd("信誉评价发布");
        MobclickAgent.onPause(this);
    }

    /*********************************拍照部分******************************************/

    // 用相机拍照
    private void takePhoto(){
        // With two photos already held, one more camera shot is allowed. At three, the limit toast
        // is shown instead.
        if (CheckPhotoTool.photos.size() < CIRCLE_RELEASE_PIC_NUM) {
            photo2();
        } else {
            ToastUtil.showShort(HomeCreditRatingActivity.this,"最多上传3张图片！");
        }
    }

    // 从相册挑选照片
    private void takePic() {
        if (CheckPhotoTool.photos.size() < CIRCLE_RELEASE_PIC_NUM) {
            // Request code 44 matches the gallery case in onActivityResult. The sixth argument is
            // the number of free slots, for example 3 - 1 = 2 when one photo is already attached.
            PickImageActivity.start(this,
                    44,
                    1,
                    BitmapUtil.tempFile(),
                    true,
                    CIRCLE_RELEASE_PIC_NUM - CheckPhotoTool.photos.size(),
                    true,
                    false,
                    0,
                    0);
        } else {
            ToastUtil.showShort(HomeCreditRatingActivity.this,"最多上传3张图片！");
        }
    }

    // 拍照
    public void photo2() {
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file sits in uploadImage/Images under external storage. Its name is "imgPath"
        // followed by the value from BitmapUtil.tempFile().
        File picFile = new File(Environment.getExternalStorageDirectory() + "/uploadImage/Images/",
                "imgPath" + BitmapUtil.tempFile());
        path = picFile.getPath();
        // A stale file with the same name is deleted so the camera writes a fresh one. If there is
        // none, the parent folders are created so the camera has somewhere to write.
        if (!picFile.exists()) {
            picFile.getParentFile().mkdirs();
        } else if (picFile.exists()) {
            picFile.delete();
        }
        // The camera is given a file URI through EXTRA_OUTPUT. This is why it returns no data and
        // the saved path field is used instead.
        imageUri = Uri.fromFile(picFile);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        startActivityForResult(i, TAKE_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 拍摄
            case TAKE_PICTURE:
                try {
                    // -1 is Activity.RESULT_OK, so a cancelled capture adds nothing. The limit is
                    // checked again here because the list may have changed while the camera was
                    // open.
                    if (CheckPhotoTool.photos.size() < CIRCLE_RELEASE_PIC_NUM && resultCode == -1) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setAbsolutePath(path);
                        // When the downscaled bitmap loads, it is saved under a new random name.
                        // The photo's path then points at that copy in FileUtils.SDPATH, and that
                        // saved file is what gets uploaded.
                        Bitmap bitmap = BitmapUtil.revitionImageSize(path);
                        if(bitmap != null){
                            String name = StringUtil.get32UUID();
                            File file = FileUtils.saveBitmap(bitmap,name);
                            photoInfo.setAbsolutePath(FileUtils.SDPATH + name + ".jpg");
                            photoInfo.setBitmap(bitmap);
                            photoInfo.setFile(file);
                        }

                        // The photo is added even when the bitmap is null, in which case it keeps
                        // only the camera path and has no file or bitmap set.
                        CheckPhotoTool.photos.add(photoInfo);
                    }
                    // Runs on every camera result, cancelled ones included, so the grid always
                    // matches the list.
                    loadPicAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 707: // 查看
                if (resultCode == RESULT_OK) {
                    loadPicAdapter.notifyDataSetChanged();
                }
                break;
            case 44:
                try {
                    // An IOException while resizing or saving gallery images is only logged.
                    // Photos already added to the list stay there.
                    onPickImageActivityResult(requestCode, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void onPickImageActivityResult(int requestCode, Intent data) throws IOException {
        // A picker closed without a selection returns null data, and the list is left unchanged.
        if (data == null) {
            return;
        }
        boolean isFromLocal = data.getBooleanExtra("from_local", false);
		if (isFromLocal) {
            // The picked photos are appended to the shared list. The loop below then walks every
            // entry, including photos added earlier, and replaces each path with a freshly saved,
            // downscaled copy.
            CheckPhotoTool.photos.addAll(PickerContract.getPhotos(data));
            for (int i = 0; i < CheckPhotoTool.photos.size(); i++) {
                Bitmap bitmap = BitmapUtil.revitionImageSize(CheckPhotoTool.photos.get(i).getAbsolutePath());
                Log.e("获取图片", "" + CheckPhotoTool.photos.get(i).getAbsolutePath());
                if(bitmap != null){
                    String name = StringUtil.get32UUID();
                    File file = FileUtils.saveBitmap(bitmap,name);
                    CheckPhotoTool.photos.get(i).setAbsolutePath(FileUtils.SDPATH + name + ".jpg");
                    CheckPhotoTool.photos.get(i).setBitmap(bitmap);
                    CheckPhotoTool.photos.get(i).setFile(file);
                }
            }
            loadPicAdapter.notifyDataSetChanged();
        }
    }

    /*********************************************************************************/

    // 返回提示框
    private void leaveThisPage() {
        // The confirmation dialog reuses a generic layout and replaces its message text. Its send
        // button is the one that discards the post.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.delete_info_dia, null);
        dialog.setContentView(view);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("是否舍弃本条内容并离开本页？");
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes and clears the photo list at once, so a screen that reads
                // CheckPhotoTool.photos next does not see this post's images.
                finish();
                CheckPhotoTool.photos.clear();
            }
        });
        dialog.show();
    }
}
