/*
 * Robolectric tests for TelcoGridAdapter and AdvertismentAdapter. Both build views directly
 * through getView, with a live MainPageActivity as the context. The telco test checks the text,
 * spinner and logo of each tile. The advert test checks that each page it builds is added to the
 * flipper supplied by the caller.
 */
package com.pelneno.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.MainPageActivity;
import com.pelneno.mobilereload.mymaxis.TestSupport;
import com.pelneno.mobilereload.mymaxis.data.AdsObject;
import com.pelneno.mobilereload.mymaxis.data.Objectchecktelco;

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
        // Comes before building the activity, whose whole lifecycle up to resume runs inside
        // setup().
        TestSupport.backend();
        act = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    /** Telco tiles show the name, no spinner, and the bundled logo for MAXIS only (any case). */
    @Test
    public void telcoGridShowsNames() {
        // Two names that differ in case pin the rule: "Maxis" gets the logo although it is not
        // upper case, and "CELCOM" gets none.
        TelcoGridAdapter a = new TelcoGridAdapter(act, R.layout.agency_item,
                new ArrayList<>(Arrays.asList(telco("Maxis"), telco("CELCOM"))));
        GridView grid = new GridView(act);
        // A null convertView makes each call inflate a new tile.
        View maxis = a.getView(0, null, grid), celcom = a.getView(1, null, grid);
        assertEquals("Maxis", ((TextView) maxis.findViewById(R.id.text)).getText().toString());
        assertEquals("CELCOM", ((TextView) celcom.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, maxis.findViewById(R.id.imgProgress).getVisibility());
        ImageView pic = maxis.findViewById(R.id.picture);
        // The shadow records which resource the drawable came from, so the check is on the
        // resource id, not the pixels.
        assertEquals(R.drawable.mr_maxis, shadowOf(pic.getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) celcom.findViewById(R.id.picture)).getDrawable());
    }

    /** With the caller's flipper and loader set, each page joins the flipper, which flips. */
    @Test
    public void advertPagesJoinFlipper() {
        // The loader must be initialised before getView asks it for an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(act));
        AdvertismentAdapter a = new AdvertismentAdapter(act, R.layout.flipper_container,
                new ArrayList<>(Arrays.asList(new AdsObject(), new AdsObject())));
        // Public field the caller sets before any getView; the adapter adds each page to it.
        a.pushFlipper = new ViewFlipper(act);
        // A null parent is enough, because the page ends up in the flipper rather than in a list.
        View first = a.getView(0, null, null), second = a.getView(1, null, null);
        assertEquals(2, a.pushFlipper.getChildCount());
        assertSame(first, a.pushFlipper.getChildAt(0));
        assertSame(second, a.pushFlipper.getChildAt(1));
        assertTrue(a.pushFlipper.isFlipping());
        assertEquals(View.GONE, first.findViewById(R.id.imgProgress).getVisibility());
        assertNotNull(((ImageView) first.findViewById(R.id.imgAds)).getDrawable()); // placeholder for no URL
    }

    /**
     * Only the name is set; every other field of the telco keeps its default.
     */
    private static Objectchecktelco telco(String name) {
        Objectchecktelco t = new Objectchecktelco();
        t.setTelcoName(name);
        return t;
    }
}
