/*
 * Shows a denomination menu for one telco once Functions.isOnline returns true. Each of the five
 * image buttons opens Maxis_enterphoneno with its own pair of A_MainGlobalV fields as the
 * "YourKeyName" and "product" extras, plus the telco extras this screen received, and then
 * finishes this screen. When the check returns false, the menu frame is hidden and a
 * non-cancelable dialog leads back out.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.controller.Functions;
import com.pelneno.mobilereload.maxistopup.R;

public class Maxis_firstpage extends BaseActivity{
	
	ImageView btnCtlr,btnCtlr2,btnCtlr4,btnCtlr5,btnCtlr6;
	TextView tvShowTelco,text15,text16;
	/**
	 * Stays "" unless a non-null YourKeyName extra arrives in onCreate.
	 */
	String valueFromIntent = "";
	FrameLayout hide;
	String TelcoID,TelcoProductID, TelcoName,YourKeyName;
	A_MainGlobalV main1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrmaxis_first_page);
		hide =  (FrameLayout)this.findViewById(R.id.maxishide);
		if(Functions.isOnline(Maxis_firstpage.this) == true){
		
		    // These extras are read once here, and every click handler forwards the values
		    // captured at creation.
		    Intent i = getIntent();
		    TelcoProductID = i.getStringExtra("TelcoProductID");    		
		   	TelcoName = i.getStringExtra("TelcoName");
		   	TelcoID = i.getStringExtra("TelcoID");    	 
		   	//MAXIS
		    tvShowTelco = (TextView)findViewById(R.id.tv1);
		    tvShowTelco.setText("MAXIS");
				 
	        btnCtlr = (ImageView)this.findViewById(R.id.imageView2);
	        btnCtlr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				
					// Each button handler is identical except for the two A_MainGlobalV fields it
					// passes. finish() means this menu is not left beneath the number screen.
					Intent i = new Intent(Maxis_firstpage.this,Maxis_enterphoneno.class);
					i.putExtra("YourKeyName", A_MainGlobalV.denomination5);
					i.putExtra("product", A_MainGlobalV.maxis5);
					i.putExtra("TelcoProductID", TelcoProductID);
					i.putExtra("TelcoName", TelcoName);
					i.putExtra("TelcoID", TelcoID);
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        i.putExtra("EXIT", true);
					startActivity(i);
					
					finish();
					
		
		
		}
	        });
	        
	        // The same pattern follows, with the denomination10 and maxis10 fields.
	        btnCtlr2 = (ImageView)this.findViewById(R.id.imageView6);
	        btnCtlr2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						Intent i = new Intent(Maxis_firstpage.this,Maxis_enterphoneno.class);
						i.putExtra("YourKeyName", A_MainGlobalV.denomination10);
						i.putExtra("product", A_MainGlobalV.maxis10);
						i.putExtra("TelcoProductID", TelcoProductID);
						i.putExtra("TelcoName", TelcoName);
						i.putExtra("TelcoID", TelcoID);
		                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        i.putExtra("EXIT", true);
						startActivity(i);
						
						finish();
		
		
				}
	        });
	
	        btnCtlr4 = (ImageView)this.findViewById(R.id.imageView3);
	        btnCtlr4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						Intent i = new Intent(Maxis_firstpage.this,Maxis_enterphoneno.class);
						i.putExtra("YourKeyName", A_MainGlobalV.denomination30);
						i.putExtra("product", A_MainGlobalV.maxis30);
						i.putExtra("TelcoProductID", TelcoProductID);
						i.putExtra("TelcoName", TelcoName);
						i.putExtra("TelcoID", TelcoID);
		                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        i.putExtra("EXIT", true);
						startActivity(i);
						
						finish();
		
		
				}
	        });
	        // The same pattern follows, with the denomination60 and maxis60 fields.
	        btnCtlr5 = (ImageView)this.findViewById(R.id.imageView02);
	        btnCtlr5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						Intent i = new Intent(Maxis_firstpage.this,Maxis_enterphoneno.class);
						i.putExtra("YourKeyName", A_MainGlobalV.denomination60);
						i.putExtra("product", A_MainGlobalV.maxis60);
						i.putExtra("TelcoProductID", TelcoProductID);
						i.putExtra("TelcoName", TelcoName);
						i.putExtra("TelcoID", TelcoID);
		                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        i.putExtra("EXIT", true);
						startActivity(i);
						
						finish();

				}
	        });
	        
	        btnCtlr6 = (ImageView)this.findViewById(R.id.imageView06);
	        btnCtlr6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent i = new Intent(Maxis_firstpage.this,Maxis_enterphoneno.class);
						i.putExtra("YourKeyName", A_MainGlobalV.denomination100);
						i.putExtra("product", A_MainGlobalV.maxis100);
						i.putExtra("TelcoProductID", TelcoProductID);
						i.putExtra("TelcoName", TelcoName);
						i.putExtra("TelcoID", TelcoID);
		                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        i.putExtra("EXIT", true);
						startActivity(i);
						
						finish();
					
				}
	        });     
	      //GET NUM FROM MAIN AST.
	        String YourKeyName1 = "ForwardPhoneNum";
	        Intent myLocalIntent = getIntent();
	        // A missing ForwardPhoneNum extra yields null, which setText shows as empty. The view
	        // is made invisible, so the value is held in the layout without being displayed.
	        String yourkeyname = myLocalIntent.getStringExtra(YourKeyName1);
	        text15 = (TextView)findViewById(R.id.textView3);
	        text15.setText(yourkeyname);
	        text15.setVisibility(View.INVISIBLE); 
	         
	      //GET product NAME FROM MAIN AST.
	        Intent intent = getIntent();
			String YourKeyName = intent.getStringExtra("YourKeyName");
			
			// Only a non-null extra replaces valueFromIntent's "" default. text16 is set either
			// way and then hidden.
			if(YourKeyName != null ) 
			{
			  valueFromIntent = YourKeyName;
			}
			text16 = (TextView)findViewById(R.id.textView4);
	        text16.setText(YourKeyName);
	        text16.setVisibility(View.INVISIBLE); 
	       
		}else{
			// Hiding the frame keeps the denomination buttons out of view. No click listeners are
			// attached in this branch.
			hide.setVisibility(View.INVISIBLE);
			exitByBackKey();
		}
			   	
	}
	
	/**
	 * The dialog shows R.string.error_msg and cannot be dismissed by touching outside it. Its OK
	 * button triggers the back action, so leaving the screen is the only way out of the dialog.
	 */
	protected void exitByBackKey() {

		 
		AlertDialog alertbox = new AlertDialog.Builder(this)
		
		.setCancelable(false)
		.setMessage(R.string.error_msg)
		
		 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface arg0, int arg1) {
		  onBackPressed();
			 }})
			
		 .show();
		 
		}
	}
