/*
 * An Android screen that checks a WhatsApp one-time code before making a cashless-to-cashless
 * transfer. onCreate reads the sender's email, phone and name from the session preferences and the
 * transfer details from the intent extras, then starts a five-minute countdown that hides the
 * resend link until it ends. Resending posts to the OTP gateway and restarts the countdown.
 * Pressing OK checks the typed code with the gateway; if it passes, getVA posts the transfer, logs
 * it on success, sends a WhatsApp notice once the log reply holds "success", and opens
 * TransferActivity. otpTimer is shared by onCreate, the resend handler and onDestroy.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashlessOTPActivity extends AppCompatActivity {
    private ProgressDialog loadingsms,loadingVA;
    final String LOG = CashlessOTPActivity.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    /**
     * Filled in onCreate from the session preferences and the intent extras; responseCode and
     * id_referensi are set by getVA, and id_referensi is reused in the log request and the notice
     * text.
     */
    String today,email,telepon,name,getJumlah,getVADari,getVABniDari,getVABnike,getVAKe,getNamaKe,getKeterangan,responseCode,id_referensi,getToken;
    TextView tvPesan, tvHitung,tvKirimUlang,tvPesanOTP;
    SharedPreferences pref;
    EditText etValidasiOTPSms;
    String otpsms;
    Button btnOK;
    /**
     * Replaced by each successful resend, so onDestroy cancels only the countdown held here last.
     */
    CountDownTimer otpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_otp);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop onCreate, which goes on to build the screen behind it; "TRY
        // AGAIN" finishes and restarts the activity with the same intent, so the extras are kept.
        if (!ConnectivityHelper.isConnectedToNetwork(CashlessOTPActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(CashlessOTPActivity.this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        SimpleDateFormat todayFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        today = todayFormat.format(new Date());

        // Session values are read from the preferences file named by the session string resource;
        // a missing key gives "".
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);

        Log.d(LOG,""+pref.getString("email",""));
        Log.d(LOG,""+pref.getString("telepon",""));
        email = pref.getString("email","");
        telepon = pref.getString("telepon","");
        name = pref.getString("name","");

        // Each extra is cast to String; a missing key leaves its field null, and the later "" +
        // concatenations send it as the text "null".
        Bundle intent=getIntent().getExtras();
        if (intent != null) {
            getJumlah     = (String) intent.get("KirimJumlah");
            getVADari     = (String) intent.get("KirimVADari");
            getVABniDari  = (String) intent.get("KirimVABniDari");
            getVAKe       = (String) intent.get("KirimVAKe");
            getVABnike    = (String) intent.get("KirimVABniKe");
            getNamaKe     = (String) intent.get("KirimNamaKe");
            getKeterangan = (String) intent.get("KirimKeterangan");
            getToken      = (String) intent.get("KirimToken");

            Log.d(LOG,"getJumlah: "+getJumlah);
            Log.d(LOG,"getVADari: "+getVADari);
            Log.d(LOG,"getVAKe: "+getVAKe);
            Log.d(LOG,"getNamaKe: "+getNamaKe);
            Log.d(LOG,"getKeterangan: "+getKeterangan);

        }else {
            // Without extras there is nothing to transfer, so the user goes back to Menu4Activity
            // and the early return skips all view binding below.
            Toast.makeText(CashlessOTPActivity.this, "Failed," ,Toast.LENGTH_SHORT).show();
            startActivity(new Intent(CashlessOTPActivity.this, Menu4Activity.class));
            finish();
            return;
        }

        etValidasiOTPSms = (EditText)findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView) findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView) findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);

        tvPesanOTP.setText("We have sent the Whatsapp OTP Code to the telephone number "+telepon+", If you haven't received the Whatsapp OTP Code, click 'Resend Whatsapp OTP Code'");

        // 300000 ms with 1000 ms ticks gives a five-minute window; onTick shows whole seconds by
        // integer division, so 299500 ms shows 299, and only onFinish makes the resend link
        // visible.
        otpTimer = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Wait for the Whatsapp OTP Code : "+millisUntilFinished / 1000);
            }

            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }

        }.start();

        // Asks the gateway to send a fresh code to the session phone over WhatsApp; "isi" and
        // "user" are sent empty for OTP requests.
        tvKirimUlang.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("nohp", telepon);
                params.put("app", "GFASA");
                params.put("jenis", "OTP");
                params.put("isi", "");
                params.put("user", "");
                params.put("via", "wa");

                // The reply must be JSON with "status" and "message" keys; if either is missing or
                // the text is not JSON, the catch shows the resend-failure toast.
                new PostResponseAsyncTask(CashlessOTPActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        Log.d(LOG, output);
                        try {
                            JSONObject jsonResponse = new JSONObject(output.toString());
                            String status = jsonResponse.getString("status");
                            String message = jsonResponse.getString("message");

                            // contains("true") accepts any status text that includes "true". The
                            // old countdown has already ended here, since the link is only visible
                            // after onFinish, so replacing the field drops no running timer.
                            if (status.contains("true")) {
                                otpTimer = new CountDownTimer(300000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        tvHitung.setVisibility(View.VISIBLE);
                                        tvKirimUlang.setVisibility(View.GONE);
                                        tvHitung.setText("Wait for the Whatsapp OTP Code : "+millisUntilFinished / 1000);

                                    }

                                    public void onFinish() {
                                        tvHitung.setVisibility(View.GONE);
                                        tvKirimUlang.setVisibility(View.VISIBLE);
                                    }

                                }.start();
                            } else {
                                // A refused resend opens Menu4Activity without finishing this
                                // screen, so this screen stays on the back stack.
                                Toast.makeText(CashlessOTPActivity.this, message + "", Toast.LENGTH_LONG).show();
                                Intent main = new Intent(CashlessOTPActivity.this, Menu4Activity.class);
                                startActivity(main);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CashlessOTPActivity.this, "Failed to resend Whatsapp OTP Code", Toast.LENGTH_LONG).show();
                        }


                    }
                }).execute("https://otp.gateway.example/otp/api/regis");
            }
        });

        btnOK = (Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs before the button is disabled, so a rejected entry leaves OK
                // usable.
                if (!validateOTPSMS()) {
                    return;
                }
                // Disabling blocks a second check or transfer while the request is pending; every
                // path in the callbacks below and in getVA enables it again.
                btnOK.setEnabled(false);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("nohp", "" + telepon);
                // Trimmed the same way as in validateOTPSMS, so the checked text is the one sent.
                params.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
                params.put("app", "GFASA");

                new PostResponseAsyncTask(CashlessOTPActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        Log.d(LOG, output);
                        try {
                            JSONObject jsonResponse = new JSONObject(output.toString());
                            String status = jsonResponse.getString("status");
                            String message = jsonResponse.getString("message");

                            // On a verified code the button stays disabled; getVA's listeners
                            // enable it once the transfer reply arrives.
                            if (status.contains("true")) {
                                getVA();
                            } else {
                                Toast.makeText(CashlessOTPActivity.this, message + "", Toast.LENGTH_LONG).show();
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(message + "");
                                // A rejected code shows the gateway message under the field and
                                // allows another try.
                                btnOK.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CashlessOTPActivity.this, "Failed to check Whatsapp OTP Code, try again", Toast.LENGTH_LONG).show();
                            btnOK.setEnabled(true);
                        }


                    }
                }).execute("https://otp.gateway.example/otp/api/cekotp");
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the views of a destroyed activity.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The text is trimmed first, so only inner spaces are rejected: " 12 34 " becomes "12 34" and
     * fails, while " 1234 " passes as "1234". No length or digit check is made.
     */
    private boolean validateOTPSMS() {
        String OTPSMS = etValidasiOTPSms.getText().toString().trim();
        if (OTPSMS.contains(" ")) {
            etValidasiOTPSms.setError("A space is not allowed");
            return false;
        }
        if (OTPSMS.isEmpty()) {
            etValidasiOTPSms.setError("Whatsapp OTP CODE is empty");
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes to TransferActivity and finishes this screen instead of returning to the
            // previous screen; all other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(CashlessOTPActivity.this, TransferActivity.class));
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the transfer with Volley using the form fields from getParams, shows a blocking dialog
     * until a reply or error, and on responseCode "200" queues the log request, then shows success
     * and opens TransferActivity.
     */
    private void getVA(){
        // The last two arguments make the dialog neither indeterminate nor cancelable, so only the
        // listeners below can dismiss it.
        loadingVA = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://va.payments.example/STBC/api/CtoC", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply without a "response" object triggers no toast and no navigation; the
                    // dialog is only dismissed and OK enabled again.
                    if (obj.has("response")) {
                        JSONObject responseObject = obj.getJSONObject("response");
                        // optString with "" defaults means missing fields never throw; an empty
                        // code simply fails the "200" test.
                        responseCode = responseObject.optString("responseCode", "");
                        id_referensi = responseObject.optString("id_referensi", "");

                        if (responseCode.equals("200")) {
                            // The log entry uses the VA fields the transfer used, plus the
                            // id_referensi the transfer reply returned.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("txtJumlah", "" + getJumlah);
                            params.put("txtVivanumber", "" + getVABniDari);
                            params.put("txtVAPenerima", "" + getVABnike);
                            params.put("txtCustname", "" + getNamaKe);
                            params.put("txtStat", "C@SHLESS TO C@SHLESS");
                            params.put("txtIdReferensi", "" + id_referensi);
                            params.put("txtKeterangan", "" + getKeterangan);
                            params.put("txtEmail", "" + email);
                            params.put("txtNamaPengirim", "" + name);
                            params.put("mobile", "android");

                            new PostResponseAsyncTask(CashlessOTPActivity.this, params, new AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    Log.d(LOG, output);

                                    // Once logged, send a WhatsApp notice of the transaction
                                    if (output.contains("success")) {
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("nohp", "080000000000");
                                        params.put("app", "GFASA");
                                        params.put("jenis", "BUKAN OTP");
                                        // The notice lists the same accounts, names, amount and
                                        // reference; the fee line is fixed at Rp. 0, so the total
                                        // repeats the amount.
                                        params.put("isi", "Jenis Transaksi :" + "Transfer C@shless ke C@shless" +
                                                "\nDari Akun :" + getVABniDari + " - " + name +
                                                "\nKe Akun :" + getVABnike + " - " + getNamaKe +
                                                "\nJumlah :Rp. " + getJumlah +
                                                "\nBiaya :Rp. 0" +
                                                "\nJumlah Total :Rp. " + getJumlah +
                                                "\nPesan :" + getKeterangan +
                                                "\nReferensi :" + id_referensi +
                                                "\nStatus :SUKSES");
                                        params.put("user", "");
                                        params.put("via", "wa");

                                        // The notice reply is only logged and does not affect the
                                        // screen.
                                        new PostResponseAsyncTask(CashlessOTPActivity.this, params, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String output) {
                                                Log.d(LOG, output);
                                            }
                                        }).execute("https://otp.gateway.example/otp/api/regis");
                                    }
                                }
                            }).execute("https://cashless.app.example/ic/cashless/log_cashless_to_cashless.php");

                            // This runs right after the log request is queued, not after it
                            // replies, so success is reported on the transfer reply alone.
                            Toast.makeText(CashlessOTPActivity.this, "Success, Transfer to C@shless", Toast.LENGTH_SHORT).show();
                            Intent home = new Intent(CashlessOTPActivity.this, TransferActivity.class);
                            startActivity(home);

                        } else {
                            Toast.makeText(getApplicationContext(), "Failed, Transfer to C@shless  ...", Toast.LENGTH_LONG).show();
                            Intent home = new Intent(CashlessOTPActivity.this, TransferActivity.class);
                            startActivity(home);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On bad JSON the user is told to check the history and stays on this screen;
                    // no navigation follows.
                    Toast.makeText(getApplicationContext(), "Transfer status unknown, please check your transaction history", Toast.LENGTH_LONG).show();
                }
                // Reached after both outcomes and after a JSONException, because the catch does
                // not return.
                loadingVA.dismiss();
                btnOK.setEnabled(true);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                        // Any Volley failure, including the 60-second timeout set below, dismisses
                        // the dialog, enables OK again and sends the user to TransferActivity.
                        Log.e(LOG, "Login Error: " + error.getMessage());
                        loadingVA.dismiss();
                        btnOK.setEnabled(true);
                        Toast.makeText(getApplicationContext(),
                                "Request timed out  ...Check Your Internet Network", Toast.LENGTH_LONG).show();
                        Intent home = new Intent(CashlessOTPActivity.this, TransferActivity.class);
                        startActivity(home);


            }
        }) {

            // Volley sends these pairs as the form-encoded POST body; each "" + turns a null field
            // into "null".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("payment_amount", ""+getJumlah);
                params.put("virtual_account", ""+getVABnike);
                params.put("description", ""+getKeterangan);
                params.put("vapermata", ""+getVABniDari);
                params.put("token", ""+getToken);
                return params;
            }

        };

        // A 60000 ms timeout with zero retries means a slow transfer request is sent only once and
        // not posted a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the shared AppSingleton queue under tag_json_obj.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }



}
