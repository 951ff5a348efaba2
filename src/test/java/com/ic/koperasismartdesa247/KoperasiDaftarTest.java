/*
 * Tests joining the cooperative, where a non-member's cooperative button opens the sign-up screen
 * instead of the home. The join helper logs in, writes any extra session values, waits for both
 * agent fields the screen loads and taps join; pin then fills the PIN dialog. Depending on the
 * account, payment goes through the PIN alone or the PIN and then an OTP, and the tests read the
 * balance from the users table: a successful join takes it from 5000000 to 4550000, a fee of
 * 450000.
 */
package com.ic.koperasismartdesa247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ic.gfasaudiarabia1.MainActivity;
import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Joining the cooperative: the fee is paid from the C@shless balance after the PIN and/or OTP.
@RunWith(RobolectricTestRunner.class)
public class KoperasiDaftarTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Stub.reset();
    }

    /** Logs in, opens the cooperative entry (the sign-up screen for a non-member) and taps "join". */
    private KoperasiDaftarActivity join(String email, String... session) {
        // The main screen is kept in a field so a test can open the cooperative entry again after
        // joining.
        main = Stub.login(email);
        // Extra session values are written only when given, before the sign-up screen opens.
        if (session.length > 0) Stub.session(email, session);
        KoperasiDaftarActivity daftar = Koperasi.open(main, R.id.btnKoperasi, KoperasiDaftarActivity.class);
        // Join is tapped only once both agent fields that the screen loads are set.
        Stub.waitFor(() -> daftar.va_agen1 != null && daftar.va_agen2 != null);
        Stub.click(daftar, R.id.layoutDaftar);
        return daftar;
    }

    /** Types the PIN into the dialog that opened and confirms it. */
    private void pin(String pin) {
        // The dialog may open after a network reply, so the wait is for a dialog holding a PIN
        // field, not for any dialog.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etPin) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etPin)).setText(pin);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    private String saldo(String email) throws Exception {
        return Koperasi.find("users", "email", email).getString("saldo");
    }

    @Test
    public void memberJoinsPayingTheFeeAfterThePin() throws Exception {
        KoperasiDaftarActivity daftar = join("budi@mail.example");
        pin("123456");
        Koperasi.toast("Berhasil, Daftar Keanggotaan Koperasi Contoh Sejahtera !");
        Koperasi.started(daftar, MainKoperasiActivity.class);
        // The membership status also lands in the app's preferences; the wait covers it being
        // saved after the home opens.
        Stub.waitFor(() -> "aktif".equals(Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).getString("koperasistatus", "")));

        assertEquals("4550000", saldo("budi@mail.example"));
        assertEquals("aktif", Koperasi.find("users", "email", "budi@mail.example").getString("status_koperasi"));
        assertEquals("9880000000000101", Koperasi.find("koperasi_daftar", "va", "9880000000000001").getString("agen1"));
        // From now on the cooperative entry opens the cooperative's home, after a fresh login too.
        Koperasi.open(main, R.id.btnKoperasi, MainKoperasiActivity.class);
        // With the preferences cleared, the open that follows depends on what the fresh login
        // writes, not on the status kept earlier.
        Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).edit().clear().commit();
        Koperasi.open(Stub.login("budi@mail.example"), R.id.btnKoperasi, MainKoperasiActivity.class);
    }

    @Test
    public void withOtpAndPinAWrongCodeIsRefusedAndTheRightOneJoins() throws Exception {
        KoperasiDaftarActivity daftar = join("siti@mail.example");
        pin("123456");
        KoperasiOtpActivity otp = Koperasi.started(daftar, KoperasiOtpActivity.class);

        Stub.type(otp, R.id.etValidasiOTPSms, "0000000");
        Stub.click(otp, R.id.btnOK);
        Stub.waitFor(() -> Stub.text(otp, R.id.tvPesan).equals("Kode OTP salah"));
        // A wrong code leaves the balance at 5000000, so no fee is taken before the OTP passes.
        assertEquals("5000000", saldo("siti@mail.example"));

        // The code last sent to this account's phone number is the right one.
        Stub.type(otp, R.id.etValidasiOTPSms, Stub.lastCode("081234567802"));
        Stub.click(otp, R.id.btnOK);
        Koperasi.toast("Berhasil, Daftar Keanggotaan Mitra Sentosa Makmur !");
        Koperasi.started(otp, MainKoperasiActivity.class);
        assertEquals("4550000", saldo("siti@mail.example"));
    }

    @Test
    public void wrongPinPaysNothing() throws Exception {
        KoperasiDaftarActivity daftar = join("budi@mail.example");
        pin("111111");
        Koperasi.toast("Pin Accounts Tidak Cocok");
        assertEquals("5000000", saldo("budi@mail.example"));
        // After a wrong PIN no screen is started.
        assertNull(shadowOf(daftar).getNextStartedActivity());
    }

    @Test
    public void tooLowABalanceShowsHowToTopUp() throws Exception {
        // andi (OTP only, Rp 250,000) added an account PIN earlier, on the account's PIN screen.
        KoperasiDaftarActivity daftar = join("andi@mail.example", "statuspin", "654321");
        Koperasi.toast("Saldo tidak cukup !");
        // The dialog shown is the one with the balance, formatted with a thousands separator.
        assertEquals("Rp 250,000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSaldo)).getText().toString());
        // No OTP was sent to this account's phone number.
        assertNull(Stub.lastCode("081234567803"));
        assertEquals("250000", saldo("andi@mail.example"));
    }
}
