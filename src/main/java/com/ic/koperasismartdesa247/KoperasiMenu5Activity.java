/*
 * Shows the signed-in member's profile and point balance, with links to the point-exchange screen
 * and the three history screens. onCreate reads the name, photo URL and vabni from the session
 * SharedPreferences and fills the header views. It then calls getDataKaya, which sends a GET with
 * vabni to the balance endpoint. On success Volley calls showJSONKaya, which parses the first
 * result row into KAYA and writes a grouped number to tvKaya. Each button starts its own activity,
 * and the back key replaces this screen with MainKoperasiActivity.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiMenu5Activity extends AppCompatActivity {

    TextView tvKaya;
    /**
     * KAYA holds the raw balance string from the last response; the other four hold session
     * values, each an empty string when its key is missing.
     */
    String KAYA, email, nama, image, vabni;
    SharedPreferences pref;
    private ProgressDialog loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu5);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog does not stop onCreate: the session values are still read and the
        // balance request is still queued behind it. Its button finishes and restarts this
        // activity with the same intent, so the whole check runs again.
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
        email = pref.getString("email", "");
        nama = pref.getString("nama", "");
        image = pref.getString("image", "");
        vabni = pref.getString("vabni", "");
        final TextView tvNama = (TextView)findViewById(R.id.tvNama);
        final TextView tvVa = (TextView)findViewById(R.id.tvVA);
        tvKaya = (TextView)findViewById(R.id.tvKaya);

        final ImageView ivProfil = (ImageView)findViewById(R.id.ivProfil);
        Button btnTukarkan = (Button) findViewById(R.id.btnTukarkan);
        Button btnHistoriBarang = (Button) findViewById(R.id.btnHistoriBarang);
        Button btnHistoriTabungan = (Button) findViewById(R.id.btnHistoriTabungan);
        Button btnHistoriTukarPoin = (Button) findViewById(R.id.btnHistoriTukarPoin);
        Picasso.with(getApplicationContext()).load(image).into(ivProfil);
        tvNama.setText(nama);
        tvVa.setText(vabni);

        // Called after tvKaya is assigned, because showJSONKaya writes into that field when the
        // response arrives.
        getDataKaya();

        btnTukarkan.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(KoperasiMenu5Activity.this, KoperasiProdukTukarPoinActivity.class);
                startActivity(intent);
            }
        });

        btnHistoriBarang.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(KoperasiMenu5Activity.this, KoperasiHistoriProdukBarangActivity.class);
                startActivity(intent);
            }
        });

        btnHistoriTabungan.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(KoperasiMenu5Activity.this, KoperasiHistoriProdukTabunganActivity.class);
                startActivity(intent);
            }
        });

        btnHistoriTukarPoin.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(KoperasiMenu5Activity.this, KoperasiHistoriTukarPoinActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getDataKaya(){
        // vabni is appended without encoding; when the session has none, the query value is empty
        // and the reply goes through the same parsing path.
        String GET_JSON_DATA_HTTP_URL = "https://api-va.koperasi.example/saldo_kaya.php?vabni="+vabni;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, GET_JSON_DATA_HTTP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        showJSONKaya(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network or HTTP failure only shows this toast, so tvKaya keeps the
                        // text the layout gave it.
                        Toast.makeText(KoperasiMenu5Activity.this, "Yah, Sedang ada gangguan, Coba sesaat lagi", Toast.LENGTH_LONG).show();
                    }
                });
        // The request is queued on the instance returned by MySingleton.getInstance. Volley
        // delivers both listeners on the main thread, so they can touch views directly.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Reads KAYA from the first element of the "result" array. Any JSON error shows only a toast,
     * and an empty or literal "null" value is shown as 0 points.
     */
    private void showJSONKaya(String response) {

        // KAYA is cleared before parsing, so after a failed parse it is empty rather than holding
        // an earlier reading.
        KAYA = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // An empty result array makes getJSONObject(0) throw, which lands in the catch just
            // like a missing key does; rows after the first are ignored.
            JSONObject row = result.getJSONObject(0);
            KAYA = row.getString("KAYA");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiMenu5Activity.this, "Yah, Sedang ada gangguan, Coba sesaat lagi", Toast.LENGTH_LONG).show();
            return;
        }
        String kaya = (KAYA.isEmpty() || KAYA.equals("null")) ? "0" : KAYA;

        // The grouping separator comes from the default locale, and the pattern has no fraction
        // digits. For example, KAYA "12500" prints as "12,500 Poin" in an English locale or
        // "12.500 Poin" in Indonesian, and "1234.6" rounds to "1,235".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        tvKaya.setText(formatter.format((Double.parseDouble(kaya)))+ " Poin");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a new MainKoperasiActivity and finishes this one instead of returning to the
        // screen below; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent(this, MainKoperasiActivity.class);
            startActivity(backIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
