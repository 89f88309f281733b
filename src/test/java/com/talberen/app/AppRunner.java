/*
 * Starts the backend before the app is built, so the application reads base_url at start. It then
 * opens the launcher, follows the intent the launcher started into a second activity, and prints
 * that screen's visible texts.
 */
package com.talberen.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talberen.app.splashscreen.controller.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Dtest=AppRunner): the stand-in backend, then the app
 * from its launcher activity under Robolectric; prints the screen that opened and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @BeforeClass
    public static void startBackend() throws Exception {
        System.out.println("backend: " + Backend.start());
    }

    @Test
    public void run() throws Exception {
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities instead of launching them; the recorded intent,
        // with its extras, is used to build the next screen by its class name.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The condition is already true, so this runs the main looper's queued work once and
        // returns.
        Backend.waitFor(() -> true);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets: an empty field with hint "Name"
            // prints "  [Name]".
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
