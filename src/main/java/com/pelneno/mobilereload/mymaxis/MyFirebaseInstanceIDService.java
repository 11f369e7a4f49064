/*
 * Reacts to Firebase instance-ID token refreshes by sending the new token to a registration
 * endpoint. When the device is online, RegisterID runs on a background thread. It gathers the
 * carrier, a device identifier, the OS release, the app version and the model. It posts these with
 * the token as form fields through ServiceHandlerFCM, and only logs the response. When offline,
 * this refresh sends nothing.
 */
package com.pelneno.mobilereload.mymaxis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelneno.controller.Functions;
import com.pelneno.controller.ServiceHandlerFCM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Only the fact of a refresh is logged, not the token value.
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {
        if (Functions.isOnline(getApplicationContext())) {
            new RegisterID(token).execute();

        }
    }

    /**
     * The token is passed in through the constructor, since execute() is called with no
     * parameters.
     */
    class RegisterID extends AsyncTask<Integer, Void, Void> {
        String response;

        String token = "";

        public RegisterID(String resgisterId) {
            token = resgisterId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer... params) {

            // setThreadPolicy affects only the current thread, here the worker thread running
            // doInBackground.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }

            // The name of the network operator the phone is currently registered on, from
            // TelephonyManager.
            String carrierName = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String devSerial = Build.SERIAL;
            // device_name is the Android ID with the build serial appended, for example "a1b2" +
            // "XYZ" gives "a1b2XYZ".
            String deviceIdAnSerial = deviceId + devSerial;
            String deviceOsVersion = Build.VERSION.RELEASE;

            // get package information here
            PackageInfo pInfo = null;
            // Looks up this app's own package to read its versionName; a NameNotFoundException is
            // only printed.
            try {
                pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appVersion = pInfo.versionName;
            String deviceModel = Build.MODEL;


            ServiceHandlerFCM sh = new ServiceHandlerFCM();
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            // Fields are sent in this order; email and phone_no are sent as empty strings, and
            // application_id is the fixed value "14".
            params1.add(new BasicNameValuePair("register_id", token));
            params1.add(new BasicNameValuePair("application_id","14" ));
            params1.add(new BasicNameValuePair("email","" ));
            params1.add(new BasicNameValuePair("device_name",  deviceIdAnSerial));
            params1.add(new BasicNameValuePair("device_model", deviceModel ));
            params1.add(new BasicNameValuePair("app_version", appVersion));
            params1.add(new BasicNameValuePair("carrier_name",  carrierName));
            params1.add(new BasicNameValuePair("phone_no",  ""));
            params1.add(new BasicNameValuePair("device_os",  "ANDROID"));

            String url1 = "https://fcm.example/api/register_fcm";

            // A blocking POST on the worker thread; its response is kept in the field and logged,
            // and nothing else uses it.
            response = sh.makeServiceCall(url1, ServiceHandlerFCM.POST,
                    params1);


            Log.d("Response: ", "> " + response);

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
}
