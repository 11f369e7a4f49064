/*
 * Robolectric tests for the adapters in this package. Each drives getView directly with a live
 * MainPageActivity as the context and reads the built views back by id. They cover icon-only
 * tiles, telco tiles with their background colour and hidden titles, the payment summary row with
 * its remote image, and the row selection kept by PaymentAdapter2MR. The static helpers read a
 * view's drawable resource id, its text and its ColorDrawable background.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.data.AgencyObject;
import com.pelneno.mobilereload.mymaxis.data.ReloadObject;
import com.pelneno.mobilereload.mymaxis.webservices.ApiConstants;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private MainPageActivity act;

    @Before
    public void setUp() {
        // Runs before the activity is built, because setup() takes it through its lifecycle up to
        // resume.
        TestSupport.backend();
        act = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    /** Icon-only tiles with the label hidden; a recycled tile shows its new position's icon. */
    @Test
    public void mrGridShowsIcons() {
        // The two drawables differ, so a recycled tile that kept its old icon would fail the
        // check.
        MRGridviewAdapter a = new MRGridviewAdapter(act, R.layout.mr_agency_item, new ArrayList<>(
                Arrays.asList(new MRAgencyObject(R.drawable.mr_maxis), new MRAgencyObject(R.drawable.icon_maxis))));
        GridView grid = new GridView(act);
        View row = a.getView(0, null, grid);
        assertEquals(R.drawable.mr_maxis, icon(row, R.id.grid_item_image));
        assertEquals(View.GONE, row.findViewById(R.id.grid_item_label).getVisibility());
        // Passing the row back as convertView must reuse it rather than inflate a new one.
        assertSame(row, a.getView(1, row, grid));
        assertEquals(R.drawable.icon_maxis, icon(row, R.id.grid_item_image));
    }

    /** Telco tiles with icon and name; known names get their background, COMING SOON no title. */
    @Test
    public void agencyGridShowsTelcos() {
        MobileReloadGridviewAdapter a = new MobileReloadGridviewAdapter(act, R.layout.agency_item, new ArrayList<>(
                Arrays.asList(new AgencyObject(R.drawable.mr_maxis, "Maxis"),
                        new AgencyObject(R.drawable.icon_maxis, "DIGI"),
                        new AgencyObject(R.drawable.icon_maxis, "COMING SOON"))));
        GridView grid = new GridView(act);
        View maxis = a.getView(0, null, grid), digi = a.getView(1, null, grid), soon = a.getView(2, null, grid);
        assertEquals(R.drawable.mr_maxis, icon(maxis, R.id.picture));
        assertEquals("Maxis", text(maxis, R.id.text));
        // Maxis tiles get a white background.
        assertEquals(Color.WHITE, bg(maxis));
        // DIGI tiles get the colour #fff450.
        assertEquals(Color.parseColor("#fff450"), bg(digi));
        assertEquals(View.VISIBLE, digi.findViewById(R.id.text).getVisibility());
        // COMING SOON hides the title entirely rather than leaving it empty.
        assertEquals(View.GONE, soon.findViewById(R.id.text).getVisibility());
    }

    /** The order summary row shows ": <name>", ": RM <amount, 2 decimals>" and loads the image, recycled too. */
    @Test
    public void paymentRowShowsReload() {
        ReloadObject ro = new ReloadObject();
        ro.setReloadName("MAXIS");
        ro.setReloadAmt("10");
        // The image comes from the server, so it loads in the background and the test has to wait
        // for it.
        ro.setReloadImage(ApiConstants.BASEURL + "/mobile_app/mobile_reload/mr_maxis.png");
        ReloadObject other = new ReloadObject();
        other.setReloadName("OTHER");
        other.setReloadAmt("30");
        PaymentAdapter2MR a = new PaymentAdapter2MR(act, R.layout.payment2_mr, new ArrayList<>(Arrays.asList(ro, other)));
        View row = a.getView(0, null, new ListView(act));
        assertEquals(": MAXIS", text(row, R.id.agencyname));
        // "10" is shown with two decimals after "RM ".
        assertEquals(": RM 10.00", text(row, R.id.accNumber));
        ImageView img = row.findViewById(R.id.agencyimg);
        // Passes once the loaded bitmap has replaced whatever the view held before.
        TestSupport.waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
        assertSame(row, a.getView(1, row, new ListView(act))); // a recycled row shows its new item
        assertEquals(": OTHER", text(row, R.id.agencyname));
        assertEquals(": RM 30.00", text(row, R.id.accNumber));
    }

    /** Selection: toggle sets then clears; false removes the key; removeSelection empties. */
    @Test
    public void paymentSelectionToggles() {
        PaymentAdapter2MR a = new PaymentAdapter2MR(act, R.layout.payment2_mr, new ArrayList<>());
        a.toggleSelection(2);
        assertTrue(a.getSelectedIds().get(2));
        a.toggleSelection(2);
        // The second toggle removes the key instead of storing false, so the size drops to 0.
        assertEquals(0, a.getSelectedIds().size());
        a.selectView(1, true);
        a.selectView(3, true);
        a.selectView(1, false);
        assertEquals(1, a.getSelectedIds().size());
        // Only key 3 is left, at index 0.
        assertEquals(3, a.getSelectedIds().keyAt(0));
        a.removeSelection();
        assertEquals(0, a.getSelectedIds().size());
    }

    static int icon(View row, int id) {
        // Compares by resource id, not by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int bg(View row) {
        // Assumes the background is a ColorDrawable; any other drawable type throws
        // ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.picture).getBackground()).getColor();
    }
}
