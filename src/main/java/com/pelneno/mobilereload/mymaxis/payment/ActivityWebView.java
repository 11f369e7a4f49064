/*
 * Runs the card or online-banking payment step inside a WebView and sends the user to the
 * thank-you screen with the outcome. onCreate copies order details from BaseActivity's static
 * getters into fields. It then POSTs form-encoded card or invoice data to a gateway URL chosen by
 * the card choice. MyWebViewClient1 checks each finished page, and when a gateway result URL
 * finishes loading it starts AsyncPstatus once, guarded by checkCallpaymentStatus. AsyncPstatus
 * fetches the status for strOrder off the UI thread, stores the reply in paymentreply, and
 * onPostExecute turns it into extras for Maxis_thankyou before finishing this activity.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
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
import com.pelneno.mobilereload.mymaxis.webservices.GetPaymentStatus_New;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public class ActivityWebView extends BaseActivity{

	private RelativeLayout relayWeb;
	String TransactionNumber;
	String PaymentStatus;
	String PriceAddService;
	String service;
	String transDate;
	String productID;
	String phoneNumber;
	String topupAmt;
	String strOrder;
	String ProductIDTElco;
	String ProductTelcoName;
	String postData;
	/**
	 * Checktelco selects which fields onCreate fills and which branch of onPostExecute runs; only
	 * "100" and "101" are handled, ignoring case.
	 */
	String Slock,Checktelco;
	String url;
	
	/**
	 * Loading overlay: onPageStarted shows it and onPageFinished hides it, so it is visible only
	 * while a page loads.
	 */
	RelativeLayout progressBar;
	
	//Guards against calling the payment status check twice
	private boolean checkCallpaymentStatus = true;
	
	//variable for count page loaded 
	private int indexPage = 0;
	
	/**
	 * Written by AsyncPstatus.doInBackground and read in onPostExecute; AsyncTask makes the
	 * background write visible there. A null reply is handled as a failure.
	 */
	String paymentreply = "";
	private WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview2);
		
		// The same code is compared again in onPostExecute. If it is neither value, none of these
		// fields are set and no thank-you screen is started later, so the activity stays on the
		// gateway page.
		Checktelco = BaseActivity.getAgreeK();
		
		if(Checktelco.equalsIgnoreCase("100"))
		{
			PriceAddService= BaseActivity.getAgreeJ();
			ProductIDTElco= BaseActivity.getAgreeA(); 
			strOrder = BaseActivity.getAgreeG();
			phoneNumber = BaseActivity.getAgreeD();
			topupAmt = BaseActivity.getAgreeB();
			productID = BaseActivity.getAgreeC();//product id
			service = BaseActivity.getAgreeE();
			ProductTelcoName = BaseActivity.getAgreeL();
			// Slock is copied only for code "100".
			Slock= BaseActivity.getAgreeF();
		}
		else if(Checktelco.equalsIgnoreCase("101"))
		{
			PriceAddService= BaseActivity.getAgreeJ();
			ProductIDTElco= BaseActivity.getAgreeA(); 
			strOrder = BaseActivity.getAgreeG();
			phoneNumber = BaseActivity.getAgreeD();
			topupAmt = BaseActivity.getAgreeB();
			productID = BaseActivity.getAgreeC();//product id
			service = BaseActivity.getAgreeE();
			ProductTelcoName = BaseActivity.getAgreeL();
		}
		
		progressBar = (RelativeLayout)findViewById(R.id.loadingLay);
		
		webView1 = (WebView) findViewById(R.id.webView1);
		relayWeb = (RelativeLayout)findViewById(R.id.relayWeb);
		WebSettings webSettings = webView1.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    // These two settings stop the WebView from storing typed form values and passwords.
	    webSettings.setSaveFormData(false);
	    webSettings.setSavePassword(false);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setBuiltInZoomControls(true);
	    
	    // allow javascript window.open an separate window
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    // Page script's window.open reaches MyChromeClient.onCreateWindow only with this and the
	    // previous setting both enabled.
	    webSettings.setSupportMultipleWindows(true);
	    
	    // Both clients are set before postUrl, so the start and finish callbacks of the very first
	    // page are seen.
	    webView1.setWebViewClient(new MyWebViewClient1());
	    webView1.setWebChromeClient(new MyChromeClient());
	   
		 // Any card choice other than "fpx" (ignoring case) takes the card branch.
		 if(BaseActivity.getCardChoice().equalsIgnoreCase("fpx"))
		 {
			url = "https://www.paygate.example/paymentAPI/process_mobile_fpx_v2";
			// The FPX route posts only the invoice number.
			postData = "invoiceNo=" + formEncode(BaseActivity.getStoreOrderID());
		 }
		    
		 else
		 {
			url = "https://www.paygate.example/paymentAPI/process_mobile_cc_v2";
			// Each value is URL-encoded on its own and joined with & in a fixed field order; for
			// example, a name "ALI BIN ABU" is sent as Name=ALI+BIN+ABU.
			postData = "Name=" + formEncode(BaseActivity.getCardName()) + "&" + "PAN=" + formEncode(BaseActivity.getCardNumber()) + "&" + "expiryDate=" + formEncode(BaseActivity.getCardExpire()) + "&"
				+ "CVV2=" + formEncode(BaseActivity.getCardCVV()) + "&" + "invoiceNo=" + formEncode(BaseActivity.getStoreOrderID()) + "&" + "amount=" + formEncode(BaseActivity.getTotalAmount()) + "&" + "cardType=" + formEncode(BaseActivity.getCardType());
		 }
		
		// Hidden before posting; onPageStarted shows it again as soon as the gateway page begins
		// loading.
		progressBar.setVisibility(RelativeLayout.GONE);
	
	    // The POST is made by the WebView itself, so the gateway's redirects and later pages stay
	    // in webView1 and pass through MyWebViewClient1.
	    webView1.postUrl(this.url, EncodingUtils.getBytes(this.postData, "BASE64"));		
	}
	
	/**
	 * Turns any value into form-urlencoded UTF-8 text. String.valueOf turns null into the text
	 * "null". Spaces become "+" and "&" becomes "%26", so a value cannot split the field list.
	 * UTF-8 is always available, so the catch that returns the raw text is only a fallback.
	 */
	static String formEncode(Object value)
	{
		String text = String.valueOf(value);
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			return text;
		}
	}
	
	/**
	 * Base64.DEFAULT ends the result with a newline. A 20-byte SHA-1 digest gives 28 characters
	 * plus the newline.
	 */
	private static String convertToBase64(byte[] data) throws java.io.IOException
	{
		StringBuffer sb = new StringBuffer();
		String encoded = Base64.encodeToString(data,  0, data.length, Base64.DEFAULT);
		sb.append(encoded);
		return sb.toString();
	}
	
	/**
	 * Hashes the input's ASCII bytes with SHA-1 and returns the digest as Base64 through
	 * convertToBase64, so the result keeps that method's trailing newline. Non-ASCII characters
	 * are replaced by '?' before hashing.
	 */
	public String computeSHAHash(String password)
	{
	    MessageDigest mdSha1 = null;
	    
	    String SHAHash = "";
	    try
	    {
	        mdSha1 = MessageDigest.getInstance("SHA-1");
	    }
	    catch(NoSuchAlgorithmException e1)
	    {
	        
	    }
	    try
	    {
	        mdSha1.update(password.getBytes("ASCII"));
	    }
	    catch(UnsupportedEncodingException e)
	    {
	        e.printStackTrace();
	    }
	    byte[] data = mdSha1.digest();
	    try
	    {
	        SHAHash = convertToBase64(data);
	    }
	    catch(IOException e)
	    {
	        e.printStackTrace();
	    }
	    return SHAHash;
	}

	/**
	 * Hosts windows opened by page script as extra WebViews laid over webView1 inside relayWeb,
	 * newest on top.
	 */
	class MyChromeClient extends WebChromeClient {

	    @Override
	    public boolean onCreateWindow(WebView view, boolean isDialog,
	            boolean isUserGesture, Message resultMsg) {

	        WebView newWebView = new WebView(ActivityWebView.this);
	        WebSettings webSettings = newWebView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        webSettings.setSupportMultipleWindows(true);
	        // Sharing this client lets a popup open further popups, each stacked the same way.
	        newWebView.setWebChromeClient(this);

	        // A plain WebViewClient keeps popup navigation inside the popup, and its pages are
	        // never checked for the result URLs.
	        newWebView.setWebViewClient(new WebViewClient());

	        newWebView.setLayoutParams(new FrameLayout.LayoutParams(
	                android.view.ViewGroup.LayoutParams.FILL_PARENT,
	                android.view.ViewGroup.LayoutParams.FILL_PARENT));

	        relayWeb.addView(newWebView);

	        // resultMsg.obj carries the WebViewTransport. Setting the new view on it and sending
	        // the message makes the requested page load into that view. Returning true reports
	        // that a window was created.
	        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	        transport.setWebView(newWebView);
	        resultMsg.sendToTarget();

	        return true;
	    }

	    @Override
	    public void onCloseWindow(WebView window) {
	        
	        // Removes the topmost child, which is the latest popup because onCreateWindow always
	        // appends. The passed window is not used, so this relies on windows closing in reverse
	        // order of opening.
	        relayWeb.removeViewAt(relayWeb.getChildCount() - 1);
	        
	    }
	}

	private class MyWebViewClient1 extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links and redirects in webView1 load in webView1. Returning true skips the default
			// handling, and each resulting page still reaches onPageFinished below.
			webView1.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the load on any SSL error, so a page with a
            // certificate error never finishes loading here.
            super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(RelativeLayout.GONE);
			indexPage++;
			// contains matches the address anywhere in the URL, so query strings after the result
			// path still count.
			if (url.contains("https://www.paygate.example/payments/fpx_indirect_result")) {
				// The flag is cleared when the query starts, so the status query runs at most
				// once per activity, even if the result page finishes loading again.
				if (checkCallpaymentStatus) {
					// When offline, only the dialog is shown, and a later load of the result page
					// queries the status.
					if (Functions.isOnline(ActivityWebView.this)) {
						// Cleared before the task starts, so a reload that arrives while the query
						// runs cannot start a second one.
						checkCallpaymentStatus = false;
						new AsyncPstatus().execute();
					} else {
						Functions.showNoConnectionDialog(ActivityWebView.this);
					}
				} else {
					Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
				}
			} else if (url.contains("https://www.paygate.example/payments/return_result_cc")) {
				// The card result page is handled like the FPX one and shares the same flag, so
				// only the first of the two to finish triggers a query.
				if (checkCallpaymentStatus) {
					if (Functions.isOnline(ActivityWebView.this)) {
						checkCallpaymentStatus = false;
						new AsyncPstatus().execute();
					} else {
						Functions.showNoConnectionDialog(ActivityWebView.this);
					}
				} else {
					Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
				}
			}

			super.onPageFinished(view, url);

		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(RelativeLayout.VISIBLE);
			
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Runs one payment status query for strOrder. It shows a progress dialog, calls
	 * GetPaymentStatus_New off the UI thread, then turns the reply into extras for Maxis_thankyou.
	 * onPostExecute dismisses the dialog before every path.
	 */
	private class AsyncPstatus extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ActivityWebView.this, "","Please wait while we process your payment.", true);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			GetPaymentStatus_New paymentAPI = new GetPaymentStatus_New();
			// strOrder comes from getAgreeG in onCreate, so it is null when Checktelco matched
			// neither code.
			paymentreply = paymentAPI.getStatus(strOrder); // get payment
															// status
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Null, an empty reply and "false" (any case) all send the same failure extras:
			// PaymentStatus "false", and "INVALID DATA" for the transaction number and date, with
			// no reloadstatus extra.
			if (paymentreply != null) {
				if (paymentreply.equalsIgnoreCase("")) {
					if (Checktelco.equalsIgnoreCase("100")) {
						Intent i = new Intent(
								getApplicationContext(),
								Maxis_thankyou.class);
						i.putExtra("YourKeyName", topupAmt);
						i.putExtra("product", productID);
						i.putExtra("PhoneNumber", phoneNumber);
						i.putExtra("transactionNumbers",
								"INVALID DATA");
						i.putExtra("orderID", strOrder); // for web
															// service
						i.putExtra("PaymentStatus", "false"); // for
																// web
																// service
																// the
																// status
																// the
																// tell
																// if
																// successfully
																// payment
							i.putExtra("PriceAddService",
								PriceAddService); // the
													// price
													// of
													// addservice
							i.putExtra("services", service);
							i.putExtra("datetrans", "INVALID DATA");
							i.putExtra("TelcoName", ProductTelcoName);

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						// finish removes this activity, so Back from the thank-you screen does not
						// return to the gateway page.
						finish();
					} else if (Checktelco.equalsIgnoreCase("101")) {
						Intent i = new Intent(
								getApplicationContext(),
								Maxis_thankyou.class);
						i.putExtra("YourKeyName", topupAmt);
						i.putExtra("product", productID);
						i.putExtra("PhoneNumber", phoneNumber);
						i.putExtra("transactionNumbers",
								"INVALID DATA");
						i.putExtra("orderID", strOrder); // for web
															// service
						i.putExtra("PaymentStatus", "false"); // for
																// web
																// service
																// the
																// status
																// the
																// tell
																// if
																// successfully
																// payment
						i.putExtra("PriceAddService",
								PriceAddService); // the
													// price
													// of
													// addservice
						i.putExtra("services", service);
						i.putExtra("datetrans", "INVALID DATA");
						i.putExtra("TelcoName", ProductTelcoName);

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						finish();
					}
				} else if (paymentreply.equalsIgnoreCase("false")) {
					if (Checktelco.equalsIgnoreCase("100")) {
						Intent i = new Intent(
								getApplicationContext(),
								Maxis_thankyou.class);
						i.putExtra("YourKeyName", topupAmt);
						i.putExtra("product", productID);
						i.putExtra("PhoneNumber", phoneNumber);
						i.putExtra("transactionNumbers",
								"INVALID DATA");
						i.putExtra("orderID", strOrder); // for web
															// service
						i.putExtra("PaymentStatus", "false"); // for
																// web
																// service
																// the
																// status
																// the
																// tell
																// if
																// successfully
																// payment
							i.putExtra("PriceAddService",
								PriceAddService); // the
													// price
													// of
													// addservice
							i.putExtra("services", service);
							i.putExtra("datetrans", "INVALID DATA");
							i.putExtra("TelcoName", ProductTelcoName);

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						finish();
					} else if (Checktelco.equalsIgnoreCase("101")) {
						Intent i = new Intent(
								getApplicationContext(),
								Maxis_thankyou.class);
						i.putExtra("YourKeyName", topupAmt);
						i.putExtra("product", productID);
						i.putExtra("PhoneNumber", phoneNumber);
						i.putExtra("transactionNumbers",
								"INVALID DATA");
						i.putExtra("orderID", strOrder); // for web
															// service
						i.putExtra("PaymentStatus", "false"); // for
																// web
																// service
																// the
																// status
																// the
																// tell
																// if
																// successfully
																// payment
						i.putExtra("PriceAddService",
								PriceAddService); // the
													// price
													// of
													// addservice
						i.putExtra("services", service);
						i.putExtra("datetrans", "INVALID DATA");
						i.putExtra("TelcoName", ProductTelcoName);

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						finish();
					}
				} else { // 0 ~ statusMessage; 1 ~ transactionNo; 2 ~
							// transDate; 3 ~ amount; 4 ~ tip
					String[] replySplit = paymentreply.split(",");
					String statusMessage = "" + replySplit[0];
					String transactionNo = "";
					String transDate = "";
					String amount = "";
					String tip = "";
					String reloadStatus = "";
					if (replySplit.length > 1) {
						transactionNo = "" + replySplit[1];
					}
					if (replySplit.length > 2) {
						transDate = "" + replySplit[2];
					}
					if (replySplit.length > 3) {
						amount = "" + replySplit[3];
					}
					if (replySplit.length > 4) {
						tip = "" + replySplit[4];
					}
					if (replySplit.length > 5) {
					}
					if (replySplit.length > 6) {
						reloadStatus = "" + replySplit[6];
					}
					
					PaymentStatus = statusMessage;
					TransactionNumber = transactionNo;
					// The local transDate hides the field, so the field needs the qualified name.
					ActivityWebView.this.transDate = transDate;
					
					if(Checktelco.equalsIgnoreCase("100"))
					{
						Intent i = new Intent(getApplicationContext(),Maxis_thankyou.class);
						i.putExtra("YourKeyName", topupAmt);
						i.putExtra("product", productID);
						i.putExtra("PhoneNumber", phoneNumber);
						i.putExtra("orderID",strOrder); // for web service
						i.putExtra("PriceAddService", PriceAddService); // the price of addservice
						i.putExtra("services",service);
						i.putExtra("TelcoName",ProductTelcoName);
						// Unlike the failure branches, this one passes the parsed values and adds
						// reloadstatus.
						i.putExtra("PaymentStatus", PaymentStatus); // for web service the status the tell if successfully payment
						i.putExtra("datetrans", transDate);
						i.putExtra("transactionNumbers", TransactionNumber);
						i.putExtra("reloadstatus",reloadStatus);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						finish();
					}
					else if(Checktelco.equalsIgnoreCase("101"))
					{
						Intent i = new Intent(getApplicationContext(),Maxis_thankyou.class);
						i.putExtra("YourKeyName", topupAmt);
						i.putExtra("product", productID);
						i.putExtra("PhoneNumber", phoneNumber);
						i.putExtra("orderID",strOrder); // for web service
						i.putExtra("PriceAddService", PriceAddService); // the price of addservice
						i.putExtra("services",service);
						i.putExtra("TelcoName",ProductTelcoName);
						i.putExtra("PaymentStatus", PaymentStatus); // for web service the status the tell if successfully payment
						i.putExtra("datetrans", transDate);
						i.putExtra("transactionNumbers", TransactionNumber);
						i.putExtra("reloadstatus",reloadStatus);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						finish();
					}
				}
			} else {
				// Null reply: same failure extras as the empty and "false" replies.
				if (Checktelco.equalsIgnoreCase("100")) {
					Intent i = new Intent(getApplicationContext(),Maxis_thankyou.class);
					i.putExtra("YourKeyName", topupAmt);
					i.putExtra("product", productID);
					i.putExtra("PhoneNumber", phoneNumber);
					i.putExtra("transactionNumbers","INVALID DATA");
					i.putExtra("orderID",strOrder); // for web service
					i.putExtra("PaymentStatus", "false"); // for web service the status the tell if successfully payment
					i.putExtra("PriceAddService", PriceAddService); // the price of addservice
					i.putExtra("services",service);
					i.putExtra("datetrans", "INVALID DATA");
					i.putExtra("TelcoName",ProductTelcoName);
					
					
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("EXIT", true);
					startActivity(i);
					finish();
				} else if (Checktelco.equalsIgnoreCase("101")) {
					Intent i = new Intent(getApplicationContext(),Maxis_thankyou.class);
					i.putExtra("YourKeyName", topupAmt);
					i.putExtra("product", productID);
					i.putExtra("PhoneNumber", phoneNumber);
					i.putExtra("transactionNumbers","INVALID DATA");
					i.putExtra("orderID",strOrder); // for web service
					i.putExtra("PaymentStatus", "false"); // for web service the status the tell if successfully payment
					i.putExtra("PriceAddService", PriceAddService); // the price of addservice
					i.putExtra("services",service);
					i.putExtra("datetrans", "INVALID DATA");
					i.putExtra("TelcoName",ProductTelcoName);



					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("EXIT", true);
					startActivity(i);
					finish();
				}
			}

		}
	}

  @Override
 public void onBackPressed() {
	  
	  // Back never moves through the WebView's own history; it always asks before leaving.
	  exitByBackKey();

 }

 protected void exitByBackKey() {

  // Not cancelable, so only Yes or No closes the dialog.
  AlertDialog.Builder alertbox = new AlertDialog.Builder(this)
  
  .setCancelable(false)
  .setMessage("Do you want to cancel payment?")
  
  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					  
	  @Override
	  public void onClick(DialogInterface arg0, int arg1) {

		  // Yes returns to MainTabActivity and finishes this activity without any status query.
		  // CLEAR_TOP removes activities above MainTabActivity if it is already in the task.
		  Intent iShow = new Intent(ActivityWebView.this, MainTabActivity.class);
		  iShow.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(iShow);
		  finish();
		}
  })
  
  .setNegativeButton("No", new DialogInterface.OnClickListener() {

	  // No only closes the dialog and leaves the payment page as it was.
	  public void onClick(DialogInterface arg0, int arg1) {
	  	 
	
	    }
  });

  alertbox.show();
 }

}
