/*
 * Final review screen before payment. It shows the total from BaseActivity, the chosen card label
 * and the customer email, and shows the shipping and billing rows only for store type "3". A
 * voucher code is checked in the background by callDeductVoucherAmountSoapApi, whose
 * comma-separated reply couponCodeAdded turns into deducted_amount; couponCodeRemoved resets it to
 * the original total. Place Order writes deducted_amount into BaseActivity's total and, when
 * online, opens the web payment activity and finishes this one. A missing, empty or zero total, or
 * a missing card choice, brings up the redirect dialog to the main tab screen.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.BaseActivity;
import com.pelneno.mobilereload.mymaxis.MainTabActivity;
import com.pelneno.mobilereload.mymaxis.webservices.UserDeductVoucherAmountSoapApi;
import com.pelneno.mobilereload.mymaxis.webservices.VoucherCodeWS;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ActivityPlaceOrder extends BaseActivity {
	RelativeLayout btnPlace;
	RelativeLayout layoutStep2, layoutStep3;
	TextView tvEditShip, tvEditBill, tvEditPayment;
	TextView tvShowShip, tvShowBill, tbShowPayment, tvShowEmail;

	String sCombineShipAddress, sCombineBillAddress;
	RelativeLayout layout01, layout02, layout03, layout04;
	View line1, line2, line3, line4;

	TextView tvTotal;
	TextView tvCalculate;
	/**
	 * Filled only by RequestVoucher. callDeductVoucherAmountSoapApi has its own field of the same
	 * name.
	 */
	String response = "";
	/**
	 * Sent to VoucherCodeWS as the discount type in RequestVoucher.
	 */
	String discountType = "1";
	String requestStatus = "";
	/**
	 * Empty means no voucher is applied. Place Order branches on this, and both the rejection path
	 * and couponCodeRemoved set it back to empty.
	 */
	String voucherCode = "";
	String price = "";
	String priceAfterDisc = "";
	EditText etCouponCode;
	DecimalFormat form;
	/**
	 * The total as it was on entry. It stays as the base for removing a voucher, even after a
	 * voucher changes deducted_amount.
	 */
	private String totalAmount = "";
	/**
	 * The amount to charge. It is empty until a voucher reply, a voucher removal or Place Order
	 * sets it.
	 */
	private String deducted_amount = "";
	private ImageView iv_remove_coupon;
	private TextView tv_verify;
	LinearLayout llCouponForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);

		btnPlace = (RelativeLayout) findViewById(R.id.btn03_place);
		layoutStep2 = (RelativeLayout) findViewById(R.id.layoutstep2);
		layoutStep3 = (RelativeLayout) findViewById(R.id.layoutstep3);

		/*
		 * shipment section
		 */
		tvEditShip = (TextView) findViewById(R.id.tv03_shipedit);
		// Edit Billing Address
		tvEditBill = (TextView) findViewById(R.id.tv03_billedit);
		// payment Edit
		tvEditPayment = (TextView) findViewById(R.id.tv03_payedit);

		// display shipment address
		tvShowShip = (TextView) findViewById(R.id.tv03_ship);
		// bill address
		tvShowBill = (TextView) findViewById(R.id.tv03_bill);
		// bill payment
		tbShowPayment = (TextView) findViewById(R.id.tv03_payment);
		// email purchaser
		tvShowEmail = (TextView) findViewById(R.id.tv03_Email);

		tvTotal = (TextView) findViewById(R.id.tv03_total);
		etCouponCode = (EditText) findViewById(R.id.et_coupon_code);
		llCouponForm = (LinearLayout) findViewById(R.id.ll_coupon_form);
		tv_verify = (TextView) findViewById(R.id.tv_verify);
		iv_remove_coupon = (ImageView) findViewById(R.id.iv_remove_coupon);

		totalAmount = BaseActivity.getTotalAmount();

		if (BaseActivity.getTotalAmount() != null) {
			String tempAmount = BaseActivity.getTotalAmount();

			if (tempAmount != null) {
				if (tempAmount.equalsIgnoreCase("")) {
					exitByBackKey();
				} else {
					// A stored total such as "0" or "0.00" parses to zero and takes the redirect
					// path instead of being displayed.
					if (Double.parseDouble(tempAmount) == 0) {
						exitByBackKey();
					} else {
						// Display only, in the device locale: "12.5" is shown as "RM12.50".
						DecimalFormat form = new DecimalFormat("0.00");

						tvTotal.setText("RM"
								+ form.format(Double.parseDouble(BaseActivity
										.getTotalAmount())));
					}
				}
			} else {
				exitByBackKey();
			}
		} else {
			exitByBackKey();
		}

		layout01 = (RelativeLayout) findViewById(R.id.layoutShip);
		layout02 = (RelativeLayout) findViewById(R.id.layoutShipWord);
		layout03 = (RelativeLayout) findViewById(R.id.layoutBill);
		layout04 = (RelativeLayout) findViewById(R.id.layoutBillWord);
		line1 = findViewById(R.id.line2);
		line2 = findViewById(R.id.line4);
		line3 = findViewById(R.id.line5);
		line4 = findViewById(R.id.line6);

		tvShowEmail.setText(BaseActivity.getEmail_customer());

		// Store type "3" shows the shipping and billing rows and the step-3 header. Every other
		// value, including the "2" set in ActivityChoice, hides them and shows step 2.
		if (BaseActivity.getStoreType().equalsIgnoreCase("3")) {
			layout01.setVisibility(View.VISIBLE);
			layout02.setVisibility(View.VISIBLE);
			layout03.setVisibility(View.VISIBLE);
			layout04.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			layoutStep3.setVisibility(View.VISIBLE);
			layoutStep2.setVisibility(View.GONE);
		} else {
			layout01.setVisibility(View.GONE);
			layout02.setVisibility(View.GONE);
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			layoutStep2.setVisibility(View.VISIBLE);
			layoutStep3.setVisibility(View.GONE);
		}

		tvEditPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent A = new Intent(ActivityPlaceOrder.this,
						ActivityPayment.class);
				A.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(A);
			}
		});

		// ActivityPayment sets the card choice when a payment option is checked. Null means the
		// user reached this screen without picking one.
		if (BaseActivity.getCardChoice() != null) {
			tbShowPayment.setText(BaseActivity.getCardChoice());

		} else {
			exitByBackKey();
		}

		tv_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voucherCode = etCouponCode.getText().toString().trim();

				// The code is trimmed first, so a code of only spaces counts as empty and no
				// request is sent.
				if (voucherCode.equalsIgnoreCase("")) {
					AlertDialog alertbox = new AlertDialog.Builder(ActivityPlaceOrder.this)
					.setCancelable(true)
					.setMessage(getResources().getString(R.string.coupon_code_empty))
					.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							etCouponCode.requestFocus();
						}
					}).show();
				} else {
					new callDeductVoucherAmountSoapApi().execute();
				}
			}
		});

		iv_remove_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				couponCodeRemoved();
			}
		});

		btnPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no voucher, the charge is the entry total, reformatted with US symbols so
				// the decimal separator is always '.'. For example, "12.5" becomes "12.50"
				// regardless of device locale.
				if (voucherCode.equalsIgnoreCase("")) {
					form = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
					deducted_amount = form.format(Double.parseDouble(totalAmount));

					// goToUPayPage writes deducted_amount to the same total again. With a voucher,
					// the value is reply field 0 exactly as the server sent it.
					BaseActivity.setTotalAmount(form
							.format(Double.parseDouble(deducted_amount)));

					goToUPayPage();
				} else {
					goToUPayPage();
				}
			}
		});
	}

	/**
	 * The exact text "Voucher doesn't exist" is a rejection. A reply without a comma is shown as a
	 * message and the voucher is dropped. Otherwise field 0 is the new total and field 1 the
	 * voucher amount, e.g. "45.00,5.00" shows RM45.00 and stores 5.00 and the code.
	 */
	private void couponCodeAdded(String response) {
		try {
			if (response.equalsIgnoreCase("Voucher doesn't exist")) {
				deducted_amount = totalAmount;
				voucherCode = "";

				new AlertDialog.Builder(ActivityPlaceOrder.this)
						.setCancelable(true)
						.setMessage(response)
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										etCouponCode.requestFocus();
									}
								}).show();
			} else {
				Log.e("getOrder", response);
				String result[] = response.split(",");

				// split drops trailing empty strings, so a reply made only of commas, such as
				// ",,", gives an empty array and lands here.
				if (result.length == 0) {
					couponCodeRemoved();

					new AlertDialog.Builder(ActivityPlaceOrder.this)
							.setMessage("Please enter correct coupon code.")
							.setCancelable(false)
							.setPositiveButton(
									getResources().getString(R.string.ok),
									null).create().show();
				} else {
					if (result.length == 1) {
						deducted_amount = totalAmount;
						couponCodeRemoved();

						new AlertDialog.Builder(ActivityPlaceOrder.this)
								.setMessage(response)
								.setCancelable(false)
								.setPositiveButton(getResources().getString(R.string.ok), null)
								.create().show();
					} else {
						tvTotal.setText("RM" + result[0]);

						deducted_amount = result[0];
						// The voucher amount and the pre-voucher total are kept in BaseActivity
						// alongside the code, for use by later screens.
						BaseActivity.setVoucherAmount(result[1]);
						BaseActivity.setBeforVoucherAmount(totalAmount);
						Toast.makeText(ActivityPlaceOrder.this,
								"Voucher Code Applied", Toast.LENGTH_SHORT)
								.show();

						iv_remove_coupon.setVisibility(View.VISIBLE);
						tv_verify.setVisibility(View.GONE);
						BaseActivity.setVoucherCode(voucherCode);
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Display and charge go back to the original total, and the voucher is dropped, so Place Order
	 * formats the total to two decimals again.
	 */
	private void couponCodeRemoved() {
		form = new DecimalFormat("0.00");
		tvTotal.setText("RM" + form.format(Double.parseDouble(totalAmount)));

		iv_remove_coupon.setVisibility(View.GONE);
		tv_verify.setVisibility(View.VISIBLE);
		deducted_amount = totalAmount;
		etCouponCode.setText("");
		voucherCode = "";
		// Clearing these in the shared store keeps later screens from seeing the voucher after it
		// is removed.
		BaseActivity.setVoucherCode(null);
		BaseActivity.setVoucherAmount(null);
	}

	private void goToUPayPage() {
		// The storage permission request is made before the connectivity check, so it happens even
		// when the device is offline.
		Functions.checkStorageRequestPermissions(this);

		if (Functions.isOnline(this)) {
			BaseActivity.setTotalAmount(deducted_amount);

			Intent intentMap = new Intent(this,
					ActivityUpayMobilePaymentWeb.class);
			intentMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentMap);
			// Finishing keeps Back from returning to this review screen after payment starts.
			finish();
		} else {
			Functions.showNoConnectionDialog(this);
		}
	}

	protected void exitByBackKey() {
		AlertDialog alertbox = new AlertDialog.Builder(ActivityPlaceOrder.this)
				.setCancelable(false)
				.setMessage(R.string.error_msg_redirect)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent A = new Intent(ActivityPlaceOrder.this,
								MainTabActivity.class);
						A.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(A);
						finish();
					}
				}).show();
	}

	/**
	 * Looks up a voucher through VoucherCodeWS using the code, the order ID and discountType. The
	 * reply is split on commas: field 0 "false" means failure, with the reason in field 3.
	 * Otherwise fields 1 to 3 are the code, the price and the discounted price.
	 */
	private class RequestVoucher extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ActivityPlaceOrder.this,
					getResources().getString(R.string.loading), getResources()
							.getString(R.string.validating_voucher_code));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			VoucherCodeWS voucherCodeWS = new VoucherCodeWS();
			response = voucherCodeWS.getVoucher(voucherCode,
					BaseActivity.getStoreOrderID(), discountType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();

			try {
				String[] messgae = response.split(",");
				requestStatus = messgae[0];

				if (requestStatus.equalsIgnoreCase("false")) {
					// Two known reasons are replaced with localized strings; any other reason is
					// shown as received. A reply with too few fields throws here and is caught
					// below without a dialog.
					String reason = messgae[3];
					if (reason.equalsIgnoreCase("Not found"))
						reason = getResources().getString(
								R.string.code_not_found);
					if (messgae[3].equalsIgnoreCase("voucherAvailed"))
						reason = getResources().getString(
								R.string.voucher_availed);

					String title = getResources().getString(
							R.string.voucher_dialog_title_failed);

					showVoucherDialogUpdate(title, reason);
				} else {

					voucherCode = messgae[1];
					price = messgae[2];
					// Only the displayed total and this class's fields change here.
					// deducted_amount, which Place Order charges, is left as it was.
					priceAfterDisc = messgae[3];
					DecimalFormat form = new DecimalFormat("0.00");
					tvTotal.setText("RM"
							+ form.format(Double.parseDouble(priceAfterDisc)));

					// for success message
					String title = getResources().getString(
							R.string.voucher_dialog_title_success);
					String message = getResources().getString(
							R.string.voucher_dialog_message_success)
							+ ": RM"
							+ form.format(Double.parseDouble(priceAfterDisc));

					showVoucherDialogUpdate(title, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private void showVoucherDialogUpdate(String title, String message) {
		AlertDialog alertbox = new AlertDialog.Builder(ActivityPlaceOrder.this)
				.setCancelable(false)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}

	class callDeductVoucherAmountSoapApi extends
			AsyncTask<String, String, String> {
		ProgressDialog progressDialog;
		/**
		 * Separate from the activity's response field, so this reply never overwrites the one
		 * RequestVoucher stores.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {
			// The progress dialog is indeterminate and cannot be cancelled, so the screen is
			// blocked until the call returns.
			progressDialog = ProgressDialog.show(ActivityPlaceOrder.this, "",
					"Loading...", true, false);
		}

		@Override
		protected String doInBackground(String... string) {
			try {
				// Sends the total held in BaseActivity as two decimals with '.' as the separator:
				// "12.5" is sent as "12.50". Any exception, including a total that fails to parse,
				// becomes an empty reply.
				form = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				UserDeductVoucherAmountSoapApi api = new UserDeductVoucherAmountSoapApi();
				response = api.callAPI(BaseActivity.getEmail_customer(),
						BaseActivity.getAgreeD(), voucherCode,
						form.format(Double.parseDouble(BaseActivity
								.getTotalAmount())), BaseActivity
								.getStoreOrderID());
			} catch (Exception e) {
				e.printStackTrace();
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// An empty reply, whether from an exception or an empty server answer, is reported as
			// a connection problem rather than passed to couponCodeAdded.
			if (!result.equals("")) {
				Log.e("Response alert", result);
				couponCodeAdded(result);
			} else {
				// No network connection
				Functions.showNoConnectionDialog(ActivityPlaceOrder.this);
			}
		}
	}
}
