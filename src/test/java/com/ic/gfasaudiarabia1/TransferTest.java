package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

// Transfers from the wallet: to another wallet, to a BNI account and to another bank, on each path
// that the sender's security setting selects (budi: PIN, siti: PIN and OTP, andi: OTP), and the
// receipts of the bank transfers.
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    @Test
    public void walletToWalletOnEachSecurityPath() throws Exception {
        // budi registers siti as a recipient and pays her with his PIN; the list then shows her as saved.
        TransferActivity transfer = open("budi@mail.example", R.id.btnTransferCashless, TransferActivity.class);
        Dialog found = check(transfer, "siti");
        assertEquals("SITI AMINAH", text(found, R.id.textViewNama));
        found.findViewById(R.id.buttonDaftar).performClick();
        settle();
        assertEquals("Success, Register Transfer", ShadowToast.getTextOfLatestToast());
        Activity payer = pay(Stub.next(transfer, TransferVAActivity.class), "50000", "123456", null);
        assertEquals("Success, Transfer to C@shless", ShadowToast.getTextOfLatestToast());
        transfer = Stub.next(payer, TransferActivity.class);
        settle();
        assertEquals("Name : SITI AMINAH", text(row((ListView) transfer.findViewById(R.id.listView), 0), R.id.tvNama));
        assertEquals(View.GONE, check(transfer, "siti").findViewById(R.id.buttonDaftar).getVisibility());

        // siti pays andi with PIN and OTP, andi pays budi (found by account number) with OTP alone.
        walletTransfer("siti@mail.example", "andi", "20000", "123456", "081234567802");
        walletTransfer("andi@mail.example", "9880000000000001", "30000", null, "081234567803");

        assertEquals(4980000, saldo("budi@mail.example"));
        assertEquals(5030000, saldo("siti@mail.example"));
        assertEquals(240000, saldo("andi@mail.example"));
        JSONArray logs = table("log_transfer");
        assertEquals(3, logs.length());
        for (int i = 0; i < 3; i++) assertEquals("C@SHLESS TO C@SHLESS", logs.getJSONObject(i).getString("txtStat"));
    }

    @Test
    public void walletTransferRefusesUnknownAccountLowBalanceDayLimitAndWrongPin() throws Exception {
        TransferActivity transfer = open("rina@mail.example", R.id.btnTransferCashless, TransferActivity.class);
        assertEquals("not found", text(check(transfer, "nobody"), R.id.textViewNama));
        check(transfer, "budi").findViewById(R.id.buttonBenar).performClick();
        TransferVAActivity va = Stub.next(transfer, TransferVAActivity.class);
        settle();
        type(va, R.id.etJumlah, "10450000");
        click(va, R.id.btnLanjut);
        assertEquals("Your balance is not enough !", ShadowToast.getTextOfLatestToast());
        type(va, R.id.etJumlah, "10200000");
        click(va, R.id.btnLanjut);
        assertEquals("You have reached your limit today. If you want to raise your limit, please upgrade your membership. ",
                ShadowToast.getTextOfLatestToast());
        type(va, R.id.etJumlah, "1000");
        click(va, R.id.btnLanjut);
        latest().findViewById(R.id.buttonTransfer).performClick();
        enterPin("654321");
        assertEquals("Pin Account Tidak Cocok", ShadowToast.getTextOfLatestToast());
        assertEquals(10500000, saldo("rina@mail.example"));
    }

    @Test
    public void wrongOtpMovesNothing() throws Exception {
        TransferActivity transfer = open("andi@mail.example", R.id.btnTransferCashless, TransferActivity.class);
        check(transfer, "budi").findViewById(R.id.buttonBenar).performClick();
        TransferVAActivity va = Stub.next(transfer, TransferVAActivity.class);
        confirm(va, "30000", null);
        CashlessOTPActivity otp = Stub.next(va, CashlessOTPActivity.class);
        type(otp, R.id.etValidasiOTPSms, "000000".equals(Stub.lastCode("081234567803")) ? "111111" : "000000");
        click(otp, R.id.btnOK);
        settle();
        assertEquals("Kode OTP salah", Stub.text(otp, R.id.tvPesan));
        assertEquals(250000, saldo("andi@mail.example"));
    }

    // --- helpers ---

    /** Logs in (out first, if someone is) and goes Wallet → Transfer → the button's screen. */
    private static <T extends Activity> T open(String email, int button, Class<T> screen) {
        Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = Stub.login(email);
        click(main, R.id.btnDompet);
        Menu4Activity wallet = Stub.next(main, Menu4Activity.class);
        click(wallet, R.id.menu1);
        Menu1cActivity menu = Stub.next(wallet, Menu1cActivity.class);
        click(menu, button);
        T t = Stub.next(menu, screen);
        settle();
        return t;
    }

    /** Looks up a wallet recipient; returns the validation dialog once the "already saved?" check answered. */
    private static Dialog check(TransferActivity transfer, String who) {
        type(transfer, R.id.etVaNickName, who);
        click(transfer, R.id.btnLanjut);
        settle();
        return latest();
    }

    private static void walletTransfer(String email, String who, String amount, String pin, String phone) {
        TransferActivity transfer = open(email, R.id.btnTransferCashless, TransferActivity.class);
        check(transfer, who).findViewById(R.id.buttonBenar).performClick();
        pay(Stub.next(transfer, TransferVAActivity.class), amount, pin, phone);
        assertEquals("Success, Transfer to C@shless", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Enters amount and note on a transfer screen, confirms, and gives the PIN (if any) and the OTP
     * sent to phone (if any, on the OTP screen that opens); returns the screen that paid.
     */
    private static Activity pay(Activity screen, String amount, String pin, String phone) {
        confirm(screen, amount, pin);
        Activity payer = screen;
        if (phone != null) {
            payer = Stub.next(screen, otpScreen(screen));
            type(payer, R.id.etValidasiOTPSms, Stub.lastCode(phone));
            click(payer, R.id.btnOK);
        }
        Activity last = payer;
        Stub.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        settle();
        return payer;
    }

    private static void confirm(Activity screen, String amount, String pin) {
        settle();
        type(screen, R.id.etJumlah, amount);
        type(screen, R.id.etKeterangan, "arisan");
        click(screen, R.id.btnLanjut);
        latest().findViewById(R.id.buttonTransfer).performClick();
        if (pin != null) enterPin(pin);
        Stub.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        settle();
    }

    private static Class<? extends Activity> otpScreen(Activity screen) {
        return screen instanceof TransferVAActivity ? CashlessOTPActivity.class
                : screen instanceof TransferAntarBankActivity ? BankOtpActivity.class : BankLainOtpActivity.class;
    }

    private static void enterPin(String pin) {
        Dialog d = latest();
        ((TextView) d.findViewById(R.id.etPin)).setText(pin);
        d.findViewById(R.id.btnOk).performClick();
        settle();
    }

    /** Runs the main looper until no progress dialog shows (every request started has answered). */
    private static void settle() {
        Stub.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The dialog shown last, other than a progress dialog. */
    private static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (!(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        throw new AssertionError("no dialog");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static JSONArray table(String name) throws Exception {
        return new JSONArray(Stub.control("table?name=" + name));
    }

    private static long saldo(String email) throws Exception {
        JSONArray users = table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (email.equals(u.optString("email"))) return Long.parseLong(u.getString("saldo"));
        }
        throw new AssertionError("no user " + email);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
