/*
 * Exercises the home tab of the main screen. The success ticker and the ad pager step once every
 * three seconds of main-looper time. An ad opens a web page fragment that back pops, and a double
 * back exits. The entries switch to the loan tab. Each test starts a fresh stub server, clears the
 * tracked current fragment and launches the main screen past the guide.
 */
package com.ralledex.app.fushibao.tabs;

import static com.ralledex.app.fushibao.TestSupport.waitUntil;
import static com.ralledex.app.fushibao.launch.LaunchTest.launchMain;
import static com.ralledex.app.fushibao.launch.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.activity.MainActivity;
import com.ralledex.app.fushibao.activity.WebViewActivity;
import com.ralledex.app.fushibao.adapter.ImagePagerAdapter;
import com.ralledex.app.fushibao.fragment.BaseFragment;
import com.ralledex.app.fushibao.fragment.LoanFragment;
import com.ralledex.app.fushibao.fragment.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The home tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The current fragment is held at class level, so it is cleared before each launch to keep
        // one test's page out of the next.
        BaseFragment.resetCurrentFragment();
        main = launchMain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void advance3s() {
        // Moves the main looper's clock three seconds ahead and runs whatever falls due, which is
        // one step of both the ticker and the pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Returns the index of the one indicator dot painted opaque white, asserting that there are
     * three dots and at most one of them is white; the result is -1 if none is white.
     */
    private int whiteDot() {
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.page_indictor);
        assertEquals(3, dots.getChildCount());
        int white = -1;
        for (int i = 0; i < 3; i++) {
            if (((ColorDrawable) dots.getChildAt(i).getBackground()).getColor() == 0xFFFFFFFF) {
                assertEquals(-1, white);
                white = i;
            }
        }
        return white;
    }

    @Test
    public void showsTheSuccessCountTickerAndAdsThatCycleThroughAllPages() {
        assertEquals("已有12680人成功获得了精选", text(main.getWindow().getDecorView(), R.id.loan_total_string));
        ViewPager pager = (ViewPager) main.findViewById(R.id.advertisement);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, whiteDot());
        String[] ticker = {"尾号3821的用户成功借款5000元", "尾号6610的用户成功借款2000元", "尾号1975的用户成功借款10000元"};
        for (int tick = 1; tick <= 7; tick++) {
            advance3s();
            assertEquals(ticker[(tick - 1) % 3], text(main.getWindow().getDecorView(), R.id.loan_content_desc));
            assertEquals(tick % 3, pager.getCurrentItem());
            assertEquals(tick % 3, whiteDot());
        }
    }

    @Test
    public void anAdPushesItsPageAndBackPopsItThenTwoBacksExit() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.advertisement);
        Fragment ad = ((ImagePagerAdapter) pager.getAdapter()).getItem(0);
        ad.getView().findViewById(R.id.pic_container).performClick();
        // The ad's click commits a fragment change, which runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) BaseFragment.getCurrentFragment();
        assertTrue(page.isAdded());
        assertEquals("推广合作", text(page.getView(), R.id.title));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.left_btn).getVisibility());
        assertEquals(server.url() + "page/ad1", shadowOf(page.getWebView()).getLastLoadedUrl());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A back press with a page pushed is consumed to pop it, so onKeyDown returns true and the
        // current fragment becomes null.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        assertNull(BaseFragment.getCurrentFragment());

        // With nothing left to pop, the first back press returns false and only shows the exit
        // hint toast; a second press right after closes the activity.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }

    @Test
    public void entriesSwitchToTheLoanTabAndARowOpensItsPage() throws Exception {
        TextView ticker = (TextView) main.findViewById(R.id.loan_content_desc);
        main.findViewById(R.id.quick_loan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab's loops end with its view.
        String shown = ticker.getText().toString();
        // Three more seconds must leave the ticker text unchanged once the home tab is gone.
        advance3s();
        assertEquals(shown, ticker.getText().toString());
        // The quick entry opens the loan tab with its quick radio checked, and the loan tab button
        // is disabled as the selected tab.
        LoanFragment loan = (LoanFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(((RadioButton) loan.getView().findViewById(R.id.quick_loan)).isChecked());
        assertFalse(main.findViewById(R.id.TabLoan).isEnabled());

        main.findViewById(R.id.TabHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Back on home, the normal entry must check the normal radio instead.
        home.getView().findViewById(R.id.normal_loan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loan = (LoanFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(((RadioButton) loan.getView().findViewById(R.id.normal_loan)).isChecked());

        main.findViewById(R.id.TabHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.home_container);
        // The home view is built anew, so its rows are awaited again before one is clicked.
        waitUntil(() -> rows.getChildCount() == 3);
        // The second row's click starts WebViewActivity with that product's page address and name
        // as extras.
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "page/loan-h2", next.getStringExtra(WebViewActivity.URL_BUNDLE));
        assertEquals("信用钱包", next.getStringExtra(WebViewActivity.PAGE_TITLE));
    }
}
