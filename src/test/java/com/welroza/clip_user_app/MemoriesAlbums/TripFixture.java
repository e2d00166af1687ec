package com.welroza.clip_user_app.MemoriesAlbums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test ground for the trip sections: a trip of the test's own, opened from its dashboard card. */
public abstract class TripFixture extends AppTestBase {

    /** Creates a trip running today on the stand-in server, as the trip creation screen would. */
    protected static JsonObject createTrip(String mobile, String name) throws Exception {
        String today = new SimpleDateFormat("dd-MMMM-yyyy").format(new Date());
        JsonObject body = new JsonObject();
        body.addProperty("mobile_no", mobile);
        body.addProperty("trip_name", name);
        body.addProperty("from_date", today);
        body.addProperty("to_date", today);
        Request request = new Request.Builder().url(context().getString(R.string.base_url) + "trips/add_edit_trip/")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject trip = new JsonParser().parse(response.body().string()).getAsJsonObject();
            trip.addProperty("from_date", today);
            return trip;
        }
    }

    /** Opens the trip's dashboard with the extras a dashboard card sends, once its details are loaded. */
    protected static TripDashboard openTrip(JsonObject trip) {
        Intent i = intent(TripDashboard.class).putExtra("from", "cards")
                .putExtra("trip_name", trip.get("trip_name").getAsString())
                .putExtra("trip_id", trip.get("trip_id").getAsString())
                .putExtra("from_date", trip.get("from_date").getAsString())
                .putExtra("to_date", trip.get("from_date").getAsString())
                .putExtra("group_id", trip.getAsJsonArray("group_ids").get(0).getAsString())
                .putExtra("group_key", trip.get("group_key").getAsString())
                .putExtra("time", "present");
        TripDashboard td = launch(TripDashboard.class, i);
        TextView friends = td.findViewById(R.id.friends);
        waitUntil("trip details", () -> friends.getText().toString().contains("friends"));
        return td;
    }

    /** Writes a small PNG where the media picker looks for photos. */
    protected static File photo(String name, int rgb) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    protected static void grant(String... permissions) {
        shadowOf((Application) context()).grantPermissions(permissions);
    }

    /** The first view of the given type in the tree. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    protected static void returnResult(Activity from, Activity to) {
        waitUntil(to.getClass().getSimpleName() + " finished", to::isFinishing);
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }
}
