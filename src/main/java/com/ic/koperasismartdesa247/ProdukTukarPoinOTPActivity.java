/*
 * Runs the OTP step of a points-for-product exchange: it checks a code the user types, then makes
 * two chained server calls that complete the exchange. onCreate reads the phone, name and account
 * from shared preferences, and the product, PIN and address from intent extras, into fields that
 * the later requests read. Pressing OK posts the OTP for checking. A true status calls
 * getVAInquiry, whose 102 status stores token and noinv and calls getVA, which sends them along
 * with the OTP again. A countdown hides the resend link for five minutes, and a successful resend
 * restarts it.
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
import com.android.volley.RetryPolicy;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdukTukarPoinOTPActivity extends AppCompatActivity {

    /**
     * Tag for this class's Log calls, except the two Log.e calls in the Volley success listeners,
     * which use their own literal tags.
     */
    final String LOG = ProdukTukarPoinOTPActivity.class.getSimpleName();
    /**
     * Blocking dialogs shown while getVAInquiry and getVA wait for a reply. Each is created not
     * cancelable and is dismissed only from that request's listeners.
     */
    private ProgressDialog loadingVAInquiry, loadingVA;
    /**
     * State shared between onCreate and the requests. Session values come from preferences and
     * product, PIN and address values come from extras. token and noinv are set by getVAInquiry
     * and read by getVA.
     */
    String  produk_id,produk_nama, produk_nilai, produk_poin, otpsms, vabni, email, nama, telepon, today, getPin, token,
            noinv, reff_data, getAlamat, getKota, getProvinsi;

    SharedPreferences pref;
    EditText etValidasiOTPSms;
    TextView tvPesan, tvKirimUlang, tvHitung, tvPesanOTP;
    Button btnOK;
    /**
     * Tag under which both Volley requests are added to the shared queue.
     */
    String tag_json_obj = "json_obj_req";

    /**
     * Countdown that hides the resend link. The resend handler replaces it with a new timer, and
     * onDestroy cancels whichever one is current.
     */
    CountDownTimer otpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_otp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline the dialog is shown, but onCreate goes on setting up the screen. Only the
        // retry button acts: it restarts the activity with the same intent, so the extras carry
        // over.
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(ProdukTukarPoinOTPActivity.this);
        if (isConnected == false) {
            AlertDialog.Builder a_builder = new AlertDialog.Builder(ProdukTukarPoinOTPActivity.this);
            a_builder.setTitle("Informasi");
            a_builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            a_builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Restart this screen to retry the connection check
                    finish();
                    startActivity(getIntent());
                }

            });

            // Not cancelable, so back or an outside tap cannot dismiss it without the retry.
            a_builder.setCancelable(false);
            AlertDialog alert = a_builder.create();
            alert.show();
        }

        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        today = formatter.format(new Date());

        // Every session value is read with "" as its default, so a missing key gives an empty
        // string, not null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        nama = pref.getString("nama", "");
        vabni = pref.getString("vabni", "");

        // Each extra is cast to String, so a value of another type under one of these keys throws
        // ClassCastException. Without extras the menu is started, but this activity is not
        // finished and setup continues with those fields left null.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            produk_id = (String) extra.get("produk_id");
            produk_nama = (String) extra.get("produk_nama");
            produk_nilai = (String) extra.get("produk_nilai");
            produk_poin = (String) extra.get("produk_poin");
            getPin = (String) extra.get("KirimPin");
            getAlamat = (String) extra.get("KirimAlamat");
            getKota = (String) extra.get("KirimKota");
            getProvinsi = (String) extra.get("KirimProvinsi");
        } else {
            Toast.makeText(ProdukTukarPoinOTPActivity.this,"Gagal,",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(ProdukTukarPoinOTPActivity.this, KoperasiMenu5Activity.class));
        }


        etValidasiOTPSms = (EditText)findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView)findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView)findViewById(R.id.tvKirimUlang);
        tvHitung= (TextView)findViewById(R.id.tvHitung);
        tvPesanOTP= (TextView)findViewById(R.id.tvPesanOTP);

        tvPesanOTP.setText("- Kami telah mengirimkan Kode OTP ke nomor telepon "+telepon+", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");

        // 300000 ms with 1000 ms ticks gives a five-minute countdown updated each second. Integer
        // division shows whole seconds, so 299500 ms remaining displays 299. While it ticks the
        // resend link is hidden, and onFinish swaps it back in.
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

        // The link becomes visible only in onFinish, so when it is clicked the previous timer has
        // already ended and can be replaced.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new OTP of type OTP with an empty body, sent with via set to wa for
                // the session phone and name.
                Map<String, String> datResend = new HashMap<>();
                datResend.put("nohp", "" + telepon);
                datResend.put("app", "GFASA");
                datResend.put("jenis", "OTP");
                datResend.put("isi", "");
                datResend.put("user", "" + nama);
                datResend.put("via", "wa");

                PostResponseAsyncTask doResend = new PostResponseAsyncTask(ProdukTukarPoinOTPActivity.this,
                        datResend, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        JSONObject respon = null;
                        try {
                            respon = new JSONObject(s.toString());

                            String val = respon.getString("status");
                            String msg = respon.getString("message");

                            // The test uses contains, not equals, so any status text that includes
                            // true counts as success. Success starts a fresh five-minute timer and
                            // hides the link again. Failure shows the server message and leaves
                            // the link visible for another try.
                            if (val.contains("true")) {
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
                                Toast.makeText(ProdukTukarPoinOTPActivity.this, msg + "", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                doResend.execute("https://otp.service.example/otp/api/regis");
            }
        });


        btnOK = (Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateOTPSMS sets the error on the field itself, so a failed check just
                // returns without sending anything.
                if (!validateOTPSMS()) {
                    return;
                }
                // This blocks a second submit while the check is in flight. A non-true status or a
                // response that fails to parse re-enables it.
                btnOK.setEnabled(false);

                Map<String, String> datOTP = new HashMap<>();
                datOTP.put("nohp", "" + telepon);
                // getVA's getParams reads the same trimmed field text again, so the field must
                // keep the code from this check until the exchange request is built.
                datOTP.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
                datOTP.put("app", "GFASA");

                PostResponseAsyncTask postOTPdaya = new PostResponseAsyncTask(ProdukTukarPoinOTPActivity.this,
                        datOTP, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        JSONObject respon = null;
                        try {
                            respon = new JSONObject(s.toString());

                            String val = respon.getString("status");
                            String msg = respon.getString("message");

                            // On true, OK stays disabled for the rest of the exchange and the
                            // inquiry starts.
                            if (val.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);
                                getVAInquiry();
                            }
                            else{
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+msg);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvPesan.setVisibility(View.VISIBLE);
                            tvPesan.setText("Server sedang sibuk !");
                            btnOK.setEnabled(true);
                        }
                    }
                });
                postOTPdaya.execute("https://otp.service.example/otp/api/cekotp");
            }
        });
    }

    /**
     * The text is trimmed first, so leading and trailing spaces are accepted and only inner ones
     * fail. For example, " 12 34 " becomes "12 34" and is rejected, while "   " becomes "" and
     * hits the empty case. Length and digits are not checked here.
     */
    private boolean validateOTPSMS() {
        String otp = etValidasiOTPSms.getText().toString().trim();
        if (otp.contains(" ")) {
            etValidasiOTPSms.setError("Tidak ada spasi yang diizinkan");
            return false;
        } else if (otp.isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            return false;
        }
        return true;
    }

    /**
     * First of the two exchange calls: it posts the account, phone and product id. A status
     * containing 102 stores token and noinv and chains to getVA. Any other status only shows the
     * message. A network error opens the menu.
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(ProdukTukarPoinOTPActivity.this, "Tunggu",
                "...", false, false);

        StringRequest VAInquiry = new StringRequest(Request.Method.POST, "https://api.service.example/kamayangan/poin/inquiry",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("Response VAInquiry: ", s.toString());

                        JSONObject respon = null;
                        try {
                            respon = new JSONObject(s.toString());

                            String val =respon.getString("status");
                            String msg=respon.getString("message");
                            // optString with a "" default means a reply without these keys leaves
                            // them empty rather than throwing, and getVA sends whatever is stored.
                            token = respon.optString("token", "");
                            noinv= respon.optString("noinv", "");

                            // The test uses contains, so 102 anywhere in the status string passes.
                            if(val.contains("102")){
                                getVA();
                            }
                            else{
                                Toast.makeText(ProdukTukarPoinOTPActivity.this, msg+"", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProdukTukarPoinOTPActivity.this, "Server sedang sibuk !", Toast.LENGTH_LONG).show();
                            btnOK.setEnabled(true);
                        }
                        // This runs after the try/catch, so the dialog closes for success, other
                        // statuses and parse failures alike. On success getVA has already opened
                        // its own dialog before this one closes.
                        loadingVAInquiry.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(LOG, "Error VAInquiry: " + volleyError.getMessage());
                        loadingVAInquiry.dismiss();
                        Toast.makeText(getApplicationContext(), "Server sedang sibuk !", Toast.LENGTH_LONG).show();
                        // Opens the menu on top without finishing this activity.
                        Intent intent =new Intent(ProdukTukarPoinOTPActivity.this, KoperasiMenu5Activity.class);
                        startActivity(intent);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> loginparam = new HashMap<>();
                loginparam.put("viva", "" + vabni);
                loginparam.put("app", "GFASA");
                loginparam.put("nohp", "" + telepon);
                loginparam.put("idbonus", ""+produk_id);

                return loginparam;
            }
        };

        // No retries, 60 second timeout
        int socketTimeout = 60000;
        // Zero retries means a timeout reports an error instead of sending the inquiry again. The
        // 60000 ms timeout applies to that single attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        VAInquiry.setRetryPolicy(policy);
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(VAInquiry, tag_json_obj);
    }

    /**
     * Performs the exchange itself. It sends the OTP again along with the PIN and address from the extras and
     * the token and noinv captured by getVAInquiry.
     */
    private void getVA(){
        Log.d(LOG,"getVA: Jalan");
        // Not cancelable. It is dismissed at the end of the success listener, or first thing in
        // the error listener.
        loadingVA = ProgressDialog.show(ProdukTukarPoinOTPActivity.this, "Tunggu", "...", false, false);


            StringRequest VA = new StringRequest(Request.Method.POST, "https://api.service.example/kamayangan/poin/tukarpoin",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("Response VA: ", s.toString());
                            JSONObject respon = null;
                            try {
                                respon = new JSONObject(s.toString());

                                String val = respon.getString("status");
                                String msg = respon.getString("message");

                                // Success needs both a status containing 102 and a data object. A
                                // 102 status without data only dismisses the dialog.
                                if (val.contains("102")) {
                                    JSONObject json = new JSONObject(s);
                                    if (json.has("data") == true) {
                                        JSONObject data = json.getJSONObject("data");

                                        // Reff is read with an empty default, so a missing
                                        // reference prints as empty in the receipt.
                                        reff_data = data.optString("Reff", "");
                                        // produk_poin must be a plain decimal string such as "150"
                                        // for this constructor. toString gives the same figure
                                        // back, so Jumlah and Jumlah Total both show 150.
                                        BigDecimal total = new BigDecimal(produk_poin);

                                        // Receipt message posted to the same endpoint as the OTP
                                        // requests, with jenis BUKAN OTP and a fixed recipient
                                        // number. Its reply is only logged.
                                        Map<String, String> dat = new HashMap<>();
                                        dat.put("nohp", "080000000000");
                                        dat.put("app", "GFASA");
                                        dat.put("jenis", "BUKAN OTP");

                                        dat.put("isi", "Jenis Transaksi :Transfer K@ya ke Tukar Poin Produk Kamayangan" +
                                                "\nDari Akun :" + vabni + " - " + nama +
                                                "\nKe Produk :" + produk_nama + " - K@ya " + produk_poin + " Poin ( Kamayangan ) " +
                                                "\nJumlah : K@ya " + total.toString() + " Poin" +
                                                "\nBiaya : 0" +
                                                "\nJumlah Total :K@ya " + total.toString() + " Poin" +
                                                "\nPesan :" +
                                                "\nReferensi :" + reff_data +
                                                "\nApp : GFASA" +
                                                "\nVia : ANDROID" +
                                                "\nStatus :SUKSES"
                                        );
                                        dat.put("user", "");
                                        dat.put("via", "wa");

                                        PostResponseAsyncTask tkpin = new PostResponseAsyncTask(ProdukTukarPoinOTPActivity.this,
                                                dat, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                            }
                                        });
                                        tkpin.execute("https://otp.service.example/otp/api/regis");

                                        // Shown as soon as the receipt request is started; the
                                        // toast and the menu navigation do not wait for its reply.
                                        Toast.makeText(ProdukTukarPoinOTPActivity.this, "Berhasil, Tukar Poin Produk Kamayangan !", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ProdukTukarPoinOTPActivity.this, KoperasiMenu5Activity.class);
                                        startActivity(intent);

                                    }
                                } else {
                                    Toast.makeText(ProdukTukarPoinOTPActivity.this, msg + "", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            loadingVA.dismiss();
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loadingVA.dismiss();
                            Log.e(LOG, "VA Error: " + volleyError.getMessage());
                            Toast.makeText(getApplicationContext(), "Gagal . cek koneksi internet anda" +
                                            "  ,dan coba sesaat lagi  ...",
                                    Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(ProdukTukarPoinOTPActivity.this, KoperasiMenu5Activity.class);
                            startActivity(intent);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("viva", "" + vabni);
                    params.put("nama", "" + nama);
                    params.put("app", "GFASA");
                    params.put("nohp", "" + telepon);
                    params.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
                    params.put("pin", "" + getPin);
                    params.put("idbonus", "" + produk_id);
                    params.put("token", "" + token);
                    params.put("noinv", "" + noinv);
                    params.put("alamat", "" + getAlamat);
                    params.put("kota", "" + getKota);
                    params.put("provinsi", "" + getProvinsi);
                    return params;
                }
            };
            // No retries, 60 second timeout
            int socketTimeout = 60000;
            // Same single-attempt, 60-second policy as the inquiry, so a timed-out exchange is not
            // sent a second time.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            VA.setRetryPolicy(policy);
            AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(VA, tag_json_obj);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back opens the menu screen and finishes this one, instead of returning to the previous
        // activity. Other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent pindah = new Intent(ProdukTukarPoinOTPActivity.this, KoperasiMenu5Activity.class);
            startActivity(pindah);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels the current countdown so that no further onTick or onFinish runs against the
        // views after destruction.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
