/*
 * Reuses the new-item form through its two hooks: isi() fills the fields from the passed item or
 * aborts, and lengkapi() adds the item's id to the post.
 */
package com.ic.koperasismartdesa247;

import android.content.Intent;
import android.widget.Toast;

import com.ic.gfasaudiarabia1.R;

import java.util.HashMap;

/**
 * Admin form for one existing news item, passed as the Serializable extra "berita": the new-item
 * form, filled from it, saving through admin_update_berita.php with the item's id.
 */
public class KoperasiKelolaBeritaDetailActivity extends KoperasiKelolaBeritaTambahActivity {

    /**
     * Set by isi(). lengkapi() only runs from the save button, which is wired only after isi()
     * returned true, so the item is non-null there.
     */
    Berita berita;

    public KoperasiKelolaBeritaDetailActivity() {
        super(R.layout.activity_koperasi_kelola_berita_detail, "Update Berita", "https://koperasi-app.example/ic/desa-android/admin_update_berita.php");
    }

    @Override
    boolean isi() {
        berita = (Berita) getIntent().getSerializableExtra("berita");
        // Returning false makes the parent's onCreate stop before the save button is wired, after
        // the news list screen has already been started here.
        if (berita == null) {
            Toast.makeText(this, "Gagal, Lihat Detail Berita", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiKelolaBeritaActivity.class));
            return false;
        }

        etJudulBerita.setText(berita.judul_berita);
        mEditor.setHtml(berita.isi_berita_html);
        etSlidePoto1.setText(berita.slide_poto1);
        etSlidePoto2.setText(berita.slide_poto2);
        etSlidePoto3.setText(berita.slide_poto3);
        etSlidePoto4.setText(berita.slide_poto4);
        return true;
    }

    @Override
    void lengkapi(HashMap<String, String> postData) {
        postData.put("txtIdBerita", "" + berita.id_berita);
    }
}
