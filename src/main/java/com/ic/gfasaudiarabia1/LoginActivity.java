/*
 * Signs the user in by checking that the email and password fields are filled, posting them to the
 * login endpoint and storing the returned account fields in the shared session preferences. The
 * click handler validates the fields and calls login(). Its callback writes the session and then
 * opens MainActivity. MainActivity treats a non-empty "email" key as a signed-in session, so that
 * key ties the two screens together. A missing network shows a blocking dialog whose only button
 * restarts this screen.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {

    /**
     * Tag for the log lines of this screen.
     */
    final String LOG = LoginActivity.class.getSimpleName();

    TextInputLayout input_layout_email, input_layout_password;
    EditText etEmail, etPassword;
    Button btnLogin;
    TextView tvDaftar, tvLupaPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // The form is still built underneath the dialog, but the dialog cannot be dismissed; its
        // button finishes this instance and relaunches it with the same intent, which repeats the
        // check.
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

        input_layout_email = findViewById(R.id.input_layout_email);
        input_layout_password = findViewById(R.id.input_layout_password);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvDaftar = findViewById(R.id.tvDaftar);
        tvLupaPassword = findViewById(R.id.tvLupaPassword);

        tvDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DaftarActivity.class));
            }
        });

        tvLupaPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LupaPasswordActivity.class));
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears errors from any earlier attempt so that only the current problem is
                // shown.
                input_layout_email.setError(null);
                input_layout_password.setError(null);
                // Email is trimmed before both the check and the post, so an entry of only spaces
                // counts as blank.
                if (etEmail.getText().toString().trim().isEmpty()) {
                    input_layout_email.setError("Blank Email");
                    etEmail.requestFocus();
                    return;
                }
                // The password is not trimmed, so spaces are kept both here and in what is sent.
                if (etPassword.getText().toString().isEmpty()) {
                    input_layout_password.setError("Blank Password");
                    etPassword.requestFocus();
                    return;
                }
                login();
            }
        });
    }

    /**
     * Posts the credentials through PostResponseAsyncTask; the response arrives later in
     * processFinish on this activity.
     */
    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("txtEmail", etEmail.getText().toString().trim());
        params.put("txtPassword", etPassword.getText().toString());
        params.put("mobile", "android");

        new PostResponseAsyncTask(LoginActivity.this, params, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "login response received");
                try {
                    // The account is the first element of the "result" array. A reply without that
                    // array, an empty array or any missing key below throws JSONException, and
                    // every such case shows the wrong-credentials toast with nothing written,
                    // because apply() is never reached.
                    JSONObject user = new JSONObject(s).getJSONArray("result").getJSONObject(0);
                    // The session keys that the screens read.
                    SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.session), MODE_PRIVATE).edit();
                    editor.putString("email", user.getString("email"));
                    editor.putString("name", user.getString("name"));
                    // The same name goes under both "name" and "nama", so screens that read either
                    // key find it.
                    editor.putString("nama", user.getString("name"));
                    editor.putString("telepon", user.getString("telephone_number"));
                    editor.putString("vabni", user.getString("vanumberbni"));
                    editor.putString("va", user.getString("vanumber"));
                    editor.putString("vapermata", user.getString("vapermata"));
                    editor.putString("keamanancashless", user.getString("keamanan_vanumber"));
                    editor.putString("agen1", user.getString("agen1"));
                    editor.putString("agen2", user.getString("agen2"));
                    editor.putString("statuspin", user.getString("pin"));
                    // The typed password is not stored as entered; the stored value is whatever
                    // GantiPasswordActivity.digest returns for this email and password.
                    editor.putString("password", GantiPasswordActivity.digest(user.getString("email"), etPassword.getText().toString()));
                    editor.putString("image", user.getString("image"));
                    editor.putString("koperasistatus", user.getString("status_koperasi"));
                    // apply() writes asynchronously, but the in-memory preferences already hold
                    // the values when MainActivity reads them next.
                    editor.apply();

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from the
                    // main menu does not return to it.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Email or password is wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute("https://backend.example/ic/gfasaudiarabia-android/login.php");
    }
}
