/*
 * Shows the result screen after a mobile reload payment and acts on the payment status passed in
 * the Intent. onCreate reads every extra into fields once, fills the summary views and branches on
 * PaymentStatus. For "00" it starts two AsyncTasks, writes the order to the history database and
 * then picks a result dialog; any other value shows an unsuccessful message and dialog. Every
 * branch ends in one of the showStatusAlert methods, which also bind the exit button. The inner
 * tasks run off the UI thread and write back into this activity's views.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.controller.DBHelper;
import com.pelneno.mobilereload.mymaxis.webservices.GetReloadDetails;
import com.pelneno.mobilereload.mymaxis.webservices.MaxisUpdateBalance;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each value shown on this screen comes from Intent extras read in onCreate, and the two inner
 * tasks report back into its views.
 */
public class Maxis_thankyou extends BaseActivity {

    private LinearLayout relativeLayout;

    TextView  lay2;
    TextView  moreinfo;
    TextView thankyou1;
    TextView thankyou2;

    LinearLayout Telco_layout;

    TextView tvShowTelco;

    //Imageview
    ImageView imgLine;
    ImageView imgIcon;
    ImageView btnCtlr5;

    TextView ordrID;

    String phoneNumber;
    String telco;
    String service;
    String suces;
    String strOrder;
    String response = "";
    String responseunlock = "";
    String responses = "";
    String reloadstatus;
    TextView Statuss;
    /**
     * Starts at 91 rather than 0, so every alert method takes its unsuccessful branch until
     * onCreate parses a "00" payment status into this field.
     */
    int reply = 91;

    LinearLayout laymain3;
    TextView MobileT;

    RelativeLayout exit;

    String topupAmt;
    String PriceAddService;
    String EmailUser;

    TextView AmountT;
    String PaymentStatus;
    TextView TransactionNumbers;
    String datetran;
    String TransactionNumber;

    String PInNo;
    TextView PinNo;
    TextView Codetext;
    TextView VoucherCode;
    String android_id;
    String serial;
    String unique;
    String ExpiredDate;
    TextView expireddate;
    TextView tvExpDate;
    TextView tvPinNum;
    TextView tvPinSNum;
    LinearLayout llPinNumber,ll_serial_number_container;
    /**
     * One-shot guard, cleared the first time the reload-status alert is chosen, so that alert is
     * raised at most once per activity instance.
     */
    private boolean checkCallpaymentStatus = true;
    TextView Textdate;
    TextView telconame;
    String ProductTelcoName;
    String UserEmail;
    String device_model;
    String device_verso;
    String strType;
    /**
     * Created during field initialisation with this activity as its context, before onCreate runs.
     */
    DBHelper dbHistory = new DBHelper(this);
    String slock;
    String productID;
    TextView txtSerialNumber;

    /**
     * Because the back key is swallowed, the screen can only be left through the exit button or a
     * dialog button that opens MainTabActivity.
     */
    @Override
    public void onBackPressed(){
/* never call super. */
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mr_maxisthankyou);
        tvPinNum = (TextView) findViewById(R.id.tv_pin_num);
        llPinNumber = (LinearLayout) findViewById(R.id.pinlay);
        ll_serial_number_container = (LinearLayout) findViewById(R.id.ll_serial_number_container);
        txtSerialNumber = (TextView) findViewById(R.id.txt_serial_number);
        laymain3 = (LinearLayout) findViewById(R.id.detailLayout);
        VoucherCode = (TextView) findViewById(R.id.vouchertext);
        Codetext = (TextView) findViewById(R.id.vouchertxt);
        moreinfo = (TextView) findViewById(R.id.moreinfo);
        ordrID = (TextView) findViewById(R.id.oderidtxt);
        exit= (RelativeLayout)findViewById(R.id.exit);
        imgLine = (ImageView) findViewById(R.id.imageViewc);
        imgIcon = (ImageView) findViewById(R.id.imageViewd);
        Telco_layout = (LinearLayout) findViewById(R.id.ScrollView01);
        lay2 = (TextView) findViewById(R.id.TextView01);

