/*
 * Posts a signed payment form to a hosted gateway page in a WebView, waits for the page to
 * redirect to the callback URL, then queries the transaction result and opens the result screen.
 * onCreate copies order values from BaseActivity's static getters into fields, signs the merchant,
 * amount, customer and order ID with generateHash, and posts the encoded form. MyWebViewClient1
 * checks each page start: the first URL containing the callback starts CheckoutCompleteOrder two
 * seconds later, and the gateway's result URLs set OnUPayTQPage so the back key is ignored there.
 * CheckoutCompleteOrder fetches the query result on a worker thread, then hands the status,
 * transaction ID and timestamp to the result screen and finishes. MyChromeClient hosts pop-up
 * windows as extra WebViews stacked inside relayWeb.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.BaseActivity;
import com.pelneno.mobilereload.mymaxis.MainTabActivity;
import com.pelneno.mobilereload.mymaxis.Maxis_thankyou;
import com.pelneno.mobilereload.mymaxis.webservices.ApiConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpayMobilePaymentWeb extends BaseActivity {
    /**
     * Order details copied from BaseActivity in onCreate and passed unchanged to the result screen
     * by CheckoutCompleteOrder.
     */
    String strOrder, topupAmt, phoneNumber, productID, transDate, TransactionNumber;
    private WebView webView1;
    /**
     * Checktelco chooses which getters fill these fields. Slock is set only for "100", so for
     * "101" it reaches the result screen as null.
     */
    String PaymentStatus, postData, Slock, service, ProductIDTElco, Checktelco, ProductTelcoName;
    /**
     * status mirrors ApiConstants.mProductionEnable and picks the production or UAT gateway hosts
     * in onCreate, onPageStarted and the query task.
     */
    private boolean checkCallpaymentStatus = true, status;
    RelativeLayout progressBar;
    private RelativeLayout relayWeb;
    private int indexPage = 0;
    String paymentreply = "";
    /**
     * Gateway form fields, filled in onCreate. Each is posted under its own name except
     * REFFERAL_CODE, sent as REFERRAL_CODE, and IMEI_NO, sent as IMEI_NUMBER.
     */
    String MERCHANT_IDENTIFIER = "";
    String AMOUNT = "";
    String TXN_DESC = "";
    String CUSTOMER_ID = "";
    String ORDER_ID = "";
    String INSTALLMENT = "";
    String CUSTOMER_NAME = "";
    String CUSTOMER_EMAIL = "";
    String CUSTOMER_COUNTRY = "";
    String CUSTOMER_BILLING_ADDRESS = "";
    String CUSTOMER_SHIPPING_ADDRESS = "";
    String CUSTOMER_SHIPPING_COST = "";
    String CUSTOMER_IP = "";
    String CALLBACK_URL = "";
    String TXN_SIGNATURE = "";
    String item_name_1 = "";
    String amount_1 = "";
    String quantity_1 = "";
    String IS_TEST = "";
    String SOURCE_FROM = "";
    /**
     * Fixed strings sent as MOBILE_VERSION and MOBILE_OS. APP_VERSION is posted separately from
     * getAppVersion().
     */
    String MOBILE_VERSION = "2.2.5";
    String MOBILE_OS = "ANDROID";
    String DEVICE_ID = "";
    String CUSTOMER_MOBILE = "";
    String REFFERAL_CODE = "";
    String IMEI_NO = "";
    String ACTUAL_AMOUNT = "";
    String VOUCHER_CODE = "";
    String VOUCHER_AMOUNT = "";
    /**
     * Lets the callback match in onPageStarted start the transaction query at most once, even if
     * the callback URL starts loading again.
     */
    boolean check_call = true;
    String PriceAddService;
    /**
     * Transaction window for the current mode. CheckoutCompleteOrder assigns it again, but only
     * url is actually posted to.
     */
    String ipay_redirect_url;

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        // The ANDROID_ID is posted as DEVICE_ID.
        DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Checktelco = BaseActivity.getAgreeK();
        // "100" and "101" load the same fields except Slock. Any other value leaves all of them
        // null, and they reach the result screen that way.
        if (Checktelco.equalsIgnoreCase("100")) {
            PriceAddService = BaseActivity.getAgreeJ();
            ProductIDTElco = BaseActivity.getAgreeA();
            strOrder = BaseActivity.getAgreeG();
            phoneNumber = BaseActivity.getAgreeD();
            topupAmt = BaseActivity.getAgreeB();
            productID = BaseActivity.getAgreeC();
            service = BaseActivity.getAgreeE();
            ProductTelcoName = BaseActivity.getAgreeL();
            Slock = BaseActivity.getAgreeF();
        } else if (Checktelco.equalsIgnoreCase("101")) {
            PriceAddService = BaseActivity.getAgreeJ();
            ProductIDTElco = BaseActivity.getAgreeA();
            strOrder = BaseActivity.getAgreeG();
            phoneNumber = BaseActivity.getAgreeD();
            topupAmt = BaseActivity.getAgreeB();
            productID = BaseActivity.getAgreeC();
            service = BaseActivity.getAgreeE();
            ProductTelcoName = BaseActivity.getAgreeL();
        }
        progressBar = (RelativeLayout) findViewById(R.id.loadingLay);
        webView1 = (WebView) findViewById(R.id.webView1);
        relayWeb = (RelativeLayout) findViewById(R.id.relayWeb);

        WebSettings webSettings = webView1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webView1.setWebViewClient(new MyWebViewClient1());
        webView1.setWebChromeClient(new MyChromeClient());
        final String appVersion = getAppVersion();

        MERCHANT_IDENTIFIER = "YOUR_MERCHANT_IDENTIFIER";

        // The total is parsed as a double and formatted with US symbols, so the decimal separator
        // is always '.'. For example, "5" becomes "5.00" and "10.5" becomes "10.50". A non-numeric
        // total throws NumberFormatException here.
        AMOUNT = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(BaseActivity.getTotalAmount()));
        TXN_DESC = "Mobile reload " + BaseActivity.getReloadName() + " " +"RM " +  BaseActivity.getReloadAmt();
        CUSTOMER_ID = "9999";

        ORDER_ID = BaseActivity.getStoreOrderID();
        INSTALLMENT = "0";

        CUSTOMER_NAME = "demoshop";
        CUSTOMER_EMAIL = "" + BaseActivity.getEmail_customer();
        CUSTOMER_COUNTRY = "demoshop";
        CUSTOMER_BILLING_ADDRESS = "demoshop";
        CUSTOMER_SHIPPING_ADDRESS = "demoshop";
        CUSTOMER_SHIPPING_COST = "0";
        REFFERAL_CODE = BaseActivity.getREFERAL_CODE();
        ACTUAL_AMOUNT = BaseActivity.getAgreeB();
        VOUCHER_CODE = BaseActivity.getVoucherCode();
        VOUCHER_AMOUNT = BaseActivity.getVoucherAmount();

        CUSTOMER_MOBILE = BaseActivity.getAgreeD();

        // The IMEI is read only when Functions.checkStorageRequestPermissions reports the
        // permission. Otherwise it is posted as an empty value.
        if (Functions.checkStorageRequestPermissions(this)) {
            IMEI_NO = Functions.getIMEINo(this);
        } else {
            IMEI_NO = "";
        }

        try {
            WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        } catch (Exception ex) {
        }

        // The post below calls getDeviceIPAddress(true) again for CUSTOMER_IP rather than reading
        // this field.
        CUSTOMER_IP = getDeviceIPAddress(true);
        CALLBACK_URL = ApiConstants.CALLBACK_URL;

        amount_1 = BaseActivity.getReloadAmt();

        // The signature covers the key, MERCHANT_IDENTIFIER, AMOUNT, CUSTOMER_ID and ORDER_ID in
        // that order. These fields must hold their final values before this line, or the posted
        // values and TXN_SIGNATURE will disagree.
        TXN_SIGNATURE = generateHash("YOUR_HASH_SECRET_KEY", MERCHANT_IDENTIFIER, AMOUNT, CUSTOMER_ID, ORDER_ID);

        final String ipay_hash_value = generateHash("YOUR_HASH_SECRET_KEY", MERCHANT_IDENTIFIER, AMOUNT, CUSTOMER_ID, ORDER_ID);
        item_name_1 = BaseActivity.getAgreeL() + " " + BaseActivity.getReloadAmt();
        quantity_1 = "1";

        status = ApiConstants.mProductionEnable;

        // IS_TEST is posted to the gateway and always agrees with the host chosen here.
        if (status) {
            IS_TEST = "N";
            ipay_redirect_url = "https://www.payment-gateway.example/gateway/transaction_window";
        } else {
            IS_TEST = "Y";
            ipay_redirect_url = "https://uat.payment-gateway.example/gateway/transaction_window";
        }

        url = ipay_redirect_url;
        SOURCE_FROM = "MOBILE";

        // Each value goes through ActivityWebView.formEncode and is joined as key=value pairs with
        // '&'. The result is the form body that postUrl sends as an
        // application/x-www-form-urlencoded POST.
        postData = "MERCHANT_IDENTIFIER=" + ActivityWebView.formEncode(MERCHANT_IDENTIFIER)
                + "&AMOUNT=" + ActivityWebView.formEncode(AMOUNT)
                + "&TXN_DESC=" + ActivityWebView.formEncode(TXN_DESC)
                + "&CUSTOMER_ID=" + ActivityWebView.formEncode(CUSTOMER_ID)
                + "&ORDER_ID=" + ActivityWebView.formEncode(ORDER_ID)
                + "&REFERRAL_CODE=" + ActivityWebView.formEncode(REFFERAL_CODE)
                + "&APP_VERSION=" + ActivityWebView.formEncode(appVersion)
                + "&ACTUAL_AMOUNT=" + ActivityWebView.formEncode(ACTUAL_AMOUNT)
                + "&VOUCHER_CODE=" + ActivityWebView.formEncode(VOUCHER_CODE)
                + "&VOUCHER_AMOUNT=" + ActivityWebView.formEncode(VOUCHER_AMOUNT)
                + "&CUSTOMER_MOBILE=" + ActivityWebView.formEncode(CUSTOMER_MOBILE)
                + "&IMEI_NUMBER=" + ActivityWebView.formEncode(IMEI_NO)
                + "&INSTALLMENT=" + ActivityWebView.formEncode(INSTALLMENT)
                + "&CUSTOMER_NAME=" + ActivityWebView.formEncode(CUSTOMER_NAME)
                + "&CUSTOMER_EMAIL=" + ActivityWebView.formEncode(CUSTOMER_EMAIL)
                + "&CUSTOMER_COUNTRY=" + ActivityWebView.formEncode(CUSTOMER_COUNTRY)
                + "&CUSTOMER_BILLING_ADDRESS=" + ActivityWebView.formEncode(CUSTOMER_BILLING_ADDRESS)
                + "&CUSTOMER_SHIPPING_ADDRESS=" + ActivityWebView.formEncode(CUSTOMER_SHIPPING_ADDRESS)
                + "&CUSTOMER_SHIPPING_COST=" + ActivityWebView.formEncode(CUSTOMER_SHIPPING_COST)
                + "&CUSTOMER_IP=" + ActivityWebView.formEncode(getDeviceIPAddress(true))
                + "&CALLBACK_URL=" + ActivityWebView.formEncode(CALLBACK_URL)

                + "&TXN_SIGNATURE=" + ActivityWebView.formEncode(TXN_SIGNATURE)
                + "&item_name_1=" + ActivityWebView.formEncode(item_name_1)
                + "&amount_1=" + ActivityWebView.formEncode(amount_1)
                + "&quantity_1=" + ActivityWebView.formEncode(quantity_1)
                + "&IS_TEST=" + ActivityWebView.formEncode(IS_TEST)
                + "&SOURCE_FROM=" + ActivityWebView.formEncode(SOURCE_FROM)
                + "&PAYMENT_METHOD=" + ActivityWebView.formEncode(BaseActivity.getPayment_type_select())

                + "&MOBILE_VERSION=" + ActivityWebView.formEncode(MOBILE_VERSION)
                + "&MOBILE_OS=" + ActivityWebView.formEncode(MOBILE_OS)
                + "&DEVICE_ID=" + ActivityWebView.formEncode(DEVICE_ID)
                + "&APP_NAME=" + ActivityWebView.formEncode("Hot Link Top-up");

        // Hides the loading overlay. onPageStarted shows it again as soon as the post starts
        // loading.
        progressBar.setVisibility(View.GONE);
        // Loads the gateway page by POSTing the form body to url. Every later navigation then
        // passes through MyWebViewClient1.
        webView1.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
    }

    private static String convertToBase64(byte[] data) throws IOException {
        StringBuffer sb = new StringBuffer();
        String encoded = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
        sb.append(encoded);
        return sb.toString();
    }

    /**
     * Keeps navigation inside webView1, starts the result query on the callback URL, and tracks
     * whether a gateway result page is showing.
     */
    private class MyWebViewClient1 extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView1.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Each listed primary SSL error cancels the load and logs its kind. Any other error
            // falls back to the default WebViewClient handling, which also cancels.
            if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                Log.i("SSL Error", "SSL Untrusted");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
                Log.i("SSL Error", "SSL Expired");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                Log.i("SSL Error", "Date Invalid");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                Log.i("SSL Error", "ID Mismatch");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
                Log.i("SSL Error", "SSL Not Yet Valid");
                handler.cancel();
            } else if (error.getPrimaryError() == SslError.SSL_INVALID) {
                Log.i("SSL Error", "SSL Invalid");
                handler.cancel();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the overlay that onPageStarted shows, so it stays visible only while a page is
            // loading.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // The overlay is shown for every page start, including pop-up pages and redirects.
            progressBar.setVisibility(View.VISIBLE);
            String check_url_call = "";
            try {
                // CALLBACK_URL is decoded before matching, so a percent-encoded constant still
                // matches the plain URL the WebView reports. The match is a substring test, so the
                // callback URL with any query string also counts.
                check_url_call = URLDecoder.decode(CALLBACK_URL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Once the gateway redirects to the callback, query the transaction result a single time
            if (url.contains(check_url_call) && check_call) {
                check_call = false;

                // The query starts two seconds after the callback page begins loading. The Handler
                // is created on the UI thread, where onPageStarted runs, so execute() is also
                // called there, as AsyncTask requires.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new CheckoutCompleteOrder().execute();
                    }
                }, 2000);
            }

            String ipay88_bank_page = "";
            String fpx_bank_page = "";

            // These hosts follow the same production or UAT choice as the posted transaction
            // window.
            if (status) {
                ipay88_bank_page = "https://www.payment-gateway.example/gateway/transaction_window_callback";
                fpx_bank_page = "https://www.payment-gateway.example/gateway/fpx_indirect";
            } else {
                ipay88_bank_page = "https://uat.payment-gateway.example/gateway/transaction_window_callback";
                fpx_bank_page = "https://uat.payment-gateway.example/gateway/fpx_indirect";
            }

            // Back key is ignored while the gateway's result pages are showing
            if (url.contains(ipay88_bank_page) || url.contains(fpx_bank_page)) {
                // Set again on every page start, so the flag always reflects the page that is
                // currently loading.
                OnUPayTQPage = true;
            } else {
                OnUPayTQPage = false;
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * True while a gateway result page is loading or showing. onBackPressed reads it to ignore the
     * back key.
     */
    private boolean OnUPayTQPage = false;

    @Override
    public void onBackPressed() {
        // On result pages the back key does nothing at all, not even the default finish().
        if (!OnUPayTQPage) {
            exitByBackKey();
        }
    }

    /**
     * Shows a non-cancellable confirmation dialog. Yes returns to MainTabActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity. No only dismisses the dialog, so the
     * payment page stays.
     */
    protected void exitByBackKey() {
        String message = getResources().getString(R.string.cancelpayment_text);
        String yes = getResources().getString(R.string.yes_text);
        String no = getResources().getString(R.string.no_text);
        new AlertDialog.Builder(this).setCancelable(false).setMessage(message)
                .setPositiveButton(yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent i = new Intent(ActivityUpayMobilePaymentWeb.this, MainTabActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            }

                        })
                .setNegativeButton(no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).show();

    }

    /**
     * Runs pages that open new windows by giving each one a fresh WebView placed on top inside
     * relayWeb.
     */
    class MyChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            // The pop-up uses a plain WebViewClient, so its navigation and SSL errors get default
            // handling instead of MyWebViewClient1's callback check. It shares this chrome client,
            // so it can open further pop-ups.
            WebView newWebView = new WebView(ActivityUpayMobilePaymentWeb.this);
            newWebView.getSettings().setJavaScriptEnabled(true);

            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newWebView.getSettings().setSupportMultipleWindows(true);

            newWebView.setWebChromeClient(this);
            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            relayWeb.addView(newWebView);

            // Handing the new WebView back through the transport and sending resultMsg completes
            // the window request. Returning true tells WebView that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Removes the last child added to relayWeb rather than looking up window. This is the
            // right view when pop-ups close in the reverse order they opened.
            relayWeb.removeViewAt(relayWeb.getChildCount() - 1);
        }
    }

    // SHA-512 of the concatenated fields, as lowercase hex left-padded to 128 digits
    public static String generateHash(String key, String merchantID, String amount, String customerID, String trasactionID) {
        // The fields are joined with no separator. For example, key K, merchant M, amount 5.00,
        // customer 9999 and order 42 hash the UTF-8 bytes of "KM5.00999942".
        String hashPass = key + merchantID + amount + customerID + trasactionID;
        MessageDigest md;
        String hashString = null;
        try {
            md = MessageDigest.getInstance("SHA-512");
            try {
                md.update(hashPass.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte hashOutput[] = md.digest();

            // BigInteger with signum 1 reads the 64 digest bytes as unsigned, and toString(16)
            // drops leading zeros. A digest starting with byte 0x0A gives 127 digits, and the loop
            // adds one '0' to restore 128.
            hashString = new BigInteger(1, hashOutput).toString(16);
            while (hashString.length() < 128) {
                hashString = "0" + hashString;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is null only when the SHA-512 algorithm is unavailable.
        return hashString;
    }


    /**
     * Queries the gateway for ORDER_ID's result off the UI thread, then opens the result screen
     * whatever the outcome.
     */
    class CheckoutCompleteOrder extends AsyncTask<String, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the UI thread. It stays null when the request fails or returns a non-2xx code.
         */
        String responseStr;

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(String... param_list) {
            String url = "";
            // ORDER_ID and MERCHANT_IDENTIFIER are added to the query string without encoding.
            if (status) {
                IS_TEST = "N";
                ipay_redirect_url = "https://www.payment-gateway.example/gateway/transaction_window";
                url = "https://www.payment-gateway.example/gateway/transaction_query"
                        + "?ORDER_ID=" + ORDER_ID
                        + "&MERCHANT_IDENTIFIER=" + MERCHANT_IDENTIFIER;
            } else {
                IS_TEST = "Y";
                ipay_redirect_url = "https://uat.payment-gateway.example/gateway/transaction_window";
                url = "https://uat.payment-gateway.example/gateway/transaction_query"
                        + "?ORDER_ID=" + ORDER_ID
                        + "&MERCHANT_IDENTIFIER=" + MERCHANT_IDENTIFIER;
            }

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // try-with-resources closes the response. A non-2xx status is turned into an
            // IOException, so it is handled like a network failure and leaves responseStr null.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                responseStr = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // This check only logs. It does not affect what onPostExecute sends to the result
            // screen.
            if (responseStr != null) {
                String statusCode;

                try {
                    statusCode = new JSONObject(responseStr).getString("STATUS_CODE");
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusCode = "";
                }

                if (statusCode.equalsIgnoreCase("00")) {
                    try {
                        Log.i("Transaction Query", "Success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void paramVoid) {
            Log.i("PostExecute", "Done");

            // A failed query goes on as status "false", for which the result screen offers to call
            // customer service.
            String statusCode = "false";
            String txnID = "";
            String txnTimestamp = "";
            String orderID = "";

            if (responseStr != null) {
                // Reset to empty, so a body that is not JSON or has no STATUS_CODE is passed as ""
                // rather than "false".
                statusCode = "";

                try {
                    JSONObject objJSON = new JSONObject(responseStr);
                    statusCode = objJSON.getString("STATUS_CODE");
                    // The STATUS_DESC and PAY_TYPE values are discarded, but getString still
                    // throws when a key is missing. A missing STATUS_DESC therefore leaves
                    // orderID, txnID and txnTimestamp empty even though statusCode was read.
                    objJSON.getString("STATUS_DESC");
                    // orderID comes from BaseActivity's stored order, not from the gateway
                    // response.
                    orderID = BaseActivity.getStoreOrderID();

                    txnID = objJSON.getString("TXN_ID");
                    txnTimestamp = objJSON.getString("TXN_TIMESTAMP");
                    objJSON.getString("PAY_TYPE");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This check only logs. The raw statusCode is forwarded either way, and the result
                // screen decides what it means.
                if (statusCode.equalsIgnoreCase("0")) {
                    try {
                        Log.i("Transaction Query", "Success");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The result screen receives the order fields from onCreate plus the query outcome.
            // EXIT is always true.
            Intent i = new Intent(getApplicationContext(), Maxis_thankyou.class);
            i.putExtra("YourKeyName", topupAmt);
            i.putExtra("product", productID);
            i.putExtra("PhoneNumber", phoneNumber);
            i.putExtra("transactionNumbers", txnID);
            i.putExtra("datetrans", txnTimestamp);
            i.putExtra("orderID", orderID);
            i.putExtra("Slock", Slock);
            i.putExtra("service", service);
            i.putExtra("PaymentStatus", statusCode);
            i.putExtra("Telco", ProductIDTElco);
            i.putExtra("PriceAddService", PriceAddService);
            i.putExtra("TelcoName", ProductTelcoName);
            // setFlags replaces any earlier flags with CLEAR_TOP only. Calling finish() removes
            // this page, so back cannot return to the gateway.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
            finish();
        }
    }
}
