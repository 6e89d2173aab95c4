/*
 * Keeps a history of driving licence lookups in the LicenseDetailsHistory table, one row per save
 * holding the licence number, the date of birth and the show_data string to display. Saves always
 * append a row. Reads return the newest row for a licence number. Deletes remove one row, every
 * row for a number, or the whole table. Each call gets a database from the helper and closes it
 * afterwards.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetailsDatabaseModel;

public class LicenseDetailsTableAdapter {
    private IxtadexDatabaseHelper databaseHelper;

    public LicenseDetailsTableAdapter(Context context) {
        databaseHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    /**
     * Appends a row even if the licence number is already stored; returns the row id, or -1 on
     * failure.
     */
    public long saveLicenseDetails(String dlno, String dob, String showData) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("dl_no", dlno);
        contentValues.put("dob", dob);
        contentValues.put("show_data", showData);
        long result = db.insert("LicenseDetailsHistory",null,contentValues);
        db.close();
        return result;
    }

    /**
     * Never returns null: when no row matches, the caller gets a fresh model with no fields set,
     * so callers must check its fields rather than the reference.
     */
    public LicenseDetailsDatabaseModel readLicenseDetails(String dlno) {
        LicenseDetailsDatabaseModel d = new LicenseDetailsDatabaseModel();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sql = "SELECT * FROM LicenseDetailsHistory WHERE dl_no = ? ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(dlno)});
        while (cursor.moveToNext()) {
            try {
                int x = 0;
                x = cursor.getColumnIndexOrThrow("id");
                d.setId(cursor.getInt(x));
                x = cursor.getColumnIndexOrThrow("dl_no");
                d.setDlNo(cursor.getString(x));
                x = cursor.getColumnIndexOrThrow("dob");
                d.setDob(cursor.getString(x));
                x = cursor.getColumnIndexOrThrow("show_data");
                d.setData(cursor.getString(x));
            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                db.close();
                cursor.close();
            }
        }
        db.close();
        cursor.close();
        return d;
    }

    /**
     * A null where clause deletes every row; the connection stays open when shallCloseConnection
     * is false.
     */
    public void deleteAllHistory(boolean shallCloseConnection) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db != null) {
            db.delete("LicenseDetailsHistory", null, null);
            if (shallCloseConnection) db.close();
        }
    }

    public void deleteHistoryById(String historyID) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String whereClause = "id=?";
        String whereArgs[] = new String[]{historyID};
        db.delete("LicenseDetailsHistory", whereClause, whereArgs);
        db.close();
    }

    /**
     * Deletes every row for the licence number, whereas deleteHistoryById removes a single row by
     * id.
     */
    public void deleteHistoryByArgs(String dlNo) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sql = "DELETE FROM LicenseDetailsHistory WHERE dl_no = ?";
        db.execSQL(sql, new Object[]{String.valueOf(dlNo)});
        db.close();
    }
}
