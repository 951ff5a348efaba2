/*
 * Drives the transfer screens end to end under Robolectric, then checks balances and log tables
 * read back from the backend through Stub.control. The helpers chain the same steps: open logs in
 * and navigates to a transfer screen, and check or checkAccount looks up the recipient. pay then
 * confirms the amount and answers the PIN dialog and OTP screen as the arguments ask. settle and
 * Stub.waitFor run the main looper until network replies have arrived. Expected balances are the
 * reset balances minus what each test moves.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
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
        // Each test starts from the reset backend, and every balance assertion below is worked out
        // from that state.
        Stub.reset();
    }

    @Test
    public void walletToWalletOnEachSecurityPath() throws Exception {
        // budi registers siti as a recipient and pays her with his PIN; the list then shows her as saved.
        TransferActivity transfer = open("budi@mail.example", R.id.btnTransferCashless, TransferActivity.class);
        // Looking up siti opens the validation dialog, and its buttonDaftar registers her before
        // the payment.
        Dialog found = check(transfer, "siti");
        assertEquals("SITI AMINAH", text(found, R.id.textViewNama));
        found.findViewById(R.id.buttonDaftar).performClick();
        settle();
        assertEquals("Success, Register Transfer", ShadowToast.getTextOfLatestToast());
        // A null phone selects the PIN-only path, so pay gives the PIN and expects no OTP screen.
        Activity payer = pay(Stub.next(transfer, TransferVAActivity.class), "50000", "123456", null);
        assertEquals("Success, Transfer to C@shless", ShadowToast.getTextOfLatestToast());
        // After paying, TransferVAActivity starts TransferActivity again. settle lets its
        // saved-recipient list load before row 0 is read.
        transfer = Stub.next(payer, TransferActivity.class);
        settle();
        assertEquals("Name : SITI AMINAH", text(row((ListView) transfer.findViewById(R.id.listView), 0), R.id.tvNama));
        // An already registered recipient gets no visible buttonDaftar, which shows the
        // registration stuck.
        assertEquals(View.GONE, check(transfer, "siti").findViewById(R.id.buttonDaftar).getVisibility());

        // siti pays andi with PIN and OTP, andi pays budi (found by account number) with OTP alone.
        walletTransfer("siti@mail.example", "andi", "20000", "123456", "081234567802");
        // Here the recipient is given by account number instead of a name, and the null PIN
        // selects the OTP-only path.
        walletTransfer("andi@mail.example", "9880000000000001", "30000", null, "081234567803");

        // From the reset balances: budi 5,000,000 − 50,000 + 30,000 = 4,980,000; siti 5,000,000 +
        // 50,000 − 20,000 = 5,030,000; andi 250,000 + 20,000 − 30,000 = 240,000.
        assertEquals(4980000, saldo("budi@mail.example"));
        assertEquals(5030000, saldo("siti@mail.example"));
        assertEquals(240000, saldo("andi@mail.example"));
        JSONArray logs = table("log_transfer");
        // Three successful payments give three log rows, each tagged as wallet to wallet.
        assertEquals(3, logs.length());
        for (int i = 0; i < 3; i++) assertEquals("C@SHLESS TO C@SHLESS", logs.getJSONObject(i).getString("txtStat"));
    }

    @Test
    public void walletTransferRefusesUnknownAccountLowBalanceDayLimitAndWrongPin() throws Exception {
        TransferActivity transfer = open("dewi@mail.example", R.id.btnTransferCashless, TransferActivity.class);
        // An unknown name still opens the dialog, showing "not found" where the name would be.
        assertEquals("not found", text(check(transfer, "nobody"), R.id.textViewNama));
        // buttonBenar accepts the recipient and starts TransferVAActivity for the amount.
        check(transfer, "budi").findViewById(R.id.buttonBenar).performClick();
        TransferVAActivity va = Stub.next(transfer, TransferVAActivity.class);
        settle();
        // The amounts trip each refusal in turn. 14,950,000 is refused for balance. 10,200,000
        // passes that check but hits the day limit. 1,000 passes both and reaches the PIN dialog.
        type(va, R.id.etJumlah, "14950000");
        click(va, R.id.btnLanjut);
        assertEquals("Your balance is not enough !", ShadowToast.getTextOfLatestToast());
        type(va, R.id.etJumlah, "10200000");
        click(va, R.id.btnLanjut);
        assertEquals("You have reached your limit today. If you want to raise your limit, please upgrade your membership. ",
                ShadowToast.getTextOfLatestToast());
        type(va, R.id.etJumlah, "1000");
        click(va, R.id.btnLanjut);
        // buttonTransfer in the confirmation dialog brings up the PIN dialog that enterPin fills.
        latest().findViewById(R.id.buttonTransfer).performClick();
        enterPin("654321");
        assertEquals("Pin Account Tidak Cocok", ShadowToast.getTextOfLatestToast());
        // dewi's balance is unchanged, so none of the refused attempts moved money.
        assertEquals(15000000, saldo("dewi@mail.example"));
    }

    @Test
    public void wrongOtpMovesNothing() throws Exception {
        TransferActivity transfer = open("andi@mail.example", R.id.btnTransferCashless, TransferActivity.class);
        check(transfer, "budi").findViewById(R.id.buttonBenar).performClick();
        TransferVAActivity va = Stub.next(transfer, TransferVAActivity.class);
        // With a null PIN, andi's path goes from the confirmation straight to the OTP screen.
        confirm(va, "30000", null);
        CashlessOTPActivity otp = Stub.next(va, CashlessOTPActivity.class);
        // Picks whichever of two fixed codes differs from the last code sent to andi's number. The
        // typed code is therefore wrong whatever was generated.
        type(otp, R.id.etValidasiOTPSms, "000000".equals(Stub.lastCode("081234567803")) ? "111111" : "000000");
        click(otp, R.id.btnOK);
        settle();
        assertEquals("Kode OTP salah", Stub.text(otp, R.id.tvPesan));
        // 250,000 is andi's reset balance, so the wrong code moved nothing.
        assertEquals(250000, saldo("andi@mail.example"));
    }

    @Test
    public void bankRecipientIsCheckedSavedAndListed() throws Exception {
        TransferAntarBankCekActivity cek = open("budi@mail.example", R.id.btnTransferBank, TransferAntarBankCekActivity.class);
        Spinner banks = cek.findViewById(R.id.spinnerKategori);
        // The spinner starts with four banks. Submitting the query "central" narrows it to one.
        assertEquals(4, banks.getCount());
        ((SearchView) cek.findViewById(R.id.action_search)).setQuery("central", true);
        settle();
        assertEquals(1, banks.getCount());
        // A three-digit account number is refused with a toast, and no holder is shown.
        type(cek, R.id.etKeRekening, "999");
        click(cek, R.id.btnLanjut);
        settle();
        assertEquals("Cek kembali nomor rekening  ...", ShadowToast.getTextOfLatestToast());
        // After the search, position 0 is the only bank left in the spinner.
        Dialog holder = checkAccount(cek, 0, "5432109876");
        assertEquals("AGUS SALIM", text(holder, R.id.textViewNama));
        // Confirming the holder starts TransferAntarBankLainActivity. The list read after going
        // back shows this account saved.
        holder.findViewById(R.id.buttonBenar).performClick();
        settle();
        TransferAntarBankLainActivity lain = Stub.next(cek, TransferAntarBankLainActivity.class);
        assertEquals("To Bank Account Name : \nAGUS SALIM", Stub.text(lain, R.id.tvNama));

        settle();
        // The back key goes straight to onKeyDown. The activity answers by starting
        // TransferAntarBankCekActivity again, and that new instance's list is checked below.
        lain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cek = Stub.next(lain, TransferAntarBankCekActivity.class);
        settle();
        ListView saved = cek.findViewById(R.id.listView);
        assertEquals("Bank name : BCA", text(row(saved, 0), R.id.tvNamaBank));
        // Clicking a saved row skips the lookup and opens the amount screen with that account
        // filled in.
        saved.performItemClick(row(saved, 0), 0, 0);
        assertEquals("To Bank Account Number : \n5432109876",
                Stub.text(Stub.next(cek, TransferAntarBankLainActivity.class), R.id.tvRekening));
        // Checked again, the saved account goes on without being saved twice.
        checkAccount(cek, 1, "5432109876").findViewById(R.id.buttonBenar).performClick();
        settle();
        Stub.next(cek, TransferAntarBankLainActivity.class);
        assertEquals(1, table("daftar_transfer_bank").length());
    }

    @Test
    public void bniTransferOnEachSecurityPath() throws Exception {
        // Position 0 leads to TransferAntarBankActivity and costs no fee, so budi ends at
        // 5,000,000 − 100,000 = 4,900,000.
        bankTransfer("budi@mail.example", 0, "0123456789", "100000", "123456", null);
        bankTransfer("siti@mail.example", 0, "0123456789", "200000", "123456", "081234567802");
        bankTransfer("andi@mail.example", 0, "0123456789", "50000", null, "081234567803");
        assertEquals(4900000, saldo("budi@mail.example"));
        // siti ends at 5,000,000 − 200,000 = 4,800,000, and andi at 250,000 − 50,000 = 200,000.
        assertEquals(4800000, saldo("siti@mail.example"));
        assertEquals(200000, saldo("andi@mail.example"));
        // Each of the three transfers writes one log_transfer row with this log name and a CTC
        // reference.
        assertLogged("log_cashless_to_bank_v2.php", 3);
    }

    @Test
    public void otherBankTransferOnEachSecurityPathCostsTheFee() throws Exception {
        bankTransfer("budi@mail.example", 1, "5432109876", "100000", "123456", null);
        bankTransfer("siti@mail.example", 2, "1230004567", "200000", "123456", "081234567802");
        bankTransfer("andi@mail.example", 1, "5432109876", "50000", null, "081234567803");
        // Each transfer to another bank costs 6,500 on top of its amount: 5,000,000 − 100,000 −
        // 6,500 = 4,893,500. The same fee leaves siti at 4,793,500 and andi at 193,500.
        assertEquals(4893500, saldo("budi@mail.example"));
        assertEquals(4793500, saldo("siti@mail.example"));
        assertEquals(193500, saldo("andi@mail.example"));
        // 56,500 is andi's 50,000 plus the 6,500 fee, so the row at index 2 is expected to be
        // andi's, the last transfer made.
        assertEquals("56500", assertLogged("log_cashless_to_bank_lain_v2.php", 3).getString("txtJumlahPlus"));
    }

    @Test
    public void receiptsListTheBankTransfers() throws Exception {
        bankTransfer("budi@mail.example", 0, "0123456789", "100000", "123456", null);
        // bankTransfer returns the bank screen it ends on, and that screen's menu opens the
        // receipts.
        TransferAntarBankCekActivity cek = bankTransfer("budi@mail.example", 1, "5432109876", "200000", "123456", null);
        shadowOf(cek).clickMenuItem(R.id.action_notifications);
        CashlessBankBuktiActivity receipts = Stub.next(cek, CashlessBankBuktiActivity.class);
        settle();
        ListView list = receipts.findViewById(R.id.listView);
        // Receipts list newest first, so the 200,000 transfer made second sits above the 100,000
        // one.
        assertEquals("Send successfully Rp 200000 to AGUS SALIM-5432109876,see transaction details here.", text(row(list, 0), R.id.tvJudul));
        assertEquals("Send successfully Rp 100000 to DEWI LESTARI-0123456789,see transaction details here.", text(row(list, 1), R.id.tvJudul));
        // Row 2 comes after the two receipts. Clicking it loads more, after which the adapter
        // reports three items.
        row(list, 2).performClick(); // "Lihat lebih banyak"
        settle();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(row(list, 1), 1, 1);
        // Tapping a receipt opens a dialog whose total is that transfer's amount.
        assertEquals("Rp.100000", text(latest(), R.id.tvTotalBayar));
    }

    // --- helpers ---

    /** Logs in (out first, if someone is) and goes Wallet → Transfer → the button's screen. */
    private static <T extends Activity> T open(String email, int button, Class<T> screen) {
        // Clearing the session preferences matters because Stub.login fails unless the launcher's
        // next started activity is LoginActivity. open runs several times per test with different
        // users.
        Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = Stub.login(email);
        click(main, R.id.btnDompet);
        Menu4Activity wallet = Stub.next(main, Menu4Activity.class);
        click(wallet, R.id.menu1);
        Menu1cActivity menu = Stub.next(wallet, Menu1cActivity.class);
        // button selects the transfer kind, btnTransferCashless or btnTransferBank, and screen
        // must match it or Stub.next fails.
        click(menu, button);
        T t = Stub.next(menu, screen);
        settle();
        return t;
    }

    /** Looks up a wallet recipient; returns the validation dialog once the "already saved?" check answered. */
    private static Dialog check(TransferActivity transfer, String who) {
        // who may be a name or an account number, since the same field takes both.
        type(transfer, R.id.etVaNickName, who);
        click(transfer, R.id.btnLanjut);
        settle();
        // latest skips progress dialogs, so once settle has seen the lookups answer, this is the
        // validation dialog.
        return latest();
    }

    private static void walletTransfer(String email, String who, String amount, String pin, String phone) {
        TransferActivity transfer = open(email, R.id.btnTransferCashless, TransferActivity.class);
        // buttonBenar accepts the recipient and starts TransferVAActivity, which pay then drives.
        check(transfer, who).findViewById(R.id.buttonBenar).performClick();
        pay(Stub.next(transfer, TransferVAActivity.class), amount, pin, phone);
        assertEquals("Success, Transfer to C@shless", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the bank (position in the spinner) and checks the account; returns the dialog shown last. */
    private static Dialog checkAccount(TransferAntarBankCekActivity cek, int bank, String account) {
        ((Spinner) cek.findViewById(R.id.spinnerKategori)).setSelection(bank);
        type(cek, R.id.etKeRekening, account);
        click(cek, R.id.btnLanjut);
        // settle waits until the account lookup has answered. latest then returns the holder
        // dialog rather than a progress dialog or nothing.
        settle();
        return latest();
    }

    /** A transfer to a bank account, from the bank screen; returns the bank screen it ends on. */
    private static TransferAntarBankCekActivity bankTransfer(String email, int bank, String account, String amount, String pin, String phone) {
        TransferAntarBankCekActivity cek = open(email, R.id.btnTransferBank, TransferAntarBankCekActivity.class);
        checkAccount(cek, bank, account).findViewById(R.id.buttonBenar).performClick();
        settle();
        // Position 0 has its own amount screen and OTP screen. Every other position shares
        // TransferAntarBankLainActivity and BankLainOtpActivity.
        Class<? extends Activity> amountScreen = bank == 0 ? TransferAntarBankActivity.class : TransferAntarBankLainActivity.class;
        Activity screen = Stub.next(cek, amountScreen);
        Activity payer = pay(screen, amount, pin, phone);
        assertEquals("Success, Transfer to Bank!", ShadowToast.getTextOfLatestToast());
        // After success, the paying screen starts the bank screen again. settle lets its saved
        // list load before the screen is returned.
        TransferAntarBankCekActivity next = Stub.next(payer, TransferAntarBankCekActivity.class);
        settle();
        return next;
    }

    /** Checks that the log has count rows, each with the payment's reference; returns the first. */
    private static JSONObject assertLogged(String log, int count) throws Exception {
        // The whole table is read, so count must equal every transfer made since the reset.
        JSONArray logs = table("log_transfer");
        assertEquals(count, logs.length());
        for (int i = 0; i < count; i++) {
            assertEquals(log, logs.getJSONObject(i).getString("log"));
            // Only the CTC prefix of each reference is checked.
            assertTrue(logs.getJSONObject(i).getString("txtIdReferensi").startsWith("CTC"));
        }
        // Returns the row at index 2, the third one. Both callers log exactly three rows.
        return logs.getJSONObject(2);
    }

    /**
     * Enters amount and note on a transfer screen, confirms, and gives the PIN (if any) and the OTP
     * sent to phone (if any, on the OTP screen that opens); returns the screen that paid.
     */
    private static Activity pay(Activity screen, String amount, String pin, String phone) {
        // confirm handles the amount, the confirmation dialog and the PIN. The OTP screen is
        // driven only when phone is given.
        confirm(screen, amount, pin);
        Activity payer = screen;
        if (phone != null) {
            // Which OTP screen opens depends on the amount screen that started it.
            payer = Stub.next(screen, otpScreen(screen));
            // Stub.lastCode reads the last code the backend logged for this phone.
            type(payer, R.id.etValidasiOTPSms, Stub.lastCode(phone));
            click(payer, R.id.btnOK);
        }
        // A final copy for the lambda, since payer is reassigned above.
        Activity last = payer;
        // Success shows as the payer starting its next activity. peek leaves that intent for the
        // caller's Stub.next.
        Stub.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        settle();
        return payer;
    }

    private static void confirm(Activity screen, String amount, String pin) {
        // Lets the amount screen's own start-up requests answer before anything is typed.
        settle();
        type(screen, R.id.etJumlah, amount);
        type(screen, R.id.etKeterangan, "arisan");
        click(screen, R.id.btnLanjut);
        // latest is the confirmation dialog that btnLanjut brought up.
        latest().findViewById(R.id.buttonTransfer).performClick();
        if (pin != null) enterPin(pin);
        // Ends once the screen starts another activity (the OTP screen or the next screen) or once
        // any toast has shown, such as a refusal.
        Stub.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        settle();
    }

    private static Class<? extends Activity> otpScreen(Activity screen) {
        // Any screen that is neither TransferVAActivity nor TransferAntarBankActivity falls
        // through to BankLainOtpActivity.
        return screen instanceof TransferVAActivity ? CashlessOTPActivity.class
                : screen instanceof TransferAntarBankActivity ? BankOtpActivity.class : BankLainOtpActivity.class;
    }

    private static void enterPin(String pin) {
        // latest here is the PIN dialog opened by buttonTransfer.
        Dialog d = latest();
        ((TextView) d.findViewById(R.id.etPin)).setText(pin);
        d.findViewById(R.id.btnOk).performClick();
        settle();
    }

    /** Runs the main looper until no progress dialog shows (every request started has answered). */
    private static void settle() {
        // A ProgressDialog that is still showing counts as a request in flight. Dismissed ones
        // stay in the shown list but fail isShowing.
        Stub.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The dialog shown last, other than a progress dialog. */
    private static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog, skipping progress dialogs. It fails the test if
        // nothing else was shown.
        for (int i = shown.size() - 1; i >= 0; i--) if (!(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        throw new AssertionError("no dialog");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, without
        // the list having to lay out.
        return list.getAdapter().getView(position, null, list);
    }

    private static JSONArray table(String name) throws Exception {
        return new JSONArray(Stub.control("table?name=" + name));
    }

    /**
     * saldo is held as a string in the users table. An email with no row fails the test.
     */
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
