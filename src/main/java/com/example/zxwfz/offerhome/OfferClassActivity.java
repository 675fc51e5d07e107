/*
 * Lets the user pick a price type from a list loaded from the server and returns the choice to the
 * caller. onCreate ties the list view to mPriceType through the adapter and starts getPriceType.
 * The response appends the types and refreshes the rows. Tapping a row sets RESULT_OK with typeId
 * and typeName and finishes. Leaving with the back button sets no result.
 */
package com.example.zxwfz.offerhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.zxwfz.R;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.adapter.nnew.OfferClassAdapter;
import com.example.zxwfz.ui.model.newmodel.GetPriceTypeModel;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.google.gson.Gson;
import com.tellalin.toolkit.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择报价类型：点选一项后把 typeId、typeName 返回给报价发布页
 */
public class OfferClassActivity extends BaseActivity {

	/**
	 * Filled only by getPriceType; the position of a tapped row indexes into this list.
	 */
	private List<GetPriceTypeModel.data> mPriceType = new ArrayList<>();
	private OfferClassAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_class);
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.setMiddleTitleText("选择类型");
		ListView lv_class = (ListView) findViewById(R.id.lv_class);
		adapter = new OfferClassAdapter(this, mPriceType);
		lv_class.setAdapter(adapter);
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The tapped position is looked up in mPriceType, so the same entry supplies both
				// the id and the name.
				intent.putExtra("typeId", mPriceType.get(position).getTypeId());
				intent.putExtra("typeName", mPriceType.get(position).getTypeName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getPriceType();
	}

	/**
	 * 报价类型
	 */
	private void getPriceType() {
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_getPriceType);
		Map<String, String> map = new HashMap<>();
		// parentId is sent as an empty string.
		map.put("parentId", "");
		OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showShort(OfferClassActivity.this, "网络不佳，请稍后再试！");
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					GetPriceTypeModel model = new Gson().fromJson(response, GetPriceTypeModel.class);
					// Only status "1" loads data; any other status shows the server's desc text.
					if ("1".equals(model.getStatus())) {
						// Appends instead of replacing. getPriceType runs once per onCreate, so
						// entries are not doubled.
						mPriceType.addAll(model.getData());
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showShort(OfferClassActivity.this, model.getDesc());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
