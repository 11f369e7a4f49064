/*
 * Checks the push code. A token refresh on MyFirebaseInstanceIDService posts a registration with
 * device details to Backend, and nothing is posted while TestSupport.offline() is in effect.
 * MyFirebaseMessagingService posts a notification only for a message that carries a title and
 * body. Registration happens in the background, so the tests wait on Backend or on AsyncTask's
 * serial executor before asserting.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pelneno.standin.Backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Token registration and push notifications, with the tests in Firebase's part. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** A refreshed token is registered with the device's details. */
    @Test
    public void tokenRefreshRegisters() {
        refreshToken();
        TestSupport.waitFor(() -> !Backend.registrations().isEmpty());
        Map<String, String> r = Backend.registrations().get(0);
        // The registered id is the current Firebase token, sent with a fixed application id, app
        // version and OS name and the device model from Build.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), r.get("register_id"));
        assertEquals("14", r.get("application_id"));
        assertEquals(Build.MODEL, r.get("device_model"));
        assertEquals("1.0", r.get("app_version"));
        assertEquals("ANDROID", r.get("device_os"));
    }

    /** Offline: nothing is posted. */
    @Test
    public void tokenRefreshOfflineSendsNothing() {
        TestSupport.offline();
        refreshToken();
        AtomicBoolean done = new AtomicBoolean();
        // A marker task on AsyncTask's serial executor runs only after the tasks queued before it,
        // so once it has run any registration attempt queued there has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.waitFor(done::get);
        assertTrue(Backend.registrations().isEmpty());
    }

    /** A notification message posts one that opens the tabs; a data-only message posts none. */
    @Test
    public void messageNotifies() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        ShadowNotificationManager nm = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // A data-only message, with no title or body, must not post a notification.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), null, null));
        assertEquals(0, nm.size());

        service.onMessageReceived(new RemoteMessage("sender", null, "Promo", "RM5 off today"));
        List<Notification> all = nm.getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("Promo", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("RM5 off today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent opens MainTabActivity.
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static void refreshToken() {
        // Builds and creates the service, then calls onTokenRefresh directly as Firebase would.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }
}
