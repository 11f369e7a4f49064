/*
 * Shows the service fee for the current store order before payment goes ahead. On create it wires
 * the proceed and cancel buttons and, if the device is online, starts a background task that
 * fetches a comma-separated fee string for the stored order ID and payment type. The parsed values
 * fill two text views and set the total amount. A missing connection, or an empty, "false" or
 * unparseable response, shows a non-cancelable dialog that leads back to the main tab screen.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.BaseActivity;
import com.pelneno.mobilereload.mymaxis.MainTabActivity;
import com.pelneno.mobilereload.mymaxis.webservices.GetServiceFee;

public class ActivityShowFee extends BaseActivity {
	
	RelativeLayout btnProceed, btnCancel;
	TextView tvShowFee1, tvShowFee2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showfee);

		btnProceed = (RelativeLayout) findViewById(R.id.btn04_proceed);
		btnCancel = (RelativeLayout) findViewById(R.id.btn04_cancel);
		tvShowFee1 = (TextView) findViewById(R.id.tv01_text1);
		tvShowFee2 = (TextView) findViewById(R.id.tv01_text2);

		btnProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both buttons set store type "2" before leaving; CLEAR_TOP brings an existing
				// instance of the target to the top and clears activities above it.
				setStoreType("2");
				Intent intent = new Intent(ActivityShowFee.this, ActivityPlaceOrder.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setStoreType("2");
				Intent intent = new Intent(
						ActivityShowFee.this, ActivityPayment.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// The fee request needs the network, so without it the redirect dialog is shown instead.
		if (Functions.isOnline(this)) {
			new AsyncShowFeeWS().execute();
		} else {
			// redirect back to MainTab activity
			exitByBackKey();
		}
		
	}
	
	/**
	 * Since the dialog cannot be cancelled, the user can leave only through OK, which opens
	 * MainTabActivity and finishes this screen.
	 */
	protected void exitByBackKey() {
		AlertDialog alertbox = new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.error_msg_redirect)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(ActivityShowFee.this, MainTabActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}).show();
		
	}
	

	
	
	/**
	 * The web service call runs off the UI thread; its raw result is kept in jsonStr and read on
	 * the UI thread in onPostExecute.
	 */
	private class AsyncShowFeeWS extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		String jsonStr = "";
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			String storeOrderId = getStoreOrderID();
			String paymentMethod = getPaymentType();
			GetServiceFee getFee = new GetServiceFee();
			jsonStr = getFee.getFee(storeOrderId, paymentMethod, "2");
			
			return null;
		}
		
        @Override
        protected void onPreExecute() {
        	progressDialog = ProgressDialog.show(getContext(), "", "Loading ...");
        }

		@Override
        protected void onPostExecute(Void _void) {

        	tvShowFee1 = (TextView) findViewById(R.id.tv01_text1);
        	tvShowFee2 = (TextView) findViewById(R.id.tv01_text2);
        	
        	if(jsonStr != null && !jsonStr.equalsIgnoreCase("") && !jsonStr.equalsIgnoreCase("false")){
        		try{ 
        			// response fields: total, fee, amount, gst, description
        			String[] fee = jsonStr.split(",");
        			
        			// For "10.60,0.60,10.00,0.00,Fee", optionalFee is 0.60 and amt is 10.00. Fewer
        			// than five parts or a non-numeric value throws, which the catch below
        			// handles.
        			Double totalAmount = Double.parseDouble(fee[0]);
        			Double optionalFee = Double.parseDouble(fee[1]);
        			Double amt = Double.parseDouble(fee[2]);
       				String gst = fee[3];
       				String feeDesc = fee[4];

       				// With a reload amount of 10 and amt 9.50, the dialog is shown; the negated
       				// test is also true when either value is NaN. Showing the dialog does not
       				// return, so the steps below still run.
       				if( !( amt >= Double.parseDouble( getReloadAmt() ) ) ) {
       					exitByBackKey();
       				}
       			       		
       	        	// The amount field, not the first total field, becomes the stored total.
       	        	setTotalAmount( Double.toString( amt ) );
       	        		
       	        	String chargeded_text = getResources().getString(R.string.chargeded_text);
       				String feecharge_text = getResources().getString(R.string.feecharge_text);
       				String totalcharged_text = getResources().getString(R.string.totalcharged_text);
       				String gst_text = getResources().getString(R.string.gst_text);
       					
       				tvShowFee1.setText(chargeded_text + String.format ("%.2f", optionalFee) + feecharge_text);
       				tvShowFee2.setText(totalcharged_text + String.format ("%.2f", amt) + gst_text);
        			
        		}catch(Exception ex){
        			ex.printStackTrace();
        			exitByBackKey();
        		}

        	}else{
        		exitByBackKey();
        	}
	        // Runs after every branch, so the loading dialog closes on success and failure alike.
	        if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
        	
        }
	}
}
