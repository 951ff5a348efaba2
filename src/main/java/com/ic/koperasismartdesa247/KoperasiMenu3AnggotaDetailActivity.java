/*
 * Shows the members listed under the signed-in user. onCreate reads the saved email and calls
 * getData, which looks up that account's nickname. On success, showJSON stores it in
 * hasil_nickname and load_data_from_server requests the member list for that nickname, so a failed
 * lookup leaves the list empty. hasil_nickname is shared by the list request and the options menu,
 * and data_list is the same list object the adapter draws from. Back returns to
 * MainKoperasiActivity.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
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

public class KoperasiMenu3AnggotaDetailActivity extends AppCompatActivity {
    private CustomAdapterAnggotaVerifikasi adapter;
    /**
     * Created in showJSON and handed to the adapter; the response callback appends to this same
     * object, so notifyDataSetChanged shows the new rows without rebuilding the adapter.
     */
    private List<DataAnggotaVerifikasi> data_list;
    String email;
    /**
     * Null until showJSON succeeds; both the member-list URL and the options menu intent read it.
     */
    String hasil_nickname;
    private LinearLayoutManager linearLayoutManager;
    private ProgressDialog loading;
    String nickname;
    /**
     * Created once in onCreate and reused by load_data_from_server, which hides rather than
     * dismisses it so it can be shown again.
     */
    private ProgressDialog pd;
    SharedPreferences pref;
    private RecyclerView recyclerView;
    final String LOG = "KoperasiMenu3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu3_anggota_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Cek apakah koneksi internet tersedia, kalau tidak, user tidak bisa melakukan apa-apa di aplikasi ini*/
        if (ConnectivityHelper.isConnectedToNetwork(KoperasiMenu3AnggotaDetailActivity.this) == false) {
            // The dialog does not end onCreate: the preferences, views and getData below still run
            // while it is showing.
            AlertDialog.Builder ad = new AlertDialog.Builder(KoperasiMenu3AnggotaDetailActivity.this);
            ad.setTitle("Informasi");
            ad.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            ad.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry finishes this instance and starts a new one with the same intent, so
                    // onCreate runs the connectivity check again.
                    finish();
                    startActivity(getIntent());
                }
            });
            ad.setCancelable(false);
            ad.show();
        }

        pref = getSharedPreferences("SmartVillage.conf", MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        // Empty string when no email was saved, in which case getData sends an empty email value.
        email = pref.getString("email", "");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // pd must exist before getData runs, because the list request started from its success
        // path calls pd.show().
        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");


        getData();

    }

    private void getData() {
        // Not cancelable; dismissed by the success listener or, on a network error, by the error
        // listener before the toast shows.
        loading = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);
        String url_nickname = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/nickname.php?email=" + Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url_nickname, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // String.valueOf shows the text "null" when the error carries no message, instead
                // of throwing.
                Toast.makeText(KoperasiMenu3AnggotaDetailActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Expects {"result":[{"nickname":...}]} and uses only the first element. A parse error, a
     * missing key or an empty array shows a message, and the list is not requested.
     */
    private void showJSON(String response){
        // Reset before parsing; hasil_nickname is assigned only after the try block succeeds, so a
        // failed parse leaves it unchanged.
        nickname="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // E.g. {"result":[{"nickname":"budi"}]} yields "budi", and the member list is then
            // requested with nickname=budi.
            JSONObject row = result.getJSONObject(0);
            nickname = row.getString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiMenu3AnggotaDetailActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
            return;
        }

        hasil_nickname = nickname;
        // Rebuilds the options menu so its intent carries the nickname just found; a menu built
        // before this point would hold null.
        invalidateOptionsMenu();
        data_list = new ArrayList<>();
        // The request is only queued here. Volley delivers its response on the main thread after
        // this method returns, so the adapter assigned below exists before any row is added.
        load_data_from_server();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterAnggotaVerifikasi(this, data_list);
        recyclerView.setAdapter(adapter);
    }



    private void load_data_from_server() {

        // Same endpoint the L2 and L3 screens call, here keyed by the nickname from the lookup.
        String url = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/list_anggota_verifikasi.php?nickname="+Uri.encode(hasil_nickname);
        // Hidden after a row is added, after the whole response is handled, on a parse error or
        // when the request fails.
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a top-level JSON array. Each object needs all five keys; a
                    // missing key throws and ends the loop, and rows already added stay in the
                    // list.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id_user = jsonObject.getString("id_user");
                        String nama = jsonObject.getString("nama");
                        String nik = jsonObject.getString("nik");
                        String image = jsonObject.getString("image");
                        String emailUser = jsonObject.getString("email");


                        DataAnggotaVerifikasi verifikasi = new DataAnggotaVerifikasi(id_user, nama.toString(),nik.toString(), image.toString(),emailUser.toString());
                        data_list.add(verifikasi);
                        // Refreshes the whole list after each row, so an array of 3 objects
                        // triggers 3 refreshes.
                        adapter.notifyDataSetChanged();
                        pd.hide();

                    }
                    pd.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override

            public void onErrorResponse(VolleyError error) {
                pd.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(),"Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }


    // The same tree as plain lists, from my nickname: KoperasiMenu3AnggotaDetailL2Activity → L3.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The intent is fixed when the menu is built, which is why showJSON calls
        // invalidateOptionsMenu after setting hasil_nickname.
        menu.add("Daftar Jaringan").setIntent(new Intent(this, KoperasiMenu3AnggotaDetailL2Activity.class).putExtra("nickname", hasil_nickname));
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainKoperasiActivity and finishes this one, and returning true consumes
        // the key. This screen does not remain on the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(KoperasiMenu3AnggotaDetailActivity.this, MainKoperasiActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
