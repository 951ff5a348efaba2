/*
 * Shows the transfer menu, with one button opening the wallet-to-wallet transfer and one opening
 * the bank transfer check. The session email is read from the shared preferences, but it is only
 * logged here. Without a network connection, a blocking dialog offers to restart the screen.
 * Pressing Back returns to an existing Menu4Activity instead of stacking a new one.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;

/**
 * The "Transfer" menu of Menu4Activity: to another C@shless wallet or to a bank account.
 */
public class Menu1cActivity extends AppCompatActivity {

    /**
     * Tag for this screen's log lines.
     */
    final String LOG = "Menu1c";
    SharedPreferences pref;

    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu1c);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog cannot be cancelled; its button finishes this instance and relaunches it with
        // the same intent, so the connection check runs again.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // A missing email key yields an empty string, which is what gets logged.
        email = pref.getString("email", "");
        Log.d(LOG, email);

        Button btnTransferCashless = (Button) findViewById(R.id.btnTransferCashless);
        Button btnTransferBank = (Button) findViewById(R.id.btnTransferBank);

        btnTransferCashless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu1cActivity.this, TransferActivity.class));
            }
        });

        btnTransferBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu1cActivity.this, TransferAntarBankCekActivity.class));
            }
        });
    }

    /**
     * Back is handled here instead of the default behaviour that just finishes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Menu4Activity.class);
            // CLEAR_TOP removes the screens above an existing Menu4Activity, and SINGLE_TOP hands
            // the intent to that instance instead of recreating it; when none exists, a new one
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            // Returning true consumes the key, so the default Back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
