/*
 * Shows the member's point-exchange history, filtered by a status the user picks from a spinner.
 * Each selection replaces the row list and the adapter, then posts session values and the chosen
 * status to the server with Volley. The response callback fills that list row by row and switches
 * between the list and an empty-state panel. The session fields read in onCreate and itemKondisi
 * are shared with getParams, which reads them when the request body is built. A reply whose list
 * has been replaced by a newer selection is dropped.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.adapter.CustomAdapterHistoriTukarPoin;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiHistoriTukarPoinActivity extends AppCompatActivity {

    final String LOG = KoperasiHistoriTukarPoinActivity.class.getSimpleName();
    Spinner sp_kondisi;
    ArrayAdapter<CharSequence> adapterKondisi;
    /**
     * Status filter sent as the "status" parameter; it starts as "MENUNGGU KONFIRMASI" and each
     * spinner selection overwrites it.
     */
    String itemKondisi;
    private RecyclerView recyclerViewBarang;
    private CustomAdapterHistoriTukarPoin adapterBarang;
    /**
     * Rows shown by adapterBarang. Every spinner selection replaces this with a new list, and a
     * pending reply compares against this list's identity to tell whether it is out of date.
     */
    private List<DataHistoriBarang> DataBarang_listBarang;
    private LinearLayoutManager linearLayoutManagerBarang;
    LinearLayout llTidakAda;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Session values copied from SharedPreferences in onCreate; vabni, nama and telepon are posted
     * as viva, nama and nohp.
     */
    String email, telepon, keamanancashless, nama, agen1, agen2, vabni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_histori_produk_barang);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // This offline dialog does not return, so the rest of setup still runs underneath it; its
        // button finishes the activity and restarts it with the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });

            builder.setCancelable(false);
            builder.show();
        }

        // Reads the login session; any missing key falls back to an empty string, so none of the
        // fields below is null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));

        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        keamanancashless = pref.getString("keamanancashless", "");
        nama = pref.getString("nama", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");
        vabni = pref.getString("vabni", "");

        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        // Default filter, used until the spinner reports a selection.
        itemKondisi = "MENUNGGU KONFIRMASI";

        sp_kondisi = (Spinner) findViewById(R.id.spinner);
        sp_kondisi.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // Spinner choices come from R.array.pilih_status, and the chosen label text is sent
        // verbatim as the status filter.
        adapterKondisi = ArrayAdapter.createFromResource(this, R.array.pilih_status, android.R.layout.simple_spinner_item);
        adapterKondisi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kondisi.setAdapter(adapterKondisi);
        // A Spinner reports its initial selection once it is laid out, so this listener also
        // triggers the first load, not only later changes by the user.
        sp_kondisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemKondisi = parent.getItemAtPosition(position).toString();
                recyclerViewBarang = (RecyclerView) findViewById(R.id.recycler_view);
                // A fresh list per selection clears the previous rows and also changes the
                // identity that pending replies compare against.
                DataBarang_listBarang = new ArrayList<>();
                // This only queues the request; Volley delivers the reply later on the main
                // thread, by which time the adapter below is attached to this same list.
                load_DataBarangBarang_from_server();
                linearLayoutManagerBarang = new LinearLayoutManager(KoperasiHistoriTukarPoinActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerViewBarang.setLayoutManager(linearLayoutManagerBarang);
                adapterBarang = new CustomAdapterHistoriTukarPoin(KoperasiHistoriTukarPoinActivity.this, DataBarang_listBarang);
                recyclerViewBarang.setAdapter(adapterBarang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //load data from server
    private void load_DataBarangBarang_from_server() {
        // Captures the list this request belongs to. If the user picks another status before the
        // reply arrives, DataBarang_listBarang points to a new list and this reply is ignored, so
        // rows from two filters are not mixed.
        final List<DataHistoriBarang> requestList = DataBarang_listBarang;


        StringRequest senddata = new StringRequest(Request.Method.POST, "https://api.koperasi-app.example/desa/poin/gettukarpoin",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(LOG, "tukar: " + response.toString());
                        if (requestList != DataBarang_listBarang) {
                            return;
                        }

                        try {

                            JSONObject jsonObject = new JSONObject(response.toString());
                            final String status = jsonObject.getString("status");
                            final String message = jsonObject.getString("message");

                            // Success is detected by the status text containing "102". Any other
                            // status shows the server's message as a toast and leaves the list
                            // empty.
                            if (status.contains("102")) {

                                JSONArray ja = jsonObject.getJSONArray("data");
                                // Each getString throws JSONException if its key is missing; the
                                // catch then ends the loop, keeping rows already added before the
                                // bad element.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject c = ja.getJSONObject(i);
                                    final String it = c.getString("it");
                                    final String noinv = c.getString("noinv");
                                    final String viva = c.getString("viva");
                                    final String namabarang = c.getString("namabarang");
                                    final String amount = c.getString("amount");
                                    final String status1 = c.getString("status");
                                    final String tglkirim = c.getString("tglkirim");
                                    final String tglterima = c.getString("tglterima");
                                    final String noresi = c.getString("noresi");
                                    // The courier value is read from "kurir" into noresi1 and
                                    // passed tenth to the constructor, right after the receipt
                                    // number.
                                    final String noresi1 = c.getString("kurir");
                                    final String alamat = c.getString("alamat");
                                    final String kota = c.getString("kota");
                                    final String provinsi = c.getString("provinsi");
                                    final String total = c.getString("total");
                                    final String namas = c.getString("nama");
                                    // This local nama shadows the session field of the same name,
                                    // so the row gets the name from the response, not the
                                    // logged-in user's.
                                    String nama = "" + namas;


                                    // an invoice number of "null" marks an empty history
                                    if (noinv.equals("null")) {
                                        // Visibility is set for each element in turn, so a "null"
                                        // element followed by a real row ends with the list
                                        // visible again; only the last element decides.
                                        llTidakAda.setVisibility(View.VISIBLE);
                                        recyclerViewBarang.setVisibility(View.GONE);
                                    } else {
                                        llTidakAda.setVisibility(View.GONE);
                                        recyclerViewBarang.setVisibility(View.VISIBLE);
                                        // Argument order must match the DataHistoriBarang
                                        // constructor: it, invoice, viva, item name, amount,
                                        // status, sent date, received date, receipt number,
                                        // courier, address, city, province, total, name.
                                        DataHistoriBarang data = new DataHistoriBarang(
                                                it.toString(),
                                                noinv.toString(),
                                                viva.toString(),
                                                namabarang.toString(),
                                                amount.toString(),
                                                status1.toString(),
                                                tglkirim.toString(),
                                                tglterima.toString(),
                                                noresi.toString(),
                                                noresi1.toString(),
                                                alamat.toString(),
                                                kota.toString(),
                                                provinsi.toString(),
                                                total.toString(),
                                                nama.toString());
                                        DataBarang_listBarang.add(data);
                                        // Notifies once per row, so an array of three rows causes
                                        // three full refreshes of the list.
                                        adapterBarang.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Toast.makeText(KoperasiHistoriTukarPoinActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only timeout and no-connection errors add a blocking dialog to the toast, and
                // its button restarts the activity. The other four handled types only toast, and
                // an error of any other class shows nothing.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiHistoriTukarPoinActivity.this);

                    builder.setTitle("Alert");
                    builder.setMessage("This indicates that the request has either time out or there is no connection");
                    builder.setPositiveButton("COBA LAGI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(getIntent());
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();

                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),
                            "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                // Fixed app identifier sent with every request.
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("status", "" + itemKondisi);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(senddata);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens KoperasiMenu5Activity and finishes this screen, rather than returning
        // to whichever screen opened it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, KoperasiMenu5Activity.class);
            startActivity(i);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
