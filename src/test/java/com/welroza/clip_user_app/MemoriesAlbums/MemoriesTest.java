/*
 * Drives the memories album end to end under Robolectric. Each test signs in with its own mobile
 * number, creates a trip on the server through TripFixture, opens the album from the trip
 * dashboard and chooses files in the media picker through pickTwo or pickAll. An upload is then
 * checked three ways: the grid adapter's item count, the trip's memories array in the server
 * Store, and the UploadService start or stop along with notification 1. Viewing and downloading
 * are run from a grid row after a manual layout, and waitUntil polls until each asynchronous step
 * is done.
 */
package com.welroza.clip_user_app.MemoriesAlbums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.erikagtierrez.multiple_media_picker.Gallery;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.MemoriesAlbums.Activities.MemoriesMainActivity;
import com.welroza.clip_user_app.MemoriesAlbums.Data.FullScreenImage;
import com.welroza.clip_user_app.MemoriesAlbums.Services.UploadService;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubserver.Store;
import stubserver.StubServer;

public class MemoriesTest extends TripFixture {

    /**
     * The main path: two photos are uploaded and the grid shows both. The server stores both. A
     * tap on the second photo opens the pager at index 1, and a download writes exactly one
     * non-empty file.
     */
    @Test
    public void picked_photos_are_uploaded_listed_open_full_screen_and_download() throws Exception {
        signedIn("9000000101", "1234");
        JsonObject trip = createTrip("9000000101", "Album trip");
        MemoriesMainActivity memories = pickTwo(trip);

        memories.findViewById(R.id.upload).performClick();
        RecyclerView grid = memories.findViewById(R.id.recyclerview);
        // The album reloads asynchronously after the upload, so this polls until the grid is
        // visible and holds both items. An assertion made right after the click would race the
        // reload.
        waitUntil("the uploaded album", () -> grid.isShown() && grid.getAdapter().getItemCount() == 2);
        // The progress label still shows the final count once the grid appears. trim ignores any
        // whitespace around the text.
        assertEquals("Uploaded 2/2...", ((TextView) memories.findViewById(R.id.loading_dil)).getText().toString().trim());
        assertFalse(memories.findViewById(R.id.recyclerview1).isShown());
        // This reads the server's own record. The trip's group_key is the key in the trips map.
        // Index 1 is the second stored memory, and its title must be exactly _Memory_2.
        JsonArray stored = Store.map("trips").getAsJsonObject(trip.get("group_key").getAsString()).getAsJsonArray("memories");
        assertEquals(2, stored.size());
        assertEquals("_Memory_2", stored.get(1).getAsJsonObject().get("title").getAsString());

        // The upload runs with UploadService; its notification goes once every file is sent.
        Application app = (Application) context();
        // getNextStartedService takes the first service start the shadow application recorded. The
        // path extra holds one entry per picked file, so it has 2 here.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getStringArrayListExtra("path").size());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        // Measuring and laying out the grid by hand creates its row views, so getChildAt(1)
        // returns the second photo's row.
        grid.measure(1000, 2000);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(1).findViewById(R.id.images).performClick();
        // next returns the activity that the click started. The pager must open on the tapped
        // item, index 1, out of 2 pages.
        FullScreenImage full = next(memories, FullScreenImage.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A page counts as loaded only once Glide has replaced its image with a
        // GlideBitmapDrawable decoded from the server's file.
        waitUntil("both photos fetched from the server", () -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable() instanceof GlideBitmapDrawable
                && ((ImageView) pager.getChildAt(1).findViewById(R.id.imageView)).getDrawable() instanceof GlideBitmapDrawable);

        // With the storage permission granted, download saves the shown photo in the Download folder and says so.
        // The download runs off the UI thread, which watches for network use while download is tapped.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // The current policy is kept so the finally block can restore it, which stops network
        // detection from leaking into later code on this thread.
        StrictMode.ThreadPolicy before = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy watching = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(watching);
        try {
            full.findViewById(R.id.download).performClick();
            // This asserts that the click left the installed policy in place. The two policies are
            // compared by their string form.
            assertEquals("the UI thread's policy", watching.toString(), StrictMode.getThreadPolicy().toString());
        } finally {
            StrictMode.setThreadPolicy(before);
        }
        // The toast and the file are checked together. The Download folder must hold exactly one
        // file, and it must be non-empty, so an empty write still fails the wait.
        waitUntil("the saved photo", () -> "Saved in 'Download' folder".equals(toast())
                && downloads.listFiles() != null && downloads.listFiles().length == 1 && downloads.listFiles()[0].length() > 0);
    }

    /**
     * Cancels the upload from its notification while the first file's request is held. It then
     * expects one stored memory, no notification 1, and a stopped UploadService.
     */
    @Test
    public void cancel_upload_during_the_first_file_stores_only_that_file() throws Exception {
        signedIn("9000000102", "1234");
        JsonObject trip = createTrip("9000000102", "Cancelled album");
        MemoriesMainActivity memories = pickTwo(trip);

        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown;
        // The notification's "Cancel Upload" stops UploadService (CancelUploadReceiver) and the upload;
        // the server holds its answer for file 1 until the cancel is in.
        synchronized (StubServer.class) {
            // Every step inside the synchronized block runs before the monitor is released. So the
            // click, the cancel intent and the main looper drain all happen while file 1's answer
            // is still pending.
            memories.findViewById(R.id.upload).performClick();
            shown = shadowOf(nm).getNotification(1);
            // actions[0] is the notification's first action button. Sending its PendingIntent
            // delivers the cancel broadcast, and idling the main looper then runs the receiver.
            shown.actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Cancel Upload", shown.actions[0].title.toString());
        RecyclerView grid = memories.findViewById(R.id.recyclerview);
        // Only the first file, whose request was already in flight, completes, so the reloaded
        // album holds a single item.
        waitUntil("the album reloaded", () -> grid.isShown() && grid.getAdapter().getItemCount() == 1);
        assertEquals(1, Store.map("trips").getAsJsonObject(trip.get("group_key").getAsString()).getAsJsonArray("memories").size());
        assertNull(shadowOf(nm).getNotification(1));
        // The shadow application records the stop as a stopped-service intent that names
        // UploadService.
        assertEquals(UploadService.class.getName(), shadowOf((Application) context()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * With nothing picked, the tick button must not finish the screen, must not post notification
     * 1, and must leave the empty-album view showing.
     */
    @Test
    public void upload_tapped_with_no_photos_picked_sends_nothing() throws Exception {
        signedIn("9000000103", "1234");
        JsonObject trip = createTrip("9000000103", "Empty album");
        TripDashboard td = openTrip(trip);
        td.findViewById(R.id.button_memmories).performClick();
        MemoriesMainActivity memories = next(td, MemoriesMainActivity.class);
        waitUntil("the empty album", () -> memories.findViewById(R.id.no_plans).isShown());

        memories.findViewById(R.id.tick_buttom).performClick();
        // Pending work gets a chance to run before the negative checks, so they cannot pass just
        // because nothing has run yet.
        idle(500);
        assertFalse(memories.isFinishing());
        assertNull(shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertTrue(memories.findViewById(R.id.no_plans).isShown());
    }

    /**
     * Uploads one video and taps download in the full-screen view. The saved toast must not
     * appear, because the file does not decode as a bitmap.
     */
    @Test
    public void download_of_an_uploaded_video_does_not_say_saved() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a device does: a video is no bitmap
        signedIn("9000000104", "1234");
        JsonObject trip = createTrip("9000000104", "Video album");
        // A short non-image file with an .mp4 name goes in the public Movies folder. pickAll then
        // expects the picker to list exactly that one entry.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        Files.write(new File(movies, "clip.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MemoriesMainActivity memories = pickAll(trip, 1);
        memories.findViewById(R.id.upload).performClick();
        RecyclerView grid = memories.findViewById(R.id.recyclerview);
        waitUntil("the uploaded video", () -> grid.isShown() && grid.getAdapter().getItemCount() == 1);

        grid.measure(1000, 2000);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).findViewById(R.id.images).performClick();
        next(memories, FullScreenImage.class).findViewById(R.id.download).performClick();
        // A real sleep gives the background download time to finish or fail. idle(100) then runs
        // any toast it posted to the main thread.
        Thread.sleep(2000);
        idle(100);
        assertNotEquals("Saved in 'Download' folder", toast());
    }

    /** Opens the trip's memories and picks two photos in the media picker. */
    private static MemoriesMainActivity pickTwo(JsonObject trip) throws Exception {
        // Two solid colours give two separate 8 by 8 PNGs in the Pictures folder. Read permission
        // lets the picker list them.
        photo("beach.png", 0x2E86DE);
        photo("fort.png", 0xE67E22);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        return pickAll(trip, 2);
    }

    /** Opens the trip's empty album and picks all of the count files the media picker lists. */
    private static MemoriesMainActivity pickAll(JsonObject trip, int count) throws Exception {
        TripDashboard td = openTrip(trip);
        td.findViewById(R.id.button_memmories).performClick();
        MemoriesMainActivity memories = next(td, MemoriesMainActivity.class);
        // pickAll needs an album with no memories yet, because it waits for the empty-album view.
        waitUntil("the empty album", () -> memories.findViewById(R.id.no_plans).isShown());

        memories.findViewById(R.id.select_img).performClick();
        Gallery gallery = next(memories, Gallery.class);
        ListView files = first(gallery.getWindow().getDecorView(), ListView.class);
        // The picker must list exactly count files, so every file written before the call gets
        // picked.
        assertEquals(count, files.getCount());
        // Each row is toggled by its position with a null view. The same index is passed as the
        // row id.
        for (int i = 0; i < count; i++) files.performItemClick(null, i, i);
        clickText(gallery.getWindow().getDecorView(), "Done");
        // Gallery was started for a result. returnResult waits for it to finish, then hands its
        // result code and intent back to the memories screen.
        returnResult(memories, gallery);
        return memories;
    }
}
