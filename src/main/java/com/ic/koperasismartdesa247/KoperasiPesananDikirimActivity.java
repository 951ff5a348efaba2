/*
 * Shows a screen from a fixed layout with a toolbar and an up arrow, and initialises the shared
 * Universal Image Loader with UILConfig's settings. If there is no network when the screen is
 * created, a dialog whose only button restarts the screen is shown first.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.UILConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KoperasiPesananDikirimActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_dikirim);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The check only shows a dialog; the remaining steps of onCreate still run behind it.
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

        // The loader is a singleton shared across the process; a repeated init from another screen
        // or a restart is ignored by the library rather than replacing the existing configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(UILConfig.config(this));    }

}
