/*
 * Robolectric tests that drive the app's screens by taps and typing through the Stub helpers, then
 * read the backend's tables with Stub.control to check balances, points and order rows. Each test
 * starts from Stub.reset(), so seeded amounts can be asserted as absolute numbers. The helpers
 * chain into one path: koperasi() logs in, produkMenu(), barang() or tukarPoin() reach a payment
 * screen, and confirm() answers the PIN dialog and OTP screen as the session's "keamanancashless"
 * preference asks. Because screens fill from the network asynchronously, most steps go through
 * card(), settle() or toast(), which poll with Stub.waitFor. order() and post() instead call the
 * backend directly, which lets the seller and history tests start with orders already in a given
 * state.
 */
package com.ic.koperasismartdesa247;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.next;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.MainActivity;
import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.Stub;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The cooperative's shop: goods, term savings and points exchange on every security mode, the
// seller's order stages and the member's histories.
@RunWith(RobolectricTestRunner.class)
public class KoperasiShopTest {
    /**
     * Seeded members; koperasi() logs in as one, and user() finds that member's backend row
     * through the "email" preference.
     */
    static final String BUDI = "budi@mail.example", SITI = "siti@mail.example", ANDI = "andi@mail.example";
    static final String[] EVERY_MODE = {BUDI, SITI, ANDI}; // PIN, OTP dan PIN, OTP
    /**
     * Budi's virtual account, sent as "viva" by order() and post(); it must match the value the
     * app stores under "vabni" for Budi, or the seller and member screens will not list these
     * orders.
     */
    static final String VA_BUDI = "9880000000000001";

    /**
     * Puts the backend back to its seed before every test, so checks such as a 5,000,000 balance
     * hold whatever ran earlier.
     */
    @Before
    public void setUp() {
        Stub.reset();
    }

    // ---- jobs ----

    @Test
    public void goodsAreBoughtOnEverySecurityPath() throws Exception {
        // Each pass logs in afresh, because koperasi() clears the preferences and drains the
        // screens left by the previous member.
        for (String email : EVERY_MODE) {
            KoperasiProdukBarangBayarActivity bayar = barang(email, R.id.tvSemuaIndosat, KoperasiProdukIndosat247Activity.class);
            // Read just before paying, so the assertions below check the change for this member
            // only.
            long saldo = user().getLong("saldo"), poin = user().getLong("poin");
            alamat(bayar);
            // A null otp makes confirm() type the code that was last sent to the member's phone.
            confirm(bayar, "123456", null, ProdukBarangOTPActivity.class);
            toast("Berhasil, Bayar Produk Kamayangan !");
            // The first Indosat item is expected to cost 50,000 and earn 50 points; for example,
            // 5,000,000 becomes 4,950,000.
            assertEquals(saldo - 50000, user().getLong("saldo"));
            assertEquals(poin + 50, user().getLong("poin"));
            // find() returns the first row whose viva matches, so this relies on each member
            // having only one goods order in this test.
            JSONObject order = find("pesanan", "viva", pref("vabni"));
            assertEquals("MENUNGGU KONFIRMASI", order.getString("status"));
            assertEquals("Jl. Melati 5", order.getString("alamat"));
        }
    }

    @Test
    public void productMenuShowsTheWholeGridOnSeeAll() {
        KoperasiMenuProdukActivity menu = produkMenu(koperasi(BUDI));
        click(menu, R.id.tvSemuaProduk);
        KoperasiMenu7Activity grid = next(menu, KoperasiMenu7Activity.class);
        // The grid fills after a network reply, so the test waits until it holds exactly two
        // entries instead of asserting at once.
        Stub.waitFor(() -> ((android.widget.GridView) grid.findViewById(R.id.gridView)).getCount() == 2);
    }

