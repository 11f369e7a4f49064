// Stand-in for Firebase: tokens and messages come from Google Play services, which this machine lacks; the host or tests play Firebase's part.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base service for incoming messages; a host or test calls onMessageReceived(RemoteMessage). */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