        TransactionNumbers = (TextView) findViewById(R.id.tranIDtxt);
        AmountT = (TextView) findViewById(R.id.reloadtxt);
        MobileT = (TextView) findViewById(R.id.mobiletxt);
        Textdate = (TextView) findViewById(R.id.datetxt);
        telconame = (TextView) findViewById(R.id.telcotxt);

        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        serial = Build.SERIAL;
        // unique is set only when both the secure ANDROID_ID and Build.SERIAL are non-null;
        // otherwise it stays null.
        if (null != android_id && null != serial) {
            unique = android_id + serial;
        }
        device_model = Build.MODEL;
        device_verso = Build.VERSION.RELEASE;

        strType = "2";
        // Each extra below falls back to an empty string when absent, so later equalsIgnoreCase
        // and setText calls never see null.
        Intent extras=getIntent();
        if (extras.getStringExtra("PhoneNumber") != null) {
            phoneNumber= extras.getStringExtra("PhoneNumber");
        } else{
            phoneNumber= "";
        }

        if (extras.getStringExtra("PriceAddService") != null) {
            PriceAddService= extras.getStringExtra("PriceAddService");
        } else {
            PriceAddService= "";
        }

        // The top-up amount arrives under the key "YourKeyName"; it is shown with an "RM" prefix
        // and stored in the order history.
        if (extras.getStringExtra("YourKeyName") != null) {
            topupAmt= extras.getStringExtra("YourKeyName");
        } else {
            topupAmt= "";
        }

        if (extras.getStringExtra("product") != null) {
            productID = extras.getStringExtra("product");
        } else {
            productID = "";
        }

        if (extras.getStringExtra("orderID") != null) {
            strOrder = extras.getStringExtra("orderID");
        } else {
            strOrder = "";
        }

        if (extras.getStringExtra("services") != null) {
            service= extras.getStringExtra("services");
        } else {
            service= "";
        }

        if (extras.getStringExtra("PaymentStatus") != null) {
            PaymentStatus= extras.getStringExtra("PaymentStatus");
        } else {
            PaymentStatus= "";
        }

        if (extras.getStringExtra("transactionNumbers") != null) {
            TransactionNumber =extras.getStringExtra("transactionNumbers");
        } else {
            TransactionNumber= "";
        }

        if (extras.getStringExtra("datetrans") != null) {
            datetran =extras.getStringExtra("datetrans");
        } else {
            datetran= "";
        }

        if (extras.getStringExtra("TelcoName") != null) {
            ProductTelcoName =extras.getStringExtra("TelcoName");
        } else {
            ProductTelcoName= "";
        }

        if (extras.getStringExtra("reloadstatus") != null) {
            reloadstatus =extras.getStringExtra("reloadstatus");
        } else {
            reloadstatus= "";
        }

        tvShowTelco = (TextView) findViewById(R.id.tv1);
        tvShowTelco.setText(ProductTelcoName);

        ordrID.setText(strOrder);

