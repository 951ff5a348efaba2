/*
 * Drives a cooperative membership sign-up screen. On start it copies session values from shared
 * preferences and fires two lookups that turn the two agent codes into account numbers. A tap on
 * the sign-up card first makes sure a PIN exists, then fetches the balance and compares it with
 * the fee in JumlahTransfer. Too little balance opens a top-up dialog; otherwise the stored
 * security mode picks one of three paths: a PIN check then registration in getVA, a PIN check then
 * an OTP request that hands off to KoperasiOtpActivity, or an OTP request alone. va_agen1 and
 * va_agen2 are filled only when the asynchronous agent lookups answer, so anything sent before
 * then carries null for them.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.DaftarPinActivity;
import com.ic.gfasaudiarabia1.MainActivity;
import com.ic.gfasaudiarabia1.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is passed between steps through fields: onCreate fills the session values, network
 * callbacks store their results, and later callbacks read whatever earlier requests have left
 * there.
 */
public class KoperasiDaftarActivity extends AppCompatActivity {
    final String LOG = KoperasiDaftarActivity.class.getSimpleName();
    /**
     * Session store read once in onCreate; the editor is kept so the status-update callback in
     * getVA can mark membership active without reopening preferences.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Both are bound only when a PIN dialog is built in showJSON2; validatePinBaru and getVA's
     * request parameters read them, so they must not run before such a dialog exists.
     */
    TextInputLayout input_layout_pin;
    EditText etPin;

    /**
     * Random identifier created with the activity and replaced by a fresh one each time the
     * PIN-only check succeeds.
     */
    String token = java.util.UUID.randomUUID().toString();
    String h_paketcek = "100000";
    /**
     * Session values come from preferences, va_agen1 and va_agen2 from the agent lookups, SALDO
     * from the balance reply, JumlahTransfer from each card tap, and reff_data from the
     * registration reply.
     */
    String va, va_agen1, va_agen2, reff_data, statuspin, telepon, email, nama, agen1, agen2, keamanancashless, SALDO, JumlahTransfer , vabni;

    // Tag for requests added to the request queue
    String tag_json_obj = "json_obj_req";

    /**
     * One dialog per request, so each response dismisses only its own spinner. All are created
     * with cancelable set to false, so the user cannot close them by hand while waiting.
     */
    private ProgressDialog loading2, loadingVA, loadingAgen1, loadingAgen2;

