/*
 * Checks RecyclerViewAdapter's data handling through a minimal anonymous subclass whose view
 * methods do nothing, since the test never calls them.
 */
package jacky.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setData keeps its own copy: later changes to the caller's list don't reach it, and null empties it. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {

    @Test
    public void setDataCopiesAndTakesNull() {
        RecyclerViewAdapter<String> adapter = new RecyclerViewAdapter<String>() {
            @Override
            public View onCreateView(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, String item, int position) {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
        List<String> live = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setData(live);
        // Clearing the caller's list afterwards must leave the adapter's two items unchanged.
        live.clear();
        assertEquals(Arrays.asList("a", "b"), adapter.getData());

        // appendData adds after the copied items, giving 2 + 1 = 3.
        adapter.appendData(Arrays.asList("c"));
        assertEquals(3, adapter.getItemCount());

        // The cast gives null the List type; setData must then leave the adapter empty rather than
        // throw.
        adapter.setData((List<String>) null);
        assertTrue(adapter.isEmpty());
    }
}
