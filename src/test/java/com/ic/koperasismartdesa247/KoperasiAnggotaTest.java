/*
 * Drives the cooperative's member screens through Robolectric, each test starting from a reset
 * backend and the home screen of the member logged in by setUp. The first two tests open the
 * members' list, pick its middle row and reach that member's verification form, then either submit
 * it with a referrer or give each field a bad value. The last two walk the member tree three
 * levels down, once through RecyclerView rows and once through ListView screens reached from the
 * toolbar menu. Assertions read both the screens and the backend's tables and log, fetched with
 * Stub.control.
 */
package com.ic.koperasismartdesa247;

import static com.ic.koperasismartdesa247.Koperasi.assertText;
import static com.ic.koperasismartdesa247.Koperasi.list;
import static com.ic.koperasismartdesa247.Koperasi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.Stub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The cooperative's members: verifying a new member, and my member tree with each member's profile.
@RunWith(RobolectricTestRunner.class)
public class KoperasiAnggotaTest {

    private MainKoperasiActivity home;

    @Before
    public void setUp() {
        // The reset comes before login so each test starts from the same rows; the counts and
        // positions asserted below (five members, one member per tree level) assume the data it
        // leaves.
        Stub.reset();
        home = Koperasi.home("budi@mail.example");
    }

    /** The members' list (newest first: rina, dewi, andi, siti, budi), and andi's verification screen. */
    private KoperasiMenu3DetailActivity andi() {
        KoperasiMenu3Activity members = Koperasi.open(home, R.id.btnAnggota, KoperasiMenu3Activity.class);
        // Waiting for exactly 5 rows keeps index 2, the middle of the newest-first list, from
        // pointing into a list that is still loading.
        View andi = row(list(members, R.id.recycler_view, 5), 2);
        assertText("ANDI WIJAYA", andi, R.id.nama);
        // The row is bound by its adapter, so its click handler starts the next screen from the
        // members' activity, which is why Stub.next is asked about members.
        andi.findViewById(R.id.detail).performClick();
        KoperasiMenu3DetailActivity detail = Stub.next(members, KoperasiMenu3DetailActivity.class);
        // The form is filled after a network reply; waiting for the nickname means the other
        // fields also hold the loaded values that the validation test saves and restores.
        Stub.waitFor(() -> Stub.text(detail, R.id.etNickName).equals("andi"));
        return detail;
    }

    @Test
    public void aVerifiedMemberJoinsTheReferrersTreeAndLeavesTheList() throws Exception {
        KoperasiMenu3DetailActivity detail = andi();
        Stub.click(detail, R.id.tv_profile);
        // The profile tap is checked only through the intent it records, by its email extra,
        // without launching that screen.
        assertEquals("andi@mail.example", shadowOf(detail).getNextStartedActivity().getStringExtra("kirimEmail"));

        Stub.type(detail, R.id.etReferensi, "siti");
        Stub.click(detail, R.id.etVerifikasi);
        Koperasi.toast("Berhasil, Verifikasi Anggota");
        // A successful verification starts the members' list again; it now holds 4 rows, so the
        // verified member is gone and row 2 is the member who was row 3 before.
        KoperasiMenu3Activity members = Koperasi.started(detail, KoperasiMenu3Activity.class);
        assertText("SITI AMINAH", row(list(members, R.id.recycler_view, 4), 2), R.id.nama);
        // The backend row keeps the referrer typed above and still carries the blood group value,
        // which this test never typed.
        JSONObject andi = Koperasi.find("users", "email", "andi@mail.example");
        assertEquals("siti", andi.getString("referensi"));
        assertEquals("O+", andi.getString("golongan_darah"));
    }

