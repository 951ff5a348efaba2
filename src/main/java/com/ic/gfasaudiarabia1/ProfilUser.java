/*
 * Shows and edits the signed-in user's profile. onCreate reads the session email and PIN status,
 * wires the views and click handlers, and calls getData, which posts the email with Volley and
 * passes the reply to showJSON to fill the views and spinners. The Update button checks the
 * address and job fields, then posts the edited fields together with the spinner choices kept in
 * itemKelamin and itemGolonganDarah. The forgot-PIN link chains two posts: an OTP request to an
 * outside service, then, only if that reply's status contains "true", a post of the locally
 * generated six-digit code. Back always returns to MainActivity.
 */
package com.ic.gfasaudiarabia1;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetched profile values and the spinner choices live in instance fields, so a new instance of
 * this activity, as started after a successful update, loads everything again from the server.
 */
public class ProfilUser extends AppCompatActivity {

    /**
     * Tag for every Log call in this activity.
     */
    final String LOG = "ProfilUser";
    /**
     * Session preferences, opened in onCreate; only the "email" and "statuspin" keys are read
     * here, each defaulting to an empty string when absent.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Random random;
    /**
     * Set once in onCreate, so every forgot-PIN request from one instance of this activity sends
     * the same code; a new instance draws a new one.
     */
    String generatedOTP;

    /**
     * email identifies the user in every server post; statuspin "0" means no PIN yet, and any
     * other value, including an empty one, is treated as an existing PIN.
     */
    String email, statuspin;

    /**
     * Filled by showJSON from the first element of the reply's "result" array, after first being
     * reset to empty strings.
     */
    String NickName,NameRegister,Pekerjaan,IdentityCardRegister,AddrIdentityCardRegister,AddressNow,GolonganDarah, Email,TelephoneNumberRegister, VA, VABNI, Image, ImageKtp, date_of_birth, gender, referensi;
    TextView tv_Paket, tv_Annual,tv_Deposito,tv_Monthly,tv_TransferGFA,tv_ToBank,tv_VA,tv_Referensi,tv_Nickname,tv_Ktp,tv_AlamatKtp,tv_Name,tv_Email,tv_Telepon, tvTanggal, tvSalin;
    ImageView iv_profile, iv_ktp;
    TextView tv_profile, tv_ktp;

    ArrayAdapter<CharSequence> adapterKelamin, adapterGolonganDarah;
    Spinner sp_kelamin, sp_golongan_darah;
    /**
     * Set only by the spinner selection callbacks registered in showJSON; until one fires it stays
     * null, and the update then sends the text "null" because of the "" + prefix.
     */
    String itemKelamin;
    String itemGolonganDarah;

    EditText etTglLahir, et_Pekerjaan;
    EditText et_AddressNow;
    /**
     * Overwritten with today's date each time the birth-date row is tapped, so the picker always
     * opens on today rather than on the stored date.
     */
    private int mYear, mMonth, mDay;

