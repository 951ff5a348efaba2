/*
 * Runs the second registration step, which checks an e-mailed PID code and a WhatsApp OTP before
 * creating the account on several servers. onCreate reads the registration values from the
 * launching intent and starts a 300-second countdown that hides the resend link. Pressing OK
 * validates both fields, then getData fetches the expected PID code and showJSON compares it. On a
 * match the calls run as a nested chain: the OTP check, virtual-account creation, an access-rights
 * check and the membership e-mail. The last of these opens DaftarFotoActivity. btnOK is disabled
 * for the whole chain, and most failure paths enable it again so the user can retry.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarOTPActivity extends AppCompatActivity  {
    /**
     * Tag used by every Log.d call in this activity.
     */
    final String LOG = DaftarOTPActivity.class.getSimpleName();
    TextView tvHitung, tvKirimUlang, tvPesan, tvPesanOTP;
    Button btnOK;
    /**
     * Filled from the intent extras in onCreate and left null when a key is missing. Most of them
     * are put into request maps as "" + value, which turns a null into the text "null".
     */
    String getName, getEmailDaftar, getIdentityCard, getStatusIdentityCard, getAddressIdentityCard, getAddressNow, getGolonganDarah, getPassword, getJabatan, getTelephoneNumber, getTglLahir, getNickName, getPaket, getNamaPaket, getAnnual, getDeposit, getMonthly, getTagihanPaket, getAgen1, getAgen2, getReferensi;
    /**
     * loading is the blocking dialog shown while getData waits for the PID code lookup.
     */
    private ProgressDialog loading, loadingsms;
    /**
     * otp holds the PID code returned by the server. showJSON resets it to "" before each parse.
     */
    String otp, otpsms;
    EditText etValidasiOTP, etValidasiOTPSms;
    /**
     * status, message and virtual_account are set from the virtual-account reply and read later by
     * the membership e-mail step. today is set once in onCreate.
     */
    String va_status, virtual_account, status, message, today;
    String type;
    String idupload = UUID.randomUUID().toString();
    /**
     * Holds the countdown that is currently running. A successful resend replaces it, and
     * onDestroy cancels whichever one is held here.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_otp);
        // The screen is locked to portrait, so rotation never recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog cannot be cancelled, so its only way out is TRY AGAIN. That button finishes
        // this activity and starts it again with the same intent, so the extras survive the
        // restart. onCreate keeps running after the dialog is shown.
        if (!ConnectivityHelper.isConnectedToNetwork(DaftarOTPActivity.this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder
                    .setMessage("Check your internet connection and try again ?")
                    .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    })
                    .setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
//date
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

        // Each value is cast to String, so an extra stored with another type would throw
        // ClassCastException here. A missing key only leaves the field null.
        Bundle bNotification = this.getIntent().getExtras();
        if (bNotification != null) {
            getNickName = (String) bNotification.get("KirimNickName");
            getName = (String) bNotification.get("KirimName");
            getJabatan = (String) bNotification.get("KirimJabatan");
            getIdentityCard = (String) bNotification.get("KirimIdentityCard");
            getStatusIdentityCard = (String) bNotification.get("KirimStatusIdentityCard");
            getAddressIdentityCard = (String) bNotification.get("KirimAddressIdentityCard");
            getAddressNow = (String) bNotification.get("KirimAddressNow");
            getGolonganDarah = (String) bNotification.get("KirimGolonganDarah");
            getPassword = (String) bNotification.get("KirimPassword");
            getEmailDaftar = (String) bNotification.get("KirimEmailDaftar");
            getTelephoneNumber = (String) bNotification.get("KirimTelephoneNumber");
            getTglLahir = (String) bNotification.get("KirimTglLahir");
            getPaket = (String) bNotification.get("KirimPaket");
            getNamaPaket = (String) bNotification.get("KirimNamaPaket");
            getAnnual = (String) bNotification.get("KirimAnnual");
            getDeposit = (String) bNotification.get("KirimDeposit");
            getMonthly = (String) bNotification.get("KirimMonthly");
            getTagihanPaket = (String) bNotification.get("KirimTagihanPaket");
            getAgen1 = (String) bNotification.get("KirimAgen1");
            getAgen2 = (String) bNotification.get("KirimAgen2");
            getReferensi = (String) bNotification.get("KirimReferensi");
        } else {
            // Without extras none of the registration data exists, so the user is sent to
            // LoginActivity. The return stops onCreate before any views are bound.
            Toast.makeText(this, "Cann't open Page OTP Register", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
            return;
        }
//setText
        etValidasiOTP = (EditText) findViewById(R.id.etValidasiOTP);
        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView) findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView) findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);
        // Shows the user where each code was sent, using the e-mail and phone number taken from
        // the extras.
        tvPesanOTP.setText("- Check PID code on email " + getEmailDaftar + " ,you may check your email inbox/spam\n\n- Check  OTP code on your phone number " + getTelephoneNumber + "\n If you have not received the OTP code, click 'Resend Whatsapp OTP Code' menu");
//Whatsapp
        timer = new CountDownTimer(300000, 1000) {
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

        // Asks the OTP service to send a new code over WhatsApp for the same phone number. The
        // reply decides whether the countdown restarts.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMapnotif = new HashMap<>();
                hashMapnotif.put("nohp", getTelephoneNumber);
                hashMapnotif.put("app", "GFASA");
                hashMapnotif.put("jenis", "OTP");
                hashMapnotif.put("isi", "");
                // Prefixing "" gives "null" when no name was passed.
                hashMapnotif.put("user", "" + getName);
                hashMapnotif.put("via", "wa");

                PostResponseAsyncTask NotifikasiTask = new PostResponseAsyncTask(DaftarOTPActivity.this, hashMapnotif, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        Log.d(LOG, s);
                        try {
                            // Both status and message must be present. getString throws
                            // JSONException for a missing key, and the catch below shows the
                            // server-problem toast.
                            JSONObject object = new JSONObject(s.toString());
                            String statusWa = object.getString("status");
                            String message = object.getString("message");

                            // The check is a substring match on the status text, so "true" passes.
                            // On success a fresh 300-second countdown hides the link again.
                            if (statusWa.contains("true")) {
                                timer = new CountDownTimer(300000, 1000) {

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
                            } else {
                                // When the resend fails, the server's message is shown and
                                // LoginActivity is started. This activity is not finished.
                                Toast.makeText(DaftarOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(DaftarOTPActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DaftarOTPActivity.this, "Failed, there was a problem with the server !", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // Starts the post to the resend endpoint. processFinish above receives the reply
                // string.
                NotifikasiTask.execute("https://otp.host.example/otp/api/regis");
            }
        });

        btnOK =(Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PID field is checked first, and the OTP field only when that check passes,
                // so at most one field shows an error at a time.
                if (!validateOTP()) {
                    return;
                }
                if (!validateOTPSMS()) {
                    return;
                }
                // Disabled so a second tap cannot start another chain while requests are in
                // flight. The failure branches in getData and showJSON enable it again.
                btnOK.setEnabled(false);
                getData();
            }
        });
    }

    /**
     * Trims first, so spaces at either end are ignored but a space inside is rejected. For
     * example, " 12 34 " becomes "12 34" and fails. A field that is blank after trimming fails as
     * empty.
     */
    private boolean validateOTP () {
        String pidCode = etValidasiOTP.getText().toString().trim();
        if (pidCode.contains(" ")) {
            etValidasiOTP.setError("No spaces allowed");
            return false;
        }
        if (pidCode.isEmpty()) {
            etValidasiOTP.setError("Empty Email PID Code");
            return false;
        }
        return true;
    }
    /**
     * Same rules as validateOTP, applied to the WhatsApp OTP field with its own error text.
     */
    private boolean validateOTPSMS () {
        String otpSms = etValidasiOTPSms.getText().toString().trim();
        if (otpSms.contains(" ")) {
            etValidasiOTPSms.setError("No spaces allowed");
            return false;
        }
        if (otpSms.isEmpty()) {
            etValidasiOTPSms.setError("OTP Whatsapp Empty Code");
            return false;
        }
        return true;
    }

    private void getData() {
        String emailotp = Uri.encode(getEmailDaftar);
        // The last argument makes the dialog non-cancelable. Both Volley listeners dismiss it
        // before doing anything else.
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://app.host.example/ic/gfasaudiarabia-android/insert_user_otp_tahap_2_email_gfa.php?email=" + emailotp;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                btnOK.setEnabled(true);
                Toast.makeText(DaftarOTPActivity.this, "Failed, there was a problem with the server !", Toast.LENGTH_LONG).show();
            }
        });
        // Queued through MySingleton's addToRequestQueue. Volley delivers both listeners on the
        // main thread, so they can touch views directly.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Expects a reply shaped like {"result":[{"otp":"..."}]} and reads only the first row. An
     * empty array makes getJSONObject(0) throw, which takes the same error path as malformed JSON.
     */
    private void showJSON(String response) {
        otp = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            otp = row.getString("otp");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(DaftarOTPActivity.this, "Failed, there was a problem with the server !", Toast.LENGTH_LONG).show();
            btnOK.setEnabled(true);
            return;
        }
        // the e-mailed PID code must match before the WhatsApp OTP is checked
        if (otp.equals(etValidasiOTP.getText().toString().trim())) {
            // The WhatsApp code is trimmed the same way validateOTPSMS trimmed it, so the value
            // checked matches the value sent.
            HashMap<String, String> hashMap1 = new HashMap<>();
            hashMap1.put("nohp", "" + getTelephoneNumber);
            hashMap1.put("otp", "" + etValidasiOTPSms.getText().toString().trim());
            hashMap1.put("app", "GFASA");
            PostResponseAsyncTask task = new PostResponseAsyncTask(DaftarOTPActivity.this, hashMap1, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        String statusOtp = jsonObject.getString("status");
                        String messageOtp = jsonObject.getString("message");
                        // Substring test as in the resend handler. Only a passing OTP leads on to
                        // virtual-account creation.
                        if (statusOtp.contains("true")) {
                            // Builds the full account record for the virtual-account service from
                            // the extras. Several fields are sent blank or with fixed values.
                            // Unlike the others, the password is put in without the "" prefix.
                            HashMap<String, String> hashMap4 = new HashMap<>();
                            hashMap4.put("t_xtreferensi", "" + getReferensi);
                            hashMap4.put("t_xtagen1", "" + getAgen1);
                            hashMap4.put("t_xtagen2", "" + getAgen2);
                            hashMap4.put("t_xtstatus_vanumber", "GFASA");
                            hashMap4.put("t_xtkeamanan_vanumber", "PIN");
                            hashMap4.put("t_xtcifa_paket", "");
                            hashMap4.put("t_xtgfasaudiarabia_paket", "" + getPaket);
                            hashMap4.put("t_xtnickname", "" + getNickName);
                            hashMap4.put("t_xtname", "" + getName);
                            hashMap4.put("t_xtemail", "" + getEmailDaftar);
                            hashMap4.put("t_xttelephone_number", "" + getTelephoneNumber);
                            hashMap4.put("t_xtjabatan", "gfasaudiarabia");
                            hashMap4.put("t_xtpekerjaan_jabatan", "");
                            hashMap4.put("t_xtpekerjaan", "" + getJabatan);
                            hashMap4.put("t_xtidentity_card", "" + getIdentityCard);
                            hashMap4.put("t_xtpassword", getPassword);
                            hashMap4.put("t_xtaddress_identity_card", "" + getAddressIdentityCard);
                            hashMap4.put("t_xtaddress_now", "" + getAddressNow);
                            hashMap4.put("t_xtagama", "");
                            hashMap4.put("t_xtgolongan_darah", "" + getGolonganDarah);
                            hashMap4.put("t_xtdate_of_birth", "" + getTglLahir);
                            hashMap4.put("t_xtmasuk_indonesia", "");
                            hashMap4.put("t_xtizin_tinggal", "");

                            PostResponseAsyncTask VA = new PostResponseAsyncTask(DaftarOTPActivity.this, hashMap4, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, "s :" + s);
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        // The reply must hold a "response" object. Inside it
                                        // optString returns "" for a missing key, so an absent
                                        // status simply fails the "200" string comparison instead
                                        // of throwing.
                                        if (object.has("response")) {
                                            JSONObject dataVa = object.getJSONObject("response");

                                            status = dataVa.optString("status", "");
                                            message = dataVa.optString("message", "");
                                            virtual_account = dataVa.optString("virtual_account", "");

                                            Log.d(LOG, "message: " + message);
                                            // Clears any earlier OTP or PID message once the
                                            // virtual-account reply has been read.
                                            tvPesan.setVisibility(View.INVISIBLE);
                                            if (status.equals("200")) {

                                                // Checks whether this e-mail already has the access
                                                // entry sent as "20". When the reply lacks
                                                // "success", a second post with mobile set to
                                                // "android" inserts it. Both outcomes are only
                                                // logged and do not affect navigation.
                                                HashMap<String, String> hashMap111 = new HashMap<>();
                                                hashMap111.put("txtEmailHakAkses", getEmailDaftar);
                                                hashMap111.put("txtAplikasi", "20");
                                                PostResponseAsyncTask taskHakAkses = new PostResponseAsyncTask(DaftarOTPActivity.this, hashMap111, new AsyncResponse() {


                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        if (s.contains("success")) {
                                                            Log.d(LOG, "GFA Ada");
                                                        } else {
                                                            HashMap<String, String> hashMap110 = new HashMap<>();
                                                            hashMap110.put("txtEmailHakAkses", getEmailDaftar);
                                                            hashMap110.put("txtAplikasi", "20");
                                                            hashMap110.put("mobile", "android");
                                                            // This inner taskHakAkses is a new local that
                                                            // shadows the outer one. It runs only from inside
                                                            // the outer reply.
                                                            PostResponseAsyncTask taskHakAkses = new PostResponseAsyncTask(DaftarOTPActivity.this, hashMap110, new AsyncResponse() {


                                                                @Override
                                                                public void processFinish(String s) {
                                                                    Log.d(LOG, s);
                                                                    if (s.contains("success")) {
                                                                        Log.d(LOG, "GFA BERHASIL");

                                                                    } else {
                                                                        Log.d(LOG, "GFA GAGAL");
                                                                    }
                                                                }
                                                            });
                                                            taskHakAkses.execute("https://app.host.example/ic/gfasaudiarabia-android/insert_hakakses.php");
                                                        }
                                                    }
                                                });
                                                taskHakAkses.execute("https://app.host.example/ic/gfasaudiarabia-android/cekhakakses.php");

                                                /**
                                                 * Send to email gfa
                                                 */
                                                HashMap<String, String> hashMapemail = new HashMap<>();
                                                hashMapemail.put("txtName", "" + getName);
                                                hashMapemail.put("txtEmailDaftar", "" + getEmailDaftar);
                                                hashMapemail.put("txtPaket", "" + getPaket);
                                                hashMapemail.put("txtNamaPaket", "" + getNamaPaket);
                                                hashMapemail.put("txtAnnual", "" + getAnnual);
                                                hashMapemail.put("txtDeposit", "" + getDeposit);
                                                hashMapemail.put("txtMonthly", "" + getMonthly);
                                                hashMapemail.put("txtTagihanPaket", "" + getTagihanPaket);
                                                // Holds the number from the virtual-account reply,
                                                // or "" when the reply had none.
                                                hashMapemail.put("txtVaBni", "" + virtual_account);
                                                PostResponseAsyncTask taskemail = new PostResponseAsyncTask(DaftarOTPActivity.this, hashMapemail, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        // A reply containing "success" opens
                                                        // DaftarFotoActivity with the e-mail, a greeting,
                                                        // the fixed amount, the account number and the name.
                                                        // Any other reply returns to LoginActivity with a
                                                        // toast. Neither branch finishes this activity.
                                                        if (s.contains("success")) {
                                                            Log.d(LOG, "GFA BERHASIL");
                                                            Intent intent = new Intent(DaftarOTPActivity.this, DaftarFotoActivity.class);
                                                            intent.putExtra("KirimFoto", getEmailDaftar);
                                                            intent.putExtra("KirimPesan", "Congratulations on your successful registration !");
                                                            // A fixed amount passed on as written, not derived
                                                            // from the package values.
                                                            intent.putExtra("KirimTagihanNominal", "115000");
                                                            intent.putExtra("KirimVABni", "" + virtual_account);
                                                            intent.putExtra("KirimName", getName);
                                                            startActivity(intent);
                                                        } else {
                                                            Log.d(LOG, "GFA GAGAL");
                                                            Intent intent = new Intent(DaftarOTPActivity.this, LoginActivity.class);
                                                            Toast.makeText(DaftarOTPActivity.this, "Well, Please try again", Toast.LENGTH_SHORT).show();
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                                taskemail.execute("https://app.host.example/ic/gfasaudiarabia-android/insert_user_email_gfa_membership.php");

                                            } else {
                                                // Any status other than "200" shows the server's
                                                // message and enables btnOK again. The typed codes
                                                // are kept, so the user can retry at once.
                                                Toast.makeText(
                                                        DaftarOTPActivity.this, "" + message,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                btnOK.setEnabled(true);
                                            }
                                        } else {
                                            // Reached when the reply is valid JSON but has no
                                            // "response" object.
                                            Toast.makeText(
                                                    DaftarOTPActivity.this, "Well, there's been a breakdown. Please try again",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                            btnOK.setEnabled(true);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(
                                                DaftarOTPActivity.this, "Well, there's been a breakdown. Please try again",
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        btnOK.setEnabled(true);
                                    }
                                }
                            });
                            // Started only after the WhatsApp OTP has passed, which itself needs a
                            // matching PID code.
                            VA.execute("https://cashless.host.example/CV/api/CreateVa");
                        } else {
                            // The OTP service's message is shown both as a toast and in tvPesan,
                            // so it stays visible after the toast fades.
                            Toast.makeText(DaftarOTPActivity.this, "" + messageOtp, Toast.LENGTH_LONG).show();
                            tvPesan.setVisibility(View.VISIBLE);
                            tvPesan.setText(""+messageOtp);
                            btnOK.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed OTP replies only enable the button again. The user sees no
                        // message.
                        btnOK.setEnabled(true);
                    }
                }
            });
            // Sends the phone number and WhatsApp code for checking. The processFinish above
            // continues the chain.
            task.execute("https://otp.host.example/otp/api/cekotp");
        } else {
            // A PID mismatch never contacts the OTP service. The user can correct the field and
            // press OK again.
            tvPesan.setVisibility(View.VISIBLE);
            tvPesan.setText("The Latest Email PID Codes do not match");
            btnOK.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens DaftarActivity first. The call to super afterwards still lets the normal back
        // handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(DaftarOTPActivity.this, DaftarActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);}

    @Override
    protected void onDestroy() {
        // Stops the countdown held in timer, so its ticks do not update views after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
