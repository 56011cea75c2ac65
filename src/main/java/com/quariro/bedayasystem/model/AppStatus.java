/*
 * Keeps one lazily created instance and uses the platform ConnectivityManager to answer whether an
 * active network is connected. getInstance must run before isOnline, because it sets the context
 * that the check reads.
 */
package com.quariro.bedayasystem.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a request is sent.
 */
public class AppStatus {
    private static AppStatus instance;
    private Context context;

    public static AppStatus getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppStatus();
        }
        // Rebound on every call, to the application context rather than ctx itself, so the shared
        // instance always uses the context of the latest caller's application.
        instance.context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
