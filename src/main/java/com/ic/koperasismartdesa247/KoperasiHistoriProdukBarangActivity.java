/*
 * Shows the signed-in user's transaction records, filtered by a status chosen in a spinner. Each
 * record carries an invoice, item, amount, shipping dates and receipt number. onCreate copies
 * session values from shared preferences and wires the spinner. Every selection stores the chosen
 * status, replaces the list and its adapter, and posts a form request built from the session
 * fields plus that status. The response listener parses a JSON envelope and appends one
 * DataHistoriBarang per record to the current list, switching between the list and an empty-state
 * layout. Request errors become toasts, and a timeout or lost connection offers to restart the
 * activity.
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
import com.ic.koperasismartdesa247.adapter.CustomAdapterHistoriBarang;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiHistoriProdukBarangActivity extends AppCompatActivity {
    final String LOG = KoperasiHistoriProdukBarangActivity.class.getSimpleName();

    private RecyclerView recyclerViewBarang;
    private CustomAdapterHistoriBarang adapterBarang;
    /**
     * Current target list, replaced on every spinner selection. Its identity lets a late response
     * tell whether it still belongs to the latest selection.
     */
    private List<DataHistoriBarang> DataBarang_listBarang;
    private LinearLayoutManager linearLayoutManagerBarang;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Session values copied once in onCreate. vabni, nama and telepon are sent in the request
     * body.
     */
    String email,telepon,nama,vabni,keamanancashless,agen1,agen2;

    /**
     * Empty-state layout, shown instead of the list when the server returns a record whose invoice
     * number is null.
     */
    LinearLayout llTidakAda;

    /**
     * Status filter sent with each request. getParams reads it when Volley builds the body, so the
     * body holds whatever was selected at that moment.
     */
    String itemKondisi;
    Spinner sp_kondisi;
    ArrayAdapter<CharSequence> adapterKondisi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_histori_produk_barang);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop onCreate, so the rest of setup, including the spinner that
        // triggers loading, still runs. Its only button finishes and relaunches this activity with
        // the same intent, and setCancelable(false) keeps back from dismissing it.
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

        // Each key missing from the session falls back to an empty string, so the later string
        // concatenations in getParams never produce the text null from these fields.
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

        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        // Default filter, overwritten as soon as the spinner reports its first selection.
        itemKondisi = "MENUNGGU KONFIRMASI";
        sp_kondisi = (Spinner) this.findViewById(R.id.spinner);
        // Tints the spinner's background drawable with the accent color; SRC_ATOP keeps the
        // drawable's shape and replaces its color.
        sp_kondisi.getBackground().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        // Status options come from the pilih_status array resource, and the selected label text is
        // sent to the server unchanged.
        adapterKondisi = ArrayAdapter.createFromResource(this, R.array.pilih_status, android.R.layout.simple_spinner_item);
        adapterKondisi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kondisi.setAdapter(adapterKondisi);
        // All loading starts here, and onCreate issues no request itself. Android reports the
        // spinner's initial selection after layout, so the first fetch runs for position 0 and
        // each later change fetches again.
        sp_kondisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                itemKondisi = parent.getItemAtPosition(position).toString();

                recyclerViewBarang = (RecyclerView) findViewById(R.id.recycler_view);

                // A fresh list for each selection drops rows from the previous status instead of
                // merging them. The request started next captures this exact list.
                DataBarang_listBarang = new ArrayList<>();

                // The request is asynchronous and Volley delivers its callbacks on the main
                // thread, so the adapter created below is attached before any row is added.
                load_DataBarangBarang_from_server();

                linearLayoutManagerBarang = new LinearLayoutManager(KoperasiHistoriProdukBarangActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerViewBarang.setLayoutManager(linearLayoutManagerBarang);

                // The new adapter, bound to the new list, replaces the previous one, which still
                // refers to the discarded list.
                adapterBarang = new CustomAdapterHistoriBarang(KoperasiHistoriProdukBarangActivity.this, DataBarang_listBarang);
                recyclerViewBarang.setAdapter(adapterBarang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void load_DataBarangBarang_from_server() {
        // Snapshot of the list that is current when this request is made, compared in onResponse
        // to detect stale replies.
        final List<DataHistoriBarang> targetList = DataBarang_listBarang;
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.koperasi.example/kamayangan/barang/gettransaksi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the spinner changed again before this reply arrived, the field now points at
                // a newer list. For example, select status A and then B quickly: A's late reply
                // returns here instead of appending A rows under B.
                if (targetList != DataBarang_listBarang) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // Success is decided by the status text containing 102. Any other value shows
                    // the server's message as a toast and adds no rows.
                    if(status.contains("102")){
                        //response dari server berhasil
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array adds nothing and leaves both views as they were
                        // before.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject each = jsonArray.getJSONObject(i);

                            String it = each.getString("it");
                            String noinv = each.getString("noinv");
                            String viva = each.getString("viva");
                            String namabarang = each.getString("namabarang");
                            String amount = each.getString("amount");
                            String status2 = each.getString("status");
                            String tglkirim = each.getString("tglkirim");
                            String tglterima = each.getString("tglterima");
                            String noresi = each.getString("noresi");
                            // The kurir value is held under this name and passed to the
                            // constructor right after noresi.
                            String nomorresi = each.getString("kurir");
                            String alamat = each.getString("alamat");
                            String kota = each.getString("kota");
                            String provinsi = each.getString("provinsi");
                            String total = each.getString("total");
                            // This local nama shadows the session field; getParams still sends the
                            // field.
                            String nama = ""+each.getString("nama");

                            // org.json's getString returns the text null for a JSON null, so such
                            // an invoice marks an empty result. Visibility is set for each record,
                            // so the last record processed decides which view stays shown.
                            if(noinv.equals("null")){
                                llTidakAda.setVisibility(View.VISIBLE);
                                recyclerViewBarang.setVisibility(View.GONE);
                            }else{
                                llTidakAda.setVisibility(View.GONE);
                                recyclerViewBarang.setVisibility(View.VISIBLE);

                                DataHistoriBarang setdatabarang = new DataHistoriBarang(it.toString(),
                                        noinv.toString(),
                                        viva.toString(),
                                        namabarang.toString(),
                                        amount.toString(),
                                        status2.toString(),
                                        tglkirim.toString(),
                                        tglterima.toString(),
                                        noresi.toString(),
                                        nomorresi.toString(),
                                        alamat.toString(),
                                        kota.toString(),
                                        provinsi.toString(),
                                        total.toString(),
                                        nama.toString());
                                DataBarang_listBarang.add(setdatabarang);
                                // The guard above ensures this list is the one the current adapter
                                // holds, so each refresh shows the newly added row.
                                adapterBarang.notifyDataSetChanged();
                            }

                        }
                    }else{
                        //response dari server salah
                        Toast.makeText(KoperasiHistoriProdukBarangActivity.this, ""+message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key ends the loop quietly. Rows added before
                    // the failure stay, and no message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so this check must
                // come before the NetworkError branch for the retry dialog to appear. Retry
                // restarts the whole activity rather than resending the request. An error type not
                // matched by any branch shows nothing.
                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                    //This indicates that the request has either time out or there is no connection
                    Toast.makeText(getApplicationContext(),"This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder alert1 = new AlertDialog.Builder(KoperasiHistoriProdukBarangActivity.this);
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
            // Volley calls this when it builds the form body, so the fields are read at send time.
            // Prefixing with an empty string turns a null field into the text null.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("viva", ""+vabni);
                params.put("nama", ""+nama);
                params.put("app","GFASA");
                params.put("nohp",""+telepon);
                // Sends the spinner label selected for this load.
                params.put("status",""+itemKondisi);

                return params;
            }
        };

        // Hands the request to the shared queue held by MySingleton. The call returns at once, and
        // the listeners above run later.
        MySingleton.getInstance(KoperasiHistoriProdukBarangActivity.this).addToRequestQueue(request);
    }

    /**
     * Back does not simply pop this screen. It starts KoperasiMenu5Activity, finishes this
     * activity and returns true, so the default back handling does not also run. All other keys go
     * to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent Menu2 = new Intent(KoperasiHistoriProdukBarangActivity.this, KoperasiMenu5Activity.class);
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
