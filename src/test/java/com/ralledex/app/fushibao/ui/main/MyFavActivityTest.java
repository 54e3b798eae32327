/*
 * Exercises the favourites screen, which has two fragments tagged "cook" and "guide", over
 * favourites added directly through the API before the activity starts. It checks that a row opens
 * its recipe outside edit mode and that edit mode shows check boxes and refuses an empty delete.
 * It also checks that select-all followed by a confirmed delete empties the recipe list and clears
 * the selection, and that switching to the guide tab leaves edit mode. The steps run in sequence
 * on one activity, each depending on the state left by the one before.
 */
package com.ralledex.app.fushibao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.bean.CookBean;

import jacky.http.CommonApi;
import jacky.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Favourites: both lists, edit mode, select-all, delete, and opening a recipe. */
@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest {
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
    public void favourites() throws Exception {
        CommonApi api = HttpClient.create(CommonApi.class);
        // These are added before the activity is built so that its first load already sees them;
        // blockingFirst waits for each answer, and the wait below expects two recipe rows and one
        // guide from the three.
        api.favAdd(101).blockingFirst();
        api.favAdd(103).blockingFirst();
        api.favAdd(301).blockingFirst();
        MyFavActivity activity = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        View cook = activity.getSupportFragmentManager().findFragmentByTag("cook").getView();
        View guide = activity.getSupportFragmentManager().findFragmentByTag("guide").getView();
        RecyclerView cooks = cook.findViewById(R.id.recycler_view);
        RecyclerView guides = guide.findViewById(R.id.recycler_view);
        // The guide list is checked by its adapter count, not its children, because the guide
        // fragment is hidden at this point.
        TestSupport.waitUntil(() -> cooks.getChildCount() == 2 && guides.getAdapter().getItemCount() == 1);
        // The recipe tab is the one shown first.
        assertEquals(View.GONE, guide.getVisibility());

        // Outside edit mode a row opens the recipe.
        cooks.getChildAt(0).performClick();
        assertEquals(101, ((CookBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("bean")).pid);

        // Edit mode: boxes show, delete without a selection only says so, a row click toggles its box.
        activity.findViewById(R.id.edit).performClick();
        CheckBox first = cooks.getChildAt(0).findViewById(R.id.checkbox);
        // The boxes appear asynchronously after the mode switch, so the test polls for their
        // visibility.
        TestSupport.waitUntil(() -> first.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.delete).performClick();
        assertEquals("没有选择的收藏", ShadowToast.getTextOfLatestToast());
        // In edit mode the same click that opened a recipe now toggles the box, and two clicks
        // bring it back to unchecked.
        cooks.getChildAt(0).performClick();
        assertTrue(first.isChecked());
        cooks.getChildAt(0).performClick();
        assertFalse(first.isChecked());

        // Select all, delete, confirm: the list reloads empty.
        activity.findViewById(R.id.select_all).performClick();
        TestSupport.waitUntil(() -> first.isChecked()
                && ((CheckBox) cooks.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        activity.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除选中的收藏？", shadowOf(dialog).getMessage().toString());
        // In this dialog BUTTON_NEGATIVE is the button that carries out the delete.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView empty = cook.findViewById(R.id.empty_hint);
        // The reload after deletion is asynchronous, so the test waits for both the empty list and
        // the visible hint.
        TestSupport.waitUntil(() -> cooks.getChildCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals("没有收藏的菜谱", empty.getText().toString());
        // The deleted pids are no longer selected: a second delete only says so.
        ShadowToast.reset();
        activity.findViewById(R.id.delete).performClick();
        assertEquals("没有选择的收藏", ShadowToast.getTextOfLatestToast());

        // The 指南 tab shows the guides, out of edit mode.
        activity.findViewById(R.id.tab_guide).performClick();
        // Switching tabs hides the cook fragment and lets the now-visible guide list lay out its
        // single row.
        TestSupport.waitUntil(() -> cook.getVisibility() == View.GONE && guides.getChildCount() == 1);
        // The label back at 编辑 shows that the tab switch left edit mode.
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.edit)).getText().toString());
        assertEquals("孕吐严重怎么办", ((TextView) guides.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
