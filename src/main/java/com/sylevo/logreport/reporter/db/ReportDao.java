/*
 * Keeps Report rows in an SQLite table named report, opened through an inner SQLiteOpenHelper
 * built from the DBConfig's context, name, factory and version. The constructor opens one writable
 * database that every method shares. Each public method is synchronized on the DAO and runs in a
 * transaction, printing and swallowing exceptions instead of throwing them. Rows are inserted
 * singly or in batches, read by flag with the oldest click_time first up to a limit, re-flagged by
 * id, or deleted by a caller-built condition.
 */
package com.sylevo.logreport.reporter.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sylevo.logreport.reporter.pojo.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控底层数据库上报表的实现类
 */
public class ReportDao implements IDB<Report> {

    DBConfig dbConfig;
    String tableName = "report";
    SQLiteDatabase writableDB;

    public ReportDao(DBConfig dbConfig) {
        this.dbConfig = dbConfig;
        // dbConfig must be assigned first because the inner helper reads it. The first open runs
        // onCreate, so the table exists before any other method runs.
        writableDB = new ReportDatabaseHelper().getWritableDatabase();
    }

    @Override
    public synchronized long insert(Report report) {
        // Stays -1 when insertOrThrow throws, because the exception is caught here; otherwise it
        // holds the new row id.
        long row = -1;
        try {
            writableDB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("user_id", report.getUser_id());
            values.put("click_id", report.getClick_id());
            values.put("click_time", report.getClick_time());
            // The flag is stored as the text 1 or 0, and query rebuilds it with equals("1"), so
            // both must keep this encoding.
            values.put("is_right_now", report.getIs_right_now() ? "1" : "0");
            values.put("additional_parameters", report.getAdditional_parameters());
            row = writableDB.insertOrThrow(tableName, null, values);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
        return row;
    }

    @Override
    public synchronized void insert(List<Report> reports) {
        // One compiled statement is rebound for each report inside a single transaction, so the
        // batch commits all or nothing. A failure on any row, such as a null field that bindString
        // rejects, rolls back the rows before it as well.
        String sql = "insert into " + tableName + "(user_id,click_id,click_time,is_right_now,additional_parameters)values(?,?,?,?,?)";
        writableDB.beginTransaction();
        SQLiteStatement stat = writableDB.compileStatement(sql);
        try {
            for (Report report : reports) {
                stat.bindString(1, report.getUser_id());
                stat.bindString(2, report.getClick_id());
                stat.bindString(3, report.getClick_time());
                stat.bindString(4, report.getIs_right_now() ? "1" : "0");
                stat.bindString(5, report.getAdditional_parameters());
                stat.executeInsert();
            }
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stat.close();
            writableDB.endTransaction();
        }
    }

    @Override
    public synchronized void delete(String whereClause) {
        writableDB.beginTransaction();
        try {
            // whereClause is pasted into the SQL as-is and must be a complete condition, for
            // example id = 5.
            writableDB.execSQL("delete from " + tableName + " where " + whereClause);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
    }

    @Override
    public synchronized ArrayList<Report> query(String whereArgs[]) {
        ArrayList<Report> reportList = new ArrayList<>();
        Cursor cursor = null;
        try {
            writableDB.beginTransaction();
            // whereArgs must hold two strings: the flag, then the row limit. For example, {"1",
            // "20"} returns at most 20 flagged rows, oldest click_time first.
            cursor = writableDB.rawQuery("SELECT * FROM " + tableName + " WHERE is_right_now is ? ORDER BY click_time ASC LIMIT ?", whereArgs);
            while (cursor.moveToNext()) {
                Report report = new Report();
                // Report keeps the id as text, and update takes it back as its id = ? argument.
                report.setId(cursor.getInt(cursor.getColumnIndex("id")) + "");
                report.setIs_right_now(cursor.getString(cursor.getColumnIndex("is_right_now")).equals("1"));
                report.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                report.setClick_id(cursor.getString(cursor.getColumnIndex("click_id")));
                report.setClick_time(cursor.getString(cursor.getColumnIndex("click_time")));
                report.setAdditional_parameters(cursor.getString(cursor.getColumnIndex("additional_parameters")));
                reportList.add(report);
            }
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            writableDB.endTransaction();
        }
        // Never null: the list is empty when nothing matches, and holds the rows read so far if
        // reading fails.
        return reportList;
    }

    @Override
    public synchronized void update(Boolean is_right_now, String[] whereArgs) {
        try {
            writableDB.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_right_now", is_right_now ? "1" : "0");
            writableDB.update(tableName, contentValues, "id = ?", whereArgs);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
    }


    /**
     * Non-static so that it can read the DAO's dbConfig and tableName.
     */
    private class ReportDatabaseHelper extends SQLiteOpenHelper {
        public ReportDatabaseHelper() {
            super(dbConfig.getContext(), dbConfig.getDbName(), dbConfig.getFactory(), dbConfig.getDbVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // click_id and click_time are NOT NULL, so a report missing either fails to insert:
            // the single insert returns -1 and the batch is rolled back.
            String sql = "CREATE TABLE " + tableName + "(id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL"
                    + ",user_id CHAR(20),click_id CHAR(10) NOT NULL,click_time Long NOT NULL,is_right_now INTEGER"
                    + ",additional_parameters CHAR(30))";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
