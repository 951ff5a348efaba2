/*
 * Lets a signed-in user send money from their own c@shless account to the account passed in the
 * launching intent. On create it loads the sender's account row by session email. With that row it
 * then fetches the balance, the amount already used today and the daily ceiling, storing each in
 * fields that the Continue button checks before it shows a confirmation dialog. Confirming follows
 * the keamanancashless preference: a PIN check after which getVA posts the transfer, a PIN check
 * followed by an OTP, or an OTP alone; the last two hand the transfer details to
 * CashlessOTPActivity. Requests go through Volley requests handed to AppSingleton or through
 * PostResponseAsyncTask, and their results come back on callbacks that fill the shared fields.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in fields that network callbacks set and click handlers read, so each check
 * must allow for a lookup that has not replied yet.
 */
public class TransferVAActivity extends AppCompatActivity {

    /**
     * Endpoint for the transfer itself; getVA posts the form fields built in its getParams
     * override here.
     */
    private static final String GET_JSON_CASHLESS_URL = "https://bank-api.example/STBC/api/CtoC";
    /**
     * Account lookup prefix; getData appends the session email to it as is.
     */
    private static final String GET_JSON_DATA_VA = "https://app.example/ic/gfasaudiarabia-android/va_gfa.php?kunci=";
    /**
     * Balance lookup prefix; getData2 appends h_vanumber.
     */
    private static final String GET_JSON_DATA_SALDO = "https://api-va.example/saldo.php?VI_VANUMBER=";
    /**
     * Used-today lookup prefix; getDataCekLimit appends h_vanumberbni and reads the LIMIT column
     * from the reply.
     */
    private static final String SALDO_CEK_LIMIT = "https://api-va.example/saldolimit_c_to_c.php?VA=";
    /**
     * Daily ceiling lookup prefix; getDataBatasLimit appends h_cifa_paket and reads limit_c_to_c
     * from the reply.
     */
    private static final String CEK_BATAS_LIMIT = "https://app.example/ic/gfasaudiarabia-android/batas_limit_cifa.php?kunci=";

    /**
     * Log tag used by most of this activity's log calls.
     */
    final String LOG = "TransferVA";

    Button btn_Lanjut;
    TextView et_DariVA, et_VAPenerima, et_NamaPenerima, tv_saldo, textViewSaldo2;
    EditText et_Jumlah, et_Keterangan, etPin;
    //nama
    String getNamaKe, name;
    //Ambil saat buka activity
    String getVAke, getVABnike;
    /**
     * Session values read from shared preferences in onCreate; email keys the account lookup and
     * the PIN check, and telepon is the number the OTP is sent to.
     */
    String email, telepon;
    /**
     * JumlahTransfer holds the amount text captured when Continue is pressed, so the balance and
     * limit checks parse the same value.
     */
    String JumlahTransfer, today;
    SharedPreferences pref;
    //Get saldo
    private ProgressDialog loading;
    /**
     * Each request has its own progress dialog field so its callback dismisses the right one; the
     * three lookups started from showJSON run together and would overwrite one shared reference.
     */
    private ProgressDialog loading2;
    private ProgressDialog loadingCekLimit;
    private ProgressDialog loadingBatasLimit;
    private ProgressDialog loadingVA;
    /**
     * Raw values parsed from the lookups and their h_ copies; the later lookups, the transfer
     * payload and the OTP extras read the h_ copies.
     */
    String vanumber, vanumberbni, cifa_paket, SALDO, hasil_saldo_pengirim, h_vanumber, h_vanumberbni, h_cifa_paket;
    /**
     * Spendable balance, which is the balance minus the package reserve; it stays null until
     * showJSON2 succeeds, and the Continue handler treats null as not yet loaded.
     */
    Double SaldoPengirim_Paket;
    //Keamanan Cashless
    String keamanancashless;
    /**
     * Both PIN dialog views are reassigned each time a PIN dialog opens, so validatePinBaru reads
     * the dialog shown most recently.
     */
    TextInputLayout input_layout_pin;
    //Cek Limit Harian
    String limithari, h_limithari, batas_c_to_c, h_batas_c_to_c, h_paketcifacek;
    /**
     * Used amount plus the requested amount, recomputed on each Continue press.
     */
    double total_limitharian;
    //tambahan tangkap response json
    String responseCode, id_referensi;
    //json
    String tag_json_obj = "json_obj_req", token = UUID.randomUUID().toString();
    //input layouts
    private TextInputLayout input_layout_jumlah;