    @Test
    public void eachFieldCheckStopsTheVerification() throws Exception {
        KoperasiMenu3DetailActivity detail = andi();
        // Length of the backend log before the checks; only the text after it is searched at the
        // end, so requests made while loading the form don't count.
        int logged = Stub.control("log").length();
        // Each check holds the field id, a bad value, the TextInputLayout that shows the error,
        // and the expected message; the phone rows cover a 7-digit number and a 13-digit one
        // starting with 0.
        Object[][] checks = {
                {R.id.etNickName, "an di", R.id.input_layout_nickname, "Tidak ada spasi yang diizinkan"},
                {R.id.etNickName, "", R.id.input_layout_nickname, "Nickname Kosong"},
                {R.id.etNickName, "andiwijayasetiawan123", R.id.input_layout_nickname, "Tidak boleh dari 20 digit"},
                {R.id.etNickName, "andi#", R.id.input_layout_nickname, "Hanya boleh Huruf/Angka/Simbol '@'"},
                {R.id.etEmail, "", R.id.input_layout_email, "Email Kosong"},
                {R.id.etEmail, "andi@", R.id.input_layout_email, "Email tidak valid"},
                {R.id.etIdentityCardRegister, "", R.id.input_layout_identitycard_register, "KTP Kosong"},
                {R.id.etIdentityCardRegister, "320101", R.id.input_layout_identitycard_register, "KTP harus 16 Angka"},
                {R.id.etTelephoneNumberRegister, "", R.id.input_layout_telephone_register, "Nomer Telepon Kosong"},
                {R.id.etTelephoneNumberRegister, "0812345", R.id.input_layout_telephone_register, "Minimal 11 Angka dan Maksimal 13 Angka"},
                {R.id.etTelephoneNumberRegister, "0812345678031", R.id.input_layout_telephone_register, "Silahkan hilangkan angka 0 di depan nomer telepon Anda"}};
        for (Object[] check : checks) {
            int field = (Integer) check[0];
            // The loaded value is saved and typed back after the assertion, so each check fails
            // only on its own field; without the restore, an earlier bad value could produce the
            // error instead.
            String good = Stub.text(detail, field);
            Stub.type(detail, field, (String) check[1]);
            Stub.click(detail, R.id.etVerifikasi);
            assertEquals(check[3], ((TextInputLayout) detail.findViewById((Integer) check[2])).getError());
            Stub.type(detail, field, good);
        }
        // None of the eleven rejected submissions reached the verification request on the backend.
        assertFalse(Stub.control("log").substring(logged).contains("anggota_verifikasi.php"));
    }

    @Test
    public void myTreeGoesThreeLevelsDownWithEachProfile() {
        KoperasiMenu3AnggotaDetailActivity tree = Koperasi.open(home, R.id.btnAnggotaSaya, KoperasiMenu3AnggotaDetailActivity.class);
        // My tree starts at the logged-in member, with one direct member at the first level.
        View rini = row(list(tree, R.id.recycler_view, 1), 0);
        rini.findViewById(R.id.detail).performClick();
        KoperasiMenu3DetailAnggotaActivity profile = Stub.next(tree, KoperasiMenu3DetailAnggotaActivity.class);
        Stub.waitFor(() -> Stub.text(profile, R.id.etNameRegister).equals("RINI LESTARI"));
        // The profile's referrer field shows the logged-in member's nickname.
        assertEquals("budi", Stub.text(profile, R.id.etReferensi));

        // The same row's members button opens the next level, started from the tree activity by
        // the row's click handler.
        rini.findViewById(R.id.anggota).performClick();
        KoperasiMenu3Anggota2DetailActivity level2 = Stub.next(tree, KoperasiMenu3Anggota2DetailActivity.class);
        row(list(level2, R.id.recycler_view, 1), 0).findViewById(R.id.anggota).performClick();
        KoperasiMenu3Anggota3DetailActivity level3 = Stub.next(level2, KoperasiMenu3Anggota3DetailActivity.class);
        View tono = row(list(level3, R.id.recycler_view, 1), 0);
        tono.findViewById(R.id.anggota).performClick();
        // At the third level the members button opens no fourth level and only shows this limit
        // toast, read at once with no wait.
        assertEquals("Anggota (limit 3 level)", ShadowToast.getTextOfLatestToast());
        tono.findViewById(R.id.detail).performClick();
        KoperasiMenu3DetailAnggota2Activity profile3 = Stub.next(level3, KoperasiMenu3DetailAnggota2Activity.class);
        Stub.waitFor(() -> Stub.text(profile3, R.id.etNameRegister).equals("TONO SUGIARTO"));
    }

    @Test
    public void theListVersionOfMyTreeShowsAProfileOnLongPress() {
        KoperasiMenu3AnggotaDetailActivity tree = Koperasi.open(home, R.id.btnAnggotaSaya, KoperasiMenu3AnggotaDetailActivity.class);
        Menu menu = ((Toolbar) tree.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu fills after loading; the wait covers both its single item and the
        // nickname its intent carries.
        Stub.waitFor(() -> menu.size() == 1 && "budi".equals(menu.getItem(0).getIntent().getStringExtra("nickname")));
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        KoperasiMenu3AnggotaDetailL2Activity level2 = Stub.next(tree, KoperasiMenu3AnggotaDetailL2Activity.class);
        Koperasi.tap(Koperasi.listView(level2, R.id.listUser, 1), 0);
        KoperasiMenu3AnggotaDetailL3Activity level3 = Stub.next(level2, KoperasiMenu3AnggotaDetailL3Activity.class);
        ListView joko = Koperasi.listView(level3, R.id.listUser, 1);
        // A long press needs a laid-out child view, not only an adapter count, so it waits for the
        // ListView to have one child.
        Stub.waitFor(() -> joko.getChildCount() == 1);
        joko.getChildAt(0).performLongClick();
        // The long press opens a dialog whose first item opens the profile screen.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        KoperasiMenu3DetailAnggotaActivity profile = Stub.next(level3, KoperasiMenu3DetailAnggotaActivity.class);
        Stub.waitFor(() -> Stub.text(profile, R.id.etNameRegister).equals("JOKO PRASETYO"));
    }
}
