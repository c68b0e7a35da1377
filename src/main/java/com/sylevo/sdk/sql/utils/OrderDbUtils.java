/*
 * One shared instance whose public methods are synchronized, so table access through it runs one
 * call at a time. Unconfirmed orders carry report_fail 0 and report-failed ones carry 1. Each
 * query returns the oldest row of one kind, and deletion ignores the flag.
 */
package com.sylevo.sdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.sql.MyDatabaseHelper;
import com.sylevo.sdk.sql.dao.Order;

public class OrderDbUtils {
    private static OrderDbUtils instance;

    public static synchronized OrderDbUtils getDefault() {
        if (instance == null) {
            instance = new OrderDbUtils();
        }
        return instance;
    }

    private SQLiteDatabase db(Context context) {
        return MyDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /** Stores (or replaces) an order whose payment is not yet confirmed. */
    public synchronized void addOrderInfo(Context context, String orderId, String payParams) {
        put(context, orderId, payParams, 0);
    }

    /** Stores (or replaces) a paid order whose media report failed, in one write. */
    public synchronized void addReportFailOrder(Context context, String orderId, String payParams) {
        put(context, orderId, payParams, 1);
    }

    /**
     * CONFLICT_REPLACE deletes any row with the same order_id and inserts a new one with a new
     * _id, so the order moves to the back with the new flag. For example, order A stored with 0
     * and then passed to addReportFailOrder leaves one row for A, flagged 1.
     */
    private void put(Context context, String orderId, String payParams, int reportFail) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("pay_params", payParams);
        values.put("report_fail", reportFail);
        db(context).insertWithOnConflict(MyDatabaseHelper.TABLE_ORDER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized Order queryFirstOrderInfoByPayFail(Context context) {
        return queryFirst(context, 0);
    }

    public synchronized Order queryFirstOrderInfoByReportFail(Context context) {
        return queryFirst(context, 1);
    }

    public synchronized void delOrderInfo(Context context, String orderId) {
        // n is 0 when no row matched.
        int n = db(context).delete(MyDatabaseHelper.TABLE_ORDER, "order_id = ?", new String[]{orderId});
        Logger.i("delOrderInfo " + orderId + " rows " + n);
    }

    /**
     * Picks the smallest _id with the given flag, or null when none has it; try-with-resources
     * closes the cursor either way.
     */
    private Order queryFirst(Context context, int reportFail) {
        try (Cursor c = db(context).rawQuery("SELECT order_id, pay_params FROM " + MyDatabaseHelper.TABLE_ORDER
                + " WHERE report_fail = ? ORDER BY _id LIMIT 1", new String[]{String.valueOf(reportFail)})) {
            return c.moveToFirst() ? new Order(c.getString(0), c.getString(1)) : null;
        }
    }
}
