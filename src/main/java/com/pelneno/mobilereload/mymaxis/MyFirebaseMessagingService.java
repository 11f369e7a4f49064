/*
 * Receives Firebase Cloud Messaging messages and turns notification payloads into system
 * notifications. Every message is logged. A message that has no notification part ends after
 * logging. Otherwise its title and body are shown in a notification that opens MainTabActivity
 * when tapped. The "image" and "action" data fields are read and logged only. A second path,
 * sendNotificationImages, runs an AsyncTask that downloads an image on a worker thread. That task
 * then posts a big-picture notification under its own ID.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelneno.mobilereload.maxistopup.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        } else {
            // Data-only messages end here, so they never produce a notification.
            return;
        }

        String title = remoteMessage.getNotification().getTitle();
        String messageBody = remoteMessage.getNotification().getBody();
        // Map.get returns null for absent keys, so missing fields are logged as "null".
        String imageUrl = remoteMessage.getData().get("image");
        String action = remoteMessage.getData().get("action");

        Log.i(TAG,"onMessageReceived: title : "+ title);
        Log.i(TAG,"onMessageReceived: message : "+messageBody);
        Log.i(TAG,"onMessageReceived: imageUrl : "+ imageUrl);
        Log.i(TAG,"onMessageReceived: action : "+ action);

        sendNotification(title, messageBody);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title
     * @param messageBody FCM message body
     */
    private void sendNotification(String title, String messageBody) {

        Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable for a single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The tone the user chose as the default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.icon_maxis)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // a fixed ID, so each new message replaces the previous notification
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Downloads the image on a worker thread in doInBackground, then builds and posts the
     * notification on the UI thread in onPostExecute.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                // decodeStream returns null when the downloaded bytes cannot be decoded, and that
                // null is passed on as the result.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // closes the connection and its stream, on success and on errors
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.putExtra("key", "value");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Uses request code 100 and a "key" extra, separate from the request code 0 used
                // by sendNotification.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_ONE_SHOT);

                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notif = new Notification.Builder(mContext)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.icon_maxis)
                        .setLargeIcon(result)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .build();

                // Setting this flag dismisses the notification when tapped, like setAutoCancel in
                // the builder above.
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                // ID 1 differs from the ID 0 used by sendNotification, so picture notifications
                // replace each other but not the simple one.
                notificationManager.notify(1, notif);
        }


    }


    /**
     * The given context supplies the pending intent and the NotificationManager used in
     * onPostExecute.
     */
    private void sendNotificationImages(Context context, String title, String message, String imageUrl) {

            new generatePictureStyleNotification(context, title, message, imageUrl).execute();

    }
}
