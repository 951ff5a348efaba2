/*
 * Lists the replies to one news comment and lets the user post another. The comment id comes from
 * the "id_berita_komentar" extra and feeds three requests: the reply list, the reply post and the
 * parent-news lookup. load_data_from_server fills data_list, which the adapter shares, and then
 * refreshes it. A successful post restarts this activity with the same id, so the list reloads
 * from the server. Toolbar navigation and the back key both go through bukaBerita, which fetches
 * the parent news and opens it, finishing this screen.
 */
package com.ic.koperasismartdesa247;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to one news comment ("id_berita_komentar" extra), with a field to add one. Leaving it
 * loads the parent news item and opens DetailBeritaKoperasiActivity, as the likes screen does.
 */
public class DetailBeritaKoperasiKomentarBActivity extends AppCompatActivity {

    private static final String TAG = DetailBeritaKoperasiKomentarBActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressDialog pd;
    SharedPreferences pref;
    String email;
    EditText et_isiKomentar;
    Button btn_kirimKomentar;

    private List<DataBeritaKomentar> data_list;
    private CustomAdapterKomentarKoperasi adapter;

    String id_berita_komentar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita_koperasi_komentar_b);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation is replaced, so up does not simply close the screen. It waits for the
        // parent news to load and then opens it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataKomentar();
            }
        });

        // The rest of onCreate still runs while this dialog is showing. Its button finishes the
        // activity and restarts it with the same intent.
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

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(TAG, pref.getString("email", ""));
        email = pref.getString("email", "");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        et_isiKomentar = findViewById(R.id.etIsiKomentar);
        btn_kirimKomentar = findViewById(R.id.btnKirimKomentar);
        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra must be a String, or the cast throws a ClassCastException.
            id_berita_komentar = (String) extras.get("id_berita_komentar");

            // The list and adapter exist only in this branch. Without extras, neither is created
            // and no load runs.
            data_list = new ArrayList<>();
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new CustomAdapterKomentarKoperasi(this, data_list);
            recyclerView.setAdapter(adapter);
            load_data_from_server();
        } else {
            Toast.makeText(this, "Gagal, Lihat Balas Komentar", Toast.LENGTH_SHORT).show();
            // This screen is not finished here, so it stays under the menu activity.
            startActivity(new Intent(this, KoperasiMenu2Activity.class));
        }

        btn_kirimKomentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> hashMap = new HashMap<>();
                // String concatenation turns a null id into the text "null".
                hashMap.put("txtIdBeritaKomentar", "" + id_berita_komentar);
                // The reply is sent exactly as typed, with no trimming and no empty check.
                hashMap.put("txtIsiKomentar", et_isiKomentar.getText().toString());
                hashMap.put("txtUser", email);
                hashMap.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(DetailBeritaKoperasiKomentarBActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(TAG, s);
                        if (s.contains("success")) {
                            Toast.makeText(DetailBeritaKoperasiKomentarBActivity.this, "Berhasil, Balas Komentar", Toast.LENGTH_SHORT).show();
                            // Restarting with the same id and finishing reloads the whole list
                            // from the server, including the new reply, instead of adding it
                            // locally.
                            Intent intent = new Intent(DetailBeritaKoperasiKomentarBActivity.this, DetailBeritaKoperasiKomentarBActivity.class);
                            intent.putExtra("id_berita_komentar", "" + id_berita_komentar);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(DetailBeritaKoperasiKomentarBActivity.this, "Gagal, Balas Komentar", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://app-host.example/ic/smartvillage-android/smartdesa/insert_berita_komentar_balas_koperasi.php");
            }
        });
    }

    private void load_data_from_server() {
        // The id is appended without encoding.
        String URL = "https://app-host.example/ic/smartvillage-android/smartdesa/list_berita_komentar_balas_koperasi.php?id_berita_komentar=" + id_berita_komentar;
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a top-level JSON array. Each object must have all five
                    // keys, read in the order DataBeritaKomentar's constructor takes them.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        data_list.add(new DataBeritaKomentar(
                                obj.getString("id_berita_komentar_balas"),
                                obj.getString("nama"),
                                obj.getString("isi_berita_komentar_balas"),
                                obj.getString("waktu_berita_komentar_balas"),
                                obj.getString("image")));
                    }
                } catch (JSONException e) {
                    // On a parse error, objects read before the bad one stay in the list, and the
                    // refresh below still shows them.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                pd.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.hide();
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void getDataKomentar() {
        bukaBerita(this, id_berita_komentar);
    }

    /**
     * Loads the news item of the comment and opens it in DetailBeritaKoperasiActivity (also used by
     * DetailBeritaKoperasiKomentarLActivity).
     */
    static void bukaBerita(final Activity activity, String id_berita_komentar) {
        // The last two arguments make the dialog determinate and not cancelable, so the user can't
        // dismiss it before a response or error arrives.
        final ProgressDialog loadingKomentar = ProgressDialog.show(activity, "Mohon tunggu", "...", false, false);
        String url = "https://app-host.example/ic/smartvillage-android/smartdesa/lihat_komentar_koperasi.php?id_berita_komentar=" + id_berita_komentar;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingKomentar.dismiss();
                Intent intent = new Intent(activity, DetailBeritaKoperasiActivity.class);
                String[] keys = {"id_berita", "judul_berita", "isi_berita_html", "waktu_publish", "slide_poto1", "slide_poto2", "slide_poto3", "slide_poto4"};
                // Every key is first set to "" so the target screen gets all eight extras even
                // when parsing fails. A later successful read overwrites the "".
                for (String key : keys) intent.putExtra(key, "");
                try {
                    JSONObject jo = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                    // Keys are read in array order, so a missing key stops the loop there. For
                    // example, if "slide_poto3" is missing, id_berita through slide_poto2 carry
                    // real values and slide_poto3 and slide_poto4 stay "".
                    for (String key : keys) intent.putExtra(key, jo.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The news screen opens even when the response didn't parse. The calling activity
                // is finished only here, on a response.
                activity.startActivity(intent);
                activity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingKomentar.dismiss();
                // On a network error the caller stays open. String.valueOf shows "null" when the
                // error has no message.
                Toast.makeText(activity, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and routed through bukaBerita, so this screen closes only once the
            // parent news response arrives.
            getDataKomentar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
