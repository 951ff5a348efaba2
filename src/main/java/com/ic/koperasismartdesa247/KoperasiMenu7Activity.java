/*
 * Lists cooperative products in a grid fetched from a fixed endpoint. onCreate checks
 * connectivity, reads the email from the session and the idupload extra from the launching intent,
 * creates five empty parallel lists and calls getData. getData shows a blocking progress dialog
 * and queues a JSON array request. On success showGrid appends each object's fields to the lists
 * and binds a GridViewProdukAdapter; on failure the user is sent to MainKoperasiActivity. The
 * toolbar up arrow and the back key both open KoperasiMenuProdukActivity with idupload passed back
 * as an extra.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.UILConfig;
import com.ic.koperasismartdesa247.menu.GridViewProdukAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiMenu7Activity extends AppCompatActivity {
    /**
     * Log tag for the debug lines written in onCreate.
     */
    final String LOG = "KoperasiMenu7";
    private GridView gridView;
    private ProgressDialog loading2;
    public static final String DATA_URL = "https://apps.koperasi.example/ic/desa-android/list_produk.php";
    /**
     * JSON keys read from each product object in showGrid.
     */
    public static final String TAG_ID_PRODUK_BARANG = "id_produk_barang";
    public static final String TAG_FOTO = "foto";
    public static final String TAG_NAMA= "nama";
    public static final String TAG_KETERANGAN = "keterangan";
    public static final String TAG_HARGA = "harga";
    /**
     * Parallel lists indexed by grid position, where entry i of each list comes from the i-th
     * object of the response. They are created empty in onCreate and are only ever appended to.
     */
    private ArrayList<String> id_produk_barang, foto, nama, keterangan, harga;
    SharedPreferences pref;
    /**
     * getIdupload is read from the launching intent and passed on every navigation to
     * KoperasiMenuProdukActivity; it stays null when the intent carried no extras.
     */
    String getIdupload,email,nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu7);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Up navigation starts KoperasiMenuProdukActivity without finishing this activity, while
        // the back key does finish it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KoperasiMenu7Activity.this,  KoperasiMenuProdukActivity.class);
                intent.putExtra("idupload",getIdupload);
                startActivity(intent);
            }
        });

        // When offline, a non-cancelable dialog restarts this activity with the same intent, so
        // idupload is kept. onCreate still continues past the dialog.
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
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        // When offline, this branch shows a second retry dialog with the same restart behaviour.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("EROR");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        // Sets up the global Universal Image Loader instance with UILConfig settings before any
        // grid cell can request an image.
        ImageLoader.getInstance().init(UILConfig.config(this));
        Bundle extras = getIntent().getExtras();
        // Without extras, a toast is shown and MainKoperasiActivity is started. This activity is
        // not finished, so the grid still loads with getIdupload left null.
        if (extras != null) {
            getIdupload=(String) extras.get("idupload");
        } else {
            Toast.makeText(KoperasiMenu7Activity.this, "Gagal, .", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainKoperasiActivity.class);
            startActivity(intent);
        }
        gridView = (GridView) findViewById(R.id.gridView);
        id_produk_barang = new ArrayList<String>();
        foto = new ArrayList<>();
        nama = new ArrayList<>();
        keterangan = new ArrayList<>();
        harga = new ArrayList<>();
        // Called only after the lists exist, because showGrid appends to them.
        getData();
    }

    private void getData() {
        // Non-cancelable, and it is dismissed in the success and error listeners.
        loading2 = ProgressDialog.show(this, "Tunggu...", "...", false, false);
        // This single-URL JsonArrayRequest issues a GET and expects a top-level JSON array as the
        // body; a body that does not parse goes to the error listener.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(DATA_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        loading2.dismiss();
                        showGrid(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading2.dismiss();
                        // On any failure the user is taken to MainKoperasiActivity, and this
                        // activity stays on the back stack.
                        Intent intent = new Intent(KoperasiMenu7Activity.this,  MainKoperasiActivity.class);
                        startActivity(intent);
                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    private void showGrid(JSONArray jsonArray) {
        // Fields are added one at a time. An object missing a key keeps the fields already added
        // for it and skips the rest, and the caught exception ends only that iteration.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                id_produk_barang.add(json.getString(TAG_ID_PRODUK_BARANG));
                foto.add(json.getString(TAG_FOTO));
                nama.add(json.getString(TAG_NAMA));
                keterangan.add(json.getString(TAG_KETERANGAN));
                harga.add(json.getString(TAG_HARGA));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is built once, after the loop; an empty response array binds an empty grid.
        GridViewProdukAdapter adapter = new GridViewProdukAdapter(KoperasiMenu7Activity.this, id_produk_barang, foto, nama, harga);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens KoperasiMenuProdukActivity with idupload and finishes this screen; other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent(this, KoperasiMenuProdukActivity.class);
            backIntent.putExtra("idupload",getIdupload);
            startActivity(backIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
