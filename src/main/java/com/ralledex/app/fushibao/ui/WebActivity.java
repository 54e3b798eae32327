/*
 * Hosts a full-screen WebView page opened from an intent carrying a url and an optional title, and
 * provides WebView setup and loading helpers that other screens reuse. start builds the intent.
 * initCreate reads it, attaches a new WebView to the container, registers a JavaScript bridge
 * named fushi, and then configures the WebView and loads the page. When a page calls the bridge's
 * share, the data is kept in mBean and passed to ShareTools on a later permission result. Back
 * presses walk the page history before leaving the screen.
 */
package com.ralledex.app.fushibao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralledex.app.fushibao.AppConfig;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.ShareTools;
import com.ralledex.app.fushibao.bean.ShareBean;

import jacky.util.Logger;
import jacky.util.ViewUtils;

public class WebActivity extends BaseActivity {

  /**
   * Does nothing when url is null or empty, so callers may pass an unchecked link; a null title
   * means the page's own title is shown.
   */
  public static void start(Context context, String title, String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);

    context.startActivity(intent);
  }

  protected WebView mView;
  private String url;
  private String mDefaultTitle;
  private ShareBean mBean;

  /**
   * Registered under the script name fushi, so a page calls fushi.share(title, desc, imgUrl,
   * link); only annotated methods are reachable from script.
   */
  public class JavaInterface {
    @JavascriptInterface
    public void share(String title, String desc, String imgUrl, String link) {
      Logger.i(title, desc, imgUrl, link);
      ShareBean bean = new ShareBean();
      bean.desc = desc;
      bean.imgUrl = imgUrl;
      bean.link = link;
      bean.title = title;
      // Stored so that onRequestPermissionsResult can hand it to ShareTools; each later share call
      // replaces it.
      mBean = bean;
      ShareTools.share(WebActivity.this);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      try {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      } catch (Exception x) {
        x.printStackTrace();
      }
    }
  }

  /**
   * Must set url, mDefaultTitle and mView before onXWalkReady runs; the content layout must
   * contain R.id.container or addView fails.
   */
  @Override protected void initCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    url = intent.getStringExtra("url");
    mDefaultTitle = intent.getStringExtra("title");
    mView = new WebView(this);
    ViewGroup container = ViewUtils.findView(this, R.id.container);
    container.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    mView.addJavascriptInterface(new JavaInterface(), "fushi");
    if (!TextUtils.isEmpty(mDefaultTitle)) {
      setTitle(mDefaultTitle);
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    onXWalkReady();
  }

  private void onXWalkReady() {
    initWebView(mView);
    mView.setWebChromeClient(new WebChromeClient() {
      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Example: if the screen was started without a title, a page titled X becomes the screen
        // title; if it was started with a title, page titles are ignored.
        if (TextUtils.isEmpty(mDefaultTitle)) {
          setTitle(title);
        }
      }
    });
    loadUrl(mView, url);
  }

  public String getWebTitle() {
    TextView view = ButterKnife.findById(this, R.id.tool_bar_title);
    return view.getText().toString();
  }

  public static void loadUrl(WebView view, String url) {
    Logger.d("start load", url);
    view.loadUrl(url);
  }

  /**
   * Replaces any WebViewClient already set, so a caller that needs its own client must set it
   * afterwards; turning off contents debugging affects every WebView in the process.
   */
  public static void initWebView(WebView view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(false);
    }

    WebSettings ws = view.getSettings();
    ws.setJavaScriptCanOpenWindowsAutomatically(true);
    ws.setUseWideViewPort(true);
    ws.setUserAgentString(AppConfig.USER_AGENT);
    ws.setJavaScriptEnabled(true);
    ws.setAllowFileAccess(true);
    ws.setBuiltInZoomControls(true);
    ws.setSupportZoom(true);
    ws.setDomStorageEnabled(true);
    ws.setDatabaseEnabled(true);
    ws.setLoadWithOverviewMode(true);
    ws.setAllowFileAccessFromFileURLs(false);
    ws.setAllowUniversalAccessFromFileURLs(false);
    ws.setAllowContentAccess(true);

    ws.setCacheMode(WebSettings.LOAD_DEFAULT);

    ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    WindowManager wm = (WindowManager) view.getContext()
        .getSystemService(Context.WINDOW_SERVICE);
    // The initial zoom percent comes from the display width in pixels. For example, 720 passes the
    // first test and gets 190, 480 gets 140, and 300 or less gets 100.
    int screen = wm.getDefaultDisplay().getWidth();
    if (screen > 650) {
      view.setInitialScale(190);
    } else if (screen > 520) {
      view.setInitialScale(160);
    } else if (screen > 450) {
      view.setInitialScale(140);
    } else if (screen > 300) {
      view.setInitialScale(120);
    } else {
      view.setInitialScale(100);
    }
    view.setWebViewClient(new DefaultWebViewClient());
  }

  @Override
  public void onBackPressed() {
    if (mView.canGoBack()) {
      mView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  protected static class DefaultWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Logger.w(url);
      if (url != null) {
        Context context = view.getContext();
        if (url.startsWith("weixin://")) {
          startView(context, url, null);
          return true;
        } else if (url.startsWith("https://s.click.") || url.startsWith("tbopen://")) {
          // The page loads the link itself only when the app is not there to open it.
          return startView(context, url, "com.taobao.taobao");
        }
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Returns false quietly when no activity resolves, so a missing app never throws
     * ActivityNotFoundException, and true once one is started; an empty pkg leaves the target open.
     */
    private boolean startView(Context context, String url, String pkg) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      if (!TextUtils.isEmpty(pkg)) {
        intent.setPackage(pkg);
      }
      if (intent.resolveActivity(context.getPackageManager()) == null) {
        return false;
      }
      context.startActivity(intent);
      return true;
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ShareTools.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the bean last stored by the fushi bridge, which is null if no page has called share.
    ShareTools.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mBean);
  }

  @Override protected int getContentLayout() {
    return R.layout.web_activity;
  }
}
