/*
 * Runs a transfer from a C@shless virtual-account balance to a debit account once the user
 * confirms a WhatsApp OTP. onCreate reads the session and the transfer details from the intent
 * extras. It wires a link that asks the OTP service for a code and starts a five-minute countdown,
 * and an OK button that checks the typed code. A confirmed code starts a fixed chain: getData2
 * fetches the balance, showJSON2 checks it against the amount, getVAInquiry runs the bank inquiry,
 * and getVA posts the payment, logs it and sends a WhatsApp summary. Each step starts the next
 * only from its success callback, while the token, responseCode and customerReference fields carry
 * values between steps; failures are reported by toasts, and several of them open Menu4Activity.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebitOtpActivity extends AppCompatActivity {
    TextInputLayout input_layout_validasi_otp_sms;
    EditText etValidasiOTPSms;
    TextView tvOTPSms, tvPesan, tvPesanOTP;
    TextView tvRequestOTPSms;
    Button btnOK;

    /**
     * Amount subtracted from the fetched balance before it is compared with the transfer amount;
     * showJSON2 parses it as a double each time.
     */
    String h_paketcek="100000";
    String name, email,getTelephoneNumber,getJumlah,getVAP,getVABNI,hasil_saldo,getNama,getNokartu;
    String otpsms;
    String getRek;
    String getSaldoMasuk;
    String saldoVA;
    Double saldoVA2,plus;
    SharedPreferences pref;
    final String LOG = DebitOtpActivity.class.getSimpleName();
    Double min;
    /**
     * Countdown started after a successful OTP request, kept in a field so onDestroy can cancel
     * it.
     */
    CountDownTimer otpTimer;

    private ProgressDialog loading2,loadingVA,loadingVAInquiry;
    String tag_json_obj = "json_obj_req";
    /**
     * Random UUID set before the inquiry. getVAInquiry sends it as "token" and getVA sends the
     * same value as "kamu", so it must not change between the two requests.
     */
    String token = "";
    /**
     * Filled from the bank responses. The customerReference from the payment response is written
     * into the log record and into the WhatsApp summary.
     */
    String responseCode;
    String customerReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debit_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not block, so the rest of onCreate still runs. TRY AGAIN finishes this
        // screen and starts it again with the same intent and extras.
        if (!ConnectivityHelper.isConnectedToNetwork(DebitOtpActivity.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DebitOtpActivity.this);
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

        // The session name is used later as the sender name in the transfer summary text.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        name = pref.getString("name", "");

        // Transfer details come from the caller, and each extra is cast to String, so they must be
        // passed as strings. Without extras the menu screen is started, but this method keeps
        // going and these fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getTelephoneNumber = (String) extras.get("KirimTelephoneNumber");
            getJumlah = (String) extras.get("KirimJumlah");
            getVAP = (String) extras.get("KirimVA");
            getVABNI = (String) extras.get("KirimVABNI");
            getNama = (String) extras.get("KirimNama");
            getRek = (String) extras.get("KirimRek");
            getNokartu = (String) extras.get("KirimNokartu");
            getSaldoMasuk = (String) extras.get("KirimSaldoMasuk");

        } else {
            startActivity(new Intent(DebitOtpActivity.this, Menu4Activity.class));
        }

        input_layout_validasi_otp_sms = (TextInputLayout) findViewById(R.id.input_layout_validasi_otp_sms);
        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);

        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);
        tvPesanOTP.setText("- Check OTP Code om your number phone : " + getTelephoneNumber + "\n if you havent received it, click 'Request Whatsapp OTP' ");

        tvOTPSms = (TextView) findViewById(R.id.tvOTPSms);
        tvRequestOTPSms = (TextView) findViewById(R.id.tvRequestOTPSms);
        tvRequestOTPSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the OTP service to send a code to the phone number with "via" set to "wa".
                // For a code request, "isi" and "user" are sent empty.
                HashMap<String,String> postData = new HashMap<>();
                postData.put("nohp",getTelephoneNumber);
                postData.put("app", "GFASA");
                postData.put("jenis", "OTP");
                postData.put("isi", "");
                postData.put("user", "");
                postData.put("via", "wa");
                PostResponseAsyncTask task = new PostResponseAsyncTask(DebitOtpActivity.this, postData,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                Log.d(LOG, s);
                                try {
                                    JSONObject c = new JSONObject(s.toString());
                                    String informasi = c.getString("status");
                                    String message = c.getString("message");
                                    // The check uses contains rather than equals, so any status
                                    // text holding "true" counts as success. On success the
                                    // request link is swapped for a countdown; otherwise the
                                    // server message is shown and the menu screen opens.
                                    if (informasi.contains("true")) {
                                        // Hide the request link until the countdown ends
                                        otpTimer = new CountDownTimer(300000, 1000) {
                                            // Runs about once a second for 300000 ms. Each tick
                                            // re-applies the visibility and shows the whole
                                            // seconds left, so 299999 ms left shows 299.
                                            public void onTick(long millisUntilFinished) {
                                                tvOTPSms.setVisibility(View.VISIBLE);
                                                tvRequestOTPSms.setVisibility(View.GONE);
                                                tvOTPSms.setText("Request Whatsapp OTP: " + millisUntilFinished / 1000);
                                            }

                                            // When the five minutes end, the link reappears so a
                                            // new code can be requested.
                                            public void onFinish() {
                                                tvOTPSms.setVisibility(View.GONE);
                                                tvRequestOTPSms.setVisibility(View.VISIBLE);
                                            }
                                        }.start();
                                    } else {
                                        Toast.makeText(DebitOtpActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not JSON, or that lacks status or message,
                                    // is only logged, and the screen stays as it is.
                                    e.printStackTrace();
                                }
                            }});
                task.execute(new String[]{"https://otp.example/otp/api/regis"});
            }
        });

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops before any network call when the code is empty or has an inner space;
                // validateOTPSMS sets the error shown on the input layout.
                if (!validateOTPSMS()) {
                    return;
                }

                // Sends the phone number and the trimmed code to the OTP check. Only a status
                // holding "true" continues to the balance fetch in getData2.
                HashMap<String,String> postData2 = new HashMap<>();
                postData2.put("nohp", "" + getTelephoneNumber);
                postData2.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
                postData2.put("app", "GFASA");
                PostResponseAsyncTask task2 = new PostResponseAsyncTask(DebitOtpActivity.this, postData2,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                try {
                                    JSONObject c = new JSONObject(s.toString());
                                    String informasi = c.getString("status");
                                    String message = c.getString("message");

                                    if (informasi.contains("true")) {
                                        getData2();
                                    } else {
                                        // On rejection the server message appears both as a toast
                                        // and in tvPesan, so the user can retype the code and
                                        // press OK again.
                                        Toast.makeText(DebitOtpActivity.this, "" + message, Toast.LENGTH_LONG).show();

                                        tvPesan.setVisibility(View.VISIBLE);
                                        tvPesan.setText("" + message);
                                        btnOK.setEnabled(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                task2.execute(new String[]{"https://otp.example/otp/api/cekotp"});
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so that no tick updates views of a destroyed activity.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Checks the trimmed code. Trimming removes only outer spaces, so "1234 " passes while "12 34"
     * fails with the space error, and an all-space entry trims to empty and gets the empty error.
     * It returns true only after clearing any earlier error.
     */
    private boolean validateOTPSMS() {
        String otpsms = etValidasiOTPSms.getText().toString().trim();
        if (otpsms.contains(" ")) {
            input_layout_validasi_otp_sms.setError("A space is not allowed");
            return false;
        } else if (otpsms.isEmpty()) {
            input_layout_validasi_otp_sms.setError("Whatsapp OTP CODE is empty");
            return false;
        } else {
            input_layout_validasi_otp_sms.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Fetches the virtual-account balance for getVAP with a Volley GET request. The blocking
     * dialog is closed in both callbacks. A network error only shows a toast, which leaves the
     * user on this screen.
     */
    private void getData2() {
        loading2 = ProgressDialog.show(DebitOtpActivity.this, "Please wait", "...", false, false);

        String url = "https://api-va.example/saldo.php?VI_VANUMBER=" + getVAP;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading2.dismiss();
                        Toast.makeText(DebitOtpActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });
        AppSingleton.getInstance(DebitOtpActivity.this).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads SALDO from the first element of the "result" array. A JSON failure shows a toast and
     * returns before any transfer step starts.
     */
    private void showJSON2(String response) {
        saldoVA="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            saldoVA = row.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(DebitOtpActivity.this, "Balance could not be read, please try again later", Toast.LENGTH_LONG).show();
            return;
        }
        hasil_saldo=saldoVA;
        // Worked example: SALDO "600000" leaves 600000 - 100000 = 500000. An amount of "450000"
        // then proceeds, and "550000" is refused with the balance toast.
        saldoVA2 = Double.parseDouble(saldoVA) - Double.parseDouble(h_paketcek);

        if(saldoVA2 < Double.parseDouble(getJumlah)) {
            Toast.makeText(DebitOtpActivity.this, "There is not enough C@shless available balance!", Toast.LENGTH_LONG).show();
        }else{
            // A fresh token is drawn here and again at the top of getVAInquiry; the second value
            // is the one that both bank requests send.
            token = UUID.randomUUID().toString();

            getVAInquiry();

        }
    }

    /**
     * Runs the bank inquiry as a form POST. Volley reads getParams when it builds the body, so the
     * body picks up the token set just below. Only responseCode "0001" goes on to getVA; any other
     * code shows a toast and opens the menu. A response without a "response" object just closes
     * the dialog.
     */
    private void getVAInquiry() {
        token = UUID.randomUUID().toString();
        loadingVAInquiry = ProgressDialog.show(DebitOtpActivity.this, "Tunggu", "...",false,false);

        String url = "https://bank-gateway.example/OGPDBT2/api/AllInquiry";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VAInquiry: ", response.toString());
                try {

                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("response")) {
                        JSONObject c = jObj.getJSONObject("response");
                        responseCode = c.optString("responseCode","");
                        if(responseCode.equals("0001"))
                        {
                            getVA();
                        } else
                        {
                            Toast.makeText(DebitOtpActivity.this, "Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the try block, so the dialog closes on success, on other codes
                // and on JSON errors alike.
                loadingVAInquiry.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                // hide the progress dialog
                loadingVAInquiry.dismiss();
                Toast.makeText(DebitOtpActivity.this, "periksa koneksi internet anda. coba sesaat lagi", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                startActivity(intent);

            }
        }) {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + getRek);
                params.put("naku", "" + getVABNI);
                params.put("bangmu", "009");
                params.put("token", "" + token);
                params.put("apa", "DEBITSB");
                return params;
            }
        };
        // Waits up to 60000 ms with zero retries, so Volley sends the request once and reports a
        // slow reply as an error instead of resending it.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(DebitOtpActivity.this).addToRequestQueue(strReq, tag_json_obj);

    }

    /**
     * Posts the payment, with the inquiry token as "kamu" plus the amount and the card number. On
     * "0001" it records the transfer in the log service with the returned customerReference. Only
     * a log reply containing "success" triggers the WhatsApp summary. The success toast and the
     * menu follow at once, without waiting for the summary's reply.
     */
    private void getVA() {
        loadingVA = ProgressDialog.show(DebitOtpActivity.this, "Tunggu", "...",false,false);
        String url = "https://bank-gateway.example/OGPDBT2/api/AllPayment";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());
                try {

                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("response")) {
                        JSONObject c = jObj.getJSONObject("response");
                        responseCode = c.optString("responseCode","");
                        customerReference = c.optString("customerReference", "");
                        Log.d(LOG, "customerReference: " + customerReference);
                        if (responseCode.equals("0001")) {

                            HashMap<String, String> postData3 = new HashMap<>();
                            postData3.put("txtJumlah", getJumlah);
                            postData3.put("txtVivanumber", getVABNI);
                            postData3.put("txtVAPenerima", getNokartu);
                            postData3.put("txtCustname", getNama);
                            postData3.put("txtStat", "C@SHLESS TO DEBIT");
                            postData3.put("txtIdReferensi", "" + customerReference); // idcustomer reference
                            postData3.put("mobile", "android");

                            PostResponseAsyncTask task3 = new PostResponseAsyncTask(DebitOtpActivity.this, postData3,
                                    new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG, s);
                                            // A plain substring test on the raw log reply, with no
                                            // JSON parsing: any reply text containing "success"
                                            // counts.
                                            boolean informasi = s.contains("success");
                                            if (informasi) {

                                                HashMap<String, String> postData4 = new HashMap<>();
                                                // Uses the same endpoint as the OTP request, but
                                                // with a fixed number, a different "jenis" value and
                                                // the transfer summary in "isi".
                                                postData4.put("nohp", "080000000000");
                                                postData4.put("app", "GFASA");
                                                postData4.put("jenis", "BUKAN OTP");
                                                postData4.put("isi","Jenis Transaksi :Transfer C@shless ke Debit"
                                                        +"\n"+"Dari Akun :" + getVABNI + " - " + name
                                                        +"\n"+"Ke Akun :" + getRek + " - " + getNama+ " ( " + getNokartu+ " ) "
                                                        +"\n"+"Jumlah :Rp. "+ getJumlah
                                                        +"\n"+"Biaya :Rp. 0"
                                                        +"\n"+"Jumlah Total :Rp. "+ getJumlah
                                                        +"\n"+"Pesan :"
                                                        +"\n"+"Referensi :"+customerReference
                                                        +"\n"+"App : GFASA"
                                                        +"\n"+"Via : ANDROID"
                                                        +"\n"+ "Status :SUKSES");
                                                postData4.put("user", "");
                                                postData4.put("via", "wa");
                                                PostResponseAsyncTask task4 = new PostResponseAsyncTask(DebitOtpActivity.this, postData4,
                                                        new AsyncResponse() {
                                                            @Override
                                                            public void processFinish(String s) {
                                                                Log.d(LOG, s);
                                                            }
                                                        });
                                                task4.execute(new String[]{"https://otp.example/otp/api/regis"});

                                                Toast.makeText(DebitOtpActivity.this,"Berhasil, Tambah Saldo Debit !",Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                                                startActivity(intent);
                                            } else {
                                                // Reached when the payment returned "0001" but the
                                                // log reply lacked "success". No summary is sent in
                                                // this case.
                                                Toast.makeText(DebitOtpActivity.this,"Transfer berhasil, namun pencatatan belum berhasil. Periksa saldo sebelum mencoba lagi !",Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                            task3.execute(new String[]{"https://cashless-log.example/ic/cashless/log_cashless_to_debit.php"});

                        } else {
                            Toast.makeText(DebitOtpActivity.this,"Request timed out , Silahkan coba sesaat lagi ya !...! ",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    // A payment reply that is not valid JSON gives no readable outcome, so the
                    // user gets a warning toast and is sent to the menu.
                    e.printStackTrace();
                    Toast.makeText(DebitOtpActivity.this,"Status transfer belum diketahui, periksa saldo sebelum mencoba lagi !",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                    startActivity(intent);
                }
                // Closed on every path through the try, including right after the log task starts
                // and before its reply arrives.
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                // hide the progress dialog
                loadingVA.dismiss();

                Toast.makeText(DebitOtpActivity.this,"Request timed out , Silahkan coba sesaat lagi ya !  ...",Toast.LENGTH_LONG).show();

                // Network errors and timeouts both land here. With no retries the payment is not
                // resent, and the user goes back to the menu.
                Intent intent = new Intent(DebitOtpActivity.this, Menu4Activity.class);
                startActivity(intent);

            }
        }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + token);
                params.put("naku", "" + getVABNI);
                params.put("itung", "" + getJumlah);
                params.put("kelek", "" + getNokartu);

                // Unlike the inquiry, here "token" is a new UUID each time getParams runs, while
                // the inquiry's token travels as "kamu".
                params.put("token", "" + UUID.randomUUID().toString());
                params.put("apa", "DEBITSB");

                return params;
            }

        };
        // Uses the same single-attempt 60000 ms policy as the inquiry, so Volley never repeats the
        // payment POST.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(DebitOtpActivity.this).addToRequestQueue(strReq, tag_json_obj);

    }

}
