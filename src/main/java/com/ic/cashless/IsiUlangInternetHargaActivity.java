/*
 * Fetches the DataInternet entries that the hargadata endpoint returns for the destination number
 * kept in the session, and shows them in a RecyclerView. onCreate reads email, telepon, vabni and
 * beliinternetnomorponsel from the session preferences, warns when there is no network, shows the
 * number and calls getHarga. getHarga posts vabni, telepon and the number. When the status
 * contains 102, each element of data becomes a DataInternet appended to data_list, which
 * CustomAdapterInternet displays. Any other status, and most request errors, open
 * IsiUlangInternetActivity instead, and the back key also returns there.
 */
package com.ic.cashless;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.IsiUlangInternetActivity;
import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IsiUlangInternetHargaActivity extends AppCompatActivity {
    final String LOG = IsiUlangInternetHargaActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private CustomAdapterInternet adapter;
    /**
     * Backing list shared with the adapter. The response listener appends to this same instance
     * and notifies the adapter, so the list must stay the one passed to CustomAdapterInternet.
     */
    private List<DataInternet> data_list;
    private LinearLayoutManager linearLayoutManager;

    TextView etNomerTelepon;

    SharedPreferences pref;

    /**
     * Copied from the session preferences in onCreate, each one "" when its key is absent.
     * getParams reads vabni, telepon and beliinternetnomorponsel from these fields.
     */
    String email, telepon, vabni, beliinternetnomorponsel;

    /**
     * Progress dialog opened by getHarga. Every path through both listeners dismisses it: success,
     * a non-matching status, a parse failure and any Volley error.
     */
    private ProgressDialog loadingHarga;

    /**
     * Tag under which the request is queued in AppSingleton.
     */
    String tag_json_obj = "json_obj_req";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi_ulang_internet_harga);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // LOCK SCREEN
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //START_SESSION
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        vabni = pref.getString("vabni", "");
        beliinternetnomorponsel = pref.getString("beliinternetnomorponsel", "");
        //END_SESSION

        if (ConnectivityHelper.isConnectedToNetwork(IsiUlangInternetHargaActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {

            // Offline case: a dialog that cannot be dismissed except through its button, which
            // finishes this activity and starts it again with the same intent, retrying the whole
            // screen. Showing the dialog does not stop onCreate, so the views are still set up and
            // getHarga is still called.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();

        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etNomerTelepon = (TextView) findViewById(R.id.etNomerTelepon);

        // Shows the same session value that getParams sends as notujuan.
        etNomerTelepon.setText("" + beliinternetnomorponsel);


        getHarga(); //Call getHarga Function

        data_list = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterInternet(this, data_list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds and queues the POST request. The progress dialog is shown with cancelable false, so
     * it stays until one of the listeners dismisses it.
     */
    private void getHarga(){
        loadingHarga = ProgressDialog.show(IsiUlangInternetHargaActivity.this,"Tunggu","...",false,false);
        String url = "https://api.ppob-service.example/ppob/pulsa/hargadata";
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response Harga: ", response.toString());
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response.toString());

                            //SUCCESS
                            String status = jObj.getString("status");
                            // contains matches 102 anywhere in the status text, so both "102" and
                            // "1020" take this branch, while a status such as "101" goes to the
                            // else.
                            if(status.contains("102"))
                            {
                                JSONArray result = jObj.getJSONArray("data");
                                // Every element needs kodebarang, operator, nama and harga. A
                                // missing key makes getString throw, which ends the loop and jumps
                                // to the catch, while rows added before it stay in the list.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject data = result.getJSONObject(i);
                                    final String kodebarang = data.getString("kodebarang");
                                    final String operator = data.getString("operator");
                                    final String nama = data.getString("nama");
                                    final String harga =  data.getString("harga");



                                    DataInternet data_obj = new DataInternet(kodebarang.toString(), operator.toString(), nama.toString(), harga.toString());
                                    data_list.add(data_obj); // Adding the above object in the list
                                    //notify recyclerview to compile new list
                                    adapter.notifyDataSetChanged();

                                }
                            }
                            else
                            {
                                // Non-matching status: a toast, then IsiUlangInternetActivity is
                                // started without finishing this activity, so this one stays on
                                // the back stack.
                                Toast.makeText(IsiUlangInternetHargaActivity.this, "Data Harga Tidak Ditemukan, Pastikan Masukkan Nomor Ponsel Tujuan dengan benar", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(IsiUlangInternetHargaActivity.this, IsiUlangInternetActivity.class);
                                startActivity(i);
                            }

                        } catch (JSONException e) {
                            // Reached on malformed JSON or on a missing status, data or row key.
                            // It shows a toast only and does not navigate away.
                            e.printStackTrace();
                            Toast.makeText(IsiUlangInternetHargaActivity.this, "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }

                        loadingHarga.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG, "Error Harga: " +  error.getMessage());
                        loadingHarga.dismiss();

                        // Timeout and no-connection errors get a toast plus a dialog that cannot
                        // be cancelled, whose button restarts this activity. The return skips the
                        // navigation at the end of the listener.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),
                                    "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(IsiUlangInternetHargaActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage("This indicates that the request has either time out or there is no connection");
                            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                            return;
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



                        // Reached after every other error, including types that no branch matches;
                        // those show no toast before IsiUlangInternetActivity opens on top of this
                        // activity.
                        Intent i = new Intent(IsiUlangInternetHargaActivity.this, IsiUlangInternetActivity.class);

                        startActivity(i);
                    }
                }
        ) {

            // Supplies the POST form body. "" + turns each value into a non-null String, and the
            // fields are read when Volley asks for the body.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("viva", ""+vabni);
                params.put("nohp", ""+telepon);
                params.put("notujuan", ""+beliinternetnomorponsel);
                params.put("app", "YOUR_APP_ID");
                return params;
            }

        };

        // 60000 ms timeout with 0 retries: a single attempt that can wait up to a minute before
        // onErrorResponse gets a TimeoutError. With no retries, the backoff multiplier is never
        // applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Add the request to RequestQueue.
        AppSingleton.getInstance(this.getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * The back key reopens IsiUlangInternetActivity with CLEAR_TOP and SINGLE_TOP, so an instance
     * already in the task is brought forward and the activities above it are removed instead of a
     * new copy being stacked. finish closes this screen, and returning true stops the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(IsiUlangInternetHargaActivity.this, IsiUlangInternetActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
