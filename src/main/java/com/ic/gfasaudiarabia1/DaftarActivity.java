/*
 * Runs the member sign-up screen. It collects profile fields, an optional referrer nickname, a
 * birth date and a blood type, checks them on the device, then makes a chain of server calls
 * before opening DaftarOTPActivity. onCreate wires the views and listeners. The Verify button
 * calls getDataReferensi, whose reply goes to showJSON; that opens a confirm dialog and sets
 * h_agen1, h_agen2 and h_nickname. The register control runs the validators in order, then nests
 * PostResponseAsyncTask calls (nickname, phone, email, OTP record, OTP send), and each call starts
 * only from the callback of the one before it. Fields shared across these steps include
 * generatedOTP, made once per onCreate, hp0, mCheckedId and the cached password.
 */
package com.ic.gfasaudiarabia1;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in fields and views that the nested callbacks read when each reply arrives,
 * not when register is tapped, so text edited while the chain runs is what gets sent onward.
 */
public class DaftarActivity extends AppCompatActivity {

    /**
     * Tag for every Log.d and Log.e call in this activity.
     */
    final String LOG = DaftarActivity.class.getSimpleName();


    /**
     * Of these, et_jabatan, et_address_identity_card and et_address_now have no validator and are
     * forwarded exactly as typed; etReferensi is checked only through the Verify flow.
     */
    EditText
            et_nickname, et_name, et_identity_card, et_address_identity_card, et_address_now,
            et_password, et_password2, et_email, et_telephone_number, etReferensi, et_jabatan;

    /**
     * Wrappers that show inline errors; each validator calls setError on failure and
     * setErrorEnabled(false) on success to clear the message.
     */
    private TextInputLayout
            ii_input_layout_nickname, ii_input_layout_name_register, ii_input_layout_identity_card,
            ii_input_layout_password, ii_input_layout_password2, ii_input_layout_email, ii_input_layout_telephone_number;

    /**
     * et_daftar acts as the register button, tv_hasilgb receives the blood-type label from
     * showType, and tvTanggal holds the birth date in yyyy-MM-dd form.
     */
    TextView et_daftar, tv_hasilgb, tvPaketInfo, tvTanggal;
    /**
     * Three groups that together behave as one choice set; their listeners keep at most one radio
     * checked across all three.
     */
    RadioGroup rg_satu, rg_dua, rg_tiga;

    Button btnVerifikasi;
    /**
     * Filled with today's date each time the date row is clicked, and used only as the picker's
     * starting position.
     */
    private int mDay, mMonth, mYear;
    /**
     * Cleared while one group clears the other two. Each nested callback receives checkedId -1,
     * skips its block for that reason, and resets this flag to true on exit.
     */
    private boolean isChecking = true;
    /**
     * password is written by validatePassword and compared by validatePassword2; namacek, agen1
     * and agen2 hold the last referral lookup result parsed in showJSON.
     */
    String password,namacek, agen1 = "", agen2 = "";
    /**
     * Forwarded as KirimAgen1, KirimAgen2 and KirimReferensi. showJSON restores these same agent
     * defaults when a referrer is not found, and h_nickname stays "-" until a Verify dialog button
     * is pressed.
     */
    String h_agen1 = "081200000001", h_agen2 = "081200000002", h_nickname = "-";
    /**
     * Six-digit code sent with the email record in the OTP stage; it is drawn once in onCreate.
     */
    String generatedOTP = null;
    /**
     * Package descriptors that are forwarded to the OTP screen; only kode_paket is set here, and
     * the rest are assigned in onCreate.
     */
    String kode_paket = "GFASA", nama_paket, annual, deposit, monthly, tagihan_paket;

    /**
     * Phone number as sent to the server. It is set on each register tap and read later by the
     * nested callbacks.
     */
    String hp0 = "";
    /**
     * Defaults to typeTidakTahu so showType produces a label even when the user never touches the
     * radio groups.
     */
    private int  mCheckedId = R.id.typeTidakTahu;
    /**
     * Modal dialog shown for the duration of the referral request and dismissed in both the
     * success and error listeners.
     */
    private ProgressDialog loadingReferensi;
    Random random;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed to portrait so turning the device does not cause the usual recreate, which would
        // rerun onCreate and draw a new generatedOTP.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_daftar);

