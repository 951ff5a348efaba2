package com.ic.gfasaudiarabia1;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

// Test helpers: the backend stand-in's control paths, and waiting for the network while the main
// looper runs.
public final class Stub {

    private Stub() {
    }

    static {
        int port = Integer.getInteger("backend.port", 18089);
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("backend stand-in not up", e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /** GET a control path of the backend stand-in, e.g. "reset" or "table?name=users". */
    public static String control(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://stub.example/__stub/" + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        control("reset");
    }

    /** The last one-time code that the stand-in "sent" to this address or number. */
    public static String lastCode(String to) {
        Matcher m = Pattern.compile("OTP \\w+ to=" + Pattern.quote(to) + " code=(\\w+)").matcher(control("log"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app, logs in through the login screen (seeded password) and returns the main menu. */
    public static MainActivity login(String email) {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = next(launcher, LoginActivity.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "Rahasia123");
        click(login, R.id.btnLogin);
        waitFor(() -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    /** Sets session keys directly, for tests whose point is not the login. */
    public static void session(String email, String... keysAndValues) {
        android.content.SharedPreferences.Editor e = context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).edit();
        e.putString("email", email);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) e.putString(keysAndValues[i], keysAndValues[i + 1]);
        e.commit();
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
