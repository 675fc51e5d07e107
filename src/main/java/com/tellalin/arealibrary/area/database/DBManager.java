/*
 * Gives callers an SQLite handle on the area database kept in the app's data directory, copying
 * the bundled raw resource there on first use. Callers build it with a Context, call the public
 * openDatabase(), read the handle with getDatabase(), and release it with closeDatabase().
 * getDatabase() returns null before opening and after a failed open.
 */
package com.tellalin.arealibrary.area.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tellalin.arealibrary.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    private final int BUFFER_SIZE = 1024;

    public static final String PACKAGE_NAME = "com.example.zxwfz";

    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;


    public static final String DB_NAME = "arealibrary_cn.db";


    private SQLiteDatabase database;


    private Context context;
    File file=null;
    public DBManager(Context context) {
        this.context = context;
    }

    /** 打开数据库(开始时直接调用此方法打开数据库) */
    public void openDatabase() {
        // The file lives at the application's dataDir plus DB_NAME, so later opens reuse the copy
        // made by the first one.
        this.database = this.openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        try {
             file = new File(dbfile);
            // The copy runs only when the file is absent, so a file left by an earlier run, even a
            // partial one, is opened as it is.
            if (!file.exists()) {
                // 首次使用时从raw资源复制数据库文件
                InputStream is = context.getResources().openRawResource(
                        R.raw.area);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // Bytes are moved in BUFFER_SIZE chunks until read reports no more data.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();

            }
            database = SQLiteDatabase.openOrCreateDatabase(dbfile,
                    null);
            return database;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
        // Any failure while copying or opening ends here, so the public openDatabase stores a null
        // handle.
        return null;
    }
    public void closeDatabase() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
