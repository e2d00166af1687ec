/*
 * On token refresh, reads the stored flight tickets through DbHelper.GetAllData and parses each
 * ticket's JSON into flight segments. It posts a reminder for any segment departing within the
 * next eleven days, then hands the new token to sendRegistrationToServer. onTokenRefresh drives
 * the loop, and getData does the parsing and notifying for one ticket, using convertDateMili to
 * turn each departure time into epoch milliseconds. A failure on one ticket skips only that
 * ticket, and the database helper is closed before the token is passed on.
 */
package com.welroza.clip_user_app.Notifications.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightSegments;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Bookings.TicketsFlights.FlightTicketList;
import com.welroza.clip_user_app.Notifications.Activities.NotificationActivity;
import com.welroza.clip_user_app.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * These are filled and reused within each onTokenRefresh call. ticketJson holds the most
     * recently parsed ticket.
     */
    private ArrayList<FlightTicketList> contactNumberLists;
    private DbHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    private JsonObject ticketJson;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        // Any failure while reading tickets is logged, and an unreadable ticket is skipped, so
        // sendRegistrationToServer still runs afterwards.
        try {

            dbHelper = new DbHelper(this);
            sqLiteDatabase = dbHelper.getReadableDatabase();
            contactNumberLists = new ArrayList<>();
            contactNumberLists = dbHelper.GetAllData(sqLiteDatabase);

            // Stored tickets are parsed to raise reminders for upcoming flights
            for (int i = 0; i < contactNumberLists.size(); i++) {
                try {
                    getData(contactNumberLists.get(i).getJson(), contactNumberLists.get(i));
                } catch (Exception e) {
                    Log.e(TAG, "Skipping unreadable ticket", e);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Reading tickets failed", e);
        } finally {
            if (dbHelper != null) dbHelper.close();
        }

        sendRegistrationToServer(refreshedToken);
    }


    /**
     * Parses a zone-less timestamp such as "2019-03-05T14:30:00" in the device's default time
     * zone. If the text does not parse, date1 stays null and getTime throws NullPointerException.
     * In onTokenRefresh the per-ticket catch absorbs that.
     */
    private long convertDateMili(String date, String type) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Date object
        Date date1 = null;

        try {
            date1 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long millis = date1.getTime();

        return millis;

    }


    /**
     * Parses one ticket's JSON, walks its OnwardFlightSegments array in order and builds one
     * FlightSegments per element. If the array key is absent, jsonArrayData is null and size()
     * throws. The per-ticket catch in onTokenRefresh then skips the ticket, and the same happens
     * for any missing segment field.
     */
    private ArrayList<FlightSegments> getData(String str_json, FlightTicketList data) {

        JsonParser jsonParser = new JsonParser();
        ticketJson = (JsonObject) jsonParser.parse(str_json).getAsJsonObject();

        JsonArray jsonArrayData = (JsonArray) ticketJson.get("OnwardFlightSegments");

        Log.d("ticket", "getData: str " + str_json + "  --  " + jsonArrayData);

        ArrayList<FlightSegments> flightSegmentsArrayList = new ArrayList<>();
        FlightSegments flightSegments;

        for (int i = 0; i < jsonArrayData.size(); i++) {

            JsonObject jsonObject = (JsonObject) jsonArrayData.get(i);
            flightSegments = new FlightSegments();

            // JsonElement.toString returns JSON text, so string values carry their surrounding
            // quotes, and replace strips them. For example, "\"XYZ\"" becomes XYZ.
            flightSegments.setArrivalAirportCode(jsonObject.get("ArrivalAirportCode").toString().replace("\"", ""));
            flightSegments.setArrivalDateTime(jsonObject.get("ArrivalDateTime").toString().replace("\"", ""));
            flightSegments.setDepartureDateTime(jsonObject.get("DepartureDateTime").toString().replace("\"", ""));

            long millisNow = convertDateMili(jsonObject.get("DepartureDateTime").toString().replace("\"", ""), "s");
            // Eleven days in milliseconds is 11 × 86,400,000 = 950,400,000. That still fits in an
            // int before it widens to long.
            long millis11Days = (11 * 24 * 60 * 60 * 1000);

            long currentTimeMillis = System.currentTimeMillis();

            // Positive while the departure is still ahead. A departure 3 days out gives about
            // 259,200,000, which is inside the window, so a reminder posts. A departure an hour
            // ago gives a negative value and is skipped.
            long checkMillis = millisNow - currentTimeMillis;

            // Notify only for departures that are still ahead and within the reminder window
            if (checkMillis <= millis11Days && checkMillis >= 0l) {

                // Formats the departure in the device's default zone, the same zone
                // convertDateMili parsed it in, so the shown time matches the ticket text.
                String departsOn = new SimpleDateFormat("dd MMM yyyy, HH:mm").format(new Date(millisNow));
                Intent startIntent = new Intent(MyFirebaseInstanceIDService.this, Bookings.class);
                startIntent.putExtra("for", "flight");
                startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.putExtra("title", "Upcoming to " + data.getDestCity());
                startIntent.putExtra("body", "Your flight from " + data.getSrcCity() + " to " + data.getDestCity()
                        + " departs on " + departsOn + ".");

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseInstanceIDService.this);
                // The parent activities declared for NotificationActivity are placed beneath
                // Bookings, so Back from the reminder stays inside the app.
                stackBuilder.addParentStack(NotificationActivity.class);
                stackBuilder.addNextIntent(startIntent);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent
                // and replaces its extras with this segment's.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseInstanceIDService.this)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle("Upcoming to " + data.getDestCity())
                        .setContentText("Your flight from " + data.getSrcCity() + " to " + data.getDestCity()
                                + " departs on " + departsOn + ". " +
                                "Please reach before 2 hours of boarding ")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(resultPendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Every reminder uses ID 0, so each one replaces the previous. When several
                // segments qualify, only the last one posted stays visible.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

            }

            // These fields are read after the reminder check, so a segment missing one of them
            // still raises its reminder before the ticket is skipped.
            flightSegments.setFlightNumber(jsonObject.get("FlightNumber").toString().replace("\"", ""));
            flightSegments.setOperatingAirlineCode(jsonObject.get("OperatingAirlineCode").toString().replace("\"", ""));
            flightSegments.setOperatingAirlineFlightNumber(jsonObject.get("OperatingAirlineFlightNumber").toString().replace("\"", ""));
            flightSegments.setAirLineName(jsonObject.get("AirLineName").toString().replace("\"", ""));
            flightSegments.setImageFileName(jsonObject.get("ImageFileName").toString().replace("\"", ""));

            // Index i always equals the current size, so this appends.
            flightSegmentsArrayList.add(i, flightSegments);

        }

        return flightSegmentsArrayList;
    }

    private void sendRegistrationToServer(String token) {
    }
}
