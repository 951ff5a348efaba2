/*
 * Exercises the cooperative's news screens from a member's news list, opened in setUp after a
 * reset and login. Each test opens the newest item and works on its single comment row: posting a
 * comment, cycling likes and dislikes, and following the likers, replies and report screens. Many
 * actions end with the app starting a screen again, so the tests fetch the new activity with
 * Koperasi.started or Stub.next and read rows from it instead of reusing views from the old one.
 */
package com.ic.koperasismartdesa247;

import static com.ic.koperasismartdesa247.Koperasi.assertText;
import static com.ic.koperasismartdesa247.Koperasi.list;
import static com.ic.koperasismartdesa247.Koperasi.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.Stub;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.wasabeef.richeditor.RichEditor;

// Cooperative news: reading an item, commenting, liking and disliking a comment, its likers,
// replies and reports.
@RunWith(RobolectricTestRunner.class)
public class KoperasiBeritaTest {

    private KoperasiMenu2Activity news;

    @Before
    public void setUp() {
        Stub.reset();
        news = Koperasi.open(Koperasi.home("budi@mail.example"), R.id.btnBerita, KoperasiMenu2Activity.class);
    }

    /** Opens the newest news item from the news list. */
    private DetailBeritaKoperasiActivity newest(KoperasiMenu2Activity news) {
        // The list holds two items, and row 0 is the newest.
        Koperasi.tap(Koperasi.listView(news, R.id.lvberita, 2), 0);
        return Stub.next(news, DetailBeritaKoperasiActivity.class);
    }

    /** The only comment's row on the news item. */
    private View comment(DetailBeritaKoperasiActivity detail) {
        // Waiting for exactly one row also shows that the comments have loaded.
        return row(list(detail, R.id.recycler_view, 1), 0);
    }

    @Test
    public void readANewsItemAndComment() throws Exception {
        DetailBeritaKoperasiActivity detail = newest(news);
        assertEquals("Pembagian Sisa Hasil Usaha", Stub.text(detail, R.id.tvJudul));
        // The editor's HTML is compared as raw markup, tags included.
        assertEquals("<p>SHU tahun buku 2025 dibagikan mulai <b>1 Maret 2026</b>.</p>", ((RichEditor) detail.findViewById(R.id.editor)).getHtml());
        assertText("SITI AMINAH", comment(detail), R.id.name);
        // The count label is filled apart from the rows, so it gets its own wait.
        Stub.waitFor(() -> Stub.text(detail, R.id.tvKomentar).equals("Komentar (1)"));

        Stub.type(detail, R.id.etIsiKomentar, "Saya setuju.");
        Stub.click(detail, R.id.btnKirimKomentar);
        Koperasi.toast("Berhasil,Berikan komentar");
        // Posting starts the detail screen again; the new comment is added after the existing one
        // as row 1, and the count goes from 1 to 2.
        DetailBeritaKoperasiActivity again = Koperasi.started(detail, DetailBeritaKoperasiActivity.class);
        View mine = row(list(again, R.id.recycler_view, 2), 1);
        assertText("BUDI SANTOSO", mine, R.id.name);
        assertText("Saya setuju.", mine, R.id.isi);
        Stub.waitFor(() -> Stub.text(again, R.id.tvKomentar).equals("Komentar (2)"));
    }

    @Test
    public void likeAndDislikeToggle() throws Exception {
        DetailBeritaKoperasiActivity detail = newest(news);
        View row = comment(detail);
        // Each tap: the toast, then this user's vote on the comment ("1" like, "2" dislike, "" none).
        Object[][] taps = {
                {R.id.suka, "Berhasil, Ikut Suka", "1"}, {R.id.suka, "Berhasil, Hapus Suka", ""},
                {R.id.tidaksuka, "Berhasil, Ikut Tidak Suka", "2"}, {R.id.suka, "Berhasil, Update Suka", "1"},
                {R.id.tidaksuka, "Berhasil, Update Tidak Suka", "2"}, {R.id.tidaksuka, "Berhasil, Hapus Tidak Suka", ""}};
        // All taps hit the same row view in order, so each expected vote follows from the one
        // before: a like from none gives 1, a second like removes it, a dislike then gives 2, and
        // a like over a dislike updates it to 1.
        for (Object[] tap : taps) {
            row.findViewById((Integer) tap[0]).performClick();
            Koperasi.toast((String) tap[1]);
            JSONArray votes = Koperasi.table("berita_komentar_suka");
            // The vote table is read whole; empty means no vote, otherwise its first row is this
            // user's vote.
            assertEquals(tap[2], votes.length() == 0 ? "" : votes.getJSONObject(0).getString("status"));
            // After every vote the app starts the news list; getNextStartedActivity takes that
            // intent off the queue, so each pass checks only its own.
            assertEquals(KoperasiMenu2Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void likersRepliesAndReports() throws Exception {
        DetailBeritaKoperasiActivity detail = newest(news);
        comment(detail).findViewById(R.id.suka).performClick();
        Koperasi.toast("Berhasil, Ikut Suka");
        // The app goes back to the news list; the item now shows the like.
        detail = newest(Stub.next(detail, KoperasiMenu2Activity.class));
        View row = comment(detail);
        // The reopened item shows the count of 1 left by the like above.
        assertText("1", row, R.id.jumlahsuka);
        row.findViewById(R.id.jumlahsuka).performClick();
        DetailBeritaKoperasiKomentarSActivity likers = Stub.next(detail, DetailBeritaKoperasiKomentarSActivity.class);
        assertText("BUDI SANTOSO", row(list(likers, R.id.recycler_view, 1), 0), R.id.name);
        // Back leads to the news item the comment belongs to.
        likers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail = Koperasi.started(likers, DetailBeritaKoperasiActivity.class);
        assertEquals("Pembagian Sisa Hasil Usaha", Stub.text(detail, R.id.tvJudul));

        row = comment(detail);
        row.findViewById(R.id.balas).performClick();
        DetailBeritaKoperasiKomentarBActivity replies = Stub.next(detail, DetailBeritaKoperasiKomentarBActivity.class);
        // Zero rows confirms the replies list loaded empty before the reply is sent.
        list(replies, R.id.recycler_view, 0);
        Stub.type(replies, R.id.etIsiKomentar, "Sampai jumpa di sana.");
        Stub.click(replies, R.id.btnKirimKomentar);
        Koperasi.toast("Berhasil, Balas Komentar");
        // Sending a reply starts the replies screen again, now with the one reply.
        replies = Koperasi.started(replies, DetailBeritaKoperasiKomentarBActivity.class);
        assertText("Sampai jumpa di sana.", row(list(replies, R.id.recycler_view, 1), 0), R.id.isi);

        // The row is still the view from the detail screen opened before replying, so the report
        // screen is started from that activity.
        row.findViewById(R.id.laporkan).performClick();
        DetailBeritaKoperasiKomentarLActivity report = Stub.next(detail, DetailBeritaKoperasiKomentarLActivity.class);
        Stub.type(report, R.id.etIsiLaporan, "Bukan tentang koperasi.");
        Stub.click(report, R.id.btnLaporkan);
        Koperasi.toast("Berhasil, Laporkan Komentar");
        row = comment(Koperasi.started(report, DetailBeritaKoperasiActivity.class));
        // The comment on the reopened item counts the one reply and the one report made above.
        assertText("1", row, R.id.jumlahbalas);
        assertText("1", row, R.id.jumlahlaporkan);
        assertEquals("Bukan tentang koperasi.", Koperasi.table("berita_komentar_laporan").getJSONObject(0).getString("isi"));
    }
}
