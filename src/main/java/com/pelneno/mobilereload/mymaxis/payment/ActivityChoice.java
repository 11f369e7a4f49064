/*
 * Shows the reload being bought as a one-row summary list under its order ID, then sends the user
 * on to payment selection. The order ID, reload name, image and amount are read from
 * BaseActivity's static store, and the row is rebuilt in BaseActivity's shared reload list. If any
 * of these four values is null, a non-cancelable dialog sends the user back to the main tab
 * screen. The continue control records store type "2" before opening ActivityPayment.
 */
package com.pelneno.mobilereload.mymaxis.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.BaseActivity;
import com.pelneno.mobilereload.mymaxis.MainTabActivity;
import com.pelneno.mobilereload.mymaxis.PaymentAdapter2MR;
import com.pelneno.mobilereload.mymaxis.data.ReloadObject;

public class ActivityChoice extends BaseActivity
{
	Button btnWith;
	RelativeLayout btnWithout;
	TextView tvOrder;
	ListView listview;
	
	PaymentAdapter2MR paymentSummaryAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myreload_choice);
		btnWith = (Button) findViewById(R.id.btn01_continue1);
		btnWithout = (RelativeLayout) findViewById(R.id.btn01_continue2);
		
		tvOrder = (TextView) findViewById(R.id.tv01_order);
		listview= (ListView) findViewById(R.id.listView1);
				
		btnWithout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ActivityPlaceOrder hides the shipping and billing rows for any store type other
				// than "3", so this path skips them.
				setStoreType("2");
				Intent A = new Intent(ActivityChoice.this, ActivityPayment.class);
				A.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(A);
			}
		});
		
		// Each missing value in this nested chain leads to the same redirect dialog. onCreate
		// still returns normally, and the user leaves through the dialog's OK button.
		if(BaseActivity.getStoreOrderID()!=null)
		{
			if(BaseActivity.getReloadName()!=null)
			{
				tvOrder.setText("Order ID : "+BaseActivity.getStoreOrderID());
				
				// The list is shared through BaseActivity, so it is cleared first. Otherwise each
				// visit to this screen would append another row for the same reload.
				if(BaseActivity.getReloadObjectList().size()>0)
				{
					BaseActivity.getReloadObjectList().clear();
				}

				if(BaseActivity.getReloadImage()!=null)
				{
					if(BaseActivity.getReloadAmt()!=null)
					{
						ReloadObject ro = new ReloadObject();
						ro.setReloadName(BaseActivity.getReloadName());
						ro.setReloadImage(BaseActivity.getReloadImage());
						ro.setReloadAmt(BaseActivity.getReloadAmt());
						
						BaseActivity.getReloadObjectList().add(ro);
						paymentSummaryAdapter = new PaymentAdapter2MR(ActivityChoice.this, R.layout.payment2_mr, BaseActivity.getReloadObjectList());
	                    listview.setAdapter(paymentSummaryAdapter);
	                    Functions.setListViewHeightBasedOnChildren(listview);
					}
					else
					{
						exitByBackKey();
					}
				}
				else
				{
					exitByBackKey();
				}
			}
			else
			{
				exitByBackKey();
			}
		}
		else
		{
			exitByBackKey();
		}
	}
	
    /**
     * The dialog cannot be dismissed by back or an outside tap. OK starts MainTabActivity with
     * CLEAR_TOP, which drops the activities stacked above an existing instance, and then finishes
     * this screen.
     */
    protected void exitByBackKey()
    {
    	AlertDialog alertbox = new AlertDialog.Builder(ActivityChoice.this)
    	.setCancelable(false)
    	.setMessage(R.string.error_msg_redirect)
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				Intent A = new Intent(ActivityChoice.this, MainTabActivity.class);
				A.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(A);
				finish();
			}
		})
		.show();
    }
}
