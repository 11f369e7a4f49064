/*
 * Shows the reload amount buttons for one network and sends a chosen amount on to the phone number
 * screen once a stock check allows it. Each button starts a CheckBalanceTask with its denomination
 * and product from A_MainGlobalV. The task shows a progress dialog and asks MaxisCheckBalance in
 * the background, then either opens Maxis_enterphoneno or shows an out-of-stock alert. The running
 * task registers itself in balanceTask so onDestroy can cancel it. A separate CheckVersionTask
 * posts the installed version to a version service on creation and offers a store link when the
 * reply says the version is old.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.controller.ServiceHandlerFCM;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.webservices.ApiConstants;
import com.pelneno.mobilereload.mymaxis.webservices.MaxisCheckBalance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
{
    String YourKeyName;
    ImageView btnCtlr, btnCtlr2, btnCtlr4, btnCtlr5, btnCtlr6;

    A_MainGlobalV main1;

    /**
     * Holds the YourKeyName extra when it is present; otherwise it stays an empty string rather
     * than null.
     */
    String valueFromIntent = "";
    String TelcoID, TelcoName, TelcoProductID;
    TextView tvShowTelco;
    TextView text15, text16;
    FrameLayout hide;
    /**
     * The last task that reached onPreExecute. The task sets it itself, and only onDestroy reads
     * it.
     */
    CheckBalanceTask balanceTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Started before any views are bound. Its reply is handled later on the main thread, and
        // the only thing it can do is open an update dialog.
        new CheckVersionTask().execute();
        hide = (FrameLayout) findViewById(R.id.maxishide);
        // Image address and name go through static BaseActivity setters, so they are held beyond
        // this activity instance.
        BaseActivity.setReloadImage(ApiConstants.BASEURL + "/mobile_app/mobile_reload/mr_maxis.png");
        BaseActivity.setReloadName("MAXIS");
        tvShowTelco = (TextView) findViewById(R.id.tv1);
        tvShowTelco.setText("MAXIS");
        ImageView btn5 = (ImageView) findViewById(R.id.imageView2);
        ImageView btn10 = (ImageView) findViewById(R.id.imageView6);
        ImageView btn30 = (ImageView) findViewById(R.id.imageView3);
        ImageView btn60 = (ImageView) findViewById(R.id.imageView02);
        ImageView btn100 = (ImageView) findViewById(R.id.imageView06);
        // The five buttons differ only in the denomination and product pair they pass. Each click
        // builds a new task, so repeated taps start separate checks.
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CheckBalanceTask(A_MainGlobalV.denomination5, A_MainGlobalV.maxis5).execute();
            }
        });

        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CheckBalanceTask(A_MainGlobalV.denomination10, A_MainGlobalV.maxis10).execute();
            }
        });

        btn30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CheckBalanceTask(A_MainGlobalV.denomination30, A_MainGlobalV.maxis30).execute();
            }
        });

        btn60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CheckBalanceTask(A_MainGlobalV.denomination60, A_MainGlobalV.maxis60).execute();
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CheckBalanceTask(A_MainGlobalV.denomination100, A_MainGlobalV.maxis100).execute();
            }
        });

        // getting forward phone number from previous activity

        final String forwardHelperNumber = this.getIntent().getStringExtra("ForwardPhoneNum");
        // The forwarded number and the key are placed in text views that are laid out but set
        // invisible.
        text15 = (TextView) findViewById(R.id.textView3);
        text15.setText(forwardHelperNumber);
        text15.setVisibility(View.INVISIBLE);

        String globalKey = this.getIntent().getStringExtra("YourKeyName");
        if (globalKey != null) {
            valueFromIntent = globalKey;
        }
        text16 = (TextView) findViewById(R.id.textView4);
        // This sets the raw extra, which may be null, unlike valueFromIntent.
        text16.setText(globalKey);
        text16.setVisibility(View.INVISIBLE);

    } // end for onCreate

    /**
     * A stock check still running when the screen goes closes its dialog, and its answer is dropped.
     */
    @Override
    protected void onDestroy() {
        if (balanceTask != null) {
            // With false, the background request is not interrupted; AsyncTask then calls
            // onCancelled instead of onPostExecute.
            balanceTask.cancel(false);
            balanceTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the shared error message in a dialog that cannot be cancelled by tapping outside; OK
     * performs a normal back navigation.
     */
    protected void exitByBackKey() {

        AlertDialog alertbox = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.error_msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface arg0, int arg1) {

                        onBackPressed();
                    }
                })
                .show();
    }

    /**
     * Checks stock for one denomination before the user may continue; a true result is read as out
     * of stock.
     */
    public class CheckBalanceTask extends AsyncTask<Void, Void, Boolean> {
        private String mDenomination;
        private String mProduct;
        private ProgressDialog progressDialog;

        CheckBalanceTask(String denomination, String product) {
            mDenomination = denomination;
            mProduct = product;
        }

        @Override
        protected void onPreExecute() {
            // Registering here, on the main thread and before the dialog is created, lets
            // onDestroy reach that dialog.
            balanceTask = this;
            progressDialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.check_balance_dialog));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs on the worker thread. Only the denomination is sent; the product is kept for
            // the navigation that follows.
            return new MaxisCheckBalance().getStatus(mDenomination);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            progressDialog.dismiss();
            // False lets the amount proceed, passing denomination and product to the phone number
            // screen. True shows the out-of-stock alert, whose OK only closes it.
            if (!success) {
                goToUserPhoneNumberActivity(mDenomination, mProduct);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getResources().getString(R.string.out_of_stock_message))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .create();
                alertDialog.show();
            }
        }
    }

    /**
     * Passes the chosen amount on as YourKeyName, together with fixed TelcoProductID, TelcoName
     * and TelcoID values and an EXIT flag set to true.
     */
    private void goToUserPhoneNumberActivity(String denomination, String product) {
        Intent intent = new Intent(this, Maxis_enterphoneno.class);
        intent.putExtra("YourKeyName", denomination);
        intent.putExtra("product", product);
        intent.putExtra("TelcoProductID", "14");
        intent.putExtra("TelcoName", "MAXIS");
        intent.putExtra("TelcoID", "1");
        // If a Maxis_enterphoneno is already in the task, the activities above it are closed
        // rather than a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }


    /**
     * Reports the installed version name and a fixed application id to the version service, and
     * keeps the raw reply in jsonStr for onPostExecute.
     */
    private class CheckVersionTask extends AsyncTask<Void, Void, Void> {

        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Package details come through BaseActivity's static context, not through this
            // activity.
            PackageManager manager = BaseActivity.getContext().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        BaseActivity.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String app_version = info.versionName;
            String app_id = "14";

            // Creating service handler class instance
            ServiceHandlerFCM sh = new ServiceHandlerFCM();

            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("app_version", app_version));
            params.add(new BasicNameValuePair("application_id", app_id));
            // A null reply skips all handling in onPostExecute.
            jsonStr = sh.makeServiceCall("https://fcm.reload-api.example/api/check_version", ServiceHandlerFCM.POST, params);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            JSONObject jsonObject;
            if (jsonStr != null) {
                try {
                    jsonObject = new JSONObject(jsonStr);
                    String resultStr = jsonObject.getString("result");

                    // Only a reply with result false and errMsg Old Version, each matched in any
                    // letter case, opens the update dialog. Any other reply is ignored, and JSON
                    // lacking those keys is ignored after its exception is printed.
                    if (resultStr.equalsIgnoreCase("false")) {
                        String errMsg = jsonObject.getString("errMsg");

                        if (errMsg.equalsIgnoreCase("Old Version")) {
                            // update app version

                            ((Activity) BaseActivity.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Functions.showCustomDialog3(BaseActivity.getContext(), "Hot Link Top-up", "https://play.google.com/store/apps/details?id=com.pelneno.mobilereload.maxistopup");
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
