/*
 * Drives the category list screen in Robolectric against a stub server, as one long scenario on a
 * single activity. It opens category "1" and waits for six recipes, then toggles a cell's heart
 * and feeds back a detail screen's result. It also pages forward and back with synthetic drags on
 * the refresh layout, filters by a meal tag, and checks the search menu and the banner. A held
 * RxJava io scheduler makes one favourite answer arrive after the list has been replaced. Helpers
 * read the first cell's heart drawable, collect the adapter's titles and build drag gestures.
 */
package com.ralledex.app.fushibao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.bean.CookBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import jacky.widget.RecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Category list: paging, meal tags, the heart, the detail's answer, search and banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CookListActivityTest {
    /**
     * A fresh server per test, so the favourites it keeps in memory start empty each time.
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
    public void categoryGrid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookListActivity.class)
                .putExtra("id", "1").putExtra("title", "孕期食谱");
        CookListActivity activity = Robolectric.buildActivity(CookListActivity.class, intent).setup().get();
        assertEquals("孕期食谱", ((TextView) activity.findViewById(R.id.tool_bar_title)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerViewAdapter<CookBean> cells = (RecyclerViewAdapter<CookBean>) grid.getAdapter();
        // Both counts are needed, because the adapter can hold six items before the grid has laid
        // out six children, and the steps below use getChildAt; the tall screen from @Config lets
        // all six be laid out at once.
        TestSupport.waitUntil(() -> cells.getItemCount() == 6 && grid.getChildCount() == 6);

        // The heart adds the favourite and redraws the cell.
        assertEquals(R.drawable.v_unfav, heart(grid));
        grid.getChildAt(0).findViewById(R.id.fav_status).performClick();
        // Checks the model flag and the drawn icon together, so a flag that is set without a
        // rebind still fails.
        TestSupport.waitUntil(() -> cells.getItem(0).isFav() && heart(grid) == R.drawable.v_fav);

        // A cell opens the detail; a favourite removed there comes back to the cell.
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The first cell is pid 101, the recipe that was just marked as favourite.
        assertEquals(101, ((CookBean) detail.getSerializableExtra("bean")).pid);
        // Delivers what a finished detail screen returns, with the same pid and fid extras the
        // detail test checks; fid 0 must clear the heart.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra("pid", 101).putExtra("fid", 0));
        TestSupport.waitUntil(() -> !cells.getItem(0).isFav() && heart(grid) == R.drawable.v_unfav);

        // Pull up at the end: page 2.
        pull(activity.findViewById(R.id.refresh_layout), -1);
        // The count grows in place from six to eight, which shows that load-more appends to the
        // first page rather than replacing it.
        TestSupport.waitUntil(() -> cells.getItemCount() == 8);

        // 早餐 keeps the recipes whose first time tag is 早餐; 最新 shows all again.
        RecyclerView tags = activity.findViewById(R.id.hor_recycler_view);
        // In the horizontal tag list, child 1 is 早餐 and child 0 is 最新.
        tags.getChildAt(1).performClick();
        // Comparing the list's string form checks both which recipes remain and their order.
        TestSupport.waitUntil(() -> titles(cells).toString().equals("[鸡蛋羹, 红枣小米粥]"));
        // A heart whose answer comes after a switch back to 最新 still marks 鸡蛋羹, now second.
        TestScheduler held = new TestScheduler();
        // The handler is applied on each Schedulers.io() lookup, so it affects only requests made
        // after this line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        try {
            grid.getChildAt(0).findViewById(R.id.fav_status).performClick();
            tags.getChildAt(0).performClick();
            // The full list reloads while the heart's answer is still held. The assertions below
            // pass only if that answer marks the recipe now at index 1, not whatever occupies its
            // old index 0.
            TestSupport.waitUntil(() -> cells.getItemCount() == 8);
            // Only now is the held favourite request allowed to run.
            held.triggerActions();
        } finally {
            // Reset in finally so the held scheduler cannot leak into later requests or other
            // tests if a step above throws.
            RxJavaPlugins.reset();
        }
        TestSupport.waitUntil(() -> cells.getItem(1).isFav());
        assertFalse(cells.getItem(0).isFav());

        // Pull down at the top: page 1 again.
        pull(activity.findViewById(R.id.refresh_layout), 1);
        // A pull down reloads page 1 and replaces the list, so the count drops from eight back to
        // six.
        TestSupport.waitUntil(() -> cells.getItemCount() == 6);

        // Menu item 0 must open search.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.banner_view).performClick();
        assertEquals(ZhiNanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The art of the first cell's heart. */
    private static int heart(RecyclerView grid) {
        // Looks up adapter position 0 rather than child 0, so it finds the first item's cell even
        // after a reload.
        ImageView heart = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_status);
        // The Robolectric shadow records the resource id a drawable was created from, which is
        // compared against R.drawable ids.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    private static List<String> titles(RecyclerViewAdapter<CookBean> adapter) {
        List<String> titles = new ArrayList<>();
        for (CookBean bean : adapter.getData()) {
            titles.add(bean.title);
        }
        return titles;
    }

    /** A finger drag on view: direction 1 pulls down, -1 pulls up. */
    static void pull(View view, int direction) {
        // All four events share one down time, as a single gesture requires; the later events are
        // 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float from = view.getHeight() / 2f;
        // The drag covers a third of the view's height, starting from its middle: for a 900 px
        // view, from 450 to 750 when pulling down, or to 150 when pulling up.
        float to = from + direction * view.getHeight() / 3f;
        // x stays at 50 throughout, so only vertical movement is involved; the midpoint move comes
        // before the final one, as in a real drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
        // The gesture ends with ACTION_UP at the far point, so a listener that acts on release
        // sees the whole drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
    }
}