    /**
     * Builds the screen, reads the recipient from the intent extras and the session from
     * preferences, starts the chain of account lookups and wires up the Continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_va);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows a retry dialog the user cannot cancel, but the rest of onCreate still runs;
        // retrying finishes this instance and relaunches it with the same intent, extras included.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(TransferVAActivity.this);
            alertDialog2.setTitle("ERROR");
            alertDialog2.setMessage("Check your internet connection and try again ?");
            alertDialog2.setPositiveButton("TRY AGAIN",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
            alertDialog2.setCancelable(false);
            alertDialog2.show();
        }

        //get Bundle jika ada
        Bundle bundle = getIntent().getExtras();
        // The recipient's two account numbers and name must arrive as extras. With no extras at
        // all the user goes to Menu4Activity, and the return skips all view setup and network
        // calls.
        if (bundle != null){
            getVAke = (String) bundle.get("virtualaccount");
            getVABnike = (String) bundle.get("virtualaccountbni");
            getNamaKe = (String) bundle.get("nama");
            Log.d(LOG, "getVAke: " + getVAke);
            Log.d(LOG, "getNamaKe: " + getNamaKe);
        } else {
            Toast.makeText(this, "Failed,", Toast.LENGTH_SHORT).show();
            Intent back = new Intent(TransferVAActivity.this, Menu4Activity.class);
            startActivity(back);
            finish();
            return;
        }

        //INVOKE SHARED PREFERENCE
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // Missing preference keys fall back to empty strings, so keamanancashless is never null;
        // an empty value takes the OTP-only branch on transfer.
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        keamanancashless = pref.getString("keamanancashless","");
        name = pref.getString("name", "");

        //INPUT LAYOUTS
        input_layout_jumlah = findViewById(R.id.input_layout_jumlah);

        //INIT EDITTEXT
        et_DariVA = findViewById(R.id.tvVA);
        et_VAPenerima = findViewById(R.id.etVAPenerima);
        et_NamaPenerima = findViewById(R.id.etNamaPenerima);
        et_Jumlah = findViewById(R.id.etJumlah);
        et_Keterangan = findViewById(R.id.etKeterangan);

        //VALIDATE ON TEXT INPUT
        et_Jumlah.addTextChangedListener(new MyTextWatcher(et_Jumlah));

        //SALDO CIFA
        textViewSaldo2 = (TextView) findViewById(R.id.textViewSaldo2);

        btn_Lanjut = findViewById(R.id.btnLanjut);
        tv_saldo = (TextView) findViewById(R.id.textViewSaldo);

        // Locale.US keeps the digits and separators of this timestamp independent of the device
        // locale.
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

        //Get Data VA
        getData(); //Ambil VA Dari va_gfa.php

        // Continue runs the local checks in a fixed order: valid amount, data loaded, balance, own
        // account, daily limit. The confirmation dialog opens only when all of them pass.
        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //JIKA BELUM MEMILIH NOMINAL TRANSFER
                if (!validateJumlah()) {
                    return;
                }
                JumlahTransfer = et_Jumlah.getText().toString();

                // The three lookups can finish in any order, and the values below can't be parsed
                // until the limit, the ceiling and the balance are all set. A failed LIMIT or
                // ceiling parse leaves an empty string, which this guard also rejects.
                if (h_limithari == null || h_limithari.isEmpty() || h_batas_c_to_c == null || h_batas_c_to_c.isEmpty() || SaldoPengirim_Paket == null) {
                    Toast.makeText(TransferVAActivity.this, "Account data is not loaded yet, please try again in a moment", Toast.LENGTH_LONG).show();
                    return;
                }

                // Example: 300000 already used today plus a 50000 request gives 350000, which is
                // then compared against the ceiling.
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(JumlahTransfer);
                Log.d("total_limitharian", "" + total_limitharian);

                //JIKA SALDO PENGIRIM TIDAK CUKUP
                if (SaldoPengirim_Paket < Double.parseDouble(JumlahTransfer)) {
                    // The check uses the spendable balance, not the raw one: with SALDO 250000 and
                    // the 100000 reserve, any amount above 150000 is refused here.
                    Toast.makeText(TransferVAActivity.this, "Your balance is not enough !", Toast.LENGTH_LONG).show();
                }
                //JIKA VA PENGIRIM DAN VA PENERIMA SAMA
                else if (et_DariVA.getText().toString().equals(et_VAPenerima.getText().toString())) {
                    // Both fields hold account numbers set by showJSON: the sender's vanumberbni
                    // and the recipient's number from the extras.
                    Toast.makeText(TransferVAActivity.this, "You cant transfer to your own c@shless number !", Toast.LENGTH_LONG).show();
                }
                //JIKA KLIK TRANSFER, MELEBIHI LIMIT HARIAN BATAS_C_TO_C
                else if (total_limitharian > Double.parseDouble(h_batas_c_to_c)) {
                    // The comparison is strictly greater-than, so landing exactly on the ceiling
                    // is allowed: 450000 used plus 50000 against a 500000 ceiling passes.
                    Toast.makeText(TransferVAActivity.this, "You have reached your limit today. If you want to raise your limit, please upgrade your membership. ", Toast.LENGTH_LONG).show();
                } else {
                    // The confirmation layout is inflated when the dialog is shown, which is why
                    // its views are looked up on the dialog only after show().
                    final AlertDialog dialogVA = new AlertDialog.Builder(TransferVAActivity.this)
                            .setView(R.layout.layout_detail_konfirm_transfer)
                            .setTitle("CONFIRMATION")
                            .create();
                    dialogVA.show();

                    TextView tvDariVA = (TextView) dialogVA.findViewById(R.id.textViewDariVA);
                    TextView tvVAPenerima = (TextView) dialogVA.findViewById(R.id.textViewVirtualAccountPenerima);
                    TextView tvNamaPenerima = (TextView) dialogVA.findViewById(R.id.textViewNamaPenerima);
                    TextView tvJumlah = (TextView) dialogVA.findViewById(R.id.textViewJumlah);
                    TextView tvKeterangan = (TextView) dialogVA.findViewById(R.id.textViewKeterangan);

                    Button btnBatal = (Button) dialogVA.findViewById(R.id.buttonBatal);
                    final Button btn_Transfer = (Button) dialogVA.findViewById(R.id.buttonTransfer);

                    tvDariVA.setText(et_DariVA.getText().toString());
                    tvVAPenerima.setText(et_VAPenerima.getText().toString());
                    tvNamaPenerima.setText(et_NamaPenerima.getText().toString());
                    // Groups the amount for display; for example, 1500000 shows as Rp.1,500,000
                    // where the locale groups with commas, and any fraction is rounded off because
                    // the pattern has no decimals.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                    formatter.applyPattern("#,###");
                    String jumlah = formatter.format(Double.parseDouble(et_Jumlah.getText().toString()));
                    tvJumlah.setText("Rp." + jumlah);
                    tvKeterangan.setText(et_Keterangan.getText().toString());

                    btnBatal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogVA.dismiss();
                        }
                    });

                    // Transfer branches on keamanancashless: PIN checks the PIN and then posts the
                    // transfer, OTP dan PIN checks the PIN and then sends an OTP, and any other
                    // value sends an OTP directly.
                    btn_Transfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled on the first tap so a second tap can't start another
                            // verification while the first is under way.
                            btn_Transfer.setEnabled(false);
                            dialogVA.dismiss();
                            if (keamanancashless.equals("PIN")){
                                final AlertDialog dialog = new AlertDialog.Builder(TransferVAActivity.this)
                                        .setView(R.layout.dialog_pin)
                                        .create();

                                dialog.show();

                                // These ids belong to dialog_pin, so they are looked up on this
                                // dialog after show().
                                input_layout_pin = dialog.findViewById(R.id.input_layout_pin);
                                etPin = dialog.findViewById(R.id.etPin);

                                TextView btnOk = dialog.findViewById(R.id.btnOk);
                                TextView btnBatal = dialog.findViewById(R.id.btnBatal);
                                btnBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Rejects an empty PIN or one shorter than six characters
                                        // before any request is sent.
                                        if (!validatePinBaru()) {
                                            return;
                                        }

                                        // Sends the PIN with the session email to the PIN check;
                                        // any reply containing the word success counts as a match.
                                        final HashMap<String, String> parcekuser = new HashMap<>();
                                        parcekuser.put("txtPin", etPin.getText().toString());
                                        parcekuser.put("txtUser", email);
                                        // PostResponseAsyncTask gets the parameter map and the
                                        // target passed to execute; its processFinish callback
                                        // decides the next step.
                                        new PostResponseAsyncTask(TransferVAActivity.this, parcekuser, new AsyncResponse(){
                                            @Override
                                            public void processFinish(String result){
                                                Log.d(LOG, result);
                                                if (result.contains("success")) {
                                                    // In this branch a matching PIN leads straight to
                                                    // getVA, which submits the transfer with no OTP
                                                    // step.
                                                    getVA();
                                                    dialog.dismiss();
                                                } else {
                                                    // On a mismatch the PIN dialog closes; to try again
                                                    // the user presses Continue and gets a new
                                                    // confirmation.
                                                    btn_Transfer.setEnabled(true);
                                                    Toast.makeText(TransferVAActivity.this,"Pin Account Tidak Cocok",Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).execute("https://app.example/ic/gfasaudiarabia-android/cek_user_pin.php");
                                    }
                                });
                            }
                            else if (keamanancashless.equals("OTP dan PIN")){

                                final AlertDialog dialog = new AlertDialog.Builder(TransferVAActivity.this)
                                        .setView(R.layout.dialog_pin)
                                        .create();

                                dialog.show();

                                input_layout_pin = dialog.findViewById(R.id.input_layout_pin);
                                etPin = dialog.findViewById(R.id.etPin);

                                TextView btnOk = dialog.findViewById(R.id.btnOk);
                                TextView btnBatal = dialog.findViewById(R.id.btnBatal);
                                btnBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!validatePinBaru()) {
                                            return;
                                        }

                                        final HashMap<String, String> parcekuser = new HashMap<>();
                                        parcekuser.put("txtPin", etPin.getText().toString());
                                        parcekuser.put("txtUser", email);
                                        new PostResponseAsyncTask(TransferVAActivity.this, parcekuser, new AsyncResponse(){
                                            @Override
                                            public void processFinish(String result){
                                                Log.d(LOG, result);
                                                // Here a matching PIN doesn't transfer anything; it
                                                // sends an OTP to the session phone number and then
                                                // hands off to the OTP screen.
                                                if (result.contains("success")) {
                                                    //KIRIM OTP
                                                    HashMap<String, String> param = new HashMap<>();
                                                    // OTP request fields: the session phone number, the
                                                    // app code and jenis OTP, with empty isi and user,
                                                    // delivered via wa.
                                                    param.put("nohp", telepon);
                                                    param.put("app", "GFASA");
                                                    param.put("jenis", "OTP");
                                                    param.put("isi","");
                                                    param.put("user","");
                                                    param.put("via","wa");
                                                    new PostResponseAsyncTask(TransferVAActivity.this, param, new AsyncResponse(){
                                                        @Override
                                                        public void processFinish(String result) {

                                                            Log.d(LOG, result);
                                                            Log.d(LOG, result);

                                                            JSONObject postData;
                                                            String status, message;
                                                            try {
                                                                // The OTP reply must be JSON with status and
                                                                // message; a missing key or text that isn't JSON
                                                                // goes to the catch below.
                                                                postData = new JSONObject(result.toString());

                                                                status = (String) postData.getString("status");
                                                                message = (String) postData.getString("message");

                                                                // Any status containing true counts as sent, and
                                                                // CashlessOTPActivity then receives what it needs to
                                                                // finish the transfer, including this screen's
                                                                // token.
                                                                if (status.contains("true")){

                                                                    Intent intent=new Intent(TransferVAActivity.this, CashlessOTPActivity.class);
                                                                    intent.putExtra("KirimJumlah", "" + et_Jumlah.getText().toString());
                                                                    // The empty-string prefix turns a null account
                                                                    // number into the text null rather than a null
                                                                    // extra.
                                                                    intent.putExtra("KirimVADari", "" + h_vanumber);
                                                                    intent.putExtra("KirimVABniDari", "" + h_vanumberbni);
                                                                    intent.putExtra("KirimVAKe", "" + getVAke);
                                                                    intent.putExtra("KirimVABniKe", "" + getVABnike);
                                                                    intent.putExtra("KirimNamaKe", getNamaKe);
                                                                    intent.putExtra("KirimKeterangan", et_Keterangan.getText().toString());
                                                                    intent.putExtra("KirimToken", "" + token);
                                                                    startActivity(intent);
                                                                }
                                                                else {
                                                                    // When the OTP is refused, the server's message is
                                                                    // shown and Menu4Activity opens on top; this
                                                                    // activity is not finished.
                                                                    Toast.makeText(TransferVAActivity.this, "" + message, Toast.LENGTH_LONG).show();

                                                                    Intent kembali = new Intent(TransferVAActivity.this, Menu4Activity.class);
                                                                    startActivity(kembali);
                                                                }


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                                Toast.makeText(TransferVAActivity.this, "Failed to send OTP, please try again", Toast.LENGTH_LONG).show();
                                                                btn_Transfer.setEnabled(true);
                                                            }
                                                        }} ).execute("https://otp.example/otp/api/regis");
                                                    // The PIN dialog closes right after the OTP request
                                                    // starts, before its reply arrives.
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(TransferVAActivity.this,"Pin Account Mismatch",Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                    btn_Transfer.setEnabled(true);
                                                }
                                            }
                                        }).execute("https://app.example/ic/gfasaudiarabia-android/cek_user_pin.php");
                                    }
                                });
                            } else {

                            //KIRIM OTP
                            HashMap<String, String> param = new HashMap<>();
                            // OTP-only path, also taken when keamanancashless is empty or any
                            // other value; it sends the same fields and handles the reply the same
                            // way as the OTP sent after a PIN check.
                            param.put("nohp", telepon);
                            param.put("app", "GFASA");
                            param.put("jenis", "OTP");
                            param.put("isi","");
                            param.put("user","");
                            param.put("via","wa");
                            new PostResponseAsyncTask(TransferVAActivity.this, param, new AsyncResponse(){
                                @Override
                                public void processFinish(String result) {

                                    Log.d(LOG, result);
                                    Log.d(LOG, result);

                                    JSONObject postData;
                                    String status, message;
                                    try {
                                        postData = new JSONObject(result.toString());

                                        status = (String) postData.getString("status");
                                        message = (String) postData.getString("message");

                                        if (status.contains("true")){

                                            Intent intent=new Intent(TransferVAActivity.this, CashlessOTPActivity.class);
                                            intent.putExtra("KirimJumlah","" + et_Jumlah.getText().toString());
                                            intent.putExtra("KirimVADari", "" + h_vanumber);
                                            intent.putExtra("KirimVABniDari", "" + h_vanumberbni);
                                            intent.putExtra("KirimVAKe", "" + getVAke);
                                            intent.putExtra("KirimVABniKe", "" + getVABnike);
                                            intent.putExtra("KirimNamaKe", getNamaKe);
                                            intent.putExtra("KirimKeterangan", et_Keterangan.getText().toString());
                                            intent.putExtra("KirimToken", "" + token);
                                            startActivity(intent);
                                        }
                                        else {
                                            Toast.makeText(TransferVAActivity.this, "" + message, Toast.LENGTH_LONG).show();

                                            Intent kembali = new Intent(TransferVAActivity.this, Menu4Activity.class);
                                            startActivity(kembali);
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(TransferVAActivity.this, "Failed to send OTP, please try again", Toast.LENGTH_LONG).show();
                                        btn_Transfer.setEnabled(true);
                                    }
                                }} ).execute("https://otp.example/otp/api/regis");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Back goes to TransferActivity and finishes this screen; returning true stops the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(TransferVAActivity.this, TransferActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Submits the transfer as a POST of the fields in getParams, with a progress dialog the user
     * can't cancel until a reply or an error arrives.
     */
    private void getVA() {
        loadingVA = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_JSON_CASHLESS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response VA: ", response.toString());

                        JSONObject jsonObj;

                        try {

                            // Only a reply with a response object is acted on; without one the
                            // dialog just closes and the screen stays as it is.
                            jsonObj = new JSONObject(response);
                            if (jsonObj.has("response")) {

                                JSONObject jsonObject1 = jsonObj.getJSONObject("response");

                                //cek apakah responsenya = 200
                                responseCode = jsonObject1.optString("responseCode", "");
                                id_referensi = jsonObject1.optString("id_referensi", "");
                                // Only the code 200 counts as success; any other code is reported
                                // as a network problem and the user goes back to TransferActivity.
                                if (responseCode.equals("200")) {

                                    //SUKSESS
                                    final HashMap<String, String> param = new HashMap<>();
                                    param.put("txtJumlah", "" + et_Jumlah.getText().toString());
                                    param.put("txtVivanumber", "" + h_vanumberbni);
                                    param.put("txtVAPenerima", "" + getVABnike);
                                    param.put("txtCustname", "" + getNamaKe);
                                    param.put("txtStat", "C@SHLESS TO C@SHLESS");
                                    param.put("txtIdReferensi", "" + id_referensi);
                                    param.put("txtKeterangan", "" + et_Keterangan.getText().toString());
                                    param.put("txtEmail", "" + email);
                                    param.put("txtNamaPengirim", "" + name);
                                    param.put("mobile", "android");
                                    new PostResponseAsyncTask(TransferVAActivity.this, param, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String result) {
                                            Log.d(LOG, result);
                                            // Only when the record is accepted does a plain
                                            // notification (jenis BUKAN OTP) with the transaction
                                            // summary go out through the same endpoint as the
                                            // OTPs; its reply is only logged.
                                            if (result.contains("success")) {
                                                //KIRIM NOTIFIKASI TRANSAKSI
                                                HashMap<String,String> oto = new HashMap<>();
                                                oto.put("nohp","080000000000");
                                                oto.put("app", "GFASA");
                                                oto.put("jenis", "BUKAN OTP");
                                                // The summary states a fee of Rp. 0, so the total
                                                // equals the entered amount, which is sent as typed
                                                // without grouping.
                                                oto.put("isi", "Jenis Transaksi :Transfer C@shless ke C@shless\n" +
                                                        "Dari Akun :"+ h_vanumberbni +" - "+ name +"\n" +
                                                        "Ke Akun :"+ getVABnike +" - "+ getNamaKe +"\n" +
                                                        "Jumlah :Rp. "+ et_Jumlah.getText().toString() +"\n" +
                                                        "Biaya :Rp. 0\n" +
                                                        "Jumlah Total :Rp. "+ et_Jumlah.getText().toString() +"\n" +
                                                        "Pesan :"+ et_Keterangan.getText().toString() +"\n" +
                                                        "Referensi :"+ id_referensi +"\n" +
                                                        "App : GFASA\n" +
                                                        "App : ANDROID\n" +
                                                        "Status :SUKSES");

                                                oto.put("user","");
                                                oto.put("via","wa");
                                                new PostResponseAsyncTask(TransferVAActivity.this, oto, new AsyncResponse(){
                                                    @Override
                                                    public void processFinish(String s){
                                                        Log.d(LOG, s);
                                                    }
                                                }).execute("https://otp.example/otp/api/regis");
                                            }
                                        }
                                    }).execute("https://app.example/ic/cashless/log_cashless_to_cashless.php");
                                    // The success toast and the move to TransferActivity happen as
                                    // soon as the record request starts, without waiting for its
                                    // reply.
                                    Toast.makeText(TransferVAActivity.this, "Success, Transfer to C@shless", Toast.LENGTH_SHORT).show();

                                    Intent kembali = new Intent(TransferVAActivity.this, TransferActivity.class);
                                    startActivity(kembali);

                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Internet network problem, please try again in a moment  ...",
                                            Toast.LENGTH_LONG).show();

                                    Intent kembali = new Intent(TransferVAActivity.this, TransferActivity.class);
                                    startActivity(kembali);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure here means the transfer request was already sent
                            // with an unknown outcome, so the user is told to check the history
                            // instead of retrying, and the screen stays open.
                            e.printStackTrace();
                            Log.e(LOG, "Transfer response parse error: " + e.getMessage());
                            Toast.makeText(getApplicationContext(),
                                    "Transfer status unknown, please check your transaction history before trying again",
                                    Toast.LENGTH_LONG).show();
                        }
                        // Dismissed after every reply that reaches this listener, whether or not
                        // it parsed.
                        loadingVA.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // hide the progress dialog
                        loadingVA.dismiss();
                        // Any Volley error, including the 60-second timeout below, ends here and
                        // sends the user back to TransferActivity.
                        Log.e(LOG, "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(),
                                "Request timed out  ...please try again in a moment",
                                Toast.LENGTH_LONG).show();

