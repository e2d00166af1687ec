/*
 * Keeps trip bookings and emergency contacts in a local SQLite file, Info.db, with one table each
 * for flight tickets, hotel bookings and emergency contacts. Every insert, read, update and delete
 * method takes an SQLiteDatabase from the caller instead of opening one, so the caller decides
 * readable or writable access, transactions and closing. Rows are written from individual string
 * arguments and read back by column name into FlightTicketList, HotelDetailList and
 * EmergencyContact objects. Targeted updates and deletes match flight and hotel rows on the ID
 * column and contacts on contact_id.
 */
package com.welroza.clip_user_app.Bookings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welroza.clip_user_app.Bookings.TicketHotels.HotelDetailList;
import com.welroza.clip_user_app.Bookings.TicketsFlights.FlightTicketList;
import com.welroza.clip_user_app.PanicButton.Data.EmergencyContact;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Changing DBNAME makes the helper open a separate file. Raising DBVERSION makes
     * SQLiteOpenHelper call onUpgrade, which does nothing here, so existing tables keep their old
     * columns.
     */
    private static final String DBNAME = "Info.db";
    private static final int DBVERSION = 1;
    public static final String TABLENAME = "Flight_ticket_data";
    /**
     * ID is a plain TEXT column in both the flight and hotel tables, with no primary key or
     * uniqueness, so any lookup by ID can match several rows or none.
     */
    private static final String ID = "ID";
    private static final String FLIGHT_TYPE = "flight_type";
    private static final String TRIP_TYPE = "trip_type";
    /**
     * The Java name and the stored column name differ: the destination city is kept in a column
     * called dest_type.
     */
    private static final String DEST_CITY = "dest_type";
    private static final String SRC_CITY = "src_city";
    private static final String SRC_DATE = "src_date";
    private static final String DES_DATE = "des_date";
    private static final String PEOPLE = "people";
    /**
     * Only the hotel table has this column; insertHotelData writes its hdata argument here and
     * GetAllHotelData reads it back.
     */
    private static final String FTDATA = "ft_data";
    private static final String IJSON = "i_json";
    private static final String FJSON = "f_json";
    private static final String STATUS = "status";
    private static final String CANCEL = "cancel_url";
    private static final String ONLINE = "online";
    private static final String EMERGENCY_CONT_TABLE = "emergency_cont_table";
    private static final String CONTACTNAME = "contact_name";
    private static final String CONTACTNUMBER = "contact_number";
    private static final String CONTACTID = "contact_id";
    /**
     * The selection flag column is literally named yes.
     */
    private static final String ISSELECTED = "yes";
    private static final String HOTEL_TABLE_NAME = "hotel_booking_table";
    private static final String HOTEL_NAME = "hotel_name";
    private static final String HOTEL_TYPE = "hotel_type";
    private static final String HOTEL_ADDRESS = "hotel_address";
    private static final String TIME_STAMP = "time_stamp";
    private static final String PRIMARY_NAME = "primary_name";
    private static final String CHECK_IN = "check_in";
    private static final String CHECK_OUT = "check_out";
    private static final String NO_ROOMS = "no_rooms";
    private static final String NOOFDAYS = "no_days";
    private static final String CITY_NAME = "city_name";
    private static final String I2SPACE = "i2_space";
    private static final String ADULT_NAMES = "adult_names";
    public DbHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }


    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist, so these CREATE
     * TABLE statements never run against an existing install. Every column is TEXT with no
     * constraints, so counts and dates are stored as strings and null values are accepted.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql_ticket_table = "CREATE TABLE " + TABLENAME +
                "(" + TRIP_TYPE + " TEXT" + "," + DEST_CITY + " TEXT" + "," + SRC_CITY + " TEXT" + "," +
                SRC_DATE + " TEXT" + "," + DES_DATE + " TEXT" + "," +
                PEOPLE + " TEXT" + "," + IJSON + " TEXT" + "," + FJSON + " TEXT" + "," +
                STATUS + " TEXT" + "," + CANCEL + " TEXT" + "," +
                ONLINE + " TEXT" + "," + FLIGHT_TYPE + " TEXT" + "," + ID + " TEXT" + ");";
        String sql_emergency_table = "CREATE TABLE " + EMERGENCY_CONT_TABLE +
                "(" + CONTACTNAME + " TEXT" + "," + CONTACTNUMBER + " TEXT" + "," +
                ISSELECTED + " TEXT" + "," + CONTACTID + " TEXT" + ");";
        String sql_hotel_table = "CREATE TABLE " + HOTEL_TABLE_NAME +
                "(" + HOTEL_NAME + " TEXT" + "," + HOTEL_TYPE + " TEXT" + "," + HOTEL_ADDRESS + " TEXT" + "," +
                TIME_STAMP + " TEXT" + "," + PEOPLE + " TEXT" + "," +
                STATUS + " TEXT" + "," + CITY_NAME + " TEXT" + "," + FTDATA + " TEXT" + "," +
                I2SPACE + " TEXT" + "," + PRIMARY_NAME + " TEXT" + "," +
                CHECK_IN + " TEXT" + "," + CHECK_OUT + " TEXT" + "," + NO_ROOMS + " TEXT" + "," +
                NOOFDAYS + " TEXT" + "," + ADULT_NAMES + " TEXT" + "," + ID + " TEXT" + ");";
        sqLiteDatabase.execSQL(sql_ticket_table);
        sqLiteDatabase.execSQL(sql_emergency_table);
        sqLiteDatabase.execSQL(sql_hotel_table);
    }


    /**
     * Writes one flight row. Arguments map to columns as iss to i_json, ffs to f_json, s to
     * status, u to cancel_url, onlinestatus to online and dtype to dest_type. Nothing stops a
     * second row with the same id.
     */
    public void insertData(SQLiteDatabase sqLiteDatabase, String ttype, String dtype, String src, String srce_date,
                           String des_date, String people, String onlinestatus, String iss, String ffs, String s, String u, String flightType, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRIP_TYPE, ttype);
        contentValues.put(DEST_CITY, dtype);
        contentValues.put(SRC_CITY, src);
        contentValues.put(SRC_DATE, srce_date);
        contentValues.put(DES_DATE, des_date);
        contentValues.put(PEOPLE, people);
        contentValues.put(ONLINE, onlinestatus);
        contentValues.put(IJSON, iss);
        contentValues.put(FJSON, ffs);
        contentValues.put(STATUS, s);
        contentValues.put(CANCEL, u);
        contentValues.put(FLIGHT_TYPE, flightType);
        contentValues.put(ID, id);
        sqLiteDatabase.insert(TABLENAME, null, contentValues);
        Log.d("dbhelper", "insertData: inserted");
    }


    /**
     * Writes one hotel row: hdata goes into ft_data and i2space into i2_space, with the other
     * arguments in matching column order. The supplied database must be writable for the insert to
     * store anything.
     */
    public void insertHotelData(SQLiteDatabase sqLiteDatabase, String hname, String htype, String haddr, String time_stamp,
                                String people, String status, String city_name, String hdata, String i2space, String primary_name,
                                String checkin, String checkout, String noofrooms, String noofdays, String adultnames,
                                String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(HOTEL_NAME, hname);
        contentValues.put(HOTEL_TYPE, htype);
        contentValues.put(HOTEL_ADDRESS, haddr);
        contentValues.put(TIME_STAMP, time_stamp);
        contentValues.put(PEOPLE, people);
        contentValues.put(STATUS, status);
        contentValues.put(CITY_NAME, city_name);
        contentValues.put(FTDATA, hdata);
        contentValues.put(I2SPACE, i2space);
        contentValues.put(PRIMARY_NAME, primary_name);
        contentValues.put(CHECK_IN, checkin);
        contentValues.put(CHECK_OUT, checkout);
        contentValues.put(NO_ROOMS, noofrooms);
        contentValues.put(NOOFDAYS, noofdays);
        contentValues.put(ADULT_NAMES, adultnames);
        contentValues.put(ID, id);
        sqLiteDatabase.insert(HOTEL_TABLE_NAME, null, contentValues);
        Log.d("dbhelper", "insertData: inserted");
    }

    /**
     * Stores one emergency contact: issel goes into the column named yes, and cid into contact_id,
     * the key that DeleteEmegencyContacts later matches on.
     */
    public void insertDataInEmergencyContact(SQLiteDatabase sqLiteDatabase, String cname, String cnumber,
                                             String cid, String issel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTID, cid);
        contentValues.put(CONTACTNAME, cname);
        contentValues.put(CONTACTNUMBER, cnumber);
        contentValues.put(ISSELECTED, issel);
        sqLiteDatabase.insert(EMERGENCY_CONT_TABLE, null, contentValues);
    }


    /**
     * Reads every flight row in table order into FlightTicketList objects, and returns an empty
     * list when the table has no rows. des_date is passed before src_date, the reverse of their
     * order in insertData, so the constructor's fourth argument receives des_date and its fifth
     * receives src_date.
     */
    public ArrayList<FlightTicketList> GetAllData(SQLiteDatabase sqLiteDatabase) {
        ArrayList<FlightTicketList> arrayList = new ArrayList<>();
        FlightTicketList flightTicketList;
        String query = "SELECT * FROM Flight_ticket_data";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            flightTicketList = new FlightTicketList(cursor.getString(cursor.getColumnIndex(TRIP_TYPE)), cursor.getString(cursor.getColumnIndex(DEST_CITY)),
                    cursor.getString(cursor.getColumnIndex(SRC_CITY)), cursor.getString(cursor.getColumnIndex(DES_DATE)),
                    cursor.getString(cursor.getColumnIndex(SRC_DATE)), cursor.getString(cursor.getColumnIndex(PEOPLE)), cursor.getString(cursor.getColumnIndex(ONLINE)),
                    cursor.getString(cursor.getColumnIndex(IJSON)), cursor.getString(cursor.getColumnIndex(FJSON)),
                    cursor.getString(cursor.getColumnIndex(STATUS)),
                    cursor.getString(cursor.getColumnIndex(CANCEL)), cursor.getString(cursor.getColumnIndex(FLIGHT_TYPE)), cursor.getString(cursor.getColumnIndex(ID)));
            arrayList.add(flightTicketList);
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Uses the same pattern as GetAllData, but for the hotel table; the constructor arguments
     * follow insertHotelData's parameter order one for one, ending with ID.
     */
    public ArrayList<HotelDetailList> GetAllHotelData(SQLiteDatabase sqLiteDatabase) {
        ArrayList<HotelDetailList> arrayList = new ArrayList<>();
        HotelDetailList hotelDetailList;
        String query = "SELECT * FROM " + HOTEL_TABLE_NAME;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            hotelDetailList = new HotelDetailList(cursor.getString(cursor.getColumnIndex(HOTEL_NAME)), cursor.getString(cursor.getColumnIndex(HOTEL_TYPE)),
                    cursor.getString(cursor.getColumnIndex(HOTEL_ADDRESS)), cursor.getString(cursor.getColumnIndex(TIME_STAMP)),
                    cursor.getString(cursor.getColumnIndex(PEOPLE)), cursor.getString(cursor.getColumnIndex(STATUS)), cursor.getString(cursor.getColumnIndex(CITY_NAME)),
                    cursor.getString(cursor.getColumnIndex(FTDATA)), cursor.getString(cursor.getColumnIndex(I2SPACE)),
                    cursor.getString(cursor.getColumnIndex(PRIMARY_NAME)),
                    cursor.getString(cursor.getColumnIndex(CHECK_IN)), cursor.getString(cursor.getColumnIndex(CHECK_OUT)), cursor.getString(cursor.getColumnIndex(NO_ROOMS)),
                    cursor.getString(cursor.getColumnIndex(NOOFDAYS)), cursor.getString(cursor.getColumnIndex(ADULT_NAMES)), cursor.getString(cursor.getColumnIndex(ID)));
            arrayList.add(hotelDetailList);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * EmergencyContact receives id, name, number and the yes flag in that order, which differs
     * from insertDataInEmergencyContact's parameter order of name, number, id, flag.
     */
    public ArrayList<EmergencyContact> GetAllDataForEmergency(SQLiteDatabase sqLiteDatabase) {
        ArrayList<EmergencyContact> arrayList = new ArrayList<>();
        EmergencyContact emergencyContact;
        String query = "SELECT * FROM emergency_cont_table";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            emergencyContact = new EmergencyContact(cursor.getString(cursor.getColumnIndex(CONTACTID)), cursor.getString(cursor.getColumnIndex(CONTACTNAME)),
                    cursor.getString(cursor.getColumnIndex(CONTACTNUMBER)), cursor.getString(cursor.getColumnIndex(ISSELECTED)));
            arrayList.add(emergencyContact);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Removes every flight row whose ID equals itemid, which is bound as a parameter; rows sharing
     * an ID are removed together, and an unknown id removes nothing.
     */
    public void DeleteRecords(SQLiteDatabase sqLiteDatabase, String itemid) {

        String deleteTableSQL = "DELETE FROM Flight_ticket_data WHERE ID=?";
        sqLiteDatabase.execSQL(deleteTableSQL, new Object[]{itemid});
    }

    /**
     * Matches on contact_id rather than ID, because the contact table has no ID column.
     */
    public void DeleteEmegencyContacts(SQLiteDatabase sqLiteDatabase, String itemid) {

        String deleteTableSQL = "DELETE FROM emergency_cont_table WHERE contact_id=?";
        sqLiteDatabase.execSQL(deleteTableSQL, new Object[]{itemid});
    }


    /**
     * Overwrites all twelve data columns of every flight row whose ID equals id. A missing row is
     * not created, so callers must insert first. The bind array lists the values in SET order with
     * id last, matching the thirteen placeholders.
     */
    public void UpdateRecords(SQLiteDatabase sqLiteDatabase, String ttype, String dtype, String src, String srce_date,
                              String des_date, String people, String onlinestatus, String iss, String ffs, String s, String u, String flightType, String id) {
        String updateTableQuery = "UPDATE "
                + " Flight_ticket_data" + " SET " + TRIP_TYPE
                + " = ?, " + DEST_CITY + " = ?, " + SRC_CITY + " = ?, " + SRC_DATE + " = ?, "
                + DES_DATE + " = ?, " + PEOPLE + " = ?, " + ONLINE + " = ?, " + IJSON + " = ?, "
                + FJSON + " = ?, " + STATUS + " = ?, " + CANCEL + " = ?, " + FLIGHT_TYPE
                + " = ? " + " WHERE " + ID + " = ?;";
        sqLiteDatabase.execSQL(updateTableQuery, new Object[]{ttype, dtype, src, srce_date, des_date, people,
                onlinestatus, iss, ffs, s, u, flightType, id});
    }


    /**
     * Works like UpdateRecords for the hotel table: fifteen SET placeholders plus the trailing id,
     * bound in the same order as insertHotelData's parameters, with ci and co filling check_in and
     * check_out.
     */
    public void UpdateHotelRecords(SQLiteDatabase sqLiteDatabase, String hname, String hotel_type, String hotel_address,
                                   String time_stamp, String people, String status, String city_name,
                                   String hdata, String i2_space, String primary_name, String ci, String co,
                                   String no_of_rooms, String no_of_days, String adult_names, String id) {

        String updateTableQuery = "UPDATE "
                + " hotel_booking_table" + " SET " + HOTEL_NAME
                + " = ?, " + HOTEL_TYPE + " = ?, " + HOTEL_ADDRESS + " = ?, " +
                TIME_STAMP + " = ?, "
                + PEOPLE + " = ?, " + STATUS + " = ?, " + CITY_NAME + " = ?, "
                + FTDATA + " = ?, " + I2SPACE + " = ?, "
                + PRIMARY_NAME + " = ?, " + CHECK_IN + " = ?, " + CHECK_OUT
                + " = ?, " + NO_ROOMS + " = ?, " + NOOFDAYS + " = ?, "
                + ADULT_NAMES + " = ? " + " WHERE " + ID + " = ?;";
        sqLiteDatabase.execSQL(updateTableQuery, new Object[]{hname, hotel_type, hotel_address, time_stamp, people,
                status, city_name, hdata, i2_space, primary_name, ci, co, no_of_rooms, no_of_days, adult_names, id});
    }


    /**
     * Empties the flight table but keeps it, so later inserts work without recreating the table.
     */
    public void DeleteAllRecords(SQLiteDatabase sqLiteDatabase) {
        String deleteTableSQL = "DELETE FROM Flight_ticket_data";
        sqLiteDatabase.execSQL(deleteTableSQL);
    }

    public void DeleteAllHotelRecords(SQLiteDatabase sqLiteDatabase) {
        String deleteTableSQL = "DELETE FROM " + HOTEL_TABLE_NAME;
        sqLiteDatabase.execSQL(deleteTableSQL);
    }

    /**
     * The table name is concatenated rather than bound, since SQL parameters cannot stand for
     * identifiers. After a drop, onCreate does not run again for the existing file, so the table
     * stays absent and queries on it fail until the database file is recreated.
     */
    public void dropdatabases(SQLiteDatabase sqLiteDatabase, String table) {
        String deleteTableSQL = "DROP TABLE IF EXISTS " + table;
        sqLiteDatabase.execSQL(deleteTableSQL);
    }

    /**
     * Has no body: a higher DBVERSION reaches this method but alters no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
