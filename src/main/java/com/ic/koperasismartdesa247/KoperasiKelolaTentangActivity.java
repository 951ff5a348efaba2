/*
 * Loads the current about title, text and last-edit time into an editable form and posts changes
 * back. onCreate sets up the toolbar and network check, reads the session email, finds the views,
 * and starts getDataTentang before wiring the save button. getDataTentang queues a Volley GET on
 * the shared MySingleton queue behind a blocking progress dialog and hands the body to showJSON,
 * which fills the fields from the array's first element. Saving posts both texts with the email
 * and a platform marker. A reply containing "success" returns to the account screen, and anything
 * else only shows a failure toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin editor for the cooperative's "about" text (keys from Config).
 */
public class KoperasiKelolaTentangActivity extends AppCompatActivity {

    final String LOG = KoperasiKelolaTentangActivity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    EditText etJudulAbout, etIsiAbout;
    TextView tvWaktuEdit;
    /**
     * Shown by getDataTentang and dismissed by whichever Volley callback runs, so it is kept as a
     * field both listeners can reach.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_kelola_tentang);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KoperasiKelolaTentangActivity.this, KoperasiAkunActivity.class));
            }
        });

        // Non-cancelable, so its button is the only exit. It restarts this screen with the same
        // intent, while the load and wiring below still run.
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

        etJudulAbout = findViewById(R.id.etJudulAbout);
        etIsiAbout = findViewById(R.id.etIsiAbout);
        tvWaktuEdit = findViewById(R.id.tvWaktuEdit);
        Button btnSimpan = findViewById(R.id.btnSimpan);

        // The load is asynchronous, so the fields are still empty when the save button is wired.
        // The progress dialog keeps the form covered until the load ends either way.
        getDataTentang();

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtJudulAbout", etJudulAbout.getText().toString());
                postData.put("txtIsiAbout", etIsiAbout.getText().toString());
                postData.put("txtUser", email);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiKelolaTentangActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(KoperasiKelolaTentangActivity.this, "Berhasil, Update Tentang", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(KoperasiKelolaTentangActivity.this, KoperasiAkunActivity.class));
                        } else {
                            Toast.makeText(KoperasiKelolaTentangActivity.this, "Gagal, Update Tentang", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://koperasi-app.example/ic/desa-android/admin_update_tentang.php");
            }
        });
    }

    private void getDataTentang() {
        // Not cancelable, so back cannot dismiss it. Only the response listener or the error
        // listener closes it.
        loading = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);
        String url = "https://koperasi-app.example/ic/desa-android/lihat_tentang.php";
        // The URL-only constructor makes this a GET request. Volley runs both callbacks on the
        // main thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // String.valueOf turns a null error message into the text "null", so the
                        // toast still shows.
                        Toast.makeText(KoperasiKelolaTentangActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response) {
        try {
            // Expects an object holding an array under Config.JSON_ARRAY and reads only its first
            // element; any further elements are ignored.
            JSONArray result = new JSONObject(response).getJSONArray(Config.JSON_ARRAY);
            JSONObject jo = result.getJSONObject(0);
            etJudulAbout.setText(jo.getString(Config.KEY_JUDUL_ABOUT));
            etIsiAbout.setText(jo.getString(Config.KEY_ISI_ABOUT));
            tvWaktuEdit.setText("Terakhir diubah: " + jo.getString(Config.KEY_WAKTU_EDIT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the account screen and closes this form. Returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, KoperasiAkunActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
