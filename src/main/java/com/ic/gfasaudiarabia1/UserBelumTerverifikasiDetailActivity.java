/*
 * Shows one unverified user's registration details, taken from a serialized User passed as the
 * "user" extra. Text fields are filled directly from the object, and the profile and ID-card
 * images load through Picasso only when their URLs are present. The verify button posts the user's
 * email to the verification endpoint. On success it returns to the unverified-user list and
 * finishes; on failure it re-enables the button so the user can retry. Back always starts the list
 * screen before the default back handling runs.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

// Opened from UserBelumTerverifikasiActivity (with a "KirimToken" extra, unused here) and from AdminNotifikasi.
public class UserBelumTerverifikasiDetailActivity extends AppCompatActivity {

    final String LOG = UserBelumTerverifikasiDetailActivity.class.getSimpleName();

    TextView tvNickname, tvNama, tvEmail, tvTelepon, tvKtp, tvAlamatKtp, tvAlamatSekarang, tvPekerjaan,
            tvTanggalLahir, tvGolonganDarah, tvReferensi, tvPaket, tvVa, tvWaktu;
    ImageView iv_profile, iv_ktp;
    Button btnVerifikasi;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_belum_terverifikasi_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog doesn't halt onCreate: the views below are still bound, and retrying restarts
        // the activity with the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        tvNickname = findViewById(R.id.tvNickname);
        tvNama = findViewById(R.id.tvNama);
        tvEmail = findViewById(R.id.tvEmail);
        tvTelepon = findViewById(R.id.tvTelepon);
        tvKtp = findViewById(R.id.tvKtp);
        tvAlamatKtp = findViewById(R.id.tvAlamatKtp);
        tvAlamatSekarang = findViewById(R.id.tvAlamatSekarang);
        tvPekerjaan = findViewById(R.id.tvPekerjaan);
        tvTanggalLahir = findViewById(R.id.tvTanggalLahir);
        tvGolonganDarah = findViewById(R.id.tvGolonganDarah);
        tvReferensi = findViewById(R.id.tvReferensi);
        tvPaket = findViewById(R.id.tvPaket);
        tvVa = findViewById(R.id.tvVa);
        tvWaktu = findViewById(R.id.tvWaktu);
        iv_profile = findViewById(R.id.iv_profile);
        iv_ktp = findViewById(R.id.iv_ktp);
        btnVerifikasi = findViewById(R.id.btnVerifikasi);

        // getSerializableExtra returns null when the extra is missing, and the null case is
        // handled next.
        user = (User) getIntent().getSerializableExtra("user");
        if (user == null) {
            Toast.makeText(this, "Failed, User Detail Page", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, UserBelumTerverifikasiActivity.class));
            // Returning here leaves every field empty and the verify button without a listener.
            return;
        }

        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        tvNickname.setText("" + user.nickname);
        tvNama.setText("" + user.name);
        tvEmail.setText("" + user.email);
        tvTelepon.setText("" + user.telephone_number);
        tvKtp.setText("" + user.identity_card);
        tvAlamatKtp.setText("" + user.address_identity_card);
        tvAlamatSekarang.setText("" + user.address_now);
        tvPekerjaan.setText("" + user.pekerjaan);
        tvTanggalLahir.setText("" + user.date_of_birth);
        tvGolonganDarah.setText("" + user.golongan_darah);
        tvReferensi.setText("" + user.referensi);
        tvPaket.setText("" + user.nama_paket);
        tvVa.setText("" + user.vanumberbni);
        tvWaktu.setText("" + user.waktu_buat);

        // An image loads only when its URL is non-null and non-empty; otherwise the ImageView
        // keeps its layout default.
        if (user.image != null && !user.image.isEmpty()) {
            Picasso.with(getApplicationContext()).load(user.image).into(iv_profile);
        }
        if (user.imageKTP != null && !user.imageKTP.isEmpty()) {
            Picasso.with(getApplicationContext()).load(user.imageKTP).into(iv_ktp);
        }

        btnVerifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from posting again while the
                // request is pending. It is enabled again only on failure, because success leaves
                // the screen.
                btnVerifikasi.setEnabled(false);

                HashMap<String, String> params = new HashMap<>();
                // Only the email identifies the user to the server.
                params.put("txtEmail", "" + user.email);
                new PostResponseAsyncTask(UserBelumTerverifikasiDetailActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success is a substring match on the raw response text.
                        if (s.contains("success")) {
                            Toast.makeText(UserBelumTerverifikasiDetailActivity.this, "Success, User Verified", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(UserBelumTerverifikasiDetailActivity.this, UserBelumTerverifikasiActivity.class));
                            finish();
                        } else {
                            Toast.makeText(UserBelumTerverifikasiDetailActivity.this, "Failed, Verify User", Toast.LENGTH_SHORT).show();
                            btnVerifikasi.setEnabled(true);
                        }
                    }
                }).execute("https://backend.example/ic/gfasaudiarabia-android/update_user_terverifikasi_gfa.php");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The list screen starts, but the event still goes to super, so the normal back
            // handling then closes this screen.
            startActivity(new Intent(this, UserBelumTerverifikasiActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
