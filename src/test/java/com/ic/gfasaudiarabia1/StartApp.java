/*
 * Launches the app's first activity under Robolectric and follows it once if it starts another
 * activity during setup. It then prints the resulting screen's visible texts and hints. print
 * walks the decor view depth first and skips every view that is not VISIBLE, together with its
 * subtree.
 */
package com.ic.gfasaudiarabia1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app in Robolectric, its host here, against the backend stand-in, and prints what its
// first screen shows: `mvn test -Dtest=StartApp` (README). Not one of the tests.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity consumes the intent that the launcher started during setup. If it
        // is null, the launcher itself is the screen that gets printed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden group hides its children too, so returning here prunes the whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextInputLayout) System.out.println("Field: " + ((TextInputLayout) view).getHint());
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String hint = t.getHint() == null ? "" : " [" + t.getHint() + "]";
            // Views with neither text nor hint print nothing. A TextInputLayout prints its Field
            // line and then reaches its inner text view through the ViewGroup branch.
            if (t.getText().length() > 0 || !hint.isEmpty()) System.out.println(view.getClass().getSimpleName() + ": " + t.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
