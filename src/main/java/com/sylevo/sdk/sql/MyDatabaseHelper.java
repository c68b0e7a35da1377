/*
 * Opens sylevo_sdk.db at version 1 as one shared instance built on the application context, so it
 * holds no activity. The unique order_id lets OrderDbUtils replace rows by order id. The
 * autoincrement _id gives the oldest-first order that its queries read in.
 */
package com.sylevo.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's order table: orders kept until their payment is confirmed (report_fail 0) and paid
 * orders whose media pay report failed (report_fail 1).
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_ORDER = "orders";
    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, "sylevo_sdk.db", null, 1);
    }

    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " order_id TEXT UNIQUE, pay_params TEXT, report_fail INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
