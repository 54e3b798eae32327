/*
 * Serves fragments from a fixed list by position and turns the ViewPager's setPrimaryItem calls
 * into one listener report for each change of the current page.
 */
package com.ralledex.app.fushibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through a list of fragments (the home tab's ads) and reports each change of the current
 * page to its OnPageIndicatorListener.
 */
public class ImagePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private OnPageIndicatorListener listener;
    /**
     * -1 matches no position, so the first page made primary while a listener is set is reported.
     */
    private int currentPosition = -1;

    public ImagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem can repeat for the same page; comparing with currentPosition reports only
        // changes, so calls for pages 0, 0, 1 report 0 then 1. The position is not recorded while
        // no listener is set.
        if (listener != null && position != currentPosition) {
            currentPosition = position;
            listener.onScrollToPage(position);
        }
    }

    public void setOnPageIndicatorListener(OnPageIndicatorListener listener) {
        this.listener = listener;
    }

    public interface OnPageIndicatorListener {
        void onScrollToPage(int position);
    }
}
