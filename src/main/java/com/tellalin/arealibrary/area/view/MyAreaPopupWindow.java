package com.tellalin.arealibrary.area.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tellalin.arealibrary.area.model.CityListItem;
import com.tellalin.arealibrary.area.until.CityUntil;
import com.tellalin.arealibrary.area.until.ProvinceUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区筛选下拉框：左边是“全国”和各省，右边是所选省的“全部”和各市。
 * 选“全国”回调 "全国"，选省的“全部”回调 "省名:省id"，选市回调 "市名:市id"。
 */
public class MyAreaPopupWindow extends PopupWindow {
    private static final String ALL = "全部";

    private Activity context;
    private List<CityListItem> provinces;
    private List<CityListItem> cities = new ArrayList<CityListItem>();
    private CityListItem province;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ListView provinceList;
    private OnAreaPopClickListener onAreaPopClickListener;

    public interface OnAreaPopClickListener {
        void OnAreaPopClickListener(String area);
    }

    /**
     * @param provinces 省份列表（首项为全国）；为 null 时在第一次显示时从地区库读取
     */
    public MyAreaPopupWindow(Activity context, List<CityListItem> provinces) {
        super(context);
        this.context = context;
        this.provinces = provinces;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        provinceList = new ListView(context);
        provinceList.setBackgroundColor(Color.parseColor("#f2f2f2"));
        provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ListView cityList = new ListView(context);
        layout.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        layout.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        provinceAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1);
        provinceList.setAdapter(provinceAdapter);
        cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        cityList.setAdapter(cityAdapter);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListItem item = MyAreaPopupWindow.this.provinces.get(position);
                if (position == 0 && "全国".equals(name(item))) {
                    callBack("全国");
                } else {
                    showCities(item);
                }
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListItem item = position == 0 ? province : cities.get(position - 1);
                callBack(name(item) + ":" + item.getPcode());
            }
        });

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** 地区库里的名称可能带结尾的 \0 */
    private static String name(CityListItem item) {
        return item.getName() == null ? "" : item.getName().replace("\u0000", "").trim();
    }

    private void showCities(CityListItem item) {
        province = item;
        cities = new CityUntil(context).initSpinner2(context, item.getPcode());
        cityAdapter.clear();
        cityAdapter.add(ALL);
        for (CityListItem city : cities) {
            cityAdapter.add(name(city));
        }
    }

    private void callBack(String area) {
        if (onAreaPopClickListener != null) {
            onAreaPopClickListener.OnAreaPopClickListener(area);
        }
    }

    public void setOnAreaPopClickListener(OnAreaPopClickListener onAreaPopClickListener) {
        this.onAreaPopClickListener = onAreaPopClickListener;
    }

    /** 显示在 anchor 下方 */
    public void show(View anchor, int xoff, int yoff) {
        if (provinces == null) {
            provinces = new ProvinceUntil(context).initSpinner1(context, "1");
        }
        if (provinceAdapter.isEmpty()) {
            for (CityListItem item : provinces) {
                provinceAdapter.add(name(item));
            }
        }
        showAsDropDown(anchor, xoff, yoff);
    }

    public void closePopupWindow() {
        dismiss();
    }
}
