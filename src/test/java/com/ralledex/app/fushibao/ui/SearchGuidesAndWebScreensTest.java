/*
 * Drives the search screen, the guide list and its paged topic screen, the recommendations
 * fragment, the about screen and WebActivity with Robolectric. setUp starts a fresh server for
 * each test and tearDown stops it. Screens load asynchronously, so tests wait with
 * TestSupport.waitUntil on list counts or visibility. Helpers do the rest: row idles the main
 * looper so the RecyclerView lays out first, click asserts that the click was handled and idles
 * again, next returns the next started intent, and pull feeds a synthetic drag to a refresh
 * layout. Navigation is checked through started intents, without opening the next screen.
 */
package com.ralledex.app.fushibao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.ui.main.AboutUsActivity;
import com.ralledex.app.fushibao.ui.main.CookDetailActivity;
import com.ralledex.app.fushibao.ui.main.SearchActivity;
import com.ralledex.app.fushibao.ui.main.TaoBaoKeFragment;
import com.ralledex.app.fushibao.ui.main.ZhiNanActivity;
import com.ralledex.app.fushibao.ui.main.ZhiNanMoreActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Search, guides, recommendations, about and the web page against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchGuidesAndWebScreensTest {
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
    public void searchFillsChipsAndBothListsSwitchesTabsOpensAResultAndGoesBack() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        FlowLayout chips = activity.findViewById(R.id.flow_layout);
        // The hot-word chips arrive from the server; five are expected, and the first is the word
        // searched next.
        TestSupport.waitUntil(() -> chips.getChildCount() == 5);
        assertEquals("鸡蛋", ((TextView) chips.getChildAt(0)).getText().toString());

        // Clicking a chip puts its word in the query field and runs the search.
        click(chips.getChildAt(0));
        RecyclerView cooks = activity.findViewById(R.id.recycler_view_cook);
        RecyclerView guides = activity.findViewById(R.id.recycler_view_zhinan);
        // The cook tab shows first, with two cook rows. One guide row waits on the hidden guide
        // tab, and the empty hint stays hidden.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.layout_result).isShown() && count(cooks) == 2);
        assertEquals("鸡蛋", ((EditText) activity.findViewById(R.id.edit_query)).getText().toString());
        assertEquals(1, count(guides));
        assertTrue(cooks.isShown());
        assertFalse(guides.isShown());
        assertFalse(activity.findViewById(R.id.empty_hint).isShown());

        // The teach tab swaps which list is visible.
        click(activity.findViewById(R.id.btn_teach));
        assertFalse(cooks.isShown());
        assertTrue(guides.isShown());
        assertEquals("孕早期可以吃鸡蛋吗", rowText(guides, 0, R.id.title));
        // A guide row in the search results opens CookDetailActivity.
        click(row(guides, 0));
        assertEquals(CookDetailActivity.class.getName(), next(activity).getComponent().getClassName());

        // A second search rebinds the rows: each shows its own tags only.
        click(activity.findViewById(R.id.btn_cook));
        EditText query = activity.findViewById(R.id.edit_query);
        query.setText("豆腐");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait checks row 1's title as well as the count, because the first search also left
        // two cook rows.
        TestSupport.waitUntil(() -> count(cooks) == 2 && "家常豆腐".equals(rowText(cooks, 1, R.id.title)));
        ViewGroup tags = row(cooks, 1).findViewById(R.id.layout_tags);
        int shown = 0;
        // Only visible tag views count; a recycled row that kept a tag from the earlier search
        // would show more than one.
        for (int i = 0; i < tags.getChildCount(); i++) {
            shown += tags.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals(1, shown);

        // A query with no match empties both lists and shows the empty hint.
        query.setText("没有这道菜");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.empty_hint).isShown());
        assertEquals(0, count(cooks) + count(guides));

        // The toolbar's home button finishes the screen.
        click(activity.getWindow().getDecorView().findViewById(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchEmptyHintFollowsTheChosenTab() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = activity.findViewById(R.id.edit_query);
        // With guide rows found, the hint starts hidden. It appears on the cook tab and goes again
        // on the teach tab, so it tracks the chosen tab's list, not both lists together.
        query.setText("补钙");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView guides = activity.findViewById(R.id.recycler_view_zhinan);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.layout_result).isShown() && count(guides) == 2);
        View hint = activity.findViewById(R.id.empty_hint);
        assertFalse(hint.isShown());
        click(activity.findViewById(R.id.btn_cook));
        assertTrue(hint.isShown());
        click(activity.findViewById(R.id.btn_teach));
        assertFalse(hint.isShown());
    }

    @Test
    public void guidesListGroupsWithTitleArticlesAndMoreRows() throws Exception {
        ZhiNanActivity activity = Robolectric.buildActivity(ZhiNanActivity.class).setup().get();
        assertEquals("备孕指南", text(activity, R.id.tool_bar_title));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // three groups of 3, 3 and 2 articles, each between a title row and a "more" row
        TestSupport.waitUntil(() -> count(list) == 14);
        // Following the layout in the comment above, 1 + 3 + 1, 1 + 3 + 1 and 1 + 2 + 1 rows make
        // 14. The first group spans rows 0 to 4, and row 0 is its title row, a bare TextView with
        // a coloured background.
        TextView title = (TextView) row(list, 0);
        assertEquals("孕早期", title.getText().toString());
        assertEquals(0xffa6e0e6, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals("孕吐严重怎么办", rowText(list, 1, R.id.text));

        // An article row opens WebActivity with the article's title and its page URL on this
        // server.
        click(row(list, 1));
        Intent web = next(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("孕吐严重怎么办", web.getStringExtra("title"));
        assertEquals(server.url() + "page/article-301", web.getStringExtra("url"));

        // The title row starts nothing.
        click(row(list, 0));
        assertNull(next(activity));
        // Row 4 is the first group's "more" row; it passes the group's id and name on to
        // ZhiNanMoreActivity.
        click(row(list, 4));
        Intent more = next(activity);
        assertEquals(ZhiNanMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("11", more.getStringExtra("id"));
        assertEquals("孕早期", more.getStringExtra("name"));
    }

    @Test
    public void guideArticlesPageOnLoadMoreAndRestartOnRefresh() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiNanMoreActivity.class)
                .putExtra("id", "11").putExtra("name", "孕早期");
        ZhiNanMoreActivity activity = Robolectric.buildActivity(ZhiNanMoreActivity.class, intent).setup().get();
        assertEquals("孕早期", text(activity, R.id.tool_bar_title));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page of topic 11 holds six articles.
        TestSupport.waitUntil(() -> count(list) == 6);

        // Dragging up by 300 px loads the next page, adding three rows. Dragging down refreshes
        // from page 1, so six rows remain.
        pull(activity.findViewById(R.id.refresh_layout), -300);
        TestSupport.waitUntil(() -> count(list) == 9);
        pull(activity.findViewById(R.id.refresh_layout), 300);
        TestSupport.waitUntil(() -> count(list) == 6);

        assertEquals("孕吐严重怎么办", rowText(list, 0, R.id.text));
        click(row(list, 0));
        Intent web = next(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "page/article-301", web.getStringExtra("url"));

        // A topic that fits on one page: the empty page 2 leaves its rows as they are.
        intent.putExtra("id", "12").putExtra("name", "孕中期");
        // The same intent is reused with the second topic's extras.
        ZhiNanMoreActivity single = Robolectric.buildActivity(ZhiNanMoreActivity.class, intent).setup().get();
        RecyclerView singleList = single.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> count(singleList) == 3);
        // With the IO scheduler running requests inline, the request runs during the pull, and
        // idling then delivers the result. The empty page 2 has been handled before the count is
        // checked, which waitUntil alone could not ensure, since it cannot wait for no change.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            pull(single.findViewById(R.id.refresh_layout), -300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Resetting restores the normal schedulers for later tests, even if the pull throws.
            RxJavaPlugins.reset();
        }
        assertEquals(3, count(singleList));
    }

    @Test
    public void recommendationsShowGroupsAsTagsAndTheirProductsWithCoupons() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaoBaoKeFragment fragment = new TaoBaoKeFragment();
        // commitNow adds the fragment at once, so its views can be looked up straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView tags = host.findViewById(R.id.hor_recycler_view);
        RecyclerView products = host.findViewById(R.id.recycler_view);
        // The two groups become tags and the first group's three products fill the list, with the
        // first tag selected.
        TestSupport.waitUntil(() -> count(tags) == 2 && count(products) == 3);
        assertEquals("孕期推荐", fragment.getToolbar().getTitle().toString());
        assertEquals("孕妇护理", rowText(tags, 0, R.id.text));
        assertTrue(row(tags, 0).isSelected());
        assertFalse(row(tags, 1).isSelected());

        // Product titles show eight leading spaces ahead of the name.
        assertEquals("        孕妇护腰枕", rowText(products, 0, R.id.title));
        assertEquals("天猫", rowText(products, 0, R.id.taokeo_logo));
        assertEquals("￥99.00", rowText(products, 0, R.id.tb_money));
        assertEquals("30元", rowText(products, 0, R.id.coupon));
        assertEquals("销量 3200", rowText(products, 0, R.id.tb_sell));
        assertTrue(row(products, 0).findViewById(R.id.get_coupon).isShown());
        // The second product has no coupon, so its coupon button and tips are hidden.
        assertEquals("￥199.00", rowText(products, 1, R.id.tb_money));
        assertFalse(row(products, 1).findViewById(R.id.get_coupon).isShown());
        assertFalse(row(products, 1).findViewById(R.id.tb_tips).isShown());

        // Choosing the second tag loads that group's two products and moves the selection to it.
        click(row(tags, 1));
        TestSupport.waitUntil(() -> count(products) == 2);
        assertTrue(row(tags, 1).isSelected());
        assertEquals("        婴儿湿巾10包", rowText(products, 0, R.id.title));
        assertEquals("淘宝", rowText(products, 0, R.id.taokeo_logo));
        // A product row starts an intent carrying the product's title and item URL; its coupon
        // button opens WebActivity on the coupon URL.
        click(row(products, 0));
        Intent item = next(host);
        assertEquals("婴儿湿巾10包", item.getStringExtra("title"));
        assertEquals(server.url() + "page/item-4", item.getStringExtra("url"));
        click(row(products, 0).findViewById(R.id.get_coupon));
        Intent coupon = next(host);
        assertEquals(WebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(server.url() + "page/coupon-4", coupon.getStringExtra("url"));

        // A refresh with no group at the selected tag selects the first group.
        server.data().getAsJsonObject("taobaoke").getAsJsonArray("haoyonggongju").remove(0);
        // With the first group removed on the server, one group is left. The selected index 1 now
        // points past the end, so the refresh selects index 0.
        pull(host.findViewById(R.id.refresh_layout), 300);
        TestSupport.waitUntil(() -> count(tags) == 1 && count(products) == 2);
        assertTrue(row(tags, 0).isSelected());
    }

    @Test
    public void aboutShowsItsTitleAndText() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", text(activity, R.id.tool_bar_title));
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText finds the about text by its content, so no view id is needed.
        activity.getWindow().getDecorView().findViewsWithText(found, "孕期食谱", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void webPageLoadsWalksBackAndSharesThroughTheBridge() throws Exception {
        String url = server.url() + "page/article-301";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "孕吐严重怎么办");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // mView is the activity's WebView, read directly from its field.
        WebView web = activity.mView;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A title reported by the page does not replace the title passed in the intent.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("孕吐严重怎么办", activity.getWebTitle());

        // Storage permission is granted to the application, yet the share still goes through a
        // runtime request, which the test answers below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebActivity.JavaInterface bridge = (WebActivity.JavaInterface) shadowOf(web).getJavascriptInterface("fushi");
        // The bridge is called from another thread, as page script would call it; the share then
        // asks the activity for the permission.
        Thread page = new Thread(() -> bridge.share("孕吐", "孕吐怎么办", server.url() + "img/red.png", url));
        page.start();
        page.join();
        TestSupport.waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // A granted result lets the share go on to a chooser that wraps an ACTION_SEND whose text
        // includes the page URL.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent sheet = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        // Clearing the started intents leaves the next ones to the weixin checks.
        shadowOf(activity).clearNextStartedActivities();

        String weixin = "weixin://dl/chat";
        // The weixin link is consumed even when no app can handle it, and then nothing starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, weixin));
        assertNull(next(activity));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Main";
        // Once an activity resolves the link, the same call starts a view intent for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(weixin)), app);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, weixin));
        assertEquals(Uri.parse(weixin), next(activity).getData());

        // With two history entries, the first back press goes back in the WebView; the next one
        // finishes the activity.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(server.url() + "page/article-302");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageWithoutTitleShowsThePagesOwnAndStartIgnoresAnEmptyUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url() + "page/item-1");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // With no title extra, the page's own title is shown.
        shadowOf(activity.mView).getWebChromeClient().onReceivedTitle(activity.mView, "孕妇护腰枕");
        assertEquals("孕妇护腰枕", activity.getWebTitle());

        // start with an empty URL starts nothing.
        WebActivity.start(activity, "空链接", "");
        assertNull(next(activity));
    }

    /**
     * The count comes from the adapter, which can exceed the rows laid out.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row at position, laid out first. */
    private static View row(RecyclerView list, int position) {
        // Idling for 100 ms of looper time lets pending layout run;
        // findViewHolderForAdapterPosition gives null for a position with no bound holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A click, then the main looper runs (the click debouncer re-arms there). */
    private static void click(View view) {
        // performClick returns false when the view has no click listener, and that fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag of dy pixels across the view (negative: upwards). */
    private static void pull(View view, float dy) {
        // The drag sends DOWN, two MOVEs at half and full distance, then UP, 10 ms apart, all at x
        // = 10 from the view's vertical middle. For example, a 300 px pull on a 600 px high view
        // goes from y 300 through 450 to 600.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }
}
