/*
 * Lets a signed-in user send money from their own account to a bank account whose bank, number and
 * holder name arrive as intent extras. On start it loads the user's account record, then fires
 * three independent loads: the balance, the amount counted against today's limit, and the package
 * cap. All of these land in fields that the Continue button checks before it opens a confirmation
 * dialog. Confirming starts one of three verification paths, chosen by the security mode saved in
 * the session. The PIN-only path chains a gateway inquiry into a payment POST and then a log
 * request.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields prefixed h_ hold values copied out of server replies for later steps to read. They stay
 * null until their reply has been parsed, and the Continue handler relies on that to tell "not
 * loaded yet" apart from loaded.
 */
public class TransferAntarBankActivity extends AppCompatActivity {

    /**
     * Tag for this screen's Log output; most server reply texts are written under it so a failed
     * step can be read back from the log.
     */
    final String LOG = "TransferAntarBank";
    TextView tv_saldo;
    EditText et_jumlah, et_keterangan, etPin;
    TextView textViewSaldo2, tvNamaBank, tvRekening, tvNama, et_darisaebo;
    Button btn_lanjut;
    /**
     * h_limithari is added to the new amount and the sum is compared with h_batas_c_to_b.
     * h_paketcifacek is subtracted from the raw balance to get the usable balance. h_cifa_paket
     * picks which cap is fetched.
     */
    String h_vanumberbni, h_vanumber, h_telephone_number, h_limithari, limithari, h_cifa_paket, h_paketcifacek;
    /**
     * Sum of the already-counted amount and the amount being sent; it only holds a meaningful
     * value while the Continue handler runs.
     */
    double total_limitharian;
    String h_batas_c_to_b, batas_c_to_b;
    SharedPreferences pref;
    String email, name, keamanancashless;
    /**
     * One progress dialog per request, so each reply or error dismisses its own dialog without
     * touching the others that may still be open.
     */
    private ProgressDialog loading, loading2, loadingCekLimit, loadingBatasLimit, loadingVAInquiry, loadingVA;
    String SALDO, SaldoVA, JumlahTransfer;
    /**
     * Usable balance, which is the raw balance minus h_paketcifacek. It is boxed so it can stay
     * null until the balance reply parses, and the Continue handler refuses to proceed while it is
     * null.
     */
    Double saldoVA2;
    String vanumber, vanumberbni, telephone_number, cifa_paket;
    private TextInputLayout input_layout_jumlah;
    TextInputLayout input_layout_pin;
    /**
     * Recipient details taken from the intent extras. They are shown on screen, placed in the
     * confirmation dialog, and sent to the inquiry, log and OTP steps.
     */
    String getRek, getNama, getNamaBank, getKode;

    /**
     * Codes read from the gateway replies; only "0001" is treated as success by getVAInquiry and
     * getVA. customerReference from the payment reply is passed on to the log and the summary
     * message.
     */
    String responseCode, responseCodePay, customerReference;

