/*
 * Shows five fixed reload amounts. Tapping one runs a CheckBalanceTask, which queries
 * MaxisCheckBalance off the UI thread while a progress dialog is shown. A false result records the
 * denomination in BaseActivity and opens Maxis_enterphoneno with the amount, the product and fixed
 * telco values; true shows an out-of-stock alert. The host activity must implement
 * OnFragmentInteractionListener or onAttach throws. The balanceTask field links a running task to
 * onDetach, which cancels it and closes its dialog.
 */
package com.pelneno.mobilereload.mymaxis.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.A_MainGlobalV;
import com.pelneno.mobilereload.mymaxis.BaseActivity;
import com.pelneno.mobilereload.mymaxis.Maxis_enterphoneno;
import com.pelneno.mobilereload.mymaxis.webservices.ApiConstants;
import com.pelneno.mobilereload.mymaxis.webservices.MaxisCheckBalance;

/**
 * Activities containing this fragment must implement the
 * {@link SelectReloadAmountFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SelectReloadAmountFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SelectReloadAmountFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    TextView tvShowTelco;
    
    /**
     * Starts as "" and takes the host intent's "YourKeyName" extra only when that extra is
     * present.
     */
    String valueFromIntent = "";
    String TelcoProductID;
    
    String TelcoID;
 	String TelcoName;
 	TextView text15,text16;
 	/**
 	 * Set by each task in onPreExecute to the most recently started check; it is not cleared when
 	 * the task finishes.
 	 */
 	CheckBalanceTask balanceTask;

    private OnFragmentInteractionListener mListener;

    public SelectReloadAmountFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SelectReloadAmountFragment.
     */
    public static SelectReloadAmountFragment newInstance(String param1, String param2) {
        SelectReloadAmountFragment fragment = new SelectReloadAmountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Stored as fragment arguments rather than fields so the values are restored when the
        // framework recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the empty constructor instead of newInstance; both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.mrmaxis_first_page, container,
				false);
        
		// Sets the shared BaseActivity image and name as soon as the view is built, before any
		// amount is chosen.
		String imagURL = ApiConstants.BASEURL + "/mobile_app/mobile_reload/mr_maxis.png";
		BaseActivity.setReloadImage(imagURL);
		BaseActivity.setReloadName("MAXIS");

		ImageView maxis5 = (ImageView) rootView.findViewById(R.id.imageView2);
		ImageView maxis10 = (ImageView) rootView.findViewById(R.id.imageView6);
		ImageView maxis30 = (ImageView) rootView.findViewById(R.id.imageView3);
		ImageView maxis60 = (ImageView) rootView.findViewById(R.id.imageView02);
		ImageView maxis100 = (ImageView) rootView.findViewById(R.id.imageView06);
		
		// Each image pairs a denomination with a product constant from A_MainGlobalV and starts a
		// new check for that pair.
		maxis5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckBalanceTask(A_MainGlobalV.denomination5, A_MainGlobalV.maxis5).execute();	
			}
		});
		maxis10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckBalanceTask(A_MainGlobalV.denomination10, A_MainGlobalV.maxis10).execute();	
			}
		});
		maxis30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckBalanceTask(A_MainGlobalV.denomination30, A_MainGlobalV.maxis30).execute();			
			}
		});
		maxis60.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckBalanceTask(A_MainGlobalV.denomination60, A_MainGlobalV.maxis60).execute();		
			}
		});
		maxis100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckBalanceTask(A_MainGlobalV.denomination100, A_MainGlobalV.maxis100).execute();		
			}
		});		
	    // The forwarded phone number is kept in a hidden view rather than shown.
	    String sms = getActivity().getIntent().getStringExtra("ForwardPhoneNum");	
		text15 = (TextView) rootView.findViewById(R.id.textView3);
		text15.setText(sms);
		text15.setVisibility(View.INVISIBLE);
				
		String keyName = getActivity().getIntent().getStringExtra("YourKeyName");
		
		// The null check keeps valueFromIntent at "" instead of null, while text16 is given
		// keyName as it is.
		if (keyName != null)
			valueFromIntent = keyName;
		
		text16 = (TextView) rootView.findViewById(R.id.textView4);
		text16.setText(keyName);
		text16.setVisibility(View.INVISIBLE);
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing when the fragment is detached, because onDetach sets mListener to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Makes the host activity's listener a precondition, so a host without it fails as soon as
        // the fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // A stock check still running closes its dialog, and its answer is dropped.
        if (balanceTask != null) {
            // Passing false lets a running doInBackground call finish; only onPostExecute is
            // skipped.
            balanceTask.cancel(false);
            balanceTask.progressDialog.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

 // Intent Method
 	private void goToUserPhoneNumberActivity(String denomination, String product) {
 		
 		Intent intent = new Intent(getActivity(), Maxis_enterphoneno.class);
 		intent.putExtra("YourKeyName", denomination);
 		intent.putExtra("product", product);
 		intent.putExtra("TelcoProductID", "14");
 		intent.putExtra("TelcoName", "MAXIS");
 		intent.putExtra("TelcoID", "1");

 		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		intent.putExtra("EXIT", true);
 		startActivity(intent);
 	}

 	/**
 	 * Inner, non-static class, so it reads the fragment's activity and resources in onPreExecute
 	 * and onPostExecute.
 	 */
 	public class CheckBalanceTask extends AsyncTask<Void, Void, Boolean> {

 		private ProgressDialog progressDialog;
 		private String mDenomination;
 		private String mProduct;

 		CheckBalanceTask(String denomination, String product) {
 			mDenomination = denomination;
 			mProduct = product;
 		}

 		@Override
 		protected void onPreExecute() {
 			// Registers itself before the dialog opens, so onDetach can reach this task and its
 			// dialog.
 			balanceTask = this;
 			// Runs on the UI thread and needs an attached fragment, since getActivity and
 			// getResources are both used.
 			progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.check_balance_dialog));
 		}

 		@Override
 		protected Boolean doInBackground(Void... params) {
 			// Only this step runs off the UI thread; its Boolean is delivered to onPostExecute.
 			return new MaxisCheckBalance().getStatus(mDenomination);
 		}

 		@Override
 		protected void onPostExecute(Boolean status) {
 			// The dialog is closed before either branch, so the alert or the next screen never
 			// opens behind it.
 			progressDialog.dismiss();
 			// false means the amount is available, so it navigates. For example, tapping the 10
 			// image with a false result opens the phone entry screen with denomination10 and
 			// maxis10. true shows the alert instead.
 			if (!status) {
 				goToUserPhoneNumberActivity(mDenomination, mProduct);
 				BaseActivity.setSelectedDenomination(mDenomination);
 			} else {
 				
 				
 				// Not cancelable and with only an OK button, so the user must dismiss it before
 				// choosing another amount.
 				new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.out_of_stock_message))
 				.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), null).create().show();
 			}
 		}
 	}
}
