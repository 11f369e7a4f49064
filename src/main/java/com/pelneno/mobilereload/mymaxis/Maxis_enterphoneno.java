/*
 * Collects the phone number for a top-up, either typed, picked from the device contacts, or
 * prefilled from the last number saved under the Mobile_History preference. It then checks the
 * number and passes it on to Maxis_confirm. onCreate reads the telco extras from the launching
 * intent, wires the contact picker and the submit button, and loads four history sets from
 * SharedPreferences. Only set 1 is bound to the input's autocomplete and grows as numbers are
 * submitted. onStop writes all four sets back.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelneno.controller.Preference;
import com.pelneno.mobilereload.maxistopup.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Maxis_enterphoneno extends BaseActivity {  


	TextView text1, tvShowTelco, text15;
	EditText phone;
	String enterphoneNo1,enterphoneNo2;
	private AutoCompleteTextView phoneNolist;
	/**
	 * Filled by PopulatePeopleList with one map per contact phone row, using the keys "Name" and
	 * "Phone".
	 */
	private ArrayList<Map<String, String>> mPeopleList;
	private SimpleAdapter listadapter;
	/**
	 * The three telco fields are copied from the launching intent in onCreate and forwarded
	 * unchanged to the confirm screen. PhoneNumber is reassigned on every submit click.
	 */
	String TelcoID,TelcoProductID, TelcoName, PhoneNumber;
	RelativeLayout btnCtlr5,phonebok;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mr_maxisenterphoneno);	
		
		  DisplayMetrics dm = new DisplayMetrics(); 
	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
	        int screenWidth = dm.widthPixels; 
	        int screenHeight = dm.heightPixels; 
	        
	        phoneNolist = (AutoCompleteTextView)findViewById(R.id.phone1);
	        
	        phonebok = (RelativeLayout)this.findViewById(R.id.phoneboo);
	        phonebok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// ACTION_GET_CONTENT with the phone item MIME type asks a contacts app for one
					// phone-number row. onActivityResult does not check request code 1.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    startActivityForResult(intent, 1);
                    
				}});
	 		
	        
			Intent i = getIntent();
		    TelcoProductID = i.getStringExtra("TelcoProductID");    		
		   	TelcoName = i.getStringExtra("TelcoName");
		    TelcoID = i.getStringExtra("TelcoID");
	        // phone, phoneNolist and textViewacc all resolve to R.id.phone1, so they are the same
	        // field. Text set through any one of them is what the submit handler reads.
	        phone=(EditText)findViewById(R.id.phone1);	 
		 	btnCtlr5 = (RelativeLayout)this.findViewById(R.id.button1);		        
		    btnCtlr5.setOnClickListener(new Maxis_enterphoneno.ButtonClickHandler());
		   	text15 = (TextView)findViewById(R.id.textView3);			
		   	Resources res = getResources();
		    enterphoneNo1 = res.getString(R.string.enterphoneno1);			    
		    enterphoneNo2 = res.getString(R.string.enterphoneno2);			    
		    tvShowTelco = (TextView)findViewById(R.id.tv1);
		    // The label is a fixed string, not the TelcoName extra.
		    tvShowTelco.setText("HOT LINK");

//		*********** MOBILE HISTORY ************
	        
	        String Mobile_History = Preference.getPreference("MAXIS", this, "Mobile_History");
	        // The value is stored as "label,number" by the submit handler, and "notexist" is
	        // treated as no saved entry. For example, a value whose label part matches and whose
	        // number part is 0123456789 prefills the field with 0123456789.
	        if(!Mobile_History.equalsIgnoreCase("notexist"))
	        {
	        	String[] arr = Mobile_History.split(",");
	        	
	        	String Telconame = "";
	        	String Number = "";
	        	
	        	// The length guards let a value with no comma leave Number empty instead of
	        	// throwing on arr[1].
	        	if(arr.length > 0)
	        	{
	        		Telconame = arr[0];
	        	}
	        	if(arr.length > 1)
	        	{

	        		Number = arr[1];
	        	}
	        	
	        	if(Telconame.equalsIgnoreCase("MAXIS"))
	        	{
	        		phone.setText(Number);
	        	}
	        	
	        }
        
		   	
