/*
 * Stores and reads the cached vehicle-details text in VehicleDetailsHistory. saveVehicleDetails
 * inserts a new row on every call, so a number fetched several times has several rows.
 * readVehicleDetails takes the one with the highest id, which AUTOINCREMENT makes the last one
 * saved, and deleteHistoryByArgs removes every row for that number. Every method closes the
 * database when it finishes.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsDatabaseModel;

/** The local cache of fetched vehicle details, one JSON answer per registration number. */
public class VehicleDetailsTableAdapter {
    private IxtadexDatabaseHelper databaseHelper;

    public VehicleDetailsTableAdapter(Context context) {
        databaseHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    public long saveVehicleDetails(String registrationNo, String showData) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("registration_no", registrationNo);
        contentValues.put("show_data", showData);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long result = db.insert("VehicleDetailsHistory", null, contentValues);
        // This closes the database object shared with the other table adapters.
        db.close();
        return result;
    }

    /** The newest row for the number, or null when none is stored. */
    public VehicleDetailsDatabaseModel readVehicleDetails(String registrationNo) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // A null number is bound as the text "null". The ordering and limit keep only the newest
        // row.
        Cursor cursor = db.rawQuery("SELECT * FROM VehicleDetailsHistory WHERE registration_no = ? ORDER BY id DESC LIMIT 1",
                new String[]{String.valueOf(registrationNo)});
        VehicleDetailsDatabaseModel d = null;
        if (cursor.moveToFirst()) {
            d = new VehicleDetailsDatabaseModel();
            d.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            d.setRegistrationNo(cursor.getString(cursor.getColumnIndexOrThrow("registration_no")));
            d.setData(cursor.getString(cursor.getColumnIndexOrThrow("show_data")));
        }
        cursor.close();
        db.close();
        return d;
    }

    public void deleteHistoryByArgs(String registrationNo) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Deletes every cached row for the number, not only the newest.
        db.delete("VehicleDetailsHistory", "registration_no = ?", new String[]{String.valueOf(registrationNo)});
        db.close();
    }
}
