/*
 * Fetches the list of point-exchange products in one POST and shows them in a vertical list.
 * onCreate reads the session values from SharedPreferences, creates the list and its adapter, then
 * starts load_DataTukarPoin_from_server. That request's callback adds to the same list and
 * notifies the adapter. The request carries the session as a form built in getParams, and success
 * is decided by the status text containing 102.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.adapter.CustomAdapterTukarPoin;
import com.ic.koperasismartdesa247.data.DataTukarPoin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catalogue of the products K@ya points can be exchanged for (poin/daftarpoin). A card opens
 * KoperasiProdukTukarPoinBayarActivity; the back key leads to KoperasiMenu5Activity.
 */
public class KoperasiProdukTukarPoinActivity extends AppCompatActivity {
    final String LOG = KoperasiProdukTukarPoinActivity.class.getSimpleName();
    private CustomAdapterTukarPoin adapterTukarPoin;
    /**
     * Shared with adapterTukarPoin; rows change only by adding here and then calling
     * notifyDataSetChanged.
     */
    private List<DataTukarPoin> DataTukarPoin_list;

    SharedPreferences pref;
    String telepon, nama, vabni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the INDOSAT247 list layout, so that layout must keep the toolbar and
        // recycler_view ids looked up here.
        setContentView(R.layout.activity_koperasi_produk_indosat247);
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
            builder.setCancelable(false);
            builder.show();
        }

        // Missing keys read as empty strings. The values are held for getParams, which Volley
        // calls when it sends the request.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        telepon = pref.getString("telepon", "");
        nama = pref.getString("nama", "");
        vabni = pref.getString("vabni", "");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        DataTukarPoin_list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapterTukarPoin = new CustomAdapterTukarPoin(this, DataTukarPoin_list);
        recyclerView.setAdapter(adapterTukarPoin);
        // Called last, after the adapter is attached, so the callback can always notify it.
        load_DataTukarPoin_from_server();
    }

    private void load_DataTukarPoin_from_server() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.koperasi.example/kamayangan/poin/daftarpoin",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // A status containing 102 means success, for example "102". Otherwise
                            // the server's message is shown and the list stays as it was.
                            if (status.contains("102")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    // Each element must have id, nama, nilai and poin; a missing
                                    // field throws and stops the loop at that element.
                                    DataTukarPoin_list.add(new DataTukarPoin(o.getString("id"), o.getString("nama"),
                                            o.getString("nilai"), o.getString("poin")));
                                }
                                adapterTukarPoin.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KoperasiProdukTukarPoinActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Refreshes so the products added before the failing element still
                            // show.
                            adapterTukarPoin.notifyDataSetChanged();
                            Toast.makeText(KoperasiProdukTukarPoinActivity.this, "Data tidak dapat dimuat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure only shows a toast, and the list stays empty.
                Toast.makeText(KoperasiProdukTukarPoinActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The same four form fields as KoperasiMenuProdukActivity.sesi(): the session
                // values as viva, nama and nohp, with app fixed to GFASA.
                Map<String, String> params = new HashMap<>();
                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes to KoperasiMenu5Activity and finishes this screen, consuming the
            // key.
            startActivity(new Intent(this, KoperasiMenu5Activity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
