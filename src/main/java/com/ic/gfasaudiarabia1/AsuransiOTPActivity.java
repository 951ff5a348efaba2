/*
 * Confirms an insurance purchase with a one-time code sent over WhatsApp, then runs the payment
 * steps in a fixed chain. onCreate reads the login session and the extras passed in, starts two
 * lookups that fill the agent codes and accounts, and wires the request-code link and the OK
 * button. OK posts the typed code for checking; only a reply whose status contains true calls
 * getVA, only a responseCode of 200 there calls getVA2, and only 200 there posts the service
 * order. The agent fields that getVA2 sends are written only by showJSONAgen1 and showJSONAgen2,
 * and several failure paths open AsuransiActivity.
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

public class AsuransiOTPActivity extends AppCompatActivity {
    /**
     * Tag for every Log call in this class, taken from the class's simple name.
     */
    final String LOG = com.ic.gfasaudiarabia1.AsuransiOTPActivity.class.getSimpleName();

    /**
     * Transfer inputs read from the Kirim-prefixed extras; getVA and getVA2 send them as form
     * fields.
     */
    String getToken, getJumlah, getNamaKe, getKeterangan, getVABnike, getVADari, getVABniDari, getVAKe;
    /**
     * tag_json_obj goes with every request queued on AppSingleton; responseCode is overwritten by
     * each transfer reply, first by getVA and then by getVA2.
     */
    String tag_json_obj = "json_obj_req", responseCode;


    /**
     * Set by showJSONAgen1 and showJSONAgen2, to empty strings first and then to the row values;
     * until a lookup replies they stay null.
     */
    String kode_agen1, va_agen1, kode_agen2, va_agen2;
    /**
     * Agent numbers from the session, appended to the lookup query in getDataAgen1 and
     * getDataAgen2.
     */
    String agen1, agen2;

    private ProgressDialog loadingAgen1,loadingAgen2, loadingVA, loadingVA2, loadingsms;

    Button btnOK;
    EditText etValidasiOTPSms;
    TextInputLayout input_layout_validasi_otp_sms;
    String otpsms,telepon, email;
    TextView tvOTPSms,tvRequestOTPSms, tvPesan, tvPesanOTP;

    /**
     * Product details received in the extras and handed back to AsuransiActivity on up or back
     * navigation; id_services is also the service id in the final order post.
     */
    String judul, keterangan, harga, id_services, slide_poto1, slide_poto2, slide_poto3, slide_poto4, jk_plan;

    SharedPreferences pref;
    String today;

    /**
     * Holds the latest countdown so onDestroy can cancel it; it stays null until a code request
     * succeeds.
     */
    CountDownTimer otpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_otp);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Opens AsuransiActivity with the same product extras. Unlike the back key handler in
        // onKeyDown, it does not call finish, so this screen stays on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                intent.putExtra("id_services", "" + id_services);
                intent.putExtra("judul", "" + judul);
                intent.putExtra("keterangan", "" + keterangan);
                intent.putExtra("harga", "" + harga);
                intent.putExtra("jk_plan", "" + jk_plan);
                intent.putExtra("slide_poto1", "" + slide_poto1);
                intent.putExtra("slide_poto2", "" + slide_poto2);
                intent.putExtra("slide_poto3", "" + slide_poto3);
                intent.putExtra("slide_poto4", "" + slide_poto4);
                startActivity(intent);
            }
        });

        //cek Internet ketika membuka aplikasi
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder koneksi_builder = new AlertDialog.Builder(this);
            koneksi_builder.setTitle("ERROR");
            koneksi_builder.setMessage("Check your internet connection and try again ?");
            koneksi_builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            koneksi_builder.setCancelable(false);
            koneksi_builder.show();
        }

        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

