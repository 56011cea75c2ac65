/*
 * Checks push notifications end to end. A data message given to the messaging service is stored
 * for the signed-in agent "7", raised as system notification 10 and listed on the notifications
 * screen, where tapping an entry opens its text. Sign-in is expected to have started the
 * registration service first.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.quariro.bedayasystem.Notification.DateBaseNotification;
import com.quariro.bedayasystem.Notification.FCMRegistrationService;
import com.quariro.bedayasystem.Notification.MyFCMService;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Notification.NotificationDescription;
import com.quariro.bedayasystem.activities.Notification.NotificationList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    /** Delivers a data message as the push service would. */
    private void push(String message) {
        // A fresh service instance is created for each message. The JSON travels under the
        // "message" data key.
        Robolectric.buildService(MyFCMService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@gcm").addData("message", message).build());
    }

    @Test
    public void twoMessagesAreStoredListedAndEachOpensItsOwnText() throws Exception {
        Home home = signIn();
        // Sign-in must have started the token-registration service.
        assertEquals(FCMRegistrationService.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        push("{\"Address\":\"Maintenance\",\"Description\":\"The system stops at midnight\"}");
        push("{\"Address\":\"New offer\",\"Description\":\"Double commission on cards\"}");
        // Both messages are stored under agent "7".
        assertEquals(2, new DateBaseNotification(context()).getNotifications("7").size());

        // the system notification (id 10) now shows the second message; its tap must open the second text
        Notification n = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        // The pending intent must carry the second message's title and text, so a tap opens that
        // text rather than the first message's.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationDescription.class.getName(), tap.getComponent().getClassName());
        assertEquals("New offer", tap.getStringExtra("titleNotification"));
        assertEquals("Double commission on cards", tap.getStringExtra("descNotification"));

        click(home, R.id.home_notifications);
        NotificationList list = next(home, NotificationList.class);
        assertNotNull(findText(list.getWindow().getDecorView(), "Maintenance"));
        clickText(list, "New offer");
        NotificationDescription description = next(list, NotificationDescription.class);
        assertEquals("New offer", shown(description, R.id.titleNotification));
        assertEquals("Double commission on cards", shown(description, R.id.descNotification));
    }

    @Test
    public void emptyListThenATicketReplyUnderItsTitle() throws Exception {
        Home home = signIn();
        click(home, R.id.home_notifications);
        NotificationList empty = next(home, NotificationList.class);
        // With no messages, the empty-state layout is visible and the list card is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layNoNotify).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.cardnotfy).getVisibility());

        // A message with only a Reply field is a ticket reply. It is listed under the app's fixed
        // ticket-reply title, which is the text clicked below.
        push("{\"Reply\":\"Your ticket is solved\"}");
        click(home, R.id.home_notifications);
        NotificationList list = next(home, NotificationList.class);
        assertEquals(View.GONE, list.findViewById(R.id.layNoNotify).getVisibility());
        clickText(list, "الرد علي التذكرة");
        assertEquals("Your ticket is solved", shown(next(list, NotificationDescription.class), R.id.descNotification));
    }
}
