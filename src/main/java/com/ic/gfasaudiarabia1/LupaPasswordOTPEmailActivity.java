/*
 * Checks the OTP code emailed to the user before a password change is allowed. The email arrives
 * as the KirimEmail extra and is shown in the prompt. On OK, validateOTP checks the typed code,
 * getData fetches the expected code for that email with a Volley GET, and showJSON compares it
 * with the input. On a match, the change-password screen starts with the same email; otherwise
 * tvPesan shows a mismatch message. The loading dialog is kept in a field so both Volley callbacks
 * can close it.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LupaPasswordOTPEmailActivity extends AppCompatActivity {


    final String LOG = LupaPasswordOTPEmailActivity.class.getSimpleName();

    TextInputLayout input_layout_validasi_otp;
    EditText etValidasiOTP;

    TextView tvPesan, tvPesanOTP;
    Button btnOK;

    String getEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_otpemail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Same non-cancelable retry dialog: TRY AGAIN finishes this screen and restarts it with
        // its original intent.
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

        // Without any extras, the user is sent to LupaPasswordActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getEmail = (String) bundle.get("KirimEmail");

        } else {
            Toast.makeText(this,"Failed, Forgot OTP Email Password Page",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LupaPasswordOTPEmailActivity.this, LupaPasswordActivity.class);
            startActivity(intent);
        }

        input_layout_validasi_otp = findViewById(R.id.input_layout_validasi_otp);
        etValidasiOTP = findViewById(R.id.etValidasiOTP);
        tvPesan = findViewById(R.id.tvPesan);
        tvPesanOTP = findViewById(R.id.tvPesanOTP);
        tvPesanOTP.setText("We have sent OTP code to your email " + getEmail + " ,Please input the code in the box below");
        btnOK = findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!validateOTP()) {
                    return;
                }

                getData();
            }
        });
    }

    /**
     * Because the code is trimmed first, only inner spaces trip the space check, e.g. "12 34". A
     * field holding only spaces trims to empty and gets the Empty OTP Code error. Focus is not
     * moved here.
     */
    private boolean validateOTP() {
        String otpCode = etValidasiOTP.getText().toString().trim();

        if (otpCode.contains(" ")){
            input_layout_validasi_otp.setError("No spaces allowed");
            return false;
        }else if (otpCode.isEmpty()) {
            input_layout_validasi_otp.setError("Empty OTP Code");
            return false;
        } else {
            input_layout_validasi_otp.setErrorEnabled(false);
        }

        return true;
    }

    private void getData() {


        // The last argument makes the dialog non-cancelable, so it stays up until one of the two
        // Volley callbacks dismisses it.
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);

        String url = "https://api.example/ic/gfasaudiarabia-android/lupa_password_tahap_gfa_3.php?email=" + Uri.encode(getEmail);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(LupaPasswordOTPEmailActivity.this, "Internet connection problems !", Toast.LENGTH_LONG).show();
            }
        });

        // Queues the request through MySingleton; the listeners above receive the outcome.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private ProgressDialog loading;
    String otp;

    /**
     * Expects a body shaped like {"result":[{"otp":"..."}]} and reads the first element. A missing
     * key, an empty array or a body that is not JSON throws JSONException, which shows the server
     * error toast and returns before any comparison. The fetched code is compared with the trimmed
     * input as plain strings, so case and leading zeros matter.
     */
    private void showJSON(String response) {
        otp = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            otp = c.getString("otp");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(LupaPasswordOTPEmailActivity.this, "Server error, please try again", Toast.LENGTH_LONG).show();
            return;
        }

        if (otp.equals(etValidasiOTP.getText().toString().trim())) {

            tvPesan.setVisibility(View.INVISIBLE);

            Intent intent = new Intent(LupaPasswordOTPEmailActivity.this, LupaPasswordGantiActivity.class);
            intent.putExtra("KirimEmail", getEmail);
            startActivity(intent);
        } else {
            tvPesan.setVisibility(View.VISIBLE);
            tvPesan.setText("OTP codes do not match");

        }
    }

    /**
     * Back opens LupaPasswordActivity, and the key is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(LupaPasswordOTPEmailActivity.this, LupaPasswordActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


}
