/*
 * Builds one Retrofit instance when the class loads, with the backend base URL and Gson
 * conversion. It hands out interface proxies from it, and their enqueued callbacks are posted to
 * the main looper.
 */
package ir.dallalia.kodakdana.Server;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the backend; answers are delivered on the main thread.
 */
public class MyServices {

    /**
     * Retrofit requires a base URL ending in "/", and each endpoint's relative path is resolved
     * against it.
     */
    public static final String BASE_URL = "https://admin.backend.example/panel/api/";

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