        final Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog appears, but setup below still runs, so the form
        // is fully wired behind the dialog.
        if (!ConnectivityHelper.isConnectedToNetwork(DaftarActivity.this))
        {
            AlertDialog dialog = new AlertDialog.Builder(DaftarActivity.this).create();
            dialog.setTitle("ERROR");
            dialog.setMessage("Check your internet connection and try again ?");
            // Finishes and relaunches the same intent, so a fresh onCreate repeats the
            // connectivity check and generates a new OTP.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DaftarActivity.this.finish();
                    startActivity(DaftarActivity.this.getIntent());
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

        etReferensi = (EditText) findViewById(R.id.etReferensi);
        btnVerifikasi = (Button) findViewById(R.id.btnVerifikasi);


        random = new SecureRandom();
        // nextInt(1000000) gives 0 to 999999 and %06d left-pads with zeros, so the code is always
        // six characters; for example, 4217 becomes "004217".
        generatedOTP = String.format("%06d", random.nextInt(1000000));


        rg_satu = (RadioGroup) findViewById(R.id.satu_group);
        rg_dua = (RadioGroup) findViewById(R.id.dua_group);
        rg_tiga = (RadioGroup) findViewById(R.id.tiga_group);


        // A pick here clears the other two groups and records the id. For example, choosing
        // typeAplus here after typeBMin was checked in rg_dua clears rg_dua and sets mCheckedId to
        // typeAplus. The other two listeners below follow the same steps.
        rg_satu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId != -1 && isChecking) {

                    isChecking = false;
                    rg_dua.clearCheck();
                    rg_tiga.clearCheck();

                    mCheckedId = checkedId;
                }

