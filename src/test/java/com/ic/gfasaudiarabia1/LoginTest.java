/*
 * Reaches the login screen by starting MainActivity, which after Stub.reset finishes and opens
 * login. One test logs in with a seeded account and checks the saved session values and the main
 * screen. The other checks that a blank password is flagged on its field, and that a wrong one
 * gets a toast, leaves no session and starts no screen.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    private SharedPreferences session() {
        // Read on every call so the waits below see values the app writes after the reply.
        return Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE);
    }

    private LoginActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes at once when there is no session, so the login screen is the next
        // activity it started.
        assertTrue(main.isFinishing());
        return Stub.next(main, LoginActivity.class);
    }

    @Test
    public void seededAccountLogsInAndOpensTheMainMenu() {
        LoginActivity login = start();
        type(login, R.id.etEmail, "siti@mail.example");
        type(login, R.id.etPassword, "Rahasia123");
        click(login, R.id.btnLogin);
        // Login replies asynchronously; a non-empty saved email is taken as the sign that the
        // session has been written.
        Stub.waitFor(() -> !session().getString("email", "").isEmpty());

        assertEquals("SITI AMINAH", session().getString("nama", ""));
        assertEquals("OTP dan PIN", session().getString("keamanancashless", ""));
        assertEquals("9880000000000002", session().getString("vabni", ""));
        // The session knows that there is a PIN and keeps no PIN or password in plain text.
        assertEquals("1", session().getString("statuspin", ""));
        // Only asserts that the stored value differs from the typed password, not what form it
        // takes.
        assertNotEquals("Rahasia123", session().getString("password", ""));
        MainActivity main = Stub.next(login, MainActivity.class);
        assertEquals("SITI AMINAH", Stub.text(main, R.id.tvNama));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        LoginActivity login = start();
        type(login, R.id.etEmail, "siti@mail.example");
        click(login, R.id.btnLogin);
        // With the password empty the check happens before any request, so the error is read at
        // once without waiting.
        assertEquals("Blank Password", ((TextInputLayout) login.findViewById(R.id.input_layout_password)).getError());

        type(login, R.id.etPassword, "Salah1234");
        click(login, R.id.btnLogin);
        Stub.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email or password is wrong", ShadowToast.getTextOfLatestToast());
        // A failed login must leave no email in the session and start no new screen.
        assertNull(session().getString("email", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
