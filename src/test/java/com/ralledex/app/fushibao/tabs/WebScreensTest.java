/*
 * Drives MainActivity's web tabs, WebViewActivity and the full-screen web mode with Robolectric.
 * setUp starts a fresh server from TestSupport for each test and tearDown stops it. Pages are
 * checked by the last URL the shadow WebView loaded, built from server.url() plus a page path.
 * BaseFragment keeps a static current fragment; setUp clears it so one test's pages cannot leak
 * into the next, and the tests check when it is set and when it is empty. Back presses go through
 * onKeyDown with the shared BACK event.
 */
package com.ralledex.app.fushibao.tabs;

import static com.ralledex.app.fushibao.launch.LaunchTest.launchMain;
import static com.ralledex.app.fushibao.launch.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.activity.MainActivity;
import com.ralledex.app.fushibao.activity.WebViewActivity;
import com.ralledex.app.fushibao.fragment.BaseFragment;
import com.ralledex.app.fushibao.fragment.SystemFragment;
import com.ralledex.app.fushibao.fragment.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The web tabs, WebViewActivity and the full-screen web mode against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * One key-down event for the back key, reused for every simulated press.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The current fragment is static and outlives activities, so it is reset before each test.
        BaseFragment.resetCurrentFragment();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void assistantAndMeTabsShowTheirPagesWithoutABackButton() throws Exception {
        MainActivity main = launchMain();
        // tabs[i] and pages[i] pair each tab button with the page path it should load.
        int[] tabs = {R.id.TabAssistant, R.id.TabMe};
        String[] pages = {"page/helper", "page/my"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(tabs[i]).performClick();
            // The tab switch is posted to the main looper; idling the looper commits the fragment
            // before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            WebViewFragment page = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(server.url() + pages[i], shadowOf(page.getWebView()).getLastLoadedUrl());
            assertFalse(page.getView().findViewById(R.id.left_btn).isShown());
            // Tab pages are not registered as the current fragment, so back on the tab screen has
            // no page to pop.
            assertNull(BaseFragment.getCurrentFragment());
        }
    }

    @Test
    public void webViewActivityShowsItsPageUnderItsTitleAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL_BUNDLE, server.url() + "page/loan-q1");
        intent.putExtra(WebViewActivity.PAGE_TITLE, "极速贷A");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        // WebViewActivity registers its WebViewFragment as the current fragment, which is how the
        // test reaches that fragment's WebView.
        WebViewFragment page = (WebViewFragment) BaseFragment.getCurrentFragment();
        assertEquals("极速贷A", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals(server.url() + "page/loan-q1", shadowOf(page.getWebView()).getLastLoadedUrl());
        // onKeyDown reports the back key as handled and finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(activity.isFinishing());
        // Once it is gone, back on the tab screen has no page to pop: the two-press exit holds.
        controller.pause().stop().destroy();
        assertNull(BaseFragment.getCurrentFragment());
    }

    @Test
    public void fullScreenModeShowsTheMasterPageAndBackWalksItsHistoryThenExitsOnTheSecondPress() throws Exception {
        // The flag is set before launch, so the main screen starts in the full-screen layout: the
        // web container is visible and the normal app view is gone.
        server.config().addProperty("master_web_view_status", 1);
        MainActivity main = launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.app_view).getVisibility());
        SystemFragment page = (SystemFragment) main.getSupportFragmentManager().findFragmentById(R.id.view);
        WebView web = page.getWebView();
        assertEquals(server.url() + "page/master", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.getView().findViewById(R.id.toolbar).isShown());

        // Two history entries give the WebView a page to go back to, so the first back press calls
        // goBack once and is consumed.
        shadowOf(web).pushEntryToHistory(server.url() + "page/master");
        shadowOf(web).pushEntryToHistory(server.url() + "page/helper");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With no history left, the press falls through to the two-press exit. It returns false
        // and shows the toast, and only the next press finishes the activity.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(main.isFinishing());
    }
}
