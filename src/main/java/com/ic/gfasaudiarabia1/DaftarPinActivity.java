/*
 * Lets a signed-in user set an account PIN by entering it twice. Both fields are re-validated on
 * every edit and again on the button press, and the first field's text is posted with the session
 * email only when both checks pass. A reply containing "success" stores "statuspin" as "1" in the
 * session preferences and opens ProfilUser, while any other reply shows a failure toast. onCreate
 * opens the preferences that supply the email and receive the flag, so it must run before any
 * validation or posting. The back key also opens ProfilUser, then hands the event to the default
 * handling.
 */
package com.ic.gfasaudiarabia1;

import android.content.Context;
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

public class DaftarPinActivity extends AppCompatActivity {

    final String LOG = DaftarPinActivity.class.getSimpleName();

    Button btnUpdate;
    EditText etPinBaru;
    EditText etPinBaru2;
    /**
     * Session preferences and their editor, both set in onCreate; the editor writes only
     * statuspin, after a successful reply.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextInputLayout input_layout_pin_baru, input_layout_pin_baru2;
    /**
     * Read once in onCreate with a "" default, so a missing session entry posts an empty txtUser.
     */
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_pin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When no network is found, onCreate still goes on to wire the views below. TRY AGAIN
        // finishes this activity and restarts it with the same intent, and setCancelable(false)
        // leaves that button as the only way to close the dialog.
        if (!ConnectivityHelper.isConnectedToNetwork(DaftarPinActivity.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DaftarPinActivity.this);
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
        editor = pref.edit();

        Log.d(LOG, pref.getString("email",""));

        email=pref.getString("email","");

        input_layout_pin_baru = (TextInputLayout) findViewById(R.id.input_layout_pin_baru);
        input_layout_pin_baru2 = (TextInputLayout) findViewById(R.id.input_layout_pin_baru2);
        etPinBaru = (EditText) findViewById(R.id.etPinBaru);
        etPinBaru2 = (EditText) findViewById(R.id.etPinBaru2);

        // Each watcher keeps its own field so afterTextChanged can pick which validator to run; an
        // edit to the first field does not re-check the second.
        etPinBaru.addTextChangedListener(new DaftarPinActivity.MyTextWatcher(etPinBaru));
        etPinBaru2.addTextChangedListener(new DaftarPinActivity.MyTextWatcher(etPinBaru2));

        btnUpdate = (Button) findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first field is checked before the match, so an empty or short first PIN is
                // reported on its own field and the second field is not checked.
                if (!validatePinBaru()) {
                    return;
                }
                if (!validatePinBaru2()) {
                    return;
                }

                HashMap<String, String> postData = new HashMap<String, String>();
                // Sends the raw text of the first field, which validatePinBaru2 has just required
                // to equal the second field's trimmed text.
                postData.put("txtPin", etPinBaru.getText().toString());
                postData.put("txtUser", email);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(DaftarPinActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // A substring test, so any reply that contains "success" anywhere counts
                        // as success.
                        if (s.contains("success")) {
                            editor.putString("statuspin", "1");
                            editor.apply();
                            Toast.makeText(DaftarPinActivity.this,"Success, Add Accounts PIN", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DaftarPinActivity.this, ProfilUser.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(DaftarPinActivity.this,"Failed, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://backend.example/ic/gfasaudiarabia-android/update_user_pin.php");
            }
        });
    }

    /**
     * Rejects an empty or shorter-than-6 trimmed PIN by setting the layout error and focusing the
     * field. Only a minimum is checked, so "1234567" also passes and clears the error.
     */
    private boolean validatePinBaru() {
        String pin = etPinBaru.getText().toString().trim();

        if (pin.isEmpty()) {
            input_layout_pin_baru.setError("Pin Accounts Kosong");
            requestFocus(etPinBaru);
            return false;
        } else if (pin.length() < 6) {
            input_layout_pin_baru.setError("Pin Accounts harus 6 Angka");
            requestFocus(etPinBaru);
            return false;
        } else {
            input_layout_pin_baru.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The equality test comes first, so two empty fields match and fall through to the empty
     * message, and a mismatch wins over the length checks. Example: first "123456", second "12345"
     * gives "Pin Accounts tidak sama", not the length error.
     */
    private boolean validatePinBaru2() {
        String pin2 = etPinBaru2.getText().toString().trim();

        if (!pin2.equals(etPinBaru.getText().toString())) {
            input_layout_pin_baru2.setError("Pin Accounts tidak sama");
            requestFocus(etPinBaru2);
            return false;
        } else if (pin2.isEmpty()) {
            input_layout_pin_baru2.setError("Pin Accounts Kosong");
            requestFocus(etPinBaru2);
            return false;
        } else if (pin2.length() < 6) {
            input_layout_pin_baru2.setError("Pin Accounts harus 6 Angka");
            requestFocus(etPinBaru2);
            return false;
        } else {
            input_layout_pin_baru2.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the focus request succeeds.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Re-runs a validator after each edit, chosen by the watched view's id; an id matching neither
     * case does nothing.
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
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
            for (byte aMessageDigest : messageDigest) {
                hexString.append(Character.forDigit((aMessageDigest & 0xF0) >> 4, 16));
                hexString.append(Character.forDigit(aMessageDigest & 0xF, 16));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens ProfilUser on back, then still passes the event to the default handling instead of
     * consuming it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent =new Intent(DaftarPinActivity.this, ProfilUser.class);
            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }

}
