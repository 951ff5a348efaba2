/*
 * Lets a signed-in user report one news comment and then hands off to the news item screen.
 * onCreate sets up the toolbar, checks the network, reads the session email and the comment id,
 * and wires the report button. A tap on the button posts the id, the typed reason, the email and a
 * platform marker, and only a reply containing "success" moves on. The toolbar arrow, the back key
 * and a successful report all go through getDataKomentar, which passes the stored comment id to
 * DetailBeritaKoperasiKomentarBActivity.bukaBerita.
 */
package com.ic.koperasismartdesa247;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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


/**
 * Reports one news comment ("id_berita_komentar" extra) with a reason. After a report, and on
 * leaving, the parent news item is loaded and DetailBeritaKoperasiActivity opens.
 */
public class DetailBeritaKoperasiKomentarLActivity extends AppCompatActivity {

    private static final String TAG = DetailBeritaKoperasiKomentarLActivity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    EditText et_isiLaporan;
    Button btn_laporkan;

    /**
     * Set once in onCreate from the extras and read later by the report post and by
     * getDataKomentar. It stays null when the screen starts without extras.
     */
    String id_berita_komentar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita_koperasi_komentar_l);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataKomentar();
            }
        });

        // The dialog cannot be dismissed, so its one button is the only way on. That button
        // finishes this screen and starts the same intent again, extras included, which repeats
        // this check. The rest of onCreate still runs behind the dialog.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(TAG, pref.getString("email", ""));
        // With no stored session the email is empty, and it is then posted as txtUser unchanged.
        email = pref.getString("email", "");

        et_isiLaporan = findViewById(R.id.etIsiLaporan);
        btn_laporkan = findViewById(R.id.btnLaporkan);

        Bundle extras = getIntent().getExtras();
        // Without extras the user is sent to the news list, but onCreate does not return, so the
        // button below is still wired while the id is null.
        if (extras != null) {
            id_berita_komentar = (String) extras.get("id_berita_komentar");
        } else {
            Toast.makeText(this, "Gagal, Laporkan Komentar", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiMenu2Activity.class));
        }

        btn_laporkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> hashMap = new HashMap<>();
                // The "" + prefix turns a null id into the text "null" instead of throwing.
                hashMap.put("txtIdBeritaKomentar", "" + id_berita_komentar);
                hashMap.put("txtIsiLaporan", et_isiLaporan.getText().toString());
                hashMap.put("txtUser", email);
                hashMap.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(DetailBeritaKoperasiKomentarLActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(TAG, s);
                        // Any reply with "success" anywhere in it counts as a sent report.
                        // Otherwise only a failure toast shows, and the form stays open for
                        // another try.
                        if (s.contains("success")) {
                            Toast.makeText(DetailBeritaKoperasiKomentarLActivity.this, "Berhasil, Laporkan Komentar", Toast.LENGTH_SHORT).show();
                            getDataKomentar();
                        } else {
                            Toast.makeText(DetailBeritaKoperasiKomentarLActivity.this, "Gagal, Laporkan Komentar", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://app-host.example/ic/smartvillage-android/smartdesa/insert_berita_komentar_laporkan_koperasi.php");
            }
        });
    }

    /**
     * The one exit used by the toolbar arrow, the back key and a successful report, so all three
     * end on the same screen.
     */
    private void getDataKomentar() {
        DetailBeritaKoperasiKomentarBActivity.bukaBerita(this, id_berita_komentar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops Android's default back handling, so leaving depends wholly on
        // getDataKomentar. Other keys keep their usual behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDataKomentar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
