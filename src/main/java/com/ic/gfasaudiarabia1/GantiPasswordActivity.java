/*
 * Changes the account password in three stages. First it checks the current, new and repeated
 * password on the device. Then it POSTs the new password with the session email. On a reply
 * containing "success" it stores the new digest in the session and opens ProfilUser. The current
 * password is checked only on the device: digest() is recomputed from the typed text and the
 * session email and compared with the stored "password" value.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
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

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class GantiPasswordActivity extends AppCompatActivity {

    final String LOG = GantiPasswordActivity.class.getSimpleName();

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextInputLayout input_layout_password_lama, input_layout_password_baru, input_layout_password_baru2;
    EditText etPasswordLama, etPasswordBaru, etPasswordBaru2;
    Button btnUpdate;
    String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);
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

        // Both values are read once in onCreate. The stored password is in the digest() form,
        // compared in validatePasswordLama and replaced after a successful change.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        password = pref.getString("password", "");

        input_layout_password_lama = findViewById(R.id.input_layout_password_lama);
        input_layout_password_baru = findViewById(R.id.input_layout_password_baru);
        input_layout_password_baru2 = findViewById(R.id.input_layout_password_baru2);
        etPasswordLama = findViewById(R.id.etPasswordLama);
        etPasswordBaru = findViewById(R.id.etPasswordBaru);
        etPasswordBaru2 = findViewById(R.id.etPasswordBaru2);
        btnUpdate = findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so later fields are not
                // checked until the earlier ones pass.
                if (!validatePasswordLama()) {
                    return;
                }
                if (!validatePasswordBaru()) {
                    return;
                }
                // The repeat must match the new password exactly and untrimmed, so "Abcdefg1" and
                // "Abcdefg1 " differ.
                if (!etPasswordBaru2.getText().toString().equals(etPasswordBaru.getText().toString())) {
                    input_layout_password_baru2.setError("Password is not the same");
                    requestFocus(etPasswordBaru2);
                    return;
                }
                input_layout_password_baru2.setErrorEnabled(false);

                // Declared final so the callback below hashes the same text that was sent.
                final String passwordBaru = etPasswordBaru.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("txtPassword", passwordBaru);
                params.put("txtUser", email);
                params.put("mobile", "android");

                // The callback runs after the POST returns. A reply containing "success" anywhere
                // counts as success.
                PostResponseAsyncTask task = new PostResponseAsyncTask(GantiPasswordActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            // Once the stored digest is replaced, the next change on this device
                            // is checked against the new password, not the old one.
                            editor.putString("password", digest(email, passwordBaru));
                            editor.apply();
                            Toast.makeText(GantiPasswordActivity.this, "Success, Change Password", Toast.LENGTH_SHORT).show();
                            // ProfilUser is started without finish(), so this screen stays beneath
                            // it.
                            startActivity(new Intent(GantiPasswordActivity.this, ProfilUser.class));
                        } else {
                            Toast.makeText(GantiPasswordActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://api.example/ic/gfasaudiarabia-android/update_password.php");
            }
        });
    }

    private boolean validatePasswordLama() {
        String lama = etPasswordLama.getText().toString();

        // Blank input is caught first, so no digest is computed for it. The mismatch test uses the
        // untrimmed text, so spaces count.
        if (lama.isEmpty()) {
            input_layout_password_lama.setError("Password Blank");
            requestFocus(etPasswordLama);
            return false;
        } else if (!digest(email, lama).equals(password)) {
            input_layout_password_lama.setError("Current password is wrong");
            requestFocus(etPasswordLama);
            return false;
        }
        input_layout_password_lama.setErrorEnabled(false);
        return true;
    }

    private boolean validatePasswordBaru() {
        // The text is trimmed, so leading or trailing spaces neither count toward the 8 characters
        // nor help satisfy the pattern.
        String baru = etPasswordBaru.getText().toString().trim();

        if (baru.isEmpty()) {
            input_layout_password_baru.setError("Password Blank");
        } else if (baru.length() < 8) {
            input_layout_password_baru.setError("Password has to be at least 8 characters");
        } else if (!Pattern.matches("^(?=.*[0-9])(?=.*[A-Z]).{8,}$", baru)) {
            input_layout_password_baru.setError("Password contains at least 1 number and 1 uppercase");
        } else {
            input_layout_password_baru.setErrorEnabled(false);
            return true;
        }
        requestFocus(etPasswordBaru);
        return false;
    }

    // The session keeps this salted digest of the password, never the password itself.
    static String digest(String email, String password) {
        try {
            // PBKDF2 with HMAC-SHA1, the UTF-8 email bytes as salt, 10000 iterations and a 256-bit
            // key gives 32 bytes. NO_WRAP Base64 turns them into 44 characters with no line break.
            // The same email and password always give the same string, which is what lets
            // validatePasswordLama compare them. An empty email means an empty salt, which
            // PBEKeySpec rejects with an IllegalArgumentException that is not caught here.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), email.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // This covers an unavailable algorithm or a rejected key spec. It is rethrown
            // unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is not consumed: ProfilUser starts, and the key then goes to super for the usual
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(GantiPasswordActivity.this, ProfilUser.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
