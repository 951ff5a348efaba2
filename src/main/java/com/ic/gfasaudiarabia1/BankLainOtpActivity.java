/*
 * Runs the final confirmation step of a transfer to another bank: the user enters a WhatsApp OTP,
 * the code checks it, then checks the balance, runs an inquiry and a payment, and finally logs the
 * transfer and sends a summary message. onCreate reads the session and intent extras, starts a
 * five-minute resend countdown and wires the resend link and the OK button. A passed OTP check
 * leads to getData2, which hands the balance to showJSON2. If the balance is enough, showJSON2
 * sets a fresh token and calls getVAInquiry, which calls getVA only on response code "0001". The
 * steps share state through fields: the extras, token, the response codes and JumlahTransferPlus.
 * Each step starts only from the success callback of the step before it.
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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for OTP entry and the chained balance, inquiry and payment calls of one transfer
 * attempt.
 */
public class BankLainOtpActivity extends AppCompatActivity {

    Button btnOK;
    /**
     * Copied from the intent extras in onCreate and left null when there are no extras. getJumlah
     * is parsed as a number in showJSON2 and getVA, and getRek, getVABNI and getKode are sent to
     * the payment gateway.
     */
    String getTelephoneNumber,getVAP,getVABNI,getJumlah,getKode,getRek,getNama,getNamaBank,getKeterangan,getReferensi;

    EditText etValidasiOTPSms;
    TextView tvPesan;
    TextView tvKirimUlang;
    TextView tvHitung,tvPesanOTP;

    SharedPreferences pref;
    String email;

    /**
     * email and name come from session preferences. saldoVA holds the balance text that showJSON2
     * reads from the balance response.
     */
    String name,vabni,saldoVA;
    String tag_json_obj = "json_obj_req";

    /**
     * Parsed as a double in showJSON2 and subtracted from the fetched balance before it is
     * compared with the transfer amount.
     */
    String h_paketcek = "107500";

    /**
     * JumlahTransferPlus is the amount plus 6500, set in getVA and read again inside the log
     * callback. saldoVA2 is the balance minus h_paketcek.
     */
    Double JumlahTransferPlus,saldoVA2;
    private ProgressDialog loadingVAInquiry;
    /**
     * responseCode comes from the inquiry. responseCodePay and customerReference come from the
     * payment, and customerReference is later sent to the log and put in the summary message.
     */
    String responseCode,customerReference,responseCodePay;

    private ProgressDialog loading2;
    private ProgressDialog loadingVA;

