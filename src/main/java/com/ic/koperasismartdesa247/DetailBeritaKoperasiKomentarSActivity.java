/*
 * Lists the entries the server returns for one comment id (name, time, image) and, when the user
 * leaves, fetches that comment's news item and opens its detail screen. onCreate reads the
 * id_berita_komentar extra, starts load_data_from_server to fill data_list with a GET request, and
 * binds that same list to a CustomAdapterKomentarSuka. The back key and the toolbar navigation
 * button both call getDataKomentar. Its response goes to showJSONKomentar, which copies the first
 * result row into the activity's string fields and starts DetailBeritaKoperasiActivity with them
 * as extras.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBeritaKoperasiKomentarSActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ProgressDialog pd, loadingKomentar;

    private static final String TAG = DetailBeritaKoperasiKomentarSActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Filled by showJSONKomentar from the comment lookup and forwarded unchanged as intent extras.
     */
    String email, id_berita, judul_berita, isi_berita_html, waktu_publish, slide_poto1, slide_poto2, slide_poto3, slide_poto4;

    /**
     * The adapter is given this same list instance, so adding to it and calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<DataBeritaKomentarSuka> data_list;
    private CustomAdapterKomentarSuka adapter;

    /**
     * Set only when the launching intent carries extras, and appended to both request URLs.
     */
    String id_berita_komentar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita_koperasi_komentar_s);


        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigation does not simply finish: it goes through getDataKomentar, which loads the
        // parent news item and opens its detail screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataKomentar();
            }
        });

        // Setup below still runs while the dialog is up; the dialog cannot be cancelled, and Coba
        // Kembali finishes and restarts this activity with the same intent and extras.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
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
        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_berita_komentar = (String) extras.get("id_berita_komentar");

            // The request is started before the adapter exists. This works because Volley delivers
            // responses on the main thread, which cannot happen until onCreate has returned and
            // the adapter has been set.
            data_list = new ArrayList<>();
            load_data_from_server();

            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new CustomAdapterKomentarSuka(this, data_list);
            recyclerView.setAdapter(adapter);

        }else{
            // Without extras no list is loaded; KoperasiMenu2Activity is opened, and this activity
            // is not finished here.
            Toast.makeText(this, "Gagal, Lihat Balas Komentar", Toast.LENGTH_SHORT).show();
            Intent moveToMainActivity = new Intent(this, KoperasiMenu2Activity.class);
            startActivity(moveToMainActivity);
        }

        // The email is read from the session preferences but is only logged in this class.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        Log.d(TAG, pref.getString("email", ""));

        email = pref.getString("email", "");


    }


    // get Data Komentar
    private void getDataKomentar() {
        // The dialog is not cancelable, so the user cannot dismiss it while the request is
        // running. The success and error listeners dismiss it.
        loadingKomentar = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);
        final String url = "https://app-host.example/ic/smartvillage-android/smartdesa/lihat_komentar_koperasi.php?id_berita_komentar=" + id_berita_komentar;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, because showJSONKomentar navigates away
                // straight after.
                loadingKomentar.dismiss();
                showJSONKomentar(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingKomentar.dismiss();
                // String.valueOf turns a null error message into the text null.
                Toast.makeText(DetailBeritaKoperasiKomentarSActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        // This uses the same MySingleton queue as load_data_from_server.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Expects {"result":[{...}]} and reads only index 0. The fields are reset to "" first, so
     * values from an earlier call are never forwarded. If the array is empty or a key is missing,
     * the JSONException is caught: fields read before the failing key keep their values, the rest
     * stay "", and the detail screen is still opened.
     */
    private void showJSONKomentar(String response) {
        id_berita = "";
        judul_berita = "";
        isi_berita_html = "";
        waktu_publish = "";
        slide_poto1 = "";
        slide_poto2 = "";
        slide_poto3 = "";
        slide_poto4 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            id_berita = row.getString("id_berita");
            judul_berita = row.getString("judul_berita");
            isi_berita_html = row.getString("isi_berita_html");
            waktu_publish = row.getString("waktu_publish");
            slide_poto1 = row.getString("slide_poto1");
            slide_poto2 = row.getString("slide_poto2");
            slide_poto3 = row.getString("slide_poto3");
            slide_poto4 = row.getString("slide_poto4");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Concatenating with "" puts every extra in as a String.
        Intent intent = new Intent(this, DetailBeritaKoperasiActivity.class);
        intent.putExtra("id_berita", "" + id_berita);
        intent.putExtra("judul_berita", "" + judul_berita);
        intent.putExtra("isi_berita_html", "" + isi_berita_html);
        intent.putExtra("waktu_publish", "" + waktu_publish);
        intent.putExtra("slide_poto1", "" + slide_poto1);
        intent.putExtra("slide_poto2", "" + slide_poto2);
        intent.putExtra("slide_poto3", "" + slide_poto3);
        intent.putExtra("slide_poto4", "" + slide_poto4);
        startActivity(intent);
    }


    /**
     * Expects a top-level JSON array. Each object becomes one DataBeritaKomentarSuka, appended to
     * data_list in server order.
     */
    private void load_data_from_server() {

        String URL = "https://app-host.example/ic/smartvillage-android/smartdesa/list_berita_komentar_suka_koperasi.php?id_berita_komentar=" + id_berita_komentar;
        // pd is hidden on success, on a parse failure and on a network error.
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String posisi_of_id_berita_komentar_suka = obj.getString("id_berita_komentar_suka_tidaksuka");
                        String posisi_of_waktu = obj.getString("waktu_berita_komentar_suka_tidaksuka");
                        String posisi_of_title_acara = obj.getString("nama");
                        String posisi_of_poster = obj.getString("image");
                        // The constructor order is id, nama, waktu, image, not the order the
                        // fields were read. For example,
                        // {"id_berita_komentar_suka_tidaksuka":"7","waktu_berita_komentar_suka_tidaksuka":"t","nama":"A","image":"p.jpg"}
                        // gives ("7","A","t","p.jpg").
                        DataBeritaKomentarSuka item = new DataBeritaKomentarSuka(posisi_of_id_berita_komentar_suka, posisi_of_title_acara.toString(), posisi_of_waktu.toString(), posisi_of_poster.toString());

                        data_list.add(item);
                        // The adapter is notified after each item, so rows appear one by one as
                        // the array is walked.
                        adapter.notifyDataSetChanged();
                        pd.hide();
                    }
                    // This covers an empty array, where the loop body never runs.
                    pd.hide();
                } catch (JSONException e) {
                    // Items added before the bad element stay in the list and remain shown.
                    e.printStackTrace();
                    pd.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != error) {
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
                pd.hide();
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity is not finished by default.
        // getDataKomentar opens the news detail instead, and all other keys go to super.
        if (keyCode == event.KEYCODE_BACK) {
            getDataKomentar();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
