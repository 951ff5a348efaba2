/*
 * Shows a menu of five order stages and opens the matching list screen for each one. onCreate runs
 * the usual network check, then reads the order endpoint and title from the session preferences.
 * Only the title is used here, as the toolbar title, while the endpoint is just logged.
 * pasangTombol wires each stage button to its own activity, and the back key always returns to
 * KoperasiAkunActivity.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;

/**
 * Seller's order hub, one button per order stage. KoperasiAkunActivity opens it for sales or for
 * point redemptions; the stage lists read the endpoint it stored in kamayangan_api_pesanan, so
 * this screen only shows the matching title.
 */
public class KoperasiKelolaPenjualanActivity extends AppCompatActivity {
    final String LOG = KoperasiKelolaPenjualanActivity.class.getSimpleName();

    SharedPreferences pref;
    /**
     * Both are read once in onCreate and default to empty when nothing was stored. The endpoint is
     * only logged on this screen.
     */
    String kamayangan_api_pesanan, kamayangan_title_pesanan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_kelola_penjualan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Non-cancelable, so its button is the only exit. It restarts this screen and repeats the
        // check, while the buttons below are still wired.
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
        kamayangan_api_pesanan = pref.getString("kamayangan_api_pesanan", "");
        kamayangan_title_pesanan = pref.getString("kamayangan_title_pesanan", "");
        Log.d(LOG, kamayangan_api_pesanan);

        // An empty stored title keeps whatever title the toolbar already has rather than showing a
        // blank one.
        if (!kamayangan_title_pesanan.isEmpty()) {
            getSupportActionBar().setTitle(kamayangan_title_pesanan);
        }

        pasangTombol(R.id.btnPesananBaru, KoperasiPesananBaruActivity.class);
        pasangTombol(R.id.btnSiapDikirim, KoperasiSiapDikirimActivity.class);
        pasangTombol(R.id.btnSedangDikirim, KoperasiSedangDikirimActivity.class);
        pasangTombol(R.id.btnSampaiTujuan, KoperasiSampaiTujuanActivity.class);
        pasangTombol(R.id.btnSelesai, KoperasiSelesaiActivity.class);
    }

    /**
     * Looks the button up by id and attaches a listener that opens tujuan on top of this hub.
     * tujuan is final so the anonymous listener can capture it.
     */
    private void pasangTombol(int idTombol, final Class<?> tujuan) {
        Button tombol = (Button) findViewById(idTombol);
        tombol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KoperasiKelolaPenjualanActivity.this, tujuan));
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back replaces this hub with the account screen: it starts that screen, finishes this one
        // and returns true, so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(KoperasiKelolaPenjualanActivity.this, KoperasiAkunActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
