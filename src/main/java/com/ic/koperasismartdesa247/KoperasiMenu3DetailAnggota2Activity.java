/*
 * Fills a form of text fields and two image views with one member's profile, fetched from the
 * server by the email passed in the launching intent. onCreate binds the views, reads the
 * "kirimEmail" extra and calls getData, which queues a Volley GET through MySingleton behind a
 * blocking progress dialog. The response goes to showJSON, which parses the first "result" entry
 * into the String fields, copies them into the views and has Picasso load the two image URLs. The
 * String fields are written only by showJSON. Pressing back opens MainKoperasiActivity and closes
 * this screen.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiMenu3DetailAnggota2Activity extends AppCompatActivity {

    final String LOG = KoperasiMenu3DetailAnggota2Activity.class.getSimpleName();

    EditText et_address_now,et_email,et_telephone_number,et_bank_account,et_bank_account_number,
            et_address_identity_card,et_identity_card,et_nickname,et_name,et_referensi,et_jabatan,et_golonganDarah;
    private TextInputLayout ii_input_layout_nickname,ii_input_layout_name_register,ii_input_layout_identity_card,ii_input_layout_email,
            ii_input_layout_telephone_number;

    private ProgressDialog loading;
    String getEmail;

    ImageView iv_profile,iv_ktp;

    String NickName,NameRegister,Jabatan,IdentityCardRegister,AddrIdentityCardRegister,AddressNow,GolonganDarah,Password,Email,TelephoneNumberRegister,
            BankAccountRegister,BankAccountNumberRegister,Referensi;

    String Image,ImageKTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu3_detail_anggota2);

        /**
         * View Toolbar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Koneksi
         */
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
            builder.setCancelable(false);
            builder.show();
        }

        ii_input_layout_nickname = findViewById(R.id.input_layout_nickname);
        ii_input_layout_name_register = findViewById(R.id.input_layout_name_register);
        ii_input_layout_identity_card = findViewById(R.id.input_layout_identitycard_register);
        ii_input_layout_email = findViewById(R.id.input_layout_email);
        ii_input_layout_telephone_number = findViewById(R.id.input_layout_telephone_register);

        et_nickname = findViewById(R.id.etNickName);
        et_name = findViewById(R.id.etNameRegister);
        et_jabatan = findViewById(R.id.etJabatan);
        et_identity_card = findViewById(R.id.etIdentityCardRegister);
        et_address_identity_card = findViewById(R.id.etAddrIdentityCardRegister);
        et_address_now = findViewById(R.id.etAddressNow);
        et_golonganDarah = findViewById(R.id.etGolonganDarah);
        et_email = findViewById(R.id.etEmail);
        et_telephone_number = findViewById(R.id.etTelephoneNumberRegister);
        et_bank_account = findViewById(R.id.etBankAccountRegister);
        et_bank_account_number = findViewById(R.id.etBankAccountNumberRegister);
        et_referensi = findViewById(R.id.etReferensi);

        iv_profile = findViewById(R.id.iv_profile);
        iv_ktp = findViewById(R.id.iv_ktp);

        // Only the presence of an extras bundle is checked; the "kirimEmail" value is cast to
        // String as it is, so a value of another type would throw here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            getEmail = (String) bundle.get("kirimEmail");
            getData();
        }else {
            // Without extras, nothing is fetched and KoperasiMenu3AnggotaDetailActivity is opened
            // without calling finish, so this empty screen stays beneath it.
            Toast.makeText(this, "Gagal, Lihat Detail Anggota", Toast.LENGTH_SHORT).show();
            Intent keMenuAnggota = new Intent(this, KoperasiMenu3AnggotaDetailActivity.class);
            startActivity(keMenuAnggota);
        }
    }

    private void getData() {
        // With cancelable set to false the user cannot close the dialog; only the success or error
        // listener below dismisses it.
        loading = ProgressDialog.show(this,"Mohon tunggu","...",false,false);

        String url = "https://koperasi-api.example/ic/smartvillage-android/smartdesa/profileuser.php?email="+Uri.encode(getEmail);

        StringRequest stringRequest = new StringRequest(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // String.valueOf turns a null error message into the text "null", so the toast is
                // still built.
                Toast.makeText(KoperasiMenu3DetailAnggota2Activity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        // The queue singleton is given the application context rather than this activity.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void showJSON(String json){

        // Every field except ImageKTP is reset to "" first, so keys that are not reached by the
        // parse below show as empty text.
        NickName="";
        NameRegister="";
        Jabatan="";
        IdentityCardRegister="";
        AddrIdentityCardRegister="";
        AddressNow ="";
        GolonganDarah = "";
        Password="";
        Email="";
        TelephoneNumberRegister="";
        BankAccountRegister="";
        BankAccountNumberRegister="";
        Referensi="";
        Image = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws if "result" is absent, and getJSONObject(0) throws if the array
            // is empty. Only the first entry is ever read.
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject jo = result.getJSONObject(0);

            // Each getString throws when its key is missing and ends the parse at that point. For
            // example, if "jabatan" is absent, NickName and NameRegister keep the parsed values
            // and every later field keeps its "".
            NickName = jo.getString("nickname");
            NameRegister = jo.getString("name");
            Jabatan = jo.getString("jabatan");
            IdentityCardRegister = jo.getString("identity_card");
            AddrIdentityCardRegister = jo.getString("address_identity_card");
            AddressNow = jo.getString("address_now");
            GolonganDarah = jo.getString("golongan_darah");
            Password = jo.getString("password");
            Email = jo.getString("email");
            TelephoneNumberRegister = jo.getString("telephone_number");
            BankAccountRegister = jo.getString("bank_account");
            BankAccountNumberRegister = jo.getString("bank_account_number");
            Referensi = jo.getString("referensi");
            Image = jo.getString("image");
            ImageKTP = jo.getString("imageKTP");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Password is parsed above but is not put into any view.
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
        et_golonganDarah.setText(GolonganDarah);


        // The trim check skips loading when the URL is empty or only whitespace.
        if (Image != null && !Image.trim().isEmpty()) {
            Picasso.with(getApplicationContext()).load(Image)
                    .into(iv_profile);
        }

        // ImageKTP is not reset at the top of showJSON, so it is still null when the parse stops
        // before "imageKTP" on the first load; hence the null check.
        if (ImageKTP != null && !ImageKTP.trim().isEmpty()) {
            Picasso.with(getApplicationContext()).load(ImageKTP)
                    .into(iv_ktp);
        }

    }

    /**
     * Tombol Kembali
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts MainKoperasiActivity and finishes this one. Returning true consumes
        // the event so the default back handling does not also run; any other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, MainKoperasiActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
