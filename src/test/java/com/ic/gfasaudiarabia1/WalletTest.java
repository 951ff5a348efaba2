/*
 * Walks the wallet screens end to end under Robolectric and checks what they show and the rows
 * they leave in backend tables read through Stub.control. Each test resets the backend and logs in
 * through home. Helpers run the main looper until asynchronous work lands: loaded for the home
 * balances, topUp for the top-up fragment's fields, started for activities launched after a reply,
 * and toast for a message. pay types an amount and answers the PIN dialog without waiting, so each
 * call is followed by a wait or a check. Expected sums start from the reset balances.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

// The wallet: home, QR, VA top-up bill, debit card, debit top-ups and histories.
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        // Each test starts from the reset backend, which all the balance sums below rely on.
        Stub.reset();
    }

    /** Logs in and opens the wallet home from the main menu, loaded. */
    private static Menu4Activity home(String email) {
        MainActivity main = Stub.login(email);
        click(main, R.id.btnDompet);
        return loaded(Stub.next(main, Menu4Activity.class));
    }

    private static Menu4Activity loaded(Menu4Activity home) {
        // The home counts as loaded only once both the tvSaldoAndaru and the debit balance texts
        // are filled.
        Stub.waitFor(() -> !text(home, R.id.tvSaldoAndaru).isEmpty() && !text(home, R.id.tvSaldoDebit).isEmpty());
        return home;
    }

    /** A field of the user's row in the backend. */
    private static String user(String email, String field) throws Exception {
        JSONArray users = new JSONArray(Stub.control("table?name=users"));
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("email").equals(email)) return users.getJSONObject(i).optString(field);
        }
        // Returns null when no row has that email, which fails any comparison with a value.
        return null;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Stub.next fails at once if nothing was started, so this first waits for activities that
        // start only after a network reply. peek leaves the intent in place for Stub.next.
        Stub.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Stub.next(from, type);
    }

    private static void toast(String text) {
        // Waits until the latest toast has exactly this text, so an older toast never satisfies
        // it.
        Stub.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String clip(Activity a) {
        // Reads the first item of the primary clip, which holds the text the screen copied.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The debit top-up screen from the home's plus, loaded; tab 1 is "From Kaya". */
    private static TambahSaldoDebitActivity topUp(Menu4Activity home, int tab) {
        click(home, R.id.ivSaldoDebitPlus);
        TambahSaldoDebitActivity a = Stub.next(home, TambahSaldoDebitActivity.class);
        DebitDariCashlessFragment c = (DebitDariCashlessFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        // The three fragment fields are filled from replies. Waiting on all of them keeps pay from
        // running before the fragment has loaded.
        Stub.waitFor(() -> c.saldoVA2 != null && c.h_limithari != null && c.h_batas_c_to_a != null);
        if (tab == 1) {
            ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
            // Selecting tab 1 swaps the container's fragment. The wait needs the new fragment in
            // place, its nokartu_bni set and its balance shown.
            Stub.waitFor(() -> {
                Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
                return f instanceof DebitDariKayaFragment && ((DebitDariKayaFragment) f).nokartu_bni != null
                        && !text(a, R.id.textViewSaldo).isEmpty();
            });
        }
        return a;
    }

    /** Types the amount, continues and, when pin is given, answers the PIN dialog. */
    private static void pay(Activity a, String amount, String pin) {
        type(a, R.id.etJumlah, amount);
        click(a, R.id.btnLanjut);
        if (pin != null) {
            // After btnLanjut, the PIN dialog is the latest one shown. Nothing here waits for the
            // reply, so callers follow up with toast, started or a read.
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.etPin)).setText(pin);
            d.findViewById(R.id.btnOk).performClick();
        }
    }

    private static String error(Activity a) {
        // String.valueOf turns a null error into "null", so a missing error fails the comparisons.
        return String.valueOf(((TextInputLayout) a.findViewById(R.id.input_layout_jumlah)).getError());
    }

    @Test
    public void homeShowsTheBalancesAndOpensItsMenus() {
        Menu4Activity home = home("budi@mail.example");
        assertEquals("BUDI SANTOSO", text(home, R.id.tvNama));
        assertEquals("9880000000000001", text(home, R.id.tvVA));
        assertEquals("Rp.5,000,000", text(home, R.id.tvSaldoVA));
        assertEquals("150,000", text(home, R.id.tvSaldoAndaru));
        assertEquals("Rp.250,000", text(home, R.id.tvSaldoDebit));
        // Clicking the account number copies it to the clipboard.
        click(home, R.id.tvVA);
        assertEquals("9880000000000001", clip(home));

        int[] ids = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.fab};
        Class<?>[] screens = {Menu1cActivity.class, Menu2cActivity.class, Menu3cActivity.class, HistoriActivity.class};
        // getNextStartedActivity removes each intent as it reads it, so every click's intent is
        // checked on its own.
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Refresh starts the home activity anew, and the new instance must load the same balance.
        click(home, R.id.textViewRefresh);
        assertEquals("Rp.5,000,000", text(loaded(Stub.next(home, Menu4Activity.class)), R.id.tvSaldoVA));
    }

    @Test
    public void qrCodeHoldsTheAccountNumber() throws Exception {
        Menu4Activity home = home("siti@mail.example");
        click(home, R.id.menu4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The QR bitmap's pixels go to ZXing. PURE_BARCODE tells the reader the image holds only
        // the code, upright, with nothing else around it.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("9880000000000002", new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        dialog.findViewById(R.id.bt_close).performClick();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void topUpBillIsCreatedShownAgainAndCancelled() throws Exception {
        Menu4Activity home = home("budi@mail.example");
        click(home, R.id.ivSaldoVAPlus);
        TambahSaldoCashlessActivity amount = started(home, TambahSaldoCashlessActivity.class);
        // Continuing without choosing an amount only toasts and starts nothing.
        click(amount, R.id.btnLanjut);
        assertEquals("Silahkan tentukan jumlah topup terlebih dahulu. ", ShadowToast.getTextOfLatestToast());
        // rl500rb chooses the 500,000 preset, which is shown as 500,000 and copied as 500000.
        click(amount, R.id.rl500rb);
        click(amount, R.id.btnLanjut);
        TambahSaldoCashlessDetailActivity bill = started(amount, TambahSaldoCashlessDetailActivity.class);
        // Row 1 of va_billing is taken as the bill just created, and its datetime_expired must
        // equal the deadline on screen.
        JSONObject row = new JSONArray(Stub.control("table?name=va_billing")).getJSONObject(1);
        assertEquals("500,000", text(bill, R.id.tvJumlahTopup));
        assertEquals("9880000000000001", text(bill, R.id.tvVA1));
        assertEquals(row.getString("datetime_expired"), text(bill, R.id.tvWaktuBatas));
        click(bill, R.id.ivSalinJumlah);
        assertEquals("500000", clip(bill));
        click(bill, R.id.ivSalin);
        assertEquals("9880000000000001", clip(bill));
        for (int id : new int[]{R.id.btnOpenDropdownATMIsiSaldo, R.id.btnOpenDropdownmBankingIsiSaldo}) {
            // Each toggle button has its own section.
            int section = id == R.id.btnOpenDropdownATMIsiSaldo ? R.id.layoutIsiDropdownATMIsiSaldo : R.id.layoutIsiDropdownmBankingIsiSaldo;
            // Opened, closed and opened again, once the arrow and the section have moved each time.
            for (int shown : new int[]{View.VISIBLE, View.GONE, View.VISIBLE}) {
                click(bill, id);
                // Advancing the looper one second lets the open and close animations finish before
                // visibility is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(shown, bill.findViewById(section).getVisibility());
            }
        }

        // menu7 reopens the open bill, which still shows 500,000.
        click(home, R.id.menu7);
        bill = started(home, TambahSaldoCashlessDetailActivity.class);
        assertEquals("500,000", text(bill, R.id.tvJumlahTopup));
        click(bill, R.id.btnLanjut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the cancel returns to the amount screen and sets that bill row's va_status to
        // "2".
        started(bill, TambahSaldoCashlessActivity.class);
        assertEquals("2", new JSONArray(Stub.control("table?name=va_billing")).getJSONObject(1).getString("va_status"));
    }

    @Test
    public void openBillOfTheOldSystemOpensTheTopUpInfo() {
        Menu4Activity home = home("siti@mail.example");
        // siti's open bill opens the top-up info page instead of a bill screen, as the loaded
        // asset URL confirms.
        click(home, R.id.menu7);
        InfoCashlessActivity info = started(home, InfoCashlessActivity.class);
        assertEquals("file:///android_asset/tambah_saldo_cashless.html", shadowOf((WebView) info.findViewById(R.id.textContent)).getLastLoadedUrl());
    }

    @Test
    public void storedCardNumberShowsTheDebitBalance() throws Exception {
        Menu4Activity home = home("andi@mail.example");
        // With no card stored, andi's home offers to add one and hides the debit balance.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvTambahkanKartuDebit).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvSaldoDebit).getVisibility());
        click(home, R.id.ivDebitInfo);
        // Stub.next consumes the info screen's intent, so the next click's intent is read on its
        // own.
        Stub.next(home, InfoDebitActivity.class);
        click(home, R.id.tvTambahkanKartuDebit);
        TambahNomorDebitActivity card = Stub.next(home, TambahNomorDebitActivity.class);
        assertEquals("ANDI WIJAYA", text(card, R.id.tvNama));
        type(card, R.id.etNokartu, "5264220000000003");
        click(card, R.id.btnSimpan);

        // Saving starts the home again. The new instance shows the debit balance as Rp.0, and the
        // backend holds the card number and an account number with it.
        home = loaded(started(card, Menu4Activity.class));
        assertEquals(View.GONE, home.findViewById(R.id.tvTambahkanKartuDebit).getVisibility());
        assertEquals("Rp.0", text(home, R.id.tvSaldoDebit));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvSaldoDebit).getVisibility());
        assertEquals("5264220000000003", user("andi@mail.example", "nokartu_bni"));
        assertEquals("0100000003", user("andi@mail.example", "rek_bni"));
    }

    @Test
    public void pinTopUpFromCashlessStaysWithinTheBalanceAndTheDayLimit() throws Exception {
        TambahSaldoDebitActivity a = topUp(home("budi@mail.example"), 0);
        // The usable balance shown is 4,900,000 against budi's stored 5,000,000. So 4,950,000 is
        // refused below, even though it is under the stored saldo.
        assertEquals("4,900,000", text(a, R.id.textViewSaldo2));
        // Empty and 400 fail field validation and set the amount field's error instead of a toast.
        pay(a, "", null);
        assertEquals("Blank Transfer Amount", error(a));
        pay(a, "400", null);
        assertEquals("Minimum transfer Rp.500", error(a));
        pay(a, "4950000", null);
        assertEquals("Your usable balance is not enough !", ShadowToast.getTextOfLatestToast());
        // The wrong PIN toasts a mismatch. The right one moves 1,000,000: saldo 5,000,000 −
        // 1,000,000 = 4,000,000 and debit 250,000 + 1,000,000 = 1,250,000.
        pay(a, "1000000", "111111");
        toast("Pin Accounts Mismatch");
        pay(a, "1000000", "123456");
        toast("Berhasil, Tambah Saldo Debit !");
        assertEquals("4000000", user("budi@mail.example", "saldo"));
        assertEquals("1250000", user("budi@mail.example", "saldo_debit"));
        // The backend log must record this top-up's destination account, name, card and amount,
        // and waitFor polls it until the line appears.
        Stub.waitFor(() -> Stub.control("log").contains("Ke Akun :0100000001 - BUDI SANTOSO ( 5264220000000001 ) |Jumlah :Rp. 1000000"));

        // After success, the top-up screen starts the home again.
        Menu4Activity home = loaded(Stub.next(a, Menu4Activity.class));
        assertEquals("Rp.1,250,000", text(home, R.id.tvSaldoDebit));
        // 1,000,000 + 2,500,000 = 3,500,000 goes over the 3,000,000 limit, although 2,500,000
        // alone fits the remaining balance.
        pay(topUp(home, 0), "2500000", null); // 1,000,000 moved today; the GFASA day limit is 3,000,000
        assertEquals("You have reached your limit today. If you want to raise your limit, please upgrade your membership. ",
                ShadowToast.getTextOfLatestToast());
    }

    private static void otp(DebitOtpActivity otp, String code) {
        type(otp, R.id.etValidasiOTPSms, code);
        click(otp, R.id.btnOK);
    }

    @Test
    public void otpAndPinTopUpFromCashlessChecksTheCode() throws Exception {
        TambahSaldoDebitActivity a = topUp(home("siti@mail.example"), 0);
        // siti's path asks for both: the PIN here, then the OTP screen.
        pay(a, "1000000", "123456");
        DebitOtpActivity otp = started(a, DebitOtpActivity.class);
        // The wrong code keeps the OTP screen open with its message visible and leaves saldo at
        // 5,000,000.
        otp(otp, "x");
        toast("Kode OTP salah");
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvPesan).getVisibility());
        assertEquals("5000000", user("siti@mail.example", "saldo"));
        // The last code sent to siti's number then succeeds on the same screen: 5,000,000 −
        // 1,000,000 = 4,000,000.
        otp(otp, Stub.lastCode("081234567802"));
        toast("Berhasil, Tambah Saldo Debit !");
        assertEquals("4000000", user("siti@mail.example", "saldo"));
        assertEquals("1000000", user("siti@mail.example", "saldo_debit"));
    }

    @Test
    public void otpTopUpFromCashless() throws Exception {
        Menu4Activity home = home("budi@mail.example");
        // Rewriting keamanancashless after login puts budi on the OTP-only path, so pay gives no
        // PIN.
        Stub.session("budi@mail.example", "keamanancashless", "OTP");
        TambahSaldoDebitActivity a = topUp(home, 0);
        pay(a, "600000", null);
        otp(started(a, DebitOtpActivity.class), Stub.lastCode("081234567801"));
        toast("Berhasil, Tambah Saldo Debit !");
        // 5,000,000 − 600,000 = 4,400,000, and 250,000 + 600,000 = 850,000.
        assertEquals("4400000", user("budi@mail.example", "saldo"));
        assertEquals("850000", user("budi@mail.example", "saldo_debit"));
    }

    @Test
    public void kayaTopUpMovesPointsToTheCard() throws Exception {
        TambahSaldoDebitActivity a = topUp(home("budi@mail.example"), 1);
        // The 5,000 points bound this tab. 0 is below the minimum of 1, and 5,001 is over the
        // balance.
        assertEquals("5,000", text(a, R.id.textViewSaldo));
        pay(a, "", null);
        assertEquals("Blank Transfer Amount", error(a));
        pay(a, "0", null);
        assertEquals("Minimum transfer Rp.1", error(a));
        pay(a, "5001", null);
        toast("Your usable balance is not enough !");
        type(a, R.id.etKeterangan, "tabungan");
        // 3,000 points move to the card: poin 5,000 − 3,000 = 2,000 and debit 250,000 + 3,000 =
        // 253,000, while saldo is untouched.
        pay(a, "3000", "123456");
        toast("Berhasil, Tambah Saldo Debit !");
        assertEquals("2000", user("budi@mail.example", "poin"));
        assertEquals("253000", user("budi@mail.example", "saldo_debit"));
        assertEquals("5000000", user("budi@mail.example", "saldo"));
    }

    private static ListView list(HistoriActivity h, Class<? extends Fragment> tab, int list) {
        // The list is ready once the tab's fragment is in the container, its ListView has an
        // adapter and the balance header is filled.
        Stub.waitFor(() -> tab.isInstance(h.getSupportFragmentManager().findFragmentById(R.id.container))
                && ((ListView) h.findViewById(list)).getAdapter() != null && !text(h, R.id.tvSaldo).isEmpty());
        return h.findViewById(list);
    }

    private static Histori row(ListView list, int i) {
        // Items are Histori objects, and their histori, histori2 and histori3 fields are what the
        // assertions compare.
        return (Histori) list.getItemAtPosition(i);
    }

    @Test
    public void historiesListWhatWasWrittenNewestFirst() {
        Menu4Activity home = home("budi@mail.example");
        // One 1,000,000 top-up is made first, so row 0 of each list is that entry.
        pay(topUp(home, 0), "1000000", "123456");
        toast("Berhasil, Tambah Saldo Debit !");
        home = loaded(Stub.next(home, Menu4Activity.class));
        click(home, R.id.fab);
        HistoriActivity h = Stub.next(home, HistoriActivity.class);

        ListView cashless = list(h, CashlessFragment.class, R.id.listHistoriVA);
        assertEquals("Rp.4,000,000", text(h, R.id.tvSaldo));
        // Ten rows plus the load-more footer. Clicking the footer brings one more row, making 12.
        assertEquals(10 + 1, cashless.getCount());
        assertEquals("C@SHLESS TO DEBIT", row(cashless, 0).histori);
        assertEquals("- Rp.1,000,000", row(cashless, 0).histori2);
        HeaderViewListAdapter footer = (HeaderViewListAdapter) cashless.getAdapter();
        footer.getView(footer.getCount() - 1, null, cashless).performClick();
        Stub.waitFor(() -> cashless.getCount() == 11 + 1);
        // Row 10 is the eleventh row, the one the footer loaded.
        assertEquals("2024-01-01 09:00:00 | VA0001", row(cashless, 10).histori3);

        ((TabLayout) h.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView debit = list(h, DebitFragment.class, R.id.listHistori);
        // The debit tab shows the 250,000 start plus the 1,000,000 top-up.
        assertEquals("Rp.1,250,000", text(h, R.id.tvSaldo));
        assertEquals("Rp.1,000,000", row(debit, 0).histori2);
        assertNull(shadowOf(h).getNextStartedActivity()); // no failed balance request sends the user home

        ((TabLayout) h.findViewById(R.id.tabs)).getTabAt(2).select();
        ListView andaru = list(h, AndaruFragment.class, R.id.listHistoriVA);
        // The third tab shows the same 150,000 as the home's tvSaldoAndaru.
        assertEquals("150,000", text(h, R.id.tvSaldo));
        assertEquals(2, andaru.getCount());
        assertEquals("2024-02-05 10:00:00", row(andaru, 0).histori3);
    }
}
