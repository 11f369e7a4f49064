/*
 * Exercises the two number screens, Maxis_enterphoneno and Maxis_confirm, as the Reload tab opens
 * them. enter builds the first screen with the order extras, confirm submits a number there and
 * returns the confirm screen, and retype submits the number again on that screen. Tests cover the
 * shared-preferences history of numbers and the refusal dialogs for empty, short and mismatched
 * numbers. They also cover the extras passed to the terms screen and the limit check for the RM100
 * amount.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The number screens and their rules: validation, confirm match and the RM100 limit. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The number screen as the Reload tab opens it for this amount. */
    private static ActivityController<Maxis_enterphoneno> enter(String amount) {
        // The amount travels under YourKeyName and also forms the product name, so 10 gives
        // maxis10.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Maxis_enterphoneno.class)
                .putExtra("YourKeyName", amount).putExtra("product", "maxis" + amount)
                .putExtra("TelcoProductID", "14").putExtra("TelcoName", "MAXIS").putExtra("TelcoID", "1");
        return Robolectric.buildActivity(Maxis_enterphoneno.class, in).setup();
    }

    private static void submit(Activity screen, int field, int button, String number) {
        ((TextView) screen.findViewById(field)).setText(number);
        screen.findViewById(button).performClick();
    }

    private static Maxis_confirm confirm(String amount, String number) {
        Maxis_enterphoneno e = enter(amount).get();
        submit(e, R.id.phone1, R.id.button1, number);
        return TestSupport.next(e, Maxis_confirm.class);
    }

    private static void retype(Maxis_confirm c, String number) {
        submit(c, R.id.phone2, R.id.Button01main, number);
    }

    /** Checks the shown dialog's message, then taps its OK. */
    private static void answer(int message) {
        AlertDialog d = (AlertDialog) TestSupport.dialog();
        // The expected text is resolved through the dialog's own context so it matches the shown
        // message.
        assertEquals(d.getContext().getString(message), TestSupport.message(d));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A valid number opens the confirm screen, is prefilled next time and kept in the history on disk. */
    @Test
    public void validNumberIsKeptAndConfirmOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the preferences file the screen reads: history set 1 holds one older number and
        // sets 2 to 4 are empty, and commit writes the file at once.
        SharedPreferences.Editor saved = app.getSharedPreferences("PingmobilePrefs", 0).edit(); // all four sets
        for (int i = 2; i <= 4; i++) saved.putStringSet("MobileSearchHistory" + i, new HashSet<>());
        saved.putStringSet("MobileSearchHistory1", new HashSet<>(Collections.singleton("0111111111"))).commit();
        ActivityController<Maxis_enterphoneno> first = enter("10");
        submit(first.get(), R.id.phone1, R.id.button1, "0123456789");
        assertEquals("0123456789", TestSupport.next(first.get(), Maxis_confirm.class).getIntent().getStringExtra("globalValue"));
        // Pausing and stopping the first screen lets it write the new number; after that the XML
        // file on disk must hold both the new and the seeded number.
        first.pause().stop();
        String disk = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/PingmobilePrefs.xml").toPath()));
        assertTrue(disk, disk.contains("0123456789") && disk.contains("0111111111"));

        Maxis_enterphoneno again = enter("10").get();
        AutoCompleteTextView field = (AutoCompleteTextView) again.findViewById(R.id.phone1);
        // The last valid number is prefilled and is also offered by the field's autocomplete
        // adapter.
        assertEquals("0123456789", field.getText().toString());
        ListAdapter history = field.getAdapter();
        HashSet<Object> items = new HashSet<>();
        for (int i = 0; i < history.getCount(); i++) items.add(history.getItem(i));
        assertTrue(items.contains("0123456789"));
        // A number given with country code, spaces and dashes is put in the field in its plain
        // ten-digit local form.
        again.showSelectedNumber(0, "+60 12-345 6789");
        assertEquals("0123456789", field.getText().toString());
    }

    /** The first number is shown; the same number retyped opens the terms with the order extras. */
    @Test
    public void matchingNumberOpensTerms() {
        Maxis_confirm c = confirm("10", "0123456789");
        // The confirm screen shows the number typed on the first screen.
        assertEquals("0123456789", ((TextView) c.findViewById(R.id.phoneText2)).getText().toString());
        retype(c, "0123456789");
        // Retyping the same number opens Maxisagrement, carrying the amount, product, number and
        // telco extras from the first screen.
        Intent in = TestSupport.started(c, Maxisagrement.class);
        assertEquals("10", in.getStringExtra("topupAmount"));
        assertEquals("maxis10", in.getStringExtra("product"));
        assertEquals("0123456789", in.getStringExtra("PhoneNumber"));
        assertEquals("14", in.getStringExtra("Telco"));
        assertEquals("MAXIS", in.getStringExtra("TelcoName"));
        assertEquals("1", in.getStringExtra("TelcoID"));
    }

    /** Empty -> enterphoneno1, short -> enterphoneno2, confirm mismatch -> confirmphoneno1; none goes on. */
    @Test
    public void badNumbersAreRefused() {
        Maxis_enterphoneno e = enter("10").get();
        submit(e, R.id.phone1, R.id.button1, "");
        answer(R.string.enterphoneno1);
        // Nine digits is too short and gets the second message.
        submit(e, R.id.phone1, R.id.button1, "012345678");
        answer(R.string.enterphoneno2);
        // Neither refusal starts another screen.
        assertNull(shadowOf(e).peekNextStartedActivity());
        Maxis_confirm c = confirm("10", "0123456789");
        // This number differs only in its last digit, so the confirm check refuses it.
        retype(c, "0123456780");
        answer(R.string.confirmphoneno1);
        assertNull(shadowOf(c).peekNextStartedActivity());
    }

    /** RM100: a number at its limit -> check_limit_message, OK -> MainActivity; another -> terms once. */
    @Test
    public void rm100ChecksTheLimit() {
        // This number is one the backend reports as at its limit, so confirming it shows
        // check_limit_message, and OK goes to MainActivity.
        Maxis_confirm c = confirm("100", "0191234567");
        retype(c, "0191234567");
        answer(R.string.check_limit_message);
        TestSupport.started(c, MainActivity.class);
        c = confirm("100", "0123456789");
        retype(c, "0123456789");
        // For a number under its limit the terms open at once, while the limit check is still
        // running.
        assertEquals("0123456789", TestSupport.started(c, Maxisagrement.class).getStringExtra("PhoneNumber"));
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // limit check done
        // Once that check's dialog closes no further screen is started, so the terms open only
        // once.
        assertNull(shadowOf(c).peekNextStartedActivity());
    }
}
