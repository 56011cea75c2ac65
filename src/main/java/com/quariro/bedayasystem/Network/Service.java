package com.quariro.bedayasystem.Network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit ApiService. Every ApiService path starts with "/", so only the scheme and
 * host of BASE_URL count; both transformationCredit and PayInvoice are served by this host.
 */
public class Service {
    private static final String BASE_URL = "https://payments.example/";
    private static Service service;

    public static Service getService() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    public ApiService creatRetrofite() {
        // Callbacks touch the views, so they are posted to the main thread. Retrofit does this by
        // itself only when it detects a Dalvik VM.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
