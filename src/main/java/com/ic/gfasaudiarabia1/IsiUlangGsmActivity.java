/*
 * Collects a phone number for a GSM top-up, checks it, saves it to the session preferences and
 * opens IsiUlangGsmHargaActivity. onCreate does all the wiring: a connection check, a history
 * button and a continue button gated by validateNomerTelepon, which flags the field through
 * requestFocus on failure. The number is handed on through the preferences file named by
 * R.string.session, not the intent, so the write happens before the next activity starts. Back
 * goes to Menu3cActivity instead of the previous screen.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ic.ConnectivityHelper;
import com.ic.cashless.BeliPulsaHistoriActivity;
import com.ic.cashless.IsiUlangGsmHargaActivity;

public class IsiUlangGsmActivity extends AppCompatActivity
{
    final String LOG = "IsiUlangGsm";
    /**
     * Opened once in onCreate; editor is the single editor the continue handler writes through.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etNomerTelepon;
    Button btnLanjut;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi_ulang_gsm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // force portrait mode
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // cek koneksi
        if (!ConnectivityHelper.isConnectedToNetwork(this))
        {
            // Without a network the user gets a dialog that cannot be dismissed; its button
            // finishes this activity and restarts it with the same intent, so onCreate runs again
            // and repeats the check. The rest of onCreate still runs behind the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Informasi");
            b.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            b.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    IsiUlangGsmActivity.this.finish();
                    IsiUlangGsmActivity.this.startActivity(IsiUlangGsmActivity.this.getIntent());
                }
            });
            b.setCancelable(false);
            b.show();
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // histori
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(IsiUlangGsmActivity.this, BeliPulsaHistoriActivity.class);
                startActivity(intent);
            }
        });
        pref = this.getSharedPreferences(this.getString(R.string.session), Context.MODE_PRIVATE); // 0 - for private mode
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        etNomerTelepon = (EditText) findViewById(R.id.etNomerTelepon);
        btnLanjut = (Button) findViewById(R.id.btnLanjut);
        btnLanjut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!validateNomerTelepon())
                {
                    return;
                }
                Intent intent = new Intent(IsiUlangGsmActivity.this, IsiUlangGsmHargaActivity.class);
                // Stores the raw text, not the trimmed value checked above; apply() updates the
                // in-memory preferences at once, so any later read in this process sees the number
                // before the disk write ends.
                editor.putString("belipulsanomorponsel", "" + etNomerTelepon.getText().toString());
                editor.apply();
                startActivity(intent);
            }
        });
    }
    /**
     * Accepts the trimmed input only at 11 to 13 characters: 10 fails with the range message, 11
     * and 13 pass, and an empty or all-space field gets the empty message instead. The error is
     * set on the EditText itself.
     */
    private boolean validateNomerTelepon()
    {
        String phoneNumber = etNomerTelepon.getText().toString().trim();
        if (phoneNumber.isEmpty())
        {
            etNomerTelepon.setError("Nomor Ponsel Kosong");
            requestFocus(etNomerTelepon);
            return false;
        }
        else if (!(phoneNumber.length() >= 11 && phoneNumber.length() <= 13))
        {
            etNomerTelepon.setError("Minimal 11 Angka dan Maksimal 13 Angka");
            requestFocus(etNomerTelepon);
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * Shows the keyboard only when the view actually took focus, by keeping the window's soft
     * input visible.
     */
    private void requestFocus(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens Menu3cActivity, finishes this one and returns true so the default back
        // handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(IsiUlangGsmActivity.this, Menu3cActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
