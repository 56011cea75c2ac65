/*
 * Turns each incoming Firebase data message into a stored and displayed notification. The message
 * entry of the payload holds JSON, which is parsed either as a ticket reply or as a plain
 * notification. The resulting title and text are saved in the local notification table for the
 * logged-in user and shown through the notification manager. assign resets the fields on every
 * message before they are used.
 */
package com.quariro.bedayasystem.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Notification.NotificationDescription;
import com.quariro.bedayasystem.model.Notification;
import com.quariro.bedayasystem.model.ReplyModel;

public class MyFCMService extends FirebaseMessagingService {

    Gson gson;
    DateBaseNotification dateBaseNotification;
    SharedPreferences preferences ;
    String userID ;
    String titleNotify ;
    String descNotify ;




    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
            // Rebuilds the parser, database helper and user ID on every message, so a change of
            // logged-in user is picked up without restarting the service.
            assign();

        Log.e("** message",""+remoteMessage.getData().get("message"));
            String message = remoteMessage.getData().get("message");
        // A plain substring test picks the parser: any payload containing Reply anywhere, in a key
        // or a value, is read as a reply.
        if (message.contains("Reply")){
            ReplyModel replyModel = gson.fromJson(message,ReplyModel.class);
            // Replies get a fixed Arabic title and use the reply text as the description.
            titleNotify ="الرد علي التذكرة";
            descNotify = replyModel.getReply();
        }else {
            Notification notification = gson.fromJson(message,Notification.class);
            titleNotify = notification.getAddress();
            descNotify  = notification.getDescription();

        }

            // Rows are stored under the saved user ID, or 0 when none is saved.
            dateBaseNotification.addNotification(userID,titleNotify,descNotify);

        sendNotification(titleNotify, descNotify);
    }


    /**
     * Only the title is shown as the notification text, under the app name as heading; the
     * description travels in the intent extras for the detail screen.
     */
    private void sendNotification(String title ,String desc) {
        Intent intent = new Intent(this, NotificationDescription.class);
        intent.putExtra("titleNotification", title);
        intent.putExtra("descNotification",desc);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be fired only once.
        // FLAG_UPDATE_CURRENT puts this message's extras into the reused pending intent of notification 10.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel ID Default must match the channel created below for the notification to
        // appear on Android 8 and later.
        NotificationCompat.Builder CompatBuilder = new NotificationCompat.Builder(this,"Default")
                .setSmallIcon(R.drawable.bedayaicon2)
                .setContentText(title)
               .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one with an ID that already exists does no
        // harm, so this runs on every call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }
        // The fixed ID 10 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(10, CompatBuilder.build());
    }


    /**
     * userid defaults to 0 when the userinfo preferences hold none.
     */
    private void assign() {
        gson = new Gson();
        dateBaseNotification =new DateBaseNotification(this);
        preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
        userID = preferences.getString("userid","0");

    }


}
