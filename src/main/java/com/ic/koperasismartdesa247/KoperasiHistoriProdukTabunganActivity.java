/*
 * Shows the signed-in user's savings records in a list that is loaded once when the screen opens.
 * onCreate reads session values from shared preferences and creates the list. It then queues a
 * form request built from those values and attaches a layout manager and an adapter bound to that
 * same list. The response listener parses a JSON envelope and appends one DataHistoriTabungan per
 * record, refreshing the adapter after each row. Request errors become toasts, and a timeout or
 * lost connection offers to restart the activity. Back returns to KoperasiMenu5Activity.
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
import com.ic.koperasismartdesa247.adapter.CustomAdapterHistoriTabungan;
import com.ic.koperasismartdesa247.data.DataHistoriTabungan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiHistoriProdukTabunganActivity extends AppCompatActivity {
    final String LOG = KoperasiHistoriProdukTabunganActivity.class.getSimpleName();

    private RecyclerView recyclerViewTabungan;
    private CustomAdapterHistoriTabungan adapterTabungan;
    /**
     * Single list created in onCreate and shared with the adapter; the response listener appends
     * to it directly.
     */
    private List<DataHistoriTabungan> DataBarang_listTabungan;
    private LinearLayoutManager linearLayoutManagerTabungan;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Session values copied once in onCreate. vabni, nama and telepon are sent in the request
     * body.
     */
    String email,telepon,nama,vabni,keamanancashless,agen1,agen2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_produk_indosat247);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop onCreate, so the load below is still queued. Its only button
        // finishes and relaunches this activity with the same intent, and back cannot dismiss it.
        if(!ConnectivityHelper.isConnectedToNetwork(this)){
            AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
            alert1.setTitle("Informasi");
            alert1.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            alert1.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert1.setCancelable(false);
            alert1.show();
        }

        // Missing keys fall back to empty strings, so getParams never sends the text null for
        // these fields.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email",""));
        Log.d(LOG, pref.getString("telepon",""));
        Log.d(LOG, pref.getString("nama",""));

        email = pref.getString("email","");
        telepon = pref.getString("telepon","");
        keamanancashless = pref.getString("keamanancashless","");
        nama = pref.getString("nama","");
        agen1 = pref.getString("agen1","");
        agen2 = pref.getString("agen2","");

        vabni = pref.getString("vabni","");

        // The RecyclerView must be looked up before the adapter is attached below.
        recyclerViewTabungan = (RecyclerView) findViewById(R.id.recycler_view);

        DataBarang_listTabungan = new ArrayList<>();

        // Called before the adapter exists. This works because Volley delivers the response later
        // on the main thread, after onCreate has set adapterTabungan.
        load_DataBarangTabungan_from_server();

        linearLayoutManagerTabungan = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewTabungan.setLayoutManager(linearLayoutManagerTabungan);

        // Bound to the same list the listener fills, so rows appended later appear on each
        // notifyDataSetChanged.
        adapterTabungan = new CustomAdapterHistoriTabungan(this, DataBarang_listTabungan);
        recyclerViewTabungan.setAdapter(adapterTabungan);
    }

    private void load_DataBarangTabungan_from_server() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.koperasi.example/kamayangan/tabungan/gettabunganku", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // Success is decided by the status text containing 102. Otherwise the server's
                    // message is shown and no rows are added.
                    if(status.contains("102")){
                        //response dari server berhasil
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // There is no empty-state view on this screen; an empty data array simply
                        // leaves the list blank.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject each = jsonArray.getJSONObject(i);

                            String noinv = each.getString("noinv");
                            String viva = each.getString("viva");
                            String custname = each.getString("custname");
                            String amount = each.getString("amount");
                            String bunga = each.getString("bunga");
                            String getamount = each.getString("getamount");
                            String term = each.getString("term");
                            // The it and etdperiode keys are held as start and nextdue and passed
                            // last to the constructor, in that order.
                            String start = each.getString("it");
                            String nextdue = each.getString("etdperiode");

                            // Every key read above is required. A missing one throws
                            // JSONException, which ends the loop in the catch below.
                            DataHistoriTabungan setdatabarang = new DataHistoriTabungan(noinv.toString(),
                                    viva.toString(),
                                    custname.toString(),
                                    amount.toString(),
                                    bunga.toString(),
                                    getamount.toString(),
                                    term.toString(),
                                    start.toString(),
                                    nextdue.toString());
                            DataBarang_listTabungan.add(setdatabarang);
                            // Refreshes the whole adapter after each appended row, so the list
                            // grows one record at a time while the loop runs.
                            adapterTabungan.notifyDataSetChanged();
                        }
                    }else{
                        //response dari server salah
                        Toast.makeText(KoperasiHistoriProdukTabunganActivity.this, ""+message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse failure or missing key stops adding rows. Rows already added stay,
                    // and a message is shown to the user.
                    e.printStackTrace();
                    Toast.makeText(KoperasiHistoriProdukTabunganActivity.this, "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be checked
                // before the NetworkError branch for the retry dialog to appear. Retry restarts
                // the activity, and an error type not matched by any branch shows nothing.
                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                    //This indicates that the request has either time out or there is no connection
                    Toast.makeText(getApplicationContext(),"This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder alert1 = new AlertDialog.Builder(KoperasiHistoriProdukTabunganActivity.this);
                    alert1.setTitle("Alert");
                    alert1.setMessage("This indicates that the request has either time out or there is no connection");
                    alert1.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    alert1.setCancelable(false);
                    alert1.show();
                }else if (error instanceof AuthFailureError) {
                    // Error indicating that there was an Authentication Failure while
                    // performing the request
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    //Indicates that the server responded with a error response
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    //Indicates that there was network error while performing the request
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    // Indicates that the server response could not be parsed
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
            }
        }){
            // Read when Volley builds the form body. This sends the same session fields as the
            // goods screen but no status filter, and the empty-string prefix turns a null field
            // into the text null.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("viva", ""+vabni);
                params.put("nama", ""+nama);
                params.put("app","GFASA");
                params.put("nohp",""+telepon);

                return params;
            }
        };

        // Hands the request to the shared queue held by MySingleton. The call returns at once, and
        // the listeners run later.
        MySingleton.getInstance(KoperasiHistoriProdukTabunganActivity.this).addToRequestQueue(request);
    }

    /**
     * Back starts KoperasiMenu5Activity, finishes this screen and returns true, so the default
     * back handling is skipped. All other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent Menu2 = new Intent(KoperasiHistoriProdukTabunganActivity.this, KoperasiMenu5Activity.class);
            startActivity(Menu2);
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
