package com.ralledex.app.fushibao.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.config.Data;

/**
 * Shows the page of a Data.DataItem under its title. A pushed page (opt true) shows a back button
 * and is the current fragment, which back pops, until it is destroyed; a tab page (opt false) shows
 * neither.
 */
public class WebViewFragment extends BaseFragment {
    private Data.DataItem item;
    private WebView webView;

    public static WebViewFragment newInstance(Data.DataItem item) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.item = item;
        return fragment;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_web;
    }

    @Override
    public void onBindView(View view) {
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // SystemFragment keeps its item under its own key, so here it is unset.
        if (item != null) {
            setPageTitle(item.title);
            setEnableUpAndHome(item.opt);
            if (item.opt) {
                currentFragment = this;
            }
            loadWebView(item.url);
        }
    }

    protected void loadWebView(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    /** A pushed page that is gone is no longer the current fragment, whichever screen closed it. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentFragment == this) {
            currentFragment = null;
        }
    }

    @Override
    protected void onBackBtnClicked() {
        listener.pop(this);
    }

    @Override
    protected void onRightBtnClicked() {
    }
}
