/*
 * Runs a one-time-code check before buying a cooperative product, then places the purchase.
 * onCreate reads session values from shared preferences and product and delivery details from the
 * intent extras, shows a five-minute countdown, and lets the user ask for a new code once the
 * countdown ends. Pressing OK checks the typed code locally and then posts it to a verification
 * endpoint. On success, getVAInquiry fetches a token and an invoice number, and only when that
 * reply's status contains "102" does getVA post the purchase using them. After a successful
 * purchase a notification message is posted and the user returns to the product menu; onDestroy
 * cancels the countdown.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All request inputs live in instance fields so that the Volley getParams overrides, which Volley
 * calls when it builds the request body, read the values current at send time.
 */
public class ProdukBarangOTPActivity extends AppCompatActivity {
/**
 * Log tag taken from the class's simple name.
 */
final String LOG = ProdukBarangOTPActivity.class.getSimpleName();
/**
 * Tag passed with both queued Volley requests to AppSingleton; both requests share this one value.
 */
String tag_json_obj = "json_obj_req";
SharedPreferences pref;

    /**
     * Session values come from preferences and product, PIN, agent and address values from extras.
     * token and noinv are written by getVAInquiry and read by getVA's parameters, and reff_data is
     * filled from the purchase reply.
     */
    String telepon,email,nama,vabni,produk_id,produk_kelompok, produk_nama,produk_harga,produk_poin,produk_bonuslevel1,produk_bonuslevel2,produk_hapus,produk_deskripsi,produk_gambar,
            token, noinv,reff_data, getPin,getProvinsi,getAlamat,getKota,getVaAgen1,getVaAgen2,today;

