/*
 * Shows one web page with no title and no up/home button. The page's url comes from a serialized
 * DataItem that newInstance places in the fragment arguments, and onBindView reads it there to
 * load the page.
 */
package com.ralledex.app.fushibao.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralledex.app.fushibao.config.Data;

public class SystemFragment extends WebViewFragment {
    private Data.DataItem item;

    public static SystemFragment newInstance(final Data.DataItem item) {
        SystemFragment fragment = new SystemFragment();
        Bundle args = new Bundle();
        args.putSerializable("system_item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(final View rootView) {
        super.onBindView(rootView);
        setPageTitle(null);
        setEnableUpAndHome(false);
        // The item comes from the arguments, so a fragment that the system recreates has it too.
        item = (Data.DataItem) getArguments().getSerializable("system_item");
        loadWebView(item.url);
    }
}