    @Test
    public void termSavingsOpenOnEverySecurityPathAndShowInTheHistory() throws Exception {
        for (String email : EVERY_MODE) {
            MainKoperasiActivity home = koperasi(email);
            KoperasiMenuProdukActivity menu = produkMenu(home);
            assertEquals("Bunga 5,75 %", text(card(menu, R.id.rvTabungan, 0), R.id.tvBunga));
            card(menu, R.id.rvTabungan, 0).findViewById(R.id.cvKlik).performClick();
            KoperasiProdukTabunganBayarActivity bayar = next(menu, KoperasiProdukTabunganBayarActivity.class);
            // Waits for the payment screen's requests to finish before confirm() taps Lanjut.
            settle();
            long saldo = user().getLong("saldo");
            confirm(bayar, "123456", null, ProdukTabunganOTPActivity.class);
            toast("Berhasil, Daftar Tabungan Berjangka Kamayangan !");
            // Opening the first term-savings product is expected to debit 100,000.
            assertEquals(saldo - 100000, user().getLong("saldo"));

            // home is still the activity returned by koperasi(), so its history button can be
            // tapped after the payment flow.
            click(home, R.id.btnHistoriTabungan);
            KoperasiHistoriProdukTabunganActivity histori = next(home, KoperasiHistoriProdukTabunganActivity.class);
            View row = card(histori, R.id.recycler_view, 0);
            // The invoice number comes from the backend row, so the test does not depend on how
            // invoice numbers are formed.
            assertEquals("No.Inv : " + find("tabunganku", "viva", pref("vabni")).getString("noinv"), text(row, R.id.tvnoinv));
            assertEquals("Tenor : 3 Bulan", text(row, R.id.tvterm));
        }
    }

    @Test
    public void pointsAreExchangedOnEverySecurityPathWithTheAddress() throws Exception {
        for (String email : EVERY_MODE) {
            // Index 0 is expected to cost 500 points; notEnoughPointsIsRefused uses index 1, which
            // costs 750.
            KoperasiProdukTukarPoinBayarActivity bayar = tukarPoin(email, 0);
            long poin = user().getLong("poin");
            alamat(bayar);
            confirm(bayar, "123456", null, ProdukTukarPoinOTPActivity.class);
            toast("Berhasil, Tukar Poin Produk Kamayangan !");
            assertEquals(poin - 500, user().getLong("poin"));
            JSONObject order = find("tukarpoin", "viva", pref("vabni"));
            assertEquals("Jl. Melati 5", order.getString("alamat"));
            assertEquals("Bandung", order.getString("kota"));
            assertEquals("Jawa Barat", order.getString("provinsi"));
        }
    }

    @Test
    public void sellerMovesSalesAndPointOrdersThroughEveryStage() throws Exception {
        // Index 0 is the goods order and 1 the points order; kind uses the same indexes for the
        // account card, the table name and the courier number.
        String[] noinv = {order("barang", "idbarang", "barang/belibarang"), order("poin", "idbonus", "poin/tukarpoin")};
        MainKoperasiActivity home = koperasi(BUDI);
        click(home, R.id.btnKelola);
        KoperasiAkunActivity akun = next(home, KoperasiAkunActivity.class);
        for (int kind = 0; kind < 2; kind++) {
            card(akun, R.id.recyclerView, 2 + kind).performClick(); // Kelola Penjualan, Kelola Tukar Poin
            KoperasiKelolaPenjualanActivity kelola = next(akun, KoperasiKelolaPenjualanActivity.class);

            // Each stage lists this order as its first row; the positive button of the dialog
            // moves it on to the next stage.
            stage(kelola, R.id.btnPesananBaru, KoperasiPesananBaruActivity.class, noinv[kind]);
            button(DialogInterface.BUTTON_POSITIVE);
            toast("Berhasil, Dikemas !");

            stage(kelola, R.id.btnSiapDikirim, KoperasiSiapDikirimActivity.class, noinv[kind]);
            // The shipping stage opens a custom dialog instead of an AlertDialog, so its courier
            // and receipt-number fields are filled by id.
            Dialog kirim = ShadowDialog.getLatestDialog();
            ((EditText) kirim.findViewById(R.id.etKurir)).setText("JNE");
            ((EditText) kirim.findViewById(R.id.etNoResi)).setText("RESI-" + kind);
            kirim.findViewById(R.id.btnIya).performClick();
            toast("Berhasil, Dikirim !");

            stage(kelola, R.id.btnSedangDikirim, KoperasiSedangDikirimActivity.class, noinv[kind]);
            Dialog terima = ShadowDialog.getLatestDialog();
            ((EditText) terima.findViewById(R.id.etTglTerima)).setText("2024-05-02");
            terima.findViewById(R.id.btnIya).performClick();
            toast("Berhasil, Terkirim !");

            stage(kelola, R.id.btnSampaiTujuan, KoperasiSampaiTujuanActivity.class, noinv[kind]);
            button(DialogInterface.BUTTON_POSITIVE);
            toast("Berhasil, Selesai !");

            // The finished list is opened from the same management screen once the last stage is
            // confirmed.
            click(kelola, R.id.btnSelesai);
            View done = card(next(kelola, KoperasiSelesaiActivity.class), R.id.recycler_view, 0);
            assertEquals("Kurir : JNE", text(done, R.id.tvkurir));
            // Goods orders live in "pesanan" and point orders in "tukarpoin".
            JSONObject o = find(kind == 0 ? "pesanan" : "tukarpoin", "noinv", noinv[kind]);
            assertEquals("SELESAI", o.getString("status"));
            assertEquals("RESI-" + kind, o.getString("noresi"));
            assertEquals("2024-05-02", o.getString("tglterima"));
        }
    }

