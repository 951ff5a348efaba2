/*
 * Shows a term savings product passed in through intent extras and lets the member pay its nominal
 * from their cashless account. At start, one request fetches the account numbers, and its parser
 * then fires three concurrent requests for the balance, the amount already used today and the
 * daily cap, each storing a string field. The pay button checks those fields, then follows the
 * security mode saved in the session. PIN alone leads to an inquiry and then a payment call that
 * reuses the inquiry's token and invoice number, while the two OTP modes hand the product to a
 * separate OTP screen. A successful payment sends a notification message and returns to the
 * product menu.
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
import android.view.WindowManager.LayoutParams;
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
import com.ic.gfasaudiarabia1.MySingleton;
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

public class KoperasiProdukTabunganBayarActivity extends AppCompatActivity {

    /**
     * Session preferences, read once in onCreate for the user's email, phone, name, security mode
     * and agent values.
     */
    SharedPreferences pref;
    final String LOG = KoperasiProdukTabunganBayarActivity.class.getSimpleName();

    /**
     * Assigned only when a PIN dialog opens; validatePinBaru and getVA's request parameters both
     * read it, so both depend on a PIN dialog having been shown first.
     */
    EditText etPin;
    TextInputLayout input_layout_pin;

    /**
     * vanumber, vanumberbni and status_vanumber come from the account lookup, while SALDO and
     * SaldoVA come from the balance lookup.
     */
    String vanumber,vanumberbni,SaldoVA,SALDO,status_vanumber;

    /**
     * Copies made only after the account lookup parses. vanumber feeds the balance URL,
     * vanumberbni feeds the usage URL and both payment calls, and status_vanumber feeds the
     * daily-cap URL.
     */
    String h_vanumber, h_vanumberbni, h_status_vanumber;

    private ProgressDialog loading2;

    TextView et_DariVA,etTotalBayar,tv_saldo,textViewSaldo2;

    Button btn_Lanjut;
    /**
     * Spendable balance, which is the server balance minus h_paketcek. It stays null until the
     * balance response parses, and the pay button checks for that before any comparison.
     */
    Double saldoVA2;

    /**
     * Reserved minimum balance, kept as a string and parsed in showJSON2; it is used nowhere else.
     */
    String h_paketcek = "100000";
    String today;

    /**
     * limithari holds the amount already transferred today and batas_c_to_c holds the daily cap,
     * both as server strings; the pay button reads their h_ copies. JumlahTransfer is set to the
     * product nominal on each click.
     */
    String nama,JumlahTransfer,limithari,h_limithari,batas_c_to_c,h_batas_c_to_c;

    /**
     * token and noinv are filled from the inquiry response and sent back in the payment request;
     * reff_data is the reference from the payment response, used in the notification text.
     */
    String email,telepon,keamanancashless,agen1,agen2,token,noinv,reff_data;
    /**
     * Today's used amount plus this payment, computed on each click. For example, 400000 already
     * used plus 200000 gives 600000, which is refused if the cap is 500000.
     */
    double total_limitharian;

    /**
     * There is a separate dialog per request because the balance, usage and cap requests run at
     * the same time, and each must dismiss only its own dialog.
     */
    private ProgressDialog loadingCekLimit;
    private ProgressDialog loadingBatasLimit;
    private ProgressDialog loadingVA;
    private ProgressDialog loadingVAInquiry;

    private ProgressDialog loading;


    public ImageView ivFoto;
    public TextView tvNamaProduk,tvTenor,tvBunga,tvBonus,tvKeuntungan;
    /**
     * Product fields copied from intent extras and forwarded unchanged to the OTP screen. bunga,
     * nominal and getamount must be numeric strings because onCreate parses them as doubles.
     */
    String produk_id,produk_nama,produk_bunga,produk_bonus,produk_hapus,produk_term,
            produk_nominal,produk_getamount,produk_gambar;

    /**
     * Tag attached to the two payment POSTs when they are added to the AppSingleton queue.
     */
    String tag_json_obj = "json_obj_req";

    /**
     * Builds the product summary from the extras and starts the account lookup the pay button
     * depends on. The button is active from the start, so its handler must guard against data that
     * has not arrived yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_produk_tabungan_bayar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Showing this dialog does not return from onCreate, so the rest of setup and the network
        // lookups still run behind it. Its only button reopens this activity with the same intent
        // and extras.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Informasi");
            alertDialog.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            alertDialog.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }


        // Without extras there is nothing to pay for, so the code goes back to the product menu
        // and stops before any view work.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            produk_id = (String) extras.get("produk_id");
            produk_nama = (String) extras.get("produk_nama");
            produk_bunga = (String) extras.get("produk_bunga");
            produk_bonus = (String) extras.get("produk_bonus");
            produk_hapus = (String) extras.get("produk_hapus");
            produk_term = (String) extras.get("produk_term");
            produk_nominal = (String) extras.get("produk_nominal");
            produk_getamount = (String) extras.get("produk_getamount");
            produk_gambar = (String) extras.get("produk_gambar");

        } else {
            Toast.makeText(this, "Gagal,",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, KoperasiMenuProdukActivity.class));
            finish();
            return;
        }

        // Every value defaults to an empty string when absent; an empty keamanancashless falls
        // through to the OTP-only branch of the pay button.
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

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        today = df.format(new Date());


        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        tvNamaProduk = (TextView) findViewById(R.id.tvNamaProduk);
        tvTenor = (TextView) findViewById(R.id.tvTenor);
        tvBunga = (TextView) findViewById(R.id.tvBunga);
        tvBonus = (TextView) findViewById(R.id.tvBonus);
        tvKeuntungan = (TextView) findViewById(R.id.tvKeuntungan);


        // Picasso loads the product image asynchronously into ivFoto from the URL in the extras.
        Picasso.with(this)
                .load(produk_gambar)
                .into(ivFoto);

        ///// Format UANG
        Locale Rp = new Locale("id","id");
        // The regex later passed to replaceAll is the character class [Rp\s], which removes every
        // R, p and whitespace character. A formatted value such as Rp100.000 becomes 100.000, and
        // each label adds its own prefix.
        String pattern = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(Rp);
        String formattedString = String.format("[Rp\\s]", pattern);
        NumberFormat nf = NumberFormat.getCurrencyInstance(Rp);
        // With zero fraction digits every amount is shown as a whole number; for example, 150000.4
        // prints as Rp150.000 in the Indonesian locale before stripping.
        nf.setMaximumFractionDigits(0);
        nf.setParseIntegerOnly(true);

        tvNamaProduk.setText(""+produk_nama);
        tvTenor.setText("Tenor "+produk_term+" Bulan");
        tvBunga.setText("Bunga "+nf.format(Double.parseDouble(produk_bunga)).replaceAll(formattedString,"")+" %");

        // A bonus that arrives as the text null hides the label; any other value, including an
        // empty one, is shown as is.
        if(produk_bonus.equals("null")){
            tvBonus.setVisibility(View.GONE);
        }else {
            tvBonus.setVisibility(View.VISIBLE);
            tvBonus.setText(""+produk_bonus);
        }

        tvKeuntungan.setText("Setelah Tenor Berakhir\nRp "+nf.format(Double.parseDouble(produk_getamount)).replaceAll(formattedString,""));

        // The amount to pay is always the product nominal; there is no user-entered amount on this
        // screen.
        etTotalBayar.setText("Rp "+nf.format(Double.parseDouble(produk_nominal)).replaceAll(formattedString,""));

       // Starts the chain of account lookup followed by the balance, usage and cap lookups, whose
       // results the pay button reads.
       getData();


//        Bayar Produk Tabungan Berjangka
        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set on each click so the checks below use the current product nominal.
                JumlahTransfer = produk_nominal;
                // All three lookups run asynchronously and may fail. A null balance, or an empty
                // usage or cap string, means one of them has not succeeded, and an empty string
                // would also break parseDouble below.
                if (saldoVA2 == null || h_limithari == null || h_limithari.isEmpty()
                        || h_batas_c_to_c == null || h_batas_c_to_c.isEmpty()) {
                    Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Data saldo atau limit belum tersedia, coba sesaat lagi !", Toast.LENGTH_LONG).show();
                    return;
                }
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(JumlahTransfer);
                Log.d("total_limitharian",""+total_limitharian);


                // The comparison uses the spendable balance, which already excludes the reserved
                // minimum. For example, a balance of 250000 leaves 150000, so a 200000 nominal is
                // refused.
                if (saldoVA2 < Double.parseDouble(JumlahTransfer)) {
                    Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Saldo tidak cukup !", Toast.LENGTH_LONG).show();
                } else if (total_limitharian > Double.parseDouble(h_batas_c_to_c)) {
                    Toast.makeText(KoperasiProdukTabunganBayarActivity.this, " Anda telah mencapai batas Transfer hari ini. Jika Anda ingin menaikkan batas, tingkatkan keanggotaan Anda. ", Toast.LENGTH_LONG).show();
                }
                else {
                    // keamanancashless selects the verification path: the exact text PIN, the
                    // exact text OTP dan PIN, or anything else for OTP only.
                    if (keamanancashless.equals("PIN")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(KoperasiProdukTabunganBayarActivity.this)
                                .setView(R.layout.dialog_pin)
                                .create();
                        // The dialog is shown before findViewById because an AlertDialog only
                        // installs its content view when it is first shown.
                        alertDialog.show();

                        input_layout_pin = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_pin);
                        etPin = (EditText) alertDialog.findViewById(R.id.etPin);

                        TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOk);
                        TextView btnBatal = (TextView) alertDialog.findViewById(R.id.btnBatal);

                        btnBatal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Failed validation keeps the dialog open with an inline error on
                                // the PIN field.
                                if (!validatePinBaru()) {
                                    return;
                                }

                                // mengirim data
                                HashMap<String, String> params = new HashMap<>();
                                // The PIN is checked on the server against the session email. The
                                // reply is plain text, and any reply containing success counts as
                                // a match.
                                params.put("txtPin", etPin.getText().toString());
                                params.put("txtUser", email);

                                PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukTabunganBayarActivity.this, params, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {
                                        Log.d(LOG, output);

                                        if (output.contains("success")) {

                                            // A correct PIN goes straight to the inquiry, which on
                                            // success makes the payment using the PIN still held
                                            // in etPin. Dismissing the dialog afterwards does not
                                            // clear that field.
                                            getVAInquiry();

                                            alertDialog.dismiss();


                                        } else {
                                            // A wrong PIN closes the dialog, so another attempt
                                            // starts again from the pay button.
                                            Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT).show();
                                            alertDialog.dismiss();
                                        }

                                    }
                                });
                                task.execute("https://portal.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                            }
                        });
                    } else if (keamanancashless.equals("OTP dan PIN")) {
                        // Uses the same PIN dialog as above, but a correct PIN triggers an OTP
                        // request instead of the payment.
                        AlertDialog alertDialog = new AlertDialog.Builder(KoperasiProdukTabunganBayarActivity.this)
                                .setView(R.layout.dialog_pin)
                                .create();

                        alertDialog.show();

                        input_layout_pin = (TextInputLayout) alertDialog.findViewById(R.id.input_layout_pin);
                        etPin = (EditText) alertDialog.findViewById(R.id.etPin);

                        TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOk);
                        TextView btnBatal = (TextView) alertDialog.findViewById(R.id.btnBatal);

                        btnBatal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!validatePinBaru()) {
                                    return;
                                }

                                HashMap<String, String> params = new HashMap<>();
                                params.put("txtPin", etPin.getText().toString());
                                params.put("txtUser", email);

                                PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukTabunganBayarActivity.this, params, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {
                                        Log.d(LOG, output);

                                        if (output.contains("success")) {
                                            // OTP request for the session phone number, with the
                                            // same parameters as the OTP-only branch below.
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("nohp", "" + telepon);
                                            params.put("app", "GFASA");
                                            params.put("jenis", "OTP");
                                            params.put("isi", "");
                                            params.put("user", "" + nama);
                                            params.put("via", "wa");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukTabunganBayarActivity.this, params, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String output) {
                                                    Log.d(LOG, output);

                                                    try {
                                                        // The OTP reply is JSON. A reply without status or
                                                        // message throws and is only logged, so the user
                                                        // sees no message and the PIN dialog stays open.
                                                        JSONObject objJson = new JSONObject(output.toString());

                                                        String status = objJson.getString("status");
                                                        String pesan = objJson.getString("message");

                                                        // On success every product field plus the verified
                                                        // PIN goes to the OTP screen. This activity is not
                                                        // finished, so it stays on the back stack.
                                                        if (status.contains("true")) {

                                                            Intent SORT = new Intent(KoperasiProdukTabunganBayarActivity.this, ProdukTabunganOTPActivity.class);

                                                            SORT.putExtra("produk_id",""+produk_id);
                                                            SORT.putExtra("produk_nama",""+produk_nama);
                                                            SORT.putExtra("produk_bunga",""+produk_bunga);
                                                            SORT.putExtra("produk_bonus",""+produk_bonus);
                                                            SORT.putExtra("produk_hapus",""+produk_hapus);
                                                            SORT.putExtra("produk_term",""+produk_term);
                                                            SORT.putExtra("produk_nominal",""+produk_nominal);
                                                            SORT.putExtra("produk_getamount",""+produk_getamount);
                                                            SORT.putExtra("produk_gambar",""+produk_gambar);
                                                            // KirimPin carries the entered PIN, where the
                                                            // OTP-only branch passes -1 instead.
                                                            SORT.putExtra("KirimPin", etPin.getText().toString());
                                                            startActivity(SORT);

                                                        } else {
                                                            Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                                        }


                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                            // The screen only moves on after this OTP request
                                            // succeeds. A false status shows the service's message
                                            // and leaves the PIN dialog open.
                                            task.execute("https://messaging.example/otp/api/regis");

                                        } else {
                                            Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Pin Accounts Tidak Cocok", Toast.LENGTH_SHORT).show();
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                                task.execute("https://portal.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                            }
                        });
                    } else {
                        // There is no PIN step here, so an OTP is requested at once for the
                        // session phone number.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("nohp", "" + telepon);
                        params.put("app", "GFASA");
                        params.put("jenis", "OTP");
                        params.put("isi", "");
                        params.put("user", "" + nama);
                        params.put("via", "wa");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukTabunganBayarActivity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                Log.d(LOG, output);

                                try {
                                    JSONObject objJson = new JSONObject(output.toString());

                                    String status = objJson.getString("status");
                                    String pesan = objJson.getString("message");

                                    if (status.contains("true")) {

                                        Intent SORT = new Intent(KoperasiProdukTabunganBayarActivity.this, ProdukTabunganOTPActivity.class);

                                        SORT.putExtra("produk_id",""+produk_id);
                                        SORT.putExtra("produk_nama",""+produk_nama);
                                        SORT.putExtra("produk_bunga",""+produk_bunga);
                                        SORT.putExtra("produk_bonus",""+produk_bonus);
                                        SORT.putExtra("produk_hapus",""+produk_hapus);
                                        SORT.putExtra("produk_term",""+produk_term);
                                        SORT.putExtra("produk_nominal",""+produk_nominal);
                                        SORT.putExtra("produk_getamount",""+produk_getamount);
                                        SORT.putExtra("produk_gambar",""+produk_gambar);
                                        // Passes -1 where the PIN-then-OTP branch passes the
                                        // entered PIN.
                                        SORT.putExtra("KirimPin", "-1");
                                        startActivity(SORT);

                                    } else {
                                        Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        task.execute("https://messaging.example/otp/api/regis");
                    }
                }

            }
        });

    }



    //////#####################VA INQUIRY####################
    private void getVAInquiry(){
        // This is the first of two payment calls and is reached only from the PIN branch. It sends
        // the account number, product id and nominal; a 102 status moves on to getVA, and any
        // other status just shows the message. The dialog cannot be cancelled, which blocks repeat
        // taps until a reply arrives.
        loadingVAInquiry = ProgressDialog.show(this,"Tunggu","...",false,false);

        StringRequest reqEdit = new StringRequest(Request.Method.POST, "https://service.example/kamayangan/tabungan/inquiry",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VAInquiry: ", response.toString());

                        try {
                            JSONObject objJson = new JSONObject(response.toString());

                            String status =  objJson.getString("status");
                            String pesan = objJson.getString("message");

                            // optString keeps a missing token or invoice number from throwing; the
                            // value becomes empty and is sent to getVA as is. Both are saved
                            // before the status check, so a failed inquiry still overwrites them.
                            token = objJson.optString("token","");
                            noinv = objJson.optString("noinv","");

                            // The check uses contains rather than equals, so any status text that
                            // includes 102 counts as success.
                            if (status.contains("102")) {

                                getVA();


                            } else {
                                // A non-102 inquiry shows the server's message, and no payment
                                // request is made.
                                Toast.makeText(KoperasiProdukTabunganBayarActivity.this,""+pesan,Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Placed outside the try so the dialog closes even when the reply is not
                        // valid JSON.
                        loadingVAInquiry.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG, "Error VAInquiry: " + error.getMessage());

                        loadingVAInquiry.dismiss();

                        Toast.makeText(getApplicationContext(), "Server sedang sibuk !", Toast.LENGTH_LONG).show();
                        // A failed request opens the product menu on top of this screen without
                        // finishing it.
                        Intent menuproduk = new Intent(KoperasiProdukTabunganBayarActivity.this, KoperasiMenuProdukActivity.class);
                        startActivity(menuproduk);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("viva",""+h_vanumberbni);
                params.put("app","GFASA");
                params.put("nohp",""+telepon);
                params.put("idtabungan",""+produk_id);
                params.put("nominal",""+produk_nominal);

                return params;
            }

        };

        // A 60 second timeout with zero retries means the POST is sent once. A timeout is reported
        // through the error listener rather than causing a second send.
        reqEdit.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(reqEdit, tag_json_obj);
    }


//    #######VA######
    private void getVA(){
        // This is the second payment call, started only after a 102 inquiry. It sends the account,
        // PIN, product id, and the token and invoice number from the inquiry. A 102 status with a
        // data object counts as paid, which triggers a notification message and returns to the
        // product menu.
        Log.d(LOG,"getVA: Jalan");

        loadingVA = ProgressDialog.show(this,"Tunggu","...",false,false);

        StringRequest reqEdit = new StringRequest(Request.Method.POST, "https://service.example/kamayangan/tabungan/gotabung",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response VA: ", response.toString());

                        try {
                            JSONObject objJson = new JSONObject(response.toString());

                            String status =  objJson.getString("status");
                            String pesan = objJson.getString("message");

                            // Success needs both a 102 status and a data object; a 102 without
                            // data shows the server's message instead.
                            if (status.contains("102")) {
                                JSONObject response_json = new JSONObject(response);
                                if (response_json.has("data")) {
                                    JSONObject data_json = response_json.getJSONObject("data");
                                    // Reff is optional; if it is missing, the message carries an
                                    // empty reference.
                                    reff_data = data_json.optString("Reff", "");

                                    // Notifikasi transaksi via WA
                                    BigDecimal nom = new BigDecimal(produk_nominal);
                                    // BigDecimal keeps the nominal as plain digits with no
                                    // grouping, e.g. new BigDecimal("150000").toString() gives
                                    // 150000.
                                    String totrp = nom.toString();

                                    HashMap<String, String> params = new HashMap<>();
                                    // The notification goes to a fixed number, not the user's
                                    // phone. The text reports a zero fee, so the amount and the
                                    // total are the same value.
                                    params.put("nohp", "080000000000");
                                    params.put("app", "GFASA");
                                    params.put("jenis", "BUKAN OTP");
                                    params.put("isi", "Jenis Transaksi :Transfer C@shless ke Tabungan Berjangka Kamayangan\nDari Akun :"+h_vanumberbni+" - "+nama+"\nKe Produk :"+produk_nama+" - Tenor "+produk_term+"Bulan - Bunga "+produk_bunga+" % ( Kamayangan ) \nJumlah :Rp. "+totrp+"\nBiaya :Rp. 0\nJumlah Total :Rp. "+totrp+"\nPesan :\nReferensi :"+reff_data+"\nApp : GFASA\nVia : ANDROID\nStatus :SUKSES");
                                    params.put("user", "");
                                    params.put("via", "wa");
                                    // Fire-and-forget: the reply is only logged and does not
                                    // affect the result shown to the user.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(KoperasiProdukTabunganBayarActivity.this, params, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String output) {
                                            Log.d(LOG, output);
                                        }

                                    });
                                    task.execute("https://messaging.example/otp/api/regis");

                                    // The success toast and menu navigation do not wait for the
                                    // notification request to finish.
                                    Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Berhasil, Daftar Tabungan Berjangka Kamayangan !", Toast.LENGTH_SHORT).show();
                                    Intent menuproduk = new Intent(KoperasiProdukTabunganBayarActivity.this, KoperasiMenuProdukActivity.class);
                                    startActivity(menuproduk);

                                } else {
                                    Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(KoperasiProdukTabunganBayarActivity.this,""+pesan,Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The message asks the user to check their balance before retrying,
                            // since an unreadable reply does not show whether the server completed
                            // the transfer.
                            Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Gagal membaca respon server, cek saldo Anda sebelum mencoba kembali !", Toast.LENGTH_LONG).show();
                        }

                        loadingVA.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The dialog is dismissed before navigation. The menu then opens over this
                        // screen, as in the inquiry error path.
                        loadingVA.dismiss();

                        Log.e(LOG, "VA Error: " + error.getMessage());

                        Toast.makeText(getApplicationContext(), "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG).show();

                        Intent menuproduk = new Intent(KoperasiProdukTabunganBayarActivity.this, KoperasiMenuProdukActivity.class);
                        startActivity(menuproduk);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("viva",""+h_vanumberbni);
                params.put("nama",""+nama);
                params.put("app","GFASA");
                params.put("nohp",""+telepon);
                // otp is fixed at -1 on this path, which verifies by PIN only.
                params.put("otp","-1");
                // Reads the dialog's EditText at send time; etPin is set because this path is
                // reached only through a PIN dialog.
                params.put("pin",""+etPin.getText().toString());
                params.put("idtabungan",""+produk_id);
                params.put("token",""+token);
                params.put("noinv",""+noinv);


                return params;
            }

        };

        reqEdit.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(reqEdit, tag_json_obj);
    }

    /**
     * Looks up the account numbers for the session email and passes the reply to showJSON, which
     * starts the remaining lookups. If this request fails, nothing else is requested, so the pay
     * button stays blocked with its not-ready message.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Tunggu", "...", false, false);
        // Uri.encode escapes the email so characters such as @ or + reach the server intact in the
        // query string.
        String url = "https://portal.example/ic/cashless/va.php?kunci="+Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, since showJSON goes on to open three more
                        // progress dialogs of its own.
                        loading.dismiss();

                        showJSON(response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();

                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Parses the first row of the result array. The fields are reset to empty first; an unparsable
     * reply or an empty array shows a toast and returns before the follow-up requests, so the
     * balance and limits stay unset.
     */
    private void showJSON(String response) {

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
            Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            return;
        }

        // Shows vanumberbni as the source account.
        et_DariVA.setText(vanumberbni);


        // The h_ copies are set only after a successful parse, so the follow-up URLs never use a
        // half-read row.
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_status_vanumber = status_vanumber;

        Log.d(LOG, h_vanumber);
        Log.d(LOG, h_status_vanumber);

        // The three follow-ups are independent and run concurrently; each fills one value that the
        // pay button checks.
        getData2();

        getDataCekLimit();
        getDataBatasLimit();

    }

    /**
     * Fetches the balance for h_vanumber, not vanumberbni, and hands the reply to showJSON2.
     */
    private void getData2() {
        loading2 = ProgressDialog.show(this, "Tunggu", "...", false, false);
        String urlSaldo = "https://balance.example/saldo.php?VI_VANUMBER="+h_vanumber;
        StringRequest stringRequest2 = new StringRequest(urlSaldo,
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

                        Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest2);
    }

    /**
     * Reads SALDO from the first result row, shows it, and computes saldoVA2. A failed parse
     * returns early and leaves saldoVA2 at its previous value, which is null on first load.
     */
    private void showJSON2(String response) {
        SALDO="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);

            SALDO = row.getString("SALDO");


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            return;
        }

        SaldoVA = SALDO;


        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
        // The grouping separator comes from the default locale: 1250000 prints as 1,250,000 in an
        // English locale or 1.250.000 in an Indonesian one.
        format.applyPattern("#,###");

        tv_saldo.setText("" + format.format(Double.parseDouble(SALDO)));

        // saldo yang bisa dipakai dikurangi saldo minimum
        saldoVA2 = Double.parseDouble(SALDO) - Double.parseDouble(h_paketcek);
        textViewSaldo2.setText(format.format(saldoVA2));

    }

    ////////////////////  Cek Limit Harian /////////////////////////
    private void getDataCekLimit() {
        // Fetches today's transferred total for vanumberbni; its dialog is independent of the
        // balance and cap requests running alongside it.
        loadingCekLimit = ProgressDialog.show(KoperasiProdukTabunganBayarActivity.this, "Tunggu", "...", false, false);
        String urldata = "https://balance.example/saldolimit_c_to_c.php?VA="+h_vanumberbni;
        StringRequest stringRequest = new StringRequest(urldata,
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

                        Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();

                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Unlike the other parsers, a failure here shows no toast. limithari stays empty, h_limithari
     * becomes empty, and the pay button refuses with its not-ready message.
     */
    private void showJSON2CekLimit(String response) {
        limithari = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject limitData = result.getJSONObject(0);

            limithari = limitData.getString("LIMIT");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned even after a failure, so a later failed reload replaces a good value with an
        // empty one.
        h_limithari = limithari;

        Log.d("LIMIT HARI",h_limithari);
    }

    ////////////////////  Batas Limit Harian /////////////////////////
    private void getDataBatasLimit() {
        // Fetches the daily cap for the account status, h_status_vanumber, rather than for the
        // account number.
        loadingBatasLimit = ProgressDialog.show(KoperasiProdukTabunganBayarActivity.this, "Tunggu", "...", false, false);
        String urldatabatas = "https://portal.example/ic/cashless/batas_limit_cashless.php?kunci="+h_status_vanumber;
        StringRequest stringRequestbatas = new StringRequest(urldatabatas,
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

                        Toast.makeText(KoperasiProdukTabunganBayarActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                    }
                });

        MySingleton.getInstance(this).addToRequestQueue(stringRequestbatas);
    }

    /**
     * Works like showJSON2CekLimit: the cap is read from limit_c_to_c in the first row, and any
     * parse failure leaves h_batas_c_to_c empty.
     */
    private void showJSONBatasLimit(String response) {
        batas_c_to_c = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject limitData = result.getJSONObject(0);

            batas_c_to_c = limitData.getString("limit_c_to_c");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        h_batas_c_to_c = batas_c_to_c;

        Log.d("BATAS LIMIT",h_batas_c_to_c);
    }

    // VALIDASI PIN ACCOUNTS

    private boolean validatePinBaru() {
        // Trims before checking, so spaces alone count as empty. Any entry of six or more
        // characters passes: 123456 passes and 12345 fails.
        String PinBaru = etPin.getText().toString().trim();

        if (PinBaru.isEmpty()) {
            input_layout_pin.setError("Pin Accounts Kosong");
            requestFocus(etPin);
            return false;
        } else if (PinBaru.length() < 6){
            input_layout_pin.setError("Pin Accounts harus 6 Angka");
            requestFocus(etPin);
            return false;
        }
        else {
            // Clears an error left by an earlier failed attempt.
            input_layout_pin.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // Forces the soft keyboard visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    //////// Kembali ke Menu Produk //////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the product menu and finishes this screen instead of the default behaviour;
        // returning true consumes the key.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            startActivity(new Intent(this, KoperasiMenuProdukActivity.class ));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
