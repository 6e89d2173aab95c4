/*
 * Keeps a list of licence searches in the SearchLicenseHistory table, one row per licence number,
 * ordered by a search_order counter so the most recent search comes first. The adapter holds one
 * SQLiteDatabase in a field. Each public method reopens it through open() when it is null or
 * closed, and closes it afterwards only when its closeConnection flag is true.
 * insertSearchLicenseHistory runs its lookup and counter reads with that flag false, so the
 * connection stays open for the write that follows. Two private helpers map rows to and from
 * SearchLicenseHistory objects.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;

public class SearchLicenseHistoryTableAdapter {
    private Context context;
    private IxtadexDatabaseHelper dbHelper;

    private SQLiteDatabase database;

    private static final String TABLE_SEARCH_BUSES_HISTORY = "SearchLicenseHistory";
    private static final String QUERY_SELECT_HISTORY= "SELECT * FROM SearchLicenseHistory ORDER BY search_order DESC";
    private static final String QUERY_SELECT_HISTORY_BY_ID= "SELECT * FROM SearchLicenseHistory WHERE _id = ?";
    private static final String QUERY_SELECT_HISTORY_By_NAME = "SELECT * FROM SearchLicenseHistory WHERE dl_no = ?";

    /**
     * Opens and then closes the helper right away, so the database field may hold a closed
     * connection; the isOpen checks in the public methods reopen it when needed.
     */
    public SearchLicenseHistoryTableAdapter(Context context) {
        this.context = context;
        open();
        close();
    }

    private void close() {
        dbHelper.close();
    }

    /**
     * Errors are printed and swallowed, so database may stay null; the read and delete methods
     * check for null and then return null, an empty list or zero.
     */
    private void open() throws SQLException, NullPointerException {
        try {
            dbHelper = IxtadexDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row whose _id matches, or null when none does.
     */
    public SearchLicenseHistory getSearchLicenseHistoryById(String searchLicenseHistoryId, boolean closeConnection) {

        if(database == null || !database.isOpen()) {
            open();
        }

        SearchLicenseHistory history = null;

        if(database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_ID, new String[] { searchLicenseHistoryId });

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                history = convertCursorToObject(cursor);
            }

            cursor.close();

            if(closeConnection == true) {
                database.close();
            }
        }

        return history;
    }

    /**
     * Looks up the row for a licence number, and insertSearchLicenseHistory uses the result to
     * choose between insert and update. A null or empty number returns null before any query runs.
     */
    public SearchLicenseHistory getSearchLicenseHistoryByDetails(String licenseNo, boolean closeConnection) {

        if(database == null || !database.isOpen()) {
            open();
        }

        if(Utils.isNullOrEmpty(licenseNo)) {
            return null;
        }

        SearchLicenseHistory history = null;

        if(database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY_By_NAME, new String[]{licenseNo});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                history = convertCursorToObject(cursor);
            }

            cursor.close();

            if(closeConnection == true) {
                database.close();
            }
        }

        return history;
    }

    public ArrayList<SearchLicenseHistory> getSearchLicenseHistoryList(boolean closeConnection, int limit) {

        if(database == null || !database.isOpen()) {
            open();
        }

        ArrayList<SearchLicenseHistory> historyList = new ArrayList<SearchLicenseHistory>();

        if(database != null) {
            Cursor cursor;

            // A limit of zero or less returns every row. A positive limit keeps only the most
            // recent searches; for example, limit 5 returns the rows with the five highest
            // search_order values.
            if(limit > 0) {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY + " LIMIT " + limit, null);
            } else {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY, null);
            }

            if(cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        SearchLicenseHistory obj = convertCursorToObject(cursor);
                        historyList.add(obj);
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();

            if(closeConnection == true) {
                database.close();
            }
        }

        return historyList;
    }

    /**
     * Returns the highest search_order in the table, read from the first row of the descending
     * query, or 0 when the table is empty.
     */
    private int getLastSearchOrder(boolean closeConnection) {

        if(database == null || !database.isOpen()) {
            open();
        }

        int searchOrder = 0;

        if(database != null) {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY, null);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                searchOrder = cursor.getInt(cursor.getColumnIndexOrThrow("search_order"));
            }

            cursor.close();


            if(closeConnection == true) {
                database.close();
            }
        }

        return searchOrder;
    }

    /**
     * Inserts or updates by licence number, and each call sets search_order to the current highest
     * plus one so the entry sorts first. With orders 1, 2 and 3 stored, a new number gets 4.
     * Searching again for the number stored at 1 also moves it to 4 and leaves the others as they
     * are.
     */
    public void insertSearchLicenseHistory(SearchLicenseHistory history, boolean closeConnection) {

        if(history == null) {
            return;
        }

        if(database == null || !database.isOpen()) {
            open();
        }

        // Both reads pass false so they do not close the connection this method still needs for
        // its write.
        SearchLicenseHistory oldHistory = getSearchLicenseHistoryByDetails(history.getDlNo(), false);
        int searchOrder = getLastSearchOrder(false);

        if(oldHistory == null) {
            searchOrder ++;

            history.setSearchOrder(searchOrder);

            ContentValues newHistoryValues = createContentValues(history);

            // createContentValues returns null when the licence number is null, and then nothing
            // is written.
            if (newHistoryValues != null) {
                database.insert(TABLE_SEARCH_BUSES_HISTORY, null, newHistoryValues);
            }
        } else {
            searchOrder ++;

            oldHistory.setSearchOrder(searchOrder);

            // The stored row keeps its date of birth; only the order is replaced, and the name too
            // when the new entry has one.
            if(history.getName() != null) {
                oldHistory.setName(history.getName());
            }

            ContentValues updatedHistoryValues = createContentValues(oldHistory);

            if (updatedHistoryValues != null) {
                String where = "_id = ?";

                database.update(TABLE_SEARCH_BUSES_HISTORY, updatedHistoryValues, where, new String[]{String.valueOf(oldHistory.getId())});
            }
        }

        if(closeConnection == true) {
            if(database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    public void deleteHistoryById(String historyID, boolean closeConnection) {

        if(database == null || !database.isOpen()) {
            open();
        }

        if(database != null) {
            String whereClause = "_id=?";
            String[] whereArgs = new String[]{historyID};
            database.delete(TABLE_SEARCH_BUSES_HISTORY, whereClause, whereArgs);

            if (closeConnection == true) {
                database.close();
            }
        }
    }

    public void deleteAllHistory(boolean closeConnection) {

        if(database == null || !database.isOpen()) {
            open();
        }

        if(database != null) {
            database.delete(TABLE_SEARCH_BUSES_HISTORY, null, null);

            if (closeConnection == true) {
                database.close();
            }
        }
    }

    /**
     * Expects the cursor to sit on a row that includes all five columns; a missing column makes
     * getColumnIndexOrThrow throw.
     */
    private SearchLicenseHistory convertCursorToObject(Cursor cursor) {

        SearchLicenseHistory searchBusesHistory = new SearchLicenseHistory();
        int x = 0;

        x = cursor.getColumnIndexOrThrow("_id");
        searchBusesHistory.setId(cursor.getInt(x));

        x = cursor.getColumnIndexOrThrow("dl_no");
        searchBusesHistory.setDlNo(cursor.getString(x));

        x = cursor.getColumnIndexOrThrow("dob");
        searchBusesHistory.setDob(cursor.getString(x));

        x = cursor.getColumnIndexOrThrow("name");
        searchBusesHistory.setName(cursor.getString(x));

        x = cursor.getColumnIndexOrThrow("search_order");
        searchBusesHistory.setSearchOrder(cursor.getInt(x));

        return searchBusesHistory;
    }

    /**
     * Leaves out _id, so an insert gets a new id and an update keeps the existing one.
     */
    private ContentValues createContentValues(SearchLicenseHistory ob) {
        ContentValues values = null;

        if (ob == null || ob.getDlNo() == null) {
            return values;
        }

        values = new ContentValues();

        values.put("dl_no", ob.getDlNo());
        values.put("dob", ob.getDob());
        values.put("name", ob.getName());
        values.put("search_order", ob.getSearchOrder());

        return values;
    }
}