    @Test
    public void memberConfirmsReceiptOfShippedGoodsAndPointOrders() throws Exception {
        String[] noinv = {order("barang", "idbarang", "barang/belibarang"), order("poin", "idbonus", "poin/tukarpoin")};
        // Moves both orders through the packed and shipped stages on the backend. The backend
        // routes on the path alone, so the different hosts in these URLs select nothing.
        for (String n : noinv) {
            post("https://api.vendor.example/admin/updatetransaksikemas", "viva", VA_BUDI, "noinv", n);
            post("https://api.koperasi.example/admin/updatetransaksikirim", "viva", VA_BUDI, "noinv", n, "kurir", "JNE", "noresi", "RESI-9", "tglkirim", "2024-05-01");
        }
        MainKoperasiActivity home = koperasi(BUDI);
        click(home, R.id.btnPoin);
        KoperasiMenu5Activity poin = next(home, KoperasiMenu5Activity.class);
        int[] buttons = {R.id.btnHistoriBarang, R.id.btnHistoriTukarPoin};
        Class<?>[] screens = {KoperasiHistoriProdukBarangActivity.class, KoperasiHistoriTukarPoinActivity.class};
        for (int kind = 0; kind < 2; kind++) {
            click(poin, buttons[kind]);
            // asSubclass only retypes the class so that next() accepts it.
            Activity histori = next(poin, screens[kind].asSubclass(Activity.class));
            ((Spinner) histori.findViewById(R.id.spinner)).setSelection(2); // DIKIRIM
            View row = card(histori, R.id.recycler_view, 0);
            assertEquals("No.Inv : " + noinv[kind], text(row, R.id.tvnoinv));
            assertEquals("No Resi : RESI-9", text(row, R.id.tvnoresi));
            assertEquals("Kurir : JNE", text(row, R.id.tvkurir));
            row.findViewById(R.id.cvKlik).performClick();
            // Confirming receipt is expected to turn the row's status to TERKIRIM.
            button(DialogInterface.BUTTON_POSITIVE);
            toast("Berhasil, Terkirim !");
            assertEquals("TERKIRIM", find(kind == 0 ? "pesanan" : "tukarpoin", "noinv", noinv[kind]).getString("status"));
        }
    }

    // ---- error paths ----

    @Test
    public void emptyAddressAndWrongPinStopTheGoodsPurchase() throws Exception {
        KoperasiProdukBarangBayarActivity bayar = barang(BUDI, R.id.tvSemuaIndosat, KoperasiProdukIndosat247Activity.class);
        // Lanjut with empty fields must stop at validation; the province field is expected to
        // carry the error.
        click(bayar, R.id.btnLanjut);
        assertEquals("Nama Provinsi masih kosong", ((EditText) bayar.findViewById(R.id.etProv)).getError().toString());
        alamat(bayar);
        // Budi uses mode PIN, so a wrong PIN is typed and null asks confirm() to stop without
        // waiting for an OTP screen.
        confirm(bayar, "654321", null, null);
        toast("Pin Accounts Tidak Cocok");
        // The seeded balance is unchanged after the refused payment.
        assertEquals(5000000, user().getLong("saldo"));
    }

