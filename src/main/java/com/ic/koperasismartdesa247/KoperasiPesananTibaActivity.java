/*
 * Shows a screen from a fixed layout with a toolbar and an up arrow, and initialises the
 * process-wide Universal Image Loader with UILConfig's settings. When no network is found during
 * onCreate, a dialog that cannot be dismissed offers a button that restarts the screen.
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

public class KoperasiPesananTibaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_tiba);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The current instance is finished and a new one is started from the same
                    // intent, which repeats the whole onCreate, including this check.
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();
        }

        // Universal Image Loader ignores init once a configuration is set, so reopening this
        // screen does not reconfigure the loader.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(UILConfig.config(this));    }

}
