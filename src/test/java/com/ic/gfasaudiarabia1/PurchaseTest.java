/*
 * Covers the wallet's Purchase menu: phone credit, data packages and the electricity token, each
 * paid from the VA balance. The purchase helper reaches the menu through PaymentTest.wallet; open
 * is the shared click-then-next step. prices and tapPrice handle the operator price lists shown in
 * a RecyclerView. Each test checks the toast, then the users row and the purchase tables through
 * PaymentTest.row, and, where present, the first row of the history screen. The negative tests
 * confirm that no screen starts and no row is written.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.PaymentTest.row;
import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ic.cashless.BeliInternetHistoriActivity;
import com.ic.cashless.BeliPulsaHistoriActivity;
import com.ic.cashless.IsiUlangGsmHargaActivity;
import com.ic.cashless.IsiUlangInternetHargaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Wallet → Purchase: phone credit, data packages and electricity tokens paid from the VA balance.
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    /** Logs in, then Wallet → Purchase → button. */
    static <T extends Activity> T purchase(String email, int button, Class<T> type) {
        Menu4Activity wallet = PaymentTest.wallet(email);
        click(wallet, R.id.menu3);
        // Menu3cActivity is the Purchase menu; every purchase screen in these tests is reached
        // from it.
        return open(Stub.next(wallet, Menu3cActivity.class), button, type);
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        click(from, button);
        return Stub.next(from, type);
    }

    /** Types the number on the number screen and returns the price list once it shows. */
    static <T extends Activity> T prices(Activity numberScreen, String number, Class<T> type) {
        type(numberScreen, R.id.etNomerTelepon, number);
        // The number must be typed before btnLanjut, because the price list loads for that number.
        T list = open(numberScreen, R.id.btnLanjut, type);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Prices arrive asynchronously; the list counts as ready once the adapter holds at least
        // one item.
        Stub.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the price at position (after laying the list out). */
    static void tapPrice(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null; the 1080 by 1920 size gives room for the first rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // getChildAt counts only laid-out children, so the position must fall inside the rows that
        // fit on that screen size.
        rv.getChildAt(position).performClick();
    }

    static void waitForToast(String text) {
        Stub.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first row of a purchase history, as "number|amount". */
    static String firstPurchase(Activity history) {
        ListView lv = history.findViewById(R.id.listHistori);
        Stub.waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0);
        // The first row is built straight from the adapter, with no layout pass, and read as
        // number|amount, for example 081298765432|Rp.10500.
        View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(R.id.tvNomor)).getText() + "|" + ((TextView) row.findViewById(R.id.tvJumlah)).getText();
    }

    @Test
    public void phoneCreditIsPaidFromTheBalanceAndListed() throws Exception {
        IsiUlangGsmActivity number = purchase("budi@mail.example", R.id.btnIsiUlangPulsa, IsiUlangGsmActivity.class);
        IsiUlangGsmHargaActivity list = prices(number, "081298765432", IsiUlangGsmHargaActivity.class);
        // A balance shown as Rp.5,000,000 confirms the list has loaded this user's balance before
        // a price is tapped.
        Stub.waitFor(() -> text(list, R.id.textViewSaldo).equals("Rp.5,000,000"));
        tapPrice(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Sukses");

        // 5,000,000 less the 10,500 price gives 4989500, the same amount the history row lists as
        // Rp.10500.
        assertEquals("4989500", row("users", "email", "budi@mail.example").getString("saldo"));
        assertEquals("S10", row("isiulang", "nomor", "081298765432").getString("kodebarang"));
        // After the sale the price list returns to the Purchase menu, from which the history is
        // opened again.
        Menu3cActivity menu = Stub.next(list, Menu3cActivity.class);
        IsiUlangGsmActivity again = open(menu, R.id.btnIsiUlangPulsa, IsiUlangGsmActivity.class);
        assertEquals("081298765432|Rp.10500", firstPurchase(open(again, R.id.fab, BeliPulsaHistoriActivity.class)));
    }

    @Test
    public void phoneCreditNeedsANumberOf11To13Digits() {
        IsiUlangGsmActivity number = purchase("budi@mail.example", R.id.btnIsiUlangPulsa, IsiUlangGsmActivity.class);
        type(number, R.id.etNomerTelepon, "0812345");
        click(number, R.id.btnLanjut);
        // "0812345" has 7 digits, below the 11-digit minimum, so the field shows the error and no
        // next screen is started.
        assertEquals("Minimal 11 Angka dan Maksimal 13 Angka", ((EditText) number.findViewById(R.id.etNomerTelepon)).getError());
        assertNull(shadowOf(number).getNextStartedActivity());
    }

    /** Taps the package at position, types the destination number and taps "Proses". */
    static DetailIsiUlangInternetActivity buyData(Activity list, int position) {
        tapPrice(list, position);
        DetailIsiUlangInternetActivity detail = Stub.next(list, DetailIsiUlangInternetActivity.class);
        Stub.waitFor(() -> !text(detail, R.id.textViewSaldo).isEmpty());
        // The destination number typed here is independent of the one used to load the prices, and
        // the isiulang row is keyed on it.
        type(detail, R.id.editTextTelepon, "9981234567");
        click(detail, R.id.buttonProses);
        return detail;
    }

    @Test
    public void dataPackageIsPaidFromTheBalanceAndListed() throws Exception {
        IsiUlangInternetActivity number = purchase("budi@mail.example", R.id.btnIsiUlangData, IsiUlangInternetActivity.class);
        DetailIsiUlangInternetActivity detail = buyData(prices(number, "081298765432", IsiUlangInternetHargaActivity.class), 0);
        waitForToast("Sukses");

        // 5,000,000 less the 55,000 package gives 4945000, matching the history's Rp.55000.
        assertEquals("4945000", row("users", "email", "budi@mail.example").getString("saldo"));
        assertEquals("Telkomsel Data 5GB 30 Hari", row("isiulang", "nomor", "9981234567").getString("nominal"));
        Menu3cActivity menu = Stub.next(detail, Menu3cActivity.class);
        IsiUlangInternetActivity again = open(menu, R.id.btnIsiUlangData, IsiUlangInternetActivity.class);
        assertEquals("9981234567|Rp.55000", firstPurchase(open(again, R.id.fab, BeliInternetHistoriActivity.class)));
    }

    @Test
    public void dataPackageNeedsPricesForTheNumberAndEnoughBalance() throws Exception {
        IsiUlangInternetActivity number = purchase("andi@mail.example", R.id.btnIsiUlangData, IsiUlangInternetActivity.class);
        type(number, R.id.etNomerTelepon, "089912345678");
        // A number with no prices still opens the price screen; its toast then leads back to the
        // number screen.
        IsiUlangInternetHargaActivity none = open(number, R.id.btnLanjut, IsiUlangInternetHargaActivity.class);
        waitForToast("Data Harga Tidak Ditemukan, Pastikan Masukkan Nomor Ponsel Tujuan dengan benar");
        number = Stub.next(none, IsiUlangInternetActivity.class);

        // The package at position 2 costs more than this account's balance, so the sale is refused
        // and the balance stays at 250000.
        buyData(prices(number, "081298765432", IsiUlangInternetHargaActivity.class), 2);
        assertEquals("Not enough balance ", ShadowToast.getTextOfLatestToast());
        assertEquals("250000", row("users", "email", "andi@mail.example").getString("saldo"));
    }

    @Test
    public void electricityTokenIsPaidFromTheBalanceAndShown() throws Exception {
        TokenPlnPrabayarActivity token = purchase("budi@mail.example", R.id.btnTokenPlnPrabayar, TokenPlnPrabayarActivity.class);
        Stub.waitFor(() -> text(token, R.id.textViewSaldo).equals("5000000"));
        type(token, R.id.editTextNomorMeter, "32123456789");
        ((Spinner) token.findViewById(R.id.spinnerNominal)).setSelection(1);
        click(token, R.id.buttonBeli);
        // The buy button stays disabled while the request runs, and it is enabled again once the
        // success toast is shown.
        assertFalse(token.findViewById(R.id.buttonBeli).isEnabled()); // no second purchase from the same balance
        waitForToast("Sukses");
        assertTrue(token.findViewById(R.id.buttonBeli).isEnabled());

        String issued = row("token_pln", "meter", "32123456789").getString("token");
        // The issued token is five groups of four digits joined by hyphens.
        assertTrue(issued.matches("\\d{4}(-\\d{4}){4}"));
        assertEquals("Token Listrik\n" + issued, text(token, R.id.textViewToken));
        // Both the screen and the users row show 5000000 less 50,000, which is 4950000.
        assertEquals("4950000", text(token, R.id.textViewSaldo));
        assertEquals("4950000", row("users", "email", "budi@mail.example").getString("saldo"));
    }

    @Test
    public void electricityTokenNeedsAMeterNumber() {
        TokenPlnPrabayarActivity token = purchase("budi@mail.example", R.id.btnTokenPlnPrabayar, TokenPlnPrabayarActivity.class);
        click(token, R.id.buttonBeli);
        assertEquals("Nomor Meter Kosong", ((TextInputLayout) token.findViewById(R.id.input_layout_nomor_meter)).getError());
        // An empty log_buy table shows that the blank meter number stopped the request before
        // anything was written.
        assertEquals("[]", Stub.control("table?name=log_buy"));
    }
}
