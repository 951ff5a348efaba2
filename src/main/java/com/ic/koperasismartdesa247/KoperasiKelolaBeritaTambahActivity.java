/*
 * Builds and submits the admin news form, with two hooks a subclass overrides to turn it into an
 * edit form. onCreate sets up the toolbar and network check, reads the session email and looks up
 * the fields, then calls isi(). The save button is wired only when isi() returns true. A save tap
 * gathers the fields, the editor's HTML and its plain-text form, the email and a platform marker,
 * lets lengkapi() add to them, and posts them to the constructor's script. The reply chooses
 * between a success toast with a return to the news list and a failure toast that keeps the form
 * open.
 */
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
 * Admin form for a new news item: title, HTML body and up to four slide photo URLs. The edit form,
 * KoperasiKelolaBeritaDetailActivity, is this form with its own layout, toast word and script.
 */
public class KoperasiKelolaBeritaTambahActivity extends AppCompatActivity {

    /**
     * getClass() gives the runtime class, so the edit subclass logs under its own name.
     */
    final String LOG = getClass().getSimpleName();
    SharedPreferences pref;
    String email;
    EditText etJudulBerita, etSlidePoto1, etSlidePoto2, etSlidePoto3, etSlidePoto4;
    RichEditor mEditor;
    /**
     * Fixed per class through the constructors: the layout to inflate, the word shown after
     * "Berhasil, " or "Gagal, ", and the URL the save posts to.
     */
    private final int layout;
    private final String aksi, script;

    /**
     * Android creates activities through a public no-argument constructor, so this one supplies
     * the new-item settings. Subclasses call the three-argument one instead.
     */
    public KoperasiKelolaBeritaTambahActivity() {
        this(R.layout.activity_koperasi_kelola_berita_tambah, "Tambah Berita", "https://koperasi-app.example/ic/desa-android/admin_insert_berita.php");
    }

    KoperasiKelolaBeritaTambahActivity(int layout, String aksi, String script) {
        this.layout = layout;
        this.aksi = aksi;
        this.script = script;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KoperasiKelolaBeritaTambahActivity.this, KoperasiKelolaBeritaActivity.class));
            }
        });

        // Non-cancelable, so the only exit is its button, which restarts this screen with the same
        // intent and repeats the check. The setup below still runs in the meantime.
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
        // Stops here when the subclass found nothing to edit. The subclass has already sent the
        // user elsewhere, and the save button is left without a listener.
        if (!isi()) {
            return;
        }

        Button btnSimpan = findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getHtml() stays null until the editor has been typed into.
                String html = mEditor.getHtml() == null ? "" : mEditor.getHtml();

                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtJudulBerita", etJudulBerita.getText().toString());
                // Plain-text copy of the body. For example "<p>Rapat <b>anggota</b></p>" becomes
                // "Rapat anggota" once the tags are dropped and the trailing line breaks are
                // trimmed.
                postData.put("txtIsiBerita", Html.fromHtml(html).toString().trim());
                postData.put("txtIsiBeritaHtml", html);
                postData.put("txtSlidePoto1", etSlidePoto1.getText().toString());
                postData.put("txtSlidePoto2", etSlidePoto2.getText().toString());
                postData.put("txtSlidePoto3", etSlidePoto3.getText().toString());
                postData.put("txtSlidePoto4", etSlidePoto4.getText().toString());
                postData.put("txtUser", email);
                postData.put("mobile", "android");
                // Called last, so a subclass can add keys, or replace any key set above, before
                // the post.
                lengkapi(postData);

                PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiKelolaBeritaTambahActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // A reply containing "success" anywhere counts as saved.
                        if (s.contains("success")) {
                            Toast.makeText(KoperasiKelolaBeritaTambahActivity.this, "Berhasil, " + aksi, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(KoperasiKelolaBeritaTambahActivity.this, KoperasiKelolaBeritaActivity.class));
                        } else {
                            Toast.makeText(KoperasiKelolaBeritaTambahActivity.this, "Gagal, " + aksi, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute(script);
            }
        });
    }

    /** Fills the form; false when there is nothing to show. A new item starts empty. */
    boolean isi() {
        // The hint is set only here, so an overriding isi() that does not call this leaves the
        // editor without it.
        mEditor.setPlaceholder("Tulis isi berita");
        return true;
    }

    /** Adds what the script needs beyond the form's fields; a new item needs nothing more. */
    void lengkapi(HashMap<String, String> postData) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the news list and closes this form. Returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, KoperasiKelolaBeritaActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
