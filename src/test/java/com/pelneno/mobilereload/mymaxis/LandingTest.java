/*
 * Drives the landing screen in Robolectric and checks its two dialog-guarded actions. The shop
 * icon offers the store page until a launcher activity for the shop package is registered, and
 * from then on opens that activity directly. The back key asks before finishing. Each test builds
 * a fresh MainPageActivity after TestSupport.backend(). The answer helper reads the shown dialog's
 * message, taps one button and checks that the dialog closed.
 */
package com.pelneno.mobilereload.mymaxis;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The shop icon and the back key on the landing screen (the reload icon is in MainPageActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    /**
     * Package name of the shop app; it forms both the store details URI that the positive button
     * must open and the component registered later to make the app look installed.
     */
    private static final String SHOP = "com.pelneno.ikwholesalev2";
    private MainPageActivity page;

    @Before
    public void setUp() {
        TestSupport.backend();
        // setup() takes the activity through create, start and resume, so its views exist and
        // clicks reach their listeners.
        page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    /** Waits for the landing's v7 dialog, checks its text and taps a button. */
    private static void answer(String text, int button) {
        AlertDialog d = (AlertDialog) TestSupport.dialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains(text));
        d.getButton(button).performClick();
        // Runs the queued main-looper work so the click's dismissal has been handled before
        // isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    /** Not installed -> store offer (CANCEL nothing, OK market page); installed -> its launcher. */
    @Test
    public void shoppingIcon() throws Exception {
        page.findViewById(R.id.imageViewOnlineShopping).performClick();
        answer("Playstore", BUTTON_NEGATIVE);
        // The negative button starts nothing, so the queue of started activities is empty.
        assertNull(shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.imageViewOnlineShopping).performClick();
        answer("Playstore", BUTTON_POSITIVE);
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + SHOP, store.getDataString());

        ComponentName main = new ComponentName(SHOP, SHOP + ".Main");
        ShadowPackageManager pm = shadowOf(page.getPackageManager());
        // Registering the activity with a MAIN/LAUNCHER filter makes the shop resolve as an
        // installed launcher app; after this the same click skips the dialog and starts that
        // component.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        page.findViewById(R.id.imageViewOnlineShopping).performClick();
        assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());
    }

    /** Back asks first; No stays, Yes finishes. */
    @Test
    public void backAsksBeforeLeaving() {
        page.onBackPressed();
        answer("leave the application", BUTTON_NEGATIVE);
        // No leaves the activity running, so the second press must show the same dialog again.
        assertFalse(page.isFinishing());
        page.onBackPressed();
        answer("leave the application", BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }
}