                isChecking = true;
            }
        });
        // Same as rg_satu's listener, but it clears rg_tiga and rg_satu.
        rg_dua.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId != -1 && isChecking) {

                    isChecking = false;
                    rg_tiga.clearCheck();
                    rg_satu.clearCheck();

                    mCheckedId = checkedId;
                }

                isChecking = true;
            }
        });
        // Same as rg_satu's listener, but it clears rg_satu and rg_dua.
        rg_tiga.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
               if (checkedId != -1 && isChecking) {

                    isChecking = false;
                    rg_satu.clearCheck();
                    rg_dua.clearCheck();

                    mCheckedId = checkedId;
                }

                isChecking = true;
            }
        });


        tv_hasilgb = (TextView) findViewById(R.id.tvHasilGD);
        et_daftar = (TextView) findViewById(R.id.etDaftar);


        ii_input_layout_nickname = (TextInputLayout) findViewById(R.id.input_layout_nickname);
        ii_input_layout_name_register = (TextInputLayout) findViewById(R.id.input_layout_name_register);
        ii_input_layout_identity_card = (TextInputLayout) findViewById(R.id.input_layout_identitycard_register);
        ii_input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        ii_input_layout_password2 = (TextInputLayout) findViewById(R.id.input_layout_password2);
        ii_input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        ii_input_layout_telephone_number = (TextInputLayout) findViewById(R.id.input_layout_telephone_register);

        et_nickname = findViewById(R.id.etNickName);
        et_name = findViewById(R.id.etNameRegister);
        et_jabatan = findViewById(R.id.etJabatan);
        et_identity_card = findViewById(R.id.etIdentityCardRegister);
        et_address_identity_card = findViewById(R.id.etAddrIdentityCardRegister);
        et_address_now = findViewById(R.id.etAddressNow);
        et_password = findViewById(R.id.etPassword);
        et_password2 = findViewById(R.id.etPassword2);
        et_email = findViewById(R.id.etEmail);
        et_telephone_number = findViewById(R.id.etTelephoneNumberRegister);
        tvPaketInfo = (TextView) findViewById(R.id.tvPaketInfo);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);

        // Three formats of the same moment, joined below into yyyy-MM-dd, so the field starts at
        // today's date.
        String s1 = new SimpleDateFormat("dd", Locale.US).format(new Date());
        String s2 = new SimpleDateFormat("MM", Locale.US).format(new Date());
        String s3 = new SimpleDateFormat("yyyy", Locale.US).format(new Date());

        tvTanggal.setText(s3+"-"+s2+"-"+s1);

        LinearLayout llTanggal = (LinearLayout) findViewById(R.id.llTanggal);
        // The picker always opens at today's date, not at the date already shown in tvTanggal.
        llTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(DaftarActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, so one is added, and both parts are
                                // zero-padded; monthOfYear 2 with dayOfMonth 5 gives "-03-05"
                                // after the year.
                                int bulan = monthOfYear+1;
                                String sc_bulan = ""+bulan;
                                String sc_hari = ""+dayOfMonth;
                                if(bulan < 10){
                                    sc_bulan = "0"+bulan;
                                }
                                if(dayOfMonth < 10){
                                    sc_hari = "0"+dayOfMonth;
                                }
                                tvTanggal.setText(year+"-"+sc_bulan+"-"+sc_hari);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        // auto all caps edit text
        et_name.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        // The AllCaps filter converts letters to upper case as they are typed into the name and
        // identity card fields.
        et_identity_card.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // afterTextChanged has cases only for nickname, both passwords, email and phone, so edits
        // to name and identity card are not checked until register is tapped.
        et_nickname.addTextChangedListener(new MyTextWatcher(et_nickname));
        et_name.addTextChangedListener(new MyTextWatcher(et_name));
        et_identity_card.addTextChangedListener(new MyTextWatcher(et_identity_card));
        et_password.addTextChangedListener(new MyTextWatcher(et_password));
        et_password2.addTextChangedListener(new MyTextWatcher(et_password2));
        et_email.addTextChangedListener(new MyTextWatcher(et_email));
        et_telephone_number.addTextChangedListener(new MyTextWatcher(et_telephone_number));


        // Fixed package values. The tagihan_paket figure 115,000 matches annual 100,000 plus
        // monthly 15,000, but it is a literal and does not follow if either value changes.
        nama_paket = "GFA Saudi Arabia";
        annual = "Rp. 100,000";
        deposit = "Rp. 100,000";
        monthly = "Rp. 15,000";
        tagihan_paket = "Rp. 115,000";

            // Only annual, monthly and deposit come from fields; the remaining lines of the
            // summary are literal text.
            tvPaketInfo.setText("GFA Saudi Arabia : "+
                    "\na. Annual " + annual +
                    "\nb. Monthly " + monthly +
                    "\nc. Deposit " + deposit +
                    "\nd. Transfer C@shless*) Rp. 100,000,000" +
                    "\ne. To Banks *) Rp. 100,000,000" +
                    "\nf. Benefit Deposito Balance C@shless Rp. 100,000" +
                "\n*) real-time regulated by Bank of Indonesia"
            );


        // Verify rejects an empty reference and one equal to the user's own nickname. The
        // comparison is exact and case-sensitive with no trimming, so "abc" and "ABC" count as
        // different.
        btnVerifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (etReferensi.getText().toString().isEmpty()){
                    Toast.makeText(DaftarActivity.this,
                            "To click Verify, you must fill in the your reference first (Nickname)", Toast.LENGTH_LONG).show();
                }
                else {
                    if (etReferensi.getText().toString().equals(et_nickname.getText().toString())){
                        Toast.makeText(DaftarActivity.this, "References cannot be the same as the your nickname currently registered", Toast.LENGTH_LONG).show();
                    }
                    else {
                        getDataReferensi();
                    }
                }
            }
        });


        // The validators short-circuit in this order, so only the first failing field shows its
        // error and takes focus on a tap.
        et_daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateNickName()) {
                    return;
                }

                if (!validateName()) {
                    return;
                }

                if (!validateNik()) {
                    return;
                }

                if (!validateEmail()) {
                    return;
                }

                if (!validatePassword()) {
                    return;
                }

                if (!validatePassword2()) {
                    return;
                }

                if (!validateTelephoneNumber()) {
                    return;
                }

                // Must run before the chain starts because tv_hasilgb is later read as
                // KirimGolonganDarah.
                showType();

                // The button text equals exactly "Verify" until the agree button appends a
                // character. A typed but unconfirmed reference therefore blocks registration. A
                // reference emptied by a not-found lookup does not block it.
                if (!etReferensi.getText().toString().isEmpty() && btnVerifikasi.getText().toString().equals("Verify")) {
                    Toast.makeText(DaftarActivity.this,
                            "Please click verify first or the reference is left blank", Toast.LENGTH_LONG).show();
                } else {

                    String hp = et_telephone_number.getText().toString();

                    // validateTelephoneNumber has guaranteed at least 10 characters after
                    // trimming, so the untrimmed text is long enough for substring(0,2). For
                    // example, "6281234567890" becomes "081234567890", and other prefixes pass
                    // unchanged.
                    String substr = hp.substring(0,2);
                    Log.d(LOG, "substr: "+substr);
                    if (substr.equals("62")){
                        hp0 = hp.replaceFirst("62", "0");
                    }else {
                        hp0 = et_telephone_number.getText().toString();
                    }


                    // First uniqueness check. A reply containing "success" is read as "nickname
                    // taken", and any other text lets the chain continue.
                    HashMap<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("txtNickName", et_nickname.getText().toString());

                    PostResponseAsyncTask task0 = new PostResponseAsyncTask(DaftarActivity.this, postDataParams, new
                            AsyncResponse() {
                                @Override
                                public void processFinish(String hasil) {

                                    Log.d(LOG, hasil);

                                    if (hasil.contains("success")) {

                                        Toast.makeText(DaftarActivity.this,
                                                "Nickname already used\nPlease change the others", Toast.LENGTH_SHORT).show();

                                    } else {

                                        // The phone check uses the normalized hp0, so "62…" and
                                        // "0…" forms of one number are checked identically.
                                        HashMap<String, String> postDataParams1 = new HashMap<>();
                                        postDataParams1.put("txtTelepon", hp0);
                                        PostResponseAsyncTask task1 = new PostResponseAsyncTask(DaftarActivity
                                                .this, postDataParams1, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String output) {
                                                Log.d(LOG, output);

                                                if (output.contains("success")) {

                                                    Toast.makeText(DaftarActivity.this,
                                                            "Phone number already used \nPlease change the others", Toast.LENGTH_SHORT).show();

                                                } else {

                                                    // Cek Email
                                                    HashMap<String, String> postDataParams2 = new HashMap<>();
                                                    // The email check follows the same rule: "success"
                                                    // in the reply means the address is already
                                                    // registered.
                                                    postDataParams2.put("txtEmail", et_email.getText().toString());
                                                    PostResponseAsyncTask task3 = new PostResponseAsyncTask(DaftarActivity
                                                            .this, postDataParams2, new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(String output) {
                                                            Log.d(LOG, output);

                                                            if (output.contains("success")) {

                                                                Toast.makeText(DaftarActivity.this,
                                                                        "Your email has already been used \nPlease change the others", Toast.LENGTH_SHORT).show();

                                                            } else {

                                                                // Sends the email together with generatedOTP and a
                                                                // "mobile" marker. Only a reply containing "success"
                                                                // moves on to the OTP send.
                                                                HashMap<String, String> postDataParams3 = new HashMap<>();
                                                                postDataParams3.put("txtEmail", et_email.getText().toString());

                                                                postDataParams3.put("txtOTP", generatedOTP);
                                                                postDataParams3.put("mobile", "android");

                                                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(DaftarActivity
                                                                        .this, postDataParams3, new AsyncResponse() {
                                                                    public void processFinish(String output) {
                                                                        Log.d(LOG, output);

                                                                        if (output.contains("success")) {

                                                                            // kirim OTP lewat wa

                                                                            HashMap<String, String> postDataParams = new HashMap<>();
                                                                            // Request for the OTP delivery service. The
                                                                            // recipient is hp0, the display name is read from
                                                                            // et_name at this moment, and via is "wa".
                                                                            postDataParams.put("nohp", hp0);
                                                                            postDataParams.put("app", "GFASA");
                                                                            postDataParams.put("jenis", "OTP");
                                                                            postDataParams.put("isi", "");
                                                                            postDataParams.put("user", "" +et_name.getText().toString());
                                                                            postDataParams.put("via", "wa");
                                                                            final String URL = "https://otp.example/otp/api/regis";

                                                                            PostResponseAsyncTask task = new PostResponseAsyncTask
                                                                                    (DaftarActivity.this, postDataParams, new AsyncResponse()
                                                                                    {
                                                                                        @Override
                                                                                        public void processFinish(String s)
                                                                                        {
                                                                                            Log.d(LOG, s);
                                                                                            try {
                                                                                                // The reply must be JSON with both "status" and
                                                                                                // "message". A missing key or non-JSON text throws
                                                                                                // JSONException, which shows a toast and leaves the
                                                                                                // user on this screen.
                                                                                                JSONObject jsonObject = new JSONObject(s.toString());

                                                                                                String status = jsonObject.getString("status");
                                                                                                String pesan = jsonObject.getString("message");

                                                                                                // A status containing "true" opens
                                                                                                // DaftarOTPActivity. Any other status shows the
                                                                                                // server message and opens LoginActivity without
                                                                                                // finishing this activity.
                                                                                                if (status.contains("true")) {

                                                                                                    Intent intent = new Intent(DaftarActivity.this, DaftarOTPActivity.class);

                                                                                                    // These extra keys form the contract with
                                                                                                    // DaftarOTPActivity. The identity status is always
                                                                                                    // "tidak_terverifikasi", and the phone sent is the
                                                                                                    // normalized hp0.
                                                                                                    intent.putExtra("KirimNickName", et_nickname.getText().toString());
                                                                                                    intent.putExtra("KirimName", et_name.getText().toString());
                                                                                                    intent.putExtra("KirimJabatan", et_jabatan.getText().toString());
                                                                                                    intent.putExtra("KirimIdentityCard", et_identity_card.getText().toString());
                                                                                                    intent.putExtra("KirimStatusIdentityCard", "tidak_terverifikasi");
                                                                                                    intent.putExtra("KirimAddressIdentityCard", et_address_identity_card.getText().toString());
                                                                                                    intent.putExtra("KirimAddressNow", et_address_now.getText().toString());
                                                                                                    intent.putExtra("KirimGolonganDarah", tv_hasilgb.getText().toString());
                                                                                                    intent.putExtra("KirimPassword", et_password.getText().toString());
                                                                                                    intent.putExtra("KirimEmailDaftar", et_email.getText().toString());
                                                                                                    intent.putExtra("KirimTelephoneNumber", hp0);
                                                                                                    intent.putExtra("KirimTglLahir", tvTanggal.getText().toString());

                                                                                                    intent.putExtra("KirimPaket", ""+kode_paket);
                                                                                                    intent.putExtra("KirimNamaPaket", ""+nama_paket);
                                                                                                    intent.putExtra("KirimAnnual", ""+annual);
                                                                                                    intent.putExtra("KirimDeposit", ""+deposit);
                                                                                                    intent.putExtra("KirimMonthly", ""+monthly);
                                                                                                    intent.putExtra("KirimTagihanPaket", ""+tagihan_paket);

                                                                                                    // The agents are the defaults unless a found
                                                                                                    // referral replaced them. h_nickname is "-" if
                                                                                                    // Verify was never confirmed, "myth" after Cancel,
                                                                                                    // or the typed reference after agreement.
                                                                                                    intent.putExtra("KirimAgen1", ""+h_agen1);
                                                                                                    intent.putExtra("KirimAgen2", ""+h_agen2);
                                                                                                    intent.putExtra("KirimReferensi", ""+h_nickname);


                                                                                                    startActivity(intent);

                                                                                                } else {
                                                                                                    Toast.makeText(DaftarActivity.this, "" + pesan, Toast.LENGTH_LONG)
                                                                                                            .show();
                                                                                                    Intent intent = new Intent(DaftarActivity.this,
                                                                                                            LoginActivity.class);
                                                                                                    startActivity(intent);
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                                Toast.makeText(DaftarActivity.this, "Failed, there was a problem "
                                                                                                        + "with the server !", Toast.LENGTH_LONG)
                                                                                                        .show();
                                                                                            }
                                                                                        }
                                                                                    });

                                                                            // The OTP send is the only request in the chain that
                                                                            // goes to a different host from the check endpoints.
                                                                            task.execute(URL);

                                                                        } else {
                                                                            // A failed OTP record opens LoginActivity but does
                                                                            // not finish this screen, so it stays on the back
                                                                            // stack with its entries.
                                                                            Toast.makeText(DaftarActivity.this, "Failed, there was a problem "
                                                                                    + "with the server !", Toast.LENGTH_LONG)
                                                                                    .show();
                                                                            Intent intent = new Intent(DaftarActivity.this, LoginActivity.class);
                                                                            startActivity(intent);
                                                                        }
                                                                    }
                                                                });
                                                                // Starts the OTP record request; it is built only
                                                                // inside the email callback, so it never runs ahead
                                                                // of that check.
                                                                task2.execute("https://backend.example/ic/gfasaudiarabia-android/insert_user_otp_tahap_1_email_gfa.php");

                                                            }
                                                        }
                                                    });
                                                    // Starts the email check; this task exists only
                                                    // after the phone check has reported the number as
                                                    // free.
                                                    task3.execute("https://backend.example/ic/gfasaudiarabia-android/cekemail.php");

                                                }
                                            }
                                        });
                                        // Starts the phone check, reached only after the nickname
                                        // was reported free.
                                        task1.execute("https://backend.example/ic/gfasaudiarabia-android/cektelepon.php");
                                    }
                                }
                            });
                    // task0 is the head of the chain; everything after it is started from
                    // callbacks.
                    task0.execute("https://backend.example/ic/gfasaudiarabia-android/ceknickname.php");

                }
            }
        });

    }

    /**
     * Shows a non-cancelable progress dialog and posts the reference via Volley. A reply goes to
     * showJSON and a network or HTTP error shows a toast. Both paths dismiss the dialog first.
     */
    private void getDataReferensi() {
        loadingReferensi = ProgressDialog.show(this, "Please wait", "...", false, false);
        // The request is queued through MySingleton's request queue, and the listeners run later
        // when Volley delivers the result.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/ic/gfasaudiarabia-android/cekreferensi.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //dismissing the progress dialog
                        loadingReferensi.dismiss();
                        //showing the response
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingReferensi.dismiss();
                        Log.e(LOG, "Login Error: " + error.getMessage());
                        Toast.makeText(DaftarActivity.this, "Failed, there was a problem with the server !", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this while building the request body, so the reference text is read at
            // send time, not at click time.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters

                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("txtReferensi", ""+etReferensi.getText().toString() );

                return params;

            }
        };
        //Adding request to the queue
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Parses the referral reply, then shows a confirm dialog whose buttons set h_nickname and lock
     * or reset the Verify control.
     */
    private void showJSON(String json){

        // Cleared first so values from an earlier lookup cannot leak into this result.
        namacek = "";
        agen1 = "";
        agen2 = "";

        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            // An empty result array makes getJSONObject(0) throw, which lands in the catch, sets
            // "null", and so is treated as not found.
            JSONObject object = result.getJSONObject(0);

            // getString returns the text "null" for a JSON null, so a null name also follows the
            // not-found branch below.
            namacek = object.getString("nama");
            agen1 = object.getString("agen1");
            agen2 = object.getString("agen2");

        }catch (JSONException e){
            e.printStackTrace();
            namacek = "null";
        }
        Log.d(LOG,"showJSON: "+namacek);

        // The dialog is shown before its views are looked up because its content view from setView
        // is installed only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(DaftarActivity.this)
                .setView(R.layout.dialog_verifikasi)
                .create();
        dialog.show();

        Button btnSetuju = (Button) dialog.findViewById(R.id.btnSetuju);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final TextView tvNama = (TextView) dialog.findViewById(R.id.tvNama);


        // Not found restores the default agents, clears the reference so register is no longer
        // blocked, and disables the agree button, leaving only Cancel.
        if(namacek.equals("null")){
            tvNama.setText("Not found");
            h_agen1 = "081200000001";
            h_agen2 = "081200000002";
            etReferensi.setText("");
            btnSetuju.setEnabled(false);
        }else {
            tvNama.setText("" + namacek);
            // Adding "" to the value turns a null into the text "null", though getString above
            // returns non-null strings.
            h_agen1 = ""+agen1;
            h_agen2 = ""+agen2;
        }

        // Cancel sets h_nickname to "myth" and resets the button text. Agents set from a found
        // referrer above stay in h_agen1 and h_agen2.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                h_nickname = "myth";
                Toast.makeText(DaftarActivity.this, "Not verified successfully", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                btnVerifikasi.setText("Verify");

            }
        });

        // Agree stores the reference, makes the field non-focusable and disables Verify. The
        // changed button text no longer equals "Verify", so the register check lets the chain
        // start.
        btnSetuju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                h_nickname = ""+etReferensi.getText().toString(); // ini ref
                etReferensi.setFocusable(false);
                btnVerifikasi.setEnabled(false);
                Toast.makeText(DaftarActivity.this, "Successfully verified!", Toast.LENGTH_LONG).show();
                btnVerifikasi.setText("Verify"+""+(char) 0x2713);
            }
        });

    }


    /**
     * Maps the checked radio id to a label; an id outside the nine listed leaves tv_hasilgb
     * unchanged.
     */
    public void showType() {
        if (mCheckedId == R.id.typeOplus) {
            tv_hasilgb.setText("O+");
        } else if (mCheckedId == R.id.typeOMin) {
            tv_hasilgb.setText("O-");
        } else if (mCheckedId == R.id.typeAplus) {
            tv_hasilgb.setText("A+");
        } else if (mCheckedId == R.id.typeAMin) {
            tv_hasilgb.setText("A-");
        } else if (mCheckedId == R.id.typeBplus) {
            tv_hasilgb.setText("B+");
        } else if (mCheckedId == R.id.typeBMin) {
            tv_hasilgb.setText("B-");
        } else if (mCheckedId == R.id.typeABplus) {
            tv_hasilgb.setText("AB+");
        } else if (mCheckedId == R.id.typeABMin) {
            tv_hasilgb.setText("AB-");
        } else if (mCheckedId == R.id.typeTidakTahu) {
            tv_hasilgb.setText("Tidak Tahu");
        }
    }

    /**
     * Works on the trimmed text, so only inner spaces reach the space check. That check runs
     * before the regex, which itself allows spaces. For example, "ab cd" fails as "No spaces
     * allowed", while "ab_cd" fails the regex.
     */
    private boolean validateNickName() {

        String ped = et_nickname.getText().toString().trim();

        if (ped.contains(" ")) {
            ii_input_layout_nickname.setError("No spaces allowed");
            requestFocus(et_nickname);
            return false;
        }

        if (ped.isEmpty()) {
            ii_input_layout_nickname.setError("Blank nickname");
            requestFocus(et_nickname);
            return false;
        }

        // The limit is on characters: a 21-character nickname is rejected and one of 20 passes.
        if (ped.length() > 20) {
            ii_input_layout_nickname.setError("May not exceed 20 digits");
            requestFocus(et_nickname);
            return false;
        }

        if (!isValidNickname(ped)) {
            ii_input_layout_nickname.setError("Only letters / numbers  are allowed");
            requestFocus(et_nickname);
            return false;
        }   else {
            ii_input_layout_nickname.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * Only checks that the trimmed name is non-empty; any characters are accepted.
     */
    private boolean validateName() {
        if (et_name.getText().toString().trim().isEmpty()) {
            ii_input_layout_name_register.setError("Blank Name");
            requestFocus(et_name);
            return false;
        } else {
            ii_input_layout_name_register.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Non-empty after trimming is the only rule for the identity field.
     */
    private boolean validateNik() {
        if (et_identity_card.getText().toString().trim().isEmpty()) {
            ii_input_layout_identity_card.setError("Blank Passport Number");
            requestFocus(et_identity_card);
            return false;
        } else {
            ii_input_layout_identity_card.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Caches the trimmed value in password for validatePassword2. The empty and length checks come
     * before the regex so each gives its own message, though the regex alone also requires 8
     * characters.
     */
    private boolean validatePassword() {

        password = et_password.getText().toString().trim();

        if (password.isEmpty()) {
            ii_input_layout_password.setError("Blank Password");
            requestFocus(et_password);
            return false;
        }

        if (password.length() < 8) {
            ii_input_layout_password.setError("Password is at least 8 characters");
            requestFocus(et_password);
            return false;
        }

        if (!isValidPassword(password)) {
            ii_input_layout_password.setError("The password must have 1 number, 1 uppercase letter");
            requestFocus(et_password);
            return false;
        } else {
            ii_input_layout_password.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Compares against the password cached by the last validatePassword call. Mismatch is tested
     * first, so an empty confirmation beside a filled password reports "not the same". On register
     * tap, validatePassword runs just before, so the cache is current.
     */
    private boolean validatePassword2() {

        String password2 = et_password2.getText().toString().trim();

        if (!password2.equals(password)) {
            ii_input_layout_password2.setError("Password is not the same");
            requestFocus(et_password2);
            return false;
        }

        if (password2.isEmpty()) {
            ii_input_layout_password2.setError("Blank Password");
            requestFocus(et_password2);
            return false;
        }

        if (password2.length() < 8) {
            ii_input_layout_password2.setError("Password is at least 8 characters");
            requestFocus(et_password2);
            return false;
        }

        if (!isValidPassword(password2)) {
            ii_input_layout_password2.setError("The password must have 1 number, 1 uppercase letter");
            requestFocus(et_password2);
            return false;
        } else {
            ii_input_layout_password2.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Rejects empty text first, so the pattern check only runs on a non-empty trimmed address.
     */
    private boolean validateEmail() {


        String email = et_email.getText().toString().trim();

        if (email.isEmpty()) {
            ii_input_layout_email.setError("Blank Email");
            requestFocus(et_email);
            return false;
        }

        if (!isValidEmail(email)) {
            ii_input_layout_email.setError("Email is invalid");
            requestFocus(et_email);
            return false;
        } else {
            ii_input_layout_email.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks only the trimmed length, from 10 to 13 characters, and does not require digits;
     * "0812345678" passes at 10.
     */
    private boolean validateTelephoneNumber() {


        String noTelp = et_telephone_number.getText().toString().trim();

        if (noTelp.isEmpty()) {
            ii_input_layout_telephone_number.setError("Blank Phone Number");
            requestFocus(et_telephone_number);
            return false;
        }


        if (noTelp.length() < 10 || noTelp.length() > 13) {
            ii_input_layout_telephone_number.setError("10 minimum digits and 13 maximum digits");
            requestFocus(et_telephone_number);
            return false;
        } else {
            ii_input_layout_telephone_number.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Relies on Android's Patterns.EMAIL_ADDRESS, which must match the whole string.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Two lookaheads require at least one digit and one uppercase letter anywhere, and .{8,}
     * requires eight or more characters; "Password1" passes and "password1" fails. The pattern is
     * compiled on every call.
     */
    public static boolean isValidPassword(String password) {

        String regex = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /**
     * The * quantifier lets an empty string match, and spaces are allowed, so validateNickName
     * rejects emptiness and spaces before calling this.
     */
    public static boolean isValidNickname(String hu) {

        String regex = "[a-zA-Z0-9 ]*";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(hu);

        return matcher.matches();
    }

    /**
     * Only when the view accepts focus does the window's soft input mode force the keyboard to
     * show.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Holds the watched view so afterTextChanged can dispatch on its id; the before and on
     * callbacks are empty.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each keystroke in a listed field reruns its validator, so errors appear and clear
            // while typing.
            switch (view.getId()) {

                case R.id.etNickName:
                    validateNickName();
                    break;
                case R.id.etPassword:
                    validatePassword();
                    break;
                case R.id.etPassword2:
                    validatePassword2();
                    break;
                case R.id.etEmail:
                    validateEmail();
                    break;
                case R.id.etTelephoneNumberRegister:
                    validateTelephoneNumber();
                    break;
            }
        }
    }

    /**
     * Back opens LoginActivity and then passes the event on, so the default back handling still
     * runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            Intent intent = new Intent(DaftarActivity.this, LoginActivity.class);
            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }
}