    /**
     * Each request has its own progress dialog field so that its listeners dismiss the dialog they
     * opened.
     */
    private ProgressDialog loadingVA;
    private ProgressDialog loadingVAInquiry;
    TextView tvPesan,tvHitung,tvPesanOTP ,tvKirimUlang;
    EditText etValidasiOTPSms;
    Button btnOK;
    String otpsms;
    /**
     * Kept as a field so a resend can replace it and onDestroy can cancel whichever timer was
     * started last.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_otp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog offers a retry that finishes this screen and
        // relaunches it with the same intent, so the extras carry over; setup below still runs
        // while the dialog is shown.
        if  (!ConnectivityHelper.isConnectedToNetwork(ProdukBarangOTPActivity.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProdukBarangOTPActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        String format = "dd/MM/yyyy HH:mm:ss";
        // Locale.US keeps the formatted digits and separators in ASCII, whatever the device locale
        // is.
        DateFormat df = new SimpleDateFormat(format, Locale.US);
        Date today = Calendar.getInstance().getTime();
        this.today = df.format(today);



        // Preference file name comes from a string resource; keys that are absent read as empty
        // strings, so later parameters send "" rather than null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));

        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        nama = pref.getString("nama", "");
        vabni = pref.getString("vabni", "");


        // Each extra is cast to String, so a non-String value under one of these keys throws
        // ClassCastException; a missing key leaves the field null, and "" + null later sends the
        // text "null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            produk_id = (String) extras.get("produk_id");
            produk_kelompok = (String) extras.get("produk_kelompok");
            produk_nama = (String) extras.get("produk_nama");
            produk_harga = (String) extras.get("produk_harga");
            produk_poin = (String) extras.get("produk_poin");
            produk_bonuslevel1 = (String) extras.get("produk_bonuslevel1");
            produk_bonuslevel2 = (String) extras.get("produk_bonuslevel2");
            produk_hapus = (String) extras.get("produk_hapus");
            produk_deskripsi = (String) extras.get("produk_deskripsi");
            produk_gambar = (String) extras.get("produk_gambar");

            getPin = (String) extras.get("KirimPin");
            getVaAgen1 = (String) extras.get("KirimVaAgen1");
            getVaAgen2 = (String) extras.get("KirimVaAgen2");
            getAlamat = (String) extras.get("KirimAlamat");
            getKota = (String) extras.get("KirimKota");
            getProvinsi = (String) extras.get("KirimProvinsi");

        } else {
            // Without extras, a toast is shown and the menu is opened, but this activity is not
            // finished and carries on with the view setup below.
            Toast.makeText(ProdukBarangOTPActivity.this, "Gagal,", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(ProdukBarangOTPActivity.this, KoperasiMenuProdukActivity.class));
        }

        etValidasiOTPSms = findViewById(R.id.etValidasiOTPSms);
        tvPesan = findViewById(R.id.tvPesan);
        tvKirimUlang = findViewById(R.id.tvKirimUlang);
        tvHitung = findViewById(R.id.tvHitung);
        tvPesanOTP = findViewById(R.id.tvPesanOTP);


        // The notice names the session phone number that the code was sent to.
        tvPesanOTP.setText("- Kami telah mengirimkan Kode OTP ke nomor telepon "+telepon+", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");


        // 300000 ms at 1000 ms ticks is five minutes; the label shows whole seconds left, for
        // example 299500 / 1000 = 299, and keeps the resend link hidden until onFinish swaps the
        // two views.
        countDownTimer = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Tunggu pesan Kode OTP : " + millisUntilFinished / 1000);


            }

            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);

            }
        }.start();

        // The resend link is visible only after a countdown has finished, so the timer replaced
        // here has already ended. The request asks for an OTP-type message sent via "wa" to the
        // session phone, with a blank body.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                HashMap<String, String> params = new HashMap<>();
                params.put("nohp", ""+telepon);
                params.put("app", "GFASA");
                params.put("jenis", "OTP");
                params.put("isi", "");
                params.put("user", ""+nama);
                params.put("via", "wa");

                PostResponseAsyncTask task2 = new PostResponseAsyncTask(ProdukBarangOTPActivity.this, params, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {

                        Log.d(LOG, s);

                        try {
                            JSONObject jObj = new JSONObject(s.toString());
                            final String status = jObj.getString("status");
                            final String message = jObj.getString("message");

                            // contains rather than equals, so any status text holding "true"
                            // counts as success and restarts the same five-minute countdown.
                            if (status.contains("true")) {




                                countDownTimer = new CountDownTimer(300000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        tvHitung.setVisibility(View.VISIBLE);
                                        tvKirimUlang.setVisibility(View.GONE);
                                        tvHitung.setText("Tunggu pesan Kode OTP : " + millisUntilFinished / 1000);


                                    }

                                    public void onFinish() {
                                        tvHitung.setVisibility(View.GONE);
                                        tvKirimUlang.setVisibility(View.VISIBLE);

                                    }
                                }.start();

                            } else {

                                // A refused resend shows the server's message, while a reply that
                                // is not JSON is only printed to the stack trace.
                                Toast.makeText(ProdukBarangOTPActivity.this, ""+message, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
                // PostResponseAsyncTask posts params to this endpoint and hands the reply text to
                // processFinish.
                task2.execute("https://otp.service.example/otp/api/regis");

            }
        });


        btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Local checks run first, so no request is sent for an empty code or a code with
                // inner spaces.
                if (!validateOTPSMS()) {
                    return;

                }

                 // Disabled while verification is in flight to block a second submission; the
                 // failure and parse-error branches below turn it back on.
                 btnOK.setEnabled(false);

                HashMap<String, String> params2 = new HashMap<>();
                params2.put("nohp", ""+telepon);
                // Sends the same trimmed text that validateOTPSMS accepted.
                params2.put("otp", ""+etValidasiOTPSms.getText().toString().trim());
                params2.put("app", "GFASA");

                PostResponseAsyncTask task3 = new PostResponseAsyncTask(ProdukBarangOTPActivity.this, params2, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {


                        Log.d(LOG, s);

                        try {
                            JSONObject jObj = new JSONObject(s.toString());
                            final String status = jObj.getString("status");
                            final String message = jObj.getString("message");

                            // A verified code clears the inline error, keeps the button disabled
                            // and chains straight into the inquiry request.
                            if (status.contains("true")) {


                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);
                                getVAInquiry();

                            } else {
                                // A rejected code shows the server message under the field and
                                // re-enables OK for another try.
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+message);
                                btnOK.setEnabled(true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProdukBarangOTPActivity.this, "Server sedang sibuk !", Toast.LENGTH_LONG).show();
                            btnOK.setEnabled(true);
                        }

                    }

                });
                task3.execute("https://otp.service.example/otp/api/cekotp");



            }
        });




    }

    /**
     * Trims the field, then rejects any remaining inner space ("12 34" fails, while " 1234 "
     * passes as "1234") and rejects empty input, setting the error on the field. Length and
     * characters are not checked.
     */
    private boolean validateOTPSMS() {
        String OTPSMS = etValidasiOTPSms.getText().toString().trim();
        if (OTPSMS.contains(" ")) {

            etValidasiOTPSms.setError("Tidak ada spasi yang diizinkan");
            return false;

        } else if (OTPSMS.isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            return false;

        }


        return true;
    }



