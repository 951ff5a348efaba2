/*
 * Builds a detail screen from its layout, with a toolbar and an up arrow, and loads nothing
 * itself; if ConnectivityHelper reports no network at creation, a dialog appears whose only button
 * restarts the screen.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;

public class KoperasiPesananBaruDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_baru_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar, because getSupportActionBar returns the toolbar
        // only once it has been installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting getIntent() relaunches this screen with the same
                    // intent and extras, so onCreate runs the network check again.
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
    }

}
