package com.ralledex.app.fushibao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 0; screen != null && step < 4; step++) {
            final Activity current = screen;
            TestSupport.waitUntil(() -> shadowOf(current).getNextStartedActivity() != null
                    || isMainScreenLoaded(current));
            print(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            if (screen.getClass().getSimpleName().equals("GuideActivity")) {
                print(screen);
                screen.findViewById(android.R.id.content).getRootView();
                screen = null;
            }
        }
        server.stop();
    }

    private static boolean isMainScreenLoaded(Activity activity) {
        return activity.getClass().getSimpleName().equals("MainActivity")
                && texts(activity.getWindow().getDecorView(), new StringBuilder()).indexOf("%") >= 0;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        System.out.print(texts(activity.getWindow().getDecorView(), new StringBuilder()));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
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
