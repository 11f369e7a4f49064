// Stand-in for Firebase: tokens and messages come from Google Play services, which this machine lacks; the host or tests play Firebase's part.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base service told when the instance token changes; a host or test calls onTokenRefresh(). */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
