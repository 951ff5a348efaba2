/*
 * Drives the wallet's Payment menu end to end under Robolectric: log in, open the wallet, pick a
 * service row, confirm, then enter a one-time code. The static helpers chain in that order: wallet
 * feeds detail, detail feeds confirm, and confirm feeds enterOtp. Each step waits on visible
 * screen state before handing its activity on. The results are then checked against backend tables
 * read through Stub.control. The refusal path stops at the detail screen and reads only the toast.
 * PurchaseTest reuses wallet and row.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Wallet → Payment: an Indosat package or a health-insurance plan paid C-to-C after a WhatsApp OTP.
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Compared with assertEquals, so it must match the toast exactly, including the trailing
     * space.
     */
    static final String LIMIT = "You have reached your limit today. If you want to raise your limit, please upgrade your membership. ";

    @Before
    public void setUp() {
        // Every test starts from Stub.reset, because the assertions below check exact balances and
        // table rows.
        Stub.reset();
    }

    /** Runs the main looper until no "please wait" dialog shows. */
    static void settle() {
        // noneMatch on an empty stream is true, so this returns at once when no dialog has been
        // shown.
        Stub.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Logs in and opens the wallet home once its balances are in. */
    static Menu4Activity wallet(String email) {
        MainActivity main = Stub.login(email);
        click(main, R.id.btnDompet);
        Menu4Activity wallet = Stub.next(main, Menu4Activity.class);
        // Both the VA and the debit balance must be filled before the wallet counts as loaded;
        // waiting on only one could let a later click act on a half-loaded screen.
        Stub.waitFor(() -> !text(wallet, R.id.tvSaldoVA).isEmpty() && !text(wallet, R.id.tvSaldoDebit).isEmpty());
        return wallet;
    }

    /** Wallet → Payment → the list behind button → its row at position: the detail screen, loaded. */
    static <T extends Activity> T detail(String email, int button, Class<? extends Activity> list, Class<T> detail, int position) {
        Menu4Activity wallet = wallet(email);
        click(wallet, R.id.menu2);
        Menu2cActivity menu = Stub.next(wallet, Menu2cActivity.class);
        click(menu, button);
        Activity services = Stub.next(menu, list);
        ListView lv = services.findViewById(R.id.listServices);
        // The list is filled asynchronously, so the row is clicked only after the adapter exists
        // and has at least one row.
        Stub.waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0);
        // The position is passed as both position and id, so a listener reading either one sees
        // the same row.
        lv.performItemClick(null, position, position);
        T screen = Stub.next(services, detail);
        settle();
        return screen;
    }

    /** Taps "send" on the detail screen, confirms, and returns the OTP screen once it is loaded. */
    static <T extends Activity> T confirm(Activity detail, Class<T> otp) {
        click(detail, R.id.btnKirim);
        // The newest dialog is the confirmation that "send" just opened; its buttonTransfer is the
        // agree button.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonTransfer).performClick();
        // Stub.next needs the started intent, which appears only after the confirmation's work
        // finishes.
        Stub.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        T screen = Stub.next(detail, otp);
        settle();
        return screen;
    }

    /** A wrong code first (shown on the screen), then the one sent to phone; returns the last toast. */
    static String enterOtp(Activity otp, String phone) {
        String code = Stub.lastCode(phone);
        // The first attempt always differs from the real code: if the code sent is 111111 the
        // helper types 222222, otherwise 111111.
        type(otp, R.id.etValidasiOTPSms, code.equals("111111") ? "222222" : "111111");
        click(otp, R.id.btnOK);
        Stub.waitFor(() -> text(otp, R.id.tvPesan).equals("Kode OTP salah"));
        type(otp, R.id.etValidasiOTPSms, code);
        click(otp, R.id.btnOK);
        // Success needs both the toast and a started activity, since the caller goes straight to
        // Stub.next on that activity.
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Success") && shadowOf(otp).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The toast that the detail screen at position shows on "send" for this user (logged in anew). */
    static String refusal(String email, int button, Class<? extends Activity> list, Class<? extends Activity> detail, int position) {
        // Each refusal test logs in twice with different users, so the stored preferences of the
        // previous session are wiped first.
        Stub.context().getSharedPreferences("SmartVillage.conf", 0).edit().clear().commit();
        click(detail(email, button, list, detail, position), R.id.btnKirim);
        return ShadowToast.getTextOfLatestToast();
    }

    static JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = new JSONArray(Stub.control("table?name=" + table));
        // Returns the first matching row, or null when none matches; optString yields an empty
        // string for a missing key.
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        return null;
    }

    @Test
    public void indosatPackageIsPaidAfterTheOtp() throws Exception {
        IndosatDetailActivity detail = detail("budi@mail.example", R.id.btnIndosat, IndosatActivity.class, IndosatDetailActivity.class, 0);
        assertEquals("Rp. 100,000", text(detail, R.id.tvHarga));
        IndosatOTPActivity otp = confirm(detail, IndosatOTPActivity.class);

        assertEquals("Success, Transfer to Indosat", enterOtp(otp, "081234567801"));
        Stub.next(otp, IndosatActivity.class);
        // The payer's balance of 5,000,000 less the 100,000 price shown above gives 4900000.
        assertEquals("4900000", row("users", "email", "budi@mail.example").getString("saldo"));
        // The receiving VA row holds exactly the 100,000 that was paid.
        assertEquals("100000", row("users", "vanumberbni", "5555666677778888").getString("saldo"));
        JSONObject order = row("services_pesan", "email", "budi@mail.example");
        assertEquals("1", order.getString("id_services"));
        assertEquals("diproses", order.getString("status"));
    }

    @Test
    public void indosatPaymentStopsAtALowBalanceAndAtTheDayLimit() {
        assertEquals("Your balance is not enough !",
                refusal("andi@mail.example", R.id.btnIndosat, IndosatActivity.class, IndosatDetailActivity.class, 2));
        // Same row, but this account is refused with the daily-limit text instead of the balance
        // message.
        assertEquals(LIMIT, refusal("dewi@mail.example", R.id.btnIndosat, IndosatActivity.class, IndosatDetailActivity.class, 2));
    }

    @Test
    public void insurancePlanIsPaidAfterTheOtp() throws Exception {
        AsuransiDetailActivity detail = detail("siti@mail.example", R.id.btnAsuransi, AsuransiActivity.class, AsuransiDetailActivity.class, 0);
        assertEquals("INDIVIDU", text(detail, R.id.tvNomor));
        AsuransiOTPActivity otp = confirm(detail, AsuransiOTPActivity.class);

        assertEquals("Success, Transfer to Health Insurance", enterOtp(otp, "081234567802"));
        Stub.next(otp, AsuransiActivity.class);
        // The payer is left with 4850000 while the receiving VA row reads 150000, the amount
        // moved.
        assertEquals("4850000", row("users", "email", "siti@mail.example").getString("saldo"));
        assertEquals("150000", row("users", "vanumberbni", "9800000000000001").getString("saldo"));
        assertEquals("4", row("services_pesan", "email", "siti@mail.example").getString("id_services"));
    }

    @Test
    public void insurancePaymentStopsAtALowBalanceAndAtTheDayLimit() {
        assertEquals("Your balance is not enough !",
                refusal("andi@mail.example", R.id.btnAsuransi, AsuransiActivity.class, AsuransiDetailActivity.class, 2));
        assertEquals(LIMIT, refusal("dewi@mail.example", R.id.btnAsuransi, AsuransiActivity.class, AsuransiDetailActivity.class, 2));
    }
}