    @Test
    public void lowBalanceAndWrongOtpStopTheGoodsPurchase() throws Exception {
        KoperasiProdukBarangBayarActivity bayar = barang(ANDI, R.id.tvSemuaPonsel, KoperasiProdukPonselActivity.class); // 1,500,000
        alamat(bayar);
        click(bayar, R.id.btnLanjut);
        toast("Saldo tidak cukup !");
        // No screen started, so the purchase never got past the balance check.
        assertNull(shadowOf(bayar).getNextStartedActivity());

        bayar = barang(ANDI, R.id.tvSemuaIndosat, KoperasiProdukIndosat247Activity.class);
        alamat(bayar);
        // Andi uses mode OTP, so there is no PIN dialog and the wrong code goes straight onto the
        // OTP screen.
        Activity otp = confirm(bayar, null, "salah1", ProdukBarangOTPActivity.class);
        Stub.waitFor(() -> otp.findViewById(R.id.tvPesan).getVisibility() == View.VISIBLE);
        assertEquals("Kode OTP salah", Stub.text(otp, R.id.tvPesan));
        // Andi's seeded 250,000 is untouched, and that amount is below the 1,500,000 item.
        assertEquals(250000, user().getLong("saldo"));
        // The empty table shows that neither attempt stored an order.
        assertEquals(0, new JSONArray(Stub.control("table?name=pesanan")).length());
    }

    @Test
    public void notEnoughPointsIsRefused() throws Exception {
        KoperasiProdukTukarPoinBayarActivity bayar = tukarPoin(ANDI, 1); // 750 points, andi has 500
        alamat(bayar);
        click(bayar, R.id.btnLanjut);
        toast("k@ya poin tidak cukup !");
        assertNull(shadowOf(bayar).getNextStartedActivity());
        // Points stay at Andi's seeded 500 because the 750-point exchange is refused before any
        // screen opens.
        assertEquals(500, user().getLong("poin"));
    }

    // ---- helpers ----

    /** Logs in and opens the cooperative's home as a member (joining is another job). */
    private static MainKoperasiActivity koperasi(String email) {
        while (shadowOf((Application) Stub.context()).getNextStartedActivity() != null) ; // the last user's screens
        // Clears the previous member's preferences so their security mode or VA cannot leak into
        // this login.
        Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = Stub.login(email);
        // Marks the session as an active cooperative member so the home screen opens without the
        // joining flow.
        Stub.session(email, "koperasistatus", "aktif");
        click(main, R.id.btnKoperasi);
        return next(main, MainKoperasiActivity.class);
    }

    /** Home → product menu. */
    private static KoperasiMenuProdukActivity produkMenu(MainKoperasiActivity home) {
        click(home, R.id.btnProduk);
        return next(home, KoperasiMenuProdukActivity.class);
    }

    /** The goods payment screen of the first product of a goods list, reached from the start. */
    private static KoperasiProdukBarangBayarActivity barang(String email, int link, Class<? extends Activity> screen) {
        KoperasiMenuProdukActivity menu = produkMenu(koperasi(email));
        click(menu, link);
        Activity list = next(menu, screen);
        card(list, R.id.recycler_view, 0).findViewById(R.id.cvKlik).performClick();
        KoperasiProdukBarangBayarActivity bayar = next(list, KoperasiProdukBarangBayarActivity.class);
        // Waits for the product details to load before the caller fills the address.
        settle();
        return bayar;
    }

    /** The points payment screen of the i-th exchange product, reached from the start. */
    private static KoperasiProdukTukarPoinBayarActivity tukarPoin(String email, int i) {
        MainKoperasiActivity home = koperasi(email);
        click(home, R.id.btnPoin);
        KoperasiMenu5Activity poin = next(home, KoperasiMenu5Activity.class);
        click(poin, R.id.btnTukarkan);
        KoperasiProdukTukarPoinActivity list = next(poin, KoperasiProdukTukarPoinActivity.class);
        // Item i must exist in the list; card() waits until the adapter holds more than i items.
        card(list, R.id.recycler_view, i).findViewById(R.id.cvKlik).performClick();
        KoperasiProdukTukarPoinBayarActivity bayar = next(list, KoperasiProdukTukarPoinBayarActivity.class);
        settle();
        return bayar;
    }

    /**
     * Fills the three address fields; the tests expect these exact values back in the order rows.
     */
    private static void alamat(Activity bayar) {
        type(bayar, R.id.etProv, "Jawa Barat");
        type(bayar, R.id.etKota, "Bandung");
        type(bayar, R.id.etAlamat, "Jl. Melati 5");
    }

