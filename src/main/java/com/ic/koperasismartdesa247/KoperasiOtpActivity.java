/*
 * Checks a one-time code for the phone number stored in the session and, once the code is
 * accepted, submits a membership registration to a remote service. onCreate reads session
 * preferences and three intent extras, starts a five-minute countdown that hides the resend link,
 * and wires the resend link and the OK button to HTTP posts. An accepted code leads to getVA,
 * which posts the registration through the Volley queue. On a "102" status, getVA sends a
 * notification post and a status-update post, then opens the membership main screen. The countdown
 * timer field is shared by onCreate, the resend callback and onDestroy.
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
import com.ic.gfasaudiarabia1.MainActivity;
import com.ic.gfasaudiarabia1.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiOtpActivity extends AppCompatActivity {
    final String LOG = KoperasiOtpActivity.class.getSimpleName();
    /**
     * Session values filled in onCreate; each read defaults to "", so a missing key gives an empty
     * string rather than null.
     */
    String telepon,nama,email,vabni;
    TextView tvKirimUlang,tvHitung,tvPesan,tvPesanOTP;
    EditText etValidasiOTPSms;
    Button btnOK;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String tag_json_obj = "json_obj_req";
    private ProgressDialog loadingVA;
    /**
     * Filled from the intent extras "KirimVaAgen1", "KirimVaAgen2" and "KirimPin"; a missing key
     * leaves null, which the "" + concatenation in getParams turns into the text "null".
     */
    String getVaAgen1,getVaAgen2,getPin;
    /**
     * Holds only the most recent countdown; the resend callback replaces it, and onDestroy cancels
     * whichever instance it references at that time.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_lain_otp);

        // Locks the screen to portrait, so a rotation cannot recreate the activity and restart the
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The connected branch does nothing; when offline, a non-cancelable dialog is shown whose
        // button finishes and restarts this activity with the same intent. Setup below still runs
        // in both cases.
        if (ConnectivityHelper.isConnectedToNetwork(KoperasiOtpActivity.this)) {
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(KoperasiOtpActivity.this);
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


        // The editor is kept in a field because getVA later writes "koperasistatus" through it.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email",""));
        Log.d(LOG, pref.getString("nama",""));

        telepon = pref.getString("telepon","");
        email = pref.getString("email","");
        nama = pref.getString("nama","");
        vabni = pref.getString("vabni","");

        // The extras are required; without them the user is sent back to the sign-up screen, and
        // the return skips the timer and listener setup below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            getPin = (String) bundle.get("KirimPin");
            getVaAgen1 = (String) bundle.get("KirimVaAgen1");
            getVaAgen2 = (String) bundle.get("KirimVaAgen2");

        }else{
            Intent intent = new Intent(KoperasiOtpActivity.this, KoperasiDaftarActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView) findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView) findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);



        tvPesanOTP.setText("- Kami telah mengirimkan Kode OTP ke nomor telepon " + telepon+", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");

        // Hide the resend link for five minutes while showing a countdown
        countDownTimer = new CountDownTimer(300000, 1000) {

            // Timer runs 300000 ms with a tick each 1000 ms; the label shows whole seconds left,
            // e.g. 299500 ms gives 299. Visibility is reset on every tick, so the resend link
            // stays hidden throughout.
            public void onTick(long millisUntilFinished) {
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Tunggu pesan Kode OTP : " + millisUntilFinished / 1000);
            }

            // Only when the five minutes run out does the resend link reappear and the countdown
            // label hide.
            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }

        }.start();



        // Resend asks the code service for a new code for the same phone number, with jenis "OTP",
        // an empty isi and via "wa".
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final HashMap params = new HashMap<>();
                params.put("nohp", "" + telepon);
                params.put("app","GFASA");
                params.put("jenis","OTP");
                params.put("isi","");
                params.put("user",""+nama);
                params.put("via","wa");

                // The reply must be JSON with "status" and "message". A status containing "true"
                // as a substring counts as success; a parse failure is only printed, and the user
                // sees nothing.
                PostResponseAsyncTask OTP = new PostResponseAsyncTask(KoperasiOtpActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(s.toString());
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            if (status.contains("true")) {

                                // The new timer is stored in the field, so onDestroy cancels this
                                // one and not the earlier, already finished timer.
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


                            }
                            else{
                                Toast.makeText(KoperasiOtpActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                OTP.execute("https://otp.mitra.example/otp/api/regis");



            }
        });

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops here if the field fails validateOTPSMS; the error is shown on the field
                // itself.
                if (!validateOTPSMS()) {
                    return;
                }
                // Disabled while the check is pending so repeated taps cannot send duplicate
                // checks. Only a rejected code or an unparseable reply re-enables it.
                btnOK.setEnabled(false);


                final HashMap params = new HashMap<>();
                params.put("nohp", "" + telepon);
                // Sends the trimmed code with the phone number; getVA reads the same field again
                // when its request is built.
                params.put("otp",""+etValidasiOTPSms.getText().toString().trim());
                params.put("app","GFASA");



                PostResponseAsyncTask CEKOTP = new PostResponseAsyncTask(KoperasiOtpActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(s.toString());
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            // On acceptance the button stays disabled, so the registration in
                            // getVA is sent once per accepted code.
                            if (status.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);

                                getVA();

                            }
                            else{
                                // A rejected code shows the server message below the field and
                                // lets the user try again.
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText("" + message);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btnOK.setEnabled(true);
                            Toast.makeText(KoperasiOtpActivity.this, "Gagal memproses respon, silahkan coba kembali", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                CEKOTP.execute("https://otp.mitra.example/otp/api/cekotp");






            }
        });

    }

    /**
     * Trims first, so only inner spaces trip the first check. For example, " 12 34 " becomes "12
     * 34" and is rejected for the space, while "   " becomes "" and is rejected as empty. Any
     * other non-empty text passes, with no check on length or digits.
     */
    private boolean validateOTPSMS() {
        String otpSms = etValidasiOTPSms.getText().toString().trim();
        if(otpSms.contains(" ")){
            etValidasiOTPSms.setError("Tidak ada spasi yang diizinkan");
            return false;
        }
        else if (otpSms.isEmpty() ){
            etValidasiOTPSms.setError("Kode OTP Kosong");
            return false;
        }
        return true;
    }



    /**
     * Posts the registration with a blocking progress dialog. Both the success and error listeners
     * dismiss the dialog, so each path ends with it closed.
     */
    private void getVA(){

        Log.d(LOG, "getVA: Jalan");

        // Shown with indeterminate and cancelable both false, so the user cannot dismiss it while
        // the request is open.
        loadingVA = ProgressDialog.show(KoperasiOtpActivity.this, "Tunggu", "...",
                false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.mitra.example/mitra/customer/addcustomer",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VA: ", response.toString());

                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response.toString());
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");

                            // A status containing "102" counts as success; anything else shows the
                            // server message.
                            if (status.contains("102")) {
                                JSONObject reader = new JSONObject(response);

                                // When "data" is absent on success, nothing is sent and there is
                                // no navigation; only the dialog is dismissed below.
                                if (reader.has("data")) {

                                    //  MENGAMBIL DATA JSON DARI SERVER
                                    JSONObject objJson = reader.getJSONObject("data");
                                    // optString gives "" when "Reff" is missing, so the
                                    // notification text is still built.
                                    String refff = objJson.optString("Reff", "");

                                    // A notification post with jenis "BUKAN OTP"; its text
                                    // includes vabni, nama and the reference read above.
                                    final HashMap paramsWA = new HashMap<>();
                                    paramsWA.put("nohp", "081200000000");
                                    paramsWA.put("app", "GFASA");
                                    paramsWA.put("jenis", "BUKAN OTP");
                                    paramsWA.put("isi", "Jenis Transaksi :Transfer C@shless ke C@shless\n" +
                                            "Dari Akun :" +vabni+" - "+nama+"\n"+
                                            "Ke Akun : 9880000000000000 - MITRA S. MAKMUR\n"+
                                            "Jumlah :Rp. 450000\n"+
                                            "Biaya :Rp. 0\n"+
                                            "Jumlah Total :Rp. 450000\n"+
                                            "Pesan : Keanggotaan Mitra Sentosa Makmur\n"+
                                            "Referensi :" + refff + "\n" +
                                            "App : GFASA\n" +
                                            "Via :ANDROID\n" +
                                            "Status :SUKSES");
                                    paramsWA.put("user", "");
                                    paramsWA.put("via", "wa");


                                    // Fire-and-forget: the reply is only logged, and its failure
                                    // does not affect the flow.
                                    PostResponseAsyncTask WA = new PostResponseAsyncTask(KoperasiOtpActivity.this, paramsWA, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG, s);

                                        }
                                    });
                                    WA.execute("https://otp.mitra.example/otp/api/regis");

                                    final HashMap<String, String> params = new HashMap<>();
                                    params.put("txtEmail", email);
                                    params.put("mobile", "android");

                                    // Marks the member active on the web side using the session
                                    // email. Any reply, whatever its content, writes
                                    // "koperasistatus" = "aktif" to the session.
                                    PostResponseAsyncTask POST_LEVEL2 = new PostResponseAsyncTask(KoperasiOtpActivity.this, params, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG, s);

                                            editor.putString("koperasistatus", "aktif");
                                            editor.apply();

                                        }
                                    });
                                    POST_LEVEL2.execute("https://web.mitra-tech.example/ic/smartvillage-android/smartdesa/update_status_koperasi.php");

                                    // The next screen opens right away, before either post has
                                    // answered, and this activity is not finished.
                                    Toast.makeText(KoperasiOtpActivity.this, "Berhasil, Daftar Keanggotaan Mitra Sentosa Makmur !", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(KoperasiOtpActivity.this, MainKoperasiActivity.class);
                                    startActivity(intent);

                                }
                            } else {

                                Toast.makeText(KoperasiOtpActivity.this, "" + message, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KoperasiOtpActivity.this, "Gagal memproses respon pendaftaran, silahkan coba kembali", Toast.LENGTH_LONG).show();
                        }

                        // Runs after the success branch, the failure toast and the JSON catch
                        // alike, so the dialog never stays open after a reply.
                        loadingVA.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the dialog closes and the user is sent to the app's
                // main screen.
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(KoperasiOtpActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("agen1", "" + getVaAgen1);
                params.put("agen2", "" + getVaAgen2);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
                params.put("pin", "" + getPin);
                return params;
            }

        };

        // One minute timeout, no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000 * 6,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq,
                tag_json_obj);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop touching views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always returns to the sign-up screen and finishes this one; other keys use the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(KoperasiOtpActivity.this,KoperasiDaftarActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
