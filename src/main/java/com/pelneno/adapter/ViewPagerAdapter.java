/*
 * Supplies a tabbed pager with a reload-amount screen at position 0 and a reload history screen at
 * position 1, titled "Reload" and "History". The state pager adapter calls getItem whenever it
 * needs a page, and each call creates a new fragment. The latest history fragment is remembered so
 * callers can reach it through getReloadHistoryFragment.
 */
package com.pelneno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelneno.mobilereload.mymaxis.fragments.ReloadHistoryFragment;
import com.pelneno.mobilereload.mymaxis.fragments.SelectReloadAmountFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter{

    private int numberOfTabs;
    private ReloadHistoryFragment reloadHistoryFragment;
    private SelectReloadAmountFragment reloadAmountFragment;
    private String[] tabTitles = {"Reload","History"};

    /**
     * numberOfTabs should be at most 2: getItem returns null past position 1, and getPageTitle
     * indexes a two-entry array.
     */
    public ViewPagerAdapter(FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.numberOfTabs = numberOfTabs;
    }

    /**
     * Returns null until getItem(1) has run; afterwards it returns the most recently created
     * history fragment.
     */
    public ReloadHistoryFragment getReloadHistoryFragment() {
        return this.reloadHistoryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                reloadAmountFragment = new SelectReloadAmountFragment();
                return reloadAmountFragment;

            case 1:
                reloadHistoryFragment = new ReloadHistoryFragment();
                return reloadHistoryFragment;

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
