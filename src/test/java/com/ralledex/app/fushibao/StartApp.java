/*
 * Drives the app screen by screen the way a launcher would. It starts the splash screen under
 * Robolectric and waits on each screen until the screen has something to show or has asked for the
 * next one. It then prints that screen's visible texts and starts whatever intent the screen
 * fired, stopping at the first screen that fires none. On the guide screen, the start button is
 * pressed so that the walk reaches the main screen.
 */
package com.ralledex.app.fushibao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledex.app.fushibao.activity.GuideActivity;
import com.ralledex.app.fushibao.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start example (README): runs the app as its host would, under Robolectric against the stub
 * server, from the launcher screen through the screens it opens, and prints what each one shows.
 * Not part of the tests that mvn test runs: mvn test -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        while (screen != null) {
            final Activity current = screen;
            // A screen counts as settled in three cases: it is the guide, which waits for a tap;
            // it is the main screen with its product rows loaded; or it has already started
            // another activity.
            TestSupport.waitUntil(() -> current instanceof GuideActivity || isMainScreenLoaded(current)
                    || shadowOf(current).peekNextStartedActivity() != null);
            print(current);
            if (current instanceof GuideActivity) {
                current.findViewById(R.id.start).performClick();
            }
            // getNextStartedActivity takes the intent off the queue, unlike the peek in the wait
            // above, so the same intent is not started twice.
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = next == null ? null : start(next);
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent only names its target class, so the class is loaded by name and built with
        // this intent as its start intent.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean isMainScreenLoaded(Activity activity) {
        // A percent sign anywhere in the main screen's visible text marks that the product rows,
        // whose rates end in %, have arrived.
        return activity.getClass().getSimpleName().equals("MainActivity")
                && texts(activity.getWindow().getDecorView(), new StringBuilder()).indexOf("%") >= 0;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        System.out.print(texts(activity.getWindow().getDecorView(), new StringBuilder()));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Hidden and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
