/*
 * Reads, inserts and deletes rows of SearchChallanHistory through the shared helper. search_order
 * is a rising counter: each write takes the current maximum plus one. Sorting by it in descending
 * order lists the latest search first. Passing true for closeConnection closes the database object
 * that the other adapters share.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchChallanHistory;

import java.util.ArrayList;

/** Numbers searched for challans (RC or DL), one row each, most recent search first. */
public class SearchChallanHistoryTableAdapter {
    private static final String TABLE = "SearchChallanHistory";
    private IxtadexDatabaseHelper dbHelper;

    public SearchChallanHistoryTableAdapter(Context context) {
        dbHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    /** A limit of 0 or less returns every row. */
    public ArrayList<SearchChallanHistory> getSearchChallanHistoryList(boolean closeConnection, int limit) {
        // The writable database is opened even for reads; it is the same object that the writes
        // use.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ArrayList<SearchChallanHistory> historyList = new ArrayList<>();
        // A null limit tells query to apply no LIMIT.
        Cursor cursor = database.query(TABLE, null, null, null, null, null, "search_order DESC", limit > 0 ? String.valueOf(limit) : null);
        while (cursor.moveToNext()) {
            SearchChallanHistory history = new SearchChallanHistory();
            history.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            history.setRegistrationNo(cursor.getString(cursor.getColumnIndexOrThrow("registration_no")));
            history.setSearchType(cursor.getString(cursor.getColumnIndexOrThrow("search_type")));
            history.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow("search_order")));
            historyList.add(history);
        }
        cursor.close();
        // Callers pass false when they will use the database again straight away.
        if (closeConnection) database.close();
        return historyList;
    }

    /** A number searched again moves to the top instead of being stored twice. */
    public void insertSearchChallanHistory(SearchChallanHistory history, boolean closeConnection) {
        // A null record or number leaves the table unchanged.
        if (history == null || history.getRegistrationNo() == null) return;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT MAX(search_order) FROM " + TABLE, null);
        // MAX over an empty table returns one row with NULL, which getInt reads as 0, so the first
        // search gets order 1. If the current maximum is 7, the next write gets 8.
        int searchOrder = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("registration_no", history.getRegistrationNo());
        values.put("search_type", history.getSearchType());
        values.put("search_order", searchOrder);
        // update returns the number of rows changed. Zero means the number was never stored, so it
        // is inserted. Otherwise every row with that number gets the new order and search type.
        if (database.update(TABLE, values, "registration_no = ?", new String[]{history.getRegistrationNo()}) == 0) {
            database.insert(TABLE, null, values);
        }
        if (closeConnection) database.close();
    }

    public void deleteHistoryById(String historyID, boolean closeConnection) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The id arrives as a string and is bound as the only argument.
        database.delete(TABLE, "_id = ?", new String[]{historyID});
        if (closeConnection) database.close();
    }
}