    /**
     * Sets up the screen, loads the session and starts both agent lookups together; their replies
     * can arrive in either order and at any time after this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_daftar);

        // When offline, the retry button finishes this activity and relaunches it from its own
        // intent. The rest of onCreate still runs behind the dialog, so the lookups below are sent
        // anyway and fail into their error toasts.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");

            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            // Without cancel, the retry button is the only way to leave the offline dialog.
            builder.setCancelable(false);
            builder.show();
        }

        // The preference file name comes from a string resource. Every key below defaults to an
        // empty string, so a missing key yields "" rather than null.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));

        // Only the exact value "0" is later treated as having no PIN set.
        statuspin = pref.getString("statuspin", "");
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        // Chooses the confirmation path in showJSON2: "PIN", "OTP dan PIN", or any other value,
        // including empty, which goes straight to an OTP request.
        keamanancashless = pref.getString("keamanancashless","");
        nama = pref.getString("nama", "");

        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");

        // va keys the balance query; vabni is shown in the top-up dialog, used in the receipt text
        // and sent as the member account in registration.
        va = pref.getString("va", "");
        vabni = pref.getString("vabni","");

        Log.d(LOG, "onCreate: " + va);
        // Both lookups start before the card listener exists. A tap that comes before their
        // replies proceeds with va_agen1 and va_agen2 still null.
        getDataAgen1();
        getDataAgen2();

        CardView layoutDaftar = (CardView)findViewById(R.id.layoutDaftar);
        layoutDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(LOG,"onClick: " + keamanancashless);
                // The fee is reset to 450000 on every tap, before the balance reply that showJSON2
                // compares it with.
                JumlahTransfer = "450000";
                // Only "0" forces PIN setup; any other value, including an empty one from a
                // missing key, goes on to the balance check.
                if (statuspin.equals("0")) {
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(KoperasiDaftarActivity.this);
                    builder5.setTitle("PIN Accounts !");

                    builder5.setMessage("Untuk keamanan Accounts Anda, tambahkan PIN Accounts ");
                    builder5.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the PIN setup screen on top of this one. statuspin was read
                            // once in onCreate, so a new PIN is only seen here after this activity
                            // is recreated.
                            Intent terimaPin = new Intent(KoperasiDaftarActivity.this, DaftarPinActivity.class);
                            startActivity(terimaPin);
                        }
                    });

                    builder5.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder5.create();
                    alert.show();
                } else {
                    // Starts the balance request; all later steps continue from its callback.
                    getData2();
                }
            }
        });
    }

    /**
     * Trims the input, then fails with an error on the layout for an empty PIN or one under six
     * characters. Example: "  12345 " trims to five characters and fails, while "123456" passes.
     * Length is the only check. Focus moves back to the field on failure.
     */
    private boolean validatePinBaru() {
        String pin_baru = etPin.getText().toString().trim();
        if (pin_baru.isEmpty()) {
            input_layout_pin.setError("Pin Accounts Kosong");
            requestFocus(etPin);
            return false;
        } else if (pin_baru.length() < 6) {
            input_layout_pin.setError("Pin Accounts harus 6 Angka");
            requestFocus(etPin);
            return false;
        } else {
            // Turning error display off hides any message left from an earlier failed attempt.
            input_layout_pin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Asks for the balance of va with a GET. A reply goes to showJSON2; a network error only shows
     * a toast, and the flow stops until the card is tapped again.
     */
    private void getData2() {
        // Non-cancelable, so the screen is blocked until the reply or the error arrives.
        loading2 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://api-va.koperasi.example/saldo.php?VI_VANUMBER=" + va;

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(LOG, "onResponse: " + response);
                        loading2.dismiss();

                        showJSON2(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading2.dismiss();

                        Toast.makeText(KoperasiDaftarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                    }
                });
        // Sent through the shared app queue under the same tag as the other Volley requests in
        // this class.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Expects an object with a "result" array and reads "SALDO" from its first element only. A
     * missing key, an empty array or non-JSON text all raise JSONException, which shows a toast
     * and ends here.
     */
    private void showJSON2(String response) {
        // Cleared first so a failed parse does not leave an earlier balance in the field.
        SALDO = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            SALDO = c.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiDaftarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            return;
        }
        // Used only for display. The pattern groups thousands with the default locale's separator,
        // e.g. 1250000 shows as "1,250,000" or "1.250.000".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        // Both values are compared as doubles. A balance of 300000 is below 450000 and opens the
        // top-up dialog; 450000 or more goes on to confirmation.
        if (Double.parseDouble(SALDO) < Double.parseDouble(JumlahTransfer)) {
            Toast.makeText(KoperasiDaftarActivity.this, "Saldo tidak cukup !", Toast.LENGTH_LONG).show();

            // The dialog's views exist only after show(), which is why show comes before any
            // findViewById on it.
            AlertDialog dialog = new AlertDialog.Builder(KoperasiDaftarActivity.this).setView(R.layout.dialog_tambah_saldo).create();
            dialog.show();
            final ImageButton bt_close;
            bt_close = (ImageButton)dialog.findViewById(R.id.bt_close);
            bt_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView tvCashless = (TextView)dialog.findViewById(R.id.tvCashless);
            TextView tvNama = (TextView)dialog.findViewById(R.id.tvNama);
            TextView tvSaldo = (TextView)dialog.findViewById(R.id.tvSaldo);

            // Shows the member's account number and name so the user knows which account to top
            // up.
            tvCashless.setText(""+vabni);
            tvNama.setText(""+nama);
            tvSaldo.setText("Rp "+formatter.format(Double.parseDouble(SALDO)));

            // Tapping the account number copies it as plain text for pasting elsewhere.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            tvCashless.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipData clip = ClipData.newPlainText("Nomor Accounts BNI", vabni);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Nomor Accounts BNI disalin", Toast.LENGTH_LONG).show();
                }
            });

