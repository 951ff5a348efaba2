package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.R;

import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Admin form for one existing news item, passed as the Serializable extra "berita".
 */
public class KoperasiKelolaBeritaDetailActivity extends AppCompatActivity {

    final String LOG = KoperasiKelolaBeritaDetailActivity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    Berita berita;
    EditText etJudulBerita, etSlidePoto1, etSlidePoto2, etSlidePoto3, etSlidePoto4;
    RichEditor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_kelola_berita_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KoperasiKelolaBeritaDetailActivity.this, KoperasiKelolaBeritaActivity.class));
            }
        });

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        etJudulBerita = findViewById(R.id.etJudulBerita);
        mEditor = findViewById(R.id.editor);
        etSlidePoto1 = findViewById(R.id.etSlidePoto1);
        etSlidePoto2 = findViewById(R.id.etSlidePoto2);
        etSlidePoto3 = findViewById(R.id.etSlidePoto3);
        etSlidePoto4 = findViewById(R.id.etSlidePoto4);
        Button btnSimpan = findViewById(R.id.btnSimpan);

        berita = (Berita) getIntent().getSerializableExtra("berita");
        if (berita == null) {
            Toast.makeText(this, "Gagal, Lihat Detail Berita", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiKelolaBeritaActivity.class));
            return;
        }

        etJudulBerita.setText(berita.judul_berita);
        mEditor.setHtml(berita.isi_berita_html);
        etSlidePoto1.setText(berita.slide_poto1);
        etSlidePoto2.setText(berita.slide_poto2);
        etSlidePoto3.setText(berita.slide_poto3);
        etSlidePoto4.setText(berita.slide_poto4);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String html = mEditor.getHtml() == null ? "" : mEditor.getHtml();

                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtIdBerita", "" + berita.id_berita);
                postData.put("txtJudulBerita", etJudulBerita.getText().toString());
                postData.put("txtIsiBerita", Html.fromHtml(html).toString().trim());
                postData.put("txtIsiBeritaHtml", html);
                postData.put("txtSlidePoto1", etSlidePoto1.getText().toString());
                postData.put("txtSlidePoto2", etSlidePoto2.getText().toString());
                postData.put("txtSlidePoto3", etSlidePoto3.getText().toString());
                postData.put("txtSlidePoto4", etSlidePoto4.getText().toString());
                postData.put("txtUser", email);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiKelolaBeritaDetailActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(KoperasiKelolaBeritaDetailActivity.this, "Berhasil, Update Berita", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(KoperasiKelolaBeritaDetailActivity.this, KoperasiKelolaBeritaActivity.class));
                        } else {
                            Toast.makeText(KoperasiKelolaBeritaDetailActivity.this, "Gagal, Update Berita", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://koperasi-app.example/ic/desa-android/admin_update_berita.php");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, KoperasiKelolaBeritaActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
