/*
 * Shows rows fetched from the server with a POST whose status field is TERKIRIM. onCreate reads
 * the session values from SharedPreferences, queues the request in
 * load_DataBarangBarang_from_server, and then attaches a CustomAdapterTerkirim built on
 * DataBarang_listBarang. The response listener appends rows to that same list and calls
 * notifyDataSetChanged, and it toggles llTidakAda against the RecyclerView. Lost connections and
 * unreadable replies offer a retry that finishes the activity and starts it again with its own
 * Intent. The back key opens KoperasiKelolaPenjualanActivity.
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
import com.ic.koperasismartdesa247.adapter.CustomAdapterTerkirim;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiSampaiTujuanActivity extends AppCompatActivity {
    final String LOG = KoperasiSampaiTujuanActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Session values copied from SharedPreferences in onCreate. vabni, nama and telepon become
     * request fields, and kamayangan_api_pesanan is the URL the POST goes to.
     */
    String email, keamanancashless, telepon, nama, agen1, agen2, vabni, kamayangan_api_pesanan, kamayangan_title_pesanan;


    /**
     * Empty-state view, shown instead of recyclerViewBarang when a row's noinv reads as "null", or
     * when parsing fails before any row was added.
     */
    LinearLayout llTidakAda;

    /**
     * The response listener appends to this list, which is the one handed to adapterBarang, and
     * calls notifyDataSetChanged after each append.
     */
    private List<DataHistoriBarang> DataBarang_listBarang;
    private RecyclerView recyclerViewBarang;
    private CustomAdapterTerkirim adapterBarang;
    private LinearLayoutManager linearLayoutManagerBarang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_sampai_tujuan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(KoperasiSampaiTujuanActivity.this);
        // The offline check only shows a dialog. onCreate carries on below and still sends the
        // request.
        if (!isConnected) {

            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiSampaiTujuanActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry restarts the screen: finish() closes this instance and
                    // startActivity(getIntent()) opens a new one with the same Intent, so the
                    // check and the request run again.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so back or an outside tap cannot dismiss it. The retry button is the
            // only way out.
            builder.setCancelable(false);
            builder.show();

        }
        // Initialises the shared Universal Image Loader instance with the configuration from
        // UILConfig before any view needs images.
        ImageLoader.getInstance().init(UILConfig.config(KoperasiSampaiTujuanActivity.this));
        // A missing key reads as "", so a session without these fields
        // sends empty parameters.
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
        // This only queues the request. The listeners use adapterBarang, which is assigned a few
        // lines below, so they depend on the reply arriving after onCreate has finished.
        load_DataBarangBarang_from_server();
        linearLayoutManagerBarang = new LinearLayoutManager(KoperasiSampaiTujuanActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewBarang.setLayoutManager(linearLayoutManagerBarang);
        adapterBarang = new CustomAdapterTerkirim(KoperasiSampaiTujuanActivity.this, DataBarang_listBarang);
        recyclerViewBarang.setAdapter(adapterBarang);
    }

    /**
     * Queues one POST to kamayangan_api_pesanan carrying the form fields from getParams. A reply
     * whose status contains 102 has its data array turned into DataHistoriBarang rows. Any other
     * status only shows the server's message in a toast. Transport failures go to the error
     * listener.
     */
    private void load_DataBarangBarang_from_server() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, kamayangan_api_pesanan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getString throws if either key is missing. The catch below reports the
                    // problem and offers a retry.
                    String status = jsonObject.getString("status");
                    String pesan = jsonObject.getString("message");

                    // contains, not equals. "102" matches, and so does any status text holding
                    // those digits, such as "1020".
                    if (status.contains("102")) {
                        // getJSONArray throws into the catch if data is missing or not an array.
                        // An empty array adds nothing and leaves both views as the layout set
                        // them.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json2 = jsonArray.getJSONObject(i);
                            // All fifteen fields are read with getString, so a single missing key
                            // in any row throws and skips the rest of the array. Rows added before
                            // it stay in the list.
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
                            // On Android, org.json's getString returns the text "null" for a JSON
                            // null. Such a row is not added and the empty view is shown instead.
                            // Visibility is set again for every row, so the last row read decides
                            // which view stays visible.
                            if (rnoinv.equals("null")) {
                                llTidakAda.setVisibility(View.VISIBLE);
                                recyclerViewBarang.setVisibility(View.GONE);
                            } else {
                                llTidakAda.setVisibility(View.GONE);
                                recyclerViewBarang.setVisibility(View.VISIBLE);

                                // The constructor takes the fifteen values by position, in the
                                // same order they were read above. Swapping two arguments would
                                // put a value into the wrong field without any error.
                                DataHistoriBarang item_barang_converter = new DataHistoriBarang(rplit.toString(), rnoinv.toString(), rviva.toString(), rnamabarang.toString(), ramount.toString(), rstatus.toString(), rtglkirim.toString(), rtglterima.toString(), rnoresi.toString(), rkurir.toString(), ralamat.toString(), rkota.toString(), rprovinsi.toString(), rtotal.toString(), rnama.toString());
                                DataBarang_listBarang.add(item_barang_converter);
                                // Runs once per added row, so a data array of 3 valid rows tells
                                // the adapter to redraw 3 times.
                                adapterBarang.notifyDataSetChanged();
                            }

                        }

                    } else {
                        // Any status without 102 ends here. The list stays empty, visibility is
                        // untouched, and only the server's message is toasted.
                        Toast.makeText(KoperasiSampaiTujuanActivity.this, "" + pesan, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Switches to the empty view only if nothing was added before the failure. If
                    // two rows parsed and the third lacked a key, those two stay shown.
                    if (DataBarang_listBarang.isEmpty()) {
                        llTidakAda.setVisibility(View.VISIBLE);
                        recyclerViewBarang.setVisibility(View.GONE);
                    }
                    // This dialog is cancelable, unlike the connection dialogs, so the user can
                    // dismiss it and keep any rows already shown. COBA LAGI restarts the activity.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(KoperasiSampaiTujuanActivity.this);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Indicates that the server response could not be parsed");
                    alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    alertDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // In Volley, NoConnectionError is a subclass of NetworkError, so this branch must
                // come before the NetworkError check or a lost connection would only get a toast.
                // Timeouts and lost connections are the only failures that get a retry dialog.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(KoperasiSampaiTujuanActivity.this);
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
                    // The remaining branches only toast. A VolleyError of a type not listed here
                    // matches none of them and shows nothing.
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
                // Despite the variable name, these are the POST form fields that Volley sends from
                // getParams, not HTTP headers. A session key that was missing arrives as an empty
                // value, for example nama="". The status value TERKIRIM is fixed here.
                Map<String, String> headers = new HashMap<>();
                headers.put("viva", "" + vabni);
                headers.put("nama", "" + nama);
                headers.put("app", "GFASA");
                headers.put("nohp", "" + telepon);
                headers.put("status", "TERKIRIM");
                return headers;
            }
        };
        // Hands the request to the queue held by MySingleton, and the listeners above run when it
        // completes.
        MySingleton.getInstance(KoperasiSampaiTujuanActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Back always opens KoperasiKelolaPenjualanActivity and closes this screen, rather than
     * returning to whatever launched it. Returning true consumes the key, so the default back
     * handling does not also run. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(KoperasiSampaiTujuanActivity.this, KoperasiKelolaPenjualanActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
