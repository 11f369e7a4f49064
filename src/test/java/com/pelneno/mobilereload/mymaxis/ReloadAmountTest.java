/*
 * Checks that tapping each of five amount images on the reload screens starts Maxis_enterphoneno
 * with the amount, product and telco extras, and that the stock check holds a tap back when the
 * amount is sold out or the screen is gone first. Each test resets Backend in setUp. tapEach
 * clears the static selected denomination, taps, follows the started intent through
 * TestSupport.next and compares its extras. The stock check runs as an AsyncTask on a real thread,
 * so the tests wait by idling the main looper until a condition holds.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.webservices.MaxisUpdateBalance;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The amount screens open the number screen; the stock check stops an empty amount. */
@RunWith(RobolectricTestRunner.class)
public class ReloadAmountTest {
    /**
     * IDS and AMOUNTS are parallel: the image at IDS[i] must start the number screen with
     * AMOUNTS[i], e.g. imageView6 gives "10" and product "maxis10", so reordering one array
     * without the other breaks every tap test.
     */
    private static final int[] IDS = {R.id.imageView2, R.id.imageView6, R.id.imageView3, R.id.imageView02, R.id.imageView06};
    private static final String[] AMOUNTS = {"5", "10", "30", "60", "100"};

    @Before
    public void setUp() {
        // Gives Backend its data file's stock and orders again, so units sold in one test do not
        // carry into the next.
        TestSupport.backend();
    }

    private static MainTabActivity tabs() {
        // granted, so the tabs' storage request starts no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs the activity through create, start and resume, so its views exist before
        // the pager is idled.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper(); // lets the pager add the Reload tab's view
        return tabs;
    }

    /** Taps each amount and checks the number screen's extras (and the kept amount if asked). */
    private static void tapEach(Activity screen, String productId, String name, String id, boolean kept) {
        for (int i = 0; i < IDS.length; i++) {
            // Cleared before every tap, so the kept-amount check sees the value set by this tap
            // and not one left by the previous tap or test.
            BaseActivity.setSelectedDenomination(null);
            screen.findViewById(IDS[i]).performClick();
            // next waits up to 30 seconds for the started intent, fails if it targets another
            // class, then builds that screen from it.
            Intent in = TestSupport.next(screen, Maxis_enterphoneno.class).getIntent();
            assertEquals(AMOUNTS[i], in.getStringExtra("YourKeyName"));
            assertEquals("maxis" + AMOUNTS[i], in.getStringExtra("product"));
            assertEquals(productId, in.getStringExtra("TelcoProductID"));
            assertEquals(name, in.getStringExtra("TelcoName"));
            assertEquals(id, in.getStringExtra("TelcoID"));
            // Only the Reload tab test passes true; MainActivity and the first page are not
            // expected to keep the amount.
            if (kept) assertEquals(AMOUNTS[i], BaseActivity.getSelectedDenomination());
        }
    }

    @Test
    public void reloadTabOpensNumberScreen() {
        // The Reload tab sends its own telco values, product "14", name "MAXIS" and id "1".
        tapEach(tabs(), "14", "MAXIS", "1", true);
    }

    @Test
    public void mainActivityOpensNumberScreen() {
        tapEach(Robolectric.buildActivity(MainActivity.class).setup().get(), "14", "MAXIS", "1", false);
    }

    /** The telco extras given to the first page are passed on, with a forwarded number too. */
    @Test
    public void firstPageOpensNumberScreen() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Maxis_firstpage.class)
                .putExtra("TelcoProductID", "T7").putExtra("TelcoName", "TELCO").putExtra("TelcoID", "9")
                .putExtra("ForwardPhoneNum", "0123456789");
        // The first page must pass on the extras it was given (T7, TELCO, 9) rather than the
        // values the Reload tab sends.
        tapEach(Robolectric.buildActivity(Maxis_firstpage.class, in).setup().get(), "T7", "TELCO", "9", false);
    }

    /** Leaving the Reload tab or MainActivity during the stock check closes its dialog and opens nothing. */
    @Test
    public void leavingDuringStockCheckOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> type : new Class[] {MainTabActivity.class, MainActivity.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            ShadowLooper.idleMainLooper();
            // imageView6 is the 10 amount; the click shows a progress dialog and queues the stock
            // check before any result comes back.
            screen.get().findViewById(R.id.imageView6).performClick();
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            // The screen is destroyed while the check is still pending, which is the case under
            // test.
            screen.pause().stop().destroy();
            AtomicBoolean checked = new AtomicBoolean();
            // The serial executor runs one task after another, so this marker runs only after the
            // queued stock check; waitFor then idles the looper once more so the check's result
            // has been delivered before the asserts.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> checked.set(true));
            TestSupport.waitFor(checked::get);
            assertFalse(progress.isShowing());
            assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        }
    }

    /** Out of stock: the Reload tab and MainActivity show out_of_stock_message and stay. */
    @Test
    public void outOfStockAmountStays() {
        // Three sales, the number that empties a denomination in WebServicesTest's
        // stockCheckFollowsSales, leave amount 60 out of stock before either screen is built.
        for (int i = 0; i < 3; i++) new MaxisUpdateBalance().getStatus("60");
        for (Activity screen : new Activity[] {tabs(), Robolectric.buildActivity(MainActivity.class).setup().get()}) {
            // imageView02 is the fourth image, the 60 amount.
            screen.findViewById(R.id.imageView02).performClick();
            android.app.Dialog d = TestSupport.dialog();
            assertEquals(screen.getString(R.string.out_of_stock_message), TestSupport.message(d));
            assertNull(shadowOf(screen).peekNextStartedActivity());
            // Dismissed so TestSupport.dialog does not return this dialog, still showing, for the
            // next screen.
            d.dismiss();
        }
    }
}
