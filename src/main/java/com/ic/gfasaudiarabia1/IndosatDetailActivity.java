/*
 * Shows one phone-service package whose details arrive as intent extras, and starts the payment
 * for it. onCreate fills the views and the image slider, then calls getData. On success, getData
 * leads through showJSON to three concurrent requests for the balance, today's usage and the daily
 * cap, and each callback stores its result in an h_ or balance field. The send button reads those
 * shared fields: if the balance and the limit both pass, it shows a confirmation dialog. Its
 * transfer button requests an OTP for the session phone and, when the OTP request succeeds, passes
 * everything on to IndosatOTPActivity.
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

public class IndosatDetailActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    TextView tvNomor, tvJudul, tvHarga;
    /**
     * One progress dialog per request, so each callback dismisses only its own dialog. Each is
     * created non-cancelable, so it stays up until its success or error callback runs.
     */
    private ProgressDialog loading, loading2, loadingCekLimit, loadingBatasLimit;
    final String LOG = IndosatDetailActivity.class.getSimpleName();
    private RichEditor mEditor;
    private String id_services, judul, keterangan, harga, nomor, slide_poto1, slide_poto2, slide_poto3, slide_poto4;
    SliderLayout sliderLayout;
    HashMap<String, String> HashMapForURL;
    SharedPreferences pref;
    String email, telepon;
    /**
     * Fixed recipient values. They are shown in the confirmation dialog and forwarded unchanged to
     * the OTP screen.
     */
    String getVAke = "1111222233334444";
    String getNamaKe = "EXAMPLE RECIPIENT";
    String getVABnike = "5555666677778888";
    String today;
    String vanumber;
    String vanumberbni;
    String cifa_paket;
    String batas_c_to_c;
    /**
     * Copies that are set only after a response parses. They stay null until then, and the send
     * button's guard relies on that null.
     */
    String h_vanumber, h_vanumberbni, h_cifa_paket, h_paketcifacek, h_limithari, h_batas_c_to_c;
    String SALDO, limithari;
    /**
     * Spendable balance: the server balance minus the reserve in h_paketcifacek. It stays null
     * until the balance response parses.
     */
    Double SaldoPengirim_Paket;
    String hasil_saldo_pengirim;
    private String mimetype;
    /**
     * Today's usage plus this package's price. It is recomputed on every send tap and compared
     * against the cap.
     */
    double total_limitharian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_indosat_detail);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(IndosatDetailActivity.this, IndosatActivity.class);
                startActivity(a);
            }
        });

        //test connection
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            // With no network the dialog cannot be dismissed, but onCreate still continues below
            // and sends getData anyway.
            AlertDialog.Builder alert = new AlertDialog.Builder(IndosatDetailActivity.this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // finish followed by startActivity(getIntent()) relaunches this screen with
                    // the same extras, so the package details survive the retry.
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        //mengambil data email dan telepon dari session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("telepon", ""));
        // An empty string stands in for an absent key. The email is later URL-encoded into the
        // account lookup, and the phone number goes into the OTP request.
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");

        tvNomor = (TextView) findViewById(R.id.tvNomor);
        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvHarga = (TextView) findViewById(R.id.tvHarga);
        mEditor = (RichEditor) findViewById(R.id.editor);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        Button btnKirim = (Button)findViewById(R.id.btnKirim);

        Bundle extra = getIntent().getExtras();
        // Without extras, the fields stay null and the list screen is started. This activity is
        // not finished here, so setup below still runs.
        if (extra != null) {
            id_services = (String) extra.get("id_services");
            judul = (String) extra.get("judul");
            keterangan = (String) extra.get("keterangan");
            harga = (String) extra.get("harga");
            nomor = (String) extra.get("nomor");
            slide_poto1 = (String) extra.get("slide_poto1");
            slide_poto2 = (String) extra.get("slide_poto2");
            slide_poto3 = (String) extra.get("slide_poto3");
            slide_poto4 = (String) extra.get("slide_poto4");

            //set view
            tvNomor.setText(nomor + "");
            tvJudul.setText(judul + "");

            // The "#,###" pattern groups thousands with the default locale's separator and drops
            // the fraction, e.g. 50000 shows as "Rp. 50,000" in a US locale. harga must parse as a
            // number here.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
            formatter.applyPattern("#,###");
            tvHarga.setText("Rp. " + formatter.format(Double.parseDouble(harga)));

            mEditor.setInputEnabled(false);
            // The rich editor is used only as a read-only HTML viewer for the description.
            mEditor.setHtml(keterangan);
        } else {
            Toast.makeText(this, "Fail, See Indosat Details", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, IndosatActivity.class));
        }

        //ambil date dan waktu sekarang
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Date resultdate = new Date(System.currentTimeMillis());
        today = sdf.format(resultdate);

        //panggil untuk mendapatkan info va nomor
        getData();

