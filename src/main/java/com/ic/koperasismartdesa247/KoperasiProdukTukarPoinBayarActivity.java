/*
 * Lets a member spend a point balance on a product: it shows the product passed in the launching
 * Intent, loads the current balance, collects a delivery address, then confirms the exchange in
 * the way chosen by the security mode stored in the session preferences. getData fills h_kaya
 * through showJSON, and the Lanjut button refuses to go on until that value exists and covers
 * produk_poin. In the plain PIN mode the PIN is checked on the server, then getVAInquiry obtains
 * token and noinv, which getVA posts back with the address to complete the exchange and send a
 * notification message. The two OTP modes instead request a one-time code with via set to wa and
 * hand the product and address to ProdukTukarPoinOTPActivity. A finished exchange, request errors
 * in getVAInquiry and getVA, and the back key lead to KoperasiMenu5Activity.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ic.gfasaudiarabia1.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields because the anonymous listeners and request callbacks created in
 * onCreate read and write it after onCreate has returned.
 */
public class KoperasiProdukTukarPoinBayarActivity extends AppCompatActivity {

    /**
     * Moves focus to the field that failed validation. The window is told to keep the soft
     * keyboard visible only when the view actually accepted focus, so the user can correct the
     * entry at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the three address fields in screen order and stops at the first empty one, so only
     * one error shows at a time. The text is not trimmed, so a field holding only spaces passes.
     * For example, an empty Kota with Provinsi filled sets the error on etKota, focuses it and
     * returns false.
     */
    private boolean validate() {

        if (etProv.getText().toString().isEmpty()) {
            etProv.setError("Nama Provinsi masih kosong");
            requestFocus(etProv);
            return false;
        }
        if (etKota.getText().toString().isEmpty()) {
            etKota.setError("Nama Kota/Kab masih kosong");
            requestFocus(etKota);
            return false;
        }
        if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Detail Alamat masih kosong");
            requestFocus(etAlamat);
            return false;
        }
        return true;
    }

    /**
     * Reads etPin and input_layout_pin, which are assigned only once a PIN dialog has been shown,
     * so this may be called only from that dialog's OK button. Both checks use the trimmed text.
     * Only a lower limit of six characters is enforced here, so "12345" fails with the length
     * message while "123456" clears the error and returns true.
     */
    private boolean validatePinBaru() {
        if (etPin.getText().toString().trim().isEmpty()) {
            input_layout_pin.setError("Pin Accounts Kosong");
            requestFocus(etPin);
            return false;
        } else if (etPin.getText().toString().trim().length() < 6) {
            input_layout_pin.setError("Pin Accounts harus 6 Angka");
            requestFocus(etPin);
            return false;
        }
        else {
            // Turning error display off also removes the space the TextInputLayout reserved for an
            // earlier message.
            input_layout_pin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Tag for every Log call here, taken from the class name.
     */
    final String LOG = KoperasiProdukTukarPoinBayarActivity.class.getSimpleName();
    /**
     * KAYA holds the raw balance text from the last parsed response. JumlahTransfer is refreshed
     * from produk_poin on every button press, before the balance comparison.
     */
    String KAYA, JumlahTransfer;
    Button btn_Lanjut;
    /**
     * All three Volley requests are queued on the AppSingleton queue under this same tag.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Session values are read in onCreate. The exceptions are token and noinv, which getVAInquiry
     * fills for getVA, and h_kaya, the usable balance, which stays null until showJSON succeeds.
     */
    String email, token, noinv, telepon, nama, vabni, va_agen1, va_agen2, h_kaya, keamanancashless;

    /**
     * reff_data receives the reference returned by a successful exchange. The produk_ fields come
     * from the launching Intent as strings, and produk_poin and produk_nilai must parse as
     * numbers.
     */
    String reff_data, produk_id, produk_nama, produk_nilai, produk_poin;
    /**
     * etPin is bound to the view inside the current PIN dialog, not to the activity layout, and is
     * replaced each time a dialog opens.
     */
    EditText etPin, etProv, etKota, etAlamat;
    TextInputLayout input_layout_pin;
    public TextView tvNamaProduk, tvHargaProduk, tvPoinProduk;
    TextView tv_saldo;
    SharedPreferences pref;
    String today;
    TextView et_DariVA, etTotalBayar, textViewSaldo2;

    /**
     * Each request has its own progress dialog, so a response dismisses only the one it opened.
     * None of them can be cancelled by the user.
     */
    private ProgressDialog loading;
    private ProgressDialog loadingVA, loadingVAInquiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_produk_tukar_poin_bayar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog does not stop the rest of onCreate, so the screen still builds and
        // getData still runs behind it. The dialog cannot be cancelled, so its retry button is the
        // only way out.
        boolean cek_koneksi = ConnectivityHelper.isConnectedToNetwork(this);
        if (!cek_koneksi) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Informasi");

            alertDialogBuilder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            alertDialogBuilder.setPositiveButton("Coba Kembali",
                    new DialogInterface.OnClickListener() {
                        // Retry finishes this instance and starts a fresh one with the same
                        // Intent. The product extras are kept, and onCreate repeats the
                        // connectivity check.
                        public void onClick(DialogInterface dialogInterface, int which) {
                            KoperasiProdukTukarPoinBayarActivity.this.finish();
                            KoperasiProdukTukarPoinBayarActivity.this.startActivity(KoperasiProdukTukarPoinBayarActivity.this.getIntent());
                        }
                    });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        Bundle extras = getIntent().getExtras();
        // Without extras there is no product to pay for, so the screen returns to the menu. The
        // return stops the rest of onCreate from reading unset fields.
        if (extras != null) {
            // Bundle.get returns null for a missing key, and the casts require the sender to have
            // put Strings. A missing or non-numeric produk_poin or produk_nilai makes the
            // parseDouble calls below throw.
            produk_id = (String) extras.get("produk_id");
            produk_nama = (String) extras.get("produk_nama");
            produk_nilai = (String) extras.get("produk_nilai");
            produk_poin = (String) extras.get("produk_poin");
        } else {
            Toast.makeText(this, "Gagal,", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, KoperasiMenu5Activity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The session preferences file, named by a string resource, supplies the identity used in
        // every request. Missing keys read as empty strings.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));

        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        // keamanancashless selects the confirmation path in the button handler: exactly PIN,
        // exactly OTP dan PIN, or anything else, including empty.
        keamanancashless = pref.getString("keamanancashless", "");
        nama = pref.getString("nama", "");
        // vabni identifies the account in the balance query, in both exchange requests and in the
        // notification text.
        vabni = pref.getString("vabni","");
        et_DariVA = (TextView) findViewById(R.id.tvVA);
        etTotalBayar = findViewById(R.id.etTotalBayar);
        textViewSaldo2 = findViewById(R.id.textViewSaldo2);
        btn_Lanjut = findViewById(R.id.btnLanjut);
        tv_saldo = (TextView) findViewById(R.id.textViewSaldo);
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
                .format(new Date());
        tvNamaProduk = findViewById(R.id.tvNamaProduk);
        tvPoinProduk = findViewById(R.id.tvPoinProduk);
        tvHargaProduk = findViewById(R.id.tvHargaProduk);
        etProv = findViewById(R.id.etProv);
        etKota = findViewById(R.id.etKota);
        etAlamat = findViewById(R.id.etAlamat);
        // Indonesian locale formatting groups thousands with dots. The pattern is a character
        // class that removes R, p and whitespace. Because it contains no format specifier,
        // String.format returns it unchanged, so regex equals pattern whatever symbol is looked
        // up.
        Locale locale = new Locale("id", "id");
        String pattern = "[Rp\\s]";
        String replacement = "";
        String rawRpWithCommaDot = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(locale);
        String regex = String.format(pattern, rawRpWithCommaDot);

        // Zero fraction digits rounds the display to whole numbers. For produk_poin "1500" the
        // formatter gives Rp followed by 1.500, the regex strips the symbol and spaces, and the
        // label reads 1.500 Poin. A value of "1500.6" would show 1.501.
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        tvNamaProduk.setText(produk_nama + "");
        tvPoinProduk.setText(format.format(Double.parseDouble(produk_poin)).replaceAll(regex, replacement) + " Poin");
        tvHargaProduk.setText("Rp " + format.format(Double.parseDouble(produk_nilai)).replaceAll(regex, replacement));
        // The total payable shown is the product's point price itself, with nothing added.
        etTotalBayar.setText(format.format(Double.parseDouble(produk_poin)).replaceAll(regex, replacement) + " Poin");

        //getData
        getData();

        // Each press repeats every check from the start: the address, whether the balance has
        // loaded, whether it is enough, and then the security mode.
        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validate()) {
                    return;
                }

                // The amount compared against the balance is the product's point price.
                JumlahTransfer= produk_poin;

                // h_kaya is still null while no balance request has succeeded. The press is
                // refused and getData is issued again, so a later press can proceed.
                if (h_kaya == null) {
                    Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                    getData();
                    return;
                }

                // Both values are parsed as doubles. A balance of "1200" against a price of "1500"
                // gives 1200 < 1500 and stops with the insufficient-points message, while an equal
                // balance passes.
                if (Double.parseDouble(h_kaya) < Double.parseDouble(JumlahTransfer)) {
                    Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "k@ya poin tidak cukup !", Toast.LENGTH_LONG).show();
                } else {
                    //Cek Pin User
                    if (keamanancashless.equals("PIN")) {
                        // The dialog's views are looked up only after show(), because an
                        // AlertDialog built with setView installs its content when it is shown.
                        AlertDialog dialog = new AlertDialog.Builder(KoperasiProdukTukarPoinBayarActivity.this)
                                .setView(R.layout.dialog_pin).create();
                        dialog.show();

                        // Assigning these fields lets validatePinBaru and later getVA read this
                        // dialog's PIN.
                        input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                        etPin = (EditText) dialog.findViewById(R.id.etPin);
                        TextView tvOK = (TextView) dialog.findViewById(R.id.btnOk);
                        TextView tvBatal = (TextView) dialog.findViewById(R.id.btnBatal);

                        tvBatal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tvOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An invalid PIN keeps the dialog open with the error shown.
                                if (!validatePinBaru()) {
                                    return;
                                }

                                // The PIN is posted as typed, and txtUser identifies the account
                                // by email.
                                HashMap<String, String> postData_pin = new HashMap<String, String>();
                                postData_pin.put("txtPin", etPin.getText().toString());
                                postData_pin.put("txtUser", email);

                                PostResponseAsyncTask taskPin = new PostResponseAsyncTask(KoperasiProdukTukarPoinBayarActivity.this, postData_pin, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        // Any response text containing success counts as a match.
                                        // getVAInquiry then starts the two-step exchange, and the
                                        // dialog is dismissed while etPin keeps its text for
                                        // getVA's parameters.
                                        if (s.contains("success")) {
                                            getVAInquiry();
                                            dialog.dismiss();

                                        } else {
                                            // A mismatch closes the dialog, so the user must press
                                            // the button again to retry.
                                            Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();

                                        }
                                    }
                                });
                                taskPin.execute("https://app.koperasi.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");

                            }
                        });

                    } else if (keamanancashless.equals("OTP dan PIN")) {
                        // This mode uses the same PIN dialog and the same server check; only the
                        // action after a match differs.
                        AlertDialog dialog = new AlertDialog.Builder(KoperasiProdukTukarPoinBayarActivity.this)
                                .setView(R.layout.dialog_pin).create();
                        dialog.show();

                        input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                        etPin = (EditText) dialog.findViewById(R.id.etPin);
                        TextView tvOK = (TextView) dialog.findViewById(R.id.btnOk);
                        TextView tvBatal = (TextView) dialog.findViewById(R.id.btnBatal);

                        tvBatal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tvOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!validatePinBaru()) {
                                    return;
                                }

                                HashMap<String, String> postData_pin = new HashMap<String, String>();
                                postData_pin.put("txtPin", etPin.getText().toString());
                                postData_pin.put("txtUser", email);

                                PostResponseAsyncTask taskPin = new PostResponseAsyncTask(KoperasiProdukTukarPoinBayarActivity.this, postData_pin, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        // After a matching PIN, a one-time code is requested for
                                        // the session phone number instead of running the exchange
                                        // here.
                                        if (s.contains("success")) {
                                            //dibawah ini untuk OTP PIN
                                            HashMap<String, String> postData = new HashMap<String, String>();
                                            // The same six fields are sent in both OTP branches,
                                            // with isi left empty.
                                            postData.put("nohp", "" + telepon);
                                            postData.put("app", "GFASA");
                                            postData.put("jenis", "OTP");
                                            postData.put("isi", "");
                                            postData.put("user", "" + nama);
                                            postData.put("via", "wa");

                                            PostResponseAsyncTask taskRead_Available_Jamaah_Room = new PostResponseAsyncTask(KoperasiProdukTukarPoinBayarActivity.this, postData, new AsyncResponse() {

                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);

                                                    JSONObject jsonResponse;

                                                    try {
                                                        // The reply must be a JSON object with status and
                                                        // message. A missing key or non-JSON text ends in
                                                        // the catch without any message to the user.
                                                        jsonResponse = new JSONObject(s
                                                                .toString());
                                                        String status = jsonResponse.getString("status");
                                                        final String message = jsonResponse.getString("message");

                                                        // On success the OTP screen receives the product,
                                                        // the typed PIN and the three address fields. This
                                                        // activity is not finished.
                                                        if (status.contains("true")) {
                                                            Intent intent = new Intent(KoperasiProdukTukarPoinBayarActivity.this, ProdukTukarPoinOTPActivity.class);
                                                            intent.putExtra("produk_id", produk_id + "");
                                                            intent.putExtra("produk_nama", produk_nama + "");
                                                            intent.putExtra("produk_nilai", produk_nilai + "");
                                                            intent.putExtra("produk_poin", produk_poin + "");
                                                            intent.putExtra("KirimPin", etPin.getText().toString());
                                                            intent.putExtra("KirimAlamat", "" + etAlamat.getText().toString());
                                                            intent.putExtra("KirimKota", "" + etKota.getText().toString());
                                                            intent.putExtra("KirimProvinsi", "" + etProv.getText().toString());
                                                            startActivity(intent);

                                                        } else {
                                                            Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, message + "", Toast.LENGTH_LONG).show();
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            taskRead_Available_Jamaah_Room.execute("https://otp.example/otp/api/regis");


                                        } else {
                                            Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();

                                        }
                                    }
                                });
                                taskPin.execute("https://app.koperasi.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");

                            }
                        });

                    } else {
                        //dibawah ini untuk OTP lewat WhatsApp
                        HashMap<String, String> postData = new HashMap<String, String>();
                        // With neither PIN mode, no dialog is shown and the OTP request goes out
                        // directly.
                        postData.put("nohp", "" + telepon);
                        postData.put("app", "GFASA");
                        postData.put("jenis", "OTP");
                        postData.put("isi", "");
                        postData.put("user", "" + nama);
                        postData.put("via", "wa");

                        PostResponseAsyncTask taskRead_Available_Jamaah_Room = new PostResponseAsyncTask(KoperasiProdukTukarPoinBayarActivity.this, postData, new AsyncResponse() {

                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                JSONObject jsonResponse;

                                try {
                                    jsonResponse = new JSONObject(s
                                            .toString());
                                    String status = jsonResponse.getString("status");
                                    final String message = jsonResponse.getString("message");

                                    if (status.contains("true")) {
                                        Intent intent = new Intent(KoperasiProdukTukarPoinBayarActivity.this, ProdukTukarPoinOTPActivity.class);
                                        intent.putExtra("produk_id", produk_id + "");
                                        intent.putExtra("produk_nama", produk_nama + "");
                                        intent.putExtra("produk_nilai", produk_nilai + "");
                                        intent.putExtra("produk_poin", produk_poin + "");
                                        // KirimPin carries -1 because no PIN was collected on this
                                        // path.
                                        intent.putExtra("KirimPin", "-1");
                                        intent.putExtra("KirimAlamat", "" + etAlamat.getText().toString());
                                        intent.putExtra("KirimKota", "" + etKota.getText().toString());
                                        intent.putExtra("KirimProvinsi", "" + etProv.getText().toString());
                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, message + "", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        taskRead_Available_Jamaah_Room.execute("https://otp.example/otp/api/regis");

                    }
                }
            }
        });
    }

    /**
     * First step of the PIN-mode exchange. It posts the account, phone and product id and, when
     * the status contains 102, stores token and noinv and then calls getVA, which sends both back.
     * Any other status only shows the server's message. A transport error returns to the menu
     * without finishing this activity.
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(this, "Tunggu", "...", false, false);

        StringRequest strReq = new StringRequest(
                Request.Method.POST, "https://api.example/kamayangan/poin/inquiry",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response VAInquiry: ", response.toString());

                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response.toString());
                            String status = jsonResponse.getString("status");
                            final String message = jsonResponse.getString("message");

                            // optString leaves these as empty strings when they are absent, so
                            // getVA still runs with blank values if the status matched without
                            // them.
                            token = jsonResponse.optString("token", "");
                            noinv = jsonResponse.optString("noinv", "");

                            // Matching is by substring, so a status of 102, or any text containing
                            // it, is treated as ready.
                            if (status.contains("102")) {
                                getVA();
                            } else {
                                Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, message + "", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog is dismissed after the JSON handling, including after a parse
                        // failure, so it does not stay up once a response arrives.
                        loadingVAInquiry.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());

                loadingVAInquiry.dismiss();

                Toast.makeText(getApplicationContext(),
                        "Server sedang sibuk !", Toast.LENGTH_LONG).show();

                //Kembali ke Menu Produk
                Intent intent = new Intent(KoperasiProdukTukarPoinBayarActivity.this, KoperasiMenu5Activity.class);
                startActivity(intent);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters ke post url
                Map<String, String> params = new HashMap<String, String>();
                // The empty-string prefix turns a null field into the text null instead of
                // failing.
                params.put("viva", "" + vabni);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                params.put("idbonus", "" + produk_id);

                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // With a 60-second timeout and zero retries, Volley sends this POST once and reports a
        // timeout error rather than resending it.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq,
                tag_json_obj);
    }

    /**
     * Second step, reached only from getVAInquiry. It posts the account, the PIN still held in
     * etPin, token, noinv and the address to perform the exchange. On a 102 status with a data
     * object it records the reference, sends a notification message, confirms with a toast and
     * opens the menu.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        loadingVA = ProgressDialog.show(this, "Tunggu", "...", false, false);

        StringRequest strReq = new StringRequest(
                Request.Method.POST, "https://api.example/kamayangan/poin/tukarpoin",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response VA: ", response.toString());

                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response.toString());
                            String status = jsonResponse.getString("status");
                            final String message = jsonResponse.getString("message");

                            // If the status matches but data is absent, nothing happens beyond
                            // dismissing the dialog.
                            if (status.contains("102")) {

                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.has("data")){
                                    JSONObject dataObj = jsonObj.getJSONObject("data");
                                    reff_data = dataObj.optString("Reff", "");
                                    // BigDecimal keeps the price text's scale, so "1500" stays
                                    // 1500 and "1500.00" stays 1500.00 in the message. A
                                    // non-numeric price throws NumberFormatException, which the
                                    // JSONException handler below does not catch.
                                    String jumlahtransfer_angka = new BigDecimal(produk_poin).toString();
                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    // The notification goes to a fixed number rather than the
                                    // member's telephone, and user is left empty.
                                    postData.put("nohp", "081200000000");
                                    postData.put("app", "GFASA");
                                    postData.put("jenis", "BUKAN OTP");
                                    postData.put("isi", "Jenis Transaksi :Transfer K@ya ke Tukar Poin Produk Kamayangan\n" +
                                            "Dari Akun :" + vabni + " - " + nama + "\n" +
                                            "Ke Produk :" + produk_nama + " - K@ya " + produk_poin + " Poin ( Kamayangan )" + " \n" +
                                            "Jumlah : K@ya " + jumlahtransfer_angka + " Poin\n" +
                                            "Biaya : 0\n" +
                                            "Jumlah Total :K@ya " + jumlahtransfer_angka + " Poin\n" +
                                            "Pesan :\n" +
                                            "Referensi :" + reff_data + "\n" +
                                            "App : GFASA\n" +
                                            "Via : ANDROID\n" +
                                            "Status :SUKSES");
                                    postData.put("user", "");
                                    postData.put("via", "wa");

                                    // The notification is sent without waiting: its reply is only
                                    // logged, and the success toast and navigation do not depend
                                    // on it.
                                    PostResponseAsyncTask taskRead_Available_Jamaah_Room = new PostResponseAsyncTask(KoperasiProdukTukarPoinBayarActivity.this, postData, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                        }
                                    });

                                    taskRead_Available_Jamaah_Room.execute("https://otp.example/otp/api/regis");
                                    Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Berhasil, Tukar Poin Produk Kamayangan !", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(KoperasiProdukTukarPoinBayarActivity.this, KoperasiMenu5Activity.class);
                                    // The menu is started without finish, so this activity stays
                                    // beneath it.
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, message + "", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable reply gets a message asking the user to check the
                            // balance, because the outcome of the exchange is not known from it.
                            Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Respon server tidak valid, cek kembali saldo k@ya Anda !", Toast.LENGTH_LONG).show();
                        }

                        loadingVA.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On transport errors, including the 60-second timeout, the dialog closes and the
                // menu opens.
                loadingVA.dismiss();

                Log.e(LOG, "VA Error: " + error.getMessage());

                Toast.makeText(getApplicationContext(),
                        "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...",
                        Toast.LENGTH_LONG).show();

                //Kembali ke Menu Poin
                Intent intent = new Intent(KoperasiProdukTukarPoinBayarActivity.this, KoperasiMenu5Activity.class);
                startActivity(intent);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters ke post url
                Map<String, String> params = new HashMap<String, String>();
                params.put("viva", "" + vabni);
                params.put("nama", "" + nama);
                params.put("app", "GFASA");
                params.put("nohp", "" + telepon);
                // otp is always sent as -1 from here, since this path collects no code.
                params.put("otp", "-1");
                // etPin is set here only because getVA runs after a PIN dialog has bound it.
                params.put("pin", "" + etPin.getText().toString());
                params.put("idbonus", "" + produk_id);
                params.put("token", "" + token);
                params.put("noinv", "" + noinv);
                params.put("alamat", "" + etAlamat.getText().toString());
                params.put("kota", "" + etKota.getText().toString());
                params.put("provinsi", "" + etProv.getText().toString());

                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Same single-attempt policy as getVAInquiry, on the same shared queue and tag.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq,
                tag_json_obj);
    }

    /**
     * Loads the k@ya balance for vabni with a GET. It uses the shared AppSingleton request queue.
     */
    private void getData() {
        // The dialog opens before the request, and each callback dismisses it before doing
        // anything else.
        loading = ProgressDialog.show(this,"Tunggu","...",false,false);

        // The account goes in the query string because this StringRequest constructor issues a
        // GET.
        String url = "https://api-va.example/saldo_kaya.php?vabni=" + vabni;
        StringRequest stringRequest = new StringRequest(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // showJSON is the only place h_kaya is set, so the button handler depends on this
                // path succeeding.
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                // On failure h_kaya keeps its previous value. On the first load it stays null, and
                // the button handler asks the user to wait.
                Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();

            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                tag_json_obj);
    }

    /**
     * Expects an object whose result array holds the balance row first. For
     * {"result":[{"KAYA":"2500"}]}, h_kaya becomes 2500 and both labels read 2.500 Poin.
     */
    private void showJSON(String response) {

        KAYA = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // An empty result array or a missing KAYA key also lands in the catch.
            JSONObject row = result.getJSONObject(0);
            KAYA = row.getString("KAYA");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiProdukTukarPoinBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            // Returning early leaves h_kaya and the labels as they were.
            return;
        }

        // Android's JSONObject.getString turns a JSON null into the text null, which is mapped
        // here to a zero balance.
        if (KAYA.equals("null")){
            h_kaya = "0";
        }else {
            h_kaya = KAYA;
        }

        et_DariVA.setText(vabni);
        Locale locale = new Locale("id", "id");
        String pattern = "[Rp\\s]";
        String replacement = "";
        String rawRpWithCommaDot = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(locale);
        String regex = String.format(pattern, rawRpWithCommaDot);

        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);
        // Both balance labels get the same rounded whole-number text. A non-numeric KAYA makes
        // parseDouble throw here.
        tv_saldo.setText(format.format(Double.parseDouble(h_kaya)).replaceAll(regex, replacement) + " Poin");
        textViewSaldo2.setText(format.format(Double.parseDouble(h_kaya)).replaceAll(regex, replacement) + " Poin");
    }

    /**
     * Back is intercepted so it always opens the menu screen and finishes this one, instead of
     * returning to whatever launched it. Other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(this, KoperasiMenu5Activity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
