/*
 * Lets the signed-in user send money from their cashless account to an account at another bank,
 * whose bank name, account number, holder name, bank code and reference arrive as intent extras.
 * onCreate starts a chain in which each parser, once it succeeds, starts the next fetch: account
 * data, then balance, then the amount already used today, then the daily cap. Two agent lookups
 * run beside this chain. The continue button checks the amount, the balance plus fee and the daily
 * cap, then shows a confirmation dialog. Confirming branches on the stored security mode: a PIN
 * check followed by inquiry, payment and logging in this class, or an OTP request that hands the
 * transfer to BankLainOtpActivity.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields prefixed h_ hold values copied from the parsers, and the click handler and network
 * methods read only those copies. Because every fetch is asynchronous, each h_ field is null until
 * its parser has run at least once.
 */
public class TransferAntarBankLainActivity extends AppCompatActivity {

    final String LOG = TransferAntarBankLainActivity.class.getSimpleName();

    EditText et_jumlah;
    EditText et_keterangan;
    TextView et_darisaebo;
    Button btn_lanjut;
    /**
     * Raw balance string from the balance response. It is reset to empty before each parse and is
     * passed to Double.parseDouble only after the parse succeeded.
     */
    String SALDO;
    /**
     * Session store read once in onCreate. Every key read from it defaults to an empty string when
     * absent.
     */
    SharedPreferences pref;
    /**
     * The plain fields are parse targets that are reset to empty at the start of each parse.
     * h_vanumber builds the balance URL, h_vanumberbni builds the used-limit URL and goes into
     * every transfer request, h_status_vanumber builds the cap URL, and h_telephone_number goes
     * into the OTP requests.
     */
    String vanumber, vanumberbni, status_vanumber,telephone_number,
            h_vanumber,h_vanumberbni,h_status_vanumber, h_telephone_number,
            limithari,h_limithari;
    /**
     * keamanancashless chooses the confirmation branch. "PIN" and "OTP dan PIN" get their own
     * flows, and any other value, including the empty default, goes straight to an OTP request.
     */
    String email, keamanancashless,name,telepon;
    /**
     * Recipient details copied from the intent extras in onCreate. The click handler is only
     * installed when extras exist, so every later use sees whatever those extras held.
     */
    String getRek, getKode,getNama,getReferensi,getNamaBank;

    /**
     * Spendable balance: the fetched balance minus h_paketcek. It stays null until showJSON2
     * parses a balance, and the click guard tests for that null before any comparison.
     */
    Double saldoVA2;
    /**
     * Transfer amount plus biaya_kirim, recomputed on each click. getVA later prints it through
     * BigDecimal for the log and the notification.
     */
    Double JumlahTransferPlus;
    String JumlahTransfer;
    String SaldoVA;
    /**
     * Amount held back from the fetched balance in showJSON2. A balance of 500000 yields a
     * spendable 400000.
     */
    String h_paketcek = "100000";
    private ProgressDialog loading,loading2;
    TextView tv_saldo,tvNama,tvRekening,tvNamaBank;
    TextView textViewSaldo2;

    /**
     * Fee added to the amount for the balance check and shown in the confirmation dialog. The
     * notification text in getVA writes its own 6500 literal, so changing this field alone does
     * not change that message.
     */
    String biaya_kirim = "6500";
    /**
     * Amount already used today plus the new amount, compared against the daily cap on each click.
     */
    double total_limitharian;

    /**
     * agen1 and agen2 come from the session. va_agen1 and va_agen2 receive the va_agen value from
     * their lookups, or empty text when parsing fails.
     */
    String agen1,agen2, va_agen1,va_agen2;
    private ProgressDialog loadingAgen1,loadingAgen2;

    /**
     * Daily cap for this transfer type, read from the limit_c_to_b field. The h_ copy is assigned
     * even when parsing fails, so it can be empty, and the click guard treats empty as not loaded.
     */
    String batas_c_to_b,h_batas_c_to_b;
    /**
     * Each request has its own progress dialog so that its callback dismisses only its own
     * spinner. Dialogs from overlapping requests can therefore be open at the same time.
     */
    private ProgressDialog loadingVA,loadingVAInquiry, loadingBatasLimit,loadingCekLimit;

    //Server Request
    String tag_json_obj = "json_obj_req";
    /**
     * Set from the payment response and sent to the log post and the notification as the transfer
     * reference.
     */
    String customerReference;
    /**
     * token is a UUID created after a PIN match; the inquiry sends it as token and the payment
     * sends it back as kamu. The response codes hold the last responseCode read from the inquiry
     * and payment replies.
     */
    String token,responseCodePay,responseCode;
    String reff_data;