    /**
     * Taps Lanjut and confirms as the session's security mode asks: the PIN dialog ("PIN", "OTP dan
     * PIN"), then the OTP screen (the OTP modes) with the code sent, or otp when given. Returns the
     * OTP screen, or the payment screen in mode "PIN".
     */
    private static Activity confirm(Activity bayar, String pin, String otp, Class<? extends Activity> otpScreen) {
        // Read before tapping, since the mode decides whether a PIN dialog and an OTP screen will
        // follow.
        String mode = pref("keamanancashless");
        click(bayar, R.id.btnLanjut);
        // contains covers both "PIN" and "OTP dan PIN"; in "OTP" mode no dialog is opened.
        if (mode.contains("PIN")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etPin)).setText(pin);
            dialog.findViewById(R.id.btnOk).performClick();
        }
        // Mode "PIN" has no OTP screen, and a null otpScreen marks a flow the caller expects to
        // stop early.
        if (mode.equals("PIN") || otpScreen == null) return bayar;
        // The OTP screen only starts after the app's request returns, so the test polls for it.
        Stub.waitFor(() -> shadowOf(bayar).peekNextStartedActivity() != null);
        Activity screen = next(bayar, otpScreen);
        // lastCode returns the code most recently sent to this phone number.
        type(screen, R.id.etValidasiOTPSms, otp != null ? otp : Stub.lastCode(pref("telepon")));
        click(screen, R.id.btnOK);
        return screen;
    }

    /** Opens a seller's stage list and taps the card of order noinv. */
    private static void stage(Activity kelola, int button, Class<? extends Activity> screen, String noinv) {
        click(kelola, button);
        // Assumes the order under test is the only one, or at least the first, in the stage list.
        View row = card(next(kelola, screen), R.id.recycler_view, 0);
        assertEquals("No.Inv : " + noinv, text(row, R.id.tvnoinv));
        row.findViewById(R.id.cvKlik).performClick();
    }

    /** The item view at position i of a list, once the network filled it, laid out as on screen. */
    private static View card(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // Waits for the network to fill the adapter with position i.
        Stub.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // Without a measure and a layout, no view holders exist and
        // findViewHolderForAdapterPosition returns null. A width of 1080 and a height of up to
        // 20000 lay out a long list, but position i must still fall within that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        // The view must be a TextView with this id, otherwise a ClassCastException or
        // NullPointerException fails the test.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog must be an androidx AlertDialog; a custom Dialog here would throw
     * ClassCastException.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Waits until no progress dialog shows (the screen's requests answered). */
    private static void settle() {
        // Counts only progress dialogs that are still showing, so dismissed ones from earlier
        // steps do not block.
        Stub.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Waits for the toast, then forgets the toasts so that the next wait sees only new ones. */
    private static void toast(String text) {
        Stub.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Without the reset, a loop pass could match the same toast text left over from the
        // previous pass.
        ShadowToast.reset();
    }

    private static String pref(String key) {
        // A missing key reads as an empty string, not null, so the callers can call string methods
        // on the result.
        return Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).getString(key, "");
    }

    /** The logged-in user's row in the backend. */
    private static JSONObject user() throws Exception {
        return find("users", "email", pref("email"));
    }

    private static JSONObject find(String table, String key, String value) throws Exception {
        JSONArray rows = new JSONArray(Stub.control("table?name=" + table));
        // Returns the first matching row; optString keeps rows that lack the key from throwing.
        for (int i = 0; i < rows.length(); i++) if (value.equals(rows.getJSONObject(i).optString(key))) return rows.getJSONObject(i);
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }

    /** Budi's order of product 1 of a kind, placed straight with the backend (inquiry, then purchase); returns its noinv. */
    private static String order(String kind, String idField, String path) throws Exception {
        // The inquiry hands back the noinv and token that the purchase call must echo.
        JSONObject inquiry = post("https://api.example/kamayangan/" + kind + "/inquiry", "viva", VA_BUDI, idField, "1");
        post("https://api.example/kamayangan/" + path, "viva", VA_BUDI, "pin", "123456", idField, "1",
                "noinv", inquiry.getString("noinv"), "token", inquiry.getString("token"),
                "alamat", "Jl. Melati 5", "kota", "Bandung", "provinsi", "Jawa Barat");
        return inquiry.getString("noinv");
    }

    private static JSONObject post(String url, String... fields) throws Exception {
        // Every request starts with app=GFASA, and the given name/value pairs are appended after
        // it.
        StringBuilder body = new StringBuilder("app=GFASA");
        // Fields are read as pairs and a trailing odd field is dropped; only values are
        // URL-encoded.
        for (int i = 0; i + 1 < fields.length; i += 2) body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole response body as one token.
            JSONObject reply = new JSONObject(in.useDelimiter("\\A").next());
            // Any reply whose status is not "102" fails the test, with the full reply as the
            // message.
            assertEquals(reply.toString(), "102", reply.getString("status"));
            return reply;
        }
    }
}
