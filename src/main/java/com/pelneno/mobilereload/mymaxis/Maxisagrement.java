/*
 * Shows a terms-of-use screen for a top-up purchase whose details arrive as Intent extras, and
 * turns the user's agreement into an order request. The agreement checkbox keeps the continue
 * button enabled and fully opaque, or disabled and dimmed. A continue tap checks the email
 * address, connectivity and the required extras, then shows a guide overlay. Tapping the overlay's
 * button runs AsyncGetORDERid, which fetches an order response off the UI thread. On success it
 * stores the purchase details through base-class setters and opens ActivityChoice. Cancel goes
 * back to MainTabActivity instead.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.payment.ActivityChoice;
import com.pelneno.mobilereload.mymaxis.webservices.New_getOrderOID;

public class Maxisagrement extends BaseActivity {

	private CheckBox CheckBox1;
	String topupAmount, AmountID, PhoneNumber;
	String serviceCharge, PriceAddService, ProductIDtelco, TelcoName, TelcoID;
	/**
	 * Mirrors the checkbox state; the checkbox listener writes it and the continue handler reads
	 * it.
	 */
	private boolean checkbtn = false;
	int transactionNumbertest;
	String UnlockStock = "";
	String PaymentStatutest = "91", otherTelco = "101", ProductTelcoName = "MAXIS";

	private RelativeLayout cancel;
	RelativeLayout conti;
	private boolean checkguide = true;
	RelativeLayout guideshow, gotitb;
	TextView guidemsg;

	ImageView icontop;
	String conviFee;
	TextView msgText1, msgText2;
	TextView tvShowTelco;
	String agencyName;
	TextView headerterm;

	ImageView linebtm;

	LinearLayout pagelayout;
	private EditText etEmailAddress, etRefCode;
	String emailAddress = null;
	String refCode = "";
	private LinearLayout refEmailLayout;

	/**
	 * Silences the deprecation warning from the getDefaultDisplay/getMetrics call used to read the
	 * screen size.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mr_agrement);

		etEmailAddress = (EditText) findViewById(R.id.emailadd);
		etRefCode = (EditText) findViewById(R.id.referal_code);
		refEmailLayout = (LinearLayout) findViewById(R.id.ref_email_layout);

		// screen size, used to size the guide button
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		Intent intent = getIntent();
		// Each extra is null when the launching Intent did not supply it; the continue handler
		// rejects null or empty values before any request is sent.
		topupAmount = intent.getStringExtra("topupAmount");
		AmountID = intent.getStringExtra("product");
		PhoneNumber = intent.getStringExtra("PhoneNumber");
		serviceCharge = intent.getStringExtra("service");
		PriceAddService = intent.getStringExtra("PriceAddService");
		ProductIDtelco = intent.getStringExtra("Telco");
		TelcoName = intent.getStringExtra("TelcoName");
		TelcoID = intent.getStringExtra("TelcoID");

		headerterm = ((TextView) findViewById(R.id.termuse));

		linebtm = ((ImageView) findViewById(R.id.imageViewc));
		pagelayout = ((LinearLayout) findViewById(R.id.LinearViewBG));

		conviFee = getResources().getString(R.string.conveniecefee);

		msgText1 = (TextView) findViewById(R.id.msgText1);

		msgText2 = (TextView) findViewById(R.id.msgText2);

		conti = (RelativeLayout) findViewById(R.id.cont1);
		cancel = (RelativeLayout) findViewById(R.id.cancel);
		CheckBox1 = ((CheckBox) findViewById(R.id.checkBox1));

		// The button starts dimmed, but the preset checkbox state further down enables it again
		// before the screen is shown.
		conti.setAlpha(0.5f);

		headerterm.setText("TERMS OF USE");

		guideshow = (RelativeLayout) findViewById(R.id.guide);
		gotitb = (RelativeLayout) findViewById(R.id.gotitbtn);
		guidemsg = (TextView) findViewById(R.id.textView1);

		String g1 = getResources().getString(R.string.g1);
		String g2 = getResources().getString(R.string.g2);
		String g3 = getResources().getString(R.string.g3);
		String g4 = getResources().getString(R.string.g4);
		String g5 = getResources().getString(R.string.g5);
		String g6 = getResources().getString(R.string.g6);
		String g7 = getResources().getString(R.string.g7);
		String g8 = getResources().getString(R.string.g8);
		String g9 = getResources().getString(R.string.g9);

		// Builds three groups of three strings joined by spaces, with a blank line between groups.
		guidemsg.setText(g1 + " " + g2 + " " + g3
				+ System.getProperty("line.separator")
				+ System.getProperty("line.separator") + g4 + " " + g5 + " "
				+ g6 + System.getProperty("line.separator")
				+ System.getProperty("line.separator") + g7 + " " + g8 + " "
				+ g9);

		// Sizes the guide button from the screen: on a 1080x1920 display, height is 1920/14 = 137
		// (integer division) and width is (int)(1080/2.5) = 432.
		gotitb.getLayoutParams().height = height / 14;
		gotitb.getLayoutParams().width = (int) (width / 2.5);

		tvShowTelco = ((TextView) findViewById(R.id.tv1));
		tvShowTelco.setText("TERMS OF USE");

		setReloadAmt(topupAmount);
		// Only for the telco code "14" does the screen get the themed line and background, the
		// service-charge text, and a tap handler on msgText2 that opens the terms page in a
		// browser.
		if (ProductIDtelco.equalsIgnoreCase("14")) {

			linebtm.setImageResource(R.drawable.line_orange);
			pagelayout.setBackgroundResource(R.drawable.bgpage);

			String msg1 = getResources().getString(R.string.servicecharge);
			String msg2 = getResources().getString(R.string.byusingterm) + " "
					+ getResources().getString(R.string.boundterm);

			msgText1.setText(msg1 + System.getProperty("line.separator")
					+ System.getProperty("line.separator") + msg2
					+ System.getProperty("line.separator"));

			msgText2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://terms.example/pages/m_terms_conditions"));
					startActivity(browserIntent);

				}
			});
		}

		// The checkbox is preset to checked before its listener is attached, so this call does not
		// fire the listener; the block below applies the enabled state directly.
		CheckBox1.setChecked(true);
		checkbtn = true;

		if (checkbtn) {
			conti.setEnabled(true);
			conti.setAlpha(1);
		} else {
			conti.setEnabled(false);
			conti.setAlpha(0.5f);
		}

		CheckBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkbtn = isChecked;

						if (checkbtn) {
							conti.setEnabled(true);
							conti.setAlpha(1);

						} else {
							conti.setEnabled(false);
							conti.setAlpha(0.5f);
						}
					}
				});

		conti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both fields are read on every tap, so edits made after a rejected attempt are
				// picked up; the referral code is stored even when the email check then fails.
				emailAddress = etEmailAddress.getText().toString();
				refCode = etRefCode.getText().toString();
				setREFERAL_CODE(refCode);
				if (checkbtn) {

					// getText().toString() does not return null, so in practice the empty check
					// and Functions.validateEmail decide; an invalid address shows a dialog and
					// stops here.
					if (emailAddress == null
							|| emailAddress.isEmpty()
							|| !Functions.validateEmail(emailAddress)) {
						Functions
								.showCustomDialog(
										Maxisagrement.this,
										getResources()
												.getString(
														R.string.alert_message_enter_email_for_receipt));

						return;
					} else {
						setEmail_customer(emailAddress);
					}

					if (Functions.isOnline(Maxisagrement.this)) {
						// Missing or empty required values get the same no-connection dialog as
						// being offline.
						if (TelcoID != null && ProductIDtelco != null
								&& topupAmount != null && PhoneNumber != null) {
							if ("".equals(TelcoID)
									|| "".equals(ProductIDtelco)
									|| "".equals(topupAmount)
									|| "".equals(PhoneNumber)) {
								Functions.showNoConnectionDialog(Maxisagrement.this);
							} else {
								// The order request starts only when the guide's button is tapped,
								// which also hides the overlay; each continue tap sets a new click
								// listener, replacing the previous one.
								guideshow.setVisibility(View.VISIBLE);
								gotitb.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										guideshow.setVisibility(View.GONE);
										new AsyncGetORDERid().execute();
									}
								});
							}
						} else {
							Functions
									.showNoConnectionDialog(Maxisagrement.this);
						}
					} else {
						Functions.showNoConnectionDialog(Maxisagrement.this);
					}
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to MainTabActivity, clearing activities above it, and finishes this
				// screen.
				Intent intent = new Intent(getApplicationContext(),
						MainTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Holds the order response in ORderID, which doInBackground fills on a worker thread and
	 * onPostExecute reads on the UI thread; null, empty and "false" all count as failure.
	 */
	private class AsyncGetORDERid extends AsyncTask<String, Void, Void> {
		String ORderID = "false";
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {

			New_getOrderOID getorderID = new New_getOrderOID();
			// Passes the stored purchase fields plus the fixed arguments "0" and "ANDRIOD" as
			// given, along with the email and referral code captured on the continue tap.
			ORderID = getorderID.getOrderID(TelcoID, ProductIDtelco,
					topupAmount, "0", PhoneNumber, "ANDRIOD", emailAddress,
					refCode);

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// The dialog from onPreExecute is dismissed before the result is handled, on both the
			// success and failure paths.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (ORderID != null) {
				if (ORderID.equalsIgnoreCase("")) {
					Functions.showNoConnectionDialog(Maxisagrement.this);
				} else {

					if (ORderID.equalsIgnoreCase("false")) {
						Functions.showNoConnectionDialog(Maxisagrement.this);

					} else {

						// response is a comma separated list: order id, then up to two more values
						String[] separated = ORderID.split(",");

						// Example: "123,abc,xyz" gives b="123", c="abc", d="xyz". A bare "123"
						// gives empty c and d instead of an index error.
						String b = separated[0];
						String c = separated.length > 1 ? separated[1] : "";
						String d = separated.length > 2 ? separated[2] : "";

						// All values are stored before the next screen starts.
						setAgreeA(ProductIDtelco);
						setAgreeB(topupAmount);
						setAgreeC(AmountID);
						setAgreeD(PhoneNumber);
						setAgreeE(serviceCharge);

						setAgreeG(b);
						setAgreeH(c);
						setAgreeI(d);

						setAgreeJ(topupAmount);
						setAgreeK(otherTelco);
						setAgreeL(ProductTelcoName);

						// The first response part is saved both as AgreeG and as the stored order
						// id.
						setStoreOrderID(b);

						Intent intent = new Intent(Maxisagrement.this,
								ActivityChoice.class);
						// This activity is not finished, so it stays behind the started
						// ActivityChoice.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}

			} else
				Functions.showNoConnectionDialog(Maxisagrement.this);
		}

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate dialog with no title on the UI thread before the background
			// request begins.
			progressDialog = ProgressDialog.show(Maxisagrement.this, "",
					"Please wait while we process your request.", true);

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}
