/*
 * Lets the user choose how to pay and passes the choice to later screens through BaseActivity's
 * static store. initPaymentOption fills the radio group from a fixed JSON list, giving each button
 * the entry's name as its text and its id as its tag. Checking a button stores the card label, the
 * payment type, service id "2" and a pay-type constant. Continue opens ActivityShowFee only after
 * a button has been checked; until then it shows a toast.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.BaseActivity;
import com.pelneno.mobilereload.mymaxis.MainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPayment extends BaseActivity
{
	String order_id;
	/**
	 * Null means no option has been checked yet, and Continue relies on that. Once set it stays
	 * non-null, because a radio group cannot be unchecked by the user.
	 */
	String payment_id = null;

	RelativeLayout btnContinue;

	RadioGroup rg;
	String cardChoice;
	String paymentType;
	/**
	 * Pushed to BaseActivity as the service id on every selection.
	 */
	private final String MYRELOAD = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		order_id = BaseActivity.getStoreOrderID();
		btnContinue = (RelativeLayout) findViewById(R.id.btn_continue);

		rg = (RadioGroup) findViewById(R.id.radioPay);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				int selectedId = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) findViewById(selectedId);

				// The tag is always a String, because initPaymentOption sets it from getString.
				// Tag "1" maps to FPX, "2" to credit and "3" to debit. Any other id leaves the
				// pay-type selection unchanged.
				payment_id = (String) radioButton.getTag();
				cardChoice = (String) radioButton.getText();
				BaseActivity.setCardChoice(cardChoice);

				setPaymentType(payment_id);
				BaseActivity.setServiceId(MYRELOAD);
				
				if(payment_id.equalsIgnoreCase("1"))
				{
					setPayment_type_select(PAY_TYPE_FPX);
				}
				else if(payment_id.equalsIgnoreCase("2"))
				{
					setPayment_type_select(PAY_TYPE_CREDIT);
				}
				else if(payment_id.equalsIgnoreCase("3"))
				{
					setPayment_type_select(PAY_TYPE_DEBIT);
				}
			}
		});

		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(payment_id != null)
				{
					Intent A = new Intent(ActivityPayment.this, ActivityShowFee.class);
					startActivity(A);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Choose Payment Type", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Runs after the listener is attached. Adding buttons checks none of them, so the listener
		// first fires on a user tap.
		initPaymentOption();
	}

	public void initPaymentOption()
	{
		try
		{
			// The ids are JSON numbers, and getString turns them into text: entry 1 gets the tag
			// "1", which matches the string comparisons in the listener.
			String bankLs = "[{\"id\":1,\"name\":\"FPX\"},{\"id\":2,\"name\":\"Credit Card\"},{\"id\":3,\"name\":\"Debit Card\"}]";
			JSONArray jArray = new JSONArray(bankLs);

			for(int i = 0; i < jArray.length(); i++)
			{
				JSONObject jObj = (JSONObject) jArray.get(i);
				
				RadioButton rb = null;
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				rb = new RadioButton(this);
				// setMargins takes pixels, not density-independent units.
				params.setMargins(10, 10, 10, 10);
				rb.setLayoutParams(params);
				
				rb.setText(jObj.getString("name"));
				rb.setTag(jObj.getString("id"));
				
				rg.addView(rb);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void exitByBackKey()
	{
		AlertDialog alertbox = new AlertDialog.Builder(ActivityPayment.this)
		.setCancelable(false)
		.setMessage(R.string.error_msg_redirect)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				Intent A = new Intent(ActivityPayment.this, MainTabActivity.class);
				A.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(A);
				finish();
			}
		})
		.show();
	}
}
