/*
 * Shows a menu screen whose three buttons each open one activity: IsiUlangInternetActivity,
 * IsiUlangGsmActivity or TokenPlnPrabayarActivity. In onCreate it warns when there is no network,
 * then reads the stored email and password from the session preferences into fields before it
 * wires the buttons. The back key opens Menu4Activity and finishes this screen.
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

public class Menu3cActivity extends AppCompatActivity {

    /**
     * This tag matches the one in Menu3Activity, so log lines from both screens appear under
     * "Menu3".
     */
    final String LOG = "Menu3";
    SharedPreferences pref;

    //untuk menyimpan data email
    String email,password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu3c);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop setup; its button finishes this activity and relaunches it with
        // the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // no network connection available, show an error message
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            // set positive button: restart this activity
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            // show alert
            alert.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        // Logs the stored email, or an empty string when none is saved.
        Log.d(LOG, pref.getString("email"     , ""));

        // Both default to an empty string when the session holds no saved login.
        email      = pref.getString("email"     , "");
        password   = pref.getString("password", "");


        // These ids must exist in activity_menu3c; otherwise findViewById returns null and the
        // setOnClickListener calls below throw.
        Button btnTokenPlnPrabayar = (Button) findViewById(R.id.btnTokenPlnPrabayar);
        Button btnIsiUlangPulsa = (Button) findViewById(R.id.btnIsiUlangPulsa);
        Button btnIsiUlangData = (Button) findViewById(R.id.btnIsiUlangData);

        btnIsiUlangData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Menu3cActivity.this,IsiUlangInternetActivity.class);
                startActivity(intent);
            }
        });

        btnIsiUlangPulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Menu3cActivity.this,IsiUlangGsmActivity.class);
                startActivity(intent);
            }
        });

        btnTokenPlnPrabayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Menu3cActivity.this,TokenPlnPrabayarActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens Menu4Activity and finishes this screen; returning true skips the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, Menu4Activity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
