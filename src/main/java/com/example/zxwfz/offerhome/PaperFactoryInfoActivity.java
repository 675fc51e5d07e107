/*
 * Shows a searchable list of company contacts loaded from the server, lets the user tick entries,
 * and returns the ticked ones to the calling activity. The keyword (companyName) and area (areaID)
 * filters are shared fields that getData reads on every request, so each trigger (start-up,
 * cleared keyword box, search button, area pick) updates them first and then refetches. Responses
 * replace the contents of mData, the same list object the adapter renders. The confirm button
 * joins the ticked IDs and names into two strings and finishes with RESULT_OK.
 */
package com.example.zxwfz.offerhome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.PaperFactoryInfoAdapter;
import com.example.zxwfz.ui.model.newmodel.GetCompanyContactListModel;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.arealibrary.area.view.MyAreaPopupWindow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 纸厂电话
 */
public class PaperFactoryInfoActivity extends BaseActivity implements View.OnClickListener, MyAreaPopupWindow.OnAreaPopClickListener {

    private ListView mListView;
    private EditText mKeyWord;
    private TextView mKeyWordSearch;
    private TextView mAreaSearch;
    /**
     * Adapter built once in initView over mData; getData only rebuilds it if this is still null.
     */
    PaperFactoryInfoAdapter mAdapter;
    /**
     * One popup instance, reused; this activity is its click listener, so area picks arrive in
     * OnAreaPopClickListener.
     */
    MyAreaPopupWindow AreaPopupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_info);
        initTitle();
        initView();

    }

    /**
     * Filter values sent with every request; both start empty and are sent even when empty.
     */
    String companyName = "";
    String areaID = "";
    /**
     * Created in a field initializer with this activity; a positive selectById() decides whether
     * memberID carries the stored user's id.
     */
    private DbHelper db = new DbHelper(this);

    private void initView() {
        AreaPopupWindow = new MyAreaPopupWindow(this, null);
        AreaPopupWindow.setOnAreaPopClickListener(this);
        mListView = (ListView) findViewById(R.id.paper_info_listview);
        mKeyWord = (EditText) findViewById(R.id.paper_info_et_keyword);
        mKeyWordSearch = (TextView) findViewById(R.id.paper_info_keyword_search);
        mAreaSearch = (TextView) findViewById(R.id.paper_info_area_search);
        // The adapter is handed the mData list itself, which field initialization has already
        // created, so getData's clear/addAll followed by notifyDataSetChanged is what refreshes
        // the screen; reassigning mData would detach it.
        mAdapter = new PaperFactoryInfoAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        // The dialog is shown before the request; both the error and the response callbacks
        // dismiss it.
        LoadDialog.show(this);
        getData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tick state lives on the data items, so any refetch (which clears mData)
                // drops all selections.
                if (mData.get(i).isCheck()) {
                    mData.get(i).setCheck(false);
                } else {
                    mData.get(i).setCheck(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mKeyWordSearch.setOnClickListener(this);
        mAreaSearch.setOnClickListener(this);
        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit stores the raw, untrimmed text, but only an emptied box refetches at
                // once; other edits wait for the search button, which trims before fetching.
                companyName = mKeyWord.getText().toString();
                if (companyName.length() == 0) {
                    LoadDialog.show(PaperFactoryInfoActivity.this);
                    getData();
                }

            }
        });
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.mipmap.back)
                .setLeftTextOrImageListener(this)
                .setMiddleTitleText("纸厂电话")
                .setRightText("确定")
                .setRightTextOrImageListener(this);
    }

    /**
     * mData holds the rows on screen; the two strings below collect the confirm result and are
     * only ever appended to.
     */
    List<GetCompanyContactListModel.data> mData = new ArrayList<>();
    String companyList = "";
    String companyName_back="";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paper_info_area_search:
                // The same button both opens and closes the area popup.
                if (!AreaPopupWindow.isShowing()) {
                    AreaPopupWindow.show(v, 0, 1);
                } else {
                    AreaPopupWindow.closePopupWindow();
                }
                break;
            case R.id.paper_info_keyword_search:
                // The keyword search refetches without showing the load dialog; dismissing it in
                // the callbacks does no harm either way.
                companyName = mKeyWord.getText().toString().trim();
                getData();
                break;
            case R.id.title_right_textview:
                // Ticked rows are appended in list order with trailing separators, e.g. ticked IDs
                // 5 and 9 named A and B give companyList "5,9," and companyName_back "A\nB\n".
                int size = mData.size();
                for (int i = 0; i < size; i++) {
                    if (mData.get(i).isCheck()) {
                        companyList = companyList + mData.get(i).getCompanyID() + ",";
                        companyName_back=companyName_back+mData.get(i).getCompanyName()+"\n";
                    }
                }
                Log.e("返回值", companyName_back + "-----");
                Intent intent = new Intent();
                intent.putExtra("companyList", companyList);
                intent.putExtra("companyName",companyName_back);
                // The caller reads the "companyList" and "companyName" extras from this result.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 获取纸厂电话列表
     */
    private void getData() {
        // Endpoint is the shared base URL plus a path kept in string resources.
        String url = InterfaceUrl.FZurl
                + getResources().getString(R.string.Interface_getCompanyContactList);
        Map<String, String> params = new HashMap<>();
        params.put("companyName", companyName);
        params.put("areaID", areaID);
        if (db.selectById() > 0) {
            params.put("memberID", db.getUserInfo().userId);
        } else {
            params.put("memberID", "");
        }
        // POST with form params; onError only hides the dialog, so the list keeps whatever it
        // showed before.
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LoadDialog.dismiss(PaperFactoryInfoActivity.this);
            }

            @Override
            public void onResponse(String response, int i) {
                Log.e("纸厂电话列表", response + "-----纸厂电话列表-------");
                LoadDialog.dismiss(PaperFactoryInfoActivity.this);
                try {
                    GetCompanyContactListModel model = new Gson().fromJson(response, GetCompanyContactListModel.class);
                    // Cleared before the status check, so a response without status "1" leaves the
                    // list empty.
                    mData.clear();
                    if (null == model || !"1".equals(model.getStatus())) {
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.showShort(PaperFactoryInfoActivity.this, model.getDesc());
                    } else {
                        mData.addAll(model.getData());
                        // Only reached if the adapter was never created; normally the existing one
                        // is just notified.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new PaperFactoryInfoAdapter(PaperFactoryInfoActivity.this, mData);
                            mListView.setAdapter(mAdapter);
                        }
                    }

                } catch (Exception e) {

                }

            }
        });

    }

    @Override
    public void OnAreaPopClickListener(String string) {
        // An empty value or "全国" removes the area filter and restores the button's default label.
        if (TextUtils.isEmpty(string) || "全国".equals(string)) {
            mAreaSearch.setText("地区筛选");
            areaID = "";
        } else {
            // Other values are split as "label:id", e.g. "X:12" sets the label to "X" and areaID
            // to "12".
            String string1[] = string.split(":");
            areaID = string1[1];
            mAreaSearch.setText(string1[0]);
        }
        // The keyword is re-read and trimmed so the area request also carries the current keyword
        // filter.
        companyName = mKeyWord.getText().toString().trim();
        AreaPopupWindow.dismiss();
        LoadDialog.show(this);
        getData();
    }
}
