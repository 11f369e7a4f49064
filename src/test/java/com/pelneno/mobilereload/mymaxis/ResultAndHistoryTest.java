/*
 * Drives Maxis_thankyou with failed payment statuses and the History tab of MainTabActivity
 * against Backend. thanks builds the result screen from a PaymentStatus extra plus a fixed order,
 * amount and time; started idles the looper and reads the next started intent. The history test
 * creates a real order through New_getOrderOID, stores it and an order Backend does not know in
 * DBHelper, then checks the row texts, the status dialog for a paid order, an unknown order and a
 * short reply, and finally deletion.
 */
package com.pelneno.mobilereload.mymaxis;

import static com.pelneno.mobilereload.mymaxis.TestSupport.dialog;
import static com.pelneno.mobilereload.mymaxis.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.controller.DBHelper;
import com.pelneno.mobilereload.mymaxis.webservices.ApiConstants;
import com.pelneno.mobilereload.mymaxis.webservices.New_getOrderOID;
import com.pelneno.standin.Backend;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Maxis_thankyou's branches other than "00" and the History tab. */
@RunWith(RobolectricTestRunner.class)
public class ResultAndHistoryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.backend();
        // Granted before each test so MainTabActivity's storage request starts no permission
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Maxis_thankyou thanks(String status) {
        Intent i = new Intent(app, Maxis_thankyou.class).putExtra("PaymentStatus", status)
                .putExtra("orderID", "100001").putExtra("YourKeyName", "10").putExtra("datetrans", "2024-05-01 10:00:00");
        return Robolectric.buildActivity(Maxis_thankyou.class, i).setup().get();
    }

    private static String started(Activity a) {
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Explicit intents give their class name, implicit ones their action and data, so the dial
        // intent reads as "android.intent.action.DIAL tel:" followed by the number.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    /**
     * Reads the message view directly, for dialogs that TestSupport.message cannot read because it
     * casts to the platform AlertDialog.
     */
    private static String v7message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void statusFalseOffersToCallCustomerService() {
        Maxis_thankyou t = thanks("false");
        AlertDialog d = (AlertDialog) dialog();
        assertTrue(message(d).startsWith("We are unable to process your request"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Call Now
        assertEquals(Intent.ACTION_DIAL + " tel:0312345678", started(t));

        // A new screen is built because the first one's dialog was already answered.
        t = thanks("false");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Call Later
        assertEquals(MainTabActivity.class.getName(), started(t));
        // Neither branch of a "false" status writes a history row.
        assertEquals(0, new DBHelper(app).getAllHistory().size());
    }

    @Test
    public void otherStatusIsUnsuccessful() {
        Maxis_thankyou t = thanks("11");
        assertEquals("Your payment was unsuccessful.", message(dialog()));
        assertTrue(((TextView) t.findViewById(R.id.TextView01)).getText().toString().contains("Your payment was unsuccessful"));
        assertEquals(0, new DBHelper(app).getAllHistory().size());
        // Stock for amount 10 is still 3, so an unsuccessful payment uses no unit.
        assertEquals(3, Backend.stock("10"));
    }

    @Test
    public void historyListsChecksAndDeletesOrders() throws Exception {
        String id = new New_getOrderOID().getOrderID("1", "14", "10", "0", "0123456789", "ANDRIOD", "a@mail.example", "");
        // Marks the order paid so Backend's status service returns its transaction id, PIN and
        // expiry.
        Backend.markPaid(id);
        DBHelper db = new DBHelper(app);
        db.addOrder(id, "Hotlink", "2024-05-01 10:00:00", "10", "Success");
        // 999999 is never created in Backend, so its status query fails.
        db.addOrder("999999", "Hotlink", "2024-05-02 10:00:00", "10", "Failed");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView list = tabs.findViewById(R.id.listView_history);
        // Makes the ListView create its row views, so getChildAt returns real rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        String[] shown = new String[5];
        int[] ids = {R.id.tv_order_id, R.id.tv_telco_name, R.id.tv_amount, R.id.tv_date_transaction, R.id.tv_status};
        for (int k = 0; k < 5; k++) shown[k] = ((TextView) row.findViewById(ids[k])).getText().toString();
        // The amount is shown with an RM prefix, "10" becoming "RM10", and the other fields as
        // stored.
        assertEquals(String.join("|", id, "Hotlink", "RM10", "2024-05-01 10:00:00", "Success"), String.join("|", shown));
        assertEquals(ContextCompat.getColor(app, R.color.color_history_successful),
                ((TextView) row.findViewById(R.id.tv_status)).getCurrentTextColor());

        row.findViewById(R.id.btn_check_status).performClick();
        Dialog d = dialog();
        Map<String, String> o = Backend.order(id);
        // The dialog lines come from GetReloadDetails' fields, with the transaction id formed as
        // "T" plus the order id.
        assertEquals("Transaction ID: T" + id + "\nPIN No: " + o.get("pin") + "\nPIN Expiry Date: " + o.get("expiry") + "\n",
                v7message(d));
        d.dismiss();
        list.getChildAt(1).findViewById(R.id.btn_check_status).performClick(); // unknown to the backend
        d = dialog();
        assertEquals(app.getString(R.string.error_msg), message(d));
        d.dismiss();
        // The URL is a static field shared by every test in the JVM, so it is saved and put back
        // in finally even if an assert fails.
        String statusUrl = ApiConstants.CALLCKRELOAD_STATUS_URL;
        // This server answers "11", a single comma-separated field, so each dialog label should
        // show an empty value rather than the screen failing.
        HttpServer server = TestSupport.soapServer(new String[] {"11"}); // fewer than three fields
        ApiConstants.CALLCKRELOAD_STATUS_URL = TestSupport.url(server);
        try {
            row.findViewById(R.id.btn_check_status).performClick();
            d = dialog();
            assertEquals("Transaction ID: \nPIN No: \nPIN Expiry Date: \n", v7message(d));
            d.dismiss();
        } finally {
            ApiConstants.CALLCKRELOAD_STATUS_URL = statusUrl;
            server.stop(0);
        }

        row.findViewById(R.id.btn_delete_history).performClick();
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the tapped order is removed; 999999 stays both in the database and in the adapter.
        assertEquals(1, db.getAllHistory().size());
        assertEquals("999999", db.getAllHistory().get(0).getOrderId());
        assertEquals(1, list.getAdapter().getCount());
    }
}