    /**
     * Error holder for the amount field. validateJumlah sets or clears its message.
     */
    private TextInputLayout input_layout_jumlah;
    /**
     * Reassigned each time a PIN dialog opens, so validatePinBaru and the OK handler always read
     * the dialog currently shown.
     */
    TextInputLayout input_layout_pin;
    EditText etPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_antar_bank_lain);
        // Locks the screen to portrait, so rotation does not recreate the activity and restart the
        // fetch chain.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //cek koneksi
        if (!ConnectivityHelper.isConnectedToNetwork(TransferAntarBankLainActivity.this)) {
            // Without a network, this dialog cannot be cancelled, and its only button restarts the
            // activity by finishing it and starting it again with the same intent. onCreate does
            // not return here, so the fetches below are still queued and reach their error
            // listeners.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(TransferAntarBankLainActivity.this);
            builder2.setTitle("ERROR");
            builder2.setMessage("Check your internet connection and try again ?");
            builder2.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());

                }
            });
            builder2.setCancelable(false);
            AlertDialog alert2 = builder2.create();
            alert2.show();
        }

        // Loads the signed-in user's identity and settings. Each missing key becomes an empty
        // string, so no later string method on these fields meets null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG,pref.getString("email", ""));
        email = pref.getString("email", "");
        keamanancashless = pref.getString("keamanancashless", "");
        name = pref.getString("name", "");
        telepon = pref.getString("telepon", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");

        // getData starts the chain that ends in getDataBatasLimit, and the two agent lookups are
        // queued independently. Volley delivers responses on the main thread after onCreate
        // returns, so the views looked up below are already set when the parsers write to them.
        getData();
        getDataAgen1();
        getDataAgen2();

        // Looked up after the requests are queued; the callbacks cannot run before onCreate
        // finishes, so the order is safe for the parsers.
        input_layout_jumlah = (TextInputLayout)findViewById(R.id.input_layout_jumlah);

        et_darisaebo = (TextView) findViewById(R.id.tvVA);
        et_jumlah = (EditText) findViewById(R.id.etJumlah);
        et_keterangan = (EditText) findViewById(R.id.etKeterangan);

        btn_lanjut = (Button) findViewById(R.id.btnLanjut);

        textViewSaldo2 = (TextView) findViewById(R.id.textViewSaldo2);
        tv_saldo = (TextView) findViewById(R.id.textViewSaldo);

        tvNamaBank = (TextView)findViewById(R.id.tvNamaBank);
        tvRekening = (TextView)findViewById(R.id.tvRekening);
        tvNama = (TextView)findViewById(R.id.tvNama);

        // Revalidates the amount after every edit, so the range error appears while the user
        // types.
        et_jumlah.addTextChangedListener(new MyTextWatcher(et_jumlah));

        Bundle extras = getIntent().getExtras();

        // Recipient details come only from the extras. Each value is cast to String, and a missing
        // key yields null, which the labels show as the text null.
        if(extras !=null)
        {
            getRek = (String) extras.get("KirimRek");
            getNama = (String) extras.get("KirimNama");
            getKode = (String) extras.get("KirimKode");
            getReferensi = (String) extras.get("KirimReferensi");
            getNamaBank = (String) extras.get("KirimNamaBank");

            // Labels prefix each value with a caption and a line break.
            tvNamaBank.setText("To Bank Name : \n"+getNamaBank);
            tvRekening.setText("To Bank Account Number : \n"+getRek);
            tvNama.setText("To Bank Account Name : \n"+getNama);

            //The key argument here must match that used in the other activity
        }else {
            // Without extras, there is no recipient, so this opens the account-check screen and
            // returns before the click listener is installed. The fetches queued above still run
            // and may show toasts after this activity has finished.
            Intent i = new Intent(this, TransferAntarBankCekActivity.class);
            startActivity(i);
            finish();
            return;
        }

        //transfer
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            // Runs the checks in order: amount range, loaded data, balance, then daily cap. It
            // opens the confirmation only when all of them pass.
            public void onClick(View v) {

                // Reuses the live validator; a failed range check leaves its message on the field
                // and stops here.
                if (!validateJumlah()) {
                    return;
                }

                // Blocks the click until the balance and both limit values are loaded. An empty
                // limit string means its parser failed, and parseDouble below would throw on it.
                if (saldoVA2 == null || h_limithari == null || h_limithari.isEmpty()
                        || h_batas_c_to_b == null || h_batas_c_to_b.isEmpty()) {
                    Toast.makeText(TransferAntarBankLainActivity.this, "Account data is not loaded yet, please wait or try again.",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                JumlahTransfer = et_jumlah.getText().toString();
                // Example: an amount of 100000 plus the 6500 fee gives 106500, which is the figure
                // compared with the spendable balance.
                JumlahTransferPlus = Double.parseDouble(JumlahTransfer) + Double.parseDouble(biaya_kirim);
                // Example: 200000 already used today plus 100000 gives 300000, which must not
                // exceed the cap.
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(JumlahTransfer);

                // The balance is checked first, so an input that fails both checks only reports
                // the balance.
                if (saldoVA2 < JumlahTransferPlus) {
                    Toast.makeText(TransferAntarBankLainActivity.this, "Not enough balance !",
                            Toast.LENGTH_LONG).show();
                } else if (total_limitharian > Double.parseDouble(h_batas_c_to_b)) {
                    Toast.makeText(TransferAntarBankLainActivity.this, "You have reached your Transfer limit today. If you wish to increase the limit, increase your membership.",
                            Toast.LENGTH_LONG).show();
                } else {

                    // The confirmation layout is inflated when the dialog is shown, so its views
                    // can only be found after show().
                    final AlertDialog dialogBank = new AlertDialog.Builder(TransferAntarBankLainActivity.this)
                            .setView(R.layout.layout_detail_konfirm_transfer_bank_lain)
                            .setTitle("Confirmation")
                            .create();

                    dialogBank.show();

                    TextView textViewDariVA = (TextView) dialogBank.findViewById(R.id.textViewDariVA);
                    TextView textViewBankPenerima = (TextView) dialogBank.findViewById(R.id.textViewBankPenerima);
                    TextView textViewNomorRekeningPenerima = (TextView) dialogBank.findViewById(R.id.textViewNomorRekeningPenerima);
                    TextView textViewNamaPenerima = (TextView) dialogBank.findViewById(R.id.textViewNamaPenerima);
                    TextView textViewJumlah = (TextView) dialogBank.findViewById(R.id.textViewJumlah);
                    TextView textViewBiaya = (TextView) dialogBank.findViewById(R.id.textViewBiaya);
                    TextView textViewKeterangan = (TextView) dialogBank.findViewById(R.id.textViewKeterangan);
                    Button button1 = (Button) dialogBank.findViewById(R.id.buttonBatal);
                    Button button2 = (Button) dialogBank.findViewById(R.id.buttonTransfer);

                    // The "" + prefix turns a null source account into visible text instead of
                    // throwing.
                    textViewDariVA.setText(""+h_vanumberbni);
                    textViewBankPenerima.setText(""+getNamaBank);
                    textViewNomorRekeningPenerima.setText( ""+getRek);
                    textViewNamaPenerima.setText(""+getNama);
                    // The "#,###" pattern groups thousands and drops decimals, so 1500000 shows as
                    // 1,500,000 with the locale's grouping separator.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                    formatter.applyPattern("#,###");
                    textViewJumlah.setText("Rp." + formatter.format(Double.parseDouble(et_jumlah.getText().toString())));
                    textViewBiaya.setText("Rp." + formatter.format(Double.parseDouble(biaya_kirim)));
                    textViewKeterangan.setText(et_keterangan.getText().toString());

                    // Cancel only closes the dialog; nothing has been sent yet.
                    button1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialogBank.dismiss();
                        }

                    });

                    //transfer
                    button2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Closes the confirmation before any security step, so backing out of
                            // a later dialog does not return to it.
                            dialogBank.dismiss();
                            //LOGIC obtain BNI_H2H_INQUIRY
                            if (keamanancashless.equals("PIN")) {

                                final AlertDialog dialog = new AlertDialog.Builder(TransferAntarBankLainActivity.this)
                                        .setView(R.layout.dialog_pin)
                                        .create();
                                dialog.show();

                                // These fields now point at this dialog's views and replace any
                                // from an earlier dialog.
                                input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                                etPin = (EditText) dialog.findViewById(R.id.etPin);
                                TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
                                TextView btnBatal = (TextView) dialog.findViewById(R.id.btnBatal);
                                // Dismissing here abandons the transfer; no request has been made.
                                btnBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                btnOk.setOnClickListener(new View.OnClickListener() {


                                    // Posts the entered PIN and the session email to the PIN
                                    // check. Any reply containing "success" counts as a match.
                                    public void onClick(View v) {

                                        final HashMap<String, String> params1 = new HashMap<>();
                                        params1.put("txtPin", etPin.getText().toString());
                                        params1.put("txtUser", email);

                                        PostResponseAsyncTask task1 = new PostResponseAsyncTask(TransferAntarBankLainActivity.this, params1, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {

                                                Log.d("PIN", s);


                                                if (s.contains("success")) {
                                                    Log.d("PIN", "OK");

                                                    // A new UUID is created for each confirmed attempt.
                                                    // It must be set before getVAInquiry, because both
                                                    // the inquiry and the payment read this field.
                                                    token = UUID.randomUUID().toString();
                                                    getVAInquiry();

                                                    dialog.dismiss();

                                                } else {
                                                    Log.d("PIN", "NO");
                                                    // A mismatch closes the dialog, so the user starts
                                                    // again from the continue button.
                                                    Toast.makeText(TransferAntarBankLainActivity.this, "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });

                                        task1.execute("https://portal.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                                    }
                                });
                            } else if (keamanancashless.equals("OTP dan PIN")) {
                                // "OTP dan PIN" mode: the same PIN dialog is used, but the PIN is
                                // first checked for length, and a match leads to an OTP request
                                // instead of the transfer.
                                final AlertDialog dialog = new AlertDialog.Builder(TransferAntarBankLainActivity.this)
                                        .setView(R.layout.dialog_pin)
                                        .create();

                                dialog.show();

                                input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                                etPin = (EditText) dialog.findViewById(R.id.etPin);

                                TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
                                TextView btnBatal = (TextView) dialog.findViewById(R.id.btnBatal);

                                btnBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                btnOk.setOnClickListener(new View.OnClickListener() {


                                    public void onClick(View v) {

                                        // Stops before any request when the PIN is empty or
                                        // shorter than six characters; the error shows on the
                                        // field.
                                        if (!validatePinBaru()) {
                                            return;
                                        }

                                        final HashMap<String, String> params1 = new HashMap<>();
                                        params1.put("txtPin", etPin.getText().toString());
                                        params1.put("txtUser", email);

                                        PostResponseAsyncTask task1 = new PostResponseAsyncTask(TransferAntarBankLainActivity.this, params1, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {

                                                Log.d(LOG, s);



                                                if (s.contains("success")) {
                                                    // OTP request for the account's phone number with
                                                    // delivery via "wa"; isi and user are sent empty.
                                                    final HashMap<String, String> params = new HashMap<>();
                                                    params.put("nohp", ""+ h_telephone_number);
                                                    params.put("app", "GFASA");
                                                    params.put("jenis", "OTP");
                                                    params.put("isi", "");
                                                    params.put("user", "");
                                                    params.put("via", "wa");

                                                    PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankLainActivity.this, params, new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(String s) {

                                                            Log.d(LOG, s);


                                                            try {
                                                                // Expects status and message keys. If either is
                                                                // missing, a JSONException is thrown and only
                                                                // printed, so the user sees no feedback.
                                                                JSONObject jsonObject = new JSONObject(s.toString());
                                                                String status = jsonObject.getString("status");
                                                                String message = jsonObject.getString("message");

                                                                // Any status containing "true" counts as sent.
                                                                if (status.contains("true")) {
                                                                    // Passes every detail the OTP screen needs to finish
                                                                    // the transfer. This activity is not finished and
                                                                    // stays in the back stack.
                                                                    Intent i = new Intent(TransferAntarBankLainActivity.this, BankLainOtpActivity.class);

                                                                    i.putExtra("KirimTelephoneNumber", h_telephone_number);
                                                                    i.putExtra("KirimJumlah", et_jumlah.getText().toString());
                                                                    i.putExtra("KirimVA", h_vanumber);
                                                                    i.putExtra("KirimVABNI", h_vanumberbni);
                                                                    i.putExtra("KirimRek", getRek);
                                                                    i.putExtra("KirimNama", getNama);
                                                                    i.putExtra("KirimKode", getKode);
                                                                    i.putExtra("KirimNamaBank", getNamaBank);
                                                                    i.putExtra("KirimKeterangan",et_keterangan.getText().toString());
                                                                    startActivity(i);
                                                                } else {
                                                                    // Shows the server's own message when the OTP could
                                                                    // not be sent.
                                                                    Toast.makeText(TransferAntarBankLainActivity.this, ""+message, Toast.LENGTH_LONG).show();

                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });

                                                    task.execute("https://otp.example/otp/api/regis");
                                                } else {
                                                    Toast.makeText(TransferAntarBankLainActivity.this, "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });

                                        task1.execute("https://portal.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");

                                    }
                                });
                            } else {

                                // Any other security mode, including an empty one, skips the PIN
                                // and requests the OTP straight away with the same parameters as
                                // the branch above.
                                final HashMap<String, String> params = new HashMap<>();
                                params.put("nohp", ""+ h_telephone_number);
                                params.put("app", "GFASA");
                                params.put("jenis", "OTP");
                                params.put("isi", "");
                                params.put("user", "");
                                params.put("via", "wa");

                                PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankLainActivity.this, params, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {

                                        Log.d(LOG, s);


                                        try {
                                            // Same response contract as the OTP branch above:
                                            // status and message keys are required, and a missing
                                            // key only prints a stack trace.
                                            JSONObject jsonObject = new JSONObject(s.toString());
                                            String status = jsonObject.getString("status");
                                            String message = jsonObject.getString("message");

                                            if (status.contains("true")) {
                                                // Same hand-off to the OTP screen with the same
                                                // extras as the branch above.
                                                Intent i = new Intent(TransferAntarBankLainActivity.this, BankLainOtpActivity.class);

                                                i.putExtra("KirimTelephoneNumber", h_telephone_number);
                                                i.putExtra("KirimJumlah", et_jumlah.getText().toString());
                                                i.putExtra("KirimVA", h_vanumber);
                                                i.putExtra("KirimVABNI", h_vanumberbni);
                                                i.putExtra("KirimRek", getRek);
                                                i.putExtra("KirimNama", getNama);
                                                i.putExtra("KirimKode", getKode);
                                                i.putExtra("KirimNamaBank", getNamaBank);
                                                i.putExtra("KirimKeterangan",et_keterangan.getText().toString());
                                                startActivity(i);
                                            } else {
                                                Toast.makeText(TransferAntarBankLainActivity.this, ""+message, Toast.LENGTH_LONG).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                task.execute("https://otp.example/otp/api/regis");
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * First link of the startup chain: fetches the account's numbers, status and phone number by
     * email. On success, showJSON stores them and starts the balance fetch; on a network error,
     * the chain stops after a toast.
     */
    private void getData(){
        loading = ProgressDialog.show(TransferAntarBankLainActivity.this,"Loading","...",false,false);
        String url = "https://portal.example/ic/cashless/va.php?kunci="+Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is dismissed before parsing, so a parse failure leaves no
                        // blocking dialog behind.
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(TransferAntarBankLainActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        // Queued on the shared request queue under tag_json_obj, like every request in this class.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Expects {"result":[{...}]} and reads only the first row. An empty array or a missing key
     * throws JSONException, which shows a toast and returns before the h_ copies are set, so the
     * chain stops and the click guard keeps blocking.
     */
    private void showJSON(String response){
        vanumber = "";
        vanumberbni = "";
        status_vanumber = "";
        telephone_number = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            vanumber = row.getString("vanumber");
            vanumberbni = row.getString("vanumberbni");
            status_vanumber = row.getString("status_vanumber");
            telephone_number = row.getString("telephone_number");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(TransferAntarBankLainActivity.this, "Failed to load account data, please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        // Runs only after all four keys parsed, so the h_ fields are never set from a partial row.
        et_darisaebo.setText(vanumberbni);
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_status_vanumber = status_vanumber;
        h_telephone_number = telephone_number;
        Log.d(LOG,h_vanumber);
        Log.d(LOG,h_status_vanumber);

        // The balance fetch needs h_vanumber, so it can only start from here.
        getData2();
    }

    private void getData2(){
        loading2 = ProgressDialog.show(TransferAntarBankLainActivity.this,"Loading","...",false,false);
        // The account number is appended without encoding.
        String url = "https://va-api.example/saldo.php?VI_VANUMBER="+h_vanumber;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading2.dismiss();
                        showJSON2(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading2.dismiss();
                        Toast.makeText(TransferAntarBankLainActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Parses the balance from result[0].SALDO. A JSONException shows a toast and returns, which
     * leaves saldoVA2 null and stops the chain before the limit fetches.
     */
    private void showJSON2(String response){
        SALDO = "";



        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            SALDO = row.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(TransferAntarBankLainActivity.this, "Failed to load balance, please try again.", Toast.LENGTH_LONG).show();
            return;
        }

        //Re Format
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        decimalFormat.applyPattern("#,###");

        // Keeps the raw balance string alongside the parsed figures.
        SaldoVA = SALDO;

        // Shows the full balance formatted, for example 2500000 as 2,500,000.
        tv_saldo.setText(""+decimalFormat.format(Double.parseDouble(SALDO)));

        // Shows the balance minus the held-back amount. With SALDO 2500000 and h_paketcek 100000,
        // the spendable balance is 2400000.
        saldoVA2 = (Double.parseDouble(SALDO)-Double.parseDouble(h_paketcek));
        textViewSaldo2.setText(""+ decimalFormat.format(saldoVA2));

        // The limit fetch starts only after a balance has parsed, so a failed balance never leads
        // to limit values.
        getDataCekLimit();
    }

    //LIMIT
    private void getDataCekLimit(){
        // Fetches how much has already been sent today for h_vanumberbni, which showJSON has set
        // by this point.
        loadingCekLimit = ProgressDialog.show(TransferAntarBankLainActivity.this,"Loading","...",false,false);
        String url = "https://va-api.example/saldolimit_c_to_b.php?VA=" + h_vanumberbni;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingCekLimit.dismiss();
                        showJSON2CekLimit(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingCekLimit.dismiss();
                        Toast.makeText(TransferAntarBankLainActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads the used amount from result[0].LIMIT. On a JSONException, limithari stays empty, and
     * the chain still moves on.
     */
    private void showJSON2CekLimit(String response){
        limithari = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            limithari = row.getString("LIMIT");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned even after a failed parse. The resulting empty string is what the click guard
        // rejects.
        h_limithari = limithari;

        Log.d("LIMIT HARI" , h_limithari);

        // Continues to the cap fetch whether or not the used amount parsed.
        getDataBatasLimit();

    }
    //LIMIT

//BATAS LIMIT
    private void getDataBatasLimit(){
        // The cap is looked up by h_status_vanumber, appended without encoding.
        loadingBatasLimit = ProgressDialog.show(TransferAntarBankLainActivity.this,"Loading","...",false,false);
        String url = "https://portal.example/ic/cashless/batas_limit_cashless.php?kunci="+h_status_vanumber;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingBatasLimit.dismiss();
                        showJSONBatasLimit(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBatasLimit.dismiss();
                        Toast.makeText(TransferAntarBankLainActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads result[0].limit_c_to_b as the daily cap. This is the end of the chain, and a parse
     * failure leaves an empty cap that blocks the click.
     */
    private void showJSONBatasLimit(String response){
        batas_c_to_b = "";



        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            batas_c_to_b = row.getString("limit_c_to_b");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        h_batas_c_to_b = batas_c_to_b;

        Log.d("BATAS\u00a0LIMIT", h_batas_c_to_b);

    }


    /**
     * Inquiry step, started only after a PIN match with token already set. A "response" object
     * whose responseCode is 0001 leads to getVA. Any other code shows a toast and opens
     * TransferActivity. A reply without "response", or one that fails to parse, only closes the
     * spinner.
     */
    private void getVAInquiry() {

        loadingVAInquiry = ProgressDialog.show(TransferAntarBankLainActivity.this,"Tunggu","...",false,false);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLINQUIRY", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw inquiry reply.
                Log.e("Response VAInquiry: ", response.toString());



                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.has("response")) {

                        JSONObject responseObj = jObj.getJSONObject("response");
                        responseCode =  responseObj.optString("responseCode", "");
                        //Check for error node in json
                        if (responseCode.equals("0001")){
                            getVA();

                        } else {
                            Toast.makeText(getApplicationContext(), "Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ", Toast.LENGTH_LONG).show();
                            // TransferActivity is started without finishing this one, so back
                            // returns here.
                            Intent intent = new Intent(TransferAntarBankLainActivity.this, TransferActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after both successful and failed parsing, so the spinner closes on every
                // response.
                loadingVAInquiry.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());


                loadingVAInquiry.dismiss();

                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch to get its own message. An error of none of these
                // types shows no toast but still navigates.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),
                            "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG)
                            .show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that there was network error while performing the request", Toast.LENGTH_LONG)
                            .show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }


                // Any inquiry error, whatever its type, leaves for TransferActivity.
                Intent intent = new Intent(TransferAntarBankLainActivity.this, TransferActivity.class);
                startActivity(intent);


            }



        }) {

            // Volley calls this when it builds the form body, so the fields are read at send time
            // rather than when the request object is created. The "" + prefix sends null as the
            // text null.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to inquiry url
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + getRek); //Rekening tujuan
                params.put("naku", "" + h_vanumberbni); //vanumberbni
                params.put("bangmu", "" + getKode); //Kode Bank
                params.put("token", "" + token); // UUID
                params.put("apa", "YOUR_APP_ID");

                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just before sets a 60-second timeout and zero retries, so the
        // inquiry is sent exactly once.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);

    }



    /**
     * Payment step, reached only from a 0001 inquiry. On a 0001 reply, it queues the transfer log,
     * shows success right away and opens the account-check screen. Other codes also go to that
     * screen with a toast, while a reply without "response" or a parse failure stays here with a
     * warning.
     */
    private void getVA() {

        Log.d(LOG, "getVA: Jalan");

        loadingVA = ProgressDialog.show(TransferAntarBankLainActivity.this,"Wait","...",false,false);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLPAYMENT", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw payment reply.
                Log.e("Response VA: ", response.toString());



                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.has("response")) {

                        JSONObject responseObj = jObj.getJSONObject("response");
                        // optString returns empty text for a missing key, so the code comparison
                        // below never meets null.
                        responseCodePay = responseObj.optString("responseCode", "");
                        customerReference = responseObj.optString("customerReferenceNumber", "");

                        // The success toast and navigation run right after the log request is
                        // queued and do not wait for its result.
                        if (responseCodePay.equals("0001")){
                            // new BigDecimal(double) prints the exact double. 106500.0 prints as
                            // 106500, whereas Double.toString would give 106500.0.
                            String jumlah = new BigDecimal(JumlahTransferPlus).toString();

                            // txtJumlah carries the amount as typed and txtJumlahPlus carries the
                            // total with the fee, with the payment reference as txtIdReferensi.
                            final HashMap<String, String> params = new HashMap<>();
                            params.put("txtJumlah", ""+ et_jumlah.getText().toString());
                            params.put("txtVivanumber", ""+ h_vanumberbni);
                            params.put("txtVAPenerima", ""+ getRek);
                            params.put("txtCustname", ""+ getNama);
                            params.put("txtStat", "C@SHLESS TO BANK");
                            params.put("txtIdReferensi", ""+ customerReference);
                            params.put("txtKeterangan", ""+ et_keterangan.getText().toString());
                            params.put("txtEmail", ""+ email);
                            params.put("txtNamaPengirim", ""+ name);
                            params.put("txtNamaBank", ""+ getNamaBank);
                            params.put("txtJumlahPlus", ""+ jumlah);
                            params.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankLainActivity.this, params, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {

                                    Log.d(LOG, s);
                                    // The receipt notification is sent only after the log post
                                    // replies with text containing "success". Its own reply is
                                    // just logged.
                                    if (s.contains("success")) {

                                        String jumlah = new BigDecimal(JumlahTransferPlus).toString();

                                        final HashMap<String, String> params = new HashMap<>();
                                        // A receipt-type message (BUKAN OTP) sent to the fixed
                                        // nohp value rather than the user's phone.
                                        params.put("nohp", "080000000000");
                                        params.put("app", "GFASA");
                                        params.put("jenis", "BUKAN OTP");
                                        // Builds the receipt from the same values as the log post.
                                        // Biaya is the literal 6500, not biaya_kirim.
                                        params.put("isi", ""+ "Jenis Transaksi :Transfer C@shless ke Bank"+
                                                "\nDari Akun :"+ h_vanumberbni + " - "+ name +
                                                "\nKe Akun :"+ getRek + " - " + getNama +" ( " +getNamaBank+" ) " +
                                                "\nJumlah :Rp. "+et_jumlah.getText().toString()+
                                                "\nBiaya :Rp. "+ 6500 +
                                                "\nJumlah Total :Rp. "+ jumlah +
                                                "\nPesan :"+ et_keterangan.getText().toString()+
                                                "\nReferensi :"+ customerReference+
                                                "\nApp : GFASA" +
                                                "\nApp : ANDROID" +
                                                "\nStatus :SUKSES");

                                        params.put("user", "");
                                        params.put("via", "wa");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankLainActivity.this, params, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {

                                                Log.d(LOG, s);
                                            }
                                        });
                                        task.execute("https://otp.example/otp/api/regis");

                                    }
                                }
                            });

                            // Execution continues past this call at once, so the lines below run
                            // before the log reply arrives.
                            task.execute("https://portal.example/ic/cashless/log_cashless_to_bank_lain_v2.php");




                            Toast.makeText(TransferAntarBankLainActivity.this, "Success, Transfer to Bank!" ,Toast.LENGTH_SHORT).show();

                            // Opens the account-check screen for a further transfer. This activity
                            // is not finished.
                            Intent i = new Intent(TransferAntarBankLainActivity.this, TransferAntarBankCekActivity.class);
                            startActivity(i);

                        } else {
                            // Any code other than 0001 leads to this message and to the
                            // account-check screen.
                            Toast.makeText(getApplicationContext(), "Request timed out , Silahkan coba sesaat lagi ya !  ...", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(TransferAntarBankLainActivity.this, TransferAntarBankCekActivity.class);
                            startActivity(intent);


                        }
                    } else {
                        // A reply without a "response" object leaves the outcome unknown, so the
                        // user is told to check the balance before retrying and stays on this
                        // screen.
                        Toast.makeText(getApplicationContext(), "Transfer status unknown, please check your balance before trying again.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Transfer status unknown, please check your balance before trying again.", Toast.LENGTH_LONG).show();
                }

                // Runs for every parsed or unparsed reply, after the branch has queued its work.
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is dismissed before the message is chosen, so it closes even if no
                // error type matches.
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());

                // Same type order as the inquiry: NoConnectionError must come before its parent
                // class NetworkError.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),
                            "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG)
                            .show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that there was network error while performing the request", Toast.LENGTH_LONG)
                            .show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }


                // Any payment error leads to the account-check screen.
                Intent intent = new Intent(TransferAntarBankLainActivity.this, TransferAntarBankCekActivity.class);
                startActivity(intent);


            }
        }) {

            // kamu returns the inquiry's token, and token is a new UUID generated when Volley
            // builds this body, so the two differ.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to payment url
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + token); // inquiry token
                params.put("naku", "" + h_vanumberbni); // vanumberbni
                params.put("itung", "" + et_jumlah.getText().toString()); // jumlah
                params.put("kelek", "" + et_keterangan.getText().toString()); // keterangan
                params.put("token", ""+ UUID.randomUUID().toString()); // UUID
                params.put("apa", "YOUR_APP_ID");

                return params;
            }

        };

        // 60 second timeout, no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);


    }

    /**
     * Holds the watched view so one class could serve several fields; only the amount field is
     * validated.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        /**
         * Runs after every edit, so the range message updates while the user types.
         */
        public void afterTextChanged(Editable editable) {

            if (view.getId() == R.id.etJumlah) {
                validateJumlah();
            }
        }
    }


    /**
     * Accepts amounts from 10000 to 50000000 inclusive. For example, 9999 fails the minimum, 10000
     * passes and 50000001 fails the maximum. Text that Double.parseDouble cannot read throws
     * NumberFormatException from here.
     */
    private boolean validateJumlah() {
        // A blank or whitespace-only field fails before any parsing.
        if (et_jumlah.getText().toString().trim().isEmpty()) {
            input_layout_jumlah.setError("Blank Transfer Amount");
            return false;
        } else if (Double.parseDouble(et_jumlah.getText().toString()) < 10000) {
            input_layout_jumlah.setError("Minimum transfer Rp.10,000");
            return false;
        }else if(Double.parseDouble(et_jumlah.getText().toString())>50000000) {
            input_layout_jumlah.setError("Maximum transfer Rp.50,000,000");
            return false;
        }else {
            // Disabling the error removes both the message and its reserved space.
            input_layout_jumlah.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks only length after trimming: fewer than six characters fails, and six or more passes.
     * Digits are not checked here.
     */
    private boolean validatePinBaru() {
        String pin = etPin.getText().toString().trim();
        if (pin.isEmpty()) {
            input_layout_pin.setError("Pin Account Kosong");
            requestFocus(etPin);
            return false;
        } else if (pin.length()<6){
            input_layout_pin.setError("Pin Account harus 6 Angka");
            requestFocus(etPin);
            return false;
        } else {
            input_layout_pin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Shows the keyboard only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    /**
     * Looks up the agent value for agen1, independently of the main chain. The session value is
     * appended to the URL without encoding, and a network error only shows a toast.
     */
    private void getDataAgen1(){
        loadingAgen1 = ProgressDialog.show(TransferAntarBankLainActivity.this,"Tunggu","...",false,false);
        String url = "http://portal.example/ic/smartvillage-android/smartdesa/lihat_kode_agen.php?no="+agen1;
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
                        Toast.makeText(TransferAntarBankLainActivity.this, "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads result[0].va_agen into va_agen1. On a JSONException, va_agen1 stays empty and only the
     * stack trace and log line record it.
     */
    private void showJSONAgen1(String response){
        va_agen1 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            va_agen1 = row.getString("va_agen");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSONAgen1: "+va_agen1);
    }

    /**
     * Same lookup as getDataAgen1, for agen2.
     */
    private void getDataAgen2(){
        loadingAgen2 = ProgressDialog.show(TransferAntarBankLainActivity.this,"Tunggu","...",false,false);
        String url = "http://portal.example/ic/smartvillage-android/smartdesa/lihat_kode_agen.php?no="+agen2;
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
                        Toast.makeText(TransferAntarBankLainActivity.this, "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Same parsing as showJSONAgen1, storing into va_agen2; a parse failure leaves it empty.
     */
    private void showJSONAgen2(String response){
        va_agen2 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            va_agen2 = row.getString("va_agen");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSONAgen2: "+va_agen2);
    }


    /**
     * Back always goes to the account-check screen and finishes this activity, instead of
     * returning to whatever screen opened it. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, TransferAntarBankCekActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
