/*
 * Lists the products of the INDOSAT247 group. onCreate reads session values from
 * SharedPreferences, queues a form POST to the product endpoint, and binds a vertical RecyclerView
 * to a list that the response handler fills later. A reply whose status contains "102" adds one
 * DataBarang per element of its data array and refreshes the adapter; any other status only shows
 * the server's message in a toast. Malformed replies, timeouts and missing connections offer a
 * retry that restarts the screen, while other request errors only show a toast. The back key opens
 * KoperasiMenuProdukActivity instead of returning to the previous screen.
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
import com.ic.koperasismartdesa247.adapter.CustomAdapterIndosat2;
import com.ic.koperasismartdesa247.data.DataBarang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiProdukIndosat247Activity extends AppCompatActivity {
    final String LOG = KoperasiProdukIndosat247Activity.class.getSimpleName();
    /**
     * Created in onCreate after the request has been queued; Volley delivers the response later on
     * the main thread, so this is already set when onResponse uses it.
     */
    private CustomAdapterIndosat2 adapterIndosat;
    private RecyclerView recyclerViewIndosat;
    /**
     * The response handler only appends to this list and nothing clears it; a retry starts a new
     * activity instance with a new, empty list.
     */
    private List<DataBarang> DataBarang_listIndosat;
    private LinearLayoutManager linearLayoutManagerIndosat;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Filled from the session preferences in onCreate; vabni, nama and telepon are the ones sent
     * in the request body.
     */
    String email, telepon, nama,agen1, agen2, vabni, keamanancashless;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_produk_indosat247);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The dialog does not stop onCreate: the preferences are still read and the request is
        // still queued, and its error handler may add a second dialog.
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

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));

        // Each read uses "" as its default, so a missing key gives an empty string rather than
        // null, and getParams never sends the text "null".
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        keamanancashless = pref.getString("keamanancashless", "");
        nama = pref.getString("nama", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");
        vabni = pref.getString("vabni", "");

        recyclerViewIndosat = findViewById(R.id.recycler_view);
        DataBarang_listIndosat = new ArrayList<>();
        // Queued before the layout manager and the adapter exist. This works because Volley posts
        // the response to the main thread, which cannot run it until onCreate has returned.
        load_DataBarangIndosat_from_server();
        linearLayoutManagerIndosat = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewIndosat.setLayoutManager(linearLayoutManagerIndosat);
        // The adapter receives the same list object that onResponse appends to before notifying
        // it.
        adapterIndosat = new CustomAdapterIndosat2(KoperasiProdukIndosat247Activity.this, DataBarang_listIndosat);
        recyclerViewIndosat.setAdapter(adapterIndosat);
    }

    private void load_DataBarangIndosat_from_server() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.shop.example/app/barang/daftarbarang",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // Malformed JSON or a missing status or message key throws
                            // JSONException, which is printed and shown in a retry dialog; the
                            // list keeps its current contents.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // contains is a substring test, so "102" and also a value such as
                            // "E1020" take the success path; any other status leaves the list
                            // empty and shows message.
                            if (status.contains("102")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Each element needs all ten keys. A missing key throws partway
                                // through, leaving the items added so far in the list and on
                                // screen, and the catch below then shows its dialog.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                    String id = jsonObject2.getString("id");
                                    String kelompok = jsonObject2.getString("kelompok");
                                    String nama = jsonObject2.getString("nama");
                                    String harga = jsonObject2.getString("harga");
                                    String poin = jsonObject2.getString("poin");
                                    String bonuslevel1 = jsonObject2.getString("bonuslevel1");
                                    String bonuslevel2 = jsonObject2.getString("bonuslevel2");
                                    String hapus = jsonObject2.getString("hapus");
                                    String deskripsi = jsonObject2.getString("deskripsi");
                                    String gambar = jsonObject2.getString("gambar");

                                    DataBarang barang;
                                    barang = new DataBarang(id.toString(), kelompok.toString(), nama.toString(), harga.toString(), poin.toString(), bonuslevel1.toString(), bonuslevel2.toString(), hapus.toString(), deskripsi.toString(),gambar.toString());
                                    DataBarang_listIndosat.add(barang);
                                    // Called once per appended item, so a reply with 3 items
                                    // notifies the adapter 3 times, each time for the whole data
                                    // set.
                                    adapterIndosat.notifyDataSetChanged();

                                }

                            } else {
                                Toast.makeText(KoperasiProdukIndosat247Activity.this, "" + message, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {

                            e.printStackTrace();
                            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiProdukIndosat247Activity.this);
                            builder.setTitle("Informasi");
                            builder.setMessage("Data produk tidak dapat dimuat. Silahkan Coba Kembali !");
                            // The retry recreates the screen from its intent, which reloads the
                            // preferences and sends the request again.
                            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // here, before the NetworkError branch below; otherwise it would fall into that
                // branch and lose the retry dialog. Only this branch offers a retry. The others
                // show a toast and leave the list empty, and an error of any type not listed shows
                // nothing at all.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiProdukIndosat247Activity.this);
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
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                // The key viva carries the vabni value. The first, second and fourth entries vary
                // with the session, while app and kelompok are fixed for this screen.
                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("kelompok", "INDOSAT247");


                return params;
            }
        };
        // The request is handed to MySingleton's queue; the listeners above run later, not inside
        // this call.
        MySingleton.getInstance(KoperasiProdukIndosat247Activity.this).addToRequestQueue(stringRequest);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the product menu and finishes this screen instead of popping the back stack;
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(KoperasiProdukIndosat247Activity.this, KoperasiMenuProdukActivity.class);
            startActivity(intent);
            finish();
            return true;

        }
        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
