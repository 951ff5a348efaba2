/*
 * Sets up the cooperative home screen. It locks the screen to portrait and gives the toolbar an up
 * arrow that opens MainActivity. If ConnectivityHelper reports no network, it shows a retry dialog
 * that cannot be cancelled. It then binds each menu button to the screen it launches through open.
 * The back key is taken over so that leaving always goes to MainActivity and finishes this
 * activity.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MainActivity;
import com.ic.gfasaudiarabia1.R;

/**
 * Cooperative home: one button per cooperative screen. Its screens come back here with their back
 * keys; its own back key returns to the app's main menu.
 */
public class MainKoperasiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_koperasi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before; taps on the arrow it shows are handled by the navigation listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainKoperasiActivity.this, MainActivity.class));
            }
        });

        // The check runs once per creation, and showing the dialog does not stop onCreate, so the
        // buttons below are wired even while offline.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting the same intent recreates the screen, so the
                    // connectivity check runs again; with setCancelable(false) this button is the
                    // only way out of the dialog.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        open(R.id.btnBerita, KoperasiMenu2Activity.class);
        open(R.id.btnAnggota, KoperasiMenu3Activity.class);
        open(R.id.btnAnggotaSaya, KoperasiMenu3AnggotaDetailActivity.class);
        open(R.id.btnPoin, KoperasiMenu5Activity.class);
        open(R.id.btnHistoriBarang, KoperasiHistoriProdukBarangActivity.class);
        open(R.id.btnHistoriTabungan, KoperasiHistoriProdukTabunganActivity.class);
        open(R.id.btnHistoriTukarPoin, KoperasiHistoriTukarPoinActivity.class);
        open(R.id.btnKelola, KoperasiAkunActivity.class);
        open(R.id.btnProduk, KoperasiMenuProdukActivity.class);
    }

    /**
     * Each id must exist in activity_main_koperasi, or findViewById returns null and
     * setOnClickListener throws during onCreate; screen is final so the anonymous listener can
     * capture it.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainKoperasiActivity.this, screen));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so the default back handling never runs, and
        // finish keeps this screen from staying under the new MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(MainKoperasiActivity.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
