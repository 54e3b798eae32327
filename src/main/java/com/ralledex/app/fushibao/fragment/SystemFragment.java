package com.ralledex.app.fushibao.fragment;

import android.view.View;

import com.ralledex.app.fushibao.config.Data;

/**
 * Shows one configured page in a web view, without up or home navigation.
 */
public class SystemFragment extends WebViewFragment {
    private static SystemFragment fragment;
    private Data.DataItem item;

    public static SystemFragment newInstance(final Data.DataItem url) {
        fragment = new SystemFragment();
        fragment.item = url;
        return fragment;
    }

    @Override
    public void onBindView(final View rootView) {
        super.onBindView(rootView);
        setPageTitle(null);
        setEnableUpAndHome(false);
        // item must be set through newInstance before the view is bound, or this dereference
        // fails.
        loadWebView(item.url);
    }
}
