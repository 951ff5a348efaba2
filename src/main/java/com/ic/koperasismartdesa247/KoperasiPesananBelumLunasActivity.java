/*
 * Shows a screen from a fixed layout with a toolbar and an up arrow. When ConnectivityHelper
 * reports no network during onCreate, it shows a dialog that the user cannot dismiss and whose
 * button restarts the screen.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;

public class KoperasiPesananBelumLunasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_belum_lunas);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on the toolbar having been set as the action bar on the line above; called before
        // that, getSupportActionBar would not return this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing this screen and starting its own intent restarts it in place, so
                    // the network check is repeated.
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
    }

}
