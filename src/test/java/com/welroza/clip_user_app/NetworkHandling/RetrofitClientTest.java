/*
 * Checks that RetrofitClient builds working clients for two base URLs. The base_url stored in
 * preferences serves a user lookup that must return the expected first name. The flightapi string
 * resource serves a cancel call for an unknown PNR, which must reach a real handler and answer 404
 * with a message naming that PNR.
 */
package com.welroza.clip_user_app.NetworkHandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.R;

import org.junit.Test;

import retrofit2.Response;

public class RetrofitClientTest extends AppTestBase {

    @Test
    public void reachesRelativeAndRootedPathsOnTheStandInHosts() throws Exception {
        // Both clients come from the same factory, so one test covers both base URLs passed to it.
        ApiInterface backend = RetrofitClient.geBaseUrl(prefs().getString("base_url", "")).create(ApiInterface.class);
        Response<JsonElement> user = backend.getUserDetail("9876543210", "1234").execute();
        assertEquals("Asha", user.body().getAsJsonObject().get("first_name").getAsString());

        ApiInterface travel = RetrofitClient.geBaseUrl(context().getString(R.string.flightapi)).create(ApiInterface.class);
        JsonObject cancel = new JsonObject();
        cancel.addProperty("PNR", "NOSUCH");
        Response<JsonElement> reply = travel.cancelAirTicketI2space(cancel).execute();
        // the travel stand-in's cancel handler answered (not "no such endpoint")
        assertEquals(404, reply.code());
        assertTrue(reply.errorBody().string().contains("no booking for PNR NOSUCH"));
    }
}
