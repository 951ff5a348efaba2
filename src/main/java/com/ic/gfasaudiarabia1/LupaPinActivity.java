/*
 * Sets a new PIN for the user in the session and records the change. The email and phone come from
 * the session preferences, and the two OTP codes come from the KirimOTPEmail and KirimOTPSMS
 * extras. Both PIN fields are validated as they change and again when Update is tapped. The tap
 * disables the button and posts the PIN to update_user_pin; only when that reply contains
 * "success" is a second post sent to insert_log_lupapin with the OTP codes, PIN, email and phone.
 * The log reply is not inspected: its callback always shows the success toast and opens
 * ProfilUser.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LupaPinActivity extends AppCompatActivity {


    final String LOG = LupaPinActivity.class.getSimpleName();

    EditText etPinBaru, etPinBaru2;
    Button btnUpdate;

    /**
     * Session store named by the R.string.session resource, read once in onCreate.
     */
    SharedPreferences pref;

    String email, telepon, name;

    TextInputLayout input_layout_pin_baru, input_layout_pin_baru2;

    /**
     * OTP codes handed over by the previous screen; they are only forwarded in the log request.
     */
    String getOTPSMS, getOTPEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_pin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // With no network, a non-cancelable dialog offers Coba Kembali, which finishes this
        // instance and starts it again with the same intent.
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


        // Missing keys read as empty strings, so an absent email is sent as "" in txtUser and
        // txtEmail rather than raising an error here.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        name = pref.getString("name", "");

        // Both codes come from extras. Without any extras, the user is sent to ProfilUser and both
        // fields remain null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getOTPEmail = (String) bundle.get("KirimOTPEmail");
            getOTPSMS = (String) bundle.get("KirimOTPSMS");
        } else {
            Toast.makeText(this,"Gagal,. Ke Halaman Pin Baru",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LupaPinActivity.this, ProfilUser.class);
            startActivity(intent);
        }

        input_layout_pin_baru = findViewById(R.id.input_layout_pin_baru);
        input_layout_pin_baru2 = findViewById(R.id.input_layout_pin_baru2);
        etPinBaru = findViewById(R.id.etPinBaru);
        etPinBaru2 = findViewById(R.id.etPinBaru2);

        // Each field gets its own watcher tied to its view, so typing re-validates that field
        // live. Editing the first PIN does not re-run the match check on the confirmation field.
        etPinBaru.addTextChangedListener(new MyTextWatcher(etPinBaru));
        etPinBaru2.addTextChangedListener(new MyTextWatcher(etPinBaru2));

        btnUpdate = findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validatePinBaru()) {
                    return;
                }

                if (!validatePinBaru2()) {
                    return;
                }

                // Disabled before the request so repeated taps cannot send a second update while
                // it runs. It is re-enabled only when the reply is not a success, and stays
                // disabled on the way to ProfilUser.
                btnUpdate.setEnabled(false);

                HashMap<String, String> params = new HashMap<>();
                params.put("txtPin", etPinBaru.getText().toString());
                params.put("txtUser", email);
                params.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPinActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // The inner map, task and callback parameter shadow the outer ones. The
                        // PIN is read again from etPinBaru here, so it is whatever the field holds
                        // when the first reply arrives.
                        if (s.contains("success")) {

                            HashMap<String, String> params = new HashMap<>();
                            params.put("txtOTPEmail", getOTPEmail);
                            params.put("txtOTPSms", getOTPSMS);
                            params.put("txtPinBaru", etPinBaru.getText().toString());
                            params.put("txtEmail", email);
                            params.put("txtSms", telepon);
                            params.put("mobile", "android");
                            PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPinActivity.this, params, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    Toast.makeText(LupaPinActivity.this,"Berhasil, Pin Accounts Baru",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(LupaPinActivity.this, ProfilUser.class);
                                    startActivity(intent);
                                }
                            });
                            task.execute("https://api.example/ic/gfasaudiarabia-android/insert_log_lupapin.php");

                        } else {
                            btnUpdate.setEnabled(true);
                            Toast.makeText(LupaPinActivity.this, "Gagal", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://api.example/ic/gfasaudiarabia-android/update_user_pin.php");
            }
        });
    }

    /**
     * Only two cases are rejected: blank after trimming, and fewer than 6 characters; any length
     * of 6 or more passes. Example: "12345" fails on length, while "123456" passes and clears the
     * error.
     */
    private boolean validatePinBaru() {
        String pin = etPinBaru.getText().toString().trim();

        if (pin.isEmpty()) {
            input_layout_pin_baru.setError("Pin Kosong");
            requestFocus(etPinBaru);
            return false;
        } else if (pin.length()<6){
            input_layout_pin_baru.setError("Pin harus 6 Angka");
            requestFocus(etPinBaru);
            return false;
        }else {
            input_layout_pin_baru.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Compares the trimmed confirmation with the untrimmed first field before anything else, so
     * "123456" and "123456 " in the second field both match "123456". A mismatch wins over the
     * blank and length errors. On a match, the same blank and length checks as validatePinBaru
     * follow.
     */
    private boolean validatePinBaru2() {
        String pin = etPinBaru2.getText().toString().trim();

        if (!pin.equals(etPinBaru.getText().toString())){
            input_layout_pin_baru2.setError("Pin tidak sama");
            requestFocus(etPinBaru2);
            return false;
        }

        if (pin.isEmpty()) {
            input_layout_pin_baru2.setError("Pin Kosong");
            requestFocus(etPinBaru2);
            return false;
        } else if (pin.length()<6){
            input_layout_pin_baru2.setError("Pin harus 6 Angka");
            requestFocus(etPinBaru2);
            return false;
        }else {
            input_layout_pin_baru2.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Keeps the soft keyboard shown only when the view accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * After each edit, runs the validator for the field the watcher was built with; a view with
     * any other id triggers nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {

                case R.id.etPinBaru:
                    validatePinBaru();
                    break;

                case R.id.etPinBaru2:
                    validatePinBaru2();
                    break;

            }
        }
    }

    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            int size = messageDigest.length;
            StringBuilder h = new StringBuilder(size << 1);
            for (int i = 0; i < size; i++) {
                h.append(Character.forDigit((messageDigest[i] & 0xF0) >> 4, 16));
                h.append(Character.forDigit(messageDigest[i] & 0xF, 16));
            }
            return h.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Back starts MainActivity, and the key is still passed to the superclass for its normal
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(LupaPinActivity.this, MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