    /**
     * Created non-cancellable in getData and dismissed in both the success and the error listener.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_user);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancellable dialog is shown, but the rest of onCreate still runs
        // underneath it, including the profile request.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restarts this screen by finishing it and launching the same intent again, so
                    // the connection check and the profile fetch run anew.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The preference file name comes from a string resource, so every screen that uses the
        // same resource shares this session.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("statuspin", ""));

        email = pref.getString("email", "");
        statuspin = pref.getString("statuspin", "");

        tv_Paket = (TextView) findViewById(R.id.tv_Paket);
        tv_Annual = (TextView) findViewById(R.id.tv_Annual);
        tv_Deposito = (TextView) findViewById(R.id.tv_Deposito);
        tv_Monthly = (TextView) findViewById(R.id.tv_Monthly);
        tv_TransferGFA = (TextView) findViewById(R.id.tv_TransferGFA);
        tv_ToBank = (TextView) findViewById(R.id.tv_ToBank);
        tv_Referensi = (TextView) findViewById(R.id.tv_Referensi);
        tv_VA = (TextView) findViewById(R.id.tv_VA);
        tv_Nickname = (TextView) findViewById(R.id.tv_Nickname);
        tv_Ktp = (TextView) findViewById(R.id.tv_Ktp);
        tv_AlamatKtp = (TextView) findViewById(R.id.tv_AlamatKtp);
        tv_Name = (TextView) findViewById(R.id.tv_Name);
        tv_Email = (TextView) findViewById(R.id.tv_Email);
        tv_Telepon = (TextView) findViewById(R.id.tv_Telepon);
        et_Pekerjaan = (EditText) findViewById(R.id.etPekerjaan);
        et_AddressNow = (EditText) findViewById(R.id.etAddressNow);
        TextView btnGantiPassword = (TextView) findViewById(R.id.tvGantiPassword);
        TextView tvGantiPin = (TextView) findViewById(R.id.tvGantiPin);
        TextView tvLupaPin = (TextView)findViewById(R.id.tvLupaPin);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        iv_ktp = (ImageView) findViewById(R.id.iv_ktp);
        tv_ktp = (TextView) findViewById(R.id.tv_ktp);

        sp_kelamin = findViewById(R.id.spinnerJenisKelamin);
        sp_golongan_darah = findViewById(R.id.spinnerGolonganDarah);

        tvSalin = (TextView) findViewById(R.id.tvSalin);

        // The request is asynchronous: the views are filled only when the reply arrives, after
        // onCreate has returned and the listeners below are set.
        getData();

        random = new SecureRandom();
        // nextInt(1000000) gives 0 to 999999, and "%06d" left-pads to six digits, e.g. 4273
        // becomes "004273".
        generatedOTP = String.format("%06d", random.nextInt(1000000));

        // The label is chosen once from the session value; the click handler below makes the same
        // test to choose which PIN screen to open.
        if (statuspin.equals("0")) {
            tvGantiPin.setText("Add Pin Account");
        } else {
            tvGantiPin.setText("Change Pin Account");
        }

        LinearLayout llTanggalLahir = (LinearLayout) findViewById(R.id.llTanggal);
        llTanggalLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ProfilUser.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                String day = dayOfMonth+"";
                                // The picker's month is zero-based, so one is added before
                                // padding; monthOfYear 8 gives "09", and monthOfYear 10 gives "11"
                                // with no padding.
                                String month = monthOfYear+""; //month begins with zero
                                String setYear = year+"";
                                if ((monthOfYear + 1) < 10) {
                                    month = "0" + (monthOfYear + 1);
                                } else {
                                    month =  monthOfYear + 1 + "";
                                }
                                // Days below ten get a leading zero, e.g. 7 becomes "07", so the
                                // text is always year-MM-dd.
                                if (dayOfMonth < 10) {  day = "0" + (dayOfMonth); } else { day =  dayOfMonth + ""; }
                                // This text is what the update sends as txtTanggalLahir, unless it
                                // is still the placeholder.
                                tvTanggal.setText(setYear+"-"+month+"-"+day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        final ClipboardManager clipboardManager = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);

        //Initialize click listener
        tvSalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Initialize clip data
                ClipData clipData = ClipData.newPlainText("Account Number"
                        , tv_VA.getText().toString());

                //Set clip data
                clipboardManager.setPrimaryClip(clipData);

                //Display toast
                Toast.makeText(getApplicationContext(), "Account Number is copied"
                        , Toast.LENGTH_LONG).show();
            }
        });

        /*
         * LISTENER BUTTON UPDATE
         */
        Button btnUpdate = (Button) findViewById(R.id.etUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is checked before the job field, so only the first empty field gets
                // an error and the focus.
                if (!validateAlamatSekarang() ) {
                    return;
                }

                // The values come straight from the views; the "" + prefix turns a null spinner
                // choice into the text "null".
                HashMap<String,String> params = new HashMap();
                params.put("txtJabatan","" + et_Pekerjaan.getText().toString());
                params.put("txtAddressNow","" + et_AddressNow.getText().toString());
                String tanggalLahir = tvTanggal.getText().toString();
                // The placeholder set by showJSON for a missing birth date is sent as an empty
                // string, not as literal text.
                params.put("txtTanggalLahir","" + (tanggalLahir.equals("Choose Date of Birth") ? "" : tanggalLahir));
                params.put("txtGolonganDarah","" + itemGolonganDarah);
                params.put("txtKelamin","" + itemKelamin);
                params.put("txtUser",email);
                params.put("mobile","android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(ProfilUser.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {

                        Log.d(LOG,result);
                        // Success is a substring test on the raw reply, so any reply containing
                        // "success" counts.
                        if (result.contains("success")) {
                            Toast.makeText(ProfilUser.this, "Success, Update profile", Toast.LENGTH_SHORT).show();
                            // Starts a fresh copy of this screen and finishes the current one, so
                            // the saved values are fetched and shown again.
                            Intent intent = new Intent(ProfilUser.this, ProfilUser.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(ProfilUser.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://app-server.example/ic/gfasaudiarabia-android/update_profile_v2.php");
            }
        });

        /*
         * LISTENER PROFILE USER FOTO
         */
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the profile photo screen; this activity stays on the stack and does not
                // refetch when it resumes.
                Intent intent = new Intent(ProfilUser.this, ProfilUserFotoActivity.class);
                startActivity(intent);
            }
        });

        /*
         * LISTENER KTP USER FOTO
         */
        tv_ktp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the identity-card photo screen in the same way as the profile photo link.
                Intent intent = new Intent(ProfilUser.this, ProfilUserFotoKtpActivity.class);
                startActivity(intent);
            }
        });

        btnGantiPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilUser.this, GantiPasswordActivity.class);
                startActivity(intent);
            }
        });

        // statuspin was read only in onCreate, so a PIN added elsewhere shows up here only after
        // the activity is recreated.
        tvGantiPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statuspin.equals("0")) {
                    Intent intent = new Intent(ProfilUser.this, DaftarPinActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProfilUser.this, GantiPinActivity.class);
                    startActivity(intent);
                }
            }
        });

        tvLupaPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field means showJSON has not filled the views yet or parsing
                // failed, so no OTP request is sent.
                if (tv_Telepon.getText().toString().equals("")) {
                    Toast.makeText(ProfilUser.this, "Nomor Telepon tidak ditemukan silahkan reload halaman profil", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String,String> paramsOtp = new HashMap();
                    // Phone number and name come from the displayed views, not from the stored
                    // fields, and the "via" value asks for delivery over WhatsApp.
                    paramsOtp.put("nohp","" + tv_Telepon.getText().toString());
                    paramsOtp.put("app","" + "GFASA");
                    paramsOtp.put("jenis","" + "OTP");
                    paramsOtp.put("isi","" + "");
                    paramsOtp.put("user",""+ tv_Name.getText().toString());
                    paramsOtp.put("via","wa");
                    // First step of the forgot-PIN chain; its callback runs the second post only
                    // when this reply's status contains "true".
                    PostResponseAsyncTask paramsOTP = new PostResponseAsyncTask(ProfilUser.this, paramsOtp, new AsyncResponse() {
                        @Override
                        public void processFinish(String result) {

                            Log.d(LOG,result);

                            JSONObject json;

                            try {
                                json = new JSONObject(result.toString());

                                // getString throws when either key is missing, which leads to the
                                // catch block and the generic error toast.
                                String resultOtp = json.getString("status");
                                String messageOtp = json.getString("message");

                                if (resultOtp.contains("true")) {

                                    HashMap<String,String> params = new HashMap();
                                    params.put("txtEmail",email);
                                    // Sends the code generated in onCreate, the same one on every
                                    // attempt from this instance.
                                    params.put("txtOTP",generatedOTP);
                                    params.put("mobile","android");
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(ProfilUser.this, params, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String result) {

                                            Log.d(LOG,result);
                                            // On success the OTP entry screen opens; in both
                                            // branches this activity is left on the stack because
                                            // finish is not called.
                                            if (result.contains("success")) {
                                                Intent intent = new Intent(ProfilUser.this, LupaPinOTPActivity.class);
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(ProfilUser.this, "Gagal, terjadi masalah, silahkan coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                // On failure the user is sent to MainActivity after
                                                // the toast.
                                                Intent intent = new Intent(ProfilUser.this, MainActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    task.execute("https://app-server.example/ic/gfasaudiarabia-android/lupa_pin_tahap_1.php");


                                } else {
                                    // A non-true status shows the service's own message text.
                                    Toast.makeText(ProfilUser.this, "" + messageOtp, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ProfilUser.this, "Well, there's been a breakdown. Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    paramsOTP.execute("https://otp-service.example/otp/api/regis");
                }
            }
        });
    }

    /**
     * Posts the session email as a form field and hands the raw reply to showJSON; on error only a
     * toast is shown, so the views keep their layout defaults.
     */
    private void getData() {
        // The blocking dialog stops input until the reply or the error arrives.
        loading = ProgressDialog.show(this,"Loading","...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/ic/gfasaudiarabia-android/lihatprofil.php",
                new Response.Listener<String>() {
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
                        Log.e(LOG,"Login Error: "+error.getMessage());
                        Toast.makeText(ProfilUser.this, "Well, there's been a breakdown. Please try again", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params = new HashMap<String,String>();
                params.put("txtEmail",""+email);
                return params;
            }
        };

        // The request runs on the queue shared through MySingleton, and its listeners run on the
        // main thread.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Parses the profile reply and fills the views, sets the spinner adapters and their initial
     * selections, and loads the two images.
     */
    private void showJSON(String response) {
        NickName = "";
        NameRegister = "";
        Pekerjaan = "";
        IdentityCardRegister = "";
        AddrIdentityCardRegister = "";
        AddressNow = "";
        GolonganDarah = "";
        Email = "";
        TelephoneNumberRegister = "";
        VA = "";
        VABNI = "";
        Image = "";
        ImageKtp = "";
        date_of_birth = "";
        gender = "";
        referensi = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element is used; an empty array throws JSONException and is handled
            // like any other parse failure.
            JSONObject collectData = result.getJSONObject(0);
            NickName = collectData.getString("nickname");
            NameRegister = collectData.getString("name");
            Pekerjaan = collectData.getString("pekerjaan");
            IdentityCardRegister = collectData.getString("identity_card");
            AddrIdentityCardRegister = collectData.getString("address_identity_card");
            AddressNow = collectData.getString("address_now");
            GolonganDarah = collectData.getString("golongan_darah");
            Email = collectData.getString("email");
            TelephoneNumberRegister = collectData.getString("telephone_number");
            VA = collectData.getString("vanumber");
            VABNI = collectData.getString("vanumberbni");
            Image = collectData.getString("image");
            ImageKtp = collectData.getString("imageKTP");
            date_of_birth = collectData.getString("date_of_birth");
            gender = collectData.getString("gender");
            referensi = collectData.getString("referensi");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ProfilUser.this, "Well, there's been a breakdown. Please try again", Toast.LENGTH_LONG).show();
            // Returning here leaves every view untouched, and the spinners get no adapter.
            return;
        }

        // These texts are fixed and not taken from the reply.
        tv_Paket.setText("GFA Saudi Arabia");

        // The format pattern is applied, but none of the texts below pass through it.
        DecimalFormat formatter1 = (DecimalFormat) NumberFormat.getInstance();
        formatter1.applyPattern("#,###");

        tv_Annual.setText("a. Annual : Rp 100.000");
        tv_Deposito.setText("b. Deposito : Rp 100.000");
        tv_Monthly.setText("c. Monthly : Rp 15.000");
        tv_TransferGFA.setText("d. Transfer C@shless *) : Rp 100.000.000");
        tv_ToBank.setText("e. To Banks *) : Rp Rp 100.000.000\n\n*) real-time regulated by Bank of Indonesia");

        tv_VA.setText(""+VABNI);
        tv_Referensi.setText(""+referensi);
        tv_Nickname.setText(""+NickName);
        tv_Name.setText(""+NameRegister);
        tv_Ktp.setText(""+IdentityCardRegister);
        tv_AlamatKtp.setText(""+AddrIdentityCardRegister);

        tv_Email.setText(""+Email);
        tv_Telepon.setText(""+TelephoneNumberRegister);

        // getString returns the text "null" for a JSON null, so this compares against that literal
        // string.
        if (date_of_birth.equals("null")) {
            tvTanggal.setText("Choose Date of Birth");
        } else {
            tvTanggal.setText(""+date_of_birth);
        }

        String jenisKelamin = gender;


        // A new adapter is built from the string array on each call, which replaces any earlier
        // selection.
        adapterKelamin = ArrayAdapter.createFromResource(this, R.array.jenis_kelamin, R.layout.spinner_item3);
        adapterKelamin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kelamin.setAdapter(adapterKelamin);
        if (jenisKelamin != null) {
            // getPosition finds the entry whose text equals the server value exactly, so case and
            // spelling must match the array resource.
            int spinnerPosition = adapterKelamin.getPosition(jenisKelamin);
            sp_kelamin.setSelection(spinnerPosition);
        } else {
            int spinnerPosition = adapterKelamin.getPosition("MALE");
            sp_kelamin.setSelection(spinnerPosition);
        }
        // itemKelamin is set only through this callback, and it is what the update sends as
        // txtKelamin.
        sp_kelamin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemKelamin = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        String cekGolongan = GolonganDarah;

        Log.d(LOG, "showJSON: " + cekGolongan);

        // Blood type is handled the same way as gender, but with its own array resource and
        // fallback entry.
        adapterGolonganDarah = ArrayAdapter.createFromResource(this, R.array.golongan_darah2, R.layout.spinner_item3);
        adapterGolonganDarah.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_golongan_darah.setAdapter(adapterGolonganDarah);
        if (cekGolongan != null) {
            int spinnerPosition = adapterGolonganDarah.getPosition(cekGolongan);
            sp_golongan_darah.setSelection(spinnerPosition);
        } else {
            int spinnerPosition = adapterGolonganDarah.getPosition("Tidak Tahu");
            sp_golongan_darah.setSelection(spinnerPosition);
        }
        sp_golongan_darah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This value is what the update sends as txtGolonganDarah.
                itemGolonganDarah = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The editable fields are filled last, from the same reply.
        et_Pekerjaan.setText(""+Pekerjaan);
        et_AddressNow.setText(""+AddressNow);

        // Picasso fetches each image URL in the background and sets it into the view when it has
        // loaded.
        Picasso.with(getApplicationContext()).load(Image).into(iv_profile);
        Picasso.with(getApplicationContext()).load(ImageKtp).into(iv_ktp);
    }

    /*
     * Validating current address and job position
     */
    private boolean validateAlamatSekarang() {
        // Only emptiness is checked, so text made of spaces passes.
        if (et_AddressNow.getText().toString().isEmpty()) {
            et_AddressNow.setError("Blank Current Address");
            requestFocus(et_AddressNow);
            return false;
        } else if (et_Pekerjaan.getText().toString().isEmpty()) {
            et_Pekerjaan.setError("Blank Job Position");
            requestFocus(et_Pekerjaan);
            return false;
        } else {
            return true;
        }
    }

    private void requestFocus(View view) {
        // The keyboard mode is set only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always opens MainActivity and finishes this screen instead of returning to the
        // previous screen; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
