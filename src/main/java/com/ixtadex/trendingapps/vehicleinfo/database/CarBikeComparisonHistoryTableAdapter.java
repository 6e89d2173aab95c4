/*
 * Stores and reads a history of car and bike comparisons in one SQLite table, reached through the
 * IxtadexDatabaseHelper singleton. Each public method reopens the database when the field is null
 * or closed, runs its query, and closes it only if closeDatabase is true, so a caller chaining
 * several calls passes false to all but the last. Rows map to CarBikeComparisonHistory objects
 * through convertCursorToObject and back through createContentValues. search_order is a rising
 * counter: insertion gives each new row the current maximum plus one, and the list query sorts on
 * it descending so the newest comes first. Insertion skips a comparison whose type, model names
 * and variant names already exist.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeComparisonHistory;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;

public class CarBikeComparisonHistoryTableAdapter
{
    private static final String TABLE_CAR_BIKE_COMPARISON_HISTORY = "CarBikeComparisonHistory";

    /**
     * Base filter on vehicle_type only; getCarBikeComparisonHistoryByDetails appends four more
     * name conditions to it.
     */
    private static String QUERY_SELECT_HISTORY_By_NAME = "SELECT * FROM " + TABLE_CAR_BIKE_COMPARISON_HISTORY + " WHERE vehicle_type = ?";
    private static final String QUERY_SELECT_HISTORY_BY_ID = "SELECT * FROM " + TABLE_CAR_BIKE_COMPARISON_HISTORY + " WHERE id = ?";
    /**
     * Newest first, because each insert gets a higher search_order than any existing row.
     */
    private static final String QUERY_SELECT_HISTORY = "SELECT * FROM " + TABLE_CAR_BIKE_COMPARISON_HISTORY + " WHERE vehicle_type = ? ORDER BY search_order DESC";

    Context context;
    private IxtadexDatabaseHelper dbHelper;
    /**
     * Shared by every method; it can still refer to a closed database, which is why each method
     * checks isOpen before use.
     */
    private SQLiteDatabase database;

    //constructor
    public CarBikeComparisonHistoryTableAdapter(Context context){
        // Opening once at construction makes the helper create or upgrade the schema up front;
        // closing right after leaves the field holding a closed database, so the first method call
        // reopens it.
        this.context = context;
        open();
        close();
    }

    private void close()
    {
        // Closes the helper but leaves the field set, so later methods rely on the isOpen check to
        // reopen.
        dbHelper.close();
    }

    private void open() throws SQLException, NullPointerException
    {
        // Any exception is caught and printed here, so callers see no failure; database keeps its
        // previous value (possibly null), which is why every method checks it for null after
        // opening.
        try {
            dbHelper = IxtadexDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public CarBikeComparisonHistory getCarBikeComparisonHistoryById(String id, boolean closeDatabase)
    {
        CarBikeComparisonHistory carBikeComparisonHistory = null;
        if(database == null || !database.isOpen())
            open();

        if(database != null)
        {
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_ID, new String[] {id});
            // Only the first matching row is read.
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                carBikeComparisonHistory = convertCursorToObject(cursor);
            }
            if(cursor != null)
                cursor.close();
            // Closes only the database handle; the helper singleton itself stays alive.
            if(closeDatabase)
                database.close();
        }
        return carBikeComparisonHistory;
    }

    public CarBikeComparisonHistory getCarBikeComparisonHistoryByDetails(String vehicleType, String modelXName, String modelYName, String modelXVariantName, String modelYVariantName, boolean closeDatabase)
    {
        if(database == null || !database.isOpen())
            open();

        // Any blank argument returns null without querying; the database opened just above is left
        // open in that case.
        if(Utils.isNullOrEmpty(vehicleType) || Utils.isNullOrEmpty(modelXName) || Utils.isNullOrEmpty(modelYName) || Utils.isNullOrEmpty(modelXVariantName) || Utils.isNullOrEmpty(modelYVariantName)) return null;

        CarBikeComparisonHistory carBikeComparisonHistory = null;

        if(database != null)
        {
            String query;
            // "CAR" in any letter case selects the car columns, anything else the bike columns.
            // The bind values follow the placeholders in order, so X maps to the _1 columns and Y
            // to _2; comparing B against A is therefore a different row from A against B.
            if(vehicleType.equalsIgnoreCase("CAR"))
                query = QUERY_SELECT_HISTORY_By_NAME + " AND car_model_1_name = ? AND car_model_2_name = ? AND car_variant_1_name = ? AND car_variant_2_name = ?";
            else
                query = QUERY_SELECT_HISTORY_By_NAME + " AND bike_model_1_name = ? AND bike_model_2_name = ? AND bike_variant_1_name = ? AND bike_variant_2_name = ?";

            Cursor cursor = database.rawQuery(query, new String[] {vehicleType, modelXName, modelYName, modelXVariantName, modelYVariantName});
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                carBikeComparisonHistory = convertCursorToObject(cursor);
            }
            if(cursor != null)
                cursor.close();
            if(closeDatabase)
                database.close();
        }
        return carBikeComparisonHistory;
    }

    public ArrayList<CarBikeComparisonHistory> getCarBikeComparisonHistoryList(String vehicleType, boolean closeDatabase, int limit)
    {
        ArrayList<CarBikeComparisonHistory> items = new ArrayList<>();
        if(database == null || !database.isOpen())
            open();

        if(database != null)
        {
            Cursor cursor;
            // The limit is appended as text, e.g. 5 gives "... ORDER BY search_order DESC LIMIT
            // 5"; zero or a negative value returns all rows.
            if(limit > 0) {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY + " LIMIT " + limit, new String[]{vehicleType});
            }else
                cursor = database.rawQuery(QUERY_SELECT_HISTORY, new String[] {vehicleType});
            if(cursor != null && cursor.getCount() > 0){

                if (cursor.moveToFirst()) {
                    do {
                        CarBikeComparisonHistory item = convertCursorToObject(cursor);
                        if(item != null)
                            items.add(item);
                    } while (cursor.moveToNext());
                }
            }
            if(cursor != null)
                cursor.close();
            if(closeDatabase)
                database.close();
        }

        return items;
    }

    private int getLastSearchOrder(boolean closeDatabase) {

        int lastOrderNumber = 0;
        if(database == null || !database.isOpen())
            open();

        if(database != null)
        {
            // Looks across both vehicle types and reads the highest search_order; an empty table
            // yields 0, so the first insert gets order 1.
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_CAR_BIKE_COMPARISON_HISTORY + " ORDER BY search_order DESC", null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                lastOrderNumber = cursor.getInt(cursor.getColumnIndexOrThrow("search_order"));
            }
            if(cursor != null)
                cursor.close();
            if(closeDatabase)
                database.close();
        }

        return lastOrderNumber;
    }

    public void insertCarBikeComparisonHistory(CarBikeComparisonHistory carBikeComparisonHistory, boolean closeDatabase)
    {
        if(carBikeComparisonHistory == null) return;

        if(database == null || !database.isOpen())
            open();

        CarBikeComparisonHistory existedCarBikeComparisonHistory;
        // Picks the car or bike name getters to match the row's type; the lookup passes false so
        // the database stays open for the insert below.
        if(carBikeComparisonHistory.getVehicleType().equalsIgnoreCase("CAR"))
            existedCarBikeComparisonHistory = getCarBikeComparisonHistoryByDetails(carBikeComparisonHistory.getVehicleType(), carBikeComparisonHistory.getCarModelXName(), carBikeComparisonHistory.getCarModelYName(), carBikeComparisonHistory.getCarVariantXName(), carBikeComparisonHistory.getCarVariantYName(), false);
        else
            existedCarBikeComparisonHistory = getCarBikeComparisonHistoryByDetails(carBikeComparisonHistory.getVehicleType(), carBikeComparisonHistory.getBikeModelXName(), carBikeComparisonHistory.getBikeModelYName(), carBikeComparisonHistory.getBikeVariantXName(), carBikeComparisonHistory.getBikeVariantYName(), false);

        if(existedCarBikeComparisonHistory == null) {

            // For example, a current maximum of 7 gives the new row 8, placing it first in the
            // descending list; when a match already exists nothing is written and its order stays
            // as it was.
            carBikeComparisonHistory.setSearchOrder(getLastSearchOrder(false) + 1);
            ContentValues values = createContentValues(carBikeComparisonHistory);
            if (values != null)
                database.insert(TABLE_CAR_BIKE_COMPARISON_HISTORY, null, values);
        }

        // The database may already be closed, or null if opening failed, so both are checked
        // before closing.
        if(closeDatabase && database != null && database.isOpen())
            database.close();
    }

    public void deleteAllHistory(boolean closeDatabase){

        if(database == null || !database.isOpen())
            open();

        if(database != null)
        {
            // A null where clause removes every row of both vehicle types.
            database.delete(TABLE_CAR_BIKE_COMPARISON_HISTORY, null, null);
            if(closeDatabase)
                database.close();
        }
    }

    private CarBikeComparisonHistory convertCursorToObject(Cursor cursor)
    {
        CarBikeComparisonHistory carBikeComparisonHistory = new CarBikeComparisonHistory();

        // Column names must match the table schema; getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing column. Columns ending in _1 fill the X fields
        // and _2 the Y fields.
        carBikeComparisonHistory.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        carBikeComparisonHistory.setVehicleType(cursor.getString(cursor.getColumnIndexOrThrow("vehicle_type")));
        carBikeComparisonHistory.setCarModelXName(cursor.getString(cursor.getColumnIndexOrThrow("car_model_1_name")));
        carBikeComparisonHistory.setCarModelYName(cursor.getString(cursor.getColumnIndexOrThrow("car_model_2_name")));
        carBikeComparisonHistory.setCarModelXData(cursor.getString(cursor.getColumnIndexOrThrow("car_model_1")));
        carBikeComparisonHistory.setCarModelYData(cursor.getString(cursor.getColumnIndexOrThrow("car_model_2")));
        carBikeComparisonHistory.setCarVariantXName(cursor.getString(cursor.getColumnIndexOrThrow("car_variant_1_name")));
        carBikeComparisonHistory.setCarVariantYName(cursor.getString(cursor.getColumnIndexOrThrow("car_variant_2_name")));
        carBikeComparisonHistory.setCarVariantXData(cursor.getString(cursor.getColumnIndexOrThrow("car_variant_1")));
        carBikeComparisonHistory.setCarVariantYData(cursor.getString(cursor.getColumnIndexOrThrow("car_variant_2")));
        carBikeComparisonHistory.setBikeModelXName(cursor.getString(cursor.getColumnIndexOrThrow("bike_model_1_name")));
        carBikeComparisonHistory.setBikeModelYName(cursor.getString(cursor.getColumnIndexOrThrow("bike_model_2_name")));
        carBikeComparisonHistory.setBikeModelXData(cursor.getString(cursor.getColumnIndexOrThrow("bike_model_1")));
        carBikeComparisonHistory.setBikeModelYData(cursor.getString(cursor.getColumnIndexOrThrow("bike_model_2")));
        carBikeComparisonHistory.setBikeVariantXName(cursor.getString(cursor.getColumnIndexOrThrow("bike_variant_1_name")));
        carBikeComparisonHistory.setBikeVariantYName(cursor.getString(cursor.getColumnIndexOrThrow("bike_variant_2_name")));
        carBikeComparisonHistory.setBikeVariantXData(cursor.getString(cursor.getColumnIndexOrThrow("bike_variant_1")));
        carBikeComparisonHistory.setBikeVariantYData(cursor.getString(cursor.getColumnIndexOrThrow("bike_variant_2")));
        carBikeComparisonHistory.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow("search_order")));

        return carBikeComparisonHistory;
    }

    private ContentValues createContentValues(CarBikeComparisonHistory carBikeComparisonHistory)
    {
        // Without a vehicle type no values are built, and the insert is skipped.
        if(carBikeComparisonHistory == null || carBikeComparisonHistory.getVehicleType() == null) return  null;

        ContentValues values = new ContentValues();
        // id is not written, so its value on insert comes from the table definition.
        values.put("vehicle_type", carBikeComparisonHistory.getVehicleType());
        values.put("car_model_1_name", carBikeComparisonHistory.getCarModelXName());
        values.put("car_model_2_name", carBikeComparisonHistory.getCarModelYName());
        values.put("car_model_1", carBikeComparisonHistory.getCarModelXData());
        values.put("car_model_2", carBikeComparisonHistory.getCarModelYData());
        values.put("car_variant_1_name", carBikeComparisonHistory.getCarVariantXName());
        values.put("car_variant_2_name", carBikeComparisonHistory.getCarVariantYName());
        values.put("car_variant_1", carBikeComparisonHistory.getCarVariantXData());
        values.put("car_variant_2", carBikeComparisonHistory.getCarVariantYData());
        values.put("bike_model_1_name", carBikeComparisonHistory.getBikeModelXName());
        values.put("bike_model_2_name", carBikeComparisonHistory.getBikeModelYName());
        values.put("bike_model_1", carBikeComparisonHistory.getBikeModelXData());
        values.put("bike_model_2", carBikeComparisonHistory.getBikeModelYData());
        values.put("bike_variant_1_name", carBikeComparisonHistory.getBikeVariantXName());
        values.put("bike_variant_2_name", carBikeComparisonHistory.getBikeVariantYName());
        values.put("bike_variant_1", carBikeComparisonHistory.getBikeVariantXData());
        values.put("bike_variant_2", carBikeComparisonHistory.getBikeVariantYData());
        values.put("search_order", carBikeComparisonHistory.getSearchOrder());
        return values;
    }
}
