/*
 * Shows a vertical list of members, fetched once from list_anggota.php. onCreate builds the list,
 * its adapter and a progress dialog, then calls load_data_from_server. That method's Volley
 * callbacks fill the shared data_list, refresh the adapter and close the dialog. The activity and
 * the adapter hold the same data_list object, so rows appear only when items are added to it and
 * notifyDataSetChanged is called. Back always returns to MainKoperasiActivity.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Members waiting for verification. Detail on a card opens KoperasiMenu3DetailActivity, which links
 * the member to a referrer and comes back here.
 */
public class KoperasiMenu3Activity extends AppCompatActivity {
    /**
     * The adapter and data_list share one list instance. Assigning a new list to data_list would
     * leave the adapter showing the old one.
     */
    private CustomAdapterAnggota adapter;
    private List<DataAnggota> data_list;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu3);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without a network the dialog offers only a restart: finishing and relaunching with the
        // same intent reruns onCreate. setCancelable(false) keeps the user from dismissing it any
        // other way. The rest of onCreate still runs below it.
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
        data_list = new ArrayList<>();
        adapter = new CustomAdapterAnggota(this, data_list);
        recyclerView.setAdapter(adapter);

        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");

        load_data_from_server();
    }

    /**
     * Expects a top-level JSON array of objects with id_user, nama, nik, image and email.
     */
    private void load_data_from_server() {
        String url = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/list_anggota.php";
        // The dialog opened here is dismissed in both the success and the error callback.
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        data_list.add(new DataAnggota(jsonObject.getString("id_user"), jsonObject.getString("nama"),
                                jsonObject.getString("nik"), jsonObject.getString("image"), jsonObject.getString("email")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so objects parsed before the bad element stay
                // visible. For example, if the third of five objects lacks nik, getString throws
                // at index 2 and two rows show.
                adapter.notifyDataSetChanged();
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always starts MainKoperasiActivity and finishes this screen instead of popping the
        // back stack. Returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(KoperasiMenu3Activity.this, MainKoperasiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
