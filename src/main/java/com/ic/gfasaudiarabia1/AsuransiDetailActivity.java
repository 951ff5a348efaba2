/*
 * Shows one plan received through intent extras, with its price, a read-only HTML description and
 * an image slider, and starts paying for it through an OTP step. On create, getData fetches the
 * user's account row by the stored email. Its handler showJSON fills the h_ fields and then starts
 * three independent requests: the balance, the amount already counted against today's limit, and
 * the package's cap. Their handlers set SaldoPengirim_Paket, h_limithari and h_batas_c_to_c, and
 * the send button waits until all three are set before it checks balance and cap. On confirm it
 * requests an OTP and hands every value to AsuransiOTPActivity.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsuransiDetailActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    final String LOG = AsuransiDetailActivity.class.getSimpleName();
    /**
     * Maps each slider label to its image URL. AddImagesUrlOnline must fill it before the slide
     * loop in onCreate runs, or that loop dereferences null.
     */
    HashMap<String, String> HashMapForURL;
    SliderLayout sliderLayout;
    /**
     * Each request gets its own dialog because the balance, limit and cap requests run at the same
     * time. Sharing one field would let a later show overwrite the reference and leave an earlier
     * dialog with nothing to dismiss it.
     */
    private ProgressDialog loading;
    private ProgressDialog loading2;
    private ProgressDialog loadingCekLimit;
    private ProgressDialog loadingBatasLimit;
    SharedPreferences pref;
    TextView tvNomor, tvJudul, tvHarga;
    String vanumber;
    String vanumberbni;
    String cifa_paket;
    private String mimetype;
    String SALDO;
    String hasil_saldo_pengirim;
    /**
     * Balance minus the reserved package amount. It stays null until showJSON2 parses
     * successfully, which is how the send button tells that loading is incomplete.
     */
    Double SaldoPengirim_Paket;
    String email;
    String telepon;

    String limithari;
    String h_limithari;
    String batas_c_to_c;
    String h_batas_c_to_c;

    /**
     * These are fixed receiving values: getVABnike and getNamaKe appear in the confirmation
     * dialog, and all three are forwarded to AsuransiOTPActivity.
     */
    String getVAke = "8800000000000001";
    String getVABnike = "9800000000000001";
    String getNamaKe = "SAMPLE FOUNDATION";

    /**
     * These copies are set in showJSON after parsing; the follow-up requests and the OTP intent
     * read them rather than the raw fields.
     */
    String h_vanumber;
    String h_vanumberbni;
    String h_cifa_paket;
    String h_paketcifacek;

    String today;

    /**
     * Holds the amount used today plus this plan's price. It is recomputed on every send click and
     * compared with the cap.
     */
    double total_limitharian;

    private String id_services;
    private String judul;
    private String keterangan;
    private String harga;
    private String jk_plan;
    private String slide_poto1;
    private String slide_poto2;
    private String slide_poto3;
    private String slide_poto4;

    private RichEditor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_indosat_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Together with the listener below, the toolbar's up arrow opens AsuransiActivity instead
        // of relying on a parent declaration.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AsuransiDetailActivity.this, AsuransiActivity.class);
                startActivity(i);
            }
        });

        // The offline dialog doesn't block, so onCreate carries on and getData is still queued;
        // its error listener then shows the connection toast.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AsuransiDetailActivity.this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder.setMessage("Check your internet connection and try again ?");
            alertDialogBuilder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and relaunching with the same intent restarts the screen with the
                    // same extras.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        // email and telepon fall back to "" when absent. email keys the account lookup in getData,
        // and telepon is the number sent to the OTP service.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG,pref.getString("telepon", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");

        tvNomor = findViewById(R.id.tvNomor);
        tvJudul = findViewById(R.id.tvJudul);
        tvHarga = findViewById(R.id.tvHarga);

        mEditor = (RichEditor) findViewById(R.id.editor);
        sliderLayout = findViewById(R.id.slider);

        Button btnKirim = findViewById(R.id.btnKirim);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_services = (String) extras.get("id_services");
            judul = (String) extras.get("judul");
            keterangan = (String) extras.get("keterangan");
            harga = (String) extras.get("harga");
            jk_plan = (String) extras.get("jk_plan");
            slide_poto1 = (String) extras.get("slide_poto1");
            slide_poto2 = (String) extras.get("slide_poto2");
            slide_poto3 = (String) extras.get("slide_poto3");
            slide_poto4 = (String) extras.get("slide_poto4");

            tvNomor.setText(""+jk_plan);
            tvJudul.setText(""+judul);

            // NumberFormat.getInstance follows the default locale, so the grouping symbol does
            // too; with a US-style locale, harga "1500000" shows as "Rp. 1,500,000". harga must be
            // a numeric string for parseDouble.
            DecimalFormat formatHarga = (DecimalFormat) NumberFormat.getInstance();
            formatHarga.applyPattern("#,###");
            tvHarga.setText("Rp. "+formatHarga.format(Double.parseDouble(harga)));

            // Input is disabled so the RichEditor only displays the HTML description.
            mEditor.setInputEnabled(false);
            mEditor.setHtml(keterangan);
        } else {
            Toast.makeText(this, "Fail, See Health Insurance Details", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, AsuransiActivity.class));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        today = sdf.format(new Date());

        // getData only queues a request and returns at once; the slider below is built while the
        // account data loads.
        getData();

        AddImagesUrlOnline();

        // HashMap iteration order is not insertion order, so the slides can appear in any order.
        // Each slide's bundle keeps its label and URL, which onSliderClick reads back.
        for(String name : HashMapForURL.keySet()){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(HashMapForURL.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());

            textSliderView.getBundle()
                    .putString("extra",name);

            textSliderView.getBundle()
                    .putString("image",HashMapForURL.get(name));

            sliderLayout.addSlider(textSliderView);
        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // The slider advances automatically every 3000 ms.
        sliderLayout.setDuration(3000);
        sliderLayout.addOnPageChangeListener(this);

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values come from separate asynchronous responses that can arrive in
                // any order, and a failed parse leaves its value null, so clicks are refused until
                // every one is present.
                if (SaldoPengirim_Paket == null || h_limithari == null || h_batas_c_to_c == null) {
                    Toast.makeText(AsuransiDetailActivity.this, "Data is still loading, please wait.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The balance is checked first, then the daily cap. Example: SaldoPengirim_Paket
                // 150000, harga "50000", h_limithari "300000", h_batas_c_to_c "500000". 150000 is
                // not below 50000, and 300000 + 50000 = 350000 does not exceed 500000, so the
                // dialog opens. A total exactly equal to the cap passes, because the test is
                // strictly greater.
                double total_saldo_harian = SaldoPengirim_Paket;
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(harga);
                if(total_saldo_harian < Double.parseDouble(harga)){
                    Toast.makeText(AsuransiDetailActivity.this, "Your balance is not enough !", Toast.LENGTH_LONG).show();
                } else if(total_limitharian > Double.parseDouble(h_batas_c_to_c)){
                    Toast.makeText(AsuransiDetailActivity.this, "You have reached your limit today. If you want to raise your limit, please upgrade your membership. ", Toast.LENGTH_LONG).show();
                } else {
                    // show() must come before the findViewById calls, because the dialog inflates
                    // its custom layout only when it is first shown.
                    final AlertDialog dialogVA = new AlertDialog.Builder(AsuransiDetailActivity.this)
                            .setView(R.layout.layout_detail_konfirm_transfer)
                            .setTitle("CONFIRMATION")
                            .create();
                    dialogVA.show();

                    TextView tvDariVa = dialogVA.findViewById(R.id.textViewDariVA);
                    TextView tvVaPenerima = dialogVA.findViewById(R.id.textViewVirtualAccountPenerima);
                    TextView tvNamaPenerima = dialogVA.findViewById(R.id.textViewNamaPenerima);
                    TextView tvJumlah = dialogVA.findViewById(R.id.textViewJumlah);
                    TextView tvKeterangan = dialogVA.findViewById(R.id.textViewKeterangan);

                    Button btnBatal = dialogVA.findViewById(R.id.buttonBatal);
                    Button btnTransfer = dialogVA.findViewById(R.id.buttonTransfer);

                    // vanumberbni and h_vanumberbni hold the same value once showJSON has run.
                    tvDariVa.setText(vanumberbni);
                    tvVaPenerima.setText(getVABnike);
                    tvNamaPenerima.setText(""+getNamaKe);

                    DecimalFormat formatHargaDialog = (DecimalFormat) NumberFormat.getInstance();
                    formatHargaDialog.applyPattern("#,###");
                    tvJumlah.setText("Rp."+formatHargaDialog.format(Double.parseDouble(harga)));
                    tvKeterangan.setText(""+jk_plan+" - "+judul);

                    btnBatal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogVA.dismiss();
                        }
                    });
                    // The confirmation dialog stays open. The OTP reply alone decides whether the
                    // user moves to the OTP screen or back to the list.
                    btnTransfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // otp
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("nohp", telepon);
                            hashMap.put("app", "GFASA");
                            hashMap.put("jenis", "OTP");
                            hashMap.put("isi", "");
                            hashMap.put("user", "");
                            hashMap.put("via", "wa");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(AsuransiDetailActivity.this, hashMap, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    try {
                                        JSONObject jsonRootObject = new JSONObject(s.toString());
                                        String status = jsonRootObject.getString("status");
                                        String message = jsonRootObject.getString("message");

                                        // contains rather than equals, so any status text
                                        // containing "true" counts as success.
                                        if (status.contains("true")){

                                            Intent intent = new Intent(AsuransiDetailActivity.this, AsuransiOTPActivity.class);

                                            // Concatenating with "" turns a null into the text
                                            // "null", so every extra arrives as a non-null String.
                                            intent.putExtra("KirimJumlah", ""+harga);
                                            intent.putExtra("KirimVADari", ""+h_vanumber);
                                            intent.putExtra("KirimVABniDari", ""+h_vanumberbni);
                                            intent.putExtra("KirimVAKe", ""+getVAke);
                                            intent.putExtra("KirimVABniKe", ""+getVABnike);
                                            intent.putExtra("KirimNamaKe", ""+getNamaKe);
                                            intent.putExtra("KirimKeterangan", ""+jk_plan+" - "+judul);
                                            // Each successful OTP request gets a fresh random
                                            // token, created here and passed forward with the
                                            // payment data.
                                            intent.putExtra("KirimToken", UUID.randomUUID().toString());

                                            // The original plan extras travel along so
                                            // AsuransiOTPActivity receives this screen's full
                                            // input.
                                            intent.putExtra("id_services", ""+id_services);
                                            intent.putExtra("judul", ""+judul);
                                            intent.putExtra("keterangan", ""+keterangan);
                                            intent.putExtra("harga", ""+harga);
                                            intent.putExtra("jk_plan", ""+jk_plan);
                                            intent.putExtra("slide_poto1", ""+slide_poto1);
                                            intent.putExtra("slide_poto2", ""+slide_poto2);
                                            intent.putExtra("slide_poto3", ""+slide_poto3);
                                            intent.putExtra("slide_poto4", ""+slide_poto4);

                                            startActivity(intent);
                                        }

                                        else{
                                            // On a false status the server's message is shown and
                                            // the user is sent back to the plan list.
                                            Toast.makeText(AsuransiDetailActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                            Intent i = new Intent(AsuransiDetailActivity.this, AsuransiActivity.class);
                                            startActivity(i);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(AsuransiDetailActivity.this, "Failed to request OTP, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            task.execute("https://otp.otp-gateway.example/otp/api/regis");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops the slider's automatic paging while the activity is not visible.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The type is guessed from the URL's extension: a URL ending ".jpg" gives "jpg" and then
        // "image/jpeg". An unknown extension gives a null type, and the intent then carries only
        // the URI.
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(""+slider.getBundle().get("image"));
        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(""+slider.getBundle().get("image")), mimetype);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Always puts exactly four entries, even when a slide extra is null, so the loop in onCreate
     * always adds four slides.
     */
    public void AddImagesUrlOnline(){
        HashMapForURL = new HashMap<String, String>();
        HashMapForURL.put("Slide1", slide_poto1);
        HashMapForURL.put("Slide2", slide_poto2);
        HashMapForURL.put("Slide3", slide_poto3);
        HashMapForURL.put("Slide4", slide_poto4);
    }

    private void getData(){
        loading = ProgressDialog.show(this,"Please wait","...",false,false);
        // Uri.encode escapes the email so characters such as @ and + keep their meaning in the
        // query string.
        String url = "https://app-backend.example/ic/gfasaudiarabia-android/va_gfa.php?kunci="+Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so dismissing the dialog and
                // touching views here is allowed.
                loading.dismiss();
                showJSON(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AsuransiDetailActivity.this,"Internet connection problems!",Toast.LENGTH_LONG).show();
            }
        });

        // The request joins MySingleton's queue and runs in the background; the listeners above
        // fire later.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response){
        // The fields are reset to "" first, so a failed parse leaves empty strings rather than
        // values from an earlier response.
        vanumber = "";
        vanumberbni = "";
        cifa_paket = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first row of result is read; extra rows are ignored, and an empty array
            // lands in the catch.
            JSONObject row = result.getJSONObject(0);
            vanumber = row.getString("vanumber");
            vanumberbni = row.getString("vanumberbni");
            cifa_paket = row.getString("cifa_paket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_cifa_paket = cifa_paket;

        // Both branches end the same way: h_cifa_paket holds the fixed package literal and
        // h_paketcifacek "100000", whatever cifa_paket was.
        if(cifa_paket.equals("GFASA")){
            h_paketcifacek = "100000";
        } else {
            h_cifa_paket = "GFASA";
            h_paketcifacek = "100000";
        }

        Log.d("VA", ""+h_vanumber);
        Log.d("PAKET CIFA", ""+h_cifa_paket);
        // The three follow-up requests start only here because they need h_vanumber, h_vanumberbni
        // and h_cifa_paket. They then run in parallel, with no fixed order of completion.
        getData2();
        getDataCekLimit();
        getDataBatasLimit();
    }

    private void getData2(){
        loading2 = ProgressDialog.show(this,"Please wait","...",false,false);
        // The balance lookup is keyed by h_vanumber, while the limit lookup below uses
        // h_vanumberbni.
        String url = "https://api-va.payment-host.example/saldo.php?VI_VANUMBER="+h_vanumber;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                Toast.makeText(AsuransiDetailActivity.this,"Internet connection problems!",Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON2(String response){
        SALDO = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            SALDO = row.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(AsuransiDetailActivity.this, "Failed to load balance!", Toast.LENGTH_LONG).show();
            // Returning here leaves SaldoPengirim_Paket null, so the send button keeps showing its
            // loading message.
            return;
        }
        hasil_saldo_pengirim = SALDO;
        // usable balance: the package amount stays reserved
        SaldoPengirim_Paket = Double.parseDouble(SALDO) - Double.parseDouble(h_paketcifacek);

        Log.d("SALDO", ""+SALDO);
        Log.d("SALDO DIGUNAKAN", ""+SaldoPengirim_Paket);
    }

    private void getDataCekLimit(){
        loadingCekLimit = ProgressDialog.show(this,"Please wait","...",false,false);
        // The result is the amount already counted against today's limit; the send button adds the
        // plan's price to it.
        String url = "https://api-va.payment-host.example/saldolimit_c_to_c.php?VA="+h_vanumberbni;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingCekLimit.dismiss();
                showJSON2CekLimit(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingCekLimit.dismiss();
                Toast.makeText(AsuransiDetailActivity.this,"Internet connection problems!",Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON2CekLimit(String response){
        limithari ="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            limithari = row.getString("LIMIT");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(AsuransiDetailActivity.this, "Failed to load limit!", Toast.LENGTH_LONG).show();
            // Returning leaves h_limithari null, which keeps the send button blocked.
            return;
        }
        h_limithari = limithari;
        Log.d("LIMIT HARI", h_limithari);
    }

    private void getDataBatasLimit(){
        loadingBatasLimit = ProgressDialog.show(this,"Please wait","...",false,false);
        // The cap is looked up by package, and showJSON always sets h_cifa_paket to the same fixed
        // literal.
        String url = "https://app-backend.example/ic/gfasaudiarabia-android/batas_limit_cifa.php?kunci="+h_cifa_paket;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingBatasLimit.dismiss();
                showJSONBatasLimit(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBatasLimit.dismiss();
                Toast.makeText(AsuransiDetailActivity.this,"Internet connection problems!",Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSONBatasLimit(String response){
        batas_c_to_c ="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            batas_c_to_c = row.getString("limit_c_to_c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the last value the send button checks before its cap comparison.
        h_batas_c_to_c = batas_c_to_c;
        Log.d("BATAS LIMIT", h_batas_c_to_c);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the list activity and finishes this one, returning true so the default back
        // handling doesn't also run; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            startActivity(new Intent(AsuransiDetailActivity.this, AsuransiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
