/*
 * Hosts a two-tab pager, one tab for choosing a reload amount and one for reload history, and acts
 * as the listener both fragments call back into. History rows pass their order id through the
 * clicked view's tag. Viewing a row starts CheckoutCompleteOrder, which fetches the payment status
 * and shows transaction id, PIN and PIN expiry in a dialog. Deleting a row removes the order
 * through DBHelper and then refreshes the history fragment via the pager adapter. On creation it
 * also runs the same version check as MainActivity, and when offline it shows an error dialog
 * whose OK triggers back navigation.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelneno.adapter.ViewPagerAdapter;
import com.pelneno.controller.Functions;
import com.pelneno.controller.ServiceHandlerFCM;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.controller.DBHelper;
import com.pelneno.mobilereload.mymaxis.fragments.ReloadHistoryFragment;
import com.pelneno.mobilereload.mymaxis.fragments.SelectReloadAmountFragment;
import com.pelneno.mobilereload.mymaxis.webservices.GetPaymentStatus_New;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends AppCompatActivity implements SelectReloadAmountFragment.OnFragmentInteractionListener, ReloadHistoryFragment.HistoryInteractionListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private ViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPage;
    private TabLayout mTabLayout;
    /**
     * Captured when the instance is built; the version task reaches the package manager through
     * it.
     */
    private Context mContext = MainTabActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The version check starts first and runs independently of the online test below.
        new CheckVersionTask().execute();

        // Setup below still runs when offline; the error dialog navigates back only once OK is
        // tapped.
        if (!Functions.isOnline(this)) {
            exitByBackKey();
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.orange2)));

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Two empty tabs are added so that getTabCount passes 2 to ViewPagerAdapter;
        // setupWithViewPager then rebuilds the tabs from the adapter.
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
        //Adding adapter to pager
        mViewPage = (ViewPager) findViewById(R.id.view_pager);
        mViewPage.setAdapter(mViewPagerAdapter);
        // This activity receives page change events, but its handlers below do nothing.
        mViewPage.addOnPageChangeListener(this);
        mViewPage.setBackgroundColor(getResources().getColor(android.R.color.black));
        mTabLayout.setupWithViewPager(mViewPage);

        // Storage permission is requested only on Android 6.0 and later, where runtime permissions
        // apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Functions.checkStorageRequestPermissions(MainTabActivity.this);
    }

    //region Listener
    // ============================================================================================

    @Override
    public void viewStatusOnClickListener(View view) {
        // The clicked view's tag must hold the order id; its string form is what the status lookup
        // receives.
        String id = view.getTag().toString();
        new CheckoutCompleteOrder().execute(id);
    }

    @Override
    public void deleteStatusOnClickListener(View view) {
        // Final so the Delete button's listener can use the id after this method has returned.
        final String id = view.getTag().toString();
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.delete_history_dialog_message))
                    .setCancelable(true)
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed from the database before the history list is
                            // refreshed, so the refresh already sees the deletion.
                            new DBHelper(MainTabActivity.this).deleteOrder(id);
                            updateAdapter();
                        }
                    })
                    .create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the fragment interface; nothing is done here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    //endregion

    //region TabLayout OnTabSelected Listener
    // ============================================================================================

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    //endregion

    //region ViewPage OnPageChange Listener
    // ============================================================================================

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //endregion

    protected void noConnectionDialogBox() {
        // Shown when a status lookup fails or returns false; OK only closes it.
        android.app.AlertDialog alertbox = new android.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.error_msg)
                .setPositiveButton("OK", null)
                .show();
    }

    void updateAdapter(){
        // Delegates the refresh to the history fragment held by the pager adapter.
        mViewPagerAdapter.getReloadHistoryFragment().updateAdapter();
    }

    protected void exitByBackKey() {
        // Unlike noConnectionDialogBox, OK here also calls onBackPressed.
        android.app.AlertDialog alertbox = new android.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.error_msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        onBackPressed();
                    }
                })
                .show();
    }

    /**
     * Sends the same request as MainActivity's version check, but uses this activity's own context
     * and runOnUiThread.
     */
    private class CheckVersionTask extends AsyncTask<Void, Void, Void> {

        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String app_version = info.versionName;
            String app_id = "14";

            // Creating service handler class instance
            ServiceHandlerFCM sh = new ServiceHandlerFCM();

            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("app_version", app_version));
            params.add(new BasicNameValuePair("application_id", app_id));
            // A null reply leaves nothing for onPostExecute to handle.
            jsonStr = sh.makeServiceCall("https://fcm.reload-api.example/api/check_version", ServiceHandlerFCM.POST, params);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            JSONObject jsonObject;
            if (jsonStr != null) {
                try {
                    jsonObject = new JSONObject(jsonStr);
                    String resultStr = jsonObject.getString("result");

                    // Only result false with errMsg Old Version, each matched in any letter case,
                    // leads to the update dialog. Other replies, or replies missing these keys,
                    // are ignored.
                    if (resultStr.equalsIgnoreCase("false")) {
                        String errMsg = jsonObject.getString("errMsg");

                        if (errMsg.equalsIgnoreCase("Old Version")) {
                            // update app version

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Functions.showCustomDialog3(mContext, "Hot Link Top-up", "https://play.google.com/store/apps/details?id=com.pelneno.mobilereload.maxistopup");
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up one order's payment status off the main thread behind an indeterminate progress
     * dialog, then presents the PIN details.
     */
    class CheckoutCompleteOrder extends AsyncTask<String, Void, Void> {
        String orderId;
        String responseStr;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainTabActivity.this, "", getString(R.string.loading), true);
        }

        @Override
        protected Void doInBackground(String... IDs) {
            try {
                orderId = IDs[0];
                // Any exception leaves responseStr null, which onPostExecute treats as a failed
                // lookup.
                responseStr = new GetPaymentStatus_New().getStatus(orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            progressDialog.dismiss();

            // Null, or the literal false in any letter case, counts as failure and shows the error
            // dialog instead of the details.
            if (responseStr == null || responseStr.equalsIgnoreCase("false")) {
                noConnectionDialogBox();
                return;
            }

            // Success response
            String status = "", transaction_id = "", amount = "", pin_no = "", pin_expiry = "", productType = "", errorMsg = "";

            // Expected reply is comma-separated: status, transaction id, amount, PIN, PIN expiry,
            // product type, error message (may be missing); a comma inside any field shifts all
            // later fields.
            String[] PINdetails = responseStr.split(",");
            // Example: A,T1,10,P1,E1,R fills all six fields and leaves errorMsg empty. A,T1 throws
            // at index 2, so the catch keeps status and T1 and empties the amount, PIN and expiry.
            try {

                status = PINdetails[0];
                transaction_id = PINdetails[1];
                amount = PINdetails[2];
                pin_no = PINdetails[3];
                pin_expiry = PINdetails[4];
                productType = PINdetails[5];
                errorMsg = PINdetails.length > 6 ? PINdetails[6].trim() : "";
            } catch (Exception e) {
                e.printStackTrace();
                // The catch re-reads only the fields that exist, so a short reply still shows its
                // transaction id. Index 0 is always present, because split yields at least one
                // element even for an empty reply.
                status = PINdetails[0];
                transaction_id = PINdetails.length > 1 ? PINdetails[1] : "";
                amount = PINdetails.length > 2 ? PINdetails[2] : "";
                pin_no = "";
                pin_expiry = "";
            }

            // Only the transaction id, PIN and PIN expiry go into the dialog text, each on its own
            // line.
            StringBuilder sb = new StringBuilder("");

            sb.append(getString(R.string.transaction_id) + " " + transaction_id + "\n");
            sb.append(getString(R.string.pin_no) + ": " + pin_no + "\n");
            sb.append(getString(R.string.pin_expired_date) + " " + pin_expiry + "\n");

            // The dialog cannot be cancelled, so only OK closes the details.
            AlertDialog alert = new AlertDialog.Builder(MainTabActivity.this)
                    .setTitle(R.string.reload_details)
                    .setMessage(sb)
                    .setCancelable(false)
                    .setPositiveButton("OK", null).create();
            alert.show();
        }
    }
}
