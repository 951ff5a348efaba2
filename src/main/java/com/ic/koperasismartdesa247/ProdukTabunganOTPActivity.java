/*
 * Collects an SMS OTP code for opening a term-savings product, checks it with a remote service,
 * then runs two chained POST requests that register the product. onCreate loads session values
 * from shared preferences and product details from the launching intent's extras into fields that
 * the later request bodies read. It also starts a five-minute countdown that hides the resend
 * link, and wires the resend and OK buttons. A passing OTP check calls getVAInquiry, whose reply
 * stores token and noinv; a status containing "102" then calls getVA, which sends those values
 * back and, on success, posts a summary message and opens KoperasiMenuProdukActivity.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdukTabunganOTPActivity extends AppCompatActivity {

    /**
     * Session store opened in onCreate; its values are copied once into the String fields below
     * and not read again.
     */
    SharedPreferences pref;
    final String LOG = ProdukTabunganOTPActivity.class.getSimpleName();

    EditText etValidasiOTPSms;
    TextView tvPesan, tvKirimUlang, tvHitung, tvPesanOTP;
    Button btnOK;
    /**
     * Product and PIN fields come from intent extras and stay null when there are none; the
     * request bodies append "" to them, so a null is sent as the text "null".
     */
    String produk_id, produk_nama, produk_bunga, produk_bonus, produk_hapus, produk_term, produk_nominal, produk_getamount, produk_gambar, today, nama, telepon, vabni, email, getPin, getVaAgen1, getVaAgen2;
    /**
     * Tag passed with both Volley requests when they are added to the shared request queue.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * getVAInquiry fills token and noinv and getVA sends them back; getVA fills reff_data from its
     * own reply for the summary message.
     */
    String token, reff_data, noinv;
    private ProgressDialog loadingVAInquiry, loadingVA;

    /**
     * Holds the current countdown so onDestroy can cancel it; each successful resend replaces it
     * with a new timer.
     */
    CountDownTimer otpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_otp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The rest of onCreate still runs behind this dialog. Its retry finishes this activity and
        // relaunches it with the same intent, so the extras are kept for the new instance.
        if(!ConnectivityHelper.isConnectedToNetwork(ProdukTabunganOTPActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(ProdukTabunganOTPActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");

            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Coba ambil data ulang
                    ProdukTabunganOTPActivity.this.finish();
                    startActivity(getIntent());
                }});

            builder.setCancelable(false);
            builder.show();
        }

        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

        // Missing keys read as "", so these session fields are never null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        nama = pref.getString("nama", "");
        vabni = pref.getString("vabni", "");

        Bundle objekbundle = this.getIntent().getExtras();

        // Without extras a toast is shown and the menu is launched, but this activity is not
        // finished and its setup continues with null product fields.
        if (objekbundle != null) {
            produk_id = (String) objekbundle.get("produk_id");
            produk_nama = (String) objekbundle.get("produk_nama");
            produk_bunga = (String) objekbundle.get("produk_bunga");
            produk_bonus = (String) objekbundle.get("produk_bonus");
            produk_hapus = (String) objekbundle.get("produk_hapus");
            produk_term = (String) objekbundle.get("produk_term");
            produk_nominal = (String) objekbundle.get("produk_nominal");
            produk_getamount = (String) objekbundle.get("produk_getamount");
            produk_gambar = (String) objekbundle.get("produk_gambar");
            getPin = (String) objekbundle.get("KirimPin");
            getVaAgen1 = (String) objekbundle.get("KirimVaAgen1");
            getVaAgen2 = (String) objekbundle.get("KirimVaAgen2");
        }else{
            Toast.makeText(this, "Gagal,", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiMenuProdukActivity.class));
        }

        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView) findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView) findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);

        tvPesanOTP.setText("- Kami telah mengirimkan Kode OTP ke nomor telepon " + telepon + ", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");

        // 300000 ms with a 1000 ms interval gives about 300 ticks. The label shows whole seconds
        // left, e.g. 299999 / 1000 = 299. onFinish swaps the label back to the resend link, so a
        // resend is only offered after the wait.
        otpTimer = new CountDownTimer(300000, 1000) {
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

        // Resend asks the messaging service for a new OTP. Only a status containing "true"
        // restarts the countdown; any other status shows the server message, and an unparseable
        // reply is only printed.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("nohp", telepon+"");
                params.put("app", "GFASA");
                params.put("jenis", "OTP");
                params.put("isi", "");
                params.put("user", nama+"");
                params.put("via", "wa");

                PostResponseAsyncTask taskwaotp = new PostResponseAsyncTask(ProdukTabunganOTPActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        try {
                            JSONObject jObj = new JSONObject(s.toString());
                            String status = jObj.getString("status");
                            String content = jObj.getString("message");
                            // contains rather than equals, so any status text that includes "true"
                            // counts as success.
                            if (status.contains("true")) {
                                otpTimer = new CountDownTimer(300000, 1000) {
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
                                Toast.makeText(ProdukTabunganOTPActivity.this, "" + content, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The same endpoint is used again in getVA to send the transaction summary, with
                // jenis changed to a non-OTP value.
                taskwaotp.execute("https://otp.service.example/otp/api/regis");
            }
        });

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check leaves the button enabled and shows the error on the input field.
                if (!validateOTPSMS()) {
                    return;
                }
                // The button is disabled before the request so a second tap cannot send another
                // check. A non-true status or an unreadable reply turns it back on.
                btnOK.setEnabled(false);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("nohp", telepon+"");
                // The trimmed code is read from the field again inside getVA's getParams, so getVA
                // sends whatever the field holds at that moment.
                params.put("otp", etValidasiOTPSms.getText().toString().trim()+"");
                params.put("app", "GFASA");

                PostResponseAsyncTask taskcekotp = new PostResponseAsyncTask(ProdukTabunganOTPActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        try {
                            JSONObject jObj = new JSONObject(s.toString());
                            String status = jObj.getString("status");
                            String content = jObj.getString("message");
                            if (status.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                // Stays disabled while getVAInquiry and getVA run; later failure
                                // paths re-enable it.
                                btnOK.setEnabled(false);
                                getVAInquiry();
                            }else {
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+content);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnOK.setEnabled(true);
                        }
                    }
                });
                taskcekotp.execute("https://otp.service.example/otp/api/cekotp");
            }
        });
    }

    /**
     * Trims before checking, so leading and trailing spaces pass and only inner ones fail, e.g. "
     * 1234 " passes as "1234" while "12 34" is rejected. Whitespace-only input trims to "" and
     * fails the empty check. Length and digits are not checked.
     */
    private boolean validateOTPSMS() {
        String kodeOTPSMS = etValidasiOTPSms.getText().toString().trim();
        if(kodeOTPSMS.contains(" ")) {
            etValidasiOTPSms.setError("Tidak ada spasi yang diizinkan");
            return false;
        }
        if (kodeOTPSMS.isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            return false;
        }

        return true;
    }

    /**
     * Shows a non-cancelable progress dialog and posts the account, phone, product id and nominal.
     * The reply's token and noinv are stored for getVA, which runs only when the status contains
     * "102".
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String urlLogin = "https://api.service.example/kamayangan/tabungan/inquiry";
        StringRequest strReq = new StringRequest(Request.Method.POST, urlLogin,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VAInquiry: ", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response.toString());
                            String status = jObj.getString("status");
                            String content = jObj.getString("message");
                            // optString turns missing keys into "" instead of throwing. A missing
                            // status or message still throws from getString and ends in the catch
                            // that re-enables btnOK.
                            token = jObj.optString("token","");
                            noinv = jObj.optString("noinv","");

                            // getVA opens its own progress dialog before this one is dismissed
                            // below, so a dialog stays on screen between the two requests.
                            if (status.contains("102")) {
                                    getVA();
                            } else {
                                Toast.makeText(ProdukTabunganOTPActivity.this, "" + content, Toast.LENGTH_LONG).show();
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnOK.setEnabled(true);
                        }
                        // After the try/catch, so the dialog closes on every parsed or unparseable
                        // reply path.
                        loadingVAInquiry.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                loadingVAInquiry.dismiss();
                Toast.makeText(getApplicationContext(), "Server sedang sibuk !", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ProdukTabunganOTPActivity.this, KoperasiMenuProdukActivity.class);
                startActivity(intent);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters ke post url
                Map<String, String> params = new HashMap<String, String>();
                params.put("viva", vabni+"");
                params.put("app", "GFASA");
                params.put("nohp", telepon+"");
                params.put("idtabungan", produk_id+"");
                params.put("nominal", produk_nominal+"");

                return params;
            }

        };
        // 60-second timeout with zero retries, so Volley does not send this POST a second time
        // after a timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Final registration step. It resends the OTP together with the PIN from the extras and the
     * token and noinv from getVAInquiry. A status containing "102" with a data object counts as
     * success.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        loadingVA = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String urlLogin = "https://api.service.example/kamayangan/tabungan/gotabung";
        StringRequest strReq = new StringRequest(Request.Method.POST, urlLogin,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VA: ", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response.toString());
                            String status = jObj.getString("status");
                            String content = jObj.getString("message");

                            if (status.contains("102")) {

                                try {
                                    // Parses the same response again to read the data object.
                                    JSONObject jsonObject = new JSONObject(response);

                                    // Without a data object nothing more happens here: no toast,
                                    // no navigation, and btnOK stays disabled, though the dialog
                                    // is still dismissed below.
                                    if (jsonObject.has("data")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        reff_data = data.optString("Reff", "");

                                        //notifsend wa
                                        String inputStringvav1 = ""+produk_nominal;
                                        // BigDecimal keeps the scale of its input text, so
                                        // "150000" prints as 150000 and "150000.00" prints as
                                        // 150000.00 in the message.
                                        BigDecimal amountvav1 = new BigDecimal(inputStringvav1);
                                        String amountStringvav1 = ""+amountvav1;
                                        HashMap<String, String> paramswa = new HashMap<String, String>();
                                        // The summary goes to this fixed number rather than to
                                        // telepon, and the user field is sent empty.
                                        paramswa.put("nohp", "080000000000");
                                        paramswa.put("app", "GFASA");
                                        paramswa.put("jenis", "BUKAN OTP");
                                        // The message lists the source account and name, product
                                        // name, term, rate, the amount twice with a zero fee, and
                                        // the reference from the reply.
                                        paramswa.put("isi", "Jenis Transaksi :Transfer C@shless ke Tabungan Berjangka Kamayangan\nDari Akun :"+vabni+" - "+nama+"\n" +
                                                "Ke Produk :"+produk_nama+" - Tenor "+produk_term+"Bulan - Bunga "+produk_bunga+" % ( Kamayangan ) \n" +
                                                "Jumlah :Rp. "+amountStringvav1+"\n" +
                                                "Biaya :Rp. 0\n" +
                                                "Jumlah Total :Rp. "+amountStringvav1+"\n" +
                                                "Pesan :\n" +
                                                "Referensi :"+reff_data+"\n" +
                                                "App : GFASA\n" +
                                                "Via : ANDROID\n" +
                                                "Status :SUKSES");
                                        paramswa.put("user", "");
                                        paramswa.put("via", "wa");

                                        // The reply is only logged; the success toast and
                                        // navigation below do not wait for it.
                                        PostResponseAsyncTask taskwa = new PostResponseAsyncTask(ProdukTabunganOTPActivity.this, paramswa, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                            }
                                        });
                                        taskwa.execute("https://otp.service.example/otp/api/regis");

                                        // Success ends by opening the product menu; this activity
                                        // is not finished here.
                                        Toast.makeText(ProdukTabunganOTPActivity.this, "Berhasil, Daftar Tabungan Berjangka Kamayangan !", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ProdukTabunganOTPActivity.this, KoperasiMenuProdukActivity.class);
                                        startActivity(intent);

                                    }
                                } catch (JSONException jerror) {
                                    jerror.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ProdukTabunganOTPActivity.this, "" + content, Toast.LENGTH_LONG).show();
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnOK.setEnabled(true);
                        }
                        // Runs after every reply path, including the non-"102" and unparseable
                        // cases that re-enable btnOK.
                        loadingVA.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ProdukTabunganOTPActivity.this, KoperasiMenuProdukActivity.class);
                startActivity(intent);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters ke post url
                Map<String, String> params = new HashMap<String, String>();
                params.put("viva", vabni+"");
                params.put("nama", nama+"");
                params.put("app", "GFASA");
                params.put("nohp", telepon+"");
                params.put("otp", etValidasiOTPSms.getText().toString().trim()+"");
                params.put("pin", getPin+"");
                params.put("idtabungan", produk_id+"");
                params.put("token", token+"");
                params.put("noinv", noinv+"");

                return params;
            }

        };
        // Same single-attempt policy as the inquiry, so a timeout never causes a second
        // registration POST.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always opens the product menu and finishes this activity, instead of returning to
        // whatever screen opened it; other keys keep the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity(new Intent(this, KoperasiMenuProdukActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop changing this activity's views after it is
        // destroyed; only the most recent timer is held here.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
