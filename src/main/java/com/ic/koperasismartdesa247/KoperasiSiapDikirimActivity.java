/*
 * Lists the orders the server reports with status DIKEMAS, using the same flow as the
 * finished-orders screen. onCreate copies session values from preferences, creates the list,
 * queues a POST request, and attaches a vertical RecyclerView with CustomAdapterSiapDikirim over
 * that list. The response listener appends parsed rows and refreshes the adapter, toggling between
 * list and placeholder. JSON parse failures are only logged, while Volley errors produce toasts or
 * a retry dialog. Back always leads to KoperasiKelolaPenjualanActivity.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.ic.koperasismartdesa247.adapter.CustomAdapterSiapDikirim;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiSiapDikirimActivity extends AppCompatActivity {
    /**
     * Filled from preferences in onCreate. vabni, nama and telepon become POST fields, and
     * kamayangan_api_pesanan is the request URL.
     */
    String email, telepon, keamanancashless, nama, agen1, agen2, vabni, kamayangan_api_pesanan, kamayangan_title_pesanan;
    /**
     * Placeholder shown in place of the RecyclerView when the reply has no usable rows.
     */
    LinearLayout llTidakAda;
    final String LOG = KoperasiSiapDikirimActivity.class.getSimpleName();
    SharedPreferences pref;
    private RecyclerView recyclerViewBarang;
    private CustomAdapterSiapDikirim adapterBarang;
    /**
     * The adapter is created over this exact list, so rows appended by the listener appear once
     * notifyDataSetChanged is called.
     */
    private List<DataHistoriBarang> DataBarang_listBarang;
    private LinearLayoutManager linearLayoutManagerBarang;


    /**
     * The list exists before the request is queued, and the adapter is attached right after. The
     * Volley reply is handled later, so the listener finds both ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_siap_dikirim);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The offline dialog only informs; onCreate keeps going and the request below is still
        // sent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    // Restarting with getIntent() reruns onCreate from scratch, which rebuilds the
                    // list and sends the request again.
                    startActivity(getIntent());
                }
            });
            // Back and outside taps cannot close this dialog; only the retry button does.
            builder.setCancelable(false);
            builder.show();
        }
        ImageLoader.getInstance().init(UILConfig.config(this));
        // A missing key comes back as an empty string, so the fields below
        // are never null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        keamanancashless = pref.getString("keamanancashless", "");
        nama = pref.getString("nama", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");
        vabni = pref.getString("vabni", "");
        llTidakAda = (LinearLayout)findViewById(R.id.llTidakAda);
        kamayangan_api_pesanan = pref.getString("kamayangan_api_pesanan", "");
        kamayangan_title_pesanan = pref.getString("kamayangan_title_pesanan", "");

        // *** recycler view barang dimulai ***
        recyclerViewBarang = (RecyclerView)findViewById(R.id.recycler_view);
        DataBarang_listBarang = new ArrayList<>();
        // Only queues the request; rows are added in the response listener.
        load_DataBarangBarang_from_server();

        linearLayoutManagerBarang = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerViewBarang.setLayoutManager(linearLayoutManagerBarang);
        adapterBarang = new CustomAdapterSiapDikirim(this, DataBarang_listBarang);

        recyclerViewBarang.setAdapter(adapterBarang);
        // *** recycler view barang selesai ***
    }
    // *** load data barang dimulai ***
    private void load_DataBarangBarang_from_server() {
        // Form-encoded POST to the URL taken from preferences, with its body built in getParams
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, kamayangan_api_pesanan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            String status = obj.getString("status");
                            String message = obj.getString("message");
                            // Any status containing 102 counts as found; for example "102" lists
                            // rows, while "101" falls through to a toast of the server's message.
                            if (status.contains("102")) { //data ditemukan
                                JSONArray jsonArray = obj.getJSONArray("data");
                                // All fifteen keys below must be present in every row. A missing
                                // one throws JSONException and stops the loop, but rows added
                                // earlier remain.
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    JSONObject Obj = jsonArray.getJSONObject(i);

                                    String it = Obj.getString("it");
                                    String noinv = Obj.getString("noinv");
                                    String viva = Obj.getString("viva");
                                    String namabarang = Obj.getString("namabarang");
                                    String amount = Obj.getString("amount");
                                    String status_barang = Obj.getString("status");
                                    String tglkirim = Obj.getString("tglkirim");
                                    String tglterima = Obj.getString("tglterima");
                                    String noresi = Obj.getString("noresi");
                                    // kurir is stored in the nohp slot and nama in namaadmin, in
                                    // the order the DataHistoriBarang constructor takes them.
                                    String nohp = Obj.getString("kurir");
                                    String alamat = Obj.getString("alamat");
                                    String kota = Obj.getString("kota");
                                    String provinsi = Obj.getString("provinsi");
                                    String totalbayar = Obj.getString("total");
                                    String namaadmin = Obj.getString("nama");
                                    // org.json returns the text "null" for a JSON null, so this
                                    // matches a row without an invoice number. Visibility is set
                                    // on every row; such a row shows the placeholder only while
                                    // no row has been added to the list.
                                    if (noinv.equals("null")) {
                                        // Example: if rows A and B are listed and then a null row
                                        // arrives, the list stays shown; if the only row is null,
                                        // the placeholder appears.
                                        llTidakAda.setVisibility(DataBarang_listBarang.isEmpty() ? View.VISIBLE : View.GONE);
                                        recyclerViewBarang.setVisibility(DataBarang_listBarang.isEmpty() ? View.GONE : View.VISIBLE);
                                    } else {
                                        llTidakAda.setVisibility(View.GONE);
                                        recyclerViewBarang.setVisibility(View.VISIBLE);
                                        DataHistoriBarang dataTarik = new DataHistoriBarang(it.toString(), noinv.toString(), viva.toString(), namabarang.toString(),
                                                amount.toString(), status_barang.toString(), tglkirim.toString(), tglterima.toString(), noresi.toString(), nohp.toString(),
                                                alamat.toString(), kota.toString(), provinsi.toString(), totalbayar.toString(), namaadmin.toString());
                                        DataBarang_listBarang.add(dataTarik);
                                        // The adapter is refreshed after every added row, so n
                                        // rows cause n full refreshes.
                                        adapterBarang.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // With a status other than 102, nothing is added and no visibility
                                // changes.
                                Toast.makeText(KoperasiSiapDikirimActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError extends Volley's NetworkError, so this test has to
                        // come before the NetworkError branch for a lost connection to get the
                        // retry dialog.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiSiapDikirimActivity.this);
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
                            Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Prefixing "" turns each session value into text, so missing preferences go out
                // as empty fields. The status field DIKEMAS selects the orders shown on this
                // screen.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("status", "DIKEMAS");
                return params;
            }
        };
        // Hands the request to the queue kept by MySingleton; results arrive only through the
        // listeners above.
        MySingleton.getInstance(KoperasiSiapDikirimActivity.this).addToRequestQueue(stringRequest);
    }
    // *** load data barang selesai ***

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back replaces this screen with KoperasiKelolaPenjualanActivity and closes it, returning
        // true so the default back handling is skipped. Other keys keep their usual behaviour.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, KoperasiKelolaPenjualanActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
