/*
 * Shows the purchase history of the logged-in user in two chained requests. onCreate reads the
 * email from the session preferences and calls getData, whose reply gives the VA number. Only a
 * parsed number leads on to getHistori, which posts that number to historiUrl and binds the
 * returned rows to the list. The title, history URL and back-key target are plain fields, so a
 * subclass constructor can replace them before onCreate reads them. The back key starts the back
 * screen and finishes this one rather than returning through the task stack.
 */
package com.ic.cashless;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.IsiUlangGsmActivity;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.kosalgeek.android.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone credit bought from the VA balance: looks up the VA number of the logged-in email, then lists the
 * purchases logged for it. BeliInternetHistoriActivity does the same for data packages.
 */
public class BeliPulsaHistoriActivity extends AppCompatActivity {
    /**
     * Uses getClass() rather than a class literal, so a subclass such as
     * BeliInternetHistoriActivity logs under its own simple name.
     */
    final String LOG = getClass().getSimpleName();
    /**
     * These fields are non-final and package-private. Field initializers run before a subclass
     * constructor body, so BeliInternetHistoriActivity's constructor overwrites them, and
     * onCreate, which runs later, sees the subclass values.
     */
    String title = "Riwayat Beli Pulsa", historiUrl = "http://203.0.113.10/RegisterVAphp/histori_beli_pulsa.php";
    /**
     * The screen that the back key opens in onKeyDown.
     */
    Class<?> back = IsiUlangGsmActivity.class;
    private ListView lvHistori;
    /**
     * Rebuilt from each history reply and handed to a new adapter.
     */
    private ArrayList<HistoriBeli> historiList;
    SharedPreferences pref;
    /**
     * email comes from the session preferences, and vanumber is set only by the VA lookup reply in
     * getData.
     */
    String email, vanumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beli_histori);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // title is read here, after any subclass constructor has already set it.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, this dialog offers a retry, and setCancelable(false) leaves its button as
        // the only way to close it; the rest of onCreate still runs below.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting getIntent() relaunches this same screen with its
                    // original intent, so the connectivity check runs again.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The preferences file is named by the session string resource, and an absent email reads
        // as "".
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        lvHistori = (ListView) findViewById(R.id.listHistori);
        // The list view has to be found before getData, because the history callback later sets
        // its adapter.
        getData();
    }

    private void getData() {
        String url = "http://shop.example/ic/portal-android/portal/va.php?email=" + Uri.encode(email)
                + "&nickname=" + Uri.encode(email) + "&telephone_number=" + Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first, so a reply without a usable number never leaves behind one from
                // an earlier lookup.
                vanumber = "";
                try {
                    // Reads the first object of the result array. A missing key, an empty array or
                    // a non-JSON body throws JSONException.
                    vanumber = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("vanumber");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BeliPulsaHistoriActivity.this, "Nomor VA tidak ditemukan", Toast.LENGTH_LONG).show();
                    // Ends the chain here, so without a VA number the history is never requested.
                    return;
                }
                getHistori();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf shows a null error message as the text "null".
                Toast.makeText(BeliPulsaHistoriActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the VA number as txtVivanumber to historiUrl through PostResponseAsyncTask. The JSON
     * converter then maps the reply's rows to HistoriBeli, and the dictionary binds nomor, jumlah
     * and waktu to each row's views.
     */
    private void getHistori() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtVivanumber", "" + vanumber);
        new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                historiList = new JsonConverter<HistoriBeli>().toArrayList(s, HistoriBeli.class);
                BindDictionary<HistoriBeli> dictionary = new BindDictionary<>();
                dictionary.addStringField(R.id.tvNomor, new StringExtractor<HistoriBeli>() {
                    @Override
                    public String getStringValue(HistoriBeli item, int position) {
                        return item.nomor;
                    }
                });
                dictionary.addStringField(R.id.tvJumlah, new StringExtractor<HistoriBeli>() {
                    @Override
                    public String getStringValue(HistoriBeli item, int position) {
                        // The amount is shown without grouping, so "10000" appears as "Rp.10000".
                        return "Rp." + item.jumlah;
                    }
                });
                dictionary.addStringField(R.id.tvWaktu, new StringExtractor<HistoriBeli>() {
                    @Override
                    public String getStringValue(HistoriBeli item, int position) {
                        return item.waktu;
                    }
                });
                // A new adapter is set on each reply and replaces any earlier rows.
                lvHistori.setAdapter(new FunDapter<>(BeliPulsaHistoriActivity.this, historiList, R.layout.layout_histori_beli, dictionary));
                // An empty list still gets its adapter, which clears the screen, and a toast then
                // says there are no purchases yet.
                if (historiList.isEmpty()) {
                    Toast.makeText(BeliPulsaHistoriActivity.this, "Belum ada pembelian", Toast.LENGTH_LONG).show();
                }
            }
        }).execute(historiUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts the back class as a new screen and finishes this one; returning true keeps the
        // default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(BeliPulsaHistoriActivity.this, back));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
