/*
 * Shows the sign-up result built only from the extras of the launching Intent: a message, name,
 * email, the bill amount as rupiah, and the VA number. Both the login button and the back key lead
 * to LoginActivity and close this screen. Nothing here reads or writes the session.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

// Last step of sign-up: the account exists but is not logged in; shows the first bill and the VA to pay it to.
public class DaftarFotoActivity extends AppCompatActivity {

    final String LOG = DaftarFotoActivity.class.getSimpleName();

    TextView tvPesan, tvNama, tvEmail, tvTagihan, tvVABni;
    Button btnLogin;
    String getEmail, getPesan, getTagihanNominal, getVABni, getName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_foto);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // show() does not block, so the views below are still filled in behind the dialog. TRY
        // AGAIN restarts this screen with the same Intent and extras. setCancelable(false) stops
        // back from dismissing the dialog.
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

        tvPesan = findViewById(R.id.tvPesan);
        tvNama = findViewById(R.id.tvNama);
        tvEmail = findViewById(R.id.tvEmail);
        tvTagihan = findViewById(R.id.tvTagihan);
        tvVABni = findViewById(R.id.tvVABni);
        btnLogin = findViewById(R.id.btnLogin);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each value is cast from the raw extras, so a non-String extra under one of these
            // keys throws ClassCastException.
            getEmail = (String) bundle.get("KirimFoto");
            getPesan = (String) bundle.get("KirimPesan");
            getTagihanNominal = (String) bundle.get("KirimTagihanNominal");
            getVABni = (String) bundle.get("KirimVABni");
            getName = (String) bundle.get("KirimName");

            // NumberFormat.getInstance() follows the device locale, so the grouping mark varies:
            // "1500000" shows as "Rp 1,500,000" in an English locale and as "Rp 1.500.000" in an
            // Indonesian one.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
            formatter.applyPattern("#,###");

            // "" + value turns a missing extra into the text "null" rather than an empty field.
            tvPesan.setText("" + getPesan);
            tvNama.setText("" + getName);
            tvEmail.setText("" + getEmail);
            // KirimTagihanNominal must hold a whole number. A null, a decimal such as "150.5", or
            // any other text makes Long.parseLong throw NumberFormatException.
            tvTagihan.setText("Rp " + formatter.format(Long.parseLong(getTagihanNominal)));
            tvVABni.setText("" + getVABni);
        } else {
            Toast.makeText(this, "Cann't open Page Register", Toast.LENGTH_SHORT).show();
            // There is no finish() here, so this screen stays in the back stack under the login
            // screen.
            startActivity(new Intent(this, LoginActivity.class));
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DaftarFotoActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run. The
        // user lands on login instead of whatever screen launched this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