    String hasil_saldo;
    String today;
    /**
     * Empty until showJSON2 stores a random UUID after a passed balance check. getVAInquiry sends
     * it as "token", and getVA sends the same value under "kamu", which ties the two gateway calls
     * together.
     */
    String token="";
    final String LOG = BankLainOtpActivity.class.getSimpleName();
    /**
     * Holds the current countdown so onDestroy can cancel it. The resend callback replaces it with
     * a new timer.
     */
    CountDownTimer otpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_lain_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no network, a dialog that cannot be cancelled restarts this screen with the same
        // intent, so the extras are carried over. The setup below still runs while the dialog is
        // shown.
        if(!ConnectivityHelper.isConnectedToNetwork(BankLainOtpActivity.this)){
            AlertDialog.Builder alert = new AlertDialog.Builder(BankLainOtpActivity.this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());

                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        // Locale.US keeps the digits of the day-month-year timestamp in Western form whatever the
        // device locale is.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        java.util.Date dateObj = new Date();
        today  = curFormater.format(dateObj);

        // Preferences file named by R.string.session. A missing key reads as an empty string.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG,pref.getString("email",""));

        email = pref.getString("email","");
        vabni = pref.getString("vabni","");
        name = pref.getString("name","");

        // Extras come from the previous screen. When there are none, TransferAntarBankCekActivity
        // is opened without finishing this one, and every get* field stays null.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            getTelephoneNumber = (String) extras.get("KirimTelephoneNumber");
            getJumlah = (String) extras.get("KirimJumlah");
            getVAP = (String) extras.get("KirimVA");
            getVABNI = (String) extras.get("KirimVABNI");
            getRek = (String) extras.get("KirimRek");
            getNama = (String) extras.get("KirimNama");
            getKode = (String) extras.get("KirimKode");
            getNamaBank = (String) extras.get("KirimNamaBank");
            getKeterangan = (String) extras.get("KirimKeterangan");
            getReferensi = (String) extras.get("KirimReferensi");

        }else{
            Intent menu = new Intent(BankLainOtpActivity.this, TransferAntarBankCekActivity.class);
            startActivity(menu);
        }
        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);

        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView) findViewById(R.id.tvKirimUlang);

        tvHitung = (TextView) findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);
        // The phone number is put into the text as it stands, so with no extras the text shows
        // "null".
        tvPesanOTP.setText("- Kami telah mengirimkan Kode Whatsapp OTP ke nomor telepon "+getTelephoneNumber+", Jika belum menerima Kode Whatsapp OTP, klik 'Kirim ulang Kode Whatsapp OTP'");
        // 300000 ms in 1000 ms ticks, so the counter shows the whole seconds left, from 299 down.
        // The resend link is hidden while the countdown runs and shown again in onFinish.
        otpTimer = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                tvHitung.setVisibility(View.VISIBLE);

                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Wait sms Kode Whatsapp OTP : " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }
        }.start();
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend request for a new OTP to the same number over "wa". The "isi" and "user"
                // fields are sent blank.
                final HashMap<String, String> params = new HashMap<>();
                params.put("nohp",getTelephoneNumber);
                params.put("app","GFASA");
                params.put("jenis","OTP");
                params.put("isi","");
                params.put("user","");
                params.put("via","wa");
                PostResponseAsyncTask task_regis = new PostResponseAsyncTask(BankLainOtpActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        try {
                            JSONObject jObj = new JSONObject(result.toString());
                            String status = jObj.getString("status");
                            String message = jObj.getString("message");
                            // Uses contains("true"), so any status text that includes "true"
                            // counts as success. On success a new five-minute countdown starts and
                            // hides the link again. On failure the server message is shown and the
                            // user is sent to Menu4Activity.
                            if(status.contains("true")){
                                otpTimer = new CountDownTimer(300000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        tvHitung.setVisibility(View.VISIBLE);

                                        tvKirimUlang.setVisibility(View.GONE);
                                        tvHitung.setText("Wait for the Whatsapp OTP Code : " + millisUntilFinished / 1000);
                                    }

                                    public void onFinish() {
                                        tvHitung.setVisibility(View.GONE);
                                        tvKirimUlang.setVisibility(View.VISIBLE);
                                    }
                                }.start();


                            }else{
                                Toast.makeText(BankLainOtpActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                Intent menu = new Intent(BankLainOtpActivity.this, Menu4Activity.class);
                                startActivity(menu);
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed is only logged, and the resend link
                            // stays visible so the user can press it again.
                            e.printStackTrace();
                        }
                    }
                });
                task_regis.execute("https://otp.example/otp/api/regis");
            }
        });

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Stops before any network call. validateOTPSMS has already set the error on the
                // field.
                if (!validateOTPSMS()) {
                    return;
                }

                // Disabled so a second tap cannot start a parallel chain. It is enabled again when
                // the OTP check fails, when the balance read fails or the balance is too low, and
                // when the inquiry reply has no "response" or cannot be parsed.
                btnOK.setEnabled(false);
                final HashMap<String,String> params = new HashMap<>();
                // Concatenating with "" turns a null number into the text "null" rather than a
                // null map value.
                params.put("nohp", getTelephoneNumber+"");
                params.put("otp", etValidasiOTPSms.getText().toString().trim()+"");
                params.put("app","GFASA");
                PostResponseAsyncTask task_cek = new PostResponseAsyncTask(BankLainOtpActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        try {
                            JSONObject jObj = new JSONObject(result.toString());
                            String status = jObj.getString("status");
                            String message = jObj.getString("message");
                            // Only a status that contains "true" moves on to the balance fetch.
                            // Otherwise the server message appears both as a toast and in tvPesan,
                            // and the user can retry.
                            if(status.contains("true")){
                                getData2();
                            }else{
                                Toast.makeText(BankLainOtpActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+message);
                                btnOK.setEnabled(true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(BankLainOtpActivity.this, "Kode Whatsapp OTP check failed, please try again", Toast.LENGTH_LONG).show();
                            btnOK.setEnabled(true);
                        }
                    }
                });
                task_cek.execute("https://otp.example/otp/api/cekotp");

            }
        });

    }



    /**
     * Trims the input first, so only inner spaces are rejected: "12 34" fails, while " 1234 "
     * passes as "1234". The empty check comes after the space check, and neither length nor digits
     * are checked.
     */
    private boolean validateOTPSMS() {

        String codeOTPSms = etValidasiOTPSms.getText().toString().trim();

        if(codeOTPSms.contains(" ")){
            etValidasiOTPSms.setError("Tidak ada spasi yang diizinkan");
            return false;
        }

        if (codeOTPSms.isEmpty()) {
            etValidasiOTPSms.setError("Kode Whatsapp OTP Kosong");
            return false;
        }


        return true;
    }
    private void getData2() {
        // Fourth argument false makes the dialog impossible to dismiss by the user, so the screen
        // stays blocked until the request answers.
        loading2 = ProgressDialog.show(this, "Loading", "...", false, false);
        // GET of the balance for the account number in getVAP. On success the text goes to
        // showJSON2. On any Volley error the button is enabled again and the chain stops.
        String url = "https://api-va.example/saldo.php?VI_VANUMBER="+getVAP;

        StringRequest stringRequest = new StringRequest(url,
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
                        Toast.makeText(BankLainOtpActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                        btnOK.setEnabled(true);
                    }
                });

        // Queued through AppSingleton under tag_json_obj, the same tag used by the inquiry and
        // payment requests.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads SALDO from the first element of the "result" array. A missing key, an empty array or
     * bad JSON ends the attempt here with the button enabled again.
     */
    private void showJSON2(String response){
        saldoVA="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject jo = result.getJSONObject(0);
            saldoVA = jo.getString("SALDO");


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(BankLainOtpActivity.this, "Balance check failed, please try again", Toast.LENGTH_LONG).show();
            btnOK.setEnabled(true);
            return;
        }
        hasil_saldo=saldoVA;
        // h_paketcek stays reserved in the VA balance
        saldoVA2 = Double.parseDouble(saldoVA)- Double.parseDouble(h_paketcek);
        // The comparison is strict, so an amount equal to the usable balance is allowed.
        if(saldoVA2 < Double.parseDouble(getJumlah)){
            Toast.makeText(BankLainOtpActivity.this, "Not enough balance !", Toast.LENGTH_LONG).show();
            btnOK.setEnabled(true);
        }else{

            // A new UUID for each attempt that passes the balance check. It must be stored before
            // getVAInquiry, because that request's getParams reads this field when the body is
            // built.
            token = UUID.randomUUID().toString();
            getVAInquiry();
        }
    }
    /**
     * Non-cancellable progress dialog shown while the inquiry POST runs.
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(this, "Tunggu", "...", false, false);
        // Inquiry POST. A "response" object with responseCode "0001" is the only case that
        // continues to getVA. Any other code sends the user to TransferActivity. A missing
        // "response" key or bad JSON keeps the user here with the button enabled again.
        StringRequest req = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLINQUIRY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VAInquiry: ", response.toString());

                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            if (jsonRootObject.has("response")) {
                                JSONObject response_inquiry = jsonRootObject.getJSONObject("response");
                                responseCode = response_inquiry.optString("responseCode", "");
                                if (responseCode.equals("0001")) {
                                    getVA();

                                } else {
                                    Toast.makeText(getApplicationContext(), "Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ", Toast.LENGTH_LONG).show();
                                    Intent menu = new Intent(BankLainOtpActivity.this, TransferActivity.class);
                                    startActivity(menu);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ", Toast.LENGTH_LONG).show();
                                btnOK.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ", Toast.LENGTH_LONG).show();
                            btnOK.setEnabled(true);
                        }

                        // Runs after every branch, including the one that calls getVA. The payment
                        // dialog therefore opens before this inquiry dialog closes.
                        loadingVAInquiry.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                loadingVAInquiry.dismiss();
                // Checked in this order because NoConnectionError is a subclass of NetworkError in
                // Volley and would otherwise get the generic network message. An error of any
                // other type shows no toast but still moves the user to TransferActivity.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
                Intent menu = new Intent(BankLainOtpActivity.this, TransferActivity.class);
                startActivity(menu);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", ""+getRek);
                params.put("naku", ""+getVABNI);
                params.put("bangmu", ""+getKode);
                params.put("token",""+token);
                params.put("apa","GF4S4");
                return params;
            }

        };
        // 60-second timeout and zero retries: the inquiry is sent once only, and a slow gateway is
        // never sent the same request a second time.
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(req, tag_json_obj);
    }

    /**
     * Payment POST that runs only after an inquiry reply with code "0001". It shows its own
     * non-cancellable dialog.
     */
    private void getVA() {
        Log.d(LOG,"getVA: Jalan");
        loadingVA = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest req = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLPAYMENT",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VA: ", response.toString());
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            if (jsonRootObject.has("response")) {
                                JSONObject response_va = jsonRootObject.getJSONObject("response");
                                responseCodePay = response_va.optString("responseCode", "");
                                customerReference = response_va.optString("customerReferenceNumber", "");
                                // Only "0001" counts as a paid transfer. Any other code shows a
                                // retry-later toast and returns to TransferAntarBankCekActivity
                                // without a log entry.
                                if (responseCodePay.equals("0001")) {

                                    // Example: getJumlah "100000" gives 106500.0. The BigDecimal
                                    // built from that double has scale 0, so toString gives
                                    // "106500" with no ".0".
                                    JumlahTransferPlus = Double.parseDouble(getJumlah) + 6500;
                                    BigDecimal character = new BigDecimal(JumlahTransferPlus.doubleValue());
                                    final String jumlahPlus = (character).toString();
                                    final String cashOutcm = "C@SHLESS TO BANK";

                                    // Log request holding the transfer details, the payment
                                    // reference and the total with the 6500 fee. Its reply is
                                    // checked only for the text "success" before the summary
                                    // message is sent.
                                    final HashMap<String, String> params = new HashMap<>();
                                    params.put("txtJumlah", ""+getJumlah);
                                    params.put("txtVivanumber", ""+getVABNI);
                                    params.put("txtVAPenerima", ""+getRek);
                                    params.put("txtCustname", ""+getNama);
                                    params.put("txtStat", ""+cashOutcm);
                                    params.put("txtIdReferensi", ""+customerReference);
                                    params.put("txtKeterangan", ""+getKeterangan);
                                    params.put("txtEmail", ""+email);
                                    params.put("txtNamaPengirim", ""+name);
                                    params.put("txtNamaBank", ""+getNamaBank);
                                    params.put("txtJumlahPlus", ""+jumlahPlus);
                                    params.put("mobile", "android");
                                    PostResponseAsyncTask task_send_log = new PostResponseAsyncTask(BankLainOtpActivity.this, params, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String result) {
                                            Log.d(LOG, result);
                                            if(result.contains("success")){

                                                BigDecimal character = new BigDecimal(JumlahTransferPlus.doubleValue());
                                                final String jumlahTotal = (character).toString();
                                                final HashMap<String, String> params2 = new HashMap<>();
                                                // The summary goes to a fixed number with jenis
                                                // "BUKAN OTP", through the same endpoint used to
                                                // request OTPs. "isi" holds the full transaction
                                                // text.
                                                params2.put("nohp",  ""+"080000000000");
                                                params2.put("app","GFASA");
                                                params2.put("jenis","BUKAN OTP");
                                                params2.put("isi","Jenis Transaksi :Transfer C@shless ke Bank\nDari Akun :"+getVABNI+" - "+name+"\nKe Akun :"+getRek+" - "+getNama+" ( "+getNamaBank+" ) \nJumlah :Rp. "+getJumlah+"\nBiaya :Rp. 6500\nJumlah Total :Rp. "+jumlahTotal+"\nPesan :"+getKeterangan+"\nReferensi :"+customerReference+"\nApp : GFASA\nApp : ANDROID\nStatus :"+"SUKSES");
                                                params2.put("user","");
                                                params2.put("via","wa");
                                                // Fire-and-forget: the reply is only logged, and
                                                // nothing on screen depends on it.
                                                new PostResponseAsyncTask(BankLainOtpActivity.this, params2, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String result) {
                                                        Log.d(LOG, result);
                                                    }
                                                }).execute("https://otp.example/otp/api/regis");
                                            }
                                        }
                                    });

                                    // The log call runs asynchronously. The success toast and the
                                    // navigation below happen right away, without waiting for the
                                    // log reply or the summary message.
                                    task_send_log.execute("https://cashless-log.example/ic/cashless/log_cashless_to_bank_lain_v2.php");

                                    Toast.makeText(BankLainOtpActivity.this, "Success, Transfer to Bank!", Toast.LENGTH_SHORT).show();

                                    Intent menu = new Intent(BankLainOtpActivity.this, TransferAntarBankCekActivity.class);
                                    startActivity(menu);


                                } else {
                                    Toast.makeText(getApplicationContext(), "Request timed out , Silahkan coba sesaat lagi ya !  ...", Toast.LENGTH_LONG).show();
                                    Intent menu = new Intent(BankLainOtpActivity.this, TransferAntarBankCekActivity.class);
                                    startActivity(menu);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shown when the payment reply cannot be parsed. The payment may or
                            // may not have gone through, so the text tells the user to check the
                            // balance.
                            Toast.makeText(getApplicationContext(), "Transfer status unknown, please check your balance before trying again.", Toast.LENGTH_LONG).show();
                        }

                        // Runs after the branches above, whether or not the reply had a "response"
                        // key.
                        loadingVA.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                // Same subtype order as the inquiry handler. Every payment error then returns the
                // user to TransferAntarBankCekActivity.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }

                Intent menu = new Intent(BankLainOtpActivity.this, TransferAntarBankCekActivity.class);
                startActivity(menu);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // "kamu" carries the token set in showJSON2, while "token" gets a new UUID each
                // time Volley calls getParams.
                params.put("kamu", ""+token);
                params.put("naku", ""+getVABNI);
                params.put("itung", ""+getJumlah);
                params.put("kelek", ""+getKeterangan);
                params.put("token", ""+UUID.randomUUID().toString());
                params.put("apa","GF4S4");
                return params;
            }
        };

        // Same single-attempt policy as the inquiry, so a timed-out payment is not resent
        // automatically.
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(req, tag_json_obj);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to TransferAntarBankCekActivity and closes this screen. Returning true
        // stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent tf = new Intent(BankLainOtpActivity.this, TransferAntarBankCekActivity.class);
            startActivity(tf);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update views of a destroyed screen. The null
        // check covers a destroy that comes before the timer is created.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
