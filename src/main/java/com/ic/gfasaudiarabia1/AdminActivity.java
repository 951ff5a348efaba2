/*
 * Admin menu with two buttons: one opens the list of unverified users and the other the admin
 * notification screen. Each button starts its screen on top of this one without finishing it. The
 * back key goes to MainActivity instead of the previous screen. When no network is connected, a
 * dialog that cannot be cancelled offers a retry.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;

public class AdminActivity extends AppCompatActivity {

    final String LOG = AdminActivity.class.getSimpleName();

    Button btnUserBelumTerverifikasi, btnNotifikasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the dialog's button closes it, and the buttons below are wired up while it shows.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing before starting getIntent() replaces this screen with a fresh
                    // copy, so the connectivity check runs again.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        btnUserBelumTerverifikasi = findViewById(R.id.btnUserBelumTerverifikasi);
        btnNotifikasi = findViewById(R.id.btnNotifikasi);

        btnUserBelumTerverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminActivity.this, UserBelumTerverifikasiActivity.class));
            }
        });

        btnNotifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminActivity.this, AdminNotifikasi.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens MainActivity as a new screen and finishes this one; returning true stops the
            // default back handling.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
