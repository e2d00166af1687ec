package com.welroza.clip_user_app.NetworkHandling;

import com.welroza.clip_user_app.MemoriesAlbums.Activities.BaseApplication;
import com.welroza.clip_user_app.R;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes a Retrofit for one root. ApiInterface mixes relative paths ("users/...") with rooted ones
 * ("/Flights/..."); when the root has a path of its own, rooted paths are kept under it.
 */
public class RetrofitClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * A blank root (preference not yet written) falls back to the app's own backend.
     */
    public static Retrofit geBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            baseUrl = BaseApplication.getInstance().getString(R.string.base_url);
        }
        baseUrl = baseUrl.trim();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        final HttpUrl root = HttpUrl.get(baseUrl);
        final String prefix = root.encodedPath();
        OkHttpClient http = client;
        if (!prefix.equals("/")) {
            http = client.newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url();
                if (url.host().equals(root.host()) && url.port() == root.port()
                        && !url.encodedPath().startsWith(prefix)) {
                    url = url.newBuilder().encodedPath(prefix + url.encodedPath().substring(1)).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return new Retrofit.Builder()
                .baseUrl(root)
                .client(http)
                .addConverterFactory(new PlainTextParts())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit googleApis() {
        return geBaseUrl(BaseApplication.getInstance().getString(R.string.google_apis_url));
    }

    public static Retrofit zomatoData() {
        return geBaseUrl(BaseApplication.getInstance().getString(R.string.zomato_url));
    }

    /**
     * Sends String parts (multipart @Part String) as plain text rather than as quoted JSON.
     */
    private static class PlainTextParts extends Converter.Factory {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return (Converter<String, RequestBody>) value ->
                    RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value);
        }
    }
}