    /**
     * Shows a blocking, non-cancelable dialog and posts the session VA, phone and product id as
     * form fields. A reply whose status contains "102" leads to getVA, any other status shows the
     * server's message, and a network error returns to the product menu.
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(ProdukBarangOTPActivity.this, "Tunggu", "...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/kamayangan/barang/inquiry", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VAInquiry: ", response.toString());

                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");

                    // optString defaults to "" when a key is absent; both fields are stored before
                    // the status check so getVA's getParams can read them.
                    token = jObj.optString("token", "");
                    noinv = jObj.optString("noinv", "");




                    // In the non-102 branch btnOK is not re-enabled, unlike the parse-error branch
                    // below.
                    if (status.contains("102")) {
                        getVA();
                    } else {

                        Toast.makeText(ProdukBarangOTPActivity.this, ""+message, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProdukBarangOTPActivity.this, "Server sedang sibuk !", Toast.LENGTH_LONG).show();
                    btnOK.setEnabled(true);
                }
                // Placed after the try/catch so the dialog closes on both the parsed and the
                // unparsable reply.
                loadingVAInquiry.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the dialog is closed and the menu is opened; this activity
                // is not finished.
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                loadingVAInquiry.dismiss();

                Toast.makeText(getApplicationContext(),
                        "Server sedang sibuk !"  , Toast.LENGTH_LONG).show();


                Intent intent = new Intent(ProdukBarangOTPActivity.this, KoperasiMenuProdukActivity.class);
                startActivity(intent);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Built when Volley prepares the body; "" + value turns a null field into the text
                // "null".
                Map<String, String> params = new HashMap<>();
                params.put("viva", "" + vabni);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("idbarang", "" + produk_id);


                return params;
            }
        };


        // 60000 ms timeout with 0 retries, so Volley never sends the same POST twice if the server
        // is slow.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }



    /**
     * Posts the purchase with the session, agent, PIN, OTP, inquiry token and invoice, and
     * delivery address. On a status containing "102" with a data object, it sends a notification
     * message and returns to the menu.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");

        loadingVA = ProgressDialog.show(ProdukBarangOTPActivity.this, "Tunggu", "...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.service.example/kamayangan/barang/belibarang", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());

                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");

                    // If the status contains "102" but the reply has no "data" object, no toast or
                    // navigation happens and only the dialog is dismissed.
                    if (status.contains("102")) {

                        // Parses the same response text again; obj holds the same content as jObj.
                        final JSONObject obj = new JSONObject(response);
                        if (obj.has("data")) {
                            final JSONObject dataRec = obj.getJSONObject("data");

                            // Missing "Reff" yields an empty reference in the notification text.
                            reff_data = dataRec.optString("Reff", "");

                            // produk_harga from the extras must be a numeric string; toString
                            // gives its plain decimal form, so "15000" stays "15000" and is used
                            // as both amount and total.
                            BigDecimal hargapulsa = new BigDecimal(produk_harga);
                            String hargaPulsaFormat = "" + hargapulsa.toString();



                            // The notification goes to a fixed number with a non-OTP type and a
                            // multi-line body listing account, product, amount, a zero fee, the
                            // total and the reference.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("nohp", "081200000000");
                            params.put("app", "GFASA");
                            params.put("jenis", "BUKAN OTP");
                            params.put("isi", "Jenis Transaksi :Transfer C@shless ke Produk Kamayangan"
                                    + "\n" + "Dari Akun :" + vabni + " - " + nama
                                    + "\n" + "Ke Produk :"+ produk_nama + " - " + produk_harga + " ( Kamayangan ) "
                                    + "\nJumlah :Rp. " + hargaPulsaFormat
                                    + "\nBiaya :Rp. 0"
                                    + "\n" + "Jumlah Total :Rp. " + hargaPulsaFormat
                                    + "\n" + "Pesan :"

                                    +"\n" + "Referensi :" + reff_data
                                    +"\n" + "App : GFASA"
                                    +"\n" + "Via : ANDROID"
                                    +"\n" + "Status :SUKSES");

                            params.put("user", "");
                            params.put("via", "wa");

                            // The notification reply is only logged; the success toast and
                            // navigation below do not wait for it.
                            PostResponseAsyncTask task = new PostResponseAsyncTask(ProdukBarangOTPActivity.this, params, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {


                                    Log.d(LOG, s);



                                }

                            });
                            task.execute("https://otp.service.example/otp/api/regis");





                            // Success opens the menu without finishing this activity.
                            Toast.makeText(ProdukBarangOTPActivity.this, "Berhasil, Bayar Produk Kamayangan !", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(ProdukBarangOTPActivity.this, KoperasiMenuProdukActivity.class);
                            startActivity(intent);


                        }
                    } else {

                        // Non-102 status shows the server message and stays on this screen with OK
                        // still disabled.
                        Toast.makeText(ProdukBarangOTPActivity.this, ""+message, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // Reached after the purchase request got an HTTP reply, so the outcome cannot
                    // be read from it; the user is sent back to the menu with a toast.
                    e.printStackTrace();
                    Toast.makeText(ProdukBarangOTPActivity.this, "Status transaksi belum diketahui, cek riwayat transaksi Anda", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(ProdukBarangOTPActivity.this, KoperasiMenuProdukActivity.class));
                }
                loadingVA.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure closes the dialog, shows a toast and opens the menu.
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Gagal . cek koneksi internet anda" + "  " + ",dan coba sesaat lagi"+ "  ..." , Toast.LENGTH_LONG).show();

                Intent intent = new Intent(ProdukBarangOTPActivity.this, KoperasiMenuProdukActivity.class);
                startActivity(intent);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The OTP is read again from the field at send time, and token and noinv are those
                // stored by the latest inquiry reply.
                Map<String, String> params = new HashMap<>();
                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("agen1", "" + getVaAgen1);
                params.put("agen2", "" + getVaAgen2);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
                params.put("pin", "" + getPin);
                params.put("idbarang", "" + produk_id);
                params.put("token", "" + token);
                params.put("noinv", "" + noinv);
                params.put("alamat", "" + getAlamat);
                params.put("kota", "" + getKota);
                params.put("provinsi", "" + getProvinsi);
                return params;
            }
        };


        // Same 60-second timeout and zero retries as the inquiry, so the purchase POST is never
        // resent by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }




    /**
     * Back opens the product menu and finishes this screen, consuming the key; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(ProdukBarangOTPActivity.this, KoperasiMenuProdukActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Only the most recently started timer is referenced, and cancelling it stops ticks from
        // updating views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
