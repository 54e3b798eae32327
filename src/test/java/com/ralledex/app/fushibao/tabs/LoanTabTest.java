/*
 * Tests the loan tab against the stub server. The quick and normal radio buttons load their
 * product types and store the rows in the DbHelper cache. Tag buttons and the amount and term
 * pickers filter the shown rows. The recommend button and each row open WebViewActivity. Every
 * test first calls openLoanTab, which launches the main screen, switches to the loan tab and waits
 * for the four quick-type rows.
 */
package com.ralledex.app.fushibao.tabs;

import static com.ralledex.app.fushibao.TestSupport.waitUntil;
import static com.ralledex.app.fushibao.launch.LaunchTest.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.activity.MainActivity;
import com.ralledex.app.fushibao.activity.WebViewActivity;
import com.ralledex.app.fushibao.adapter.LoanDataAdapter;
import com.ralledex.app.fushibao.model.LoanBean;
import com.ralledex.app.fushibao.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The loan tab against the stub server: types, cache, filters, recommend button. */
@RunWith(RobolectricTestRunner.class)
public class LoanTabTest {
    private StubServer server;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openLoanTab() throws Exception {
        main = launchMain();
        main.findViewById(R.id.TabLoan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) main.findViewById(R.id.loan_list);
        // The rows come from the server after the tab opens, so the wait ends when the adapter
        // holds the four quick-type products.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    private static List<String> names(List<LoanBean> beans) {
        List<String> names = new ArrayList<>();
        for (LoanBean bean : beans) {
            names.add(bean.getName());
        }
        return names;
    }

    /**
     * Returns the names of the rows the adapter holds, in order, whether or not they are laid out
     * on screen.
     */
    private List<String> shown() {
        LoanDataAdapter adapter = (LoanDataAdapter) list.getAdapter();
        List<LoanBean> beans = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            beans.add(adapter.getItem(i));
        }
        return names(beans);
    }

    /**
     * Idles the looper, so work the click posts, such as a fragment change or a request, has run
     * before the caller checks.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the middle of the view's right half, sent through the window. */
    private void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the pending layout first
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The point lies three quarters across the view and halfway down; for a view 400 wide and
        // 100 high at 0,0, that is x 300, y 50.
        float x = at[0] + view.getWidth() * 3 / 4f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        // Real touch events sent through the decor view go to whichever view lies on top at that
        // point, unlike performClick, which acts on the given view directly.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart read as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radioButtonsLoadEachTypeAndCacheItsRows() throws Exception {
        openLoanTab();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.quick_loan)).isChecked());
        assertEquals(Arrays.asList("极速贷A", "极速贷B", "极速贷C", "极速贷D"), shown());
        click(R.id.normal_loan);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("普通贷A", "普通贷B", "普通贷C"), shown());
        // The cache is queried by tag and type id; type 2 holds the rows shown under the first
        // radio, and type 3 those under the second. Both types stay cached after switching.
        assertEquals(Arrays.asList("极速贷A", "极速贷C", "极速贷D"), names(new DbHelper().queryLocalData("worker", 2)));
        assertEquals(Arrays.asList("普通贷B", "普通贷C"), names(new DbHelper().queryLocalData("student", 3)));
    }

    @Test
    public void tagsFilterTheCurrentTypeAndOnlyTheClickedTagIsSelected() throws Exception {
        openLoanTab();
        ViewGroup tags = (ViewGroup) main.findViewById(R.id.loan_container);
        assertEquals("上班族", ((TextView) tags.getChildAt(0)).getText().toString());
        // A tag filters the type now shown, keeping only its rows that carry that tag.
        tags.getChildAt(0).performClick();
        assertEquals(Arrays.asList("极速贷A", "极速贷C", "极速贷D"), shown());
        tags.getChildAt(1).performClick();
        assertEquals(Arrays.asList("极速贷B", "极速贷D"), shown());
        // Selecting one tag clears the selection on the others.
        assertFalse(tags.getChildAt(0).isSelected());
        assertTrue(tags.getChildAt(1).isSelected());
        assertFalse(tags.getChildAt(2).isSelected());

        // A cached row's product id comes back as saved.
        DbHelper db = new DbHelper();
        // A row saved by hand with pid 77 and only the tag other; the database is closed so that a
        // new helper reads it back.
        db.saveDataToLocal(new Gson().fromJson("{pid:77,type_id:2,zysf:[{en:'other'}],loan_money_max:1}", LoanBean.class));
        db.closeDatabase();
        assertEquals(77, new DbHelper().queryLocalData("other", 2).get(0).getPid());
        assertEquals(77, new DbHelper().queryLocalDataByOption("0", 0).get(0).getPid());
    }

    @Test
    public void amountAndTermSelectorsShowTheirOptionsAndFilterTheCache() throws Exception {
        openLoanTab();
        View selector = main.findViewById(R.id.selector_container);
        ViewGroup options = (ViewGroup) main.findViewById(R.id.option_container);
        TextView money = (TextView) main.findViewById(R.id.money_selector);
        assertEquals("不限", money.getText().toString());
        money.performClick();
        assertEquals(View.VISIBLE, selector.getVisibility());
        assertEquals("精选金额", ((TextView) main.findViewById(R.id.selector_title)).getText().toString());
        assertEquals(3, options.getChildCount());
        // The dimmed layer takes the taps on it: neither the radio under the title nor a row under the dim acts.
        tap(main.findViewById(R.id.selector_title));
        tap(list.getChildAt(list.getChildCount() - 1)); // the last row lies below the picker
        // Had either tap got through, the radio would have changed or a row page would have
        // started.
        assertTrue(((RadioButton) main.findViewById(R.id.quick_loan)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("5000", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        // The products whose amount range holds 5000, then those whose term range holds 6 months.
        assertEquals(Arrays.asList("极速贷B", "极速贷C", "极速贷D"), shown());
        assertEquals("5000", money.getText().toString());
        // Choosing an option writes it into the selector's text and hides the picker.
        assertEquals(View.GONE, selector.getVisibility());

        click(R.id.limit_selector);
        assertEquals("6个月", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        // With the amount still at 5000, a six-month term keeps the same three rows.
        assertEquals(Arrays.asList("极速贷B", "极速贷C", "极速贷D"), shown());
        assertEquals("6个月", ((TextView) main.findViewById(R.id.limit_selector)).getText().toString());
    }

    @Test
    public void recommendButtonAndRowsOpenTheirPages() throws Exception {
        openLoanTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.create).getVisibility());
        // The recommend button opens the recommend page, passing its title as an extra.
        click(R.id.create);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(server.url() + "page/recommend", next.getStringExtra(WebViewActivity.URL_BUNDLE));
        assertEquals("精选推荐", next.getStringExtra(WebViewActivity.PAGE_TITLE));

        // The third row opens its own product page, with the product name as the title.
        list.getChildAt(2).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "page/loan-q3", next.getStringExtra(WebViewActivity.URL_BUNDLE));
        assertEquals("极速贷C", next.getStringExtra(WebViewActivity.PAGE_TITLE));
    }

    @Test
    public void recommendButtonIsHiddenUnlessItsStatusIsOne() throws Exception {
        // The config is changed before the tab opens; status 0 must hide the button that the other
        // tests see shown.
        server.config().getAsJsonObject("loan_recommend").addProperty("btn_status", 0);
        openLoanTab();
        assertEquals(View.GONE, main.findViewById(R.id.create).getVisibility());
    }
}
