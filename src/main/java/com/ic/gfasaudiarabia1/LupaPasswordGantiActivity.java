/*
 * Lets a user who has passed the email check set a new password. The email arrives as the
 * KirimEmail extra, and both password fields are validated when Update is tapped. The first
 * field's text is then posted with the email to the update_password endpoint. The validators share
 * the rule in isValidPassword, set errors on the matching TextInputLayout and move focus with
 * requestFocus. A reply containing "success" opens LoginActivity, while any other reply only shows
 * a toast.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LupaPasswordGantiActivity extends AppCompatActivity {


    /**
     * Tag for every Log.d call in this class, taken from the simple class name.
     */
    final String LOG = LupaPasswordGantiActivity.class.getSimpleName();

    TextInputLayout input_layout_password_baru, input_layout_password_baru2;
    EditText etPasswordBaru, etPasswordBaru2;
    Button btnUpdate;

    /**
     * Account email received from the previous screen; it is sent as txtUser alongside the new
     * password.
     */
    String getEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_ganti);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // With no network, this shows a dialog that cannot be cancelled. TRY AGAIN finishes this
        // instance and starts it again with the same intent, so the check runs again with the same
        // extras.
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

        // The email comes from the KirimEmail extra that LupaPasswordOTPEmailActivity puts on its
        // intent. Without any extras, the user is sent back to LupaPasswordActivity and this
        // screen is finished.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getEmail = (String) bundle.get("KirimEmail");

        } else {
            Toast.makeText(this,"Failed, Change Password Page",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LupaPasswordGantiActivity.this, LupaPasswordActivity.class);
            startActivity(intent);
            finish();
        }

        input_layout_password_baru = findViewById(R.id.input_layout_password_baru);
        input_layout_password_baru2 = findViewById(R.id.input_layout_password_baru2);
        etPasswordBaru = findViewById(R.id.etPasswordBaru);
        etPasswordBaru2 = findViewById(R.id.etPasswordBaru2);


        btnUpdate = findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both validators must pass before anything is sent. The second is skipped when
                // the first fails, so each tap raises a new error on at most one field.
                if (!validatePasswordBaru()) {
                    return;
                }

                if (!validatePasswordBaru2()) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                // Sends the first field's text; the confirmation field is only used for the match
                // check.
                params.put("txtPassword", etPasswordBaru.getText().toString());
                params.put("txtUser", getEmail);
                params.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPasswordGantiActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        Log.d(LOG, s);
                        // Success is a substring test on the reply text: anything containing
                        // "success" opens LoginActivity. Any other reply only shows a Failed toast
                        // and leaves the form as it is.
                        if (s.contains("success")) {

                            Toast.makeText(LupaPasswordGantiActivity.this,"Success, New Password",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LupaPasswordGantiActivity.this, LoginActivity.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(LupaPasswordGantiActivity.this, "Failed", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
                task.execute("https://api.example/ic/gfasaudiarabia-android/update_password.php");

            }
        });
    }

    /**
     * Checks the trimmed first field in order: blank, shorter than 8, then the digit-and-uppercase
     * rule. The first failing check sets its message, focuses the field and returns false; passing
     * all three clears the error. Example: "  abc" trims to "abc" and stops at the length check.
     */
    private boolean validatePasswordBaru() {
        String password = etPasswordBaru.getText().toString().trim();

        if (password.isEmpty()) {
            input_layout_password_baru.setError("Password Blank");
            requestFocus(etPasswordBaru);
            return false;
        }else if (password.length() < 8) {
            input_layout_password_baru.setError("Password has to be at least 8 characters");
            requestFocus(etPasswordBaru);
            return false;
        }else if (!isValidPassword(password)) {
            input_layout_password_baru.setError("Password contains at least 1 number and 1 uppercase");
            requestFocus(etPasswordBaru);
            return false;
        } else {
            input_layout_password_baru.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * The match test runs first and compares the untrimmed texts, so "Abcdefg1" against "Abcdefg1
     * " is reported as not the same. Only after a match are the blank, length and pattern checks
     * repeated on the trimmed text, in the same order as validatePasswordBaru.
     */
    private boolean validatePasswordBaru2() {
        String password = etPasswordBaru2.getText().toString().trim();

        if (!etPasswordBaru2.getText().toString().equals(etPasswordBaru.getText().toString())) {
            input_layout_password_baru2.setError("Password is not the same");
            requestFocus(etPasswordBaru2);
            return false;
        }
        if (password.isEmpty()) {
            input_layout_password_baru2.setError("Password Blank");
            requestFocus(etPasswordBaru2);
            return false;
        }else if (password.length() < 8) {
            input_layout_password_baru2.setError("Password has to be at least 8 characters");
            requestFocus(etPasswordBaru2);
            return false;
        }else if (!isValidPassword(password)) {
            input_layout_password_baru2.setError("Password contains at least 1 number and 1 uppercase");
            requestFocus(etPasswordBaru2);
            return false;
        } else {
            input_layout_password_baru2.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Returns true only when the whole string has at least one digit, at least one uppercase ASCII
     * letter and 8 or more characters. Two lookaheads handle the first two rules, and .{8,}
     * anchored at both ends handles the length. Example: "abcdefg1" fails for lack of an uppercase
     * letter, while "Abcdefg1" passes. The dot does not match line terminators, and the pattern is
     * compiled on each call.
     */
    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }
    /**
     * The window is asked to keep the soft keyboard shown only when the view actually takes focus,
     * so the user can correct the field at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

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

                case R.id.etPasswordBaru:
                    validatePasswordBaru();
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
     * Back starts LupaPasswordActivity, and the event is still passed to the superclass so its
     * usual back handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(LupaPasswordGantiActivity.this, LupaPasswordActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
