/*
 * Loads one member's record from profileuser.php by email and shows a single photo URL from it in
 * an ImageView through Picasso. The layout and the JSON key are plain fields, layout and photoKey.
 * onCreate and the response callback read them, so a subclass swaps them by assigning new values
 * in its constructor. onCreate reads the email from the extras and starts getData. The back key
 * reopens the detail screen with the same email.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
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
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-size profile photo of the member whose email comes in "kirimEmail", taken from the "image"
 * field of profileuser.php. Back returns to KoperasiMenu3DetailActivity for the same member.
 * KoperasiMenu3DetailFotoKTPActivity shows the KTP photo the same way.
 */
public class KoperasiMenu3DetailFotoProfileActivity extends AppCompatActivity {
    /**
     * Package-private and non-final so that a subclass constructor can overwrite them. The
     * subclass constructor body runs after these initialisers and before onCreate reads the
     * values.
     */
    int layout = R.layout.activity_koperasi_menu3_detail_foto_profile;
    String photoKey = "image";
    private ProgressDialog loading;
    ImageView iv_foto;
    String getEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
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

        iv_foto = findViewById(R.id.ivFoto);

        // The email is kept in getEmail both for the request and for the back key, which hands it
        // to the detail screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getEmail = (String) extras.get("kirimEmail");
            getData();
        } else {
            Toast.makeText(this, "Gagal, Lihat Foto", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiMenu3Activity.class));
        }
    }

    private void getData() {
        loading = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);
        String url = "https://koperasi.example/ic/smartvillage-android/smartdesa/profileuser.php?email=" + Uri.encode(getEmail);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the JSON is malformed.
                loading.dismiss();
                try {
                    // Only the first element of result is read, and photoKey picks the field:
                    // image here, or imageKTP in the KTP screen.
                    String image = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString(photoKey);
                    // Picasso downloads the image asynchronously and sets it on iv_foto when it
                    // arrives; this callback returns at once.
                    Picasso.with(getApplicationContext()).load(image).into(iv_foto);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(KoperasiMenu3DetailFotoProfileActivity.this, "Gagal, Lihat Foto", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(KoperasiMenu3DetailFotoProfileActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, KoperasiMenu3DetailActivity.class);
            // The detail screen needs kirimEmail to reload the same member, so the email read in
            // onCreate is passed back.
            intent.putExtra("kirimEmail", getEmail);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
