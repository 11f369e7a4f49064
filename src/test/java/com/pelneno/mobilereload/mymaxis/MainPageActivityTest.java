/*
 * Checks that the landing screen shows its bottom text and sizes the reload icon to a quarter of
 * the screen width. It also checks that tapping the icon opens MainTabActivity with two tabs,
 * Reload then History.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The landing screen's reload icon opens the tabs. */
    @Test
    public void reloadIconOpensTabs() {
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        String bottom = ((TextView) page.findViewById(R.id.btmTitle)).getText().toString();
        assertTrue(bottom.startsWith(page.getString(R.string.LANDING_BOTTOM)));
        // The bottom line is the LANDING_BOTTOM string followed by the careline text, so only its
        // start and end are fixed.
        assertTrue(bottom.endsWith("Careline: +60300000000"));
        // Integer division truncates, so a 1081-pixel-wide display expects a width of 270.
        int quarter = page.getResources().getDisplayMetrics().widthPixels / 4;
        assertEquals(quarter, page.findViewById(R.id.imageViewMyMaxis).getLayoutParams().width);

        page.findViewById(R.id.imageViewMyMaxis).performClick();
        // TestSupport.next is given the expected class and returns the screen the click started,
        // ready for inspection.
        MainTabActivity tabs = TestSupport.next(page, MainTabActivity.class);
        TabLayout layout = (TabLayout) tabs.findViewById(R.id.tab_layout);
        assertEquals(2, layout.getTabCount());
        assertEquals("Reload", layout.getTabAt(0).getText().toString());
        assertEquals("History", layout.getTabAt(1).getText().toString());
    }
}
