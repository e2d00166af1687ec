/*
 * Receives FCM messages, logs their data and notification payloads, and turns a notification
 * payload into a system notification. onMessageReceived copies the body, icon and title into
 * fields and calls sendNotification. sendNotification picks the screen to open from words in the
 * title and makes sure a high-importance channel exists on Android O and later. It then builds the
 * notification with a big picture fetched by getBitmapfromUrl, wraps the tap target in a back
 * stack and PendingIntent, and posts it under a fixed ID.
 */
package com.welroza.clip_user_app.Notifications.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Notifications.Activities.NotificationActivity;
import com.welroza.clip_user_app.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * message, title and imageUri are written in onMessageReceived just before sendNotification
     * reads them. The image branch in sendNotification reads the imageUri field, which holds the
     * same value as its url parameter.
     */
    private String message;
    private String title;
    private String imageUri;
    Bitmap bitmap;
    /**
     * Assigned only on Android O and later. On earlier versions the builder gets null, because
     * channels do not exist there.
     */
    private String CHANNEL_ID;
    private static final String TAG = "FirebaseMessageService";


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // A data payload is only logged. Without a notification payload, nothing is shown.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());
            Log.d(TAG, "Message data payload:remoteMessage " + remoteMessage);

        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification getBody: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification getTitle: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification getIcon: " + remoteMessage.getNotification().getIcon());

            // These are instance fields. Only a message with a notification payload posts, so
            // values from an earlier message are never re-posted.
            message = remoteMessage.getNotification().getBody();
            imageUri = remoteMessage.getNotification().getIcon();
            title = remoteMessage.getNotification().getTitle();

            sendNotification(bitmap, title, message, imageUri);
        }

    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(Bitmap image, String title, String messageBody, String url) {

        Intent intent;
        // Routing is by substring of the title, checked in this order. A booking confirmation
        // opens Bookings with forr "booking". An edited trip or a route-map change opens
        // NewDashBoardActivity with forr "edit_trip" or "routemap". Any other title also opens the
        // dashboard with forr "routemap". For example, "Route Map Changed for Trip 7" takes the
        // third branch.
        if (title.contains("We have successfully booked your flight tickets")) {
            intent = new Intent(MyFirebaseMessagingService.this, Bookings.class);
            // CLEAR_TOP removes activities above an existing instance of the target. SINGLE_TOP
            // makes that instance receive the intent in onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("title", title);
            intent.putExtra("body", messageBody);
            intent.putExtra("url", url);
            intent.putExtra("forr", "booking");
        } else if (title.contains("Trip has been edited")) {
            intent = new Intent(MyFirebaseMessagingService.this, NewDashBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("title", title);
            intent.putExtra("body", messageBody);
            intent.putExtra("url", url);
            intent.putExtra("forr", "edit_trip");
        } else if (title.contains("Route Map Changed")) {
            intent = new Intent(MyFirebaseMessagingService.this, NewDashBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("title", title);
            intent.putExtra("body", messageBody);
            intent.putExtra("url", url);
            intent.putExtra("forr", "routemap");
        } else {
            intent = new Intent(MyFirebaseMessagingService.this, NewDashBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("title", title);
            intent.putExtra("body", messageBody);
            intent.putExtra("url", url);
            intent.putExtra("forr", "routemap");
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CHANNEL_ID = "my_channel_01";
            CharSequence name = "my_channel";
            String Description = "This is my channel";

            int importance = NotificationManager.IMPORTANCE_HIGH;


            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            mChannel.setShowBadge(false);

            // Creating a channel whose ID already exists does not reset the user's settings for
            // it, so repeating this for each message keeps the existing channel as it is.
            notificationManager.createNotificationChannel(mChannel);

        }


        try {

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);

            // Both branches fetch imageUri. A null or empty string makes getBitmapfromUrl return
            // null, so a message without an icon still posts.
            if (imageUri == null || imageUri.isEmpty()) {
                notificationBuilder
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(getBitmapfromUrl(imageUri))/*Notification with Image*/
                                .setSummaryText(messageBody))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                ;
            } else {
                // Only when a URL is present does the notification also get the app's own large
                // icon.
                notificationBuilder
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon))
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(getBitmapfromUrl(imageUri))/*Notification with Image*/
                                .setSummaryText(messageBody))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                ;
            }


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFirebaseMessagingService.this);
            // The parent activities declared for NotificationActivity are placed beneath the tap
            // target, so Back from it stays in the app.
            stackBuilder.addParentStack(NotificationActivity.class);
            stackBuilder.addNextIntent(intent);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
            // replaces its extras with this message's.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            notificationBuilder.setContentIntent(resultPendingIntent);

            // With a fixed ID, each new message replaces the notification shown for the previous
            // one.
            int notificationId = 234;
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {

        }


    }

    /**
     * Downloads the image at imageUrl and decodes it. Returns null for a null, empty or malformed
     * URL, a network error, or data that BitmapFactory cannot decode. Once opened, the stream is
     * closed by the inner finally, and once created, the connection is released by the outer
     * finally.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
