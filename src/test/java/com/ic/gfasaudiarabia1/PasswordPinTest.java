/*
 * Covers the password and PIN flows, each from a seed restored by Stub.reset. Forgotten-password
 * tests go from login through the request form, the mailed code and the new password, then log in
 * again. Profile tests open ProfilUser through ProfileTest.profile, check field errors, and read
 * stored values through SignUpTest.account. Codes the app sends are read back with Stub.lastCode
 * by the address or number they went to, and nextAfterReply waits out asynchronous replies.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Password and PIN: forgotten password (from the login screen), first PIN, changes and forgotten
// PIN (from the profile).
@RunWith(RobolectricTestRunner.class)
public class PasswordPinTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    /**
     * Reads one key of the stored account through SignUpTest.account, so assertions check saved
     * data rather than screen text.
     */
    private static String field(String email, String key) throws Exception {
        return SignUpTest.account(email).getString(key);
    }

    private static String error(Activity a, int layout) {
        // getError returns a CharSequence or null, and null is passed through so a caller can see
        // that no error is shown.
        CharSequence e = ((TextInputLayout) a.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }

    private static <T extends Activity> T nextAfterReply(Activity from, Class<T> type) {
        // Screens start their next activity only after a request completes; peek waits without
        // consuming that intent, and Stub.next then takes it.
        Stub.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Stub.next(from, type);
    }

    /** Asks for siti's forgotten password with this phone number, from the login screen. */
    private static LupaPasswordActivity forgotPassword(String phone) {
        // A fresh MainActivity with no session forwards to login, the way a user would reach that
        // screen.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Stub.next(launcher, LoginActivity.class);
        click(login, R.id.tvLupaPassword);
        LupaPasswordActivity forgot = Stub.next(login, LupaPasswordActivity.class);
        type(forgot, R.id.etNickname, "siti");
        type(forgot, R.id.etEmail, "siti@mail.example");
        type(forgot, R.id.etNomerTelepon, phone);
        click(forgot, R.id.btnOK);
        return forgot;
    }

    @Test
    public void forgottenPasswordIsReplacedThroughTheMailedCode() throws Exception {
        // The phone number matches the account, so validation passes and the code screen opens.
        LupaPasswordActivity forgot = forgotPassword("081234567802");
        LupaPasswordOTPEmailActivity code = nextAfterReply(forgot, LupaPasswordOTPEmailActivity.class);
        // The code is read back from what the app sent to this address, so the test does not
        // depend on how codes are generated.
        type(code, R.id.etValidasiOTP, Stub.lastCode("siti@mail.example"));
        click(code, R.id.btnOK);
        LupaPasswordGantiActivity change = nextAfterReply(code, LupaPasswordGantiActivity.class);
        type(change, R.id.etPasswordBaru, "Baru12345");
        type(change, R.id.etPasswordBaru2, "Baru12345");
        click(change, R.id.btnUpdate);

        LoginActivity login = nextAfterReply(change, LoginActivity.class);
        type(login, R.id.etEmail, "siti@mail.example");
        // The old password must now be refused, which shows it was replaced.
        type(login, R.id.etPassword, "Rahasia123");
        click(login, R.id.btnLogin);
        Stub.waitFor(() -> "Email or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.etPassword, "Baru12345");
        click(login, R.id.btnLogin);
        // Waiting on isFinishing works here because the login screen finishes once it starts the
        // main menu.
        Stub.waitFor(login::isFinishing);
        assertEquals("SITI AMINAH", text(Stub.next(login, MainActivity.class), R.id.tvNama));
    }

    @Test
    public void forgottenPasswordNeedsTheAccountsIdentityAndCode() throws Exception {
        // This phone number does not belong to the account, so the request is refused with a toast
        // and no screen opens.
        LupaPasswordActivity forgot = forgotPassword("081234567801");
        Stub.waitFor(() -> "Sorry, Validation does not match".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // Only the phone field is corrected before resubmitting; the other typed values stay in
        // place.
        type(forgot, R.id.etNomerTelepon, "081234567802");
        click(forgot, R.id.btnOK);
        LupaPasswordOTPEmailActivity code = nextAfterReply(forgot, LupaPasswordOTPEmailActivity.class);
        // Chooses a wrong code that cannot equal the one sent, switching to the other literal when
        // the sent code matches the first.
        type(code, R.id.etValidasiOTP, Stub.lastCode("siti@mail.example").equals("000000") ? "111111" : "000000");
        click(code, R.id.btnOK);
        Stub.waitFor(() -> text(code, R.id.tvPesan).equals("OTP codes do not match"));
        assertNull(shadowOf(code).getNextStartedActivity());
        // After the failed code, the stored password is still the seeded one.
        assertEquals("Rahasia123", field("siti@mail.example", "password"));
    }

    @Test
    public void firstPinIsAddedOnceBothEntriesAreSixDigitsAndAlike() throws Exception {
        // This seeded account starts without a PIN, hence the add label.
        ProfilUser profile = ProfileTest.profile("andi@mail.example");
        assertEquals("Add Pin Account", text(profile, R.id.tvGantiPin));
        click(profile, R.id.tvGantiPin);
        DaftarPinActivity pin = Stub.next(profile, DaftarPinActivity.class);
        // Four digits fail the length rule before any request, so the error is read at once.
        type(pin, R.id.etPinBaru, "1234");
        click(pin, R.id.btnUpdate);
        assertEquals("Pin Accounts harus 6 Angka", error(pin, R.id.input_layout_pin_baru));
        type(pin, R.id.etPinBaru, "654321");
        // Both entries are six digits but differ in the last one, so only the matching rule fails.
        type(pin, R.id.etPinBaru2, "654320");
        click(pin, R.id.btnUpdate);
        assertEquals("Pin Accounts tidak sama", error(pin, R.id.input_layout_pin_baru2));

        type(pin, R.id.etPinBaru2, "654321");
        click(pin, R.id.btnUpdate);
        nextAfterReply(pin, ProfilUser.class);
        assertEquals("654321", field("andi@mail.example", "pin"));
        // After the first PIN is saved, the session's statuspin becomes 1, the same flag the login
        // test checks.
        assertEquals("1", Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).getString("statuspin", ""));
    }

    @Test
    public void passwordChangesOnlyWithTheCurrentPassword() throws Exception {
        ProfilUser profile = ProfileTest.profile("budi@mail.example");
        click(profile, R.id.tvGantiPassword);
        GantiPasswordActivity change = Stub.next(profile, GantiPasswordActivity.class);
        type(change, R.id.etPasswordLama, "Salah1234");
        type(change, R.id.etPasswordBaru, "Baru12345");
        type(change, R.id.etPasswordBaru2, "Baru12345");
        click(change, R.id.btnUpdate);
        // This assert runs without waiting, so the current-password check completes within the
        // click.
        assertEquals("Current password is wrong", error(change, R.id.input_layout_password_lama));

        type(change, R.id.etPasswordLama, "Rahasia123");
        click(change, R.id.btnUpdate);
        nextAfterReply(change, ProfilUser.class);
        assertEquals("Baru12345", field("budi@mail.example", "password"));
        // The account now holds the new password, while the session still keeps no plain copy of
        // it.
        assertNotEquals("Baru12345", Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).getString("password", ""));
    }

    @Test
    public void pinChangesOnlyWithTheCurrentPin() throws Exception {
        ProfilUser profile = ProfileTest.profile("siti@mail.example");
        // An account that already has a PIN shows the change label instead of the add label.
        assertEquals("Change Pin Account", text(profile, R.id.tvGantiPin));
        click(profile, R.id.tvGantiPin);
        GantiPinActivity change = Stub.next(profile, GantiPinActivity.class);
        type(change, R.id.etPinLama, "111111");
        type(change, R.id.etPinBaru, "222222");
        type(change, R.id.etPinBaru2, "222222");
        click(change, R.id.btnUpdate);
        // Unlike the password check, this one needs a wait, because the wrong-PIN error appears
        // only after an asynchronous reply.
        Stub.waitFor(() -> "Pin Account Mismatch".equals(error(change, R.id.input_layout_pin_lama)));
        // The failed attempt leaves the stored PIN as seeded.
        assertEquals("123456", field("siti@mail.example", "pin"));

        type(change, R.id.etPinLama, "123456");
        click(change, R.id.btnUpdate);
        nextAfterReply(change, ProfilUser.class);
        assertEquals("222222", field("siti@mail.example", "pin"));
    }

    @Test
    public void forgottenPinIsResetWithTheMailedAndWhatsAppCodes() throws Exception {
        ProfilUser profile = ProfileTest.profile("budi@mail.example");
        click(profile, R.id.tvLupaPin);
        // The code screen opens only after a reply, and by then lastCode has codes for both the
        // address and the phone number.
        LupaPinOTPActivity codes = nextAfterReply(profile, LupaPinOTPActivity.class);
        type(codes, R.id.etValidasiOTP, Stub.lastCode("budi@mail.example"));
        // The second code is looked up by the account's phone number.
        type(codes, R.id.etValidasiOTPSms, Stub.lastCode("081234567801"));
        click(codes, R.id.btnOK);
        LupaPinActivity pin = nextAfterReply(codes, LupaPinActivity.class);
        type(pin, R.id.etPinBaru, "246810");
        type(pin, R.id.etPinBaru2, "246810");
        click(pin, R.id.btnUpdate);
        ProfilUser again = nextAfterReply(pin, ProfilUser.class);
        // The success toast is read right after ProfilUser reopens, so it is still the latest
        // toast.
        assertEquals("Berhasil, Pin Accounts Baru", ShadowToast.getTextOfLatestToast());

        // The PIN check of another screen accepts the new PIN.
        click(again, R.id.tvGantiPin);
        GantiPinActivity change = Stub.next(again, GantiPinActivity.class);
        type(change, R.id.etPinLama, "246810");
        type(change, R.id.etPinBaru, "135790");
        type(change, R.id.etPinBaru2, "135790");
        click(change, R.id.btnUpdate);
        nextAfterReply(change, ProfilUser.class);
        // Changing from the reset PIN to a further one shows the reset was stored, not only
        // displayed.
        assertEquals("135790", field("budi@mail.example", "pin"));
    }
}
