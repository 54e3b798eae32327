/*
 * Drives the recipe detail screen in Robolectric against a local stub server that is started for
 * each test and stopped after it. The test builds a recipe bean that points at a page on that
 * server and launches the activity with it as the "bean" extra. It then checks, in order, the web
 * view load, the favourite toggle, each options menu item and the result the activity returns when
 * it finishes. All steps share one activity and its shadow, so their order matters: the result
 * checked at the end depends on the favourite added early on.
 */
package com.ralledex.app.fushibao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.bean.CookBean;
import com.ralledex.app.fushibao.bean.ShareBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Recipe detail: the page, the favourite switch, the menu and the result. */
@RunWith(RobolectricTestRunner.class)
public class CookDetailActivityTest {
    /**
     * Each test gets its own server and port; url() ends with a slash, which the "page/..." paths
     * below rely on.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recipeDetail() throws Exception {
        CookBean bean = new CookBean();
        bean.pid = 102;
        // The href points at the stub server's page route, so the web view loads it locally, and
        // the same link is later expected in the share text.
        bean.href = server.url() + "page/recipe-102";
        bean.share = new ShareBean();
        bean.share.title = "鸡蛋羹";
        bean.share.link = bean.href;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookDetailActivity.class).putExtra("bean", bean);
        // setup() takes the activity through create, start and resume, so its views and options
        // menu exist before the first step.
        CookDetailActivity activity = Robolectric.buildActivity(CookDetailActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(bean.href, shadowOf(web).getLastLoadedUrl());

        TextView favText = activity.findViewById(R.id.fav_text);
        assertEquals("加入收藏", favText.getText().toString());
        favText.performClick();
        // The label changes asynchronously after the add request, so the test polls rather than
        // asserting at once.
        TestSupport.waitUntil(() -> "已收藏".equals(favText.getText().toString()));

        // 回到首页 reloads the recipe's own page.
        web.loadUrl(server.url() + "page/elsewhere");
        // Loading another page first is what gives this check meaning: without it the last loaded
        // URL would already equal href before item 1 is clicked.
        shadow.clickMenuItem(1);
        assertEquals(bean.href, shadowOf(web).getLastLoadedUrl());

        // 分享 asks for the permission; only a grant opens the share sheet.
        shadow.clickMenuItem(2);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission request also records a started activity; it is drained here so that the
        // assertNull after the denial sees only what the denial itself started.
        shadow.getNextStartedActivity(); // the system's permission dialog
        // The results are delivered by hand with the request's own code and permissions. A denial
        // must start nothing, and the same request granted afterwards must open the chooser.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, and the recipe link is
        // looked for in that inner intent's text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(bean.href));

        shadow.clickMenuItem(3);
        // Menu item 3 must open the favourites screen.
        assertEquals(MyFavActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Finishing sets the result that the list screen consumes: the bean's pid, 102, and the
        // favourite id.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(102, shadow.getResultIntent().getIntExtra("pid", 0));
        // A fid above 0 is present only because the favourite was added earlier in this test; the
        // list test sends fid 0 to signal a removed favourite.
        assertTrue(shadow.getResultIntent().getIntExtra("fid", 0) > 0);
    }
}
