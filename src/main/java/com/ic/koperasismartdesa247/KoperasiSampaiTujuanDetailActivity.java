/*
 * Sets up the toolbar with an up arrow and checks the network once in onCreate. When offline, it
 * shows a dialog whose only button restarts the activity.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;

public class KoperasiSampaiTujuanDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_koperasi_sampai_tujuan_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(KoperasiSampaiTujuanDetailActivity.this);
        if (!isConnected) {

            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiSampaiTujuanDetailActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish() followed by startActivity(getIntent()) replaces this instance with
                    // a new one built from the same Intent, so the connectivity check runs again.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so the dialog stays until the retry button is pressed.
            builder.setCancelable(false);
            builder.show();

        }
    }
}
