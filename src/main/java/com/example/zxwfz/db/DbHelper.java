/*
 * Keeps the signed-in user's profile and a list of recorded version strings in a local SQLite
 * database, using two tables that onCreate builds. Callers write the profile with insert or update
 * (matched on userId), read it back as a UserInfoModel through getUserInfo or getAllUserInfo, and
 * clear it with deleteAll. The version table is read by getVersion and changed by insertversion
 * and deleteversion. Each call opens the database from this helper, and several methods close it
 * before returning, but select leaves its cursor for the caller to close.
 */
package com.example.zxwfz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.zxwfz.ui.model.UserInfoModel;
import com.example.zxwfz.ui.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录信息存储
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fz_db";//数据库名称
    /**
     * Raising this number makes SQLite run onUpgrade on an existing database, which drops both
     * tables and the user data stored in them.
     */
    private static final int DATABASE_VERSION = 2;    //版本号
    private static final String TABLE_NAME = "user_info";  //表名称
    /**
     * Rows get their _id from autoincrement, starting at 1, and deleteAll relies on that.
     */
    public static final String ID = "_id";//主键字段
    public static final String USER_ID = "userId";//用户ID

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb_user = new StringBuffer();
        // tabbleIsExist returns false whenever its query throws, so in that case the create
        // statement still runs.
        if (!tabbleIsExist(TABLE_NAME)) {
            // getUserInfo reads these columns by position (_id is 0, userId is 1, productNum is
            // 16), so a new column must go at the end, or those indexes must change with it.
            db.execSQL(sb_user.append("create table ").append(TABLE_NAME).append("(_id integer primary key autoincrement,")
                    .append(" userId text,").append(" userphone text,").append(" password text,")
                    .append(" realname text,").append(" headPic text,").append(" company_Name text,")
                    .append(" identity_Name text,").append(" hx_memberId text,").append(" query_addressbook text,")
                    .append(" getui_clientID text," + " areaName text,").append(" provinceId text,")
                    .append(" cityId text," + " countyId text," + " approveIcon text,").append(" productNum text);").toString());
        }

        // Second table, holding version strings that getVersion later looks up by exact text.
        StringBuffer sb = new StringBuffer();
        if (!tabbleIsExist("chek_versionnum")) {
            db.execSQL(sb.append("create table ").append("chek_versionnum")
                    .append("(ver_id integer primary key autoincrement,").append(" version text);").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion and newVersion are, then rebuilt empty by
        // onCreate.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(" DROP TABLE IF EXISTS " + "chek_versionnum");
        onCreate(db);
    }

    /**
     * 查询用户表
     *
     * @return
     */
    public int selectById() {
        SQLiteDatabase db = getReadableDatabase();
        // Only the row count is used, so the sort order does not change the result; an empty table
        // gives 0.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, " _id desc");
        int i = cursor.getCount();
        cursor.close();
        return i;
    }

    public Cursor select() {
        SQLiteDatabase db = getReadableDatabase();
        // The caller owns this open cursor and must close it.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, " _id desc");
        return cursor;
    }

    /**
     * 从user_info中获取用户信息
     * @return UserInfoModel
     */
    public UserInfoModel getUserInfo() {
        UserInfoModel model= new UserInfoModel();

        SQLiteDatabase db = getReadableDatabase();
        // A null projection returns every column in table order, which the indexes below depend
        // on; with no ORDER BY, the row used as "first" is whichever SQLite returns first.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
        // On an empty table this move fails and the count check below skips reading, so an empty
        // UserInfoModel is returned.
        cursor.moveToPosition(0);
        if (cursor.getCount() > 0) {
            cursor.getString(0);//查询第一个字段
            model.userId = cursor.getString(1);//用户ID
            model.userPhone= cursor.getString(2);//用户手机号
            model.userPassword= cursor.getString(3);//用户密码
            model.realname= cursor.getString(4);//用户名字
            model.headPic= cursor.getString(5);//头像
            model.company_Name=cursor.getString(6);//公司名字
            model.identityName=cursor.getString(7);//身份
            model.hx_memberId=cursor.getString(8);//环信ID
            model.query_addressbook=cursor.getString(9);
            model.getui_clientID=cursor.getString(10);
            model.areaName=cursor.getString(11);
            model.provinceId=cursor.getString(12);
            model.cityId=cursor.getString(13);
            model.countyId=cursor.getString(14);
            model.approveIcon=cursor.getString(15);
            model.productNum=cursor.getString(16);//产品数量
        }
        cursor.close();
        db.close();
        return model;
    }

    /**
     * 从user_info中获取所有的用户信息
     * @return List<UserInfoModel>
     */
    public List<UserInfoModel> getAllUserInfo() {
        List<UserInfoModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Newest row first because of _id desc; for example rows with _id 1 and 2 give a list of
        // [row 2, row 1].
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, " _id desc");
        int i = cursor.getCount();
        for (int j = 0; j < i; j++) {
            cursor.moveToPosition(j);
            UserInfoModel model = new UserInfoModel();
            // Only userId is filled in; every other field of each model stays at its default.
            model.userId = cursor.getString(1);//用户ID
            list.add(model);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 添加用户信息
     */
    public long insert(String userId, String userphone, String password, String realname, String headPic,
                       String company_Name, String identity_Name, String hx_memberId, String query_addressbook,
                       String getui_clientID, String areaName, String provinceId, String cityId, String countyId,
                       String approveIcon, String productNum) {
        SQLiteDatabase db = getWritableDatabase();//以可读写方式打开数据库。
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbHelper.USER_ID, userId);
        contentValues.put("userphone", userphone);
        contentValues.put("password", password);
        contentValues.put("realname", realname);
        contentValues.put("headPic", headPic);
        contentValues.put("company_Name", company_Name);
        contentValues.put("identity_Name", identity_Name);
        contentValues.put("hx_memberId", hx_memberId);
        contentValues.put("query_addressbook", query_addressbook);
        contentValues.put("getui_clientID", getui_clientID);
        contentValues.put("areaName", areaName);
        contentValues.put("provinceId", provinceId);
        contentValues.put("cityId", cityId);
        contentValues.put("countyId", countyId);
        contentValues.put("approveIcon", approveIcon);
        contentValues.put("productNum", productNum);
        //参数分别为tablename,nullcolumnhack,contentvalues
        long id = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return id;
    }

    /**
     * 删除所有用户信息
     */
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // With _id values starting at 1, the condition _id > 0 matches every row.
        db.delete(TABLE_NAME, "_id>?", new String[]{"0"});
        db.close();

    }

    /**
     * 更新用户表
     * 把用户ID作为条件
     */
    public void update(String userId, String userphone, String password, String realname, String headPic,
                       String company_Name, String identity_Name, String hx_memberId, String query_addressbook,
                       String getui_clientID, String areaName, String provinceId, String cityId, String countyId,
                       String approveIcon, String productNum) {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are matched on userId, and all sixteen columns are overwritten, userId included
        // with the same value.
        String where = DbHelper.USER_ID + "=?";
        String[] whereValue = {userId};
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbHelper.USER_ID, userId);
        contentValues.put("userphone", userphone);
        contentValues.put("password", password);
        contentValues.put("realname", realname);
        contentValues.put("headPic", headPic);
        contentValues.put("company_Name", company_Name);
        contentValues.put("identity_Name", identity_Name);
        contentValues.put("hx_memberId", hx_memberId);
        contentValues.put("query_addressbook", query_addressbook);
        contentValues.put("getui_clientID", getui_clientID);
        contentValues.put("areaName", areaName);
        contentValues.put("provinceId", provinceId);
        contentValues.put("cityId", cityId);
        contentValues.put("countyId", countyId);
        contentValues.put("approveIcon", approveIcon);
        contentValues.put("productNum", productNum);

        // If no row has this userId, nothing changes and no row is added; the number of rows
        // changed is not returned.
        db.update(TABLE_NAME, contentValues, where, whereValue);
    }

    /**
     * 检测手机版本号
     */
    public com.example.zxwfz.ui.model.Version getVersion(String version) {
        Version v = new Version();

        SQLiteDatabase db = getReadableDatabase();
        String sql = "version=?";
        String valus[] = {version};
        // Only ver_id is selected, so column 0 below is the id of a row whose version equals the
        // argument exactly.
        Cursor cursor = db.query("chek_versionnum", new String[]{"ver_id"}, sql, valus, null, null, null, null);
        cursor.moveToPosition(0);
        // When the version is not stored, v.id is never set, which callers can use to tell a
        // stored version from a new one.
        if (cursor.getCount() > 0) {
            cursor.getString(0);//查询第一个字段
            v.id = cursor.getString(0);//ver_id
        }
        cursor.close();
        db.close();
        return v;
    }

    public long insertversion(String ver_id, String version) {
        SQLiteDatabase db = getWritableDatabase();//以可读写方式打开数据库。
        ContentValues contentValues = new ContentValues();
        // ver_id is passed in by the caller rather than left to autoincrement.
        contentValues.put("ver_id", ver_id);
        contentValues.put("version", version);
        //参数分别为tablename,nullcolumnhack,contentvalues
        long id = db.insert("chek_versionnum", null, contentValues);
        db.close();
        return id;
    }

    /**
     * 删除版本记录
     */
    public void deleteversion(String id) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "ver_id=?";
        String[] whereArgs = new String[]{id};
        // Removes only the row whose ver_id equals id; an id that matches nothing deletes no rows.
        db.delete("chek_versionnum", whereClause, whereArgs);
        db.close();
    }

    /**
     * 判断某张表是否存在
     *
     * @param tabName 表名
     */
    public boolean tabbleIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        // Any exception while opening or querying lands in the empty catch below, and the method
        // then returns false.
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The table name is bound as a parameter and trimmed first, so " user_info " matches
            // the same name as "user_info".
            String sql = "select count(*) as c from " + DATABASE_NAME + " where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            // count(*) yields one row, so the loop reads it once and breaks; a count of 1 or more
            // sets result to true.
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
                break;
            }

        } catch (Exception e) {
        }
        return result;
    }
}
