/*
 * Tests the management area reached from the home's manage button, whose RecyclerView shows four
 * tiles that tile builds and clicks by position: 0 news, 1 the about text, 2 sales. Content added
 * or edited there is checked both on members' screens and in the backend tables.
 */
package com.ic.koperasismartdesa247;

import static com.ic.koperasismartdesa247.Koperasi.listView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.Stub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.wasabeef.richeditor.RichEditor;

// The cooperative's management (open to every member): news, the "about" text, the sales tiles.
@RunWith(RobolectricTestRunner.class)
public class KoperasiKelolaTest {

    private MainKoperasiActivity home;
    private KoperasiAkunActivity akun;

    @Before
    public void setUp() {
        Stub.reset();
        home = Koperasi.home("budi@mail.example");
        akun = Koperasi.open(home, R.id.btnKelola, KoperasiAkunActivity.class);
    }

    private void tile(int i) {
        // It waits for all four tiles, then binds row i so its click handler works as on screen.
        Koperasi.row(Koperasi.list(akun, R.id.recyclerView, 4), i).performClick();
    }

    @Test
    public void addANewsItemThatMembersReadThenChangeIt() throws Exception {
        tile(0);
        KoperasiKelolaBeritaActivity kelola = Stub.next(akun, KoperasiKelolaBeritaActivity.class);
        // Two items before adding, three after.
        listView(kelola, R.id.lvberita, 2);
        KoperasiKelolaBeritaTambahActivity tambah = Koperasi.open(kelola, R.id.fab, KoperasiKelolaBeritaTambahActivity.class);
        Stub.type(tambah, R.id.etJudulBerita, "Bazar Produk Anggota");
        ((RichEditor) tambah.findViewById(R.id.editor)).setHtml("<p>Bazar digelar <b>Minggu</b> pagi.</p>");
        Stub.type(tambah, R.id.etSlidePoto1, "https://koperasi-app.example/ic/desa-android/images/bazar.jpg");
        Stub.click(tambah, R.id.btnSimpan);
        Koperasi.toast("Berhasil, Tambah Berita");
        kelola = Koperasi.started(tambah, KoperasiKelolaBeritaActivity.class);
        ListView list = listView(kelola, R.id.lvberita, 3);

        // Members find it first in their news list.
        KoperasiMenu2Activity news = Koperasi.open(home, R.id.btnBerita, KoperasiMenu2Activity.class);
        // Members see the new item as row 0, newest first.
        Koperasi.tap(listView(news, R.id.lvberita, 3), 0);
        assertEquals("Bazar Produk Anggota", Stub.text(Stub.next(news, DetailBeritaKoperasiActivity.class), R.id.tvJudul));

        // The management list kept from before the members' visit opens the editor for the same
        // new item.
        Koperasi.tap(list, 0);
        KoperasiKelolaBeritaDetailActivity edit = Stub.next(kelola, KoperasiKelolaBeritaDetailActivity.class);
        assertEquals("Bazar Produk Anggota", Stub.text(edit, R.id.etJudulBerita));
        Stub.type(edit, R.id.etJudulBerita, "Bazar Produk Anggota Diundur");
        Stub.click(edit, R.id.btnSimpan);
        Koperasi.toast("Berhasil, Update Berita");
        // The edit is stored under id 3 in the backend's news table.
        JSONObject item = Koperasi.find("berita", "id", "3");
        assertEquals("Bazar Produk Anggota Diundur", item.getString("judul_berita"));
        // The stored text has none of the HTML tags set in the editor.
        assertEquals("Bazar digelar Minggu pagi.", item.getString("isi_berita"));
    }

    @Test
    public void changeTheAboutTextAndOpenTheSales() throws Exception {
        tile(1);
        KoperasiKelolaTentangActivity tentang = Stub.next(akun, KoperasiKelolaTentangActivity.class);
        Stub.waitFor(() -> Stub.text(tentang, R.id.etJudulAbout).equals("Koperasi Contoh Sejahtera"));
        Stub.type(tentang, R.id.etIsiAbout, "Koperasi simpan pinjam, toko dan tabungan anggota.");
        Stub.click(tentang, R.id.btnSimpan);
        Koperasi.toast("Berhasil, Update Tentang");
        // Saving returns to the management screen.
        Koperasi.started(tentang, KoperasiAkunActivity.class);
        assertEquals("Koperasi simpan pinjam, toko dan tabungan anggota.", Koperasi.table("tentang").getJSONObject(0).getString("isi_about"));

        // The sales tile opens the order screens on the sales list.
        tile(2);
        // The sales tile's intent is checked without launching it; the title for the order screens
        // is stored in the preferences.
        assertEquals(KoperasiKelolaPenjualanActivity.class.getName(), shadowOf(akun).getNextStartedActivity().getComponent().getClassName());
        assertEquals("KELOLA PENJUALAN", Stub.context().getSharedPreferences("SmartVillage.conf", Context.MODE_PRIVATE).getString("kamayangan_title_pesanan", ""));
    }
}