                        Intent kembali = new Intent(TransferVAActivity.this, TransferActivity.class);
                        startActivity(kembali);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these when it builds the body, so the fields are read at send
                // time. payment_amount is the raw amount text and vapermata carries the sender's
                // vanumberbni; appending the empty string turns a null into the text null.
                Map<String, String> params = new HashMap<String, String>();
                params.put("payment_amount", et_Jumlah.getText().toString()+"");
                params.put("virtual_account", getVABnike+"");
                params.put("description", et_Keterangan.getText().toString()+"");
                params.put("vapermata", h_vanumberbni+"");
                // The token is one random UUID per activity instance, so every submit from the
                // same instance sends the same value.
                params.put("token", token);
                return params;
            }
        };

        // No retries, 60 second timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0, 1f));
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    //Ambil VA Pengirim
    private void getData() {
        // Fetches the sender's account row by session email. The rest of the screen depends on
        // this row, because showJSON starts the balance and limit lookups only after it parses.
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = GET_JSON_DATA_VA + email;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it is cleared even when parsing
                // fails.
                loading.dismiss();
                showJSON(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When this fails, no follow-up lookup runs, so the balance stays null and
                // Continue keeps saying the data isn't loaded.
                loading.dismiss();
                Toast.makeText(TransferVAActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads the first row of the result array. The raw fields are reset to empty first so a failed
     * parse doesn't leave values from an earlier reply.
     */
    private void showJSON(String response) {
        vanumber = "";
        vanumberbni = "";
        cifa_paket = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // An empty result array makes getJSONObject(0) throw, and that is handled like any
            // other malformed reply.
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject row = jsonArray.getJSONObject(0);
            vanumber = row.getString("vanumber");
            vanumberbni = row.getString("vanumberbni");
            cifa_paket = row.getString("cifa_paket");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(TransferVAActivity.this, "Failed to load account data, please try again", Toast.LENGTH_LONG).show();
            return;
        }

        //Init data view edittext
        et_DariVA.setText(vanumberbni);
        // The recipient's number and name are filled in only once the sender row has loaded, at
        // the same moment as the sender's number.
        et_VAPenerima.setText(getVABnike);
        et_NamaPenerima.setText(getNamaKe);

        // The later lookups, the transfer payload and the OTP extras read these h_ copies.
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_cifa_paket = cifa_paket;

        // Both branches set the reserve to 100000, and any package other than GFASA is replaced by
        // GFASA, so the ceiling lookup always queries GFASA.
        if (cifa_paket.equals("GFASA")) {
            h_paketcifacek = "100000";
        }else{
            h_cifa_paket = "GFASA";
            h_paketcifacek = "100000";
        }

        Log.d("VA", "" + h_vanumber);
        Log.d("PAKET CIFA", "" + h_cifa_paket);

        //Setelah mengambil VA Pengirim, Masukan Va tersebut untuk mengambil saldo nya
        getData2();
        //Ambil limit
        getDataCekLimit();
        // The three lookups start together and may finish in any order. Each needs the h_ values
        // set above, which is why they start here and not in onCreate.
        getDataBatasLimit();
    }

    /**
     * Fetches the balance for h_vanumber with a GET, showing its own progress dialog until the
     * reply or an error arrives.
     */
    private void getData2() {
        loading2 = ProgressDialog.show(this, "Please wait", "...", false, false);
        String postURL = GET_JSON_DATA_SALDO + h_vanumber;
        StringRequest stringRequest = new StringRequest(postURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                Toast.makeText(TransferVAActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Parses SALDO, shows it grouped and then derives the spendable balance; on a parse failure it
     * returns early and SaldoPengirim_Paket keeps its earlier value, null on first load.
     */
    private void showJSON2(String response) {
        SALDO = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject row = jsonArray.getJSONObject(0);
            SALDO = row.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(TransferVAActivity.this, "Failed to load balance, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        hasil_saldo_pengirim = SALDO;
        // SALDO must parse as a number; for example, 1250000 is displayed as 1,250,000 where the
        // locale groups with commas.
        tv_saldo.setText("" + formatter.format(Double.parseDouble(hasil_saldo_pengirim)));

        //Hitung saldo - paket cifa
        SaldoPengirim_Paket = (Double.parseDouble(SALDO)) - Double.parseDouble(h_paketcifacek);
        // Example: SALDO 250000 minus the 100000 reserve gives 150000, which is shown here and is
        // the largest amount the balance check lets through.
        textViewSaldo2.setText("" + formatter.format(SaldoPengirim_Paket));
        Log.d("SALDO", "" + SALDO);
        Log.d("SALDO DIGUNAKAN", "" + SaldoPengirim_Paket);
    }

    //HITUNG LIMIT
    private void getDataCekLimit() {
        // Fetches today's used amount keyed by h_vanumberbni, not by the h_vanumber that the
        // balance lookup uses.
        loadingCekLimit = ProgressDialog.show(this, "Please wait", "...", false, false);
        String ceklimitid = SALDO_CEK_LIMIT + h_vanumberbni;
        StringRequest stringRequest = new StringRequest(ceklimitid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingCekLimit.dismiss();
                showJSON2CekLimit(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingCekLimit.dismiss();
                Toast.makeText(TransferVAActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Unlike the balance parser, a failure here only prints the stack trace; limithari stays
     * empty, and the Continue guard treats that as not loaded.
     */
    private void showJSON2CekLimit(String response) {
        limithari = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject row = jsonArray.getJSONObject(0);
            limithari = row.getString("LIMIT");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        h_limithari = limithari;

        Log.d("LIMIT HARI", h_limithari);
    }

    //Cek limit
    private void getDataBatasLimit() {
        // Fetches the ceiling keyed by h_cifa_paket, which showJSON has already set to GFASA.
        loadingBatasLimit = ProgressDialog.show(this, "Please wait", "...", false, false);
        String batas_limit = CEK_BATAS_LIMIT + h_cifa_paket;
        StringRequest stringRequest = new StringRequest(batas_limit, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingBatasLimit.dismiss();
                showJSONBatasLimit(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBatasLimit.dismiss();
                Toast.makeText(TransferVAActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Same shape as the LIMIT parser: after a failure limit_c_to_c stays empty, and the guard then
     * blocks Continue.
     */
    private void showJSONBatasLimit(String response) {
        batas_c_to_c = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject row = jsonArray.getJSONObject(0);
            batas_c_to_c = row.getString("limit_c_to_c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        h_batas_c_to_c = batas_c_to_c;

        Log.d("BATAS LIMIT", h_batas_c_to_c);
    }

    //VALIDATION EDITTEXT JUMLAH
    private boolean validateJumlah() {
        // Whitespace-only text counts as blank, and values below 1, such as 0 or 0.5, are
        // rejected; only the blank case moves focus to the field, and a passing value clears the
        // error.
        if (et_Jumlah.getText().toString().trim().isEmpty()) {
            input_layout_jumlah.setError("Blank Transfer Amount");
            requestFocus(et_Jumlah);
            return false;
        } else if (Double.parseDouble(et_Jumlah.getText().toString())<1){
            input_layout_jumlah.setError("Minimum transfer Rp.1");
            return false;
        } else {
            input_layout_jumlah.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks the PIN field of the dialog shown most recently: the trimmed text must be non-empty
     * and at least six characters long, while longer input and non-digits aren't rejected here.
     */
    private boolean validatePinBaru() {
        String pin = etPin.getText().toString().trim();
        if (pin.isEmpty()) {
            input_layout_pin.setError("Blank Pin Account");
            requestFocus(etPin);
            return false;
        }
        else if (pin.length() < 6){
            input_layout_pin.setError("Pin Account must be 6 digits");
            requestFocus(etPin);
            return false;
        }
        else {
            input_layout_pin.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Re-runs a field check after each edit so the error under the field updates as the user
     * types; the view id picks the check, and only etJumlah has one.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etJumlah:
                    validateJumlah();
                    break;
            }
        }
    }
}
