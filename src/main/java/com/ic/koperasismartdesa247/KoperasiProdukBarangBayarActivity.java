/*
 * Shows a payment screen for one product: it checks the member's balance and daily transfer limit,
 * confirms who the member is, then sends the purchase. On start it reads the product from the
 * launching intent and the member from the session preferences. It then starts three requests: one
 * loads the member's VA numbers, and that reply starts the balance, used-limit and limit-cap
 * requests, while the other two load the VA numbers of the two agents. The pay button goes ahead
 * only after balance, used limit and cap have arrived. The stored keamanancashless value then
 * picks one of three paths. With PIN alone, the server checks the PIN and the purchase runs here
 * through getVAInquiry and then getVA; with an OTP, an OTP is requested and the rest goes to
 * ProdukBarangOTPActivity.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoperasiProdukBarangBayarActivity extends AppCompatActivity {
    final String LOG = KoperasiProdukBarangBayarActivity.class.getSimpleName();
    SharedPreferences pref;
    EditText etPin;
    TextInputLayout input_layout_pin;
    Button btn_Lanjut;
    /**
     * Session value that chooses the authentication path: "PIN", "OTP dan PIN", or anything else
     * (including empty), which falls through to the OTP-only path.
     */
    String keamanancashless;

    String
            email,
            telepon,
            nama,
            today,
            SALDO;
    TextView
            tv_saldo,
            et_DariVA,
            etTotalBayar,
            textViewSaldo2;
    /**
     * Balance minus the reserved h_paketcek amount; stays null until showJSON2 parses a balance,
     * and the pay button refuses to continue while it is null.
     */
    Double saldoVA2;
    String
            SaldoVA,
            JumlahTransfer;

    private ProgressDialog
            loading,
            loading2;

    /**
     * The h_ copies are written by the JSON callbacks and read later by follow-up requests and the
     * pay check; h_paketcek is a fixed amount subtracted from the balance before any purchase is
     * allowed.
     */
    String h_vanumber, h_vanumberbni, h_status_vanumber, h_paketcek = "100000";
    String vanumber, vanumberbni, status_vanumber, h_limithari, h_batas_c_to_c;
    /**
     * Returned by the inquiry call in getVAInquiry and sent back unchanged in the getVA purchase
     * request.
     */
    String token, noinv;
    String limithari, batas_c_to_c;
    private ProgressDialog loadingCekLimit;
    private ProgressDialog loadingBatasLimit;
    /**
     * Amount already used today plus this purchase's price, compared against the daily cap on each
     * pay attempt.
     */
    double total_limitharian;
    String produk_id, produk_kelompok, produk_nama, produk_harga, produk_poin, produk_bonuslevel1,
            produk_bonuslevel2, produk_hapus, produk_deskripsi, produk_gambar;

    public TextView tvNamaProduk, tvBonusPoin, tvBonusLevel1, tvBonusLevel2, tvHargaProduk;
    public ImageView ivFoto;
    EditText etProv, etKota, etAlamat;

    /**
     * agen1 and agen2 are codes read from the session; va_agen1 and va_agen2 are the VA numbers
     * looked up for them and sent with the purchase.
     */
    String agen1, va_agen1, agen2, va_agen2;
    private ProgressDialog loadingAgen1;
    private ProgressDialog loadingAgen2;
    private ProgressDialog loadingVAInquiry;
    private ProgressDialog loadingVA;
    /**
     * Reference taken from a successful purchase reply and placed in the receipt message.
     */
    String reff_data;

    /**
     * Tag attached to every request this screen adds to the shared queue.
     */
    String tag_json_obj = "json_obj_req";

    /**
     * Sets up the screen from the intent extras and the session, shows the product and price,
     * starts the data requests, and wires the pay button. Every later step relies on fields that
     * these requests' callbacks fill in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_produk_barang_bayar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no network, a non-cancelable dialog lets the user restart this screen with the same
        // intent; the rest of onCreate still runs behind the dialog.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Informasi");
            adb.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            adb.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    // Calling finish() and then startActivity(getIntent()) builds a fresh copy of
                    // this screen with the same product extras.
                    startActivity(getIntent());
                }
            });
            adb.setCancelable(false);
            adb.show();
        }
        // All product fields come from string extras; without any extras the screen returns to the
        // product menu and stops here, before any request is made.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            produk_id = (String) bundle.get("produk_id");
            produk_kelompok = (String) bundle.get("produk_kelompok");
            produk_nama = (String) bundle.get("produk_nama");
            produk_harga = (String) bundle.get("produk_harga");
            produk_poin = (String) bundle.get("produk_poin");
            produk_bonuslevel1 = (String) bundle.get("produk_bonuslevel1");
            produk_bonuslevel2 = (String) bundle.get("produk_bonuslevel2");
            produk_hapus = (String) bundle.get("produk_hapus");
            produk_deskripsi = (String) bundle.get("produk_deskripsi");
            produk_gambar = (String) bundle.get("produk_gambar");
        } else {
            Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Gagal,", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, KoperasiMenuProdukActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The session preferences supply the identity sent to every server call below, plus the
        // two agent codes and the authentication mode.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        Log.d(LOG, pref.getString("nama", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        keamanancashless = pref.getString("keamanancashless", "");
        nama = pref.getString("nama", "");
        agen1 = pref.getString("agen1", "");
        agen2 = pref.getString("agen2", "");
        
        et_DariVA = (TextView) findViewById(R.id.tvVA);
        etTotalBayar = (TextView) findViewById(R.id.etTotalBayar);
        textViewSaldo2 = (TextView) findViewById(R.id.textViewSaldo2);
        btn_Lanjut = (Button) findViewById(R.id.btnLanjut);
        tv_saldo = (TextView) findViewById(R.id.textViewSaldo);
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        tvNamaProduk = (TextView) findViewById(R.id.tvNamaProduk);
        tvBonusPoin = (TextView) findViewById(R.id.tvBonusPoin);
        tvBonusLevel1 = (TextView) findViewById(R.id.tvBonusLevel1);
        tvBonusLevel2 = (TextView) findViewById(R.id.tvBonusLevel2);
        tvHargaProduk = (TextView) findViewById(R.id.tvHargaProduk);
        etProv = (EditText) findViewById(R.id.etProv);
        etKota = (EditText) findViewById(R.id.etKota);
        etAlamat = (EditText) findViewById(R.id.etAlamat);

        Picasso.with(this).load(produk_gambar).into(ivFoto);

        // Indonesian locale, so the currency formatter groups thousands with dots and adds the
        // rupiah symbol.
        Locale localeID = new Locale("id", "id");
        // Pola regex untuk membuang huruf R, p dan spasi dari hasil format mata uang
        String strFormat = String.format("[Rp\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID));
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // Whole rupiah only, so a price such as "150000.75" is shown rounded with no decimals.
        formatRupiah.setMaximumFractionDigits(0);
        formatRupiah.setParseIntegerOnly(true);
        tvNamaProduk.setText("" + produk_nama);
        tvBonusPoin.setText("Point K@ya " + produk_poin + " Poin");
        tvBonusLevel1.setText("Bonus Agg.lvl 1 Poin K@ya " + produk_bonuslevel1);
        tvBonusLevel2.setText("Bonus Agg.lvl 2 Poin K@ya " + produk_bonuslevel2);
        // produk_harga must be numeric text, or parseDouble throws here. For example "150000"
        // formats as "Rp150.000" (or with a space), the regex strips R, p and any spaces to get
        // "150.000", and the fixed "Rp " prefix gives "Rp 150.000".
        tvHargaProduk.setText("Rp " + formatRupiah.format((double) Double.parseDouble(produk_harga)).replaceAll(strFormat, ""));
        etTotalBayar.setText("Rp " + formatRupiah.format((double) Double.parseDouble(produk_harga)).replaceAll(strFormat, ""));

        // The three loaders run in parallel and do not depend on each other; getData in turn
        // starts the balance and limit requests once the VA numbers are known.
        getData();

        getDataAgen1();

        getDataAgen2();

        // Pay flow: validate the address, make sure balance and limit data have arrived, check the
        // balance and the daily cap, then branch on the authentication mode.
        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!validate())
                    return;

                // Any of these is still null while its request is pending or after its parse
                // failed, and parsing a null below would throw, so the user is asked to retry.
                if (h_limithari == null || h_batas_c_to_c == null || saldoVA2 == null) {
                    Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Data saldo/limit belum tersedia, coba sesaat lagi !", Toast.LENGTH_LONG).show();
                    return;
                }

                // The amount charged is always the product price; there is no quantity or fee.
                JumlahTransfer = produk_harga;
                double h_otransfer = Double.parseDouble(JumlahTransfer);

                // Jumlah yang akan ditransfer + Limit Harian --- dibandingkan dengan Batas Maximal Limit pada akun
                total_limitharian = Double.parseDouble(h_limithari) + h_otransfer;

                Log.d("total_limitharian", "" + total_limitharian);

                // Example: balance 500000 minus the reserved 100000 leaves saldoVA2 at 400000, so
                // a 450000 product is refused even though the raw balance would cover it.
                if (saldoVA2 < Double.parseDouble(JumlahTransfer)) {
                    Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Saldo tidak cukup !", Toast.LENGTH_LONG).show();
                } else if (total_limitharian > Double.parseDouble(h_batas_c_to_c)) { // Cek Batas Limit Transfer / Hari
                    Toast.makeText(KoperasiProdukBarangBayarActivity.this, " Anda telah mencapai batas Transfer hari ini. Jika Anda ingin menaikkan batas, tingkatkan keanggotaan Anda. ", Toast.LENGTH_LONG).show();
                }
                // Validasi Otentifikasi
                else if (keamanancashless.equals("PIN")) {
                    // The dialog's views are looked up only after show(), once its layout has been
                    // inflated; etPin and input_layout_pin are fields because validatePinBaru and
                    // getVA read them later.
                    final AlertDialog dialog = new AlertDialog.Builder(KoperasiProdukBarangBayarActivity.this).setView(R.layout.dialog_pin).create();
                    dialog.show();
                    input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                    etPin = (EditText) dialog.findViewById(R.id.etPin);
                    TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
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

                            // Checked locally before any request, so an empty or short PIN never
                            // reaches the server.
                            if (!validatePinBaru()) {
                                return;
                            }

                            // Cek PIN ke server
                            HashMap<String, String> map = new HashMap<>();
                            map.put("txtPin", etPin.getText().toString());
                            map.put("txtUser", email);
                            // Any reply text that contains "success" counts as a matching PIN; in
                            // this branch the purchase then runs directly on this screen.
                            PostResponseAsyncTask taskCheckPin = new PostResponseAsyncTask(KoperasiProdukBarangBayarActivity.this, map, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        // getVAInquiry leads on to getVA, which reads etPin again
                                        // when building its parameters, so the PIN field must
                                        // still hold the entered value.
                                        getVAInquiry();
                                        dialog.dismiss();
                                    } else {
                                        Toast toast = Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT);
                                        toast.show();
                                        dialog.dismiss();
                                    }
                                }
                            });
                            taskCheckPin.execute("https://app.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                        }
                    });
                } else if (keamanancashless.equals("OTP dan PIN")) {
                    final AlertDialog dialog = new AlertDialog.Builder(KoperasiProdukBarangBayarActivity.this).setView(R.layout.dialog_pin).create();
                    dialog.show();
                    input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                    etPin = (EditText) dialog.findViewById(R.id.etPin);
                    TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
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

                            if (!validatePinBaru()) {
                                return;
                            }

                            // Cek PIN ke server, lalu minta OTP
                            HashMap<String, String> map = new HashMap<>();
                            map.put("txtPin", etPin.getText().toString());
                            map.put("txtUser", email);
                            // In this branch the server PIN check comes first, and only a matching
                            // PIN leads to an OTP request.
                            PostResponseAsyncTask taskCheckPin = new PostResponseAsyncTask(KoperasiProdukBarangBayarActivity.this, map, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {

                                        // This inner map shadows the PIN-check map; it asks the
                                        // messaging endpoint to send an OTP to the member's phone
                                        // via the "wa" channel.
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("nohp", "" + telepon);
                                        map.put("app", "GFASA");
                                        map.put("jenis", "OTP");
                                        map.put("isi", "");
                                        map.put("user", "" + nama);
                                        map.put("via", "wa");
                                        PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukBarangBayarActivity.this, map, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(s.toString());


                                                    String status = jsonObject.getString("status");
                                                    String message = jsonObject.getString("message");

                                                    // A status containing "true" means the OTP was sent;
                                                    // the purchase then moves to the OTP screen, and
                                                    // this screen stays on the back stack.
                                                    if (status.contains("true")) {

                                                        // Carries the product, the entered PIN, both agent
                                                        // VA numbers and the shipping address, so the OTP
                                                        // screen has everything the purchase needs.
                                                        Intent i = new Intent(KoperasiProdukBarangBayarActivity.this, ProdukBarangOTPActivity.class);
                                                        i.putExtra("produk_id", "" + produk_id);
                                                        i.putExtra("produk_kelompok", "" + produk_kelompok);
                                                        i.putExtra("produk_nama", "" + produk_nama);
                                                        i.putExtra("produk_harga", "" + produk_harga);
                                                        i.putExtra("produk_poin", "" + produk_poin);
                                                        i.putExtra("produk_bonuslevel1", "" + produk_bonuslevel1);
                                                        i.putExtra("produk_bonuslevel2", "" + produk_bonuslevel2);
                                                        i.putExtra("produk_hapus", "" + produk_hapus);
                                                        i.putExtra("produk_deskripsi", "" + produk_deskripsi);
                                                        i.putExtra("produk_gambar", "" + produk_gambar);
                                                        i.putExtra("KirimPin", etPin.getText().toString());
                                                        i.putExtra("KirimVaAgen1", va_agen1);
                                                        i.putExtra("KirimVaAgen2", va_agen2);
                                                        i.putExtra("KirimAlamat", "" + etAlamat.getText().toString());
                                                        i.putExtra("KirimKota", "" + etKota.getText().toString());
                                                        i.putExtra("KirimProvinsi", "" + etProv.getText().toString());
                                                        startActivity(i);
                                                    } else {
                                                        Toast.makeText(KoperasiProdukBarangBayarActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        task.execute("https://otp.example/otp/api/regis");
                                    } else {
                                        // On a PIN mismatch the dialog closes, so the user must
                                        // press the pay button again to retry.
                                        Toast toast = Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT);
                                        toast.show();
                                        dialog.dismiss();
                                    }
                                }
                            });
                            taskCheckPin.execute("https://app.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                        }
                    });
                } else {
                    // Memanggil Tampilan Masukkan OTP
                    HashMap<String, String> map = new HashMap<>();
                    map.put("nohp", "" + telepon);
                    map.put("app", "GFASA");
                    map.put("jenis", "OTP");
                    map.put("isi", "");
                    map.put("user", "" + nama);
                    map.put("via", "wa");
                    PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukBarangBayarActivity.this, map, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s.toString());


                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status.contains("true")) {

                                    Intent i = new Intent(KoperasiProdukBarangBayarActivity.this, ProdukBarangOTPActivity.class);
                                    i.putExtra("produk_id", "" + produk_id);
                                    i.putExtra("produk_kelompok", "" + produk_kelompok);
                                    i.putExtra("produk_nama", "" + produk_nama);
                                    i.putExtra("produk_harga", "" + produk_harga);
                                    i.putExtra("produk_poin", "" + produk_poin);
                                    i.putExtra("produk_bonuslevel1", "" + produk_bonuslevel1);
                                    i.putExtra("produk_bonuslevel2", "" + produk_bonuslevel2);
                                    i.putExtra("produk_hapus", "" + produk_hapus);
                                    i.putExtra("produk_deskripsi", "" + produk_deskripsi);
                                    i.putExtra("produk_gambar", "" + produk_gambar);
                                    // No PIN is collected on this path, so "-1" is passed in its
                                    // place.
                                    i.putExtra("KirimPin", "-1");
                                    i.putExtra("KirimVaAgen1", va_agen1);
                                    i.putExtra("KirimVaAgen2", va_agen2);
                                    i.putExtra("KirimAlamat", "" + etAlamat.getText().toString());
                                    i.putExtra("KirimKota", "" + etKota.getText().toString());
                                    i.putExtra("KirimProvinsi", "" + etProv.getText().toString());
                                    startActivity(i);
                                } else {
                                    Toast.makeText(KoperasiProdukBarangBayarActivity.this, "" + message, Toast.LENGTH_LONG).show();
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

    /**
     * First step of the direct purchase: asks the server to prepare the purchase for this member
     * and product, and stores the token and invoice number that getVA must send back.
     */
    private void getVAInquiry() {
        loadingVAInquiry = ProgressDialog.show(this,"Tunggu","...",false,false);
        StringRequest stringRequest=new StringRequest(Request.Method.POST,  "https://api.example/kamayangan/barang/inquiry",
                new com.android.volley.Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {
                        Log.e("Response VAInquiry: ", s.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject= new JSONObject(s.toString());


                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // optString falls back to empty text, so a reply without token or
                            // noinv still reaches the status check.
                            token = jsonObject.optString("token","");
                            noinv = jsonObject.optString("noinv","");

                            // Only a status containing "102" continues to the purchase call; any
                            // other status shows the server's message and ends the flow.
                            if (status.contains("102")){

                                getVA();

                            }else{
                                Toast.makeText(KoperasiProdukBarangBayarActivity.this, ""+ message,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch, so the progress dialog also closes when the
                        // reply cannot be parsed.
                        loadingVAInquiry.dismiss();
                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                        loadingVAInquiry.dismiss();
                        Toast.makeText(getApplicationContext(),"Server sedang sibuk !",Toast.LENGTH_LONG).show();
                        // On a network error the product menu opens on top; this screen is not
                        // finished.
                        Intent intent = new Intent(KoperasiProdukBarangBayarActivity.this,KoperasiMenuProdukActivity.class);
                        startActivity(intent);
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("viva","" + h_vanumberbni);
                params.put("app","GFASA");
                params.put("nohp","" + telepon);
                params.put("idbarang","" + produk_id);

                return params;
            }
        };
        // Sixty-second timeout with zero retries, so Volley sends this POST once and does not
        // resend it after a slow reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Sends the actual purchase with the inquiry's token and invoice number, the agents' VA
     * numbers, the PIN and the shipping address; on success it posts a receipt message and returns
     * to the product menu.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        loadingVA = ProgressDialog.show(this,"Tunggu","...",false,false);
        StringRequest stringRequest=new StringRequest(Request.Method.POST,  "https://api.example/kamayangan/barang/belibarang",
                new com.android.volley.Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {
                        Log.e("Response VA: ", s.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject= new JSONObject(s.toString());


                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // Success requires a status containing "102" and a data object; a
                            // "102" reply without data closes the progress dialog and shows
                            // nothing.
                            if (status.contains("102")){

                                JSONObject msg= new JSONObject(s);
                                if(msg.has("data")) {
                                    JSONObject jsonObjectData = msg.getJSONObject("data");
                                    reff_data = jsonObjectData.optString("Reff","");
                                    // BigDecimal keeps the price text as written, so "150000"
                                    // stays "150000", where converting through Double would print
                                    // "150000.0".
                                    String jumlahTotalBayar = new BigDecimal(produk_harga).toString();

                                    // Sends a receipt through the same messaging endpoint used for
                                    // OTPs, marked as not an OTP; its reply is only logged and
                                    // does not affect the outcome shown.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("nohp", "080000000000");
                                    map.put("app", "GFASA");
                                    map.put("jenis", "BUKAN OTP");
                                    map.put("isi", "Jenis Transaksi :Transfer C@shless ke Produk Kamayangan" +
                                            "\nDari Akun :" + h_vanumberbni + " - " + nama + "" +
                                            "\nKe Produk :" + produk_nama + " - " + produk_harga + " ( Kamayangan ) " +
                                            "\nJumlah :Rp. " + jumlahTotalBayar + "" +
                                            "\nBiaya :Rp. 0" +
                                            "\nJumlah Total :Rp. " + jumlahTotalBayar + "" +
                                            "\nPesan :" +
                                            "\nReferensi :" + reff_data +
                                            "\nApp : GFASA" +
                                            "\nVia : ANDROID" +
                                            "\nStatus :SUKSES");
                                    map.put("user", "");
                                    map.put("via", "wa");
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukBarangBayarActivity.this, map, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                        }
                                    });
                                    task.execute("https://otp.example/otp/api/regis");


                                    // Shown at once, without waiting for the receipt request to
                                    // finish.
                                    Toast.makeText(KoperasiProdukBarangBayarActivity.this,"Berhasil, Bayar Produk Kamayangan !",Toast.LENGTH_SHORT).show();
                                    // Opens the product menu without finishing this screen.
                                    Intent intent = new Intent(KoperasiProdukBarangBayarActivity.this, KoperasiMenuProdukActivity.class);
                                    startActivity(intent);
                                }
                            }else{
                                Toast.makeText(KoperasiProdukBarangBayarActivity.this, ""+ message,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // The purchase request has already been sent, so a reply that cannot
                            // be parsed leaves the result unknown, and the user is told to check
                            // the balance and history.
                            e.printStackTrace();
                            Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Status pembayaran belum diketahui, cek saldo dan riwayat transaksi Anda !", Toast.LENGTH_LONG).show();
                        }
                        loadingVA.dismiss();
                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or timeout error: with no retry, the user is sent to the product
                        // menu and this screen stays on the back stack.
                        loadingVA.dismiss();
                        Log.e(LOG, "VA Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(),"Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(KoperasiProdukBarangBayarActivity.this,KoperasiMenuProdukActivity.class);
                        startActivity(intent);
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("viva","" + h_vanumberbni);
                params.put("nama","" + nama);
                params.put("agen1","" + va_agen1);
                params.put("agen2","" + va_agen2);
                params.put("app","GFASA");
                params.put("nohp","" + telepon);
                // otp is sent as "-1" here because this path confirmed the user by PIN only; the
                // PIN is read from the dialog field at send time.
                params.put("otp","-1");
                params.put("pin","" + etPin.getText().toString());
                params.put("idbarang","" + produk_id);
                params.put("noinv","" + noinv);
                params.put("token","" + token);
                params.put("alamat","" + etAlamat.getText().toString());
                params.put("kota","" + etKota.getText().toString());
                params.put("provinsi","" + etProv.getText().toString());

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Loads the member's VA numbers and their status by email; its reply starts the balance and
     * limit requests through showJSON.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Tunggu", "...", false, false);
        // The email is URL-encoded so characters like "+" or "@" reach the server intact.
        String url = "https://app.example/ic/cashless/va.php?kunci=" + Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Copies the first row's VA numbers and status into fields, then starts the three requests
     * that need them.
     */
    private void showJSON(String response) {
        // Reset first, so a failed parse leaves empty strings rather than values from an earlier
        // reply.
        vanumber = "";
        vanumberbni = "";
        status_vanumber = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            vanumber = row.getString("vanumber");
            vanumberbni = row.getString("vanumberbni");
            status_vanumber = row.getString("status_vanumber");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The displayed source account is the vanumberbni value, which is also the number sent as
        // "viva" in the purchase calls.
        et_DariVA.setText(vanumberbni);

        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_status_vanumber = status_vanumber;

        Log.d(LOG, h_vanumber);
        Log.d(LOG, h_status_vanumber);

        // These run even after a parse failure, with empty identifiers, and each handles its own
        // reply.
        getData2();
        getDataCekLimit();
        getDataBatasLimit();
    }


    // Get Data Saldo VA

    private void getData2() {
        loading2 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://api-va.example/saldo.php?VI_VANUMBER=" + h_vanumber;

        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Parses the balance, shows it, and sets saldoVA2. On a parse failure it returns early and
     * leaves saldoVA2 null, which keeps the pay button blocked.
     */
    private void showJSON2(String response) {
        SALDO = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            SALDO = row.getString("SALDO");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Gagal memuat saldo, coba sesaat lagi !", Toast.LENGTH_LONG).show();
            return;
        }
        SaldoVA = SALDO;
        // Default-locale formatter with thousands grouping only, e.g. 500000 becomes "500,000" or
        // "500.000" depending on the device locale.
        DecimalFormat formatx = (DecimalFormat) DecimalFormat.getInstance();
        formatx.applyPattern("#,###");
        tv_saldo.setText("" + formatx.format(Double.parseDouble(SALDO)));

        // Perhitungan Saldo Sekarang dikurangi Pembelian paket @cek
        saldoVA2 = Double.parseDouble(SALDO) - Double.parseDouble(h_paketcek);

        textViewSaldo2.setText(formatx.format(saldoVA2));
    }

    // Get Data Limit C-to-C Harian
    private void getDataCekLimit() {
        loadingCekLimit = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://api-va.example/saldolimit_c_to_c.php?VA=" + h_vanumberbni;

        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingCekLimit.dismiss();
                showJSON2CekLimit(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingCekLimit.dismiss();
                Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Parses today's used total. On failure it returns before setting h_limithari, so the field
     * stays null and the pay button keeps refusing.
     */
    private void showJSON2CekLimit(String response) {
        limithari = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            limithari = row.getString("LIMIT");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Gagal memuat limit harian, coba sesaat lagi !", Toast.LENGTH_LONG).show();
            return;
        }

        h_limithari = limithari;

        Log.d("LIMIT HARI", h_limithari);
    }

    // Get Data Batas Limit
    private void getDataBatasLimit() {
        loadingBatasLimit = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://app.example/ic/cashless/batas_limit_cashless.php?kunci=" + h_status_vanumber;

        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingBatasLimit.dismiss();
                showJSONBatasLimit(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBatasLimit.dismiss();
                Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Parses the daily cap. Unlike the two parsers above, it does not return on failure, so
     * h_batas_c_to_c is set to an empty string instead of staying null.
     */
    private void showJSONBatasLimit(String response) {
        batas_c_to_c = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            batas_c_to_c = row.getString("limit_c_to_c");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        h_batas_c_to_c = batas_c_to_c;

        Log.d("BATAS LIMIT", h_batas_c_to_c);
    }

    // Get Data agen1
    private void getDataAgen1() {
        loadingAgen1 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://app.example/ic/smartvillage-android/smartdesa/lihat_kode_agen.php?no=" + agen1;

        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingAgen1.dismiss();
                showJSONAgen1(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingAgen1.dismiss();
                Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    private void showJSONAgen1(String response) {
        // Reset before parsing, so a failed lookup leaves an empty string rather than null.
        va_agen1 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            va_agen1 = row.getString("va_agen");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONAgen1: " + va_agen1);
    }

    // Get Data agen2
    private void getDataAgen2() {
        loadingAgen2 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String url = "https://app.example/ic/smartvillage-android/smartdesa/lihat_kode_agen.php?no=" + agen2;

        StringRequest stringRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingAgen2.dismiss();
                showJSONAgen2(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingAgen2.dismiss();
                Toast.makeText(KoperasiProdukBarangBayarActivity.this, "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    private void showJSONAgen2(String response) {
        // Reset before parsing, so a failed lookup leaves an empty string rather than null.
        va_agen2 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            va_agen2 = row.getString("va_agen");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONAgen2: " + va_agen2);
    }

    // Melakukan validasi pin accounts
    private boolean validatePinBaru() {
        String pin = etPin.getText().toString().trim();
        if (pin.isEmpty()) {
            input_layout_pin.setError("Pin Accounts Kosong");
            requestFocus(etPin);
            return false;
        } else if (pin.length() < 6) {
            input_layout_pin.setError("Pin Accounts harus 6 Angka");
            requestFocus(etPin);
            return false;
        } else {
            // Turning the error off also clears a message left from an earlier failed attempt.
            input_layout_pin.setErrorEnabled(false);
        }

        return true;
    }

    // Melakukan validasi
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
     * Opens the soft keyboard only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back always opens the product menu and closes this screen; other keys keep their default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(KoperasiProdukBarangBayarActivity.this, KoperasiMenuProdukActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
