/*
 * Reads the top-level areas from the area table, optionally headed by a nationwide entry, and lets
 * the user pick one from a dialog titled for provinces. initSpinner1 opens its own DBManager,
 * builds CityListItem objects from id and name rows and closes the database. getName and
 * getProviceName both call it with sign "0", so neither includes the nationwide entry. The choice
 * made in the dialog goes to the listener set through setOnProvinceClickListener.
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

public class ProvinceUntil {
    Context context;

    public ProvinceUntil(Context context) {
        this.context = context;
    }
    /**
     * 获取省份列表，sign为"1"时首项为全国
     */
    public List<CityListItem> initSpinner1(Context context,String sign) {
        DBManager dbManager = new DBManager(context);
        dbManager.openDatabase();
        SQLiteDatabase database = dbManager.getDatabase();
        Cursor cursor;
        List<CityListItem> provincelist = new ArrayList<CityListItem>();
        CityListItem provincelistItem;
        try {
            String sql0;
            // Only the exact string "1" selects the first query, and any other value gives plain
            // level-1 rows. A null sign throws here, and through the catch it yields an empty
            // list.
            if(sign.equals("1")) {
                // The level-0 row keeps its id but takes the fixed label in place of its name.
                // UNION also drops duplicate id and name pairs.
                sql0 = "select id,'全国'" + " from zx_linkage where leval='0' union select id,name from zx_linkage where leval='1'";
            }else{
                sql0 = "select id,name from zx_linkage where leval='1'";
            }
            // Neither query has placeholders, so no selection arguments are passed.
            cursor = database.rawQuery(sql0, null);
            cursor.moveToFirst(); // 将指针移至第一条记录
            // Every row but the last is read inside the loop, and the last one after it. With 35
            // rows the loop adds rows 0 to 33 and the tail adds row 34.
            while (!cursor.isLast()) {

                // id在第0列，name在第1列
                String code = cursor.getString(cursor.getColumnIndex("id"));

                byte con[] = cursor.getBlob(1); // 读文字内容
                String content = new String(con, "utf8");
                provincelistItem = new CityListItem();
                provincelistItem.setName(content);
                provincelistItem.setPcode(code);
                provincelist.add(provincelistItem);
                cursor.moveToNext(); // 移动到下一条记录
            }
            // If the query returns no rows, this read throws and the catch leaves the list empty.
            // The same happens when the database failed to open and is null.
            String code = cursor.getString(cursor.getColumnIndex("id"));

            byte con[] = cursor.getBlob(1); // 读文字内容
            String content = new String(con, "utf8");
            provincelistItem = new CityListItem();
            provincelistItem.setName(content);
            provincelistItem.setPcode(code);
            provincelist.add(provincelistItem);
        } catch (Exception e) {
        }
        // The database is closed once the list is built, so each call pays for a full open and
        // close.
        if (database != null) {
            dbManager.closeDatabase();
            database.close();
        }
        return provincelist;
    }

    OnProvinceClickListener onProvinceClickListener;
    public void getName(){
        List<CityListItem> provinceListData = ProvinceUntil.this.initSpinner1(context,"0");
        List<String> province = new ArrayList<String>();
        List<String> provinceKey = new ArrayList<String>();
        for (int i = 0; i < provinceListData.size(); i++) {
            province.add(provinceListData.get(i).getName());
        }
        for (int i = 0; i < provinceListData.size(); i++) {
            provinceKey.add(provinceListData.get(i).getPcode());
        }
        int count = province.size();
        int countId = provinceKey.size();
        // Names and codes share one order, so the index the dialog passes back selects matching
        // entries from both arrays.
        final String[] provinceName = province.toArray(new String[count]);
        final String[] provinceCode = provinceKey.toArray(new String[countId]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("省");
        // -1 starts with no province checked. A tap passes the name and id to the listener, when
        // one is set, and then dismisses the dialog.
        builder.setSingleChoiceItems(provinceName, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if(onProvinceClickListener!=null){
                            onProvinceClickListener.OnProvinceClickListener(provinceName[item],provinceCode[item]);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * 获取省市名字
     */
    public String getProviceName(String name){
        String provinceStr="";
        // Compares name with each province's id and returns that province's name, or an empty
        // string when nothing matches.
        List<CityListItem> provinceListData = ProvinceUntil.this.initSpinner1(context,"0");
        int provinceListSize = provinceListData.size();
        for (int i = 0; i <provinceListSize; i++) {
            if(name.equals(provinceListData.get(i).getPcode())){
                    provinceStr =provinceListData.get(i).getName();
                    break;
                }
        }
        return provinceStr;
    }


    /**
     * 监听地区监听
     */
    public void setOnProvinceClickListener(OnProvinceClickListener onProvinceClickListener) {
        this.onProvinceClickListener = onProvinceClickListener;
    }

    /**
     * Receives the picked province's display name and its id.
     */
    public interface OnProvinceClickListener {
        void OnProvinceClickListener(String name,String code);
    }
}
