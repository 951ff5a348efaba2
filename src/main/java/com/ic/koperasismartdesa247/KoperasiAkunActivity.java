/*
 * Shows a two-column grid of four admin menu tiles and sends each tap to a management screen.
 * onCreate opens the session preferences, fills arrayList1 with DataModel tiles labelled by the
 * four string fields, and registers this activity as the adapter's ItemListener. onItemClick
 * compares the tapped tile's text with those same fields. The sales and point-exchange tiles both
 * open KoperasiKelolaPenjualanActivity and differ only in the API address and title they store in
 * the preferences first.
 */
package com.ic.koperasismartdesa247;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.layout.DataModel;
import com.ic.koperasismartdesa247.layout.RecyclerViewAdapter;

import java.util.ArrayList;

public class KoperasiAkunActivity extends AppCompatActivity implements RecyclerViewAdapter.ItemListener {

    final String LOG = KoperasiAkunActivity.class.getSimpleName();

    RecyclerView recyclerView1;
    ArrayList<DataModel> arrayList1;

    SharedPreferences pref;

    /**
     * Kept as a field so onItemClick can write to the same preferences file opened in onCreate.
     */
    SharedPreferences.Editor editor;


    String email;

    /**
     * Each label is both a tile caption and the key onItemClick matches on, so each must stay
     * unique. Kelola_Deposito holds the text Kelola Tukar Poin.
     */
    String Kelola_Berita = "Kelola Berita";
    String Kelola_Tentang = "Kelola Tentang";
    String Kelola_Penjualan = "Kelola Penjualan";
    String Kelola_Deposito = "Kelola Tukar Poin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_akun);

        // Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same retry dialog as elsewhere: it cannot be cancelled, and it relaunches this activity
        // with its original intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }


        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();


        Log.d(LOG, pref.getString("email", ""));


        // Read from the session but only logged here.
        email = pref.getString("email", "");


        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView);
        arrayList1 = new ArrayList<>();

        // Each DataModel takes a label, a drawable resource and a hex colour string.
        arrayList1.add(new DataModel(
                this.Kelola_Berita,
                R.drawable.j_kelola_berita,
                "#049cac"

        ));

        arrayList1.add(new DataModel(
                this.Kelola_Tentang,
                R.drawable.j_kelola_tentang,
                "#2c84ec"
        ));

        arrayList1.add(new DataModel(
                this.Kelola_Penjualan,
                R.drawable.j_kelola_penjualan,
                "#bc1c44"
        ));

        arrayList1.add(new DataModel(
                this.Kelola_Deposito,
                R.drawable.p_deposito,
                "#5c3cbc"
        ));

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, arrayList1, this);

        recyclerView1.setAdapter(adapter);

        // A span count of 2 with vertical orientation lays the four tiles out as two rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

        recyclerView1.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void onItemClick(DataModel item) {
        // Matching uses String.equals on the label, so it compares text content and the order of
        // checks does not matter.
        if (item.text.equals(this.Kelola_Berita)) {
            Intent moveToKelolaBerita = new Intent(KoperasiAkunActivity.this, KoperasiKelolaBeritaActivity.class);
            startActivity(moveToKelolaBerita);
        } else if (item.text.equals(this.Kelola_Tentang)) {
            Intent moveToKelolaTentang = new Intent(KoperasiAkunActivity.this, KoperasiKelolaTentangActivity.class);
            startActivity(moveToKelolaTentang);
        } else if (item.text.equals(this.Kelola_Penjualan)) {

            Intent moveToKelolaPenjualan = new Intent(KoperasiAkunActivity.this, KoperasiKelolaPenjualanActivity.class);

            // Values are stored before startActivity. apply updates the in-memory preferences at
            // once, so the started screen sees the new address and title when it reads the same
            // file.
            editor.putString("kamayangan_api_pesanan", "https://api-host.example/kamayangan/admin/gettransaksi");
            editor.putString("kamayangan_title_pesanan", "KELOLA PENJUALAN");

            editor.apply();

            startActivity(moveToKelolaPenjualan);
        } else if (item.text.equals(this.Kelola_Deposito)) {
            // This is the same target class as the sales tile; only the stored address and title
            // differ.
            Intent moveToKelolaTukarPoin = new Intent(KoperasiAkunActivity.this, KoperasiKelolaPenjualanActivity.class);

            editor.putString("kamayangan_api_pesanan", "https://api-host.example/kamayangan/admin/gettukarpoin");
            editor.putString("kamayangan_title_pesanan", "KELOLA TUKAR POIN");

            editor.apply();
            startActivity(moveToKelolaTukarPoin);
        } else {
            // Reached only when a tile's text matches none of the four labels.
            Toast.makeText(getApplicationContext(), "Terjadi Kesalahan Menu", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: MainKoperasiActivity is started and this activity is finished, while
        // all other keys go to super.
        if (keyCode == event.KEYCODE_BACK) {
            Intent intent = new Intent(KoperasiAkunActivity.this, MainKoperasiActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