        // Opens the info page in whatever app handles ACTION_VIEW for a browsable http URI.
        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.reload-info.example/"));
                startActivity(intent);
            }
        });

        // PaymentStatus was defaulted to "" above, so a missing extra reaches the final else
        // branch and is reported as unsuccessful.
        if(PaymentStatus !=null){

            // "false" skips filling the summary fields and goes straight to the customer-service
            // dialog.
            if(PaymentStatus.equalsIgnoreCase("false")){
                showStatusAlert2();
            }else if(PaymentStatus.equalsIgnoreCase("00")){

                // Integer.parseInt("00") yields 0, so reply becomes 0 and the reply==0 branch
                // below is the one taken.
                reply=Integer.parseInt(PaymentStatus);
                // Both tasks run in the background and report later. The order is written to
                // history as successful right after they start, without waiting for either result.
                new UpdateBalanceTask(getSelectedDenomination()).execute();
                new GetReloadDetailsAAPI(strOrder).execute();
                dbHistory.addOrder(strOrder, "Hotlink", datetran, topupAmt, getString(R.string.order_status_success));
                Log.d("d", "onCreate: " );
                if(reply==0){
                    lay2.setText("Thank you for using QuickTopup app,Your payment was successful,Your mobile number will be reloaded shortly.");

                    Telco_layout = (LinearLayout) findViewById(R.id.ScrollView01);

                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM"+topupAmt);
                    MobileT.setText(phoneNumber);
                    Textdate.setText(datetran);
                    telconame.setText(ProductTelcoName);

                    // A reloadstatus of "false" still leads to the customer-service dialog even
                    // though the payment succeeded. Any other value, including an absent extra,
                    // gives the success dialog with its screenshot step.
                    if (checkCallpaymentStatus) {
                        checkCallpaymentStatus = false;
                        if (reloadstatus.equalsIgnoreCase("false")) {
                            showStatusAlert2();
                        } else {
                            showStatusAlert3();
                        }
                    }
                }else{
                    lay2.setText("Thank you for using QuickTopup app"+System.getProperty("line.separator")+"Your payment was unsuccessful"+System.getProperty("line.separator")+System.getProperty("line.separator"));

                    TransactionNumbers.setText(TransactionNumber);
                    AmountT.setText("RM"+topupAmt);
                    MobileT.setText(phoneNumber);
                    Textdate.setText(datetran);
                    telconame.setText(ProductTelcoName);

                    Telco_layout = (LinearLayout) findViewById(R.id.ScrollView01);
                    // reply is non-zero on this path, so showStatusAlert shows its unsuccessful
                    // dialog.
                    showStatusAlert();
                }

            }else{
                lay2.setText("Thank you for using QuickTopup app"+System.getProperty("line.separator")+"Your payment was unsuccessful"+System.getProperty("line.separator")+System.getProperty("line.separator"));
                TransactionNumbers.setText(TransactionNumber);
                AmountT.setText("RM"+topupAmt);
                MobileT.setText(phoneNumber);
                Textdate.setText(datetran);

                telconame.setText(ProductTelcoName);
                Telco_layout = (LinearLayout) findViewById(R.id.ScrollView01);

                // reply still holds its initial 91 here, so the unsuccessful dialog is shown.
                showStatusAlert();
            }
        }



        // On Android 6.0 and later, storage permission is requested at runtime, ahead of the
        // screenshot that the success dialogs save.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Functions.checkStorageRequestPermissions(this);
        }
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of its measured size. It returns null when the
     * view is null or drawing fails. A view not yet measured has zero width and height, which
     * createBitmap rejects, so that case is logged and also yields null.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        if (v != null) {
            try {
                screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity",
                        "Failed to capture screenshot because:" + e.getMessage());
            }
        }

        return screenshot;
    }

    /**
     * Shows a payment-result dialog chosen by reply, then binds the exit button.
     */
    public void showStatusAlert(){
        if(reply==0){

            // When this is called from onCreate it is already on the UI thread, so the runnable
            // runs at once instead of being posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Maxis_thankyou.this);
                    builder.setMessage("Your payment was successful.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The OK handler captures the screnshoot layout under a name
                                    // made from the current time in yyyyMMdd_HHmmss form. SnapShot
                                    // runs whatever the permission helper returns.
                                    relativeLayout = (LinearLayout) findViewById(R.id.screnshoot);
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    if (! Functions.checkStorageRequestPermissions(Maxis_thankyou.this)) {
                                        Functions.checkStorageRequestPermissions(Maxis_thankyou.this);
                                    }
                                    Functions.SnapShot(Maxis_thankyou.this, timeStamp, relativeLayout);
                                    Functions.showCustomDialog(Maxis_thankyou.this, "A screenshot of this confirmation page has been saved in your photo gallery for futher reference.");
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Maxis_thankyou.this);
                    builder.setMessage("Your payment was unsuccessful.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        // The exit button gets its listener only here and in the other two alert methods. It
        // clears the activities above MainTabActivity, opens it and finishes this screen.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Maxis_thankyou.this, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Customer-service dialog. "Call Later" returns to MainTabActivity. "Call Now" opens the
     * dialer with the number filled in, leaving the call to the user and this screen in place.
     */
    public void showStatusAlert2(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(Maxis_thankyou.this);
                builder.setMessage("We are unable to process your request, please contact Customer Service at +60312345678")
                        .setCancelable(false)
                        .setNegativeButton("Call Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Maxis_thankyou.this, MainTabActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_DIAL only opens the dialer with the number ready, so no call
                        // permission is involved.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:0312345678"));
                        startActivity(intent);
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Maxis_thankyou.this, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    //ReloadStatus

    public void showStatusAlert3(){
        // With reply 0 this tells the user the number will be reloaded and saves a screenshot on
        // OK. Otherwise it shows the same unsuccessful message as showStatusAlert.
        if(reply==0){
            try {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Maxis_thankyou.this);
                        builder.setMessage("Your payment was successful, Your mobile number will be reloaded automatically, Please Check Your Balance")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        relativeLayout = (LinearLayout) findViewById(R.id.screnshoot);

                                        if (! Functions.checkStorageRequestPermissions(Maxis_thankyou.this)) {
                                            Functions.checkStorageRequestPermissions(Maxis_thankyou.this);
                                        }
                                        // Unlike showStatusAlert, the screenshot name here is the
                                        // transaction date string from the extras, which is empty
                                        // when that extra was absent.
                                        Functions.SnapShot(Maxis_thankyou.this, datetran, relativeLayout);
                                        Functions.showCustomDialog(Maxis_thankyou.this, "A screenshot of this confirmation page has been saved in your photo gallery for futher reference.");
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Maxis_thankyou.this);
                    builder.setMessage("Your payment was unsuccessful.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        // Same exit behaviour as the other alert methods, bound again because any one of them may
        // be the only one called.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Maxis_thankyou.this, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Fetches reload details for one order ID in the background and shows the first
     * comma-separated field of the reply as the PIN.
     */
    public class GetReloadDetailsAAPI extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private String OrderID;
        GetReloadDetailsAAPI(String orderID) {
            this.OrderID = orderID;
        }
        @Override
        protected void onPreExecute() {
            // This progress dialog is dismissed first thing in onPostExecute, on every outcome.
            progressDialog = ProgressDialog
                    .show(Maxis_thankyou.this,
                            "",getResources().getString(R.string.check_balance_dialog));
        }
        @Override
        protected String doInBackground(Void... params)
        {
            // Runs on a worker thread. A null result means no details came back and leads to the
            // customer-service message.
            return new GetReloadDetails().getStatus(OrderID);
        }
        @Override
        protected void onPostExecute(String status){
            progressDialog.dismiss();
            try {
                if(status!=null){
                    // the response carries the voucher PIN, so its content is not logged
                    Log.e("getOrder", "reload details received");
                    // String.split drops trailing empty strings, so the length is 0 only when the
                    // reply is made of commas alone. For example "A,B" shows "A", while an empty
                    // reply gives one empty element and shows an empty PIN.
                    String[] responseText = status.split(",");
                    if(responseText.length!=0){
                        tvPinNum.setText(responseText[0]);
                        llPinNumber.setVisibility(View.VISIBLE);
                    }else{
                        new AlertDialog.Builder(Maxis_thankyou.this)
                                .setMessage(getResources().getString(R.string.succes_failedpin))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .create()
                                .show();
                    }
                }else{
                    new AlertDialog.Builder(Maxis_thankyou.this)
                            .setMessage(getResources().getString(R.string.call_customer_service))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ok), null)
                            .create()
                            .show();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the given denomination to MaxisUpdateBalance on a worker thread and passes its Boolean
     * status to onPostExecute. No progress dialog is shown for this task.
     */
    public class UpdateBalanceTask extends AsyncTask<Void, Void, Boolean> {
        private String mDenomination;
        UpdateBalanceTask(String denom) {
            mDenomination = denom;
        }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Boolean doInBackground(Void... params) {
            return  new MaxisUpdateBalance().getStatus(mDenomination);
        }
        @Override
        protected void onPostExecute(final Boolean status) {

        }
    }
}
