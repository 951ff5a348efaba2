/*
 * Runs the forgot-password flow in two server steps. The OK button validates nickname, email and
 * phone in that order, stopping at the first failure, then posts them to the first endpoint; only
 * a response containing "success" triggers a second post with the email and the code made in
 * onCreate, and only a second "success" opens LupaPasswordOTPEmailActivity. Each validator marks
 * its TextInputLayout and moves focus through requestFocus, while MyTextWatcher reruns the
 * nickname check on every edit. Back opens LoginActivity.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LupaPasswordActivity extends AppCompatActivity {
    final String LOG = LupaPasswordActivity.class.getSimpleName();
    TextInputLayout input_layout_nickname;
    TextInputLayout input_layout_email;
    TextInputLayout input_layout_telephone_number;
    EditText etNickname;
    EditText etEmail;
    EditText etNomerTelepon;
    Button btnOK;
    /**
     * Created once per onCreate and sent in the second step; pressing OK again reuses the same
     * code until the activity is recreated.
     */
    String generatedOTP;
    Random random;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // force portrait mode
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // perlu pengecekan koneksi NetworkConnectivity dll
        if (!ConnectivityHelper.isConnectedToNetwork(this))
        {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("ERROR");
            b.setMessage("Check your internet connection and try again ?");
            b.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    LupaPasswordActivity.this.finish();
                    LupaPasswordActivity.this.startActivity(LupaPasswordActivity.this.getIntent());
                }
            });
            b.setCancelable(false);
            b.show();
        }
        input_layout_nickname = (TextInputLayout) findViewById(R.id.input_layout_nickname);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_telephone_number = (TextInputLayout) findViewById(R.id.input_layout_telephone_number);
        etNickname = (EditText) findViewById(R.id.etNickname);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etNomerTelepon = (EditText) findViewById(R.id.etNomerTelepon);
        btnOK = (Button) findViewById(R.id.btnOK);
        // Only the nickname field gets a watcher, so its errors update while typing; email and
        // phone are checked only on OK.
        etNickname.addTextChangedListener(new MyTextWatcher(etNickname));
        random = new SecureRandom();
        // nextInt(1000000) gives 0 to 999999 and %06d zero-pads it to six characters, so 4217
        // becomes "004217".
        generatedOTP = String.format("%06d", random.nextInt(1000000));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (!validateNickName())
                {
                    return;
                }
                if (!validateEmail())
                {
                    return;
                }
                if (!validateTelephoneNumber())
                {
                    return;
                }
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("txtNickname", etNickname.getText().toString());
                postDataParams.put("txtEmail", etEmail.getText().toString());
                postDataParams.put("txtTelepon", etNomerTelepon.getText().toString());
                // Step one posts nickname, email and phone; the step-two request is built inside
                // this callback, so it runs only after step one answers.
                PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPasswordActivity.this, postDataParams, new AsyncResponse()
                {
                    @Override
                    public void processFinish(String out)
                    {
                        Log.d(LOG, out);
                        // A plain substring test: any response text that contains "success" counts
                        // as a match.
                        if (out.contains("success"))
                        {
                            HashMap<String, String> postDataParams = new HashMap<String, String>();
                            postDataParams.put("txtEmail", etEmail.getText().toString());
                            postDataParams.put("txtOTP", generatedOTP);
                            postDataParams.put("mobile", "android");
                            // Step two rereads the email field at callback time rather than using
                            // the value validated on click, and sends generatedOTP with mobile set
                            // to android.
                            PostResponseAsyncTask task = new PostResponseAsyncTask(LupaPasswordActivity.this, postDataParams, new AsyncResponse()
                            {
                                @Override
                                public void processFinish(String out)
                                {
                                    Log.d(LOG, out);
                                    if (out.contains("success"))
                                    {
                                        Toast.makeText(LupaPasswordActivity.this, "Success, Sending OTP Code to email " + etEmail.getText().toString(), Toast.LENGTH_LONG).show();
                                        // Only the email goes on, as the KirimEmail extra; the
                                        // code itself is not put in the intent.
                                        Intent intent = new Intent(LupaPasswordActivity.this, LupaPasswordOTPEmailActivity.class);
                                        intent.putExtra("KirimEmail", etEmail.getText().toString());
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Toast.makeText(LupaPasswordActivity.this, "Failed, Sending OTP Code", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            task.execute("https://backend.example/ic/gfasaudiarabia-android/lupa_password_tahap_gfa_2.php");
                        }
                        else
                        {
                            Toast.makeText(LupaPasswordActivity.this, "Sorry, Validation does not match", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute("https://backend.example/ic/gfasaudiarabia-android/lupa_password_tahap_gfa_1.php");
            }
        }); // batas btnOK
    }
    /**
     * Checks in order: a space in the trimmed text (so only inner spaces fail), then empty, then
     * over 20 characters, then the character pattern. Since spaces are rejected first, the
     * pattern's allowance for a space never decides the result: "ab cd" fails as spaces, a
     * 21-character name as too long, "ab#cd" on the pattern. Success clears the layout's error.
     */
    private boolean validateNickName()
    {
        String name = etNickname.getText().toString().trim();
        if (name.contains(" "))
        {
            input_layout_nickname.setError("No spaces allowed");
            requestFocus(etNickname);
            return false;
        }
        else if (name.isEmpty())
        {
            input_layout_nickname.setError("Blank nickname");
            requestFocus(etNickname);
            return false;
        }
        else if (name.length() > 20)
        {
            input_layout_nickname.setError("May not exceed 20 digits");
            requestFocus(etNickname);
            return false;
        }
        else if (!isValidNickname(name))
        {
            input_layout_nickname.setError("Only letters / numbers / symbols '_' are allowed");
            requestFocus(etNickname);
            return false;
        }
        else
        {
            input_layout_nickname.setErrorEnabled(false);
            return true;
        }
    }
    /**
     * Empty input gets its own message before the Patterns.EMAIL_ADDRESS check; success clears the
     * error.
     */
    private boolean validateEmail()
    {
        String email = etEmail.getText().toString().trim();
        if (email.isEmpty())
        {
            input_layout_email.setError("Blank Email");
            requestFocus(etEmail);
            return false;
        }
        else if (!isValidEmail(email))
        {
            input_layout_email.setError("Email is invalid");
            requestFocus(etEmail);
            return false;
        }
        else
        {
            input_layout_email.setErrorEnabled(false);
            return true;
        }
    }
    /**
     * Accepts 10 to 13 characters after trimming, one wider than the 11 minimum of the top-up
     * screens: 9 characters fails, 10 passes.
     */
    private boolean validateTelephoneNumber()
    {
        String phoneNumber = etNomerTelepon.getText().toString().trim();
        if (phoneNumber.isEmpty())
        {
            input_layout_telephone_number.setError("Blank Phone Number");
            requestFocus(etNomerTelepon);
            return false;
        }
        else if (!(phoneNumber.length() >= 10 && phoneNumber.length() <= 13))
        {
            input_layout_telephone_number.setError("10 minimum digits and 13 maximum digits");
            requestFocus(etNomerTelepon);
            return false;
        }
        else
        {
            input_layout_telephone_number.setErrorEnabled(false);
            return true;
        }
    }
    private static boolean isValidEmail(String indexEmail)
    {
        return !TextUtils.isEmpty(indexEmail) && Patterns.EMAIL_ADDRESS.matcher(indexEmail).matches();
    }
    /**
     * Requires at least eight characters containing a digit and an uppercase letter anywhere, via
     * two lookaheads: "Abcdefg1" matches, "abcdefg1" and "Abc1" do not.
     */
    public static boolean isValidPassword(String Password)
    {
        final String Pin_Pied_PATTERN = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";
        Pattern pattern = Pattern.compile(Pin_Pied_PATTERN);
        Matcher matcher = pattern.matcher(Password);
        return matcher.matches();
    }
    /**
     * Allows letters, digits, underscore, @, dot, question mark and space; the * means the empty
     * string also matches.
     */
    public static boolean isValidNickname(String nicknamePied)
    {
        final String Pin_Pied_PATTERN = "[a-zA-Z0-9_@.? ]*";
        Pattern pattern = Pattern.compile(Pin_Pied_PATTERN);
        Matcher matcher = pattern.matcher(nicknamePied);
        return matcher.matches();
    }
    /**
     * Revalidates its view after each change; the switch acts only for etNickname, so attaching it
     * to another field would do nothing.
     */
    private class MyTextWatcher implements TextWatcher
    {
        private View view;
        private MyTextWatcher(View view)
        {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            switch (view.getId())
            {
                case R.id.etNickname:
                    validateNickName();
                    break;
            }
        }
    }
    /**
     * Forces the soft keyboard visible only when the view accepted focus.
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
        // Back starts LoginActivity but neither finishes this screen nor consumes the event, so
        // the default back handling from super still runs as well.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(LupaPasswordActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