    /**
     * Random value created per activity instance and replaced after every successful PIN check.
     * The inquiry sends it as "token" and the payment sends the same value as "kamu", so both
     * calls carry it.
     */
    String token = UUID.randomUUID().toString();
    /**
     * Tag passed with every request added to the shared queue.
     */
    String tag_json_obj = "json_obj_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_antar_bank);
        // Locks this screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a network a dialog that cannot be cancelled is shown. onCreate still runs to the
        // end and still calls getData, whose request then fails into its own error toast.
        if (!ConnectivityHelper.isConnectedToNetwork(TransferAntarBankActivity.this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferAntarBankActivity.this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder.setMessage("Check your internet connection and try again ?")
                    .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Finishing and then starting getIntent() relaunches this screen with
                            // the same extras, so the recipient survives the retry.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        // Session values default to empty strings when missing, so later equals calls on them do
        // not meet null.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        // Selects the verification path in the confirm handler. "PIN" checks the PIN and pays
        // directly, "OTP dan PIN" checks the PIN and then sends an OTP. Every other value,
        // including the empty default, sends an OTP with no PIN check.
        keamanancashless = pref.getString("keamanancashless", "");
        name = pref.getString("name", "");

        // getData only queues a request. Volley delivers the reply on the main thread after
        // onCreate returns, so the views bound below are ready by the time showJSON writes to
        // them.
        getData();

        input_layout_jumlah = (TextInputLayout) findViewById(R.id.input_layout_jumlah);
        et_darisaebo = (TextView) findViewById(R.id.tvVA);
        et_jumlah = (EditText) findViewById(R.id.etJumlah);
        et_keterangan = (EditText) findViewById(R.id.etKeterangan);
        btn_lanjut = (Button) findViewById(R.id.btnLanjut);
        textViewSaldo2 = (TextView) findViewById(R.id.textViewSaldo2);
        tv_saldo = (TextView) findViewById(R.id.textViewSaldo);

        tvNamaBank = (TextView) findViewById(R.id.tvNamaBank);
        tvRekening = (TextView) findViewById(R.id.tvRekening);
        tvNama = (TextView) findViewById(R.id.tvNama);

        // Re-validates the amount on every edit, so the range error appears and clears while
        // typing.
        et_jumlah.addTextChangedListener(new MyTextWatcher(et_jumlah));

        // The recipient must come in as extras. Without them the check screen is opened instead;
        // this activity is not finished here, so it stays on the back stack.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getRek = (String) extras.get("KirimRek");
            getNama = (String) extras.get("KirimNama");
            getKode = (String) extras.get("KirimKode");
            getNamaBank = (String) extras.get("KirimNamaBank");

            tvNamaBank.setText("To Bank Name : \n" + getNamaBank);
            tvRekening.setText("To Bank Account Number : \n" + getRek);
            tvNama.setText("To Bank Account Name : \n" + getNama);

        } else {
            Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
            startActivity(intent);
        }

        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateJumlah also puts the error message on the amount field, so returning
                // here leaves the user with a visible reason.
                if (!validateJumlah()) {
                    return;
                }

                JumlahTransfer = et_jumlah.getText().toString();
                // The balance, used-today and cap replies arrive independently and in any order. A
                // press before all three have parsed is blocked here. So is a press after a parse
                // failure, which leaves saldoVA2 null or the strings empty.
                if (saldoVA2 == null || h_limithari == null || h_limithari.isEmpty() || h_batas_c_to_b == null || h_batas_c_to_b.isEmpty()) {
                    Toast.makeText(TransferAntarBankActivity.this, "Account data is still loading or unavailable, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: h_limithari "200000" plus amount "50000" gives 250000, which is then
                // compared with the cap.
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(JumlahTransfer);

                // Compares against the usable balance, which already has the fee removed. With a
                // raw balance of 250000, saldoVA2 is 150000, so a 200000 transfer is refused even
                // though the raw balance covers it.
                if (saldoVA2 < Double.parseDouble(JumlahTransfer)) {
                    Toast.makeText(TransferAntarBankActivity.this, "Sorry, your balance is not enough !", Toast.LENGTH_LONG).show();

                } else if (total_limitharian > Double.parseDouble(h_batas_c_to_b)) {
                    Toast.makeText(TransferAntarBankActivity.this, "You have reached your limit today. If you want to raise your limit, please upgrade your membership. ", Toast.LENGTH_LONG).show();

                } else {
                    // The dialog's views are inflated by show(), so the findViewById calls below
                    // must come after it or they return null.
                    final AlertDialog dialogBank = new AlertDialog.Builder(TransferAntarBankActivity.this)
                            .setView(R.layout.layout_detail_konfirm_transfer_bank)
                            .setTitle("CONFIRMATION")
                            .create();
                    dialogBank.show();
                    final TextView textViewDariVA = (TextView) dialogBank.findViewById(R.id.textViewDariVA);
                    final TextView textViewNamaBank = (TextView) dialogBank.findViewById(R.id.textViewBankPenerima);
                    final TextView textViewRek = (TextView) dialogBank.findViewById(R.id.textViewNomorRekeningPenerima);
                    final TextView textViewNama = (TextView) dialogBank.findViewById(R.id.textViewNamaPenerima);
                    final TextView textViewJumlah = (TextView) dialogBank.findViewById(R.id.textViewJumlah);
                    final TextView textViewKeterangan = (TextView) dialogBank.findViewById(R.id.textViewKeterangan);
                    final Button Batal = (Button) dialogBank.findViewById(R.id.buttonBatal);
                    final Button OK = (Button) dialogBank.findViewById(R.id.buttonTransfer);

                    // Concatenating with "" makes an unloaded null field appear as the text "null"
                    // instead of throwing.
                    textViewDariVA.setText("" + h_vanumberbni);
                    textViewNamaBank.setText("" + getNamaBank);
                    textViewRek.setText("" + getRek);
                    textViewNama.setText("" + getNama);

                    // The default-locale formatter with pattern "#,###" groups thousands with the
                    // locale's separator and prints no decimals. Example: 1500000 shows as
                    // "1,500,000" in a locale that uses commas.
                    DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getInstance();
                    String pattern = "#,###";
                    myFormatter.applyPattern(pattern);
                    String jml = et_jumlah.getText().toString();
                    // Re-reads the field rather than JumlahTransfer; both hold the same text that
                    // already passed validateJumlah.
                    double yyy = Double.parseDouble(jml);
                    textViewJumlah.setText("Rp. " + myFormatter.format(yyy));

                    textViewKeterangan.setText(et_keterangan.getText().toString());

                    Batal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogBank.dismiss();
                        }
                    });

                    OK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The confirmation dialog closes before any verification starts,
                            // whichever path is taken.
                            dialogBank.dismiss();

                            // PIN-only path: a PIN dialog, a server PIN check, then the inquiry
                            // and payment on this screen.
                            if (keamanancashless.equals("PIN")) {
                                final AlertDialog dialog = new AlertDialog.Builder(TransferAntarBankActivity.this)
                                        .setView(R.layout.dialog_pin)
                                        .create();
                                dialog.show();


                                // The shared input_layout_pin and etPin fields are pointed at this
                                // dialog's views, because validatePinBaru reads the fields rather
                                // than taking arguments.
                                input_layout_pin = dialog.findViewById(R.id.input_layout_pin);
                                etPin = dialog.findViewById(R.id.etPin);
                                TextView btnOk = dialog.findViewById(R.id.btnOk);
                                TextView btnBatal = dialog.findViewById(R.id.btnBatal);

                                btnBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });


                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!validatePinBaru()) {
                                            return;
                                        }

                                        // Posts the typed PIN with the session email. Any reply
                                        // containing the substring "success" counts as a match;
                                        // anything else shows the mismatch toast and closes the
                                        // dialog.
                                        final HashMap<String, String> postDataParams = new HashMap<>();
                                        postDataParams.put("txtPin", etPin.getText().toString());
                                        postDataParams.put("txtUser", email);

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankActivity.this, postDataParams, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {
                                                    // A fresh token is made before each inquiry.
                                                    // getVAInquiry sends it, and getVA later sends the
                                                    // same value, so a retried PIN check starts a new
                                                    // token pair.
                                                    token = UUID.randomUUID().toString();
                                                    getVAInquiry();
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(TransferAntarBankActivity.this, "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();

                                                }
                                            }

                                        });
                                        task.execute("https://portal.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                                    }
                                });
                            } else if (keamanancashless.equals("OTP dan PIN")) {
                                final AlertDialog dialog2 = new AlertDialog.Builder(TransferAntarBankActivity.this)
                                        .setView(R.layout.dialog_pin)
                                        .create();
                                dialog2.show();


                                input_layout_pin = dialog2.findViewById(R.id.input_layout_pin);
                                etPin = dialog2.findViewById(R.id.etPin);
                                TextView btnOk = dialog2.findViewById(R.id.btnOk);
                                TextView btnBatal = dialog2.findViewById(R.id.btnBatal);

                                btnBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog2.dismiss();
                                    }
                                });


                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!validatePinBaru()) {
                                            return;
                                        }

                                        final HashMap<String, String> postDataParams = new HashMap<>();
                                        postDataParams.put("txtPin", etPin.getText().toString());
                                        postDataParams.put("txtUser", email);

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankActivity.this, postDataParams, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {

                                                    // Requests an OTP for the phone number from the
                                                    // account record. Unlike the no-PIN path, this
                                                    // request has no "via" key.
                                                    final HashMap<String, String> postDataParams = new HashMap<>();
                                                    postDataParams.put("nohp", "" + h_telephone_number );
                                                    postDataParams.put("app", "GFASA");
                                                    postDataParams.put("jenis", "OTP");
                                                    postDataParams.put("isi", "");
                                                    postDataParams.put("user", "");

                                                    PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankActivity.this, postDataParams, new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(String s) {
                                                            Log.d(LOG, s);
                                                            try {
                                                                // The OTP reply must be JSON with "status" and
                                                                // "message". A status containing "true" opens the
                                                                // OTP screen, and any other status shows the
                                                                // message. A reply that is not JSON, or lacks either
                                                                // key, is only printed, and the user sees nothing.
                                                                JSONObject jsonObjek = new JSONObject(s.toString());
                                                                String status = jsonObjek.getString("status");
                                                                String message = jsonObjek.getString("message");

                                                                if (status.contains("true")) {
                                                                    // The OTP screen receives every value the transfer
                                                                    // needs as extras, since in this path the inquiry
                                                                    // and payment are not started from this activity.
                                                                    Intent intent = new Intent(TransferAntarBankActivity.this, BankOtpActivity.class);
                                                                    intent.putExtra("KirimTelephoneNumber", h_telephone_number);
                                                                    intent.putExtra("KirimJumlah", et_jumlah.getText().toString());
                                                                    intent.putExtra("KirimVA", h_vanumber);
                                                                    intent.putExtra("KirimVABNI", h_vanumberbni);
                                                                    intent.putExtra("KirimRek", getRek);
                                                                    intent.putExtra("KirimNama", getNama);
                                                                    intent.putExtra("KirimKode", getKode);
                                                                    intent.putExtra("KirimNamaBank", getNamaBank);
                                                                    intent.putExtra("KirimKeterangan", et_keterangan.getText().toString());
                                                                    startActivity(intent);
                                                                } else {
                                                                    Toast.makeText(TransferAntarBankActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                    });
                                                    task.execute("https://otp.example/otp/api/regis");
                                                } else {
                                                    Toast.makeText(TransferAntarBankActivity.this, "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                                    dialog2.dismiss();

                                                }

                                            }

                                        });
                                        task.execute("https://portal.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                                        // dialog2 is dismissed as soon as the PIN check is
                                        // started, before its reply. The dismiss in the mismatch
                                        // branch therefore acts on a dialog that is already
                                        // closed.
                                        dialog2.dismiss();


                                    }
                                });
                            } else {

                                // Modes other than the two above skip the PIN and request the OTP
                                // at once, with via set to "wa". A successful reply leads to the
                                // same OTP screen with the same extras.
                                final HashMap<String, String> postDataParams = new HashMap<>();
                                postDataParams.put("nohp", "" + h_telephone_number );
                                postDataParams.put("app", "GFASA");
                                postDataParams.put("jenis", "OTP");
                                postDataParams.put("isi", "");
                                postDataParams.put("user", "");
                                postDataParams.put("via", "wa");

                                PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankActivity.this, postDataParams, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        try {
                                            JSONObject jsonObjek = new JSONObject(s.toString());
                                            String status = jsonObjek.getString("status");
                                            String message = jsonObjek.getString("message");

                                            if (status.contains("true")) {
                                                Intent intent = new Intent(TransferAntarBankActivity.this, BankOtpActivity.class);
                                                intent.putExtra("KirimTelephoneNumber", h_telephone_number);
                                                intent.putExtra("KirimJumlah", et_jumlah.getText().toString());
                                                intent.putExtra("KirimVA", h_vanumber);
                                                intent.putExtra("KirimVABNI", h_vanumberbni);
                                                intent.putExtra("KirimRek", getRek);
                                                intent.putExtra("KirimNama", getNama);
                                                intent.putExtra("KirimKode", getKode);
                                                intent.putExtra("KirimNamaBank", getNamaBank);
                                                intent.putExtra("KirimKeterangan", et_keterangan.getText().toString());
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(TransferAntarBankActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
     * First load. It fetches the account record for the session email; showJSON then starts the
     * other three loads. On failure only a toast appears and nothing else is loaded, so the
     * Continue handler keeps refusing.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        // The email is encoded with Uri.encode so characters such as '@' or '+' survive inside the
        // query string.
        String url = "https://portal.example/ic/gfasaudiarabia-android/va_gfa.php?kunci=" + Uri.encode(email);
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
                Toast.makeText(TransferAntarBankActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        // Goes through the shared request queue with the common tag rather than a queue owned by
        // this screen.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Fields are reset to empty strings first, so a failed or partial parse leaves "" rather than
     * null and the equals call below cannot fail.
     */
    private void showJSON(String response) {
        vanumber = "";
        vanumberbni = "";
        telephone_number = "";
        cifa_paket = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element of "result" is read; any further records are ignored.
            JSONObject c = result.getJSONObject(0);
            vanumber = c.getString("vanumber");
            vanumberbni = c.getString("vanumberbni");
            cifa_paket = c.getString("cifa_paket");
            telephone_number = c.getString("telephone_number");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        et_darisaebo.setText(vanumberbni);
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_telephone_number = telephone_number;
        h_cifa_paket = cifa_paket;
        // h_paketcifacek is "100000" in both branches. Any package other than the literal one is
        // replaced by it, so the cap lookup is always made for that package.
        if (cifa_paket.equals("GFASA")) {
            h_paketcifacek = "100000";
        } else {
            h_cifa_paket = "GFASA";
            h_paketcifacek = "100000";
        }
        Log.d("VA", "" + h_vanumber);
        Log.d("PAKET CIFA", "" + h_cifa_paket);

        // These three read h_vanumber, h_vanumberbni and h_cifa_paket, so they must run after the
        // assignments above. They run concurrently and their replies can arrive in any order.
        getData2();
        getDataCekLimit();
        getDataBatasLimit();
    }

    /**
     * Loads the raw balance for h_vanumber; showJSON2 turns it into the displayed and usable
     * balances.
     */
    private void getData2() {
        loading2 = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url2 = "https://va-api.example/saldo.php?VI_VANUMBER=" + h_vanumber;
        StringRequest stringRequest = new StringRequest(url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response2) {
                loading2.dismiss();
                showJSON2(response2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                Toast.makeText(TransferAntarBankActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * On a parse failure it returns before touching saldoVA2. The usable balance then stays null,
     * and the Continue handler treats the data as unavailable.
     */
    private void showJSON2(String response2) {
        SALDO = "";
        try {
            JSONObject jsonObjekk = new JSONObject(response2);
            JSONArray arr = jsonObjekk.getJSONArray("result");
            JSONObject c = arr.getJSONObject(0);
            SALDO = c.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getInstance();
        String pattern = "#,###";
        myFormatter.applyPattern(pattern);

        SaldoVA = SALDO;
        // Example: SALDO "250000" displays as "250,000", and with the fee of 100000 the usable
        // balance becomes 150000, shown as "150,000".
        tv_saldo.setText("" + myFormatter.format(Double.parseDouble(SALDO))); //saldo murni
        saldoVA2 = Double.parseDouble(SALDO) - Double.parseDouble(h_paketcifacek); //saldo digunakan (saldo murni-biaya)
        String output = myFormatter.format(saldoVA2);
        textViewSaldo2.setText(output);
        Log.d("SALDO", "" + SALDO);
        Log.d("SALDO DIGUNAKAN", "" + saldoVA2);


    }

    /**
     * Loads the amount already counted against today's limit, keyed by h_vanumberbni rather than
     * h_vanumber.
     */
    private void getDataCekLimit() {
        loadingCekLimit = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url3 = "https://va-api.example/saldolimit_c_to_b.php?VA=" + h_vanumberbni;
        StringRequest stringRequest = new StringRequest(url3, new Response.Listener<String>() {
            @Override
            public void onResponse(String response3) {
                loadingCekLimit.dismiss();
                showJSON2CekLimit(response3);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingCekLimit.dismiss();
                Toast.makeText(TransferAntarBankActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads the "LIMIT" field. On failure h_limithari becomes "", which the isEmpty check in the
     * Continue handler rejects.
     */
    private void showJSON2CekLimit(String response3) {
        limithari = "";
        try {
            JSONObject jsonObjekk = new JSONObject(response3);
            JSONArray arr = jsonObjekk.getJSONArray("result");
            JSONObject c = arr.getJSONObject(0);
            limithari = c.getString("LIMIT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        h_limithari = limithari;
        Log.d("LIMIT HARI", h_limithari);
    }

    /**
     * Loads the cap for the package chosen in showJSON.
     */
    private void getDataBatasLimit() {
        loadingBatasLimit = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://portal.example/ic/gfasaudiarabia-android/batas_limit_cifa.php?kunci=" + h_cifa_paket;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseLimit) {
                loadingBatasLimit.dismiss();
                showJSONBatasLimit(responseLimit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBatasLimit.dismiss();
                Toast.makeText(TransferAntarBankActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads "limit_c_to_b". On failure the cap is "", which blocks the Continue handler the same
     * way as a missing used-today amount.
     */
    private void showJSONBatasLimit(String responseLimit) {
        batas_c_to_b = "";
        try {
            JSONObject jsonObjekk = new JSONObject(responseLimit);
            JSONArray arr = jsonObjekk.getJSONArray("result");
            JSONObject c = arr.getJSONObject(0);
            batas_c_to_b = c.getString("limit_c_to_b"); //update sesuai cifa_paket
        } catch (JSONException e) {
            e.printStackTrace();
        }
        h_batas_c_to_b = batas_c_to_b;
        Log.d("BATAS LIMIT", h_batas_c_to_b);

    }

    /**
     * Posts the recipient account, the sender number, the bank code and the current token to the
     * inquiry endpoint. A "response" object whose responseCode is "0001" leads on to getVA. Any
     * other code shows a toast and opens the check screen. A reply without "response" only closes
     * the progress dialog.
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLINQUIRY", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VAInquiry: ", response.toString());

                try {
                    JSONObject json = new JSONObject(response);

                    if(json.has("response")){
                        JSONObject jresp = json.getJSONObject("response");

                        responseCode = jresp.optString("responseCode", "");
                        if(responseCode.equals("0001")){
                            getVA();
                        }else{
                            Toast.makeText(getApplicationContext(), "Inquiry process has not been successful, please try again soon. yes! ", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after getVA may already have shown its own progress dialog, so the two
                // briefly overlap and only the inquiry one closes here.
                loadingVAInquiry.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());

                loadingVAInquiry.dismiss();

                // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                // tested before the NetworkError branch to get its own message. Any error type not
                // listed shows no toast but still leaves for the check screen.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
                // Every inquiry error ends on the check screen, whatever its type.
                Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
                startActivity(intent);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kamu", "" + getRek);
                params.put("naku", "" + h_vanumberbni);
                params.put("bangmu", "" + getKode);
                params.put("token", "" + token);
                params.put("apa", "YOUR_APP_ID");


                return params;
            }

        };

        // A 60-second timeout with zero retries: Volley sends the inquiry once and reports a
        // timeout to the error listener instead of sending it again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }


    /**
     * Posts the payment with the token, sender number, amount and note. On responseCode "0001" it
     * sends a log request, shows success and opens the check screen. Any other code shows a toast
     * and opens the check screen. A reply without "response", or one that is not JSON, keeps the
     * user here with a "status unknown" message.
     */
    private void getVA() {
        loadingVA = ProgressDialog.show(this, "Wait", "...", false, false);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLPAYMENT", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());

                try {
                    JSONObject json = new JSONObject(response);

                    if(json.has("response")){
                        JSONObject jresp = json.getJSONObject("response");

                        // optString with "" means a missing code or reference gives an empty
                        // string; an empty code then falls into the failure branch.
                        responseCodePay = jresp.optString("responseCode", "");
                        customerReference = jresp.optString("customerReference", "");
                        Log.d(LOG, "customerReference: "+customerReference);

                        if(responseCodePay.equals("0001")){

                            // The log request records the transfer, including the gateway's
                            // customerReference as the reference id.
                            final HashMap<String, String> postDataParams = new HashMap<>();
                            postDataParams.put("txtJumlah", "" + et_jumlah.getText().toString());
                            postDataParams.put("txtVivanumber", "" + h_vanumberbni);
                            postDataParams.put("txtVAPenerima", "" + getRek);
                            postDataParams.put("txtCustname", "" + getNama);
                            postDataParams.put("txtStat", "C@SHLESS TO BANK");
                            postDataParams.put("txtIdReferensi", ""+customerReference);
                            postDataParams.put("txtKeterangan", "" + et_keterangan.getText().toString());
                            postDataParams.put("txtEmail", "" + email);
                            postDataParams.put("txtNamaPengirim", "" + name);
                            postDataParams.put("txtNamaBank", "" + getNamaBank);
                            postDataParams.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankActivity.this, postDataParams, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    // The summary message is sent only when the log reply contains
                                    // "success". Its own reply is just logged.
                                    if (s.contains("success")) {

                                        final HashMap<String, String> postDataParams = new HashMap<>();
                                        postDataParams.put("nohp", "080000000000");
                                        postDataParams.put("app", "GFASA");
                                        postDataParams.put("jenis", "BUKAN OTP");
                                        // The summary text is built from the same fields as the
                                        // payment. The fee line is fixed at 0, and the total
                                        // equals the amount.
                                        postDataParams.put("isi", "Jenis Transaksi :Transfer C@shless ke Bank\n" +
                                                "Dari Akun :" + h_vanumberbni + " - " + name + "\n" +
                                                "Ke Akun :" + getRek + " - " + getNama + " ( " + getNamaBank + " ) \n" +
                                                "Jumlah :Rp. " + et_jumlah.getText().toString() + "\n" +
                                                "Biaya :Rp. 0\n" +
                                                "Jumlah Total :Rp. " + et_jumlah.getText().toString() + "\n" +
                                                "Pesan :" + et_keterangan.getText().toString() + "\n" +
                                                "Referensi :" + customerReference + "\n" +
                                                "App : GFASA\n" +
                                                "App : ANDROID\n" +
                                                "Status :SUKSES");
                                        postDataParams.put("user", "");
                                        postDataParams.put("via", "wa");


                                        PostResponseAsyncTask task = new PostResponseAsyncTask(TransferAntarBankActivity.this, postDataParams, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                            }

                                        });
                                        task.execute("https://otp.example/otp/api/regis");
                                    }

                                }

                            });
                            // The success toast and navigation below run right after this task
                            // starts, without waiting for the log or the message reply.
                            task.execute("https://portal.example/ic/cashless/log_cashless_to_bank_v2.php");




                            Toast.makeText(TransferAntarBankActivity.this, "Success, Transfer to Bank!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
                            startActivity(intent);

                        }else{
                            Toast.makeText(getApplicationContext(), "Request timed out, please try again soon! ", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // With no "response" object the outcome cannot be read, so the user stays
                        // on this screen and is told to check the history rather than being sent
                        // back to retry.
                        Log.e(LOG, "Unexpected VA response: " + response);
                        Toast.makeText(getApplicationContext(), "Transfer status is unknown, please check your transaction history before trying again.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(LOG, "Unreadable VA response: " + response);
                    Toast.makeText(getApplicationContext(), "Transfer status is unknown, please check your transaction history before trying again.", Toast.LENGTH_LONG).show();
                }
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The payment dialog is closed first, so the user can see the toast and navigation
                // that follow.
                loadingVA.dismiss();

                Log.e(LOG, "VA Error: " + error.getMessage());

                // Same error-type order as the inquiry, for the same subclass reason.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }

                Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
                startActivity(intent);
            }
        }) {

            // The token that the inquiry sent as "token" goes here as "kamu". The "token" key gets
            // a newly made random value instead.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kamu", "" + token);
                params.put("naku", "" + h_vanumberbni);
                params.put("itung", "" + et_jumlah.getText().toString());
                params.put("kelek", "" + et_keterangan.getText().toString());
                // A new random value is produced each time Volley calls getParams.
                params.put("token", "" + UUID.randomUUID().toString());
                params.put("apa", "YOUR_APP_ID");


                return params;
            }

        };

        // Volley sends the payment POST once and does not repeat it after a timeout; a timeout
        // goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }


    /**
     * Accepts amounts from 10000 to 50000000 inclusive. Example: "5000" gets the minimum error,
     * "60000000" the maximum error, and "10000" passes and clears any shown error.
     */
    private boolean validateJumlah() {
        if (et_jumlah.getText().toString().trim().isEmpty()) {
            input_layout_jumlah.setError("Blank Transfer Amount");
            return false;
        } else if (Double.parseDouble(et_jumlah.getText().toString()) < 10000) {
            input_layout_jumlah.setError("Minimum transfer Rp.10,000");
            return false;
        } else if (Double.parseDouble(et_jumlah.getText().toString()) > 50000000) {
            input_layout_jumlah.setError("Maximum transfer Rp.50,000,000");
            return false;
        } else {
            input_layout_jumlah.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Reads the shared etPin and input_layout_pin, so it only works after a PIN dialog has bound
     * them. The trimmed text must not be empty and must have at least six characters; longer input
     * passes this check unchanged.
     */
    private boolean validatePinBaru() {
        String pass1 = etPin.getText().toString().trim();
        if (pass1.isEmpty()) {
            input_layout_pin.setError("Pin Account is Empty");
            requestFocus(etPin);
            return false;
        } else if (pass1.length() < 6) {
            input_layout_pin.setError("Pin Account must be 6 digits");
            requestFocus(etPin);
            return false;
        } else {
            input_layout_pin.setErrorEnabled(false);
        }
        return true;

    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back opens the check screen and finishes this one, so the user does not return here with
     * stale transfer data.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(TransferAntarBankActivity.this, TransferAntarBankCekActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the view it was attached to and switches on that view's id; only the amount field has
     * a case, and edits to any other view are ignored.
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

        /**
         * Runs after each change to the amount, so validateJumlah sets or clears the range error
         * as the user types.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etJumlah:
                    validateJumlah();
                    break;
            }
        }
    }

}