//===================================================================slider gambar
        AddImagesUrlOnline();
        // HashMap iteration order decides slide order, so the slides need not appear as Slide1 to
        // Slide4.
        for(String name : HashMapForURL.keySet()){
            TextSliderView textSliderView = new TextSliderView(IndosatDetailActivity.this);
            textSliderView
                    .description(name)
                    .image(HashMapForURL.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);
            //add your extra information
            textSliderView.bundle(new Bundle());
            // The key and the image URL are stored in each slide's bundle so that onSliderClick
            // can read the URL back.
            textSliderView.getBundle()
                    .putString("extra",name);
            textSliderView.getBundle()
                    .putString("image",HashMapForURL.get(name));
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);
        sliderLayout.addOnPageChangeListener(this);
//====================================================================

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any of these fields is still null while its request is in flight, or after it
                // failed, because the parse methods return before copying.
                if (SaldoPengirim_Paket == null || h_limithari == null || h_batas_c_to_c == null) {
                    Toast.makeText(IndosatDetailActivity.this, "Account data is not available yet, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: 80000 already used today plus a price of 50000 gives 130000, which
                // fails against a cap of 100000 even when the balance is large.
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(harga);
                // The check uses the balance after the reserve is taken out. A server balance of
                // 250000 with the 100000 reserve leaves 150000, which covers a price of 50000.
                if (SaldoPengirim_Paket < Double.parseDouble(harga)) {
                    //jika saldo tidak cukup
                    Toast.makeText(IndosatDetailActivity.this, "Your balance is not enough !", Toast.LENGTH_LONG).show();

                }
                else if (total_limitharian > Double.parseDouble(h_batas_c_to_c)) {
                    //jika limit harian lebih besar !
                    Toast.makeText(IndosatDetailActivity.this, "You have reached your limit today. If you want to raise your limit, please upgrade your membership. ", Toast.LENGTH_LONG).show();

                } else {

                    //melakukan transaksi membuat pesan detail sebelum transfer

                    final AlertDialog dialogVA = new AlertDialog.Builder(IndosatDetailActivity.this)
                            .setView(R.layout.layout_detail_konfirm_transfer)
                            .setTitle("CONFIRMATION")
                            .create();
                    // show() comes before the lookups so that the layout given to setView is
                    // inflated and findViewById can find its views.
                    dialogVA.show();

                    final TextView TV_dari_VA = (TextView) dialogVA.findViewById(R.id.textViewDariVA);

                    final TextView TV_virtual_account_penerima = (TextView) dialogVA.findViewById(R.id.textViewVirtualAccountPenerima);
                    final TextView TV_nama_penerima = (TextView) dialogVA.findViewById(R.id.textViewNamaPenerima);
                    final TextView TV_jumlah = (TextView) dialogVA.findViewById(R.id.textViewJumlah);
                    final TextView TV_keterangan = (TextView) dialogVA.findViewById(R.id.textViewKeterangan);
                    final Button btnBatal = (Button) dialogVA.findViewById(R.id.buttonBatal);
                    final Button btnTransfer = (Button) dialogVA.findViewById(R.id.buttonTransfer);

                    // Shows the sender's second account number from showJSON. It is an empty
                    // string if that parse failed before reaching this field.
                    TV_dari_VA.setText(vanumberbni);

                    TV_virtual_account_penerima.setText(getVABnike);
                    TV_nama_penerima.setText("EXAMPLE RECIPIENT");
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                    formatter.applyPattern("#,###");
                    TV_jumlah.setText("Rp."+ formatter.format(Double.parseDouble(harga)));
                    TV_keterangan.setText(nomor + " - " + judul);

                    btnBatal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogVA.dismiss();
                        }
                    });

                    // Each tap sends a fresh OTP request. The confirmation dialog stays open while
                    // the request runs.
                    btnTransfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("nohp", telepon);
                            postData.put("app", "GFASA");
                            postData.put("jenis", "OTP");
                            postData.put("isi", "");
                            postData.put("user", "");
                            postData.put("via", "wa");

                            // The OTP service replies with JSON carrying a status and a message,
                            // and processFinish receives the raw body.
                            PostResponseAsyncTask login = new PostResponseAsyncTask(IndosatDetailActivity.this, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    Log.d(LOG, s);
                                    try {
                                        JSONObject jObj = new JSONObject(s.toString());

                                        // Check status node in json
                                        String result = jObj.getString("status");
                                        String message = jObj.getString("message");
                                        // This is a substring test, so any status text containing
                                        // "true" counts as success.
                                        if (result.contains("true")) {
                                            Intent intent = new Intent(IndosatDetailActivity.this, IndosatOTPActivity.class);
                                            intent.putExtra("KirimJumlah", harga + "");
                                            intent.putExtra("KirimVADari", "" + h_vanumber);
                                            intent.putExtra("KirimVABniDari", h_vanumberbni + "");
                                            intent.putExtra("KirimVAKe", "" + getVAke);
                                            intent.putExtra("KirimVABniKe", "" + getVABnike);
                                            intent.putExtra("KirimNamaKe", "" + getNamaKe);
                                            intent.putExtra("KirimKeterangan", "" + nomor + " - " + judul);
                                            // A new random token is generated on every successful
                                            // OTP request and travels with the transfer extras.
                                            intent.putExtra("KirimToken", UUID.randomUUID().toString());
                                            // The original package extras are forwarded too, so
                                            // the next screen receives the same detail data this
                                            // one got.
                                            intent.putExtra("id_services", id_services+"");
                                            intent.putExtra("judul", judul+"");
                                            intent.putExtra("keterangan", keterangan+"");
                                            intent.putExtra("harga", harga+"");
                                            intent.putExtra("nomor", nomor+"");
                                            intent.putExtra("slide_poto1", slide_poto1+"");
                                            intent.putExtra("slide_poto2", slide_poto2+"");
                                            intent.putExtra("slide_poto3", slide_poto3+"");
                                            intent.putExtra("slide_poto4", slide_poto4+"");
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(IndosatDetailActivity.this, ""+message, Toast.LENGTH_LONG).show();

                                            // A refused OTP shows the server's message and then
                                            // opens the list screen.
                                            Intent intent = new Intent(IndosatDetailActivity.this, IndosatActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A body that isn't JSON, or lacks status or message,
                                        // lands here, and the user stays on the confirmation
                                        // dialog.
                                        Toast.makeText(IndosatDetailActivity.this, "Failed to send OTP, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            login.execute("https://otp.backend.example/otp/api/regis");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops the slider's automatic paging while the screen is not visible.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The file extension is taken from the slide URL and mapped to a MIME type. An unknown
        // extension gives a null type, and then the intent carries only the URI.
        String extension = MimeTypeMap.getFileExtensionFromUrl(slider.getBundle().get("image") + "");
        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent pdfViewIntent = new Intent(Intent.ACTION_VIEW);
        pdfViewIntent.setDataAndType(Uri.parse( slider.getBundle().get("image") + ""), mimetype);
        startActivity(pdfViewIntent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    public void AddImagesUrlOnline(){

        // A null photo extra still adds a key here, so the slider gets one slide per key even
        // without a URL.
        HashMapForURL = new HashMap<>();
        HashMapForURL.put("Slide1", slide_poto1);
        HashMapForURL.put("Slide2", slide_poto2);
        HashMapForURL.put("Slide3", slide_poto3);
        HashMapForURL.put("Slide4", slide_poto4);
    }

    //ambil data VA
    private void getData() {
        // The email is URL-encoded because it is sent as the lookup key in the query string.
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://app.backend.example/ic/gfasaudiarabia-android/va_gfa.php?kunci="+Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // Only a successful response moves the chain forward. On a network error no
                // balance or limit request is made, and the send button keeps reporting missing
                // data.
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(IndosatDetailActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response) {
        // Cleared first, so the fields never keep values from an earlier response.
        vanumber = "";
        vanumberbni = "";
        cifa_paket = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element of result is read. An empty array throws JSONException and
            // ends here with the failure toast.
            JSONObject data = result.getJSONObject(0);
            vanumber = data.getString("vanumber");
            vanumberbni = data.getString("vanumberbni");
            cifa_paket = data.getString("cifa_paket");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(IndosatDetailActivity.this, "Failed to load account data.", Toast.LENGTH_LONG).show();
            return;
        }
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_cifa_paket = cifa_paket;


        // Both branches set the same reserve of 100000. The else branch also replaces the package
        // key, so the cap lookup always uses that one key.
        if (cifa_paket.equals("GFASA")) {
            //cek paket dari Saldo
            h_paketcifacek = "100000";
        } else {
            h_cifa_paket = "GFASA";
            h_paketcifacek = "100000";
        }
        Log.d("VA",""+h_vanumber);
        Log.d("PAKET CIFA",""+h_cifa_paket);
        // These calls must come after the h_ copies above, because each request URL is built from
        // them. The three run concurrently and can finish in any order.
        getData2();
        getDataCekLimit();
        getDataBatasLimit();
    }

    //ambil dari saldo
    private void getData2() {
        loading2 = ProgressDialog.show(this, "Please wait", "...", false, false);

        // The account number from showJSON is appended as-is as the balance lookup key.
        String url = "https://va.backend.example/saldo.php?VI_VANUMBER=" + h_vanumber;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                Toast.makeText(IndosatDetailActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON2(String response) {
        SALDO = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            SALDO = data.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(IndosatDetailActivity.this, "Failed to load balance.", Toast.LENGTH_LONG).show();
            return;
        }
        hasil_saldo_pengirim = SALDO;
        // SALDO must parse as a number. Example: SALDO 250000 minus the 100000 reserve stores
        // 150000 as the spendable balance.
        SaldoPengirim_Paket=Double.parseDouble(SALDO)-Double.parseDouble(h_paketcifacek);
        Log.d("SALDO",""+SALDO);
        Log.d("SALDO DIGUNAKAN",""+SaldoPengirim_Paket);
    }


    //ambil limit harian
    private void getDataCekLimit() {
        loadingCekLimit = ProgressDialog.show(this, "Please wait", "...", false, false);
        // Today's usage is looked up by the second account number, not by the first one used for
        // the balance.
        String url = "https://va.backend.example/saldolimit_c_to_c.php?VA=" + h_vanumberbni;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingCekLimit.dismiss();
                showJSON2CekLimit(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingCekLimit.dismiss();
                Toast.makeText(IndosatDetailActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON2CekLimit(String response) {
        limithari = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            // The LIMIT value is the amount used today, and the send button adds the package price
            // to it.
            limithari = data.getString("LIMIT");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(IndosatDetailActivity.this, "Failed to load daily limit.", Toast.LENGTH_LONG).show();
            return;
        }
        // Copied only after a successful parse, so a failed response leaves h_limithari null and
        // the send button refuses.
        h_limithari = limithari;
        Log.d("LIMIT HARI",""+h_limithari);
    }


    private void getDataBatasLimit() {
        loadingBatasLimit = ProgressDialog.show(this, "Please wait", "...", false, false);

        // The key is the package value fixed in showJSON, so every user is looked up under the
        // same cap row.
        String url = "https://app.backend.example/ic/gfasaudiarabia-android/batas_limit_cifa.php?kunci="+h_cifa_paket;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingBatasLimit.dismiss();
                showJSONBatasLimit(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBatasLimit.dismiss();
                Toast.makeText(IndosatDetailActivity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSONBatasLimit(String response) {
        batas_c_to_c = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            // limit_c_to_c is the ceiling that today's usage plus the price may not exceed.
            batas_c_to_c = data.getString("limit_c_to_c");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(IndosatDetailActivity.this, "Failed to load limit cap.", Toast.LENGTH_LONG).show();
            return;
        }
        h_batas_c_to_c = batas_c_to_c;
        Log.d("BATAS LIMIT",""+h_batas_c_to_c);
    }

    //tombol kembali android melalui fungsi onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back opens the list screen and finishes this one, and returning true consumes the
            // key so the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(this, IndosatActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
