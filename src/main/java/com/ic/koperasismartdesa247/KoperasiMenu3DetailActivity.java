/*
 * Loads one member's profile, looked up by the email passed in the launching intent, into an
 * editable form, and sends the edits back in two chained POST requests. onCreate binds the views
 * and calls getData when extras exist; its Volley response goes to showJSON, which fills the
 * fields, the blood-group spinner and both images. The verify button runs five validators and
 * stops at the first failure, then posts the profile fields and, only when that reply contains
 * "success", posts the referral and nickname. The same validators also run live through
 * MyTextWatcher after each edit of their field.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiMenu3DetailActivity extends AppCompatActivity {
    /**
     * Tag for the Log.d calls that print each raw server reply from the two POST requests.
     */
    final String LOG = KoperasiMenu3DetailActivity.class.getSimpleName();

    Button et_verifikasi;

    ImageView iv_profile, iv_ktp;
    TextView tv_profile, tv_ktp;

    /**
     * Created in getData and dismissed in both the success and the error listener, so the blocking
     * dialog closes whatever the outcome of the fetch.
     */
    private ProgressDialog loading;
    ArrayAdapter<CharSequence> adapterKategori;
    Spinner sp_kategori;

    private TextInputLayout ii_input_layout_nickname, ii_input_layout_name_register, ii_input_layout_email, ii_input_layout_identity_card,
            ii_input_layout_telephone_number;

    EditText et_nickname, et_name, et_jabatan, et_identity_card, et_address_identity_card, et_address_now, et_email,
            et_telephone_number, et_bank_account, et_bank_account_number, et_referensi;

    /**
     * Filled by showJSON from the first row of the server reply; itemKategori instead follows the
     * spinner and is what gets posted as txtGolonganDarah.
     */
    String getEmail, NickName, NameRegister, Jabatan, IdentityCardRegister, AddrIdentityCardRegister, AddressNow, GolonganDarah, Password, Email,
            TelephoneNumberRegister, BankAccountRegister, BankAccountNumberRegister, Referensi, itemKategori, Image, ImageKTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu3_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //-----if no internet------------------------------------------------------------------------
        boolean connected = false;
        // The dialog below has no cancel path, so the only way out is the retry button.
        if(ConnectivityHelper.isConnectedToNetwork(KoperasiMenu3DetailActivity.this)){
            connected = true;
        }
        if (connected == false){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Informasi");
            alertDialogBuilder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            alertDialogBuilder.setPositiveButton("Coba Kembali",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    // finish followed by startActivity(getIntent()) relaunches this screen with
                    // the same extras, so the email survives the retry and getData runs again.
                    startActivity(getIntent());
                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
        //-----------------------------------------------------------------------------------------

        //---verifikasi---------------------------------------------------------------------------------------------------------------------------
        et_verifikasi = findViewById(R.id.etVerifikasi);

        //input layouts
        ii_input_layout_nickname = findViewById(R.id.input_layout_nickname);
        ii_input_layout_name_register = findViewById(R.id.input_layout_name_register);
        ii_input_layout_identity_card = findViewById(R.id.input_layout_identitycard_register);
        ii_input_layout_email = findViewById(R.id.input_layout_email);
        ii_input_layout_telephone_number = findViewById(R.id.input_layout_telephone_register);

        //userdata
        et_nickname = findViewById(R.id.etNickName);
        et_name = findViewById(R.id.etNameRegister);
        et_jabatan = findViewById(R.id.etJabatan);
        et_identity_card = findViewById(R.id.etIdentityCardRegister);
        et_address_identity_card = findViewById(R.id.etAddrIdentityCardRegister);
        et_address_now = findViewById(R.id.etAddressNow);
        et_email = findViewById(R.id.etEmail);
        et_telephone_number = findViewById(R.id.etTelephoneNumberRegister);
        et_bank_account = findViewById(R.id.etBankAccountRegister);
        et_bank_account_number = findViewById(R.id.etBankAccountNumberRegister);
        et_referensi = findViewById(R.id.etReferensi);
        sp_kategori = findViewById(R.id.spinnerKategori);

        iv_profile = findViewById(R.id.iv_profile);
        iv_ktp= findViewById(R.id.iv_ktp);
        tv_profile= findViewById(R.id.tv_profile);
        tv_ktp= findViewById(R.id.tv_ktp);

        // The email under "kirimEmail" is the lookup key for getData; with no extras at all the
        // form stays empty and the member list screen is opened instead.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            getEmail = (String)extras.get("kirimEmail");
            getData();
        }else{
            Toast.makeText(this,"Gagal, Lihat Detail",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(KoperasiMenu3DetailActivity.this, KoperasiMenu3Activity.class));
        }

        //---uppercase name---------------------------------------------------------------------------------------------------------------------------
        et_name.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        //---live validation---------------------------------------------------------------------------------------------------------------------------
        et_nickname.addTextChangedListener(new MyTextWatcher(et_nickname));
        // Watchers are attached after getData is called, but the Volley reply is delivered later
        // on the main thread, so the setText calls in showJSON also trigger them and loaded values
        // are validated at once.
        et_name.addTextChangedListener(new MyTextWatcher(et_name));
        et_identity_card.addTextChangedListener(new MyTextWatcher(et_identity_card));
        et_email.addTextChangedListener(new MyTextWatcher(et_email));
        et_telephone_number.addTextChangedListener(new MyTextWatcher(et_telephone_number));

        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KoperasiMenu3DetailActivity.this, KoperasiMenu3DetailFotoProfileActivity.class);
                // Sends the email currently typed in the field, not getEmail, so editing that
                // field changes which record the photo screen receives.
                intent.putExtra("kirimEmail", et_email.getText().toString());
                startActivity(intent);
            }
        });

        tv_ktp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KoperasiMenu3DetailActivity.this, KoperasiMenu3DetailFotoKTPActivity.class);
                // Same as the profile photo label: the KTP photo screen gets whatever the email
                // field holds at tap time.
                intent.putExtra("kirimEmail", et_email.getText().toString());
                startActivity(intent);
            }
        });

        et_verifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order nickname, name, email, NIK, phone; each failing
                // validator sets its own error and focuses its field, and nothing is sent until
                // all five pass.
                if (!validateNickName()) {
                    return;
                }
                if (!validateName()) {
                    return;
                }
                if (!validateEmail()) {
                    return;
                }
                if (!validateNik()) {
                    return;
                }
                if (!validateTelephoneNumber()) {
                    return;
                }

                //upload nama jabatan address
                HashMap<String, String> params1 = new HashMap<>();
                // The first request carries the profile fields, with the email field included
                // alongside them; nickname and referral are sent separately below.
                params1.put("txtName", et_name.getText().toString());
                params1.put("txtJabatan", et_jabatan.getText().toString());
                params1.put("txtIdentityCard", et_identity_card.getText().toString());
                params1.put("txtAddressIdentityCard", et_address_identity_card.getText().toString());
                params1.put("txtAddressNow", et_address_now.getText().toString());
                // itemKategori is only set by the spinner listener attached in showJSON, so this
                // value depends on that listener having fired.
                params1.put("txtGolonganDarah", itemKategori);
                params1.put("txtNamaBank", et_bank_account.getText().toString());
                params1.put("txtNomorBank", et_bank_account_number.getText().toString());
                params1.put("txtEmail", et_email.getText().toString());
                params1.put("mobile", "android");

                // PostResponseAsyncTask hands the reply body to processFinish as a string; the
                // nested request is built inside this callback so it can only start after the
                // first reply arrives.
                PostResponseAsyncTask taskRead1 = new PostResponseAsyncTask(KoperasiMenu3DetailActivity.this, params1, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success is a plain substring test, so any reply text that contains
                        // "success" anywhere counts, and everything else shows the update-failed
                        // toast.
                        if (s.contains("success")) {
                            //upload nickname referensi
                            HashMap<String, String> params2 = new HashMap<>();
                            params2.put("txtReferensi", et_referensi.getText().toString());
                            params2.put("txtPengikut", et_nickname.getText().toString());
                            params2.put("mobile", "android");

                            // Second step: it runs only after the first request succeeded, so a
                            // failed update never sends the referral and nickname.
                            PostResponseAsyncTask taskRead = new PostResponseAsyncTask(KoperasiMenu3DetailActivity.this, params2, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    // Only when both replies contain "success" does the user get
                                    // the confirmation toast and the member list screen.
                                    if (s.contains("success")) {
                                        Toast.makeText(KoperasiMenu3DetailActivity.this, "Berhasil, Verifikasi Anggota", Toast.LENGTH_SHORT).show();
                                        final Intent intent = new Intent(KoperasiMenu3DetailActivity.this, KoperasiMenu3Activity.class);
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(KoperasiMenu3DetailActivity.this, "Gagal, Verifikasi Anggota", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            taskRead.execute("https://koperasi.example/ic/smartvillage-android/smartdesa/insert_anggota_verifikasi.php");
                        }else{
                            Toast.makeText(KoperasiMenu3DetailActivity.this, "Gagal, Update Anggota", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Starts the chain; everything above in this listener only builds the requests and
                // callbacks.
                taskRead1.execute("https://koperasi.example/ic/smartvillage-android/smartdesa/update_anggota_verifikasi.php");
            }
        });
    }

    /**
     * Fetches the profile as JSON for getEmail through the shared Volley queue held by MySingleton
     * and passes the body to showJSON.
     */
    private void getData() {
        // The last two false arguments make the dialog non-indeterminate and non-cancelable, so
        // the user waits for the reply or the error.
        loading = ProgressDialog.show(this, "Mohon tunggu", "...", false, false);

        // Uri.encode escapes characters such as '@' and '+' so the email reaches the server
        // unchanged in the query string.
        String url = "https://koperasi.example/ic/smartvillage-android/smartdesa/profileuser.php?email=" + Uri.encode(getEmail);

        // A StringRequest built with only a URL and listeners is sent as a GET.
        StringRequest stringRequest = new StringRequest(url,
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
                        // String.valueOf is needed because a VolleyError may carry no message; in
                        // that case the toast reads "null" instead of throwing.
                        Toast.makeText(KoperasiMenu3DetailActivity.this,String.valueOf(error.getMessage()),Toast.LENGTH_LONG).show();
                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Resets the profile strings, then parses the reply; any parse problem shows a toast and
     * returns before any view is touched, so the form keeps its previous contents.
     */
    private void showJSON(String response) {
        NickName = "";
        NameRegister = "";
        Jabatan = "";
        IdentityCardRegister = "";
        AddrIdentityCardRegister = "";
        AddressNow = "";
        GolonganDarah = "";
        Password = "";
        Email = "";
        TelephoneNumberRegister = "";
        BankAccountRegister = "";
        BankAccountNumberRegister = "";
        Referensi = "";
        Image = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element of "result" is used; an empty array makes getJSONObject(0)
            // throw JSONException, which lands in the same catch as a missing key.
            JSONObject row = result.getJSONObject(0);
            // getString throws when a key is absent, so one missing field rejects the whole row
            // rather than leaving a single field empty.
            NickName = row.getString("nickname");
            NameRegister = row.getString("name");
            Jabatan = row.getString("jabatan");
            IdentityCardRegister = row.getString("identity_card");
            AddrIdentityCardRegister = row.getString("address_identity_card");
            AddressNow = row.getString("address_now");
            GolonganDarah = row.getString("golongan_darah");
            Password = row.getString("password");
            Email = row.getString("email");
            TelephoneNumberRegister = row.getString("telephone_number");
            BankAccountRegister = row.getString("bank_account");
            BankAccountNumberRegister = row.getString("bank_account_number");
            Referensi = row.getString("referensi");
            Image = row.getString("image");
            ImageKTP = row.getString("imageKTP");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal, Lihat Detail", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each setText here fires the watchers added in onCreate, so an invalid stored value shows
        // its error as soon as the profile loads.
        et_nickname.setText(NickName);
        et_name.setText(NameRegister);
        et_jabatan.setText(Jabatan);
        et_identity_card.setText(IdentityCardRegister);
        et_address_identity_card.setText(AddrIdentityCardRegister);
        et_address_now.setText(AddressNow);
        et_email.setText(Email);
        et_telephone_number.setText(TelephoneNumberRegister);
        et_bank_account.setText(BankAccountRegister);
        et_bank_account_number.setText(BankAccountNumberRegister);
        et_referensi.setText(Referensi);

        //spiner-golongan-darah------------------------------------------------------------------------------------------------------------------------
        String compareValue = GolonganDarah;
        // The spinner choices come from the golongan_darah string array; the adapter is rebuilt
        // and set on every successful load.
        adapterKategori = ArrayAdapter.createFromResource(KoperasiMenu3DetailActivity.this, R.array.golongan_darah, android.R.layout.simple_spinner_item);
        adapterKategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kategori.setAdapter(adapterKategori);
        if (compareValue != null){
            // getPosition finds the stored value by equality among the array items; for example,
            // if GolonganDarah equals the item at index 2, the spinner opens on index 2.
            int spinnerPosition = adapterKategori.getPosition(compareValue);
            sp_kategori.setSelection(spinnerPosition);
        }
        sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps itemKategori equal to the text of the current selection; it is read when
                // the verify button posts.
                itemKategori = parent.getItemAtPosition(position).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Picasso downloads both images asynchronously using the URLs from the reply and sets each
        // one on its view when it arrives.
        Picasso.with(getApplicationContext()).load(Image).into(iv_profile);
        Picasso.with(getApplicationContext()).load(ImageKTP).into(iv_ktp);
    }

    //---validate----------------------------------------------------------------------------------------------------------------------------------
    private boolean validateNickName(){
        // Checks the trimmed text in this order: inner space, empty, over 20 characters, then the
        // character pattern. For example, "  ab c " trims to "ab c" and gets the space error,
        // while "abc!" fails only the pattern because '!' is not allowed.
        String nickName = et_nickname.getText().toString().trim();
        if (nickName.contains(" ")) {
            ii_input_layout_nickname.setError("Tidak ada spasi yang diizinkan");
            requestFocus(et_nickname);
            return false;
        }else if (nickName.isEmpty()){
            ii_input_layout_nickname.setError("Nickname Kosong");
            requestFocus(et_nickname);
            return false;
        }else if (nickName.length() > 20) {
            ii_input_layout_nickname.setError("Tidak boleh dari 20 digit");
            requestFocus(et_nickname);
            return false;
        }else if(!isValidNickname(nickName)){
            ii_input_layout_nickname.setError("Hanya boleh Huruf/Angka/Simbol '@'");
            requestFocus(et_nickname);
            return false;
        }else {
            ii_input_layout_nickname.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateName(){
        // Only emptiness is checked, after trimming, so a name made only of spaces is rejected.
        if (et_name.getText().toString().trim().isEmpty()){
            ii_input_layout_name_register.setError("Nama Kosong");
            requestFocus(et_name);
            return false;
        }else {
            ii_input_layout_name_register.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateNik(){
        // Only emptiness and a minimum length of 16 are checked on the trimmed value; for example,
        // a 15-character entry gets the 16-digits error.
        String nik = et_identity_card.getText().toString().trim();
        if (nik.isEmpty()) {
            ii_input_layout_identity_card.setError("KTP Kosong");
            requestFocus(et_identity_card);
            return false;
        } else if (nik.length() < 16) {
            ii_input_layout_identity_card.setError("KTP harus 16 Angka");
            requestFocus(et_identity_card);
            return false;
        } else {
            ii_input_layout_identity_card.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail(){
        String email = et_email.getText().toString().trim();
        // The emptiness test comes first so a blank field gets its own message rather than the
        // invalid-email one.
        if (email.isEmpty()){
            ii_input_layout_email.setError("Email Kosong");
            requestFocus(et_email);
            return false;
        }else if (!isValidEmail(email)) {
            ii_input_layout_email.setError("Email tidak valid");
            requestFocus(et_email);
            return false;
        } else {
            ii_input_layout_email.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateTelephoneNumber(){
        // Only length is checked, not the characters. Lengths below 11 or above 13 get the range
        // message, and exactly 13 gets the leading-zero message, so only 11 or 12 characters pass.
        // For example, 10 characters fails the range check, and 13 characters fails the
        // leading-zero check.
        String telnum = et_telephone_number.getText().toString().trim();
        if (telnum.isEmpty()) {
            ii_input_layout_telephone_number.setError("Nomer Telepon Kosong");
            requestFocus(et_telephone_number);
            return false;
        }  else if (telnum.length() < 11 || telnum.length() > 13) {
            ii_input_layout_telephone_number.setError("Minimal 11 Angka dan Maksimal 13 Angka");
            requestFocus(et_telephone_number);
            return false;
        }  else if (telnum.length() ==13) {
            ii_input_layout_telephone_number.setError("Silahkan hilangkan angka 0 di depan nomer telepon Anda");
            requestFocus(et_telephone_number);
            return false;
        } else {
            ii_input_layout_telephone_number.setErrorEnabled(false);
        }
        return true;
    }

    //---handler----------------------------------------------------------------------------------------------------------------------------------
    private static boolean isValidEmail(String email) {
        // Patterns.EMAIL_ADDRESS must match the whole string, not just a part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * matches() requires every character to fall in the class of letters, digits, '@', '.', '?'
     * and space; the '*' lets an empty string match, which is why validateNickName rejects empties
     * separately.
     */
    public static boolean isValidNickname(String nickname) {
        Pattern pattern;
        Matcher matcher;
        final String NICKNAME_PATTERN = "[a-zA-Z0-9@.? ]*";
        pattern = Pattern.compile(NICKNAME_PATTERN);
        matcher = pattern.matcher(nickname);
        return matcher.matches();
    }

    /**
     * Keeps the field it was created for and, after each edit, calls the validator for that
     * field's id; the two other callbacks do nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        public void afterTextChanged(Editable editable) {
            // The id decides which validator runs; a view whose id is not listed is ignored.
            switch (view.getId()) {
                case R.id.etNickName:
                    validateNickName();
                    break;
                case R.id.etNameRegister:
                    validateName();
                    break;
                case R.id.etIdentityCardRegister:
                    validateNik();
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

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing list screen in the task and clears the
            // activities above it; finish then removes this screen as well.
            final Intent backProfile = new Intent(KoperasiMenu3DetailActivity.this, KoperasiMenu3Activity.class);
            backProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity (backProfile);
            finish();
            // Returning true consumes the back key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
