/*
 * Lists the areas under a parent id, ordered by the sort column from highest down, and lets the
 * user pick one from a dialog titled for counties. initSpinner3 opens a separate DBManager on each
 * call, turns the id and name rows into CityListItem objects and closes the database again.
 * getName feeds that list to a single-choice dialog, and the pick goes to the listener registered
 * through setOnCountryClickListener. getcountryName looks up the name for one id among the
 * children of a parent. The constructor's Context serves both the queries and the dialog.
 */
package com.tellalin.arealibrary.area.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tellalin.arealibrary.area.database.DBManager;
import com.tellalin.arealibrary.area.model.CityListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 县
 */
public class CountryUntil {
    Context context;

    public CountryUntil(Context context) {
        this.context = context;
    }
    /**
     * 根据编号parentId区分地区
     */
    public List<CityListItem> initSpinner3(Context context, String parentId) {
        DBManager dbManager = new DBManager(context);
        dbManager.openDatabase();
        SQLiteDatabase database = dbManager.getDatabase();
        Cursor cursor;
        List<CityListItem> countrylist = new ArrayList<CityListItem>();
        CityListItem countrylistItem;
        try {
            // The descending sort fixes the order of both the returned list and the dialog
            // entries. The parent id is bound as a parameter, not pasted into the SQL.
            String sql0 = "select id,name from zx_linkage where parentId=? order by sort desc";
            cursor = database.rawQuery(sql0, new String[]{parentId});
            cursor.moveToFirst(); // 将指针移至第一条记录
            // The loop stops while the last row is current, and the statements below read that
            // row, so every row is added exactly once. With two rows the loop reads row 0 and the
            // tail reads row 1.
            while (!cursor.isLast()) {

                // id在第0列，name在第1列
                String code = cursor.getString(cursor.getColumnIndex("id"));

                byte con[] = cursor.getBlob(1); // 读文字内容
                String content = new String(con, "utf8");
                countrylistItem = new CityListItem();
                countrylistItem.setName(content);
                countrylistItem.setPcode(code);
                countrylist.add(countrylistItem);
                cursor.moveToNext(); // 移动到下一条记录
            }
            // With zero rows the cursor stays before the first row, so this read throws, the catch
            // discards the exception and the list stays empty. A null database from a failed open
            // fails at rawQuery and ends the same way.
            String code = cursor.getString(cursor.getColumnIndex("id"));

            byte con[] = cursor.getBlob(1); // 读文字内容
            String content = new String(con, "utf8");
            countrylistItem = new CityListItem();
            countrylistItem.setName(content);
            countrylistItem.setPcode(code);
            countrylist.add(countrylistItem);
        } catch (Exception e) {
        }
        // The connection is closed before the list is returned. The items are plain objects and
        // stay usable afterwards.
        if (database != null) {
            dbManager.closeDatabase();
            database.close();
        }
        return countrylist;
    }

    OnCountryClickListener OnCountryClickListener;

        public void getName(String code){
            List<CityListItem> cityarea3ListData = initSpinner3(context, code);
            List<String> cityArea3 = new ArrayList<String>();
            List<String> cityAreaKey = new ArrayList<String>();
            for (int i = 0; i < cityarea3ListData.size(); i++) {
                cityArea3.add(cityarea3ListData.get(i).getName());
            }

            for (int i = 0; i < cityarea3ListData.size(); i++) {
                cityAreaKey.add(cityarea3ListData.get(i).getPcode());
            }
            int count = cityArea3.size();
            int countId = cityAreaKey.size();
            // Both arrays are built in the same order, so the position the dialog reports indexes
            // both the name and its id.
            final String[] cityName = cityArea3.toArray(new String[count]);
            final String cityCode[] = cityAreaKey.toArray(new String[countId]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("县");
            // -1 means nothing starts checked. The first tap fires the listener, if one is set,
            // and closes the dialog, so each dialog delivers only one choice.
            builder.setSingleChoiceItems(cityName, -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (OnCountryClickListener != null) {
                                OnCountryClickListener.OnCountryClickListener(cityName[item],cityCode[item]);

                            }
                            dialog.dismiss();
                        }
                    });
            builder.show();

        }
    public String getcountryName(String code,String name){
        String countryStr = "";
        // Queries the children of code, then compares name with each item's id. It returns the
        // first match's name, or an empty string when nothing matches or the query yields no rows.
        List<CityListItem> countryListData = initSpinner3(context, code);
        int countryListSize = countryListData.size();
        // Logs the number of children found, at error level, on every call.
        Log.e("地区", countryListSize+"----countryListSize-------");
        for (int i = 0; i < countryListSize; i++) {
            if(name.equals(countryListData.get(i).getPcode())){
                countryStr =countryListData.get(i).getName();
                break;
            }
        }
        return countryStr;
    }

    public void setOnCountryClickListener(CountryUntil.OnCountryClickListener onCountryClickListener) {
        this.OnCountryClickListener = onCountryClickListener;
    }
    public interface OnCountryClickListener {
        void OnCountryClickListener(String name,String code);
    }

}
