/*
 * Shows restaurants near a latitude and longitude passed in the launching intent, fetched from a
 * geocode endpoint through the shared Retrofit client. onCreate wires the views, hides both Lottie
 * animations and the status text, builds the request path from the extras and calls netWorkCall.
 * netWorkCall checks connectivity and shows the loading state. On a reply it parses the
 * nearby_restaurants array with Gson into Resto objects shown in a two-column staggered grid. A
 * parse error or network failure switches to the empty animation with an unavailable message, and
 * no connection opens a retry dialog that calls netWorkCall again. Separately, an AppBarLayout
 * offset listener switches the status bar styling and toolbar title as the header collapses and
 * expands.
 */
package com.welroza.clip_user_app.RouteMap.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Adapters.ShowRestroAdapter;
import com.welroza.clip_user_app.RouteMap.Data.Resto;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindResturantsActivity extends AppCompatActivity {

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    /**
     * empty is shown for no results or errors, loading while the request is in flight.
     */
    private LottieAnimationView empty,loading;

    RecyclerView recycler_view;
    private ShowRestroAdapter adapter1;
    private double lat;
    private double lon;
    /**
     * Relative request path built once in onCreate from lat and lon and passed to getRestroList on
     * every attempt, including retries.
     */
    private String url;
    private CostomProgressDialog dialog;
    private Gson gson;
    private TextView no_plans;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        setContentView(R.layout.restro_list);

        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        collapsingToolbarLayout   = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        appBarLayout              = (AppBarLayout) findViewById(R.id.appbar);

        // Each animation is started and then hidden straight away, so it is already running
        // whenever netWorkCall or a callback makes it visible.
        empty   = (LottieAnimationView) findViewById(R.id.empty);
        empty.playAnimation();
        empty.setVisibility(View.GONE);

        loading = (LottieAnimationView) findViewById(R.id.loading);
        loading.playAnimation();
        loading.setVisibility(View.GONE);

        no_plans = (TextView) findViewById(R.id.no_plans);
        no_plans.setVisibility(View.GONE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when fully expanded and minus the total scroll range when
                // fully collapsed, so the sum is the header height still showing; with a range of
                // 400, an offset of -360 leaves 40, which is below 50, so the collapsed styling
                // applies.
                if (appBarLayout.getTotalScrollRange() + verticalOffset < 50) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        // On API 21 and above the collapsed state drops the translucent status
                        // bar, paints it in clip_color and shows the title.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Whats Cooking Nearby ");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                } else {

                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        // A single-space title keeps any text off the expanded header.
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

                    }
                }
            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        Intent intent   = getIntent();
        // A missing extra defaults to 0, giving "lat=0.0&lon=0.0"; a value such as 12.97 is
        // appended through string concatenation as "12.97".
        lat = intent.getDoubleExtra("lat", 0);
        lon = intent.getDoubleExtra("lon", 0);
        url = "/api/v2.1/geocode?lat="+lat+"&lon="+lon;

        netWorkCall();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void netWorkCall() {

        // Without connectivity no request is made, and only the retry dialog is offered.
        if (NetworkUtil.isNetworkAvailble(FindResturantsActivity.this)) {

            loading.setVisibility(View.VISIBLE);
            no_plans.setText("Finding nearby restros ...");
            no_plans.setVisibility(View.VISIBLE);


            // enqueue runs the request asynchronously; Retrofit on Android delivers onResponse and
            // onFailure on the main thread, which is why both touch views directly.
            ApiInterface apiInterface = RetrofitClient.zomatoData().create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.getRestroList(url);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // This log runs before the status check; Retrofit gives a null body for
                        // unsuccessful replies, so such a reply throws here and ends in the catch
                        // block with the unavailable message.
                        Log.d("String", "onResponse:  response" + response.body().toString());
                        if (response.code() == 200) {
                            Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));
                            JsonParser jsonParser   = new JsonParser();
                            // The body is turned back into text and reparsed into a JsonObject; a
                            // body that is not an object, or a missing nearby_restaurants key,
                            // throws and falls to the catch block.
                            JsonObject jsonObject   = (JsonObject) jsonParser.parse(response.body().toString()).getAsJsonObject();

                            JsonArray restaurantsArray = (JsonArray) jsonObject.get("nearby_restaurants");

                            Log.d("zom", "onResponse: "+restaurantsArray.size());

                            ArrayList<Resto> restos = new ArrayList<>();

                            for (int i=0; i<restaurantsArray.size() ;i++){

                                JsonObject eachRestro = (JsonObject) restaurantsArray.get(i);
                                JsonObject eachRestro_json = (JsonObject) eachRestro.get("restaurant");

                                // toString on a Gson JsonElement returns its JSON text, so string
                                // fields keep their surrounding quote marks, which the replace
                                // calls below strip before storing.
                                String name         =  eachRestro_json.get("name").toString();
                                String url          =  eachRestro_json.get("url").toString();
                                String cuisines     =  eachRestro_json.get("cuisines").toString();
                                String avg_cost     =  eachRestro_json.get("average_cost_for_two").toString();
                                String thumb        =  eachRestro_json.get("thumb").toString();
                                String deeplink     =  eachRestro_json.get("deeplink").toString();

                                JsonObject location = (JsonObject) eachRestro_json.get("location");

                                String address      =  location.get("locality_verbose").toString();
                                String latitude     =  location.get("latitude").toString();
                                String longitude    =  location.get("longitude").toString();
                                // zipcode holds the location's address field and is only logged;
                                // votes is stored but not logged.
                                String zipcode      =  location.get("address").toString();

                                JsonObject user_rating = (JsonObject) eachRestro_json.get("user_rating");

                                String rating       =  user_rating.get("aggregate_rating").toString();
                                String ratingtext   =  user_rating.get("rating_text").toString();
                                String votes        =  user_rating.get("votes").toString();



                                Log.d("zom", "restro name: "+name);
                                Log.d("zom", "url: "+url);
                                Log.d("zom", "cuisines: "+cuisines);
                                Log.d("zom", "average_cost_for_two: "+avg_cost);
                                Log.d("zom", "thumb: "+thumb);
                                Log.d("zom", "deeplink: "+deeplink);
                                Log.d("zom", "locality_verbose: "+address);
                                Log.d("zom", "latitude: "+latitude);
                                Log.d("zom", "longitude: "+longitude);
                                Log.d("zom", "address: "+zipcode);
                                Log.d("zom", "aggregate_rating: "+rating);
                                Log.d("zom", "rating_text: "+ratingtext);

                                Resto resto = new Resto();
                                resto.setName(name.replace("\"",""));
                                resto.setURL(url.replace("\"",""));
                                resto.setCus(cuisines.replace("\"",""));
                                // avg_cost is parsed without stripping quotes, so it only succeeds
                                // when the field is a bare JSON integer; a quoted or fractional
                                // value throws NumberFormatException, and the whole list falls to
                                // the catch block.
                                resto.setAvg_cost(Integer.parseInt(avg_cost));
                                resto.setThumb(thumb.replace("\"",""));
                                resto.setDeeplink(deeplink.replace("\"",""));
                                resto.setAddress(address.replace("\"",""));
                                // Quotes are stripped first, so these parse whether the values
                                // arrive as JSON strings or numbers; any failure here also aborts
                                // the whole list.
                                resto.setLatitude(Double.parseDouble(latitude.replace("\"","")));
                                resto.setLongitude(Double.parseDouble(longitude.replace("\"","")));
                                resto.setRating(Float.parseFloat(rating.replace("\"","")));
                                resto.setRatingtext(ratingtext.replace("\"",""));
                                resto.setVotes(votes.replace("\"",""));

                                // i always equals the current list size here, so this appends in
                                // array order.
                                restos.add(i,resto);
                            }

                            recycler_view.setHasFixedSize(false);
                            // The layout manager and adapter are rebuilt on every successful
                            // reply: a two-column vertical staggered grid.
                            recycler_view.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                            adapter1 = new ShowRestroAdapter(getApplicationContext(),restos);
                            recycler_view.setAdapter(adapter1);
                            recycler_view.setNestedScrollingEnabled(false);
                            loading.setVisibility(View.GONE);
                            no_plans.setVisibility(View.GONE);
                            // An empty array still clears the loading state but shows the empty
                            // animation with no message text.
                            if (restos.isEmpty()) {
                                empty.setVisibility(View.VISIBLE);
                            }


                        }

                    } catch (Exception e) {
                        empty.setVisibility(View.VISIBLE);
                        no_plans.setText("Sorry currently our service is unavailable here");
                        no_plans.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);

                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    // Network errors and timeouts end here with the same visible state as a parse
                    // failure.
                    Log.d("response", "onFailure: " + t + "      " + call);
                    loading.setVisibility(View.GONE);
                    // no_plans is shown again with the unavailable message.
                    empty.setVisibility(View.VISIBLE);
                    no_plans.setText("Sorry currently our service is unavailable here");
                    no_plans.setVisibility(View.VISIBLE);

                }
            });

        } else {

            // Retry calls netWorkCall again, which rechecks connectivity and may open another
            // dialog; Cancel does nothing, so no list or status is shown.
            new FancyAlertDialog.Builder(FindResturantsActivity.this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            netWorkCall();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();

        }

    }




}
