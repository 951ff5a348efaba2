/*
 * Changes the account PIN with two requests chained through callbacks. After local checks of the
 * old, new and repeated PIN, the old PIN and session email go to a check endpoint. Only a reply
 * containing "success" there leads updatePin to post the new PIN. On success the session's
 * "statuspin" is set to "1" and ProfilUser opens. A failed check puts the error on the old-PIN
 * field and focuses it.
 */
package com.ic.gfasaudiarabia1;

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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class GantiPinActivity extends AppCompatActivity {

    final String LOG = GantiPinActivity.class.getSimpleName();

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextInputLayout input_layout_pin_lama, input_layout_pin_baru, input_layout_pin_baru2;
    EditText etPinLama, etPinBaru, etPinBaru2;
    Button btnUpdate;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_pin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        // This screen keeps no PIN in the session; it reads the email and writes only "statuspin".
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");

        input_layout_pin_lama = findViewById(R.id.input_layout_pin_lama);
        input_layout_pin_baru = findViewById(R.id.input_layout_pin_baru);
        input_layout_pin_baru2 = findViewById(R.id.input_layout_pin_baru2);
        etPinLama = findViewById(R.id.etPinLama);
        etPinBaru = findViewById(R.id.etPinBaru);
        etPinBaru2 = findViewById(R.id.etPinBaru2);
        btnUpdate = findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old and new PIN get the same length check. The repeat field is only compared
                // below, never validated on its own.
                if (!validatePin(input_layout_pin_lama, etPinLama)) {
                    return;
                }
                if (!validatePin(input_layout_pin_baru, etPinBaru)) {
                    return;
                }
                // The values are compared untrimmed, so "123456" and "123456 " count as different.
                if (!etPinBaru2.getText().toString().equals(etPinBaru.getText().toString())) {
                    input_layout_pin_baru2.setError("Pin Accounts tidak sama");
                    requestFocus(etPinBaru2);
                    return;
                }
                input_layout_pin_baru2.setErrorEnabled(false);

                HashMap<String, String> parcekuser = new HashMap<>();
                // Only the old PIN is sent here. The new one waits until this check replies with
                // success.
                parcekuser.put("txtPin", etPinLama.getText().toString());
                parcekuser.put("txtUser", email);
                new PostResponseAsyncTask(GantiPinActivity.this, parcekuser, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        // Any reply containing "success" passes. Anything else, including an empty
                        // or error body, is shown as a mismatched PIN.
                        if (result.contains("success")) {
                            updatePin();
                        } else {
                            input_layout_pin_lama.setError("Pin Account Mismatch");
                            requestFocus(etPinLama);
                        }
                    }
                }).execute("https://app.example/ic/gfasaudiarabia-android/cek_user_pin.php");
            }
        });
    }

    private void updatePin() {
        // The new PIN is read from the field when the check replies, so any edit made while the
        // check was running is what gets sent.
        final String pinBaru = etPinBaru.getText().toString();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtPin", pinBaru);
        postData.put("txtUser", email);
        postData.put("mobile", "android");

        new PostResponseAsyncTask(GantiPinActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, s);
                if (s.contains("success")) {
                    // statuspin becomes "1" only after the update reply contains "success".
                    editor.putString("statuspin", "1");
                    editor.apply();
                    Toast.makeText(GantiPinActivity.this, "Success, Change Accounts PIN", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(GantiPinActivity.this, ProfilUser.class));
                } else {
                    // Every non-success reply gets this same message, whatever the server
                    // returned.
                    Toast.makeText(GantiPinActivity.this, "Failed, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute("https://backend.example/ic/gfasaudiarabia-android/update_user_pin.php");
    }

    private boolean validatePin(TextInputLayout layout, EditText et) {
        // The text is trimmed before the checks, and the only rule is a length of 6 or more, with
        // no digit check or upper limit: "12345" fails, while "123456" and "abcdefg" pass.
        String pin = et.getText().toString().trim();

        if (pin.isEmpty()) {
            layout.setError("Pin Accounts Kosong");
        } else if (pin.length() < 6) {
            layout.setError("Pin Accounts harus 6 Angka");
        } else {
            layout.setErrorEnabled(false);
            return true;
        }
        requestFocus(et);
        return false;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced open only if the field took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is not consumed: ProfilUser starts, and the key then goes to super for the usual
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(GantiPinActivity.this, ProfilUser.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
