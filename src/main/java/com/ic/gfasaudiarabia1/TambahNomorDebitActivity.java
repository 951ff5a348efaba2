/*
 * Saves a debit card number for the signed-in user by posting it with the session email to the
 * update endpoint. The screen shows the name passed in the "KirimNama" extra. The save button
 * checks that the field is not blank, sends the trimmed number and, when the reply contains
 * "success", opens Menu4Activity. Both the up arrow and the Back key lead to Menu4Activity.
 * Without a network connection, a blocking dialog offers to restart the screen.
 */
package com.ic.gfasaudiarabia1;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

/**
 * Registers the user's debit card number. Once stored, va.php answers it as nokartu_bni (no
 * longer "0"), and Menu4Activity shows the debit balance instead of the "Fill Card Number" link.
 */
public class TambahNomorDebitActivity extends AppCompatActivity {

    /**
     * Tag for this screen's log lines.
     */
    final String LOG = "TambahNomorDebit";
    SharedPreferences pref;
    String email, getNama;
    TextInputLayout input_layout_nokartu;
    EditText etNokartu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_nomor_debit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up starts Menu4Activity without finishing this screen, which stays beneath it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TambahNomorDebitActivity.this, Menu4Activity.class));
            }
        });

        // The dialog cannot be cancelled; its button finishes this instance and relaunches it with
        // the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(TambahNomorDebitActivity.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TambahNomorDebitActivity.this);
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

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        // The email goes into the post as txtUser; it is empty if no session is stored.
        email = pref.getString("email", "");

        // The name extra is optional; with no extras getNama stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getNama = (String) extras.get("KirimNama");
        }

        TextView tvNama = (TextView) findViewById(R.id.tvNama);
        // Concatenating with "" turns a null name into the text "null".
        tvNama.setText("" + getNama);

        input_layout_nokartu = (TextInputLayout) findViewById(R.id.input_layout_nokartu);
        etNokartu = (EditText) findViewById(R.id.etNokartu);
        Button btnSimpan = (Button) findViewById(R.id.btnSimpan);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank or all-space input is rejected; the card number's length and
                // characters are not checked.
                if (etNokartu.getText().toString().trim().isEmpty()) {
                    input_layout_nokartu.setError("Blank Card Number");
                    return;
                }
                // Disabling the error removes any message left from an earlier blank attempt.
                input_layout_nokartu.setErrorEnabled(false);

                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtNokartu", etNokartu.getText().toString().trim());
                postData.put("txtUser", email);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(TambahNomorDebitActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // The reply only needs to contain "success" anywhere in it, so any
                        // response with that substring counts as saved.
                        if (s.contains("success")) {
                            Toast.makeText(TambahNomorDebitActivity.this, "Success, Add Debit Card Number", Toast.LENGTH_SHORT).show();
                            // This screen is not finished here, so it remains on the stack below
                            // the new Menu4Activity.
                            startActivity(new Intent(TambahNomorDebitActivity.this, Menu4Activity.class));
                        } else {
                            // Every other reply, including a server-side rejection, shows the same
                            // connection message.
                            Toast.makeText(TambahNomorDebitActivity.this, "Failed, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://wallet.example/ic/wallet-cashless/update_nokartu_bni.php");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens Menu4Activity and finishes this screen; returning true stops the default
            // handling.
            startActivity(new Intent(this, Menu4Activity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
