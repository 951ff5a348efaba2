/*
 * Shows the current user's orders whose status is "MENUNGGU KONFIRMASI", fetched from an endpoint
 * URL stored in session preferences. onCreate reads session values and creates an empty list. It
 * starts the request only when a network is available, then binds a RecyclerView adapter to that
 * same list. The response handler appends parsed orders to the list and notifies the adapter,
 * switching between the list and the empty-state layout llTidakAda. Back navigation always leads
 * to the sales management screen.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.ic.gfasaudiarabia1.UILConfig;
import com.ic.koperasismartdesa247.adapter.CustomAdapterPesananBaru;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiPesananBaruActivity extends AppCompatActivity {
    final String LOG = KoperasiPesananBaruActivity.class.getSimpleName();

    /**
     * The same list instance is handed to the adapter; the response handler only appends to it.
     */
    private List<DataHistoriBarang> DataBarang_listBarang;
    private LinearLayoutManager linearLayoutManagerBarang;
    private RecyclerView recyclerViewBarang;
    private CustomAdapterPesananBaru adapterBarang;
    SharedPreferences pref;
    /**
     * Session values read in onCreate with "" defaults; kamayangan_api_pesanan is used as the
     * request URL.
     */
    String telepon,keamanancashless,nama,vabni,agen1,agen2,email,kamayangan_title_pesanan,kamayangan_api_pesanan;
    /**
     * Empty-state layout, shown instead of the list when there are no orders.
     */
    LinearLayout llTidakAda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_pesanan_baru);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The connected branch does nothing; when offline, a non-cancelable dialog restarts this
        // activity with the same intent.
        if (ConnectivityHelper.isConnectedToNetwork(KoperasiPesananBaruActivity.this)) {
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiPesananBaruActivity.this);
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

        // Initialises the shared image loader before the adapter is created.
        ImageLoader.getInstance().init(UILConfig.config(KoperasiPesananBaruActivity.this));

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);

        Log.d(LOG, pref.getString("email",""));

        email = pref.getString("email","");
        telepon = pref.getString("telepon","");
        keamanancashless = pref.getString("keamanancashless","");
        nama = pref.getString("nama","");
        agen1 = pref.getString("agen1","");
        agen2 = pref.getString("agen2","");
        vabni = pref.getString("vabni","");

        kamayangan_api_pesanan = pref.getString("kamayangan_api_pesanan","");
        kamayangan_title_pesanan = pref.getString("kamayangan_title_pesanan","");


        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        recyclerViewBarang = (RecyclerView) findViewById(R.id.recycler_view);
        // membuat Array List untuk  AmbilNya
        DataBarang_listBarang = new ArrayList<>();
        // load data dari server
        if (ConnectivityHelper.isConnectedToNetwork(KoperasiPesananBaruActivity.this)) {
            // The request is queued before the adapter is set. Volley delivers responses on the
            // main thread after onCreate returns, so adapterBarang is already assigned when the
            // handler runs.
            load_DataBarangBarang_from_server();
        }


        // Set LayoutManager
        linearLayoutManagerBarang = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewBarang.setLayoutManager(linearLayoutManagerBarang);
        adapterBarang = new CustomAdapterPesananBaru(this, DataBarang_listBarang);
        recyclerViewBarang.setAdapter(adapterBarang);

    }

    /**
     * Posts the user's identifiers and the fixed status filter to the stored URL, then fills
     * DataBarang_listBarang from the "data" array.
     */
    private void load_DataBarangBarang_from_server() {

        String url = kamayangan_api_pesanan;

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");

                            // A status containing "102" counts as success; otherwise the server
                            // message is shown as a toast.
                            if (status.contains("102")) {

                                // getJSONArray throws when "data" is missing or not an array,
                                // which goes to the catch below.
                                JSONArray jsonArray = jsonObj.getJSONArray("data"); // <-- adding the array
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject objZiswafNya = jsonArray.getJSONObject(i);
                                    // Each getString throws if its key is absent, which ends the
                                    // loop. Rows added before that point stay in the list.
                                    String getit = objZiswafNya.getString("it");
                                    String getnoinv = objZiswafNya.getString("noinv");
                                    String getviva = objZiswafNya.getString("viva");
                                    String getnamabarang = objZiswafNya.getString("namabarang");
                                    String getamount = objZiswafNya.getString("amount");
                                    String getstatus = objZiswafNya.getString("status");
                                    String gettglkirim = objZiswafNya.getString("tglkirim");
                                    String gettglterima = objZiswafNya.getString("tglterima");
                                    String getnoresi = objZiswafNya.getString("noresi");
                                    String gengeresi = objZiswafNya.getString("kurir");
                                    String getalamat = objZiswafNya.getString("alamat");
                                    String getkota = objZiswafNya.getString("kota");
                                    String getprovinsi = objZiswafNya.getString("provinsi");
                                    String gettotal = objZiswafNya.getString("total");
                                    String getnama = objZiswafNya.getString("nama");


                                    // org.json getString returns the text "null" for a JSON null,
                                    // so a row whose noinv is null switches the screen to the
                                    // empty state instead of adding an item.
                                    if (getnoinv.equals("null")) {
                                        llTidakAda.setVisibility(View.VISIBLE);
                                        recyclerViewBarang.setVisibility(View.GONE);
                                    } else {
                                        llTidakAda.setVisibility(View.GONE);
                                        recyclerViewBarang.setVisibility(View.VISIBLE);

                                        // Arguments follow the constructor order, from "it"
                                        // through "nama"; all fifteen are kept as strings.
                                        DataHistoriBarang HistoryZiswaf = new DataHistoriBarang(getit.toString(), getnoinv.toString(), getviva.toString(), getnamabarang.toString(), getamount.toString(), getstatus.toString(), gettglkirim.toString(), gettglterima.toString(), getnoresi.toString(), gengeresi.toString(), getalamat.toString(), getkota.toString(), getprovinsi.toString(), gettotal.toString(), getnama.toString());

                                        // Adding data to List
                                        DataBarang_listBarang.add(HistoryZiswaf);

                                        // notify adapter about data changes
                                        // so that it will render them on list ziswafnya
                                        adapterBarang.notifyDataSetChanged();
                                    }
                                }

                            } else {

                                Toast.makeText(KoperasiPesananBaruActivity.this, "" + message, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KoperasiPesananBaruActivity.this, "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                            // After a parse failure, the empty state is shown only if no row was
                            // added; otherwise rows parsed earlier stay visible.
                            if (DataBarang_listBarang.isEmpty()) {
                                llTidakAda.setVisibility(View.VISIBLE);
                                recyclerViewBarang.setVisibility(View.GONE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections get a retry dialog, which restarts the
                // activity. Every other error type gets a toast, and other VolleyError types show
                // nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiPesananBaruActivity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("This indicates that the request has either time out or there is no connection");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),
                            "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();

                }

            }
        }){

            @Override
            protected Map<String, String> getParams() {
                // The POST body sends vabni as "viva", nama, the phone number and app name, plus
                // the fixed status used to filter the orders.
                Map<String, String> params = new HashMap<String, String>();
                params.put("viva",""+vabni);
                params.put("nama",""+nama);
                params.put("app","GFASA");
                params.put("nohp",""+telepon);
                params.put("status","MENUNGGU KONFIRMASI");
                return params;
            }


        };

        // Queued on MySingleton without a tag, using Volley's default retry policy.
        MySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always goes to the sales management screen and finishes this one; other keys use
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(KoperasiPesananBaruActivity.this,KoperasiKelolaPenjualanActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
