/*
 * Shows rows fetched from the server with a POST whose status field is DIKIRIM, using a
 * CustomAdapterSedangDikirim over DataBarang_listBarang. onCreate reads the session values from
 * SharedPreferences, queues the request in load_DataBarangBarang_from_server, and then attaches
 * the adapter. The response listener fills that same list and switches between llTidakAda and the
 * RecyclerView. Timeouts and lost connections offer a restart with the activity's own Intent,
 * while other failures only toast. The back key opens KoperasiKelolaPenjualanActivity.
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
import com.ic.koperasismartdesa247.adapter.CustomAdapterSedangDikirim;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiSedangDikirimActivity extends AppCompatActivity {
    final String LOG = KoperasiSedangDikirimActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Session values read in onCreate. vabni, nama and telepon are sent as request fields, and
     * kamayangan_api_pesanan is the POST URL.
     */
    String email, keamanancashless, telepon, nama, agen1, agen2, vabni, kamayangan_api_pesanan, kamayangan_title_pesanan;


    /**
     * Empty-state view, made visible when a row's noinv reads as "null" and hidden again when a
     * valid row is added.
     */
    LinearLayout llTidakAda;

    /**
     * The same list is passed to adapterBarang. onResponse appends to it and calls
     * notifyDataSetChanged after each append.
     */
    private List<DataHistoriBarang> DataBarang_listBarang;
    private RecyclerView recyclerViewBarang;
    private CustomAdapterSedangDikirim adapterBarang;
    private LinearLayoutManager linearLayoutManagerBarang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_sedang_dikirim);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(KoperasiSedangDikirimActivity.this);
        // Going offline only raises the dialog. The rest of onCreate still runs and the request is
        // still sent.
        if (!isConnected) {

            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiSedangDikirimActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The retry closes this instance and starts a new one from the same Intent, so
                    // onCreate, including the check and the request, runs again.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Cannot be dismissed with back or an outside tap, only with the retry button.
            builder.setCancelable(false);
            builder.show();

        }
        // Initialises the Universal Image Loader singleton with UILConfig's configuration.
        ImageLoader.getInstance().init(UILConfig.config(KoperasiSedangDikirimActivity.this));
        // Keys that are absent read as "", so an incomplete session sends
        // empty parameters.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        keamanancashless = pref.getString("keamanancashless", "");
        nama = pref.getString("nama", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");
        vabni = pref.getString("vabni", "");

        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        kamayangan_api_pesanan = pref.getString("kamayangan_api_pesanan", "");//Protocol DAN  Port API
        kamayangan_title_pesanan = pref.getString("kamayangan_title_pesanan", ""); //TITLE
        recyclerViewBarang = (RecyclerView) findViewById(R.id.recycler_view);

        DataBarang_listBarang = new ArrayList<>();
        // Only queues the request. The listeners use adapterBarang, which is assigned below, so
        // they rely on the reply arriving after onCreate returns.
        load_DataBarangBarang_from_server();
        linearLayoutManagerBarang = new LinearLayoutManager(KoperasiSedangDikirimActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewBarang.setLayoutManager(linearLayoutManagerBarang);
        adapterBarang = new CustomAdapterSedangDikirim(KoperasiSedangDikirimActivity.this, DataBarang_listBarang);
        recyclerViewBarang.setAdapter(adapterBarang);
    }

    /**
     * Sends one POST to kamayangan_api_pesanan with the fields from getParams. If the reply's
     * status contains 102, each element of data becomes a DataHistoriBarang row. Any other status
     * shows the server's message in a toast.
     */
    private void load_DataBarangBarang_from_server() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, kamayangan_api_pesanan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getString throws when either key is absent. The catch below prints the
                    // trace and tells the user that the reply could not be read.
                    String status = jsonObject.getString("status");
                    String pesan = jsonObject.getString("message");

                    // A substring test, so "102" passes and so would "1020".
                    if (status.contains("102")) {
                        // A missing or non-array data throws into the catch. An empty array adds
                        // no rows and leaves both views as the layout set them.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json2 = jsonArray.getJSONObject(i);
                            // Each of the fifteen reads uses getString, so a row missing any key
                            // throws and stops the loop. Rows added before it remain.
                            String rplit = json2.getString("it");
                            String rnoinv = json2.getString("noinv");
                            String rviva = json2.getString("viva");

                            String rnamabarang = json2.getString("namabarang");
                            String ramount = json2.getString("amount");
                            String rstatus = json2.getString("status");
                            String rtglkirim = json2.getString("tglkirim");
                            String rtglterima = json2.getString("tglterima");
                            String rnoresi = json2.getString("noresi");
                            String rkurir = json2.getString("kurir");
                            String ralamat = json2.getString("alamat");
                            String rkota = json2.getString("kota");
                            String rprovinsi = json2.getString("provinsi");
                            String rtotal = json2.getString("total");
                            String rnama = json2.getString("nama");
                            // Android's org.json getString turns a JSON null into the text "null".
                            // Such a row is skipped and the empty view is shown. Because
                            // visibility is set on every row, the last row read decides the final
                            // state.
                            if (rnoinv.equals("null")) {
                                llTidakAda.setVisibility(View.VISIBLE);
                                recyclerViewBarang.setVisibility(View.GONE);
                            } else {
                                llTidakAda.setVisibility(View.GONE);
                                recyclerViewBarang.setVisibility(View.VISIBLE);

                                // The fifteen values are passed by position in the order they were
                                // read. The order must match the DataHistoriBarang constructor.
                                DataHistoriBarang item_barang_converter = new DataHistoriBarang(rplit.toString(), rnoinv.toString(), rviva.toString(), rnamabarang.toString(), ramount.toString(), rstatus.toString(), rtglkirim.toString(), rtglterima.toString(), rnoresi.toString(), rkurir.toString(), ralamat.toString(), rkota.toString(), rprovinsi.toString(), rtotal.toString(), rnama.toString());
                                DataBarang_listBarang.add(item_barang_converter);
                                // Runs per added row, so 4 valid rows cause 4 notifications.
                                adapterBarang.notifyDataSetChanged();
                            }

                        }

                    } else {
                        // A non-102 status changes neither the list nor the visibility. It only
                        // toasts the server's message.
                        Toast.makeText(KoperasiSedangDikirimActivity.this, "" + pesan, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // A parse failure here only toasts. No retry dialog appears and visibility is
                    // left alone, so rows added before the bad element stay shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // NoConnectionError extends NetworkError in Volley, so it has to be tested before
                // the NetworkError branch to reach this retry dialog. Only this branch offers a
                // retry.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(KoperasiSedangDikirimActivity.this);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("This indicates that the request has either time out or there is no connection");

                    alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());

                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                } else if (error instanceof AuthFailureError) {
                    // The remaining branches are toasts only. A VolleyError type not named here
                    // shows nothing.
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as POST form fields. The variable name notwithstanding, they
                // are not HTTP headers. An absent session key is sent as an empty value. status is
                // fixed to DIKIRIM here.
                Map<String, String> headers = new HashMap<>();
                headers.put("viva", "" + vabni);
                headers.put("nama", "" + nama);
                headers.put("app", "GFASA");
                headers.put("nohp", "" + telepon);
                headers.put("status", "DIKIRIM");
                return headers;
            }
        };
        // Adds the request to the queue held by MySingleton, and the listeners above run when it
        // finishes.
        MySingleton.getInstance(KoperasiSedangDikirimActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Back goes to KoperasiKelolaPenjualanActivity and finishes this screen instead of returning
     * to its caller. Returning true keeps the default back handling from also running. Other keys
     * fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(KoperasiSedangDikirimActivity.this, KoperasiKelolaPenjualanActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
