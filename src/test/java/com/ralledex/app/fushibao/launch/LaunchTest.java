/*
 * Covers the launch against the stub server. The splash registers the device, loads the config,
 * restores the saved user, and opens the guide or the main screen depending on is_first. The guide
 * sets is_first and opens the main screen. The main screen selects its home tab, lists the
 * products and posts the push client id. runSplash, launchMain and text are also called by the tab
 * tests to reach the main screen and read its views.
 */
package com.ralledex.app.fushibao.launch;

import static com.ralledex.app.fushibao.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.activity.GuideActivity;
import com.ralledex.app.fushibao.activity.MainActivity;
import com.ralledex.app.fushibao.activity.SplashActivity;
import com.ralledex.app.fushibao.fragment.SystemFragment;
import com.ralledex.app.fushibao.model.UserBean;
import com.ralledex.app.fushibao.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The launch: splash, first-run guide, main screen and push code, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs SplashActivity until it opens the next screen, and returns that screen's intent. */
    public static Intent runSplash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash works asynchronously, so the wait lasts until it has started another
        // activity; by then it must also be finishing itself.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // Taking the intent clears it from the queue, so the caller receives it once.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Launches past the guide to the tab screen. */
    public static MainActivity launchMain() throws Exception {
        // is_first set to true sends the splash to the main screen instead of the guide, as the
        // launch test below shows for both values.
        PreferenceUtils.saveBoolean("is_first", true);
        Intent next = runSplash();
        // Built with the splash's intent, so the main screen receives whatever extras the splash
        // put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void splashRegistersLoadsConfigRestoresUserAndOpensGuideOrMain() throws Exception {
        PreferenceUtils.saveBoolean("is_first", false);
        // Starting from did_id 0, the splash registers the device and stores the did the stub
        // server returns, which is 1, as checked below.
        PreferenceUtils.saveInt("did_id", 0);
        PreferenceUtils.saveInt("pref_id", 7);
        PreferenceUtils.saveString("pref_username", "amy");

        Intent next = runSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, PreferenceUtils.getInt("did_id"));
        assertEquals(server.url() + "page/my", FinanceApp.getApp().getConfig().getBtn_my_url());
        // The restored user is held in a private field of the app object, read here through
        // reflection to check the saved id and name.
        Field field = FinanceApp.class.getDeclaredField("user");
        field.setAccessible(true);
        UserBean user = (UserBean) field.get(FinanceApp.getApp());
        assertEquals(7, user.getUserId());
        assertEquals("amy", user.getUsername());

        // The same splash run with is_first now true must go to the main screen instead.
        PreferenceUtils.saveBoolean("is_first", true);
        assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    @Test
    public void guideSavesIsFirstAndOpensMain() {
        PreferenceUtils.saveBoolean("is_first", false);
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        Button start = (Button) guide.findViewById(R.id.start);
        assertEquals("开始使用", start.getText().toString());
        start.performClick();
        assertTrue(PreferenceUtils.getBoolean("is_first"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainScreenShowsTabsWithHomeSelectedAndTheTypeOneProducts() throws Exception {
        MainActivity main = launchMain();
        // The selected tab is marked by being disabled, while the other three stay enabled.
        assertFalse(main.findViewById(R.id.TabHome).isEnabled());
        int[] others = {R.id.TabLoan, R.id.TabAssistant, R.id.TabMe};
        for (int id : others) {
            assertTrue(main.findViewById(id).isEnabled());
        }
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.home_container);
        // The product rows arrive from the stub server after setup, hence the wait for three rows
        // before reading their texts.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("闪电贷", text(rows.getChildAt(0), R.id.item_title));
        assertEquals("身份证即可申请", text(rows.getChildAt(0), R.id.item_describe));
        assertEquals("申请人数32100人", text(rows.getChildAt(0), R.id.item_apply));
        assertEquals("使用率0.05%", text(rows.getChildAt(0), R.id.item_rate));
        assertEquals("使用率1.20%", text(rows.getChildAt(1), R.id.item_rate));
        assertEquals("安心借", text(rows.getChildAt(2), R.id.item_title));
    }

    @Test
    public void mainScreenPostsThePushCodeOfTheDevice() throws Exception {
        MainActivity main = launchMain();
        int did = PreferenceUtils.getInt("did_id");
        // The push code is posted after the main screen opens, so the wait lasts until the stub
        // server holds one for this device's did; that code must equal the client id the push
        // manager reports.
        waitUntil(() -> server.pushCode(did) != null);
        assertEquals(PushManager.getInstance().getClientid(main), server.pushCode(did));
    }

    @Test
    public void screensThatTheSystemRecreatesShowWhatTheyShowedBefore() throws Exception {
        PreferenceUtils.saveBoolean("is_first", true);
        // recreate tears the activity down and builds it again from its saved state; the home rows
        // must still load afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, runSplash()).setup().recreate().get();
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.home_container);
        waitUntil(() -> rows.getChildCount() == 3);

        // With master_web_view_status set to 1 in the stub config, the main screen shows a
        // SystemFragment instead. Its web view must load the master page even after a recreate.
        server.config().addProperty("master_web_view_status", 1);
        main = Robolectric.buildActivity(MainActivity.class, runSplash()).setup().recreate().get();
        SystemFragment page = (SystemFragment) main.getSupportFragmentManager().findFragmentById(R.id.view);
        assertEquals(server.url() + "page/master", shadowOf(page.getWebView()).getLastLoadedUrl());

        // Each image fragment of the rebuilt splash must still have a drawable in its picture
        // view.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        for (Fragment image : splash.get().getSupportFragmentManager().getFragments()) {
            assertNotNull(((ImageView) image.getView().findViewById(R.id.pic_container)).getDrawable());
        }
    }

    public static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
