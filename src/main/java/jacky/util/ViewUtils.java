/*
 * Wraps findViewById so the result comes back already cast to the type the caller assigns it to,
 * and starts an activity by class from any context.
 */
package jacky.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Typed view lookups and a plain activity start.
 */
public class ViewUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, not inside this method.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
