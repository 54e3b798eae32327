/*
 * Checks, under Robolectric, that the bundled "loan" list parses into LoanInitBean objects, that
 * DateUtils formats a millisecond time and that PreferenceUtils reads back what it saves. It also
 * checks that MessageActivity and WXEntryActivity start without finishing. The date check swaps
 * the default time zone and restores it in a finally block, so later tests see the zone they began
 * with.
 */
package com.ralledex.app.fushibao.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralledex.app.fushibao.activity.MessageActivity;
import com.ralledex.app.fushibao.model.LoanInitBean;
import com.ralledex.app.fushibao.utils.DateUtils;
import com.ralledex.app.fushibao.utils.LocalUtils;
import com.ralledex.app.fushibao.utils.PreferenceUtils;
import com.ralledex.app.fushibao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/** The bundled loan list, the date and preference helpers, and the two plain screens. */
@RunWith(RobolectricTestRunner.class)
public class UtilsAndScreensTest {

    @Test
    public void theBundledLoanJsonReadsIntoLoanLists() {
        // The bundled list holds one LoanInitBean, and the first inner entry of that bean carries
        // the expected name.
        List<LoanInitBean> lists = LocalUtils.getListFromLocal("loan");
        assertEquals(1, lists.size());
        assertEquals("示例贷款", lists.get(0).getList().get(0).getName());
    }

    @Test
    public void datesFormatAndPreferencesKeepTheirValues() {
        TimeZone zone = TimeZone.getDefault();
        // longToString formats in the default zone, so the zone is pinned to UTC. 123420000 ms is
        // 123420 s, which is one day (86400 s) plus 37020 s, or 10 h 17 min, so the result is 2
        // January 1970 at 10:17.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-02 10:17", new DateUtils().longToString(123420000L));
        } finally {
            TimeZone.setDefault(zone);
        }
        PreferenceUtils.saveBoolean("flag", true);
        PreferenceUtils.saveString("name", "amy");
        assertTrue(PreferenceUtils.getBoolean("flag"));
        assertEquals("amy", PreferenceUtils.getString("name"));
        // A key that was never saved reads back as an empty string, not null.
        assertEquals("", PreferenceUtils.getString("missing"));
        PreferenceUtils.setSharedPreferences("file_common", "did", "9");
        PreferenceUtils.setSharedPreferences("file_common", "count", 3);
        // The getter below gets its default back for this key, so a double value leaves nothing
        // readable there as a string.
        PreferenceUtils.setSharedPreferences("file_common", "ignored", 2.5);
        assertEquals("9", PreferenceUtils.getSharedPreferencesString("file_common", "did", null));
        assertEquals(3, PreferenceUtils.getSharedPreferencesInt("file_common", "count", 0));
        assertEquals("none", PreferenceUtils.getSharedPreferencesString("file_common", "ignored", "none"));
    }

    @Test
    public void messageAndWeChatEntryScreensOpen() {
        assertFalse(Robolectric.setupActivity(MessageActivity.class).isFinishing());
        assertFalse(Robolectric.setupActivity(WXEntryActivity.class).isFinishing());
    }
}
