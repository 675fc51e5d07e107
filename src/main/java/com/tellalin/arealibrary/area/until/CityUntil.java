/*
 * Looks up the child areas of a given parent id in the area table and offers them in a
 * single-choice dialog titled for cities. initSpinner2 opens a fresh DBManager on each call, reads
 * id and name rows into CityListItem objects and closes the database again. getName shows those
 * items and reports the picked name and code to the listener set through setOnCityClickListener.
 * getCityName resolves one code to its name. The constructor's Context builds the dialog, so it
 * must be able to host one.
 */
package com.tellalin.arealibrary.area.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellalin.arealibrary.area.database.DBManager;
import com.tellalin.arealibrary.area.model.CityListItem;

import java.util.ArrayList;
import java.util.List;

public class CityUntil {
    Context context;

    public CityUntil(Context context) {
        this.context = context;
    }
    /**
     * 获取城市
     *根据编号parentId区分地区
     */
    public List<CityListItem> initSpinner2(Context context, String parentId) {
        // Each call opens and later closes its own connection, so separate calls share no database
        // state.
        DBManager dbManager = new DBManager(context);
        dbManager.openDatabase();
        SQLiteDatabase database = dbManager.getDatabase();
        Cursor cursor;
        List<CityListItem> citylist = new ArrayList<CityListItem>();
        CityListItem citylistItem;
        try {
            String sql0 = "select id,name from zx_linkage where parentId=?";
            cursor = database.rawQuery(sql0, new String[]{parentId});
            // Rows are read in two parts: the loop takes every row but the last, and the
            // statements after it take the last one. With three rows the loop reads rows 0 and 1,
            // stops when row 2 is current, and the tail reads row 2.
            cursor.moveToFirst(); // 将指针移至第一条记录
            while (!cursor.isLast()) {

                // id在第0列，name在第1列
                String code = cursor.getString(cursor.getColumnIndex("id"));

                // The name is taken as raw bytes from column 1 and decoded as UTF-8 instead of
                // being read through getString.
                byte con[] = cursor.getBlob(1); // 读文字内容
                String content = new String(con, "utf8");
                citylistItem = new CityListItem();
                citylistItem.setName(content);
                citylistItem.setPcode(code);
                citylist.add(citylistItem);
                cursor.moveToNext(); // 移动到下一条记录
            }
            // With no matching rows the cursor never reaches a row, so this read throws, the empty
            // catch swallows it, and an empty list is returned. A failed open gives a null
            // database, which fails at rawQuery and ends the same way.
            String code = cursor.getString(cursor.getColumnIndex("id"));

            byte con[] = cursor.getBlob(1); // 读文字内容
            String content = new String(con, "utf8");
            citylistItem = new CityListItem();
            citylistItem.setName(content);
            citylistItem.setPcode(code);
            citylist.add(citylistItem);
        } catch (Exception e) {
        }
        if (database != null) {
            dbManager.closeDatabase();
            database.close();
        }
        return citylist;
    }

    OnCityClickListener OnCityClickListener;
    public void getName(String code){
        List<CityListItem> cityListData = initSpinner2(context, code);
        List<String> city = new ArrayList<String>();
        List<String> cityKey = new ArrayList<String>();
        for (int i = 0; i < cityListData.size(); i++) {
            city.add(cityListData.get(i).getName());
        }

        for (int i = 0; i < cityListData.size(); i++) {
            cityKey.add(cityListData.get(i).getPcode());
        }
        int count = city.size();
        int countId = cityKey.size();
        // Names and codes go into arrays in the same order, so the index the dialog reports picks
        // the code that belongs to the chosen name.
        final String[] cityName = city.toArray(new String[count]);
        final String cityCode[] = cityKey.toArray(new String[countId]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("市");
        // Passing -1 shows the list with no item checked. A tap reports the choice to the
        // listener, if one is set, and then dismisses the dialog.
        builder.setSingleChoiceItems(cityName, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (OnCityClickListener != null) {
                            OnCityClickListener.OnCityClickListener(cityName[item],cityCode[item]);

                        }
                        dialog.dismiss();
                    }
                });
        builder.show();

    }
    /**
     * 获取城市名字
     */
    public String getCityName(String code,String name){
        // code is the parent id used for the query, and name is compared with each item's code.
        // The first match's name is returned, or an empty string when nothing matches.
        String cityStr="";
        List<CityListItem> cityListData = initSpinner2(context, code);
        int cityListSize = cityListData.size();
        for (int i = 0; i < cityListSize; i++) {
            if(name.equals(cityListData.get(i).getPcode())){
                cityStr =cityListData.get(i).getName();
                break;
            }
        }
        return cityStr;
    }
    /**
     * 监听地区监听
     */
    public void setOnCityClickListener(CityUntil.OnCityClickListener onCityClickListener) {
        this.OnCityClickListener = onCityClickListener;
    }
    /**
     * Callback that receives the chosen area's display name and its id.
     */
    public interface OnCityClickListener {
        void OnCityClickListener(String name,String code);
    }
}