            // Top-up instructions come from a bundled HTML asset; JavaScript is enabled so scripts
            // in that page run.
            WebView display = (WebView)dialog.findViewById(R.id.textContent);
            display.getSettings().setJavaScriptEnabled(true);
            display.loadUrl("file:///android_asset/tambah_saldo_cashless.html"); // load a web page from a file
        }
        else {
            // PIN-only mode. validatePinBaru is not called on this path, so the PIN is sent
            // exactly as typed, along with the session email.
            if (keamanancashless.equals("PIN")) {
                AlertDialog dialog = new AlertDialog.Builder(KoperasiDaftarActivity.this).setView(R.layout.dialog_pin).create();
                dialog.show();

                // Kept in fields rather than locals because getVA's request parameters read etPin
                // after this dialog has closed.
                input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                etPin = (EditText) dialog.findViewById(R.id.etPin);

                final TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
                TextView btnBatal = (TextView) dialog.findViewById(R.id.btnBatal);

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap < String, String > hasil = new HashMap < > ();
                        hasil.put("txtPin", etPin.getText().toString());
                        hasil.put("txtUser", email);

                        PostResponseAsyncTask taskUbahPin = new PostResponseAsyncTask(KoperasiDaftarActivity.this, hasil, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d("PIN", s);
                                // Any reply that contains "success" anywhere counts as a match;
                                // every other reply, including an empty one, is treated as a wrong
                                // PIN.
                                if (s.contains("success")) {
                                    Log.d("PIN", "OK");
                                    // A fresh token is drawn, then registration starts. The PIN
                                    // dialog closes at once while getVA's own progress dialog
                                    // covers the wait.
                                    token =  java.util.UUID.randomUUID().toString();
                                    getVA();
                                    dialog.dismiss();
                                } else {
                                    Log.d("PIN", "NO");
                                    Toast.makeText(KoperasiDaftarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        taskUbahPin.execute("https://app.koperasi.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                    }
                });
            } else if (keamanancashless.equals("OTP dan PIN")){
                final AlertDialog dialog = new AlertDialog.Builder(KoperasiDaftarActivity.this).setView(R.layout.dialog_pin).create();
                dialog.show();

                input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                etPin = (EditText) dialog.findViewById(R.id.etPin);

                final TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
                TextView btnBatal = (TextView) dialog.findViewById(R.id.btnBatal);

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops on a short or empty PIN; the dialog stays open with the error
                        // shown.
                        if (!validatePinBaru()) {
                            return;
                        }

                        HashMap < String, String > hasil = new HashMap < > ();
                        hasil.put("txtPin", etPin.getText().toString());
                        hasil.put("txtUser", email);

                        PostResponseAsyncTask taskUbahPin = new PostResponseAsyncTask(KoperasiDaftarActivity.this, hasil, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    // Builds the OTP request for the member's phone; "isi" is left
                                    // empty for an OTP of type "OTP".
                                    HashMap hasil = new HashMap();
                                    hasil.put("nohp", "" + telepon);
                                    hasil.put("app", "YOUR_APP_ID");
                                    hasil.put("jenis", "OTP");
                                    hasil.put("isi", "");
                                    hasil.put("user", "" + nama);
                                    hasil.put("via", "wa");

                                    PostResponseAsyncTask otp = new PostResponseAsyncTask(KoperasiDaftarActivity.this, hasil, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // Expects "status" and "message". A missing key raises
                                            // JSONException and falls to the generic
                                            // slow-connection toast.
                                            JSONObject jo = null;
                                            try {
                                                jo = new JSONObject(s.toString());
                                                String status_otp = jo.getString("status");
                                                String message_otp = jo.getString("message");
                                                // Any status containing "true" counts as sent and
                                                // opens the OTP screen; otherwise the server's
                                                // message is shown as it is.
                                                if (status_otp.contains("true")) {
                                                    // The OTP screen gets the typed PIN and both agent
                                                    // account numbers. The PIN dialog is not dismissed
                                                    // on this path, so it stays open behind the new
                                                    // screen.
                                                    Intent intent = new Intent(KoperasiDaftarActivity.this, KoperasiOtpActivity.class);
                                                    intent.putExtra("KirimPin", "" + etPin.getText().toString());
                                                    intent.putExtra("KirimVaAgen1", va_agen1);
                                                    intent.putExtra("KirimVaAgen2", va_agen2);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(KoperasiDaftarActivity.this, "" + message_otp, Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(KoperasiDaftarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    otp.execute("https://otp.koperasi.example/otp/api/regis");
                                } else {
                                    // A failed server check closes the dialog, so the user must
                                    // tap the card again to retry.
                                    Toast.makeText(KoperasiDaftarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        taskUbahPin.execute("https://app.koperasi.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                    }
                });
            } else {
                // Any other mode, including an empty value, skips the PIN entirely and requests an
                // OTP right away.
                HashMap hasil = new HashMap();
                hasil.put("nohp", "" + telepon);
                hasil.put("app", "YOUR_APP_ID");
                hasil.put("jenis", "OTP");
                hasil.put("isi", "");
                hasil.put("user", "" + nama);
                hasil.put("via", "wa");

                PostResponseAsyncTask otp = new PostResponseAsyncTask(KoperasiDaftarActivity.this, hasil, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(s.toString());
                            String status_otp = jo.getString("status");
                            String message_otp = jo.getString("message");
                            if (status_otp.contains("true")) {
                                Intent intent = new Intent(KoperasiDaftarActivity.this, KoperasiOtpActivity.class);
                                // Passes "-1" in place of a PIN, since none was entered on this
                                // path.
                                intent.putExtra("KirimPin", "-1");
                                intent.putExtra("KirimVaAgen1", va_agen1);
                                intent.putExtra("KirimVaAgen2", va_agen2);
                                startActivity(intent);
                            } else {
                                Toast.makeText(KoperasiDaftarActivity.this, "" + message_otp, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KoperasiDaftarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                otp.execute("https://otp.koperasi.example/otp/api/regis");
            }
        }
    }

    // untuk registrasi ke va
    private void getVA() {
        // Posts the registration built in getParams. On a success status it sends a receipt
        // notice, asks the server to update the membership status, and opens the cooperative main
        // screen.
        Log.d(LOG, "getVA: Jalan");
        loadingVA = ProgressDialog.show(this,"Tunggu","...",false,false);
        // POST whose form body comes from getParams at the bottom of this request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.koperasi.example/cooperative/customer/addcustomer",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VA: ", response.toString());


                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response.toString());
                            String status = jo.getString("status");
                            String message = jo.getString("message");

                            // Status is tested as a substring for "102". The follow-up steps run
                            // only when a "data" object is also present; a 102 reply without it
                            // only dismisses the progress dialog.
                            if (status.contains("102")) {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("data")) {
                                    JSONObject objData = obj.getJSONObject("data");
                                    // The reference is optional and becomes "" when absent, so the
                                    // receipt text below never shows null for it.
                                    reff_data = objData.optString("Reff", "");

                                    // The notice is of type "BUKAN OTP", and its body is a receipt
                                    // built from vabni, nama, JumlahTransfer and reff_data. Its
                                    // reply is only logged, and nothing waits for it.
                                    HashMap hasil = new HashMap();
                                    hasil.put("nohp", "080000000000");
                                    hasil.put("app", "YOUR_APP_ID");
                                    hasil.put("jenis", "BUKAN OTP");
                                    hasil.put("isi","Jenis Transaksi :Transfer C@shless ke C@shless\n" +
                                            "Dari Akun :"+vabni+" - "+nama+"\n" +
                                            "Ke Akun : 0000000000000000 - KOPERASI CONTOH SEJAHTERA\n" +
                                            "Jumlah :Rp. "+JumlahTransfer+"\n" +
                                            "Biaya :Rp. 0\n" +
                                            "Jumlah Total :Rp. "+JumlahTransfer+"\n" +
                                            "Pesan : Keanggotaan Koperasi Contoh Sejahtera\n" +
                                            "Referensi :" + reff_data +"\n" +
                                            "App : YOUR_APP_ID\n" +
                                            "Via :ANDROID\n"  +
                                            "Status :SUKSES");
                                    hasil.put("user", "");
                                    hasil.put("via", "wa");

                                    PostResponseAsyncTask otp = new PostResponseAsyncTask(KoperasiDaftarActivity.this, hasil, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                        }
                                    });
                                    otp.execute("https://otp.koperasi.example/otp/api/regis");

                                    HashMap<String, String> hasil1 = new HashMap<>();
                                    hasil1.put("txtEmail", email);
                                    hasil1.put("mobile", "android");

                                    // koperasistatus becomes "aktif" in the session only once this
                                    // reply arrives, whatever the reply says. The toast and
                                    // navigation below run without waiting for it.
                                    PostResponseAsyncTask atasi = new PostResponseAsyncTask(KoperasiDaftarActivity.this, hasil1, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            editor.putString("koperasistatus", "aktif");
                                            editor.apply();
                                        }
                                    });

                                    atasi.execute("https://app.koperasi.example/ic/smartvillage-android/smartdesa/update_status_koperasi.php");

                                    Toast.makeText(KoperasiDaftarActivity.this, "Berhasil, Daftar Keanggotaan Koperasi Contoh Sejahtera !", Toast.LENGTH_SHORT).show();

                                    // Opens the cooperative main screen. This activity is not
                                    // finished, so it stays on the back stack.
                                    Intent intent = new Intent(KoperasiDaftarActivity.this, MainKoperasiActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(KoperasiDaftarActivity.this, ""+message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A non-JSON reply or one missing "status" or "message" sends the user
                            // back to MainActivity. The progress dialog below is still dismissed,
                            // because the catch does not return.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...",
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(KoperasiDaftarActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        loadingVA.dismiss();

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout dismisses the spinner and returns the user to
                        // MainActivity.
                        loadingVA.dismiss();

                        Log.e(LOG, "VA Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(KoperasiDaftarActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hasil = new HashMap<String, String>();
                hasil.put("viva", "" + vabni);
                hasil.put("nama", "" + nama);
                hasil.put("agen1", "" + va_agen1);
                hasil.put("agen2", "" + va_agen2);
                hasil.put("app", "YOUR_APP_ID");
                hasil.put("nohp", "" + telepon);
                // "-1" is sent in the otp field because this registration path uses the PIN, not
                // an OTP.
                hasil.put("otp", "-1");
                // Requires etPin to be bound; getVA is only started from the PIN-only dialog,
                // which binds it.
                hasil.put("pin", etPin.getText().toString());
                return hasil;
            }


        };

        // 60000 ms timeout, zero retries, backoff multiplier 1.0: exactly one attempt, so a
        // registration POST that times out is never sent again automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1.0f));

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }


    /**
     * Looks up agen1 with a GET and hands the reply to showJSONAgen1. On error only a toast is
     * shown, and va_agen1 stays null.
     */
    private void getDataAgen1() {
        loadingAgen1 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://app.koperasi.example/ic/smartvillage-android/smartdesa/lihat_kode_agen.php?no=" + agen1;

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
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingAgen1.dismiss();

                        Toast.makeText(KoperasiDaftarActivity.this, "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
                    }
                });
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Sets va_agen1 to "" before parsing, so a malformed reply or an empty "result" array leaves
     * it empty rather than null. Only "va_agen" of the first array element is used.
     */
    private void showJSONAgen1(String response) {
        va_agen1 = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            va_agen1 = c.getString("va_agen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSONAgen1: " + va_agen1);
    }

    /**
     * Same lookup as getDataAgen1, for agen2, with its own progress dialog so the two requests can
     * overlap.
     */
    private void getDataAgen2() {
        loadingAgen2 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://app.koperasi.example/ic/smartvillage-android/smartdesa/lihat_kode_agen.php?no=" + agen2;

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
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingAgen2.dismiss();

                        Toast.makeText(KoperasiDaftarActivity.this, "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
                    }
                });
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Same parsing as showJSONAgen1: va_agen2 is "" on any parse failure, otherwise the first
     * element's "va_agen".
     */
    private void showJSONAgen2(String response) {
        va_agen2 = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            va_agen2 = c.getString("va_agen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSONAgen2: " + va_agen2);
    }

    // untuk etPin
    private class MyTextWatcher implements TextWatcher {
        /**
         * The view this watcher was built for. afterTextChanged compares its id, so one watcher
         * class can serve several fields.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Re-validates after every edit when attached to etPin, so the error text updates as the
         * user types.
         */
        public void afterTextChanged(Editable editable) {
            if (view.getId() == R.id.etPin) {
                validatePinBaru();
            }
        }
    }

    // tombol kembali jika menggunakan tombol kembali smart phone
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here: MainActivity is started and this screen finished. Returning true
        // stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(KoperasiDaftarActivity.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
