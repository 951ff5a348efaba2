/*
 * Shows the payment menu, with four buttons each opening a payment screen: Indosat packages,
 * insurance, GSM bills and CDMA bills. Without a network connection, a blocking dialog offers to
 * restart the screen. Both the toolbar's up arrow and the Back key start Menu4Activity with no
 * intent flags. The up arrow leaves this screen on the stack beneath it, while Back also finishes
 * it.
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
 * Payment menu of the wallet: Indosat packages, health insurance, and the GSM and CDMA bills.
 */
public class Menu2cActivity extends AppCompatActivity {

    /**
     * Tag for this screen's log lines.
     */
    final String LOG = "Menu2c";
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2c);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up starts Menu4Activity but does not finish this screen, so this screen remains beneath
        // the new one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Menu2cActivity.this, Menu4Activity.class));
            }
        });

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
        // The session email is only logged here; none of the four screens opened below receives it
        // from this screen.
        Log.d(LOG, pref.getString("email", ""));

        Button btnIndosat = (Button) findViewById(R.id.btnIndosat);
        Button btnAsuransi = (Button) findViewById(R.id.btnAsuransi);
        Button btnBayarGSM = (Button) findViewById(R.id.btnBayarGSM);
        Button btnBayarCDMA = (Button) findViewById(R.id.btnBayarCDMA);

        // Each button opens its screen on top of this menu, which stays on the back stack.
        btnIndosat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu2cActivity.this, IndosatActivity.class));
            }
        });
        btnAsuransi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu2cActivity.this, AsuransiActivity.class));
            }
        });
        btnBayarGSM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu2cActivity.this, BayarGSMActivity.class));
            }
        });
        btnBayarCDMA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu2cActivity.this, BayarCDMAActivity.class));
            }
        });
    }

    /**
     * Back starts Menu4Activity and then finishes this screen, so this menu is gone from the stack
     * once Menu4Activity is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Menu4Activity.class));
            finish();
            // Returning true consumes the key, so the default Back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
