/*
 * Checks a phone number the user enters a second time against the number passed in the launching
 * intent's "globalValue" extra, and on a match forwards the top-up details to Maxisagrement. The
 * number can be typed, picked from the contacts app, or chosen from an autocomplete list built
 * from history1. history1 is a string set loaded from shared preferences in onCreate and written
 * back in onStop. When the product equals A_MainGlobalV.maxis100, a background task queries
 * MaxisTopupRequestLimit first. A "true" result sends the user to MainActivity instead of
 * continuing.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelneno.controller.Preference;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.webservices.MaxisTopupRequestLimit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Maxis_confirm extends BaseActivity  {
	TextView reenterPhoneno;
	ImageView icontop, linebtm;
	LinearLayout pagelayout;
	Button btnCtlr2;
	EditText hint;
	private AutoCompleteTextView phoneNolist;
	public RelativeLayout btnCtlr;
	TextView tvShowTelco;
	EditText phone5;
	/**
	 * confirmphoneNO1 holds the text for both mismatch dialogs; Continuebtn, cancelbtn and
	 * confirmphoneNO1service are loaded from resources in onCreate.
	 */
	String PhoneNumber, confirmphoneNO1, Continuebtn, cancelbtn;
	AlertDialog dialog;
	
	
    /**
     * Name of the private shared-preferences file that holds the four history string sets, each
     * under one of the keys below.
     */
    public static final String PREFS_NAME = "PingmobilePrefs";
    public static final String PREFS_SEARCH_HISTORY1 = "MobileSearchHistory1";
    public static final String PREFS_SEARCH_HISTORY2 = "MobileSearchHistory2";
    public static final String PREFS_SEARCH_HISTORY3 = "MobileSearchHistory3";
    public static final String PREFS_SEARCH_HISTORY4 = "MobileSearchHistory4";
    private SharedPreferences settings;
    /**
     * Mutable copies of the stored sets; history1 feeds the autocomplete adapter and all four are
     * written back by savePrefs.
     */
    private Set<String>  history1, history2, history3, history4;
    String PhoneNumber2,confirmphoneNO1service;
    private ArrayList<Map<String, String>> mPeopleList;
	 private SimpleAdapter listadapter;
	 RelativeLayout phonebok;
	/**
	 * Sent as the "service" extra to Maxisagrement, so the next screen always receives "0" from
	 * this activity.
	 */
	String PriceAddServices = "0";
	
	 /**
	  * Values copied from the launching intent in onCreate and passed unchanged to Maxisagrement.
	  */
	 String topupAmount, AmountID , ProductIDtelco, IDtelco, TelcoName,  TelcoID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mr_maxisconfirm);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		phoneNolist = (AutoCompleteTextView) findViewById(R.id.phone2);
		
		
		 
		phonebok= (RelativeLayout) findViewById(R.id.phoneboo);
		phonebok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // The contact pick uses request code 1, but onActivityResult handles any returned
                // intent that carries a URI, whatever the request or result code.
                startActivityForResult(intent, 1);
            }

           
        });
		 Intent intent = getIntent();
			 // A missing extra leaves its field null; the button handler calls equalsIgnoreCase on
			 // AmountID, so the launcher is expected to supply "product".
			 ProductIDtelco = intent.getStringExtra("ProductIDtelco");
			 AmountID = intent.getStringExtra("product");
			 topupAmount = intent.getStringExtra("YourKeyName");
			 TelcoName = intent.getStringExtra("TelcoName");
			 TelcoID = intent.getStringExtra("TelcoID");
		
			 
			 confirmphoneNO1 = getResources().getString(R.string.confirmphoneno1);
			 confirmphoneNO1service = getResources().getString(R.string.servicecharge);
			 Continuebtn = getResources().getString(R.string.page2_Continuebtn);
			 cancelbtn = getResources().getString(R.string.cancel);
			
	     
	        // phone5 is looked up by the same id as phoneNolist, so both fields refer to one
	        // autocomplete view; a number set by the contact picker is what the button handler
	        // reads.
	        phone5= (EditText)this.findViewById(R.id.phone2);        
	         Bundle bundle1 = getIntent().getExtras();
	         TextView tv = (TextView)findViewById(R.id.phoneText2);
	         // The first-entered number is displayed here, and the button handler compares the new
	         // entry against this same extra.
	         tv.setText(bundle1.getCharSequence("globalValue"));
	
	         //Listen for button presses
	         btnCtlr = (RelativeLayout)
	         this.findViewById(R.id.Button01main);
	         btnCtlr.setOnClickListener(new ButtonClickHandler()); 
	 
	         
			 tvShowTelco=(TextView) findViewById(R.id.tv1);
				tvShowTelco.setText("HOT LINK");
				
				
				//For Mobile List History
				String MobileHis = Preference.getPreference("MAXIS", this, "Mobile_History");
				
				// The stored value has the form "MAXIS,<number>", written by the button handler on
				// a successful match, and it is compared with "notexist" before parsing.
				if(!MobileHis.equalsIgnoreCase("notexist"))
				{
					// Index 0 is the telco and index 1 the number, with "" for a missing part; for
					// example "MAXIS,0123456789" gives Telcos "MAXIS" and MobileNo "0123456789".
					String[] getSplit= MobileHis.split(",");   
					String  Telcos;
					if(getSplit.length>0)
					{
					 Telcos = getSplit[0];
					}
					else
					{
						 Telcos ="";
					}
					String  MobileNo;
					if(getSplit.length>1)
					{
						MobileNo = getSplit[1];
					}
					else
					{
						MobileNo ="";
					}
						if(Telcos.equalsIgnoreCase("MAXIS"))
						{
					}
				}
				

		    //Listen For Autocomplete Enter button EnterListener
		     final AutoCompleteTextView textViewAcc =
		       (AutoCompleteTextView) findViewById(R.id.phone2);
		     // Only the key-down Enter event adds the typed text to history1 and is consumed;
		     // every other key returns false so the view handles it normally.
		     textViewAcc.setOnKeyListener(new View.OnKeyListener() {
		       public boolean onKey(View v, int keyCode, KeyEvent event) {
		           if(event.getAction() == KeyEvent.ACTION_DOWN &&
		             (keyCode == KeyEvent.KEYCODE_ENTER)) {
		               addSearchInput(textViewAcc.getText().toString(), "1");
		               return true;
		           }
		           return false;
		       }
		     });

		    //Get persistent list (copies, since the sets returned by getStringSet must not be modified)
		     settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		     // Each stored set is copied into a new HashSet before use, and a missing key yields
		     // an empty set.
		     history1 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY1, new HashSet<String>()));
		     history2 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY2, new HashSet<String>()));
		     history3 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY3, new HashSet<String>()));
		     history4 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY4, new HashSet<String>()));

		    //Apply Persistent array to autocomplete source
		   
		    setAutoCompleteSource("1");
		    setAutoCompleteSource("2");
		    setAutoCompleteSource("3");
		    setAutoCompleteSource("4");
		    
	         
	         
	         
	}
	
	
	 /**
	  * Reads every phone row from the contacts provider and appends a name and phone map to
	  * mPeopleList for each one. Spaces, hyphens and parentheses are stripped, so "(012) 345-6789"
	  * becomes "0123456789". The cursor is closed after the loop.
	  */
	 public void PopulatePeopleList()
	    {
	    	
	    	Cursor people = null;
			
			  people = getContentResolver().query(
		        	  //for mobile number
		               ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null); 
			 
	        final int nameFieldColumnIndex = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	        final int phoneFieldColumnIndex = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	                
	        while(people.moveToNext())
	        {
	        	String contactName = people.getString(nameFieldColumnIndex);
	            String phoneNumber = people.getString(phoneFieldColumnIndex);
	            String phoneNumber1= phoneNumber.replaceAll( "[\\s\\-()]", "" );
	            Map<String, String> NamePhoneType = new HashMap<String, String>();
	            NamePhoneType.put("Name", contactName);
	            NamePhoneType.put("Phone", phoneNumber1);
	          mPeopleList.add(NamePhoneType);
	            }
	        people.close();
	             
	    }
	 
	 
	 @Override
	 protected void onActivityResult( int reqCode,   int resultCode,   Intent data)  {  
		 
		 // Only the first row for the returned URI is read; the number and its type are passed on,
		 // and the cursor is closed in the finally block even if reading fails.
		 if (data != null) {
		        Uri uri = data.getData();
		        
		        if (uri != null) {
		            Cursor c = null;
		            try {
		                c = getContentResolver().query(uri, new String[]{ 
		                    ContactsContract.CommonDataKinds.Phone.NUMBER,  
		                    ContactsContract.CommonDataKinds.Phone.TYPE
		                    }, null, null, null);
		                
		                if (c != null && c.moveToFirst()) {
		                    String number = c.getString(0);
		                    int type = c.getInt(1);
		                    showSelectedNumber(type, number);
		                }
		            } finally {
		                if (c != null) {
		                    c.close();
		                }
		            }
		        }
		    }

		      
		 }
	
	 /**
	  * Removes whitespace, hyphens, spaces, plus signs and parentheses, then drops one leading
	  * "6". For example "+60 12-345 6789" becomes "60123456789" and then "0123456789". The cleaned
	  * number must be non-empty, because substring(0,1) needs at least one character.
	  */
	 public void showSelectedNumber(int type, String number) {
         String number2= number.replaceAll( "[\\s\\- +()]", "" );
         String number3 = number2.substring(0,1);
		    if ( number3.equalsIgnoreCase("6"))
		    {
		    	 	phoneNolist.setText(number2.substring(1));
		    	  
		    		
		    }
		    else
		    {
		    	phoneNolist.setText(number2); 
		    }
		} 
	    
	  /**
	   * Builds a fresh adapter from a snapshot of history1 each time, so it is called again after
	   * every addition; HashSet iteration order means suggestions appear in no fixed order.
	   */
	  private void setAutoCompleteSource(String history){
			if(history.equalsIgnoreCase("1"))
			{
					AutoCompleteTextView textView =
				             (AutoCompleteTextView)findViewById(R.id.phone2);
				
				        ArrayAdapter<String> adapter = new
					    ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,
					    history1.toArray(new String[history1.size()]));
					textView.setAdapter(adapter);
			}
			
	
	 }

	    /**
	     * Duplicates are ignored and the adapter is rebuilt only when a new string is added; an
	     * empty string is added like any other. The set is written to storage only in onStop.
	     */
	    private void addSearchInput(String input, String history){
		if(history.equalsIgnoreCase("1"))
		{
	
			if(!history1.contains(input)){
	        	history1.add(input);
			 	setAutoCompleteSource("1");
			}
		}

	}
	    
	/**
	 * commit writes synchronously, so the sets are on disk before onStop returns.
	 */
	private void savePrefs(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	     SharedPreferences.Editor editor = settings.edit();
	     editor.putStringSet(PREFS_SEARCH_HISTORY1, history1);
	     editor.putStringSet(PREFS_SEARCH_HISTORY2, history2);
	     editor.putStringSet(PREFS_SEARCH_HISTORY3, history3);
	     editor.putStringSet(PREFS_SEARCH_HISTORY4, history4);
	     
	     //Commit the edits!
	     editor.commit();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// onStop runs when this screen leaves the foreground, including after startActivity to the
		// next screen, so entries added during the visit are kept.
		savePrefs(); 
		
	}
	
	
	public class ButtonClickHandler implements View.OnClickListener 
	   {
	      public void onClick( View view ){  
	    	  // Reads the second entry from the same view that addSearchInput records into
	    	  // history1 just below.
	    	  PhoneNumber2 = phone5.getText().toString();
	    	  AutoCompleteTextView phone2 = (AutoCompleteTextView) findViewById(R.id.phone2);  
	    	  addSearchInput(phone2.getText().toString(),"1");
	    	   
	    	  Bundle extras1 = getIntent().getExtras();  
	    	   
	             Context appContext1 = getApplicationContext();   
	              Intent intent2 = new Intent(appContext1, Maxis_confirm.class); 
	        
	             Bundle extras2 = new Bundle();   
	             extras2.putString("globalValue2",PhoneNumber2);
	             // The entered number is stored globally before the match check, so it is set even
	             // when the numbers differ.
	             A_MainGlobalV.setUserPhone(phone5.getText().toString());
	           
	              intent2.putExtras(extras2);
	             Bundle bun2 = new Bundle(); 
	             bun2.putString("phone6", PhoneNumber2); 
	        
	// Check if the 2 phone text are match
	             if ((extras2.getString("globalValue2")).equals(extras1.getString("globalValue"))) {
		                 // The comparison is exact and case-sensitive; on a match the pair
		                 // "MAXIS,<number>" overwrites Mobile_History, which onCreate parses on
		                 // the next launch.
		                 Preference.setPreference("MAXIS", "MAXIS"+","+ PhoneNumber2, Maxis_confirm.this, "Mobile_History");
	                     PhoneNumber = extras1.getString("globalValue");
	                     
	                     // For this product the task starts Maxisagrement itself on a non-"true"
	                     // result, so the return stops this handler from starting it a second
	                     // time.
	                     if (AmountID.equalsIgnoreCase(A_MainGlobalV.maxis100)){
	                    	  new CheckMaxisLimitTask(PhoneNumber).execute();
	                    	 return;
	                     }
	                   
	             
	                     // "PriceAddService" carries topupAmount while "service" carries
	                     // PriceAddServices; FLAG_ACTIVITY_CLEAR_TOP removes activities above an
	                     // existing Maxisagrement instance. This extra set must match the one in
	                     // CheckMaxisLimitTask.
	                     Intent i = new Intent(Maxis_confirm.this, Maxisagrement.class);
						   i.putExtra("topupAmount", topupAmount);
						   i.putExtra("product", AmountID);
						   i.putExtra("PhoneNumber", PhoneNumber);
						 	i.putExtra("service", PriceAddServices);
							i.putExtra("Telco", ProductIDtelco);
							i.putExtra("PriceAddService", topupAmount);
							i.putExtra("TelcoName", TelcoName);
							i.putExtra("TelcoID", TelcoID);
							 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


							startActivity(i);

						
	                     
	             }else if(PhoneNumber2.trim().length()<10){

	            	 // Alert to re enter Phone number
	      			AlertDialog.Builder builder1 = new AlertDialog.Builder(Maxis_confirm.this);
	      			builder1.setMessage(confirmphoneNO1);
	      			builder1.setCancelable(false);
	      			builder1.setPositiveButton("OK",
	      				new DialogInterface.OnClickListener() {
	      					public void onClick(DialogInterface dialog, int id) {

	      						onBackPressed();
	      					}
	      				});
	                   
	      			
	      			AlertDialog alert1 = builder1.create();
	      			alert1.show();
	             }
	             else
	             {
	            	 // A mismatch of 10 or more characters shows the same message and OK action as
	            	 // the short case.
	            	 AlertDialog.Builder builder2 = new AlertDialog.Builder(Maxis_confirm.this);
	              	
	              	builder2.setMessage(confirmphoneNO1);
	              	builder2.setCancelable(false);
	              	builder2.setPositiveButton("OK",
	              		new DialogInterface.OnClickListener() {
	              			public void onClick(DialogInterface dialog, int id) {

	              				onBackPressed();
	              			}
	              		});
	                  
	              	AlertDialog alert2 = builder2.create();
	              	alert2.show();
	             }
	      }     
	}

		/**
		 * Runs the limit check off the UI thread. The progress dialog is shown in onPreExecute and
		 * dismissed in onPostExecute, both on the UI thread. The number to check is passed through
		 * the constructor rather than read from the view.
		 */
		private class CheckMaxisLimitTask extends AsyncTask<Void, Void, String> {

			private String mPhoneNumber = "";
			
			private ProgressDialog dialog;
			
			public CheckMaxisLimitTask(String phoneNumber) {
				mPhoneNumber = phoneNumber;
			}
			
			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(Maxis_confirm.this, null, getResources().getString(R.string.validating_limit));
			}
			
		
			@Override
			protected String doInBackground(Void... params) {
				
				// The network call runs here so it does not block the UI thread, and its string
				// result goes straight to onPostExecute.
				return new MaxisTopupRequestLimit().getStatus(mPhoneNumber);
				
			}
			
			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				
				// The result is compared case-insensitively with "true". That case shows
				// check_limit_message in a dialog that cannot be cancelled, and its OK button
				// returns to MainActivity with CLEAR_TOP. Any other string continues exactly like
				// the direct path.
				if (result.equalsIgnoreCase("true")){
					AlertDialog.Builder builder1 = new AlertDialog.Builder(Maxis_confirm.this);
	  			
					builder1.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(Maxis_confirm.this, MainActivity.class); 
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}).setCancelable(false).setMessage(getResources().getString(R.string.check_limit_message)).create().show();
				} else {
					// Uses mPhoneNumber, the number captured when the task was created, so later
					// edits to the view do not change what is sent.
					Intent i = new Intent(Maxis_confirm.this, Maxisagrement.class);
					i.putExtra("topupAmount", topupAmount);
					i.putExtra("product", AmountID);
					i.putExtra("PhoneNumber", mPhoneNumber);
				 	i.putExtra("service", PriceAddServices);
					i.putExtra("Telco", ProductIDtelco);
					i.putExtra("PriceAddService", topupAmount);
					i.putExtra("TelcoName", TelcoName);
					i.putExtra("TelcoID", TelcoID);
					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


					startActivity(i);
				}
				
			}
		}

			
	}
