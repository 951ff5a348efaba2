/*
 * Verifies two one-time codes, one sent by email and one to the phone number, before opening
 * LupaPinActivity. Email, phone and name are read from the session preferences and shown to the
 * user, and a five-minute countdown hides the resend link until it finishes. Tapping OK checks
 * both fields locally, then getData fetches the expected email code from the backend by email
 * address. showJSON compares that code with the typed one, and only on a match posts the phone
 * number and typed phone code to a verification endpoint. The timer field is shared by the first
 * countdown and every resend countdown, and it is cancelled in onDestroy.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LupaPinOTPActivity extends AppCompatActivity {
    final String LOG = LupaPinOTPActivity.class.getSimpleName();

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etValidasiOTP, etValidasiOTPSms;
    TextView tvHitung,tvKirimUlang,tvPesan,tvPesanOTP;
    /**
     * email, telepon and name come from the session preferences in onCreate, and otp holds the
     * email code most recently parsed by showJSON.
     */
    String email,telepon,otp,name,status,message,otpsms,today;
    Button btnOK;
    private ProgressDialog loading,loadingsms;
    /**
     * Points at the latest countdown, because a successful resend swaps in a new one; onDestroy
     * cancels whichever one this field holds at that time.
     */
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_pin_otp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The retry button finishes this activity and relaunches it with the same intent, so the
        // connection is checked again from scratch. The setup below still runs while the dialog is
        // showing.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();

        }

        // Missing keys fall back to "", so the message text and the requests below can carry empty
        // email, phone or name values.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor =  pref.edit();
        Log.d(LOG,pref.getString("email", ""));
        Log.d(LOG,pref.getString("telepon", ""));
        Log.d(LOG,pref.getString("vabni", ""));
        Log.d(LOG,pref.getString("statuspin", ""));

        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        name= pref.getString("name", "");


        // Locale.US keeps the digits in ASCII whatever the device language is.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Date date = new Date();
        today = formatter.format(date);

        etValidasiOTP = findViewById(R.id.etValidasiOTP);
        etValidasiOTPSms = findViewById(R.id.etValidasiOTPSms);
        tvPesan = findViewById(R.id.tvPesan);
        tvKirimUlang = findViewById(R.id.tvKirimUlang);
        tvHitung = findViewById(R.id.tvHitung);
        tvPesanOTP = findViewById(R.id.tvPesanOTP);

        tvPesanOTP.setText("- Kami telah mengirimkan Kode OTP Email ke email "+email+" ,Silahkan cek di inbox/spam email Anda\n\n- Kami telah mengirimkan Kode OTP ke nomor telepon "+telepon+" ,Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");


        // 300000 ms with a 1000 ms interval gives about five minutes of ticks. The integer
        // division shows whole seconds, so 299500 ms remaining displays as 299. The resend link
        // becomes visible only in onFinish.
        timer = new CountDownTimer(300000, 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {

                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Tunggu sms Kode OTP : " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }
        }.start();


        // Posts the phone number and user name with fixed app, type and channel values. If the
        // reply succeeds, a fresh five-minute countdown replaces the field's timer. Otherwise the
        // server's message is toasted, and a reply that is not JSON or lacks status or message
        // shows a generic toast.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("nohp", ""+telepon);
                postData.put("app", "GFASA");
                postData.put("jenis", "OTP");
                postData.put("isi", "");
                postData.put("user", ""+name);
                postData.put("via", "wa");

                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(LupaPinOTPActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG,s);
                        try {
                            JSONObject jobj = new JSONObject(s.toString());
                            String status = jobj.getString("status");
                            String message = jobj.getString("message");

                            // This is a substring test, so "true" passes and so would any status
                            // string that contains it.
                            if(status.contains("true")){
                                timer = new CountDownTimer(300000, 1000) { // adjust the milli seconds here
                                    public void onTick(long millisUntilFinished) {
                                        tvHitung.setVisibility(View.VISIBLE);
                                        tvKirimUlang.setVisibility(View.GONE);
                                        tvHitung.setText("Tunggu sms Kode OTP : " + millisUntilFinished / 1000);
                                    }

                                    public void onFinish() {
                                        tvHitung.setVisibility(View.GONE);
                                        tvKirimUlang.setVisibility(View.VISIBLE);
                                    }
                                }.start();

                            }else{
                                Toast.makeText(LupaPinOTPActivity.this, ""+message, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LupaPinOTPActivity.this, "Gagal mengirim ulang Kode OTP, silahkan coba kembali", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                taskRead.execute("https://otp.provider.example/otp/api/regis");
            }
        });


        btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The email field is checked first, and the first failure returns, so at most one
                // field error is raised per tap.
                if (!validateOTP()) {
                    return;
                }
                if (!validateOTPSMS()) {
                    return;
                }

                getData();


            }
        });





    }

    private boolean validateOTP() {
        // Trimming first means spaces at the ends are dropped but spaces inside are rejected. For
        // example, " 12 34 " becomes "12 34" and fails the space check, while "   " becomes "" and
        // fails the empty check.
        String validasi = etValidasiOTP.getText().toString().trim();
        if (validasi.contains(" ")){
            etValidasiOTP.setError("Tidak ada spasi yang diizinkan");
            requestFocus(etValidasiOTP);
            return false;
        }
        if (validasi.isEmpty()) {
            etValidasiOTP.setError("Kode OTP Email Kosong");
            requestFocus(etValidasiOTP);
            return false;
        }
        return true;
    }

    private boolean validateOTPSMS() {
        String validasi = etValidasiOTPSms.getText().toString().trim();
        if (validasi.contains(" ")){
            etValidasiOTPSms.setError("Tidak ada spasi yang diizinkan");
            requestFocus(etValidasiOTPSms);
            return false;
        }
        if (validasi.isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            requestFocus(etValidasiOTPSms);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //GET DATA OTP EMAIL DARI SERVER
    private void getData() {
        // The dialog cannot be cancelled by the user, so both the success and error listeners
        // below must dismiss it.
        loading = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);

        // Uri.encode escapes characters such as "+" and "@" so that the email survives as a single
        // query value.
        String url_getData = "https://backend.gfa.example/ic/gfasaudiarabia-android/lupa_pin_tahap_2.php?email="+Uri.encode(email);
        StringRequest stringRequestData = new StringRequest(url_getData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // String.valueOf turns a null error message into the text "null" instead
                        // of throwing.
                        Toast.makeText(LupaPinOTPActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequestData);
    }

    private void showJSON(String response) {
        // Cleared first so that a code from an earlier response is never compared if this one
        // cannot be parsed.
        otp = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element of "result" is read. An empty array or a missing "otp" key
            // throws JSONException and shows the load-failure message.
            JSONObject c = result.getJSONObject(0);
            otp = c.getString("otp");
        } catch (JSONException e) {
            e.printStackTrace();
            tvPesan.setVisibility(View.VISIBLE);
            tvPesan.setText("Gagal memuat Kode OTP Email, silahkan coba kembali");
            return;
        }

        // The email code is compared here on the device, while the phone code is checked by the
        // remote endpoint, and only after the email code matches. For example, a server otp of
        // "4821" with the field holding "4821 " passes, because the field is trimmed.
        if (otp.equals(etValidasiOTP.getText().toString().trim())){
            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("nohp", ""+telepon);
            postData.put("otp", ""+etValidasiOTPSms.getText().toString().trim());
            postData.put("app", "GFASA");

            PostResponseAsyncTask taskRead = new PostResponseAsyncTask(LupaPinOTPActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG,s);
                    try {
                        JSONObject jobj = new JSONObject(s.toString());
                        String status = jobj.getString("status");
                        String message = jobj.getString("message");

                        // On success both codes are forwarded. The extras take the field text as
                        // typed, without the trimming used for the checks.
                        if(status.contains("true")){
                            Intent intent = new Intent(LupaPinOTPActivity.this,LupaPinActivity.class);
                            intent.putExtra("KirimOTPEmail",etValidasiOTP.getText().toString() );
                            intent.putExtra("KirimOTPSMS",etValidasiOTPSms.getText().toString() );
                            startActivity(intent);
                        }else{
                            tvPesan.setVisibility(View.VISIBLE);
                            tvPesan.setText(""+message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tvPesan.setVisibility(View.VISIBLE);
                        tvPesan.setText("Terjadi kesalahan, silahkan coba kembali");
                    }
                }
            });
            taskRead.execute("https://otp.provider.example/otp/api/cekotp");
        }else{
            tvPesan.setVisibility(View.VISIBLE);
            tvPesan.setText("Kode OTP Email TERBARU tidak cocok");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent key) {
        // ProfilUser is started before super handles the key, and super's default back handling
        // then finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent myIntent = new Intent(LupaPinOTPActivity.this, ProfilUser.class);
            startActivity(myIntent);
        }

        return super.onKeyDown(keyCode, key);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
