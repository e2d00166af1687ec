/*
 * Declares the Retrofit endpoints the app calls: user, trip, booking and expense operations on the
 * app's own backend, plus GET calls whose full address the caller passes in. Every method returns
 * a Call of JsonElement, so callers receive untyped Gson trees and must pick out fields
 * themselves. Form endpoints send separate fields, most others send a JsonObject the caller
 * builds, and many travel endpoints attach the two shared credential headers defined at the top.
 */
package com.welroza.clip_user_app.NetworkHandling;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiInterface {

    public String conskey = "ConsumerKey: YOUR_CONSUMER_KEY";
    public String conssec = "ConsumerSecret: YOUR_CONSUMER_SECRET";


    @FormUrlEncoded
    @POST("users/get_userinfo/")
    Call<JsonElement> getUserDetail(@Field("mobile_no") String number,
                                    @Field("pin") String pin);

    /**
     * The number is typed as long, so leading zeros are lost when it becomes a form value; 0987 is
     * sent as 987.
     */
    @FormUrlEncoded
    @POST("users/verify_mobile_number/")
    Call<JsonElement> veifyOtp(@Field("mobile_no") long number,
                               @Field("login_type") String login);

    /**
     * Retrofit leaves out a form field whose argument is null, so passing null drops that key
     * instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("users/update_userinfo/")
    Call<JsonElement> updateUser(@Field("first_name") String first_name,
                                 @Field("last_name") String last_name,
                                 @Field("pin") String pin,
                                 @Field("dob") String dob,
                                 @Field("gender") String gender,
                                 @Field("push_id") String push_id,
                                 @Field("mobile_no") String mobile_no,
                                 @Field("verified") String verified,
                                 @Field("email") String email,
                                 @Field("login_type") String login_type,
                                 @Field("picture") String picture

    );

    /**
     * Same path as updateUser, but the JsonObject is written as the request body, which needs a
     * JSON converter on the Retrofit instance.
     */
    @POST("users/update_userinfo/")
    Call<JsonElement> updateUserAsJson(@Body JsonObject details);

    /**
     * The String parts are written through the registered converter, while title and the file part
     * go out exactly as the caller built them.
     */
    @Multipart
    @POST("trips/set_trip_memories")
    Call<JsonElement> uploadMultipleFiles(
            @Part("mobile_no") String mobile_no,
            @Part("group_id") String group_id,
            @Part("group_key") String group_key,
            @Part("title") RequestBody title,
            @Part MultipartBody.Part file

    );


    @FormUrlEncoded
    @POST("send_text_message/")
    Call<JsonElement> sendSMS(@Field("mobile_no") String number,
                              @Field("message") String message);


    /**
     * A leading slash resolves the path from the host root and drops any path segments in the base
     * URL; updatePush further down targets this same endpoint.
     */
    @POST("/users/update_userpushid/")
    Call<JsonElement> updatePushid(@Body JsonObject details);


    /**
     * The interface fixes no keys for these JsonObject bodies, so callers must use the field names
     * the server expects.
     */
    @POST("trips/add_edit_trip/")
    Call<JsonElement> setTrip(@Body JsonObject details);

    @POST("trips/get_all_trips/")
    Call<JsonElement> getAllTrips(@Body JsonObject details);

    @POST("trips/get_trip_details/")
    Call<JsonElement> getTripDetails(@Body JsonObject details);


    @POST("/users/update_user_pin/")
    Call<JsonElement> updateUserPin(@Body JsonObject details);


    @POST("trips/get_trip_memories/")
    Call<JsonElement> getMemories(@Body JsonObject details);


    @POST("trips/delete_trip/")
    Call<JsonElement> deleteTrip(@Body JsonObject details);

    @POST("trips/delete_group_from_trip/")
    Call<JsonElement> deleteFromGroup(@Body JsonObject details);

    @POST("trips/get_trip_essentials/")
    Call<JsonElement> getTripEssentials(@Body JsonObject details);

    @POST("trips/set_trip_essentials/")
    Call<JsonElement> setTripEssentials(@Body JsonObject details);

    @POST("bookings/get_all_bookings/")
    Call<JsonElement> getBookingData(@Body JsonObject details);

    @POST("trips/get_trip_expenses/")
    Call<JsonElement> getTripExpenses(@Body JsonObject details);

    @POST("bookings/get_booking_details/")
    Call<JsonElement> getBookingDetails(@Body JsonObject details);

    @POST("trips/set_trip_expenses/")
    Call<JsonElement> setTripExpenses(@Body JsonObject details);

    /**
     * Despite the method name, this posts to the trip expense delete endpoint.
     */
    @POST("trips/delete_trip_expense/")
    Call<JsonElement> expenseItemActivity(@Body JsonObject details);

    @POST("trips/set_route_map/")
    Call<JsonElement> setRouteTrip(@Body JsonObject details);

    @POST("trips/get_trip_route_map/")
    Call<JsonElement> getRouteMap(@Body JsonObject details);

    @POST("/users/user_forgot_pin/")
    Call<JsonElement> userForotPin(@Body JsonObject details);

    @POST("trips/delete_activity/")
    Call<JsonElement> deleteActivity(@Body JsonObject details);

    @POST("bookings/set_booking_details/")
    Call<JsonElement> setBookingDetailas(@Body JsonObject details);


    @POST("bookings/set_hotel_booking_details/")
    Call<JsonElement> setHotelBookingDetailas(@Body JsonObject details);


  @POST("bookings/get_all_hotel_bookings/")
    Call<JsonElement> getHotelBookingData(@Body JsonObject details);


  @POST("bookings/get_hotel_booking_details/")
    Call<JsonElement> getHotelBookingDetails(@Body JsonObject details);



    @POST("bookings/request_cancellation_flight_booking/")
    Call<JsonElement> requestCancelationFlightBooking(@Body JsonObject details);

    @POST("bookings/request_cancellation_hotel_booking/")
    Call<JsonElement> requestCancelationHotelBooking(@Body JsonObject details);


    @POST("bookings/blocking_failed_email_alert_ps/")
    Call<JsonElement> failBlocking(@Body JsonObject details);


    /**
     * Resolved against the same base URL as the trip and booking calls, with no trailing slash on
     * the path.
     */
    @POST("BillGeneration/BillGeneration.aspx/GetGSTNDetails")
    Call<JsonElement> getGstDetails(@Body JsonObject details);

    @POST("bookings/error_occured_email_client/")
    Call<JsonElement> setOopsData(@Body JsonObject details);


    //////////////////// airport autocompleate

    @GET
    Call<JsonElement> airportAutoCompleate(@Url String url);


    /////////api call for getting hotels

    @GET
    @Headers({conskey,
            conssec})
    Call<JsonElement> getHotelResult(@Url String url);

    ////////restaurant list

    @GET
    @Headers("user-key: YOUR_USER_KEY")
    Call<JsonElement> getRestroList(@Url String url);


    @GET
    Call<JsonElement> googleAutoCompletePlace(@Url String url);

    /**
     * Like the autocomplete call, the caller builds the whole details request address.
     */
    @GET
    Call<JsonElement> googlePlaceDetails(@Url String url);

    /**
     * Posts to the same path as updatePushid.
     */
    @POST("/users/update_userpushid/")
    Call<JsonElement> updatePush(@Body JsonObject details);

    /////airrtickets

    @GET
    @Headers({conskey,
            conssec})
    Call<JsonElement> getAirportData(@Url String url);

    /**
     * The two credential header lines are added to this request, and all search parameters must
     * already be in the supplied URL.
     */
    @GET
    @Headers({conskey,
            conssec})
    Call<JsonElement> getFlightData(@Url String url);

    /**
     * Booking goes out as a GET, so every booking parameter travels in the supplied URL rather
     * than a body.
     */
    @GET
    @Headers({conskey,
            conssec})
    Call<JsonElement> bookAirticket(@Url String url);

    Call<JsonElement> blockFails(String url);

    /**
     * A plain GET with no added headers, sent to whatever address the caller supplies.
     */
    @GET
    Call<JsonElement> getTimeDifference(@Url String url);

    ////city data
    @GET("/data/cities.json?token=YOUR_API_TOKEN")
    Call<JsonElement> getCityList();

    /////cancel booking
    @GET
    @Headers({conskey,
            conssec})
    Call<JsonElement> cancelBookingI2space(@Url String url);


    /**
     * Uses the same credential headers as the other ticket calls, with the ticket lookup encoded
     * in the URL.
     */
    @GET
    @Headers({conskey,
            conssec})
    Call<JsonElement> showAirticket(@Url String url);


    @Headers({conskey,
            conssec})
    @POST("Flights/GetTaxDetails")
    Call<JsonElement> getTaxDetals(@Body JsonObject details);

    /**
     * Host-root path plus the credential headers, with the block request carried in the JSON body.
     */
    @Headers({conskey,
            conssec})
    @POST("/Flights/BlockFlightTicket")
    Call<JsonElement> getBlockFlight(@Body JsonObject details);

    /**
     * Hotel counterpart of getBlockFlight: same headers, host-root path and caller-built body.
     */
    @Headers({conskey,
            conssec})
    @POST("/Hotels/BlockHotelRoom")
    Call<JsonElement> getBlockhotels(@Body JsonObject details);

    /**
     * Sends the cancellation as a JSON body, unlike cancelBookingI2space, which passes everything
     * in a GET URL.
     */
    @Headers({conskey,
            conssec})
    @POST("/Flights/CancelTicket")
    Call<JsonElement> cancelAirTicketI2space(@Body JsonObject details);

}
