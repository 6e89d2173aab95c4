/*
 * Keeps one row per searched registration number in SearchVehicleHistory, with an optional owner
 * name. The insert method first looks up any existing row, then either inserts a new row or
 * updates the old one, giving it a new search_order. search_order rises by one with each write, so
 * the list comes out with the latest search first. convertCursorToObject maps the current cursor
 * row for both read methods.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;

import java.util.ArrayList;

/** Searched registration numbers, one row each, most recent search first. */
public class SearchVehicleHistoryTableAdapter {
    private static final String TABLE = "SearchVehicleHistory";
    private IxtadexDatabaseHelper dbHelper;

    public SearchVehicleHistoryTableAdapter(Context context) {
        dbHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    public SearchVehicleHistory getSearchVehicleHistoryByDetails(String registrationNo, boolean closeConnection) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        SearchVehicleHistory history = null;
        // String.valueOf turns a null number into the text "null", so binding does not fail.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE + " WHERE registration_no = ?", new String[]{String.valueOf(registrationNo)});
        // Only the first matching row is returned.
        if (cursor.moveToFirst()) history = convertCursorToObject(cursor);
        cursor.close();
        if (closeConnection) database.close();
        return history;
    }

    /** A limit of 0 or less returns every row. */
    public ArrayList<SearchVehicleHistory> getSearchVehicleHistoryList(boolean closeConnection, int limit) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ArrayList<SearchVehicleHistory> historyList = new ArrayList<>();
        Cursor cursor = database.query(TABLE, null, null, null, null, null, "search_order DESC", limit > 0 ? String.valueOf(limit) : null);
        while (cursor.moveToNext()) historyList.add(convertCursorToObject(cursor));
        cursor.close();
        if (closeConnection) database.close();
        return historyList;
    }

    /** A number searched again moves to the top; a name given replaces the stored one. */
    public void insertSearchVehicleHistory(SearchVehicleHistory history, boolean closeConnection) {
        if (history == null || history.getRegistrationNo() == null) return;
        // closeConnection is false here so that the shared database stays open for the write
        // below.
        SearchVehicleHistory oldHistory = getSearchVehicleHistoryByDetails(history.getRegistrationNo(), false);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT MAX(search_order) FROM " + TABLE, null);
        // This is the same counter rule as for challans: an empty table gives order 1, and
        // otherwise the maximum plus one.
        int searchOrder = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("registration_no", history.getRegistrationNo());
        values.put("search_order", searchOrder);
        // A new row always gets a name column, which may be null. An existing row's name changes
        // only when a non-null name is given. For example, searching a stored number again without
        // a name keeps the earlier name and only moves the row to the top.
        if (history.getName() != null || oldHistory == null) values.put("name", history.getName());
        if (oldHistory == null) database.insert(TABLE, null, values);
        else database.update(TABLE, values, "_id = ?", new String[]{String.valueOf(oldHistory.getId())});
        if (closeConnection) database.close();
    }

    public void deleteHistoryById(String historyID, boolean closeConnection) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(TABLE, "_id = ?", new String[]{historyID});
        if (closeConnection) database.close();
    }

    /**
     * Reads the row the cursor points at. The caller must have moved the cursor to a row first.
     */
    private SearchVehicleHistory convertCursorToObject(Cursor cursor) {
        SearchVehicleHistory history = new SearchVehicleHistory();
        history.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        history.setRegistrationNo(cursor.getString(cursor.getColumnIndexOrThrow("registration_no")));
        history.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        history.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow("search_order")));
        return history;
    }
}
