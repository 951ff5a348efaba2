/*
 * Shows a screen from a fixed layout with a toolbar and an up arrow, and then initialises the
 * shared Universal Image Loader instance with the settings from UILConfig. With no network at
 * creation, a dialog that cannot be dismissed offers only a restart of the screen.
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

public class KoperasiPesananDibatalkanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_dibatalkan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop onCreate, so the image loader below is still initialised while
        // it is showing.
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

        // ImageLoader is a process-wide singleton, and Universal Image Loader ignores init on an
        // already-initialised instance apart from a logged warning. The first screen to run this
        // therefore fixes the configuration for the whole process.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(UILConfig.config(this));    }

}