//			***************AutocompleteCode*****************
				
				
	 final AutoCompleteTextView textViewacc  = (AutoCompleteTextView) findViewById(R.id.phone1);   
     // Enter key-down records the current text in history 1 and consumes the key. Every other key
     // returns false, so normal typing still reaches the field.
     textViewacc.setOnKeyListener(new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			  if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
					    (keyCode == KeyEvent.KEYCODE_ENTER)) {
				  
	    	 addSearchInput(textViewacc.getText().toString(), "1");
	    	 
					    return true;
					  }
					  return false;
		}});				

   settings  = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
   // Each set is copied into a new HashSet because the set returned by getStringSet must not be
   // modified. A missing key yields an empty set.
   history1 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY1, new HashSet<String>()));
   history2 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY2, new HashSet<String>()));
   history3 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY3, new HashSet<String>()));
   history4 = new HashSet<String>(settings.getStringSet(PREFS_SEARCH_HISTORY4, new HashSet<String>()));
 
	
	    // setAutoCompleteSource acts only on "1", so history 1 alone feeds the dropdown.
	    setAutoCompleteSource("1");
	    setAutoCompleteSource("2");
	    setAutoCompleteSource("3");
	    setAutoCompleteSource("4");	    
			} 
	
	
 
	
	
	 public void PopulatePeopleList() {

		 Cursor people = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		     int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		     int indexPhoneNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

		     while (people.moveToNext()){

		      String name = people.getString(indexName);

		      String phoneNumber = people.getString(indexPhoneNumber);

		      // The regex strips whitespace, hyphens and parentheses but keeps '+'. For example,
		      // "+60 12-345 6789" becomes "+60123456789".
		      phoneNumber = phoneNumber.replaceAll("[\\s\\- ()]", "");

		      
		      Map<String, String> NamePhoneType = new HashMap<String, String>();

		      NamePhoneType.put("Name", name);

		      NamePhoneType.put("Phone", phoneNumber);
		     
		      
		      mPeopleList.add(NamePhoneType);  
		

	     }

		     // The cursor is closed only after the loop has copied every row into mPeopleList.
		     people.close();

		}
	 
	    
	    @Override
	    protected void onActivityResult(int reqCode, int resultCode, Intent data) {    
	        // A cancelled pick delivers no data, so the field is left as it was. resultCode is not
	        // consulted.
	        if (data!=null) {
	            Uri uri=data.getData();
	            if (uri!=null) {
	                Cursor c=null;
	                try {
	                    // The projection order fixes the column indexes: 0 is NUMBER and 1 is
	                    // TYPE. Only the first row is used, and the finally block closes the
	                    // cursor even if showSelectedNumber throws.
	                    c=getContentResolver().query(uri, new String[]{
	                        ContactsContract.CommonDataKinds.Phone.NUMBER,
	                        ContactsContract.CommonDataKinds.Phone.TYPE },
	                        null, null, null); 
	                    if (c!=null && c.moveToFirst()) {
	                        String number=c.getString(0);
	                        int type=c.getInt(1);
	                        showSelectedNumber(type, number);
	                    }
	                } finally {
	                    if (c!=null) {
	                        c.close();
	                    }
	                }
	            }
	        }
	    }
	    
	    public void showSelectedNumber(int type, String number) {
	       // Strips whitespace, hyphens, '+', '*' and parentheses before the leading-digit test.
	       // For example, "+60 12-345 6789" becomes "60123456789", then "0123456789"; "012-345
	       // 6789" becomes "0123456789" and is kept whole.
	       number=number.replaceAll("[\\s\\- +*()]", "");
	       String num = number.substring(0,1);
	       // Drop the leading country-code digit
	       if(num.equalsIgnoreCase("6"))
	       {
	    	   
	    	   phoneNolist.setText(number.substring(1));
	       }	         
	       else{
	    	   
	    	   phoneNolist.setText(number);
	       }	         
	    }

	    
        /**
         * All four history keys live in one private preferences file. savePrefs reopens that file
         * by this name.
         */
        public static final String PREFS_NAME = "PingmobilePrefs";
        public static final String PREFS_SEARCH_HISTORY1 = "MobileSearchHistory1";
        public static final String PREFS_SEARCH_HISTORY2 = "MobileSearchHistory2";
        public static final String PREFS_SEARCH_HISTORY3 = "MobileSearchHistory3";
        public static final String PREFS_SEARCH_HISTORY4 = "MobileSearchHistory4";

        private SharedPreferences settings;
        private Set<String> history1;
        private Set<String> history2;
        private Set<String> history3;
        private Set<String> history4;

        /**
         * A fresh ArrayAdapter is built from an array snapshot of history1 on each call, so new
         * entries appear only after a rebuild. Suggestion order follows HashSet iteration, not
         * insertion order.
         */
        private void setAutoCompleteSource(String Source) {
        	if(Source.equalsIgnoreCase("1"))
        	{
                AutoCompleteTextView ACTV1 = (AutoCompleteTextView) findViewById(R.id.phone1);
                ArrayAdapter<String> searchList1 = 
                				new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,  
                				history1.toArray(new String[history1.size()]));
             ACTV1.setAdapter(searchList1);
        	}
        }

        /**
         * Duplicates are ignored, which also skips a needless adapter rebuild. Any other string is
         * added, including "" when the field is empty.
         */
        private void addSearchInput(String value, String num) {
        	if(num.equalsIgnoreCase("1") && 
        			!history1.contains(value)){ 
            history1.add(value);
            setAutoCompleteSource("1");
        	}
       }
        
        /**
         * commit writes synchronously. Sets 2–4 are written back exactly as loaded.
         */
        private void savePrefs() {
           SharedPreferences.Editor editor = 
				getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
           editor.putStringSet(PREFS_SEARCH_HISTORY1, history1);
           editor.putStringSet(PREFS_SEARCH_HISTORY2, history2);
           editor.putStringSet(PREFS_SEARCH_HISTORY3, history3);
           editor.putStringSet(PREFS_SEARCH_HISTORY4, history4);
           editor.commit();
        }

        /**
         * Saving in onStop keeps history 1 across sessions whenever the screen leaves the
         * foreground, not only when it is destroyed.
         */
        @Override
        protected void onStop() {
        	super.onStop();
           savePrefs();
        }

				
		public class ButtonClickHandler implements View.OnClickListener {
			@Override
			public void onClick(View view) {
			
				// actv1 is the same view as phone, so the history receives exactly this text. It
				// is recorded before validation, so empty or short input also enters history 1.
				PhoneNumber = phone.getText().toString();
				 				
				AutoCompleteTextView actv1
                = (AutoCompleteTextView) findViewById(R.id.phone1);
			addSearchInput(actv1.getText().toString(),"1");
				 
				//Declare bundle to store the global variable
				Bundle bundle = new Bundle();
				
				//Add your data from string variable to bundle
		        bundle.putString("globalValue", PhoneNumber);
		        
		        // YourKeyName and product come from the menu screen's extras and are forwarded
		        // untouched.
		        Intent intent1 = getIntent();
				String YourKeyName = intent1.getStringExtra("YourKeyName");
				String product = intent1.getStringExtra("product");
						        
		 		// The empty check is untrimmed, so input of only spaces passes it and is rejected
		 		// by the length test instead.
		 		if(PhoneNumber.equalsIgnoreCase(""))
		 		{
		 			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Maxis_enterphoneno.this);
					alertDialogBuilder.setMessage(enterphoneNo1);
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,int id) {
				     			                          
									phone.setText("");
							}
						});

			         AlertDialog alertDialog = alertDialogBuilder.create();
			         
			         alertDialog.show();
		 		}
		 		else if(PhoneNumber.trim().length() < 10)
		 		{
		 			
		 			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Maxis_enterphoneno.this);
					alertDialogBuilder.setMessage(enterphoneNo2);
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,int id) {
				     			                          
									phone.setText("");
							}
						});

			         AlertDialog alertDialog = alertDialogBuilder.create();
			         
			         alertDialog.show();
		 		}
		 		else
		 		{
		 			// Saves "label,number" in the format the Mobile_History block in onCreate
		 			// splits, so this number is prefilled next time.
		 			Preference.setPreference("MAXIS", "MAXIS" + "," + PhoneNumber, Maxis_enterphoneno.this,"Mobile_History");	 				
		 			
					Intent intent = new Intent(getApplicationContext(), Maxis_confirm.class);
	
			        // The number travels as "globalValue" inside the bundle. The product ID is
			        // renamed to the key "ProductIDtelco" for the confirm screen.
			        intent.putExtras(bundle);
					intent.putExtra("YourKeyName", YourKeyName);
					intent.putExtra("product", product);
					intent.putExtra("ProductIDtelco", TelcoProductID);
					intent.putExtra("TelcoName", TelcoName);
			       	 intent.putExtra("TelcoID", TelcoID);
	                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			         intent.putExtra("EXIT", true);
					startActivity(intent);
					
					
		 		}
		    }
		}
	

	
	
}
