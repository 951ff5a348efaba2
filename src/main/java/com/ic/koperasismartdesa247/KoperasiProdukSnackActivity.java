/*
 * Shows a vertical list of products that a POST endpoint returns for the "SNACK" group. onCreate
 * checks connectivity, reads session values, starts the request, and then connects a layout
 * manager and an adapter to the list that the response listener fills. Because Volley calls back
 * on the main thread only after onCreate returns, the adapter is attached before any rows arrive.
 * A status without "102", parse failures and Volley errors are reported with toasts, and timeouts
 * also get a retry dialog. Pressing Back opens the product menu instead of simply closing this
 * screen.
 */
package com.ic.koperasismartdesa247;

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
import com.ic.koperasismartdesa247.adapter.CustomAdapterSnack2;
import com.ic.koperasismartdesa247.data.DataBarang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiProdukSnackActivity extends AppCompatActivity {

    /**
     * Tag used by the debug log lines below.
     */
    final String LOG = KoperasiProdukSnackActivity.class.getSimpleName();

    private LinearLayoutManager linearLayoutManagerSnack;
    private CustomAdapterSnack2 adapterSnack;
    /**
     * The same instance is filled by the response listener and displayed by the adapter, so it
     * must be created before the request and never reassigned.
     */
    private List<DataBarang> DataBarang_listSnack;
    private RecyclerView recyclerViewSnack;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Copied from the session store in onCreate, with "" for any missing key. vabni, nama and
     * telepon become request fields.
     */
    String email, telepon, nama, agen1, agen2, vabni, keamanancashless;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_produk_indosat247);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //cek koneksi global//
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // This dialog cannot be cancelled. Its button finishes this screen and starts it again
            // with the same intent, which repeats the connectivity check. The code after this
            // block still runs and issues the request.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Informasi");
            alert.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            alert.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        // The session file name is a string resource shared with whatever writes these keys.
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

        recyclerViewSnack = (RecyclerView) findViewById(R.id.recycler_view);

        DataBarang_listSnack = new ArrayList<>();
        // The request starts before the adapter exists. Rows are added later, once onCreate has
        // finished.
        load_DataBarangSnack_from_server();

        linearLayoutManagerSnack = new LinearLayoutManager(KoperasiProdukSnackActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewSnack.setLayoutManager(linearLayoutManagerSnack);


        // membuat adapter
        adapterSnack = new CustomAdapterSnack2(KoperasiProdukSnackActivity.this, DataBarang_listSnack);
        // memasang adapter pada RecyclerView
        recyclerViewSnack.setAdapter(adapterSnack);

    }

    private void load_DataBarangSnack_from_server() {


        // The endpoint is shared across groups, and the "kelompok" field in getParams picks the
        // snack group.
        String Url = "https://api.shop.example/koperasi/barang/daftarbarang";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must parse as an object holding "status" and "message".
                            // On success it also holds a "data" array, and any absent key throws
                            // into the catch.
                            JSONObject objectjson = new JSONObject(response.toString());

                            String status = objectjson.getString("status");
                            String pesan = objectjson.getString("message");

                            // Success is any status containing "102" as a substring, such as "102"
                            // or "0102". Anything else shows the server message.
                            if(status.contains("102")){
                                JSONArray array = objectjson.getJSONArray("data");


                                // All ten fields are required per item. If one is missing, parsing
                                // stops at that item and earlier items remain shown. An empty
                                // "data" array shows an empty list with no notice.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);

                                    String idbarang = o.getString("id");
                                    String kelompok = o.getString("kelompok");

                                    String namae = o.getString("nama");
                                    String harga = o.getString("harga");
                                    String poine = o.getString("poin");
                                    String bonuslevel1 = o.getString("bonuslevel1");
                                    String bonuslevel2 = o.getString("bonuslevel2");

                                    String hapus = o.getString("hapus");
                                    String deskripsi = o.getString("deskripsi");
                                    String gambar = o.getString("gambar");


                                    DataBarang barang = new DataBarang(
                                            idbarang.toString(),
                                            kelompok.toString(),
                                            namae.toString(),
                                            harga.toString(),
                                            poine.toString(),
                                            bonuslevel1.toString(),
                                            bonuslevel2.toString(),
                                            hapus.toString(),

                                            deskripsi.toString(),
                                            gambar.toString()
                                    );

                                    DataBarang_listSnack.add(barang);
                                    // Refreshes the whole list after each added item, so five
                                    // items mean five refreshes.
                                    adapterSnack.notifyDataSetChanged();
                                }
                            }else{
                                Toast.makeText(KoperasiProdukSnackActivity.this, ""+pesan, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Parse failures are printed, and the user is told with a toast.
                            e.printStackTrace();
                            // Reports the parse failure using this activity as the toast context.
                            Toast.makeText(KoperasiProdukSnackActivity.this,
                                    "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Timeouts and missing connections show both a toast and a blocking retry
                        // dialog. The other listed types show only a toast, and errors of any
                        // other type are silent.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),
                                    "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                            AlertDialog.Builder alert = new AlertDialog.Builder(KoperasiProdukSnackActivity.this);
                            alert.setTitle("Alert");
                            alert.setMessage("This indicates that the request has either time out or there is no connection");
                            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Restarting through getIntent reruns onCreate, which begins
                                    // with an empty list and a new request.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // These form fields are sent in the POST body, and the "" + prefix builds a string
                // from each session value.
                Map<String, String> params = new HashMap<>();

                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);

                // Selects the snack product group on the server.
                params.put("kelompok", "SNACK");

                return params;
            }
        };

        // The request is queued on the shared request queue and runs asynchronously.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back key returns to the product menu
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // CLEAR_TOP with SINGLE_TOP reuses a menu instance that is already in the back stack
            // and drops the screens above it. If none exists, a new menu instance is started.
            Intent MenuHome = new Intent(KoperasiProdukSnackActivity.this, KoperasiMenuProdukActivity.class);
            MenuHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(MenuHome);
            // Closing this screen keeps it out of the back stack once the menu is shown.
            finish();

            return true;

        }

        // Keys other than Back are passed to the default handler.
        return super.onKeyDown(keyCode, event);

    }


}