//        Session untuk Login
        pref =  getSharedPreferences(getString(R.string.session),MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));

        // Missing session keys give empty strings here, so telepon can be empty when it is shown
        // and posted below.
        email = pref.getString("email", "");
        telepon= pref.getString("telepon", "");
        agen1= pref.getString("agen1", "");
        agen2= pref.getString("agen2", "");

        // Each value is cast to String, so an extra of another type throws ClassCastException; a
        // missing key yields null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getJumlah = (String) extras.get("KirimJumlah");
            getVADari = (String) extras.get("KirimVADari");
            getVABniDari = (String) extras.get("KirimVABniDari");
            getVAKe = (String) extras.get("KirimVAKe");
            getVABnike = (String) extras.get("KirimVABniKe");
            getNamaKe = (String) extras.get("KirimNamaKe");
            getKeterangan = (String) extras.get("KirimKeterangan");
            getToken = (String) extras.get("KirimToken");

            id_services = (String) extras.get("id_services");
            judul = (String) extras.get("judul");
            keterangan = (String) extras.get("keterangan");
            harga = (String) extras.get("harga");
            jk_plan = (String) extras.get("jk_plan");
            slide_poto1 = (String) extras.get("slide_poto1");
            slide_poto2 = (String) extras.get("slide_poto2");
            slide_poto3 = (String) extras.get("slide_poto3");
            slide_poto4 = (String) extras.get("slide_poto4");

            Log.d(LOG,"getJumlah: "+ getJumlah);
            Log.d(LOG,"getVADari: "+ getVADari);
            Log.d(LOG,"getVAKe: "+ getVAKe);
            Log.d(LOG,"getNamaKe: "+ getNamaKe);
            Log.d(LOG,"getKeterangan: "+ getKeterangan);
            // Both lookups are queued together and each opens its own non-cancellable progress
            // dialog, which its callbacks close on success or error.
            getDataAgen1();
            getDataAgen2();
        } else{
            Toast.makeText( this, "Failed,", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(AsuransiOTPActivity.this, AsuransiActivity.class));
        }

        input_layout_validasi_otp_sms = (TextInputLayout)findViewById(R.id.input_layout_validasi_otp_sms );
        etValidasiOTPSms  = findViewById(R.id.etValidasiOTPSms);
        tvPesan = findViewById(R.id.tvPesan);
        tvPesanOTP = findViewById(R.id.tvPesanOTP);
        tvPesanOTP.setText("- Check OTP Code om your number phone : "+ telepon +"\n if you havent received it, click 'Request Whatsapp OTP' ");

        tvOTPSms =  findViewById(R.id.tvOTPSms );
        tvRequestOTPSms =  findViewById(R.id.tvRequestOTPSms );
        // Asks for a new code to be sent by WhatsApp to telepon; jenis, via and app are fixed
        // values.
        tvRequestOTPSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("nohp",telepon);
                postData.put("app","GFASA");
                postData.put("jenis","OTP");
                postData.put("isi","");
                postData.put("user","");
                postData.put("via","wa");

                PostResponseAsyncTask task = new PostResponseAsyncTask(com.ic.gfasaudiarabia1.AsuransiOTPActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        try{
                            JSONObject jobj = new JSONObject(s.toString());
                            String status = jobj.getString("status");
                            String message = jobj.getString("message");

                            // contains is a substring test, so any status whose text includes true
                            // counts as success.
                            if (status.contains("true")){
                                // Hide the request link for 5 minutes while showing a countdown
                                otpTimer = new CountDownTimer(300000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        tvOTPSms.setVisibility(View.VISIBLE);
                                        tvRequestOTPSms.setVisibility(View.GONE);
                                        tvOTPSms.setText("Request Whatsapp OTP: "+ millisUntilFinished / 1000);
                                    }
                                    public void onFinish() {

                                        tvOTPSms.setVisibility(View.GONE);
                                        tvRequestOTPSms.setVisibility(View.VISIBLE);

                                    }
                                }.start();
                            }else {

                                // The service rejected the request: its message is shown, and
                                // AsuransiActivity opens without this screen being finished.
                                Toast.makeText(AsuransiOTPActivity.this, ""+ message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {

                            // An unparseable reply only prints the stack trace; no timer starts
                            // and the link stays visible.
                            e.printStackTrace();
                        }
                    }
                });
                task.execute("https://otp.gateway.example/otp/api/regis");
            }
        });




        btnOK = (Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validating the OTP code
                if (!validateOTPSMS()) {
                    return;
                }
                // Blocks a second submission while the check is in flight. The rejection and
                // parse-failure branches below enable the button again; on acceptance, getVA's
                // callbacks do it.
                btnOK.setEnabled(false);

                HashMap<String, String> postData = new HashMap<>();
                postData.put("nohp", ""+ telepon);
                postData.put("otp", ""+ etValidasiOTPSms.getText().toString().trim());
                postData.put("app","GFASA");

                PostResponseAsyncTask task = new PostResponseAsyncTask(AsuransiOTPActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        try{
                            JSONObject jobj = new JSONObject(s.toString());
                            String status = jobj.getString("status");
                             String message = jobj.getString("message");

                            // An accepted code goes straight into the transfer chain, and the
                            // button stays disabled until getVA gets its reply.
                            if (status.contains("true")){
                                getVA();
                            }
                            else{
                                Toast.makeText(AsuransiOTPActivity.this, ""+ message, Toast.LENGTH_LONG).show();
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+ message);
                                btnOK.setEnabled(true);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AsuransiOTPActivity.this, "Failed to verify OTP, please try again", Toast.LENGTH_LONG).show();
                            btnOK.setEnabled(true);
                        }
                    }
                });
                task.execute("https://otp.gateway.example/otp/api/cekotp");
            }
        });
    }



    /**
     * The text is trimmed first, so the space test only catches inner spaces such as "12 34"; a
     * field holding only spaces ends up empty and gets the empty-code error. There is no check on
     * length or digits, and the error is cleared only when the code passes.
     */
    private boolean validateOTPSMS() {
        String otpSMS = etValidasiOTPSms.getText().toString().trim();
        if (otpSMS.contains(" ")) {
            input_layout_validasi_otp_sms.setError("A space is not allowed");
            return false;
        }
        else if (otpSMS.isEmpty()) {
            input_layout_validasi_otp_sms.setError("Whatsapp OTP CODE is empty");
            return false;
        }
        else {
            input_layout_validasi_otp_sms.setErrorEnabled(false);
        }

        return true;
    }






    /**
     * Posts the amount, destination account, description, source account and token as a form and
     * shows a progress dialog that cannot be cancelled. Only a reply object whose nested
     * response.responseCode equals "200" moves on to getVA2. A reply without a response key, or
     * one that does not parse, gets a toast asking the user to check the balance, and the user
     * stays on this screen.
     */
    private void getVA() {

        loadingVA = ProgressDialog.show(AsuransiOTPActivity.this, "Wait", "...", false, false);

        String url = "https://bank.gateway.example/STBC/api/CtoC"; //TRANSFER
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());


                try{
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("response")){
                        JSONObject response2 = jObj.getJSONObject("response");

                        responseCode = response2.optString("responseCode", "");

                        // optString gives "" when responseCode is absent, which takes the failure
                        // branch; the check is a string compare, so a numeric 200 also matches
                        // once converted to text.
                        if (responseCode.equals("200")) {
                            getVA2();

                        } else {

                            Toast.makeText( getApplicationContext(), "Failed, Transfer to Health Insurance  ...", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                            startActivity(intent);

                        }

                    } else {
                        Toast.makeText( getApplicationContext(), "Transfer status could not be confirmed, please check your balance", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText( getApplicationContext(), "Transfer status could not be confirmed, please check your balance", Toast.LENGTH_LONG).show();
                }

                // Runs after every parse outcome, including success, so the button is enabled
                // again while getVA2 is still running.
                loadingVA.dismiss();
                btnOK.setEnabled(true);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Request timed out  ...Check Your Internet Network", Toast.LENGTH_LONG).show();
                btnOK.setEnabled(true);

                // On a transport error the button is enabled and AsuransiActivity opens, and this
                // screen is not finished.
                Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                startActivity(intent);
                loadingVA.dismiss();

            }
        }) {

            // Volley calls this when it builds the POST body. Joining a string with null gives the
            // text null, so any missing extra is sent as the word null.
            protected Map<String, String> getParams() {
                // Posting parameters to the transfer url

                Map<String, String> params = new HashMap<String, String>();
                params.put("payment_amount", ""+ getJumlah);
                params.put("virtual_account", ""+ getVABnike);
                params.put("description", ""+ getKeterangan);
                params.put("vapermata", ""+ getVABniDari);
                params.put("token", ""+ getToken);

                return params;
            }

        };

        // A 60000 ms timeout with 0 retries means Volley sends the transfer only once; with no
        // retries the backoff multiplier has no effect.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq,
                tag_json_obj);

    }


    /**
     * Second transfer step, with the agent accounts and codes as form fields. When responseCode is
     * "200" it posts the order (service id, user email and a mobile flag), and a success toast
     * plus a return to AsuransiActivity happen only if the order reply text contains success.
     */
    private void getVA2() {

        loadingVA2 = ProgressDialog.show(AsuransiOTPActivity.this, "Wait", "...", false, false);

        String url = "https://bank.gateway.example/STBC/api/AdminFee"; //TRANSFER
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response VA2: ", response.toString());


                try{
                    JSONObject jObj = new JSONObject(response);
                    // Without a response key nothing is shown to the user; only the dialog is
                    // closed below.
                    if (jObj.has("response")){
                        JSONObject response2 = jObj.getJSONObject("response");

                        responseCode = response2.optString("responseCode", "");

                        if (responseCode.equals("200")) {
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("txtServices", id_services);
                            postData.put("txtUser", email);
                            postData.put("mobile", "android");

                            // The order post runs after the dialog below has been closed, since
                            // this callback returns before the task finishes.
                            PostResponseAsyncTask task = new PostResponseAsyncTask(AsuransiOTPActivity.this, postData, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {

                                    Log.d(LOG, s);
                                    String jsonresult = s.toString();

                                    // Substring match on the raw reply text; the reply is not
                                    // parsed as JSON.
                                    if (jsonresult.contains("success")){
                                        Toast.makeText(AsuransiOTPActivity.this, "Success, Transfer to Health Insurance", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                                        startActivity(intent);
                                    }else{
                                        // A failed order leaves the user on this screen, because
                                        // only the success branch navigates away.
                                        Toast.makeText( getApplicationContext(), "Failed, Transfer to Health Insurance  ...", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            task.execute("https://api.backend.example/ic/gfasaudiarabia-android/insert_services_pesan.php");
                        } else {

                            Toast.makeText( getApplicationContext(), "Failed, Transfer to Health Insurance...! ", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                            startActivity(intent);

                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    loadingVA2.dismiss();
                }

                // Runs after every parse outcome, so the dialog closes whether the chain goes on
                // to the order post or stops here.
                loadingVA2.dismiss();


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Request timed out ... Please try again later", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
                startActivity(intent);
                loadingVA2.dismiss();

            }
        }) {



            protected Map<String, String> getParams() {
                // Posting parameters to the admin fee url

                Map<String, String> params = new HashMap<String, String>();


                // ketek and kelek carry fixed literals; kelek is the word harga itself, not the
                // value of the harga field.
                params.put("ketek", "ASURANSIGFA");
                params.put("aku", ""+ getVABniDari);
                // These come from the agent lookups started in onCreate; if a lookup has not
                // replied, the field is null and is sent as the text null.
                params.put("naku", ""+ va_agen1);
                params.put("namu", ""+ va_agen2);
                params.put("emku", "" + kode_agen1);
                params.put("emmu", "" + kode_agen2);
                params.put("kelek", "harga");
                params.put("token", ""+ getToken);

                return params;
            }

        };

        // Same single-attempt policy as getVA, so the fee request is not resent by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq,
                tag_json_obj);

    }




    /**
     * GET lookup for the first agent, with agen1 appended to the query as is, without URL
     * encoding. The dialog is closed on both outcomes, and parsing is left to showJSONAgen1.
     */
    private void getDataAgen1() {
        loadingAgen1 = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://api.backend.example/ic/gfasaudiarabia-android/lihat_kode_agen.php?no="+ agen1;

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
                        Toast.makeText(com.ic.gfasaudiarabia1.AsuransiOTPActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                }
        );
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                tag_json_obj);
    }

    /**
     * Resets both fields to empty strings first, so a failed parse leaves them empty. Only the
     * first row of the result array is read and any further rows are ignored; an empty array, a
     * missing key or a bad body throws JSONException and leads to the toast.
     */
    private void showJSONAgen1(String response){
        kode_agen1= "";
        va_agen1= "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            kode_agen1 = row.getString("kode_agen");
            va_agen1 = row.getString("va_agen");

        } catch (
                JSONException e) {
            e.printStackTrace();
            Toast.makeText(AsuransiOTPActivity.this, "Agent data could not be loaded", Toast.LENGTH_LONG).show();

        }


    }


    /**
     * Same lookup as getDataAgen1, but for agen2; its result goes to showJSONAgen2.
     */
    private void getDataAgen2() {
        loadingAgen2 = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://api.backend.example/ic/gfasaudiarabia-android/lihat_kode_agen.php?no="+ agen2;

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
                        Toast.makeText(com.ic.gfasaudiarabia1.AsuransiOTPActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                }
        );
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                tag_json_obj);
    }

    /**
     * Mirrors showJSONAgen1 for the second agent: reset to empty, read row 0, and toast on any
     * JSONException.
     */
    private void showJSONAgen2(String response){
        kode_agen2= "";
        va_agen2= "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            kode_agen2 = row.getString("kode_agen");
            va_agen2 = row.getString("va_agen");

        } catch (
                JSONException e) {
            e.printStackTrace();
            Toast.makeText(AsuransiOTPActivity.this, "Agent data could not be loaded", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * The back key opens AsuransiActivity with the product extras and finishes this screen.
     * Returning true consumes the event so the default back handling does not also run, while all
     * other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if(keycode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AsuransiOTPActivity.this, AsuransiActivity.class);
            intent.putExtra("id_services", "" + id_services);
            intent.putExtra("judul", "" + judul);
            intent.putExtra("keterangan", "" + keterangan);
            intent.putExtra("harga", "" + harga);
            intent.putExtra("jk_plan", "" + jk_plan);
            intent.putExtra("slide_poto1", "" + slide_poto1);
            intent.putExtra("slide_poto2", "" + slide_poto2);
            intent.putExtra("slide_poto3", "" + slide_poto3);
            intent.putExtra("slide_poto4", "" + slide_poto4);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }



    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its ticks stop changing views after the screen is gone;
        // the null check covers the case where no code was ever requested.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
