/*
 * Confirms a cashless-to-bank transfer with a one-time code, then runs the transfer as a chain of
 * network calls. onCreate reads session values and the transfer details from the intent, starts a
 * five-minute resend countdown and wires the resend link and the OK button. A matching code leads
 * to getData2, which fetches the balance. showJSON2 checks that balance against the amount plus a
 * fixed reserve, creates token and calls getVAInquiry. The inquiry's success code calls getVA,
 * which makes the payment, logs it and sends a summary message, and every step reads the fields
 * filled in onCreate.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankOtpActivity extends AppCompatActivity {

    /**
     * Tag used by most Log calls in this class.
     */
    final String LOG = BankOtpActivity.class.getSimpleName();
    /**
     * Tag attached to each Volley request this activity adds to the shared queue.
     */
    String tag_json_obj = "json_obj_req";
    String name, email;
    EditText etValidasiOTPSms;
    TextView tvPesan, tvHitung,tvKirimUlang, tvPesanOTP;
    Button btnOK;
    SharedPreferences pref;
    private ProgressDialog loadingVA, loadingVAInquiry;
    /**
     * Transfer details filled from the intent extras in onCreate and read by the later request
     * steps; hasil_saldo keeps the last fetched balance text.
     */
    String getJumlah, getVAP, vabni, getVABNI, getRek, getNama, getKode, getNamaBank,
            getTelephoneNumber, hasil_saldo;
    String customerReference, responseCode, responseCodePay, getKeterangan;
    /**
     * h_paketcek is a reserve subtracted from the balance before the amount check. token is set to
     * a new UUID just before the inquiry and is sent again in the payment, tying the two requests
     * together.
     */
    String saldoVA, h_paketcek = "100000", token = "";
    /**
     * Balance minus the reserve, compared with the requested amount in showJSON2.
     */
    Double saldoVA2;
    private ProgressDialog loading2;

    /**
     * Holds the current resend countdown so onDestroy can cancel it; a successful resend replaces
     * it with a new timer.
     */
    CountDownTimer otpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Check Internet Connection
        if(!ConnectivityHelper.isConnectedToNetwork(BankOtpActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(BankOtpActivity.this);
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

        // Session values written under the session preference name; a missing key reads as an
        // empty string.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        this.email = pref.getString("email", "");
        this.vabni = pref.getString("vabni", "");
        this.name = pref.getString("name", "");

        // Each extra is cast to String, so these keys must carry String values. With no extras at
        // all the menu screen is opened instead and the transfer fields stay null.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            getTelephoneNumber = (String) extras.get("KirimTelephoneNumber");
            getJumlah = (String) extras.get("KirimJumlah");
            getVAP = (String) extras.get("KirimVA");
            getVABNI = (String) extras.get("KirimVABNI");
            getRek =  (String) extras.get("KirimRek");
            getNama = (String) extras.get("KirimNama");
            getKode = (String) extras.get("KirimKode");
            getNamaBank = (String) extras.get("KirimNamaBank");
            getKeterangan = (String) extras.get("KirimKeterangan");
        } else{
            Intent intent = new Intent(BankOtpActivity.this, Menu4Activity.class);
            startActivity(intent);
        }


        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView)findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView)findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView)findViewById(R.id.tvPesanOTP);

        // The number shown is the one the code was sent to, and the same number is checked in the
        // OK handler.
        tvPesanOTP.setText("We have sent the Whatsapp OTP Code to the telephone number "+getTelephoneNumber+", If you haven't received the Whatsapp OTP Code, click 'Resend Whatsapp OTP Code'");

        // Five-minute countdown (300000 ms, ticking every 1000 ms) that hides the resend link
        // until it ends. The label shows whole seconds left; for example, 299500 ms remaining
        // shows 299.
        otpTimer = new CountDownTimer(300000, 1000){
            @Override
            public void onTick(long millisUntilFinished){
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Wait for the Whatsapp OTP Code : "+ millisUntilFinished / 1000);
            }
            @Override
            public void onFinish(){
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }
        }.start();


        // Requests a new code for the same number, marked as an OTP message with empty content and
        // user. Only when the reply's status contains "true" is the countdown restarted, which
        // hides the link again; any other status shows the server message and opens the menu
        // screen.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("nohp", getTelephoneNumber);
                params.put("app", "GFASA");
                params.put("jenis", "OTP");
                params.put("isi", "");
                params.put("user", "");
                params.put("via", "wa");
                PostResponseAsyncTask task = new PostResponseAsyncTask(BankOtpActivity.this, params, new AsyncResponse() {
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        try {
                            // The reply must be JSON with both status and message keys; a missing
                            // key throws JSONException, and the reply is then dropped after the
                            // stack trace.
                            JSONObject json = new JSONObject(result.toString());
                            String status = json.getString("status");
                            String pesan = json.getString("message");
                            if (status.contains("true")) {

                                otpTimer = new CountDownTimer(300000, 1000){
                                    @Override
                                    public void onTick(long millisUntilFinished){
                                        tvHitung.setVisibility(View.VISIBLE);
                                        tvKirimUlang.setVisibility(View.GONE);
                                        tvHitung.setText("Wait for the Whatsapp OTP Code : "+ millisUntilFinished / 1000);
                                    }
                                    @Override
                                    public void onFinish(){
                                        tvHitung.setVisibility(View.GONE);
                                        tvKirimUlang.setVisibility(View.VISIBLE);
                                    }
                                }.start();

                            } else {
                                Toast.makeText(BankOtpActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(BankOtpActivity.this, Menu4Activity.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                task.execute("https://otp.otp-one.example/otp/api/regis");
            }

        });


        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rejects a badly typed code before any request is sent.
                if(!validateOTPSMS()) {
                    return;
                }

                // The typed code is checked against the same number the code was sent to.
                HashMap<String, String> params = new HashMap<>();
                params.put("nohp", ""+getTelephoneNumber);
                params.put("otp", ""+etValidasiOTPSms.getText().toString().trim());
                params.put("app", "GFASA");
                PostResponseAsyncTask task = new PostResponseAsyncTask(BankOtpActivity.this, params, new AsyncResponse()
                {
                    @Override
                    public void processFinish(String result)
                    {
                        Log.d(LOG, result);
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            String status = json.getString("status");
                            String pesan = json.getString("message");
                            // A match disables OK so the transfer chain cannot be started twice,
                            // then begins it with the balance fetch. A mismatch shows the server
                            // message under the field and leaves OK usable.
                            if (status.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);
                                getData2();
                            } else {
                                Toast.makeText(BankOtpActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+pesan);
                                btnOK.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                task.execute("https://otp.otp-one.example/otp/api/cekotp");
            }
        });
    }

    /**
     * Trims first, so leading or trailing spaces are dropped and only inner spaces fail: "  1234 "
     * passes as "1234", while "12 34" fails. The space check runs before the empty check, and both
     * set an error on the field and return false.
     */
    private boolean validateOTPSMS() {
        String otpSms = etValidasiOTPSms.getText().toString().trim();

        if (otpSms.contains(" ")) {
            etValidasiOTPSms.setError("A space is not allowed");
            return false;
        }

        if(otpSms.isEmpty()) {
            etValidasiOTPSms.setError("Whatsapp OTP CODE is empty");
            return false;
        }

        return true;

    }

    /**
     * Fetches the balance for getVAP with a GET on the shared queue, behind a dialog the user
     * cannot cancel. A reply goes to showJSON2; a network error dismisses the dialog, re-enables
     * OK and stops the chain.
     */
    private void getData2() {
        loading2 =
                ProgressDialog.show(BankOtpActivity.this, "Please wait", "...", false, false);
       String url2 = "https://api-va.pay-one.example/saldo.php?VI_VANUMBER="+ getVAP;
        StringRequest stringRequest = new StringRequest(url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading2.dismiss();
                        showJSON2(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading2.dismiss();
                        btnOK.setEnabled(true);
                        Toast.makeText(BankOtpActivity.this, "Internet connection problems!",
                                Toast.LENGTH_LONG).show();
                    }
                });
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads SALDO from the first element of the result array and decides whether the transfer can
     * go ahead. A missing array, element or key is caught, re-enables OK and stops. The usable
     * balance is SALDO minus h_paketcek: with SALDO 250000 it is 150000, so an amount of 200000 is
     * refused while 150000 passes. Both SALDO and getJumlah are parsed as decimal text.
     */
    private void showJSON2(String response) {
        saldoVA = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            saldoVA = row.getString("SALDO");


        } catch (JSONException e) {
            e.printStackTrace();
            btnOK.setEnabled(true);
            Toast.makeText(BankOtpActivity.this, "Unable to read the balance, please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        hasil_saldo = saldoVA;

        saldoVA2 = Double.parseDouble(saldoVA)-Double.parseDouble(h_paketcek);


        if (saldoVA2<Double.parseDouble(getJumlah)){
            btnOK.setEnabled(true);
            Toast.makeText(BankOtpActivity.this, "Not enough balance", Toast.LENGTH_LONG).show();
        } else {
            // Fresh token for this attempt, set before getVAInquiry builds its request body from
            // it.
            token = UUID.randomUUID().toString();
            getVAInquiry();
        }
    }


    // Get VA Inquiry
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://bni.pay-one.example/OGPIMMER/API/ALLINQUIRY",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VAInquiry: ", response.toString());
                        try {
                            JSONObject parentObject = new JSONObject(response);
                            if(parentObject.has("response")) {
                                JSONObject object = parentObject.getJSONObject("response");
                                responseCode = object.optString("responseCode", "");
                                if(responseCode.equals("0001")) {
                                    getVA();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Inquiry process has not been successful, please try again soon. yes! ", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(BankOtpActivity.this, TransferAntarBankCekActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                btnOK.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "Inquiry process has not been successful, please try again soon.", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnOK.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "Inquiry process has not been successful, please try again soon.", Toast.LENGTH_LONG).show();
                        }
                        // Dismissed after the branch, so when getVA runs, its own dialog appears
                        // before this one closes.
                        loadingVAInquiry.dismiss();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                        loadingVAInquiry.dismiss();
                        // Each Volley error type gets its own message, and whatever the type, the
                        // transfer check screen is opened. NoConnectionError is a subclass of
                        // NetworkError, so it must be tested first or it would get the generic
                        // network message.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),"This indicates that the reuest has either time out or there is no connection",Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(),"Error indicating that there was an Authentication Failure while performing the request",Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) { Toast.makeText(getApplicationContext(),"Indicates that the server responded with a error response",Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) { Toast.makeText(getApplicationContext(),"Indicates that there was network error while performing the request",Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) { Toast.makeText(getApplicationContext(),"Indicates that the server response could not be parsed",Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent(BankOtpActivity.this, TransferAntarBankCekActivity.class);
                        startActivity(intent);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + getRek);
                params.put("naku", "" + getVABNI);
                params.put("bangmu", "" + getKode);
                params.put("token", "" + token);
                params.put("apa", "GF4S4");
                return params;
            }
        };

        // 60-second timeout and zero retries, so the inquiry is sent only once even if it times
        // out.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest, tag_json_obj);
    }

    // Get VA
    private void getVA() {
        loadingVA = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://bni.pay-one.example/OGPIMMER/API/ALLPAYMENT",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VA: ", response.toString());

                        try {
                            JSONObject parentObject = new JSONObject(response);
                            if(parentObject.has("response")) {
                                JSONObject object = parentObject.getJSONObject("response");
                                responseCodePay = object.optString("responseCode", "");
                                // customerReference from the payment reply is the reference
                                // written to the log and to the summary message; it is empty when
                                // the key is absent.
                                customerReference = object.optString("customerReference", "");
                                Log.d(LOG, "customerReference: "+customerReference);

                                if(responseCodePay.equals("0001")) {
                                    // Record for the transaction log, built from the intent extras
                                    // and session values; txtStat and mobile are fixed labels.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("txtJumlah", ""+getJumlah);
                                    params.put("txtVivanumber",""+getVABNI);
                                    params.put("txtVAPenerima", ""+getRek);
                                    params.put("txtCustname", ""+getNama);
                                    params.put("txtStat", "C@SHLESS TO BANK");
                                    params.put("txtIdReferensi", ""+customerReference);
                                    params.put("txtKeterangan", ""+getKeterangan);
                                    params.put("txtEmail", ""+email);
                                    params.put("txtNamaPengirim", ""+name);
                                    params.put("txtNamaBank", ""+getNamaBank);
                                    params.put("mobile", "android");

                                    PostResponseAsyncTask task = new PostResponseAsyncTask(BankOtpActivity.this, params, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String result) {
                                            Log.d(LOG, result);

                                            // Only a log reply containing "success" triggers the
                                            // summary message.
                                            if(result.contains("success")) {

                                                // Reuses the OTP endpoint with jenis "BUKAN OTP" to
                                                // send a text summary of the transfer to a fixed
                                                // number. The fee is always written as 0, so the
                                                // total equals the amount. Its reply is only logged.
                                                HashMap<String, String> params2 = new HashMap<>();
                                                params2.put("nohp", "080000000000");
                                                params2.put("app", "GFASA");
                                                params2.put("jenis", "BUKAN OTP");
                                                params2.put("isi", "Jenis Transaksi :Transfer C@shless ke Bank"+
                                                        "\nDari Akun :"+ getVABNI+" - "+name+
                                                        "\nKe Akun :"+ getRek+" - "+getNama+" ( "+getNamaBank+" ) "+
                                                        "\nJumlah :Rp. "+getJumlah+
                                                        "\nBiaya :Rp. 0"+
                                                        "\nJumlah Total :Rp. "+getJumlah+
                                                        "\nPesan :"+getKeterangan+
                                                        "\nReferensi :"+customerReference+
                                                        "\nApp : GFASA"+
                                                        "\nApp : ANDROID"+

                                                        "\nStatus :SUKSES");
                                                params2.put("user", "");
                                                params2.put("via", "wa");
                                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(BankOtpActivity.this, params2, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String result) {
                                                        Log.d(LOG, result);
                                                    }
                                                });
                                                task2.execute("https://otp.otp-one.example/otp/api/regis");

                                            }
                                        }
                                    });
                                    task.execute("https://log-one.example/ic/wallet-cashless/log_cashless_to_bank_v2.php");

                                    // Runs straight after starting the log task, without waiting
                                    // for its reply.
                                    Toast.makeText(BankOtpActivity.this, "Success, Transfer to Bank!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(BankOtpActivity.this, TransferAntarBankCekActivity.class);
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(getApplicationContext(), "Request timed out, please try again soon! ", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(BankOtpActivity.this, TransferAntarBankCekActivity.class);
                                    startActivity(intent);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Transfer status unknown, please check your balance before trying again.", Toast.LENGTH_LONG).show();
                        }
                        loadingVA.dismiss();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingVA.dismiss();
                        Log.e(LOG, "VA Error: " + error.getMessage());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),"This indicates that the reuest has either time out or there is no connection",Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(),"Error indicating that there was an Authentication Failure while performing the request",Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) { Toast.makeText(getApplicationContext(),"Indicates that the server responded with a error response",Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) { Toast.makeText(getApplicationContext(),"Indicates that there was network error while performing the request",Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) { Toast.makeText(getApplicationContext(),"Indicates that the server response could not be parsed",Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent(BankOtpActivity.this, TransferAntarBankCekActivity.class);
                        startActivity(intent);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // kamu carries the inquiry token, linking the payment to it. The separate token
                // value is a new UUID each time getParams is called.
                params.put("kamu", "" + token);
                params.put("naku", "" + getVABNI);
                params.put("itung", "" + getJumlah);
                params.put("kelek", "" + getKeterangan);
                params.put("token", "" + UUID.randomUUID().toString());
                params.put("apa", "GF4S4");
                return params;
            }
        };

        // As with the inquiry, a single attempt with a 60-second timeout: a timed-out payment is
        // not resent.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest, tag_json_obj);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(BankOtpActivity.this, TransferAntarBankCekActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
