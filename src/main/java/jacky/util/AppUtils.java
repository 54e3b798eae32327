package jacky.util;

import android.content.Context;

/**
 * Screen-size helpers.
 */
public class AppUtils {
    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
