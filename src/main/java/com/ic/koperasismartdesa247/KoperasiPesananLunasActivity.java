/*
 * Shows a screen from a fixed layout with a toolbar and an up arrow, then initialises the
 * process-wide Universal Image Loader with UILConfig's settings. A dialog that cannot be
 * dismissed, with a single restart button, is shown when no network is found during onCreate.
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

public class KoperasiPesananLunasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_lunas);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Checked once, at creation; the dialog sits over the inflated layout and does not stop
        // the rest of this method.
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

        // init applies the configuration only if the shared loader has none yet; otherwise
        // Universal Image Loader logs a warning and keeps the first configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(UILConfig.config(this));    }

}
