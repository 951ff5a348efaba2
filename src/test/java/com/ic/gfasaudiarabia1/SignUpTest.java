/*
 * Walks through sign-up from the login screen. form opens it from a fresh launch and fills every
 * field. verify checks the referrer through its dialog. submit waits for the code screen. After
 * the e-mail and phone codes, the new account is read back from the users table. The main test
 * goes on to log in with it and open its wallet. The other tests check refusals: blank or weak
 * fields, a nickname, phone or e-mail already used, wrong codes, and referrer mistakes. In each of
 * those no account row or next screen appears.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Sign-up from the login screen: the form, its referrer check, the e-mail and WhatsApp codes, the new account.
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    /** The backend's account row of this e-mail address, or null. */
    static JSONObject account(String email) throws Exception {
        // Scans the whole users table and returns the first row with this e-mail, or null when
        // none matches.
        JSONArray users = new JSONArray(Stub.control("table?name=users"));
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("email").equals(email)) return users.getJSONObject(i);
        }
        return null;
    }

    private static DaftarActivity form(String nickname, String email, String phone) {
        // A fresh MainActivity forwards to the login screen, which is reached through Stub.next.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Stub.next(launcher, LoginActivity.class);
        click(login, R.id.tvDaftar);
        DaftarActivity form = Stub.next(login, DaftarActivity.class);
        type(form, R.id.etNickName, nickname);
        type(form, R.id.etNameRegister, "DEWI LESTARI");
        type(form, R.id.etJabatan, "Perawat");
        type(form, R.id.etIdentityCardRegister, "B7654321");
        type(form, R.id.etAddrIdentityCardRegister, "Jl. Kenanga 3, Bogor");
        type(form, R.id.etAddressNow, "Jl. Kenanga 3, Bogor");
        type(form, R.id.etPassword, "Rahasia456");
        type(form, R.id.etPassword2, "Rahasia456");
        type(form, R.id.etEmail, email);
        type(form, R.id.etTelephoneNumberRegister, phone);
        return form;
    }

    /** Submits the form and returns the code screen it opens. */
    private static DaftarOTPActivity submit(DaftarActivity form) {
        click(form, R.id.etDaftar);
        Stub.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return Stub.next(form, DaftarOTPActivity.class);
    }

    /** Asks for the referrer and returns the verification dialog. */
    private static Dialog verify(DaftarActivity form, String referrer) {
        type(form, R.id.etReferensi, referrer);
        click(form, R.id.btnVerifikasi);
        // The verification dialog is awaited until it holds btnSetuju, so a different dialog shown
        // earlier is not taken by mistake.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSetuju) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) {
        Stub.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newAccountWithAVerifiedReferrerIsCreatedAndLogsIn() throws Exception {
        DaftarActivity form = form("wati", "wati@mail.example", "6281234567809");
        // This blood-type choice is the one stored as "A+" in the account row below.
        click(form, R.id.typeAplus);
        Dialog dialog = verify(form, "siti");
        assertEquals("SITI AMINAH", ((TextView) dialog.findViewById(R.id.tvNama)).getText().toString());
        dialog.findViewById(R.id.btnSetuju).performClick();
        // Agreeing in the dialog marks the referrer as verified on the button text.
        assertEquals("Verify\u2713", text(form, R.id.btnVerifikasi));

        DaftarOTPActivity codes = submit(form);
        // The codes are read for the e-mail and for 081234567809, although 6281234567809 was
        // typed; the account row below stores the phone in that 0-prefixed form.
        type(codes, R.id.etValidasiOTP, Stub.lastCode("wati@mail.example"));
        type(codes, R.id.etValidasiOTPSms, Stub.lastCode("081234567809"));
        click(codes, R.id.btnOK);
        Stub.waitFor(() -> shadowOf(codes).peekNextStartedActivity() != null);
        DaftarFotoActivity done = Stub.next(codes, DaftarFotoActivity.class);

        JSONObject wati = account("wati@mail.example");
        // A new account starts with status tidak_terverifikasi and keeps the verified referrer's
        // nickname.
        assertEquals("tidak_terverifikasi", wati.getString("status"));
        assertEquals("siti", wati.getString("referensi"));
        assertEquals("081234567809", wati.getString("telephone_number"));
        assertEquals("A+", wati.getString("golongan_darah"));
        assertEquals("Perawat", wati.getString("pekerjaan"));
        // The closing screen shows the VA number the backend assigned to the new row.
        assertEquals(wati.getString("vanumberbni"), text(done, R.id.tvVABni));
        // The hakakses entry may be written after the screen opens, so the test polls that table
        // for the e-mail.
        Stub.waitFor(() -> Stub.control("table?name=hakakses").contains("wati@mail.example"));

        click(done, R.id.btnLogin);
        LoginActivity login = Stub.next(done, LoginActivity.class);
        type(login, R.id.etEmail, "wati@mail.example");
        type(login, R.id.etPassword, "Rahasia456");
        click(login, R.id.btnLogin);
        // A successful login finishes the login screen; the test waits for that before looking for
        // MainActivity.
        Stub.waitFor(login::isFinishing);
        MainActivity main = Stub.next(login, MainActivity.class);
        assertEquals("DEWI LESTARI", text(main, R.id.tvNama));
        // The new account's wallet home: its name, and no card yet.
        click(main, R.id.btnDompet);
        Menu4Activity wallet = Stub.next(main, Menu4Activity.class);
        Stub.waitFor(() -> text(wallet, R.id.tvNama).equals("DEWI LESTARI"));
        // A new account has no debit card yet, so the wallet shows the prompt to add one.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tvTambahkanKartuDebit).getVisibility());
    }

    @Test
    public void invalidOrTakenDetailsAreRefused() throws Exception {
        DaftarActivity form = form("", "wati@mail.example", "081234567809");
        click(form, R.id.etDaftar);
        // The blank nickname is reported on its input layout before any request is made.
        assertEquals("Blank nickname", ((TextInputLayout) form.findViewById(R.id.input_layout_nickname)).getError());
        type(form, R.id.etNickName, "wati");
        // rahasia456 has a digit but no uppercase letter, so the password rule refuses it.
        type(form, R.id.etPassword, "rahasia456");
        click(form, R.id.etDaftar);
        assertEquals("The password must have 1 number, 1 uppercase letter",
                ((TextInputLayout) form.findViewById(R.id.input_layout_password)).getError());
        type(form, R.id.etPassword, "Rahasia456");

        // Nickname, phone and e-mail are checked for reuse one at a time: each is refused by a
        // toast, reset to a free value, and then the next one is made to clash.
        type(form, R.id.etNickName, "budi");
        click(form, R.id.etDaftar);
        waitForToast("Nickname already used\nPlease change the others");
        type(form, R.id.etNickName, "wati");
        type(form, R.id.etTelephoneNumberRegister, "081234567801");
        click(form, R.id.etDaftar);
        waitForToast("Phone number already used \nPlease change the others");
        type(form, R.id.etTelephoneNumberRegister, "081234567809");
        type(form, R.id.etEmail, "siti@mail.example");
        click(form, R.id.etDaftar);
        waitForToast("Your email has already been used \nPlease change the others");
        // None of the refused submissions started the code screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void wrongEmailOrWhatsAppCodeCreatesNoAccount() throws Exception {
        DaftarOTPActivity codes = submit(form("wati", "wati@mail.example", "081234567809"));
        String mail = Stub.lastCode("wati@mail.example"), wa = Stub.lastCode("081234567809");
        // As in PaymentTest.enterOtp, the wrong code always differs from the real one: 111111 when
        // the real code is 000000, otherwise 000000.
        type(codes, R.id.etValidasiOTP, mail.equals("000000") ? "111111" : "000000");
        type(codes, R.id.etValidasiOTPSms, wa);
        click(codes, R.id.btnOK);
        Stub.waitFor(() -> text(codes, R.id.tvPesan).equals("The Latest Email PID Codes do not match"));

        type(codes, R.id.etValidasiOTP, mail);
        type(codes, R.id.etValidasiOTPSms, wa.equals("000000") ? "111111" : "000000");
        click(codes, R.id.btnOK);
        Stub.waitFor(() -> text(codes, R.id.tvPesan).equals("Kode OTP salah"));
        // Neither a wrong e-mail code nor a wrong phone code creates the users row.
        assertNull(account("wati@mail.example"));
        assertNull(shadowOf(codes).getNextStartedActivity());
    }

    @Test
    public void referrerIsCheckedAndAnUnverifiedOneStopsSignUp() {
        DaftarActivity form = form("wati", "wati@mail.example", "081234567809");
        type(form, R.id.etReferensi, "wati");
        click(form, R.id.btnVerifikasi);
        // Using one's own nickname as referrer is refused at once by a toast, with no dialog.
        assertEquals("References cannot be the same as the your nickname currently registered", ShadowToast.getTextOfLatestToast());

        Dialog dialog = verify(form, "nobody");
        // An unknown referrer shows Not found, disables agreeing and clears the referrer field.
        assertEquals("Not found", ((TextView) dialog.findViewById(R.id.tvNama)).getText().toString());
        assertFalse(dialog.findViewById(R.id.btnSetuju).isEnabled());
        assertEquals("", text(form, R.id.etReferensi));
        dialog.findViewById(R.id.btnCancel).performClick();

        type(form, R.id.etReferensi, "siti");
        click(form, R.id.etDaftar);
        // Typing a referrer without verifying it blocks the submit with this toast.
        assertEquals("Please click verify first or the reference is left blank", ShadowToast.getTextOfLatestToast());
    }
}
