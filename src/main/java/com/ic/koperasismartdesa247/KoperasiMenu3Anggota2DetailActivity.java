/*
 * Shows the members one level below a given member, using two chained Volley requests. onCreate
 * reads the email from the extras. getData resolves it to a nickname through nickname.php, and
 * only on success does load_data_from_server fetch the list for that nickname. One progress dialog
 * spans both requests: it opens in getData and is closed by whichever callback ends the chain. The
 * layout, adapter and row type come from the hooks layout(), adapter() and add(), so a subclass
 * can reuse all the request code.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second level of the member tree: the members referred by the member whose email comes in
 * "kirimEmail" (a level-1 member). The email is resolved to a nickname, then the list is fetched
 * for that nickname, as KoperasiMenu3AnggotaDetailActivity does for the signed-in user.
 */
public class KoperasiMenu3Anggota2DetailActivity extends AppCompatActivity {
    /**
     * Typed as a plain RecyclerView adapter because adapter() may return a different adapter class
     * in a subclass. Only notifyDataSetChanged is called on it.
     */
    private RecyclerView.Adapter<?> adapter;
    /**
     * Filled by add(). A subclass that overrides add() and adapter() must point both at its own
     * list, or rows would go into a list the adapter never reads.
     */
    private final List<DataAnggota2Verifikasi> data_list = new ArrayList<>();
    private ProgressDialog loading;
    String getEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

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

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // adapter() runs during onCreate, after construction, so a subclass's own list field is
        // already initialised when its override reads it.
        adapter = adapter();
        recyclerView.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        // getData is reached only when extras exist. With no extras, the toast is shown and the
        // level-1 screen is started.
        if (extras != null) {
            getEmail = (String) extras.get("kirimEmail");
            getData();
        } else {
            Toast.makeText(this, "Gagal, Lihat Level", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiMenu3AnggotaDetailActivity.class));
        }
    }

    /** nickname.php gives {"result":[{"nickname":...}]}; the list is requested for that nickname. */
    private void getData() {
        // Not cancelable, so the user cannot dismiss it while either request is pending. It stays
        // until a callback dismisses it.
        loading = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);
        String url_nickname = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/nickname.php?email=" + Uri.encode(getEmail);

        StringRequest stringRequest = new StringRequest(url_nickname, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String nickname = "";
                try {
                    // Only the first element of result is used; any further entries are ignored.
                    nickname = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(KoperasiMenu3Anggota2DetailActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
                    // Returning here stops the chain: the list request is never sent when the
                    // nickname cannot be read.
                    return;
                }
                // The second request starts from inside the first callback, so the list is always
                // fetched for the nickname just resolved.
                load_data_from_server(nickname);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // error.getMessage() can be null. String.valueOf turns that into the text "null"
                // rather than passing null to the toast.
                Toast.makeText(KoperasiMenu3Anggota2DetailActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /** Expects a top-level JSON array of objects with id_user, nama, nik, image and email. */
    private void load_data_from_server(String nickname) {
        // This request opens no dialog of its own; it relies on the one opened in getData.
        String url = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/list_anggota_verifikasi.php?nickname=" + Uri.encode(nickname);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        add(jsonObject.getString("id_user"), jsonObject.getString("nama"),
                                jsonObject.getString("nik"), jsonObject.getString("image"), jsonObject.getString("email"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so rows parsed before the bad element still
                // show, and the shared dialog is closed either way.
                adapter.notifyDataSetChanged();
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /** The level's layout, list adapter and rows: the level-3 screen overrides these three. */
    int layout() {
        return R.layout.activity_koperasi_menu3_anggota2_detail;
    }

    RecyclerView.Adapter<?> adapter() {
        return new CustomAdapterAnggota2Verifikasi(this, data_list);
    }

    void add(String id_user, String nama, String nik, String image, String email) {
        data_list.add(new DataAnggota2Verifikasi(id_user, nama, nik, image, email));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes to the level-1 screen, KoperasiMenu3AnggotaDetailActivity, and
            // finishes this one.
            startActivity(new Intent(this, KoperasiMenu3AnggotaDetailActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
