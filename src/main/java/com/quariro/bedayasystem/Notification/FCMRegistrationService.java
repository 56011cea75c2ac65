/*
 * Fetches the current Firebase instance ID token and saves it in the sharedToken preferences under
 * the key token, running off the main thread as an IntentService. If the intent carries a
 * refreshed extra set to true, the token_sent flag is first reset to false.
 */
package com.quariro.bedayasystem.Notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

public class FCMRegistrationService extends IntentService {


    SharedPreferences preferences;


    /**
     * The system creates the service through this no-argument constructor; theka names its worker
     * thread.
     */
    public FCMRegistrationService() {
        super("theka");
    }

    public FCMRegistrationService(String name) {
        super(name);

    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        preferences = getSharedPreferences("sharedToken", Context.MODE_PRIVATE);
        String token = FirebaseInstanceId.getInstance().getToken();
        if (intent.getExtras() != null) {
            boolean refresh = intent.getExtras().getBoolean("refreshed");
            if (refresh) {
                preferences.edit().putBoolean("token_sent", false).apply();
            }
        }
        boolean send = preferences.getBoolean("token_sent", false);
        preferences.edit().putString("token", token).apply();
    }
}
