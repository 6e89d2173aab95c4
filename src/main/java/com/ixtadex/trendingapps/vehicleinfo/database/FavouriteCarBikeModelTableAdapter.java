/*
 * Stores and reads favourite car or bike models in the FavouriteCarBikeModel table. Each row holds
 * a vehicle type, a model id and a show_data string. Each method gets a database from the helper
 * set in the constructor, runs one insert, query or delete, and closes the connection before
 * returning; getList is the exception and closes only when asked. Reads sort by descending id, so
 * when a type and model were saved more than once the latest save wins.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FavouriteCarBikeModelDetailsDatabaseModel;

import java.util.ArrayList;

public class FavouriteCarBikeModelTableAdapter {
    private IxtadexDatabaseHelper databaseHelper;

    public FavouriteCarBikeModelTableAdapter(Context context) {
        databaseHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    /**
     * Inserts a new row without checking for an existing one, so saving the same type and model
     * twice leaves two rows and readModelDetails returns the later one. Returns the new row id, or
     * -1 if SQLite rejects the insert.
     */
    public long saveModelDetails(String vehicleType, int modelId, String showData) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("vehicle_type", vehicleType);
        contentValues.put("model_id", modelId);
        contentValues.put("show_data", showData);
        long result = db.insert("FavouriteCarBikeModel", null, contentValues);
        db.close();
        return result;
    }

    /**
     * Returns the newest row for the type and model, or null when none matches. If mapping a
     * column throws, the error is sent to Crashlytics and the partly filled model is still
     * returned.
     */
    public FavouriteCarBikeModelDetailsDatabaseModel readModelDetails(String vehicleType, int modelId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // LIMIT 1 together with ORDER BY id DESC keeps only the newest of any duplicate saves, so
        // the loop body runs at most once.
        String sql = "SELECT * FROM FavouriteCarBikeModel WHERE vehicle_type = ? AND model_id = ? ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vehicleType), String.valueOf(modelId)});
        FavouriteCarBikeModelDetailsDatabaseModel d = null;
        while (cursor.moveToNext()) {
            try {
                d = new FavouriteCarBikeModelDetailsDatabaseModel();
                int x = cursor.getColumnIndexOrThrow("id");
                d.setId(cursor.getInt(x));
                int x1 = cursor.getColumnIndexOrThrow("vehicle_type");
                d.setVehicleType(cursor.getString(x1));
                int x2 = cursor.getColumnIndexOrThrow("model_id");
                d.setModelId(cursor.getInt(x2));
                int x3 = cursor.getColumnIndexOrThrow("show_data");
                d.setData(cursor.getString(x3));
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
     * Lists every favourite of the given type, newest first; an empty list means none are stored.
     * Pass false for shallCloseConnection when more calls on the same connection follow.
     */
    public ArrayList<FavouriteCarBikeModelDetailsDatabaseModel> getList(String vehicleType, boolean shallCloseConnection) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ArrayList<FavouriteCarBikeModelDetailsDatabaseModel> list = new ArrayList<>();
        String sql = "SELECT * FROM FavouriteCarBikeModel WHERE vehicle_type = ? ORDER BY id DESC";
        String[] args = new String[]{vehicleType};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteCarBikeModelDetailsDatabaseModel d = new FavouriteCarBikeModelDetailsDatabaseModel();
                    int x = cursor.getColumnIndexOrThrow("id");
                    d.setId(cursor.getInt(x));
                    int x1 = cursor.getColumnIndexOrThrow("vehicle_type");
                    d.setVehicleType(cursor.getString(x1));
                    int x2 = cursor.getColumnIndexOrThrow("model_id");
                    d.setModelId(cursor.getInt(x2));
                    int x3 = cursor.getColumnIndexOrThrow("show_data");
                    d.setData(cursor.getString(x3));
                    list.add(d);

                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();
        if (shallCloseConnection) db.close();
        return list;
    }

    /**
     * Removes one row by its primary id; an id with no match deletes nothing.
     */
    public void deleteHistoryById(int historyID) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String whereClause = "id=?";
        String whereArgs[] = new String[]{String.valueOf(historyID)};
        db.delete("FavouriteCarBikeModel", whereClause, whereArgs);
        db.close();
    }
}
