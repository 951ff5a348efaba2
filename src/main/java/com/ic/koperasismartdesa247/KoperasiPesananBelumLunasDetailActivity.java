/*
 * Inflates a detail layout and installs its toolbar as the action bar, without the up arrow the
 * sibling screens enable. If there is no network at creation, the only way on is the dialog's
 * button, which relaunches this screen.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;

public class KoperasiPesananBelumLunasDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_belum_lunas_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The check happens once, in onCreate; if the connection drops later, nothing on this
        // screen reacts.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The screen is restarted with its original intent, so any extras it was
                    // opened with are kept.
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
    }

}
