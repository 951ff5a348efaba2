/*
 * Verifies a one-time code sent to the session phone number and, once the code is accepted, runs a
 * chain of payment and order requests. onCreate reads the session values and intent extras, queues
 * two agent lookups that fill the kode_agen and va_agen fields, and wires the request-code link
 * and the OK button. A true code check calls getVA. A responseCode of "200" there calls getVA2,
 * and its own "200" posts to an insert endpoint and then, on a body containing "success", to an
 * update endpoint. getVA2 reads the agent fields, so both lookups need to have answered before it
 * runs. Most failures show a toast and open the same return activity the toolbar leads to.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndosatOTPActivity extends AppCompatActivity {

    /**
     * Tag for the Log calls in this class, except the two Log.e lines that print raw VA responses
     * under their own tags.
     */
    final String LOG = IndosatOTPActivity.class.getSimpleName();

    //validasi otp
    SharedPreferences pref;
    Button btnOK;
    TextView tvOTPSms,tvRequestOTPSms,tvPesan,tvPesanOTP;
    EditText etValidasiOTPSms;
    TextInputLayout input_layout_validasi_otp_sms;
    String email,telepon;
    /**
     * Copied from the intent extras in onCreate. getJumlah, getVABnike, getKeterangan,
     * getVABniDari and getToken become the getVA form fields, and getVABniDari and getToken also
     * go to getVA2. All stay null when the intent carries no extras.
     */
    String getJumlah, getVADari, getVAKe, getVABnike, getNamaKe, getKeterangan, getToken, getVABniDari;
    /**
     * The va_agen and kode_agen pairs are set by showJSONAgen1 and showJSONAgen2 from lookups
     * keyed by agen1 and agen2, which come from the session; getVA2 sends all four.
     */
    String va_agen1,va_agen2,agen1,agen2,kode_agen1,kode_agen2;

    // untuk insert services pesan
    String id_services,judul,keterangan,harga,nomor;
    /**
     * The service and photo extras are held so they can be handed back as extras when the user
     * leaves through the toolbar or the back key; id_services is also posted to both order
     * endpoints in getVA2.
     */
    String slide_poto1,slide_poto2,slide_poto3,slide_poto4;
    /**
     * Dialogs shown while a request is in flight; the final false passed to ProgressDialog.show
     * makes each one non-cancelable, so it stays until a callback dismisses it.
     */
    private ProgressDialog loadingsms,loadingAgen1,loadingAgen2,loadingVA, loadingVA2;

    // untuk responsecode json
    String responseCode, today;
    /**
     * Tag passed with every Volley request this class adds to the AppSingleton queue; all four
     * requests share it.
     */
    String tag_json_obj = "json_obj_req";

    /**
     * Held in a field so onDestroy can cancel a countdown that is still running.
     */
    CountDownTimer otpTimer;

    /**
     * Session values and extras are read before the views are wired, because the code-request form
     * and the code message use telepon and the agent lookups need agen1 and agen2.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_otp);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // ""+ turns a null field into the text "null". Unlike the back key, this path does
                // not call finish, so this screen stays below the new one.
                Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                // untuk ambil data services gfa
                intent.putExtra("id_services",""+id_services);
                intent.putExtra("judul",""+judul);
                intent.putExtra("keterangan",""+keterangan);
                intent.putExtra("harga",""+harga);
                intent.putExtra("nomor",""+nomor);
                // untuk ambil slide poto
                intent.putExtra("slide_poto1",""+slide_poto1);
                intent.putExtra("slide_poto2",""+slide_poto2);
                intent.putExtra("slide_poto3",""+slide_poto3);
                intent.putExtra("slide_poto4",""+slide_poto4);
                startActivity(intent);
            }
        });

        // The alert does not stop onCreate; the rest of the setup and the agent lookups still run
        // while it is shown.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alert_not_connect = new AlertDialog.Builder(this);
            alert_not_connect.setTitle("ERROR");
            alert_not_connect.setMessage("Check your internet connection and try again ?");
            alert_not_connect.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                // restart this activity
                public void onClick(DialogInterface dialog, int id) {
                    // Finishing and then starting the same intent relaunches the screen with its
                    // original extras.
                    IndosatOTPActivity.this.finish();
                    startActivity(getIntent());
                }
            });
            alert_not_connect.setCancelable(false);
            alert_not_connect.show();
        }

        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        // Current date and time.
        Date date = new Date();
        today = formatter.format(date);

        // Missing session keys default to empty text, so an absent agen1 or agen2 produces a
        // lookup URL that ends in "no=" with nothing after it.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        // datauser session
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null, while a non-String value under one of these keys would
            // throw ClassCastException at the cast.
            getJumlah = (String) extras.get("KirimJumlah");
            getVADari = (String) extras.get("KirimVADari");
            // untuk ambil data vabni
            getVABniDari= (String) extras.get("KirimVABniDari");
            getVAKe = (String) extras.get("KirimVAKe");
            getVABnike= (String) extras.get("KirimVABniKe");
            getNamaKe = (String) extras.get("KirimNamaKe");
            getKeterangan = (String) extras.get("KirimKeterangan");
            //token
            getToken = (String) extras.get("KirimToken");

            // untuk ambil data services gfa
            id_services= (String) extras.get("id_services");
            judul= (String) extras.get("judul");
            keterangan= (String) extras.get("keterangan");
            harga= (String) extras.get("harga");
            nomor= (String) extras.get("nomor");
            // untuk ambil slide poto
            slide_poto1= (String) extras.get("slide_poto1");
            slide_poto2= (String) extras.get("slide_poto2");
            slide_poto3= (String) extras.get("slide_poto3");
            slide_poto4= (String) extras.get("slide_poto4");

            // untuk memastikan data masuk
            Log.d(LOG, "getJumlah: "+getJumlah);
            Log.d(LOG, "getVADari: "+getVADari);
            Log.d(LOG, "getVAKe: "+getVAKe);
            Log.d(LOG, "getNamaKe: "+getNamaKe);
            Log.d(LOG, "getKeterangan: "+getKeterangan);

            // Both lookups are queued back to back, so their dialogs can show at once; the agent
            // fields are set only when each response arrives.
            getDataAgen1();//ambil kode agen dari agen1
            getDataAgen2();//ambil kode agen dari agen2

        } else {
            // The return activity is started but this one is not finished, so the setup below
            // still runs with every extra null.
            Toast.makeText(IndosatOTPActivity.this, "Failed,", Toast.LENGTH_SHORT).show();
            IndosatOTPActivity.this.startActivity(new Intent(IndosatOTPActivity.this,
                    IndosatActivity.class));
        }

        // SMS
        input_layout_validasi_otp_sms = (TextInputLayout) findViewById(R.id.input_layout_validasi_otp_sms);
        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);
        tvPesanOTP.setText("- Check OTP Code om your number phone : " + telepon +"\n if you havent received it, click 'Request Whatsapp OTP' ");
        tvOTPSms = (TextView) findViewById(R.id.tvOTPSms);
        tvRequestOTPSms = (TextView) findViewById(R.id.tvRequestOTPSms);
        //onclick request OTP
        tvRequestOTPSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the session and via is "wa"; isi and user are sent as
                // empty text.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("nohp", telepon);
                postData.put("app", "GFASA");
                postData.put("jenis", "OTP");
                postData.put("isi", "");
                postData.put("user", "");
                postData.put("via", "wa");

                // instantiate with context, data, listener
                // and execute!
                PostResponseAsyncTask OTPSMS = new PostResponseAsyncTask(IndosatOTPActivity.this, postData,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result);
                                Log.d(LOG, result);

                                // Mendeklarasikan JSON
                                JSONObject jsonMainNode = null;
                                try {
                                    jsonMainNode = new JSONObject(result.toString());
                                    String response = jsonMainNode.getString("status");
                                    String message = jsonMainNode.getString("message");

                                    // getString turns a JSON boolean true into "true", so a
                                    // boolean or a text status both pass; contains also accepts
                                    // any longer text that holds "true".
                                    if (response.contains("true")) {
                                        // set timer selama 5 menit
                                        otpTimer = new CountDownTimer(300000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tvOTPSms.setVisibility(View.VISIBLE);
                                                tvRequestOTPSms.setVisibility(View.GONE);
                                                tvOTPSms.setText("Request Whatsapp OTP: " + millisUntilFinished / 1000);

                                            }

                                            public void onFinish() {
                                                tvOTPSms.setVisibility(View.GONE);
                                                tvRequestOTPSms.setVisibility(View.VISIBLE);
                                            }

                                        }.start();
                                    }
                                    else {
                                        // A rejected request shows the server message and opens
                                        // the return activity without any extras.
                                        Toast.makeText(IndosatOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON, or that lacks status or message, is
                                    // only printed; the screen stays as it is.
                                    e.printStackTrace();
                                }
                            }
                        });
                OTPSMS.execute("https://otp.service.example/otp/api/regis");
            }
        });

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validation failures set the error on the input layout and stop here, before any
                // request is sent.
                if (!validateOTPSMS()) {
                    return;
                }

                final HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("nohp", telepon + "");
                // The code is trimmed before sending, which matches the value validateOTPSMS
                // checked.
                postData.put("otp", etValidasiOTPSms.getText().toString().trim() + "");
                postData.put("app", "GFASA");

                // instantiate with context, data, listener
                // and execute!
                PostResponseAsyncTask PPDB = new PostResponseAsyncTask(IndosatOTPActivity.this,
                        postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);

                        // Mendeklarasikan JSON
                        JSONObject jsonMainNode = null;
                        try {
                            jsonMainNode = new JSONObject(result.toString());
                            String response = jsonMainNode.getString("status");
                            String message = jsonMainNode.getString("message");

                            // Only a true status starts the payment chain; otherwise the server
                            // message is shown in tvPesan and the user can enter the code again.
                            if (response.contains("true")) {
                                getVA();
                            }
                            else {
                                Toast.makeText(IndosatOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText("" + message);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed leaves the button usable and asks
                            // the user to retry.
                            e.printStackTrace();
                            Toast.makeText(IndosatOTPActivity.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                PPDB.execute("https://otp.service.example/otp/api/cekotp");
            }
        });
    }

    /**
     * The input is trimmed first, so only inner spaces fail: " 12 34 " becomes "12 34" and is
     * rejected, while " 1234 " becomes "1234" and passes. The space test runs before the empty
     * test, which catches input that was blank or held only spaces. When both pass, the error is
     * cleared.
     */
    private boolean validateOTPSMS() {

        String otpSms = etValidasiOTPSms.getText().toString().trim();

        if ((otpSms.contains(" "))) {
            input_layout_validasi_otp_sms.setError("A space is not allowed");
            return false;
        } else if (otpSms.isEmpty()) {
            input_layout_validasi_otp_sms.setError("Whatsapp OTP CODE is empty");
            return false;
        } else {
            input_layout_validasi_otp_sms.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Posts the transfer form. To continue to getVA2, the reply must hold a "response" object
     * whose responseCode is the text "200". A reply without "response" only dismisses the dialog
     * and re-enables the button.
     */
    private void getVA(){
        loadingVA = ProgressDialog.show(this, "Wait", "...", false, false);
        final String url ="https://va.service.example/STBC/api/CtoC";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("response")) {
                        JSONObject response2 = json.getJSONObject("response");

                        //responseCode
                        responseCode = response2.optString("responseCode", "");
                        if (responseCode.equals("200")) {
                            // getVA2 shows its own dialog before loadingVA is dismissed below, so
                            // the two dialogs briefly overlap.
                            getVA2();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Failed, Transfer to Indosat  ...", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                            IndosatOTPActivity.this.startActivity(intent);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here comes after the server has answered, so the transfer
                    // outcome is unknown; the message asks the user to check the balance before
                    // trying again.
                    Toast.makeText(getApplicationContext(), "Transfer status unknown, please check your balance before trying again", Toast.LENGTH_LONG).show();
                }
                loadingVA.dismiss();

                //buttomlogin
                btnOK.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With zero retries, a timeout or network failure comes here on the first attempt
                // and sends the user to the return activity.
                Log.e(LOG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Request timed out  ...Check Your Internet Network", Toast.LENGTH_LONG).show();
                loadingVA.dismiss();

                Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                IndosatOTPActivity.this.startActivity(intent);
            }
        }) {

            /**
             * Passing the request parameters
             * */

            @Override
            protected Map<String, String> getParams() {
                // Volley builds these parameters when it sends the request, reading the fields at
                // that moment; ""+ sends a null field as the text "null".
                Map<String, String> params = new HashMap<String, String>();
                params.put("payment_amount", getJumlah + "");
                params.put("virtual_account", getVABnike + "");
                params.put("description", getKeterangan + "");//description
                params.put("vapermata", getVABniDari + "");
                params.put("token", getToken + "");

                return params;
            }

        };

        // request timeout 60 s, no retries
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Second POST of the chain, sent to the fee endpoint with the source VA, both agents' va_agen
     * and kode_agen, and the token. A "200" reply starts two order calls in sequence: the insert
     * call with the service id, session email and "android", then, if that body contains
     * "success", the update call with the service id. Only success on the second call shows the
     * success toast and opens the return activity.
     */
    private void getVA2(){
        loadingVA2 = ProgressDialog.show(this, "Wait", "...", false, false);
        final String url ="https://va.service.example/STBC/api/AdminFee";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VA2: ", response.toString());

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("response")) {
                        JSONObject response2 = json.getJSONObject("response");
                        //responseCode
                        responseCode = response2.optString("responseCode", "");
                        if (responseCode.equals("200")) {

                            final HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtServices", id_services);//sebagai id_services
                            postData.put("txtUser",email );//sebagai email
                            postData.put("mobile", "android");
                            // instantiate with context, data, listener and execute!
                            PostResponseAsyncTask InsertServices = new PostResponseAsyncTask(IndosatOTPActivity.this, postData,
                                    new AsyncResponse() {
                                        @Override
                                        public void processFinish(String result) {
                                            Log.d(LOG, result);

                                            // The raw body is not parsed as JSON; contains matches
                                            // "success" anywhere in it.
                                            if (result.contains("success")) {
                                                final HashMap<String, String> postData = new HashMap<String, String>();
                                                postData.put("txtServices", id_services);
                                                postData.put("mobile", "android");
                                                PostResponseAsyncTask InsertPesan = new PostResponseAsyncTask(IndosatOTPActivity.this, postData,
                                                        new AsyncResponse() {
                                                            @Override
                                                            public void processFinish(String result) {
                                                                Log.d(LOG, result);

                                                                if (result.contains("success")) {
                                                                    Toast.makeText(IndosatOTPActivity.this, "Success, Transfer to Indosat", Toast.LENGTH_SHORT).show();
                                                                    Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                                                                    IndosatOTPActivity.this.startActivity(intent);
                                                                } else {

                                                                    Toast.makeText(getApplicationContext(),
                                                                            "Failed, Transfer to Indosat  ...", Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                InsertPesan.execute("https://api.service.example/ic/gfasaudiarabia-android/update_services_pesan.php");
                                            } else {

                                                Toast.makeText(getApplicationContext(),
                                                        "Failed, Transfer to Indosat  ...", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                            InsertServices.execute("https://api.service.example/ic/gfasaudiarabia-android/insert_services_pesan.php");

                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Failed, Transfer to Indosat...! ", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                            IndosatOTPActivity.this.startActivity(intent);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    loadingVA2.dismiss();
                }
                // The dialog closes as soon as the order calls are started, not when they finish;
                // those calls report through their own toasts.
                loadingVA2.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Request timed out ... Please try again later", Toast.LENGTH_LONG).show();
                loadingVA2.dismiss();

                Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
                IndosatOTPActivity.this.startActivity(intent);
            }
        }) {

            /**
             * Passing the request parameters
             * */

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The keys are sent as they stand; kelek carries the literal text "harga", not the
                // value of the harga field.
                params.put("ketek", "INDOSATGFA");
                params.put("aku", getVABniDari + "");
                // These come from the lookups started in onCreate: "" if a lookup failed to parse,
                // and null, sent as "null", if it has not answered or hit a network error.
                params.put("naku", va_agen1 + "");
                params.put("namu", va_agen2 + "");
                params.put("emku", kode_agen1 + "");
                params.put("emmu", kode_agen2 + "");
                params.put("kelek", "harga");
                params.put("token", getToken + "");

                return params;
            }

        };

        // request timeout 60 s, no retries
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * A GET by the session's agent number, parsed by showJSONAgen1. A network error leaves
     * kode_agen1 and va_agen1 untouched.
     */
    private void getDataAgen1() {
        loadingAgen1 = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://api.service.example/ic/gfasaudiarabia-android/lihat_kode_agen.php?no=" + agen1;

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingAgen1.dismiss();
                        showJSONAgen1(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingAgen1.dismiss();
                        Toast.makeText(IndosatOTPActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Both fields are reset to "" first, so a failed parse leaves empty values rather than earlier
     * ones. Only the first row of "result" is read; an empty array makes getJSONObject(0) throw,
     * which shows the not-found toast.
     */
    private void showJSONAgen1(String response) {
        kode_agen1 = "";
        va_agen1 = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            kode_agen1 = row.getString("kode_agen");
            va_agen1 = row.getString("va_agen");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(IndosatOTPActivity.this, "Agent data not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as getDataAgen1, but for agen2.
     */
    private void getDataAgen2() {
        loadingAgen2 = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://api.service.example/ic/gfasaudiarabia-android/lihat_kode_agen.php?no=" + agen2;

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingAgen2.dismiss();
                        showJSONAgen2(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingAgen2.dismiss();
                        Toast.makeText(IndosatOTPActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Same parsing as showJSONAgen1, writing the second agent's fields.
     */
    private void showJSONAgen2(String response) {
        kode_agen2 = "";
        va_agen2 = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            kode_agen2 = row.getString("kode_agen");
            va_agen2 = row.getString("va_agen");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(IndosatOTPActivity.this, "Agent data not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The back key opens the return activity with the service and photo extras and then finishes
     * this screen. Returning true consumes the key, so the default back handling does not also
     * run. Other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(IndosatOTPActivity.this, IndosatActivity.class);
            // untuk ambil data services gfa
            intent.putExtra("id_services",""+id_services);
            intent.putExtra("judul",""+judul);
            intent.putExtra("keterangan",""+keterangan);
            intent.putExtra("harga",""+harga);
            intent.putExtra("nomor",""+nomor);
            // untuk ambil slide poto
            intent.putExtra("slide_poto1",""+slide_poto1);
            intent.putExtra("slide_poto2",""+slide_poto2);
            intent.putExtra("slide_poto3",""+slide_poto3);
            intent.putExtra("slide_poto4",""+slide_poto4);
            startActivity(intent);

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
