/*
 * Opens the single SQLite file used by every table adapter in this package, and creates all of its
 * tables on first use. Callers obtain the helper through getInstance and open the database through
 * getWritableDatabase. onCreate runs only when the file does not yet exist. Editing TABLES
 * therefore leaves an existing database file as it was.
 */
package com.ixtadex.trendingapps.vehicleinfo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one database, with every table that the table adapters read and write. */
public class IxtadexDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ixtadex_vehicle_info.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file to decide whether to
     * call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared by every table adapter, so they all open the same database object.
     */
    private static IxtadexDatabaseHelper instance;
    /**
     * Remembers which application built the helper, so getInstance can tell when the application
     * has changed.
     */
    private final Context appContext;

    /**
     * The three Search tables use "_id" as their key and the other tables use "id". The table
     * adapters query these exact column names.
     */
    private static final String[] TABLES = {
            "CREATE TABLE SearchLicenseHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, dl_no TEXT, dob TEXT, name TEXT, search_order INTEGER)",
            "CREATE TABLE SearchVehicleHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, registration_no TEXT, name TEXT, search_order INTEGER)",
            "CREATE TABLE SearchChallanHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, registration_no TEXT, search_type TEXT, search_order INTEGER)",
            "CREATE TABLE LicenseDetailsHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, dl_no TEXT, dob TEXT, show_data TEXT)",
            "CREATE TABLE VehicleDetailsHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, registration_no TEXT, show_data TEXT)",
            "CREATE TABLE FavouriteCarBikeModel (id INTEGER PRIMARY KEY AUTOINCREMENT, vehicle_type TEXT, model_id INTEGER, show_data TEXT)",
            "CREATE TABLE CarBikeComparisonHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, vehicle_type TEXT,"
                    + " car_model_1_name TEXT, car_model_2_name TEXT, car_model_1 TEXT, car_model_2 TEXT,"
                    + " car_variant_1_name TEXT, car_variant_2_name TEXT, car_variant_1 TEXT, car_variant_2 TEXT,"
                    + " bike_model_1_name TEXT, bike_model_2_name TEXT, bike_model_1 TEXT, bike_model_2 TEXT,"
                    + " bike_variant_1_name TEXT, bike_variant_2_name TEXT, bike_variant_1 TEXT, bike_variant_2 TEXT, search_order INTEGER)"
    };

    private IxtadexDatabaseHelper(Context context) {
        // The application context is used so that the helper never keeps an activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context.getApplicationContext();
    }

    /** One helper per application (a test host makes a new application for each test). */
    public static synchronized IxtadexDatabaseHelper getInstance(Context context) {
        // A new helper is built when none exists or when the caller belongs to a different
        // application object. The method is synchronized so two threads cannot both build one.
        if (instance == null || instance.appContext != context.getApplicationContext()) instance = new IxtadexDatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement rolls back
        // every table.
        for (String table : TABLES) db.execSQL(table);
    }

    /**
     * Does nothing, so raising DATABASE_VERSION alone would leave the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
