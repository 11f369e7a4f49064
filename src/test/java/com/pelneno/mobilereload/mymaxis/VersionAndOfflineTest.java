/*
 * Covers the startup version check of the tabs and MainActivity, and how screens behave with no
 * active network. versionCheck opens a screen twice: first with Backend's current version,
 * expecting no dialog once awaitTasks has let queued AsyncTasks finish, then after
 * Backend.setLatestVersion, expecting an update dialog whose positive button starts a view intent
 * for STORE. The offline tests call TestSupport.offline, read the already showing dialog with
 * alert and press its positive button with ok.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.payment.ActivityPlaceOrder;
import com.pelneno.mobilereload.mymaxis.payment.ActivityShowFee;
import com.pelneno.mobilereload.mymaxis.webservices.New_getOrderOID;
import com.pelneno.standin.Backend;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The version check and the offline screens. */
@RunWith(RobolectricTestRunner.class)
public class VersionAndOfflineTest {
    /**
     * Must equal the data string of the update button's view intent exactly.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.pelneno.mobilereload.maxistopup";

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Tabs opened from the landing's reload icon. */
    @Test
    public void tabsVersionCheck() {
        versionCheck(() -> {
            MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
            page.findViewById(R.id.imageViewMyMaxis).performClick();
            // The tabs are reached through the landing's icon, so the check runs on the screen the
            // click starts.
            return TestSupport.next(page, MainTabActivity.class);
        });
    }

    /** MainActivity (the RM100 limit screen). */
    @Test
    public void mainActivityVersionCheck() {
        versionCheck(() -> build(MainActivity.class, null));
    }

    /** Tabs and amount screen show error_msg; OK backs out. */
    @Test
    public void offlineScreensBackOut() {
        // Clears the active network info, which the screens read as being offline.
        TestSupport.offline();
        for (Class<? extends Activity> type : new Class[] {MainTabActivity.class, Maxis_firstpage.class}) {
            Activity a = build(type, null);
            ok(alert(a.getString(R.string.error_msg)));
            // Pressing OK must finish the screen, not just close the dialog.
            assertTrue(a.isFinishing());
        }
    }

    /** Terms, fee and place-order screens offline. */
    @Test
    public void offlineOrderScreens() {
        TestSupport.offline();
        Intent terms = new Intent().putExtra("topupAmount", "10").putExtra("product", A_MainGlobalV.maxis10)
                .putExtra("PhoneNumber", "0123456789").putExtra("Telco", "14").putExtra("TelcoName", "MAXIS").putExtra("TelcoID", "14");
        Maxisagrement agree = build(Maxisagrement.class, terms);
        ((EditText) agree.findViewById(R.id.emailadd)).setText("a@b.com");
        agree.findViewById(R.id.cont1).performClick();
        ok(alert(agree.getString(R.string.error_msg)));

        // a real order, so that only the offline branch can give the redirect
        BaseActivity.setStoreOrderID(new New_getOrderOID().getOrderID("14", "maxis10", "10", "0", "0123456789", "ANDRIOD", "a@b.com", ""));
        BaseActivity.setPaymentType("1");
        ActivityShowFee fee = build(ActivityShowFee.class, null);
        // The fee screen shows error_msg_redirect, and OK starts MainTabActivity and finishes the
        // fee screen.
        ok(alert(fee.getString(R.string.error_msg_redirect)));
        assertEquals(MainTabActivity.class.getName(), shadowOf(fee).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fee.isFinishing());

        // ActivityPlaceOrder reads its amount, store type, card choice and e-mail from
        // BaseActivity's static fields, so they are set before building it.
        BaseActivity.setTotalAmount("11.50");
        BaseActivity.setStoreType("2");
        BaseActivity.setCardChoice("FPX");
        BaseActivity.setEmail_customer("a@b.com");
        ActivityPlaceOrder place = build(ActivityPlaceOrder.class, null);
        place.findViewById(R.id.btn03_place).performClick();
        // OK is not pressed here; the place-order screen must stay open with only its alert shown.
        alert(place.getString(R.string.error_msg));
        assertFalse(place.isFinishing());
    }

    /** Current version: no dialog; newer one on the server: update dialog whose button opens the store. */
    private static void versionCheck(Supplier<Activity> open) {
        open.get();
        // Without waiting, a dialog from a late check result would be missed and the null check
        // would pass too early.
        awaitTasks();
        assertNull(ShadowDialog.getLatestDialog());
        Backend.setLatestVersion("14", "1.0.1");
        // The second screen, built after the newer version is set, is the one whose dialog and
        // started intent are checked.
        Activity a = open.get();
        AlertDialog d = (AlertDialog) TestSupport.dialog();
        assertEquals("Hot Link Top-up", shadowOf(d).getTitle().toString());
        ok(d);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    /** Waits until the AsyncTasks queued so far have run and delivered their results. */
    private static void awaitTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in order, so the marker runs only after every task queued
        // before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.waitFor(done::get);
    }

    private static <T extends Activity> T build(Class<T> type, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are copied onto an intent whose component is already type.
        if (extras != null) i.putExtras(extras);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The dialog shown at once (offline paths show it before any background work). */
    private static AlertDialog alert(String message) {
        // No waiting: the offline paths show their dialog during setup or the click itself.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, TestSupport.message(d));
        return d;
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button's handler posted, such as finishing the screen or starting
        // another.
        ShadowLooper.idleMainLooper();
    }
}
