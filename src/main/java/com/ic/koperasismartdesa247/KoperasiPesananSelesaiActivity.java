/*
 * Shows a screen from a fixed layout with a toolbar and an up arrow, and then initialises the
 * shared Universal Image Loader with UILConfig's settings. If there is no network at creation, a
 * dialog that cannot be dismissed offers only a restart of the screen.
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

public class KoperasiPesananSelesaiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_selesai);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

            // With cancelling off, neither the back key nor a tap outside the dialog closes it, so
            // the retry button is the only way out.
            builder.setCancelable(false);
            builder.show();
        }

        // This runs even when the no-network dialog is showing. Because the loader is a singleton,
        // only the first init in the process takes effect.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(UILConfig.config(this));    }

}
