/*
 * Shows the wallet home screen. It reads an email and a QR value from the session preferences,
 * loads the user's profile and two balances, and wires taps that open other screens. Data moves in
 * a chain: getData fetches the profile, showJSON stores its fields and fills the header, then
 * getData3 and getData2 send those fields to fetch balances, which are formatted into text views.
 * cekTopup is shared by several buttons and one hexagon tile. It asks for a new top-up inquiry and
 * falls back to an old one before choosing the next screen. Every request goes through a Volley
 * queue, and its callbacks write into the shared fields and views of this activity.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ic.ConnectivityHelper;
import com.ic.widget.HexagonView;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu4Activity extends AppCompatActivity implements HexagonView.OnHexagonViewClickListener {

    /**
     * Seven hexagon tiles bound in init; their ids are the cases onClick switches on.
     */
    HexagonView menu1, menu2, menu3, menu4, menu5, menu6, menu7;
    TextView tv_nama, tv_va, tv_saldopoint, tv_saldova, tv_saldoDebit, tv_TambahkanKartuDebit, tvSaldoAndaru;

    ImageView ivProfil, ivSaldoCashlessPlus, ivSaldoVAPlus, ivSaldoDebitPlus, ivDebitInfo;
    final String TAG = "Main";
    final String LOG = "Main";
    SharedPreferences pref;
    /**
     * Profile fields are reset and filled by showJSON. The hasil_ copies are built by string
     * concatenation, so they always hold text; getData2 reads hasil_vanumber and the card-number
     * link passes hasil_nama.
     */
    String email, vanumber, vanumberbni, cdc, nama, image, hasil_nama, hasil_vanumber,
            hasil_cdc, hasil_image, h_nokartu_bni, nokartu_bni, nama_bni, rek_bni, saldomasuk_bni, saldoAndaru, vabni, saldoVA;
    /**
     * Each request keeps its own dialog so its callbacks dismiss the right one. All are shown
     * non-cancelable, so the screen stays blocked until that request's response or error arrives.
     */
    private ProgressDialog loading, loadingNew, loadingOld, loading2;
    /**
     * Queue tag for requests added through AppSingleton; cekTopup passes the same text as a
     * literal.
     */
    String tag_json_obj = "json_obj_req";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu4 );

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Session preferences named by a string resource; they supply the email and vabni read
        // below.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // When offline a dialog that cannot be dismissed is shown, but setup below still runs, so
        // getData still queues its request.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(Menu4Activity.this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting getIntent() relaunches this screen with the same
                    // intent, which repeats the connectivity check.
                    finish();
                    startActivity(getIntent());
                }
            });

            alert.setCancelable(false);
            alert.show();
        }


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Menu4Activity.this, HistoriActivity.class);
                startActivity(intent);
            }
        });

        Log.d(TAG, pref.getString("email", ""));
        Log.d(TAG, pref.getString("vabni", ""));

        // email is the lookup key in getData; vabni is the text the QR dialog encodes.
        email = pref.getString("email", "");
        vabni = pref.getString("vabni", "");


        tv_nama = (TextView) findViewById(R.id.tvNama);
        tv_va = (TextView) findViewById(R.id.tvVA);
        tv_saldopoint = (TextView) findViewById(R.id.tvSaldoPoint);
        tv_saldova = (TextView) findViewById(R.id.tvSaldoVA);
        tv_saldoDebit = (TextView) findViewById(R.id.tvSaldoDebit);
        tvSaldoAndaru = (TextView) findViewById(R.id.tvSaldoAndaru);
        tv_TambahkanKartuDebit = (TextView) findViewById(R.id.tvTambahkanKartuDebit);

        ivProfil = (ImageView) findViewById(R.id.ivProfil);
        ivSaldoCashlessPlus = (ImageView) findViewById(R.id.ivSaldoCashlessPlus);
        ivSaldoVAPlus = (ImageView) findViewById(R.id.ivSaldoVAPlus);
        ivSaldoDebitPlus = (ImageView) findViewById(R.id.ivSaldoDebitPlus);
        ivDebitInfo = (ImageView) findViewById(R.id.ivDebitInfo);

        ivSaldoVAPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cekTopup();
            }
        });
        ivSaldoDebitPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" marks a user without a card, matching the visibility switch in showJSON. The
                // constant-first equals means a null card number, before showJSON has run, takes
                // the else branch instead of throwing.
                if ("0".equals(nokartu_bni)) {
                    Toast.makeText(Menu4Activity.this, "Click Card Number", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Menu4Activity.this, "Add Debit Balance", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Menu4Activity.this, TambahSaldoDebitActivity.class);
                    startActivity(intent);
                }
            }
        });
        ivDebitInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Menu4Activity.this, "Debit Information", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Menu4Activity.this, InfoDebitActivity.class);
                startActivity(intent);
            }
        });
        // init must run before any tile tap; getData starts the profile-then-balances chain.
        init();
        getData();
        ivSaldoCashlessPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cekTopup();
            }
        });
        tv_saldova.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cekTopup();
            }
        });
        // Declared final so the anonymous listener below can capture it.
        final ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // copy the account number on tap
        tv_va.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClipData myClip;
                // Copies whatever is shown, which showJSON sets to vanumberbni.
                String text = tv_va.getText().toString();
                myClip = ClipData.newPlainText("Account Number", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getApplicationContext(), "Account Number is copied", Toast.LENGTH_LONG).show();

            }
        });
//refresh
        TextView refreshtext = (TextView) findViewById(R.id.textViewRefresh);
        refreshtext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts a fresh instance on top of this one, so onCreate reloads everything; this
                // instance is not finished.
                Intent intent = new Intent(Menu4Activity.this, Menu4Activity.class);
                startActivity(intent);
            }
        });

        String btntext = "Fill Card Number";
        SpannableString spannableref = new SpannableString(btntext);
        // Underlines the whole label from index 0 to its length, with no span flags.
        spannableref.setSpan(new UnderlineSpan(), 0, spannableref.length(), 0);
        tv_TambahkanKartuDebit.setText(spannableref);

        tv_TambahkanKartuDebit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Menu4Activity.this, TambahNomorDebitActivity.class);
                // If tapped before showJSON runs, hasil_nama is null and the extra becomes the
                // text "null".
                intent.putExtra("KirimNama", "" + hasil_nama);
                startActivity(intent);
            }
        });

    }

    /**
     * Dispatches tile taps by view id. Only menu4 stays on this screen, showing a QR dialog; menu5
     * and menu6 only show a toast.
     */
    public void onClick (View view) {
        Log.d(TAG, "onClick()");

        //get view id
        switch (view.getId()) {
            case R.id.menu1: {
                Toast.makeText(this, "Transfer", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, Menu1cActivity.class));
                break;
            }
            case R.id.menu2: {
                Toast.makeText(this, "Payment", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, Menu2cActivity.class));
                break;
            }
            case R.id.menu3: {
                startActivity(new Intent(this, Menu3cActivity.class));
                break;
            }
            case R.id.menu4: {
                // show() comes before findViewById because the layout given to setView is only
                // inflated once the dialog is created. Looking views up earlier would return null.
                final AlertDialog dialog2 = new AlertDialog.Builder(this).setView(R.layout.dialog_qrcode).create();
                dialog2.show();
                ImageButton close = (ImageButton) dialog2.findViewById(R.id.bt_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });

                ImageView qrImage = (ImageView) dialog2.findViewById(R.id.iv_qrcode);
                // QR code
                Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
                hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hintMap.put(EncodeHintType.MARGIN, 0);

                MultiFormatWriter writer=new MultiFormatWriter();
                try {
                    // Encodes vabni from preferences. On WriterException the image view is left
                    // empty.
                    BitMatrix bitMatrix=writer.encode(vabni, BarcodeFormat.QR_CODE, 250, 250, hintMap);
                    BarcodeEncoder barcodeEncoder=new BarcodeEncoder();
                    Bitmap bitmap=barcodeEncoder.createBitmap(bitMatrix);
                    qrImage.setImageBitmap(bitmap);

                } catch (WriterException e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.menu5: {
                Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.menu6: {
                Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.menu7: {
                // Same top-up flow as the plus icons and the VA balance text.
                cekTopup();
                break;
            }


        }
    }

    private void init () {
        Log.d(TAG, "init()");

        menu1 = (HexagonView) findViewById(R.id.menu1);
        menu2 = (HexagonView) findViewById(R.id.menu2);
        menu3 = (HexagonView) findViewById(R.id.menu3);
        menu4 = (HexagonView) findViewById(R.id.menu4);
        menu5 = (HexagonView) findViewById(R.id.menu5);
        menu6 = (HexagonView) findViewById(R.id.menu6);
        menu7 = (HexagonView) findViewById(R.id.menu7);



        // Registers this activity as the listener of every tile.
        menu1.setOnHexagonClickListener(this);
        menu2.setOnHexagonClickListener(this);
        menu3.setOnHexagonClickListener(this);
        menu4.setOnHexagonClickListener(this);
        menu5.setOnHexagonClickListener(this);
        menu6.setOnHexagonClickListener(this);
        menu7.setOnHexagonClickListener(this);

    }

    private void getData() {
        // Non-cancelable, so it blocks the screen until one of the two callbacks below dismisses
        // it.
        loading = ProgressDialog.show(this,"Tunggu","...",false,false);
        String url = "https://wallet.example/ic/wallet-cashless/va.php?kunci="  + Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(Menu4Activity.this, "periksa koneksi internet anda. coba sesaat lagi", Toast.LENGTH_LONG).show();
            }
        });
        // 60000 ms timeout and 0 retries, so a slow server produces a single error callback after
        // up to a minute instead of repeated requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    private void showJSON (String response) {
        // Reset before parsing so a failed parse leaves empty strings, not values from an earlier
        // response.
        vanumber = "";
        vanumberbni = "";
        cdc = "";
        nama = "";
        image = "";
        nama_bni = "";
        nokartu_bni = "";
        rek_bni = "";

        try {
            //Creating an object
            JSONObject jsonRESPONSE = new JSONObject(response);
            //We have to extract the information from the JSON Array
            JSONArray jsonArray = jsonRESPONSE.getJSONArray("result");
            //Getting json object
            JSONObject jsonOBJECT = jsonArray.getJSONObject(0);

            // data json
            vanumber = jsonOBJECT.getString("vanumber");
            // getString throws when a key is missing. That ends the block, so this field and any
            // after the missing key keep their empty values.
            vanumberbni = jsonOBJECT.getString("vanumberbni");
            cdc = jsonOBJECT.getString("cdc");
            nama = jsonOBJECT.getString("name");
            image = jsonOBJECT.getString("image");
            nama_bni = jsonOBJECT.getString("nama_bni");
            nokartu_bni = jsonOBJECT.getString("nokartu_bni");
            rek_bni = jsonOBJECT.getString("rek_bni");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // set data
        tv_nama.setText(nama);
        // The tap-to-copy handler copies this value, and cekTopup sends the same field.
        tv_va.setText(vanumberbni);
        hasil_nama = "" + nama;
        hasil_vanumber = "" + vanumber;
        hasil_cdc = "" + cdc;
        hasil_image = "" + image;
        h_nokartu_bni = "" + nokartu_bni;
        // An empty image, for example after a failed parse, loads the bundled default drawable
        // instead of a URL.
        if (hasil_image == null || hasil_image.isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(R.drawable.user)
                    .into(ivProfil);
        } else {
            Picasso.with(getApplicationContext())
                    .load(hasil_image)
                    .into(ivProfil);
        }

        // A card number of "0" hides the balance and shows the fill-card link. Any other value,
        // including "" after a failed parse, shows the balance view.
        if (nokartu_bni.equals("0")) {
            tv_saldoDebit.setVisibility(View.GONE);
            tv_TambahkanKartuDebit.setVisibility(View.VISIBLE);
        } else {
            tv_saldoDebit.setVisibility(View.VISIBLE);
            tv_TambahkanKartuDebit.setVisibility(View.GONE);
        }


        // Both requests must be built after the assignments above, because getData3's parameters
        // and getData2's URL read those fields.
        getData3();
        getData2();
    }

    private void getData3() {
        // POST whose form body comes from getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://bank.wallet.example/OGPDBT2/api/total",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Res Total: ", response.toString());

                        try {
                            JSONObject json_response = new JSONObject(response);
                                   final String saldo = json_response.getString("saldo");

                            // The "#,###" pattern groups thousands and keeps no fraction digits.
                            // In a locale that groups with commas, "1234567.8" becomes
                            // "Rp.1,234,568".
                            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                            formatter.applyPattern("#,###");
                            tv_saldoDebit.setText("Rp."+ (formatter.format(Double.parseDouble(saldo))));




                        } catch (JSONException | NumberFormatException e) {
                            // Invalid JSON or a non-numeric saldo leaves the debit text unchanged.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG, "Login Error: " + error.getMessage());
                        Toast toast = Toast.makeText(getApplicationContext(), "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG);
                        toast.show();
                        // On error it opens MainActivity on top of this screen without finishing
                        // it.
                        Intent intent = new Intent(Menu4Activity.this, MainActivity.class);
                        startActivity(intent);

                    }
                }) {

            // parameters sent to the server
            protected Map<String, String> getParams() {
                // Values come from showJSON, which runs before this request is queued, so each is
                // the parsed value or an empty string.
                Map<String, String> params = new HashMap<String, String>();
                  params.put("aku", ""+vanumberbni);
                    params.put("kamu", ""+rek_bni);
                 params.put("ketek", ""+nokartu_bni);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);

    }

    private void getData2 () {
        // Separate dialog from loading, since this request runs at the same time as getData3.
        loading2 = ProgressDialog.show(this,"Please wait","...",false,false);

        // The account query parameter is hasil_vanumber, copied from the profile response.
        String url = "https://api-va.wallet.example/saldo.php?VI_VANUMBER=" +  hasil_vanumber;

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
                Toast.makeText(Menu4Activity.this, "Internet connection problems!", Toast.LENGTH_LONG).show();
            }
        });

        // Queued through MySingleton with no retry policy set, so Volley's default policy applies,
        // unlike the 60-second, no-retry policy used elsewhere.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON2(String response){

        // Reset so a failed parse never leaves values from an earlier response.
        saldoVA = "";
        saldoAndaru = "";

        try {
            //Creating an object
            JSONObject jsonRESPONSE = new JSONObject(response);
            //We have to extract the information from the JSON Array
            JSONArray jsonArray = jsonRESPONSE.getJSONArray("result");
            //Getting json object
            JSONObject jsonOBJECT = jsonArray.getJSONObject(0);

            // data json
            saldoVA = jsonOBJECT.getString("SALDO");
             saldoAndaru = jsonOBJECT.getString("ANDARU");


        } catch (JSONException e) {
            e.printStackTrace();
            // On parse failure it returns early, leaving both balance views unchanged.
            return;
        }

        // set data
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        // Same grouping and rounding as getData3. For example, "250000" shows as "Rp.250,000"
        // where commas group digits.
        tv_saldova.setText("Rp."+(formatter.format(Double.parseDouble(saldoVA))));


        // Same format without the "Rp." prefix.
        tvSaldoAndaru.setText(""+ (formatter.format(Double.parseDouble(saldoAndaru))));

    }

    private void cekTopup() {
        // Shown before the first inquiry; dismissed in its response or error callback.
        loadingNew = ProgressDialog.show(this,"Please wait","...",false,false);
        // First inquiry, posting vanumberbni as virtual_account. The old inquiry below is only
        // tried when this response parses but its status lacks "200".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bank.wallet.example/STBC/api/inquiryva/NEW", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(LOG, "new: " + response);
                loadingNew.dismiss();
                try {
                    JSONObject json_response = new JSONObject(response.toString());
                    String status = json_response.getString("status");
                    String message = json_response.getString("message");
                    // A substring test, so any status text containing "200" counts as success.
                    if(status.contains("200")){
                        JSONObject jsonObject= new JSONObject(response);
                        // A success without a data object only closes the dialog and opens
                        // nothing.
                        if (jsonObject.has("data")) {
                            JSONObject sData = jsonObject.getJSONObject("data");
                            final String trx_amount  = sData.optString("trx_amount", "");
                            final String payment_amount  = sData.optString("payment_amount", "");
                            final String virtual_account  = sData.optString("virtual_account", "");
                            final String trx_id  = sData.optString("trx_id", "");
                            final String datetime_expired  = sData.optString("datetime_expired", "");
                            final String va_status  = sData.optString("va_status", "");
                            // va_status "2" opens the amount-entry screen. Any other value,
                            // including "" when the key is absent, opens the detail screen with
                            // the pending transaction's amount, account, id and expiry.
                            if(va_status.equals("2")){
                                Intent intent = new Intent(Menu4Activity.this, TambahSaldoCashlessActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Menu4Activity.this, TambahSaldoCashlessDetailActivity.class);
                                intent.putExtra("trx_amount", "" + trx_amount);
                                intent.putExtra("virtual_account", "" + virtual_account);
                                intent.putExtra("trx_id", "" + trx_id);
                                intent.putExtra("datetime_expired", "" + datetime_expired);
                                startActivity(intent);
                            }

                        }

                    }else{
                        // no new VA found, fall back to the old inquiry
                        loadingOld = ProgressDialog.show(Menu4Activity.this,"Please wait","...",false,false);
                        // The fallback request is built inside the first listener, so it starts
                        // only after the new-inquiry response has been handled. It posts the same
                        // virtual_account parameter.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bank.wallet.example/STBC/api/inquiryva/OLD", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loadingOld.dismiss();
                                Log.d(LOG, "old: " + response);
                                try {
                                    JSONObject json_response = new JSONObject(response.toString());
                                    String status = json_response.getString("status");
                                    String message = json_response.getString("message");
                                    if(status.contains("200")){
                                        JSONObject jsonObject= new JSONObject(response);
                                        if (jsonObject.has("data")) {
                                            JSONObject sData = jsonObject.getJSONObject("data");
                                            final String payment_amount  = sData.optString("payment_amount", "");
                                            final String virtual_account  = sData.optString("virtual_account", "");
                                            final String trx_id  = sData.optString("trx_id", "");
                                            final String datetime_expired  = sData.optString("datetime_expired", "");
                                            final String va_status  = sData.optString("va_status", "");
                                            // In the old flow, "2" again opens amount entry; any
                                            // other status opens the info screen with no extras.
                                            if(va_status.equals("2")){
                                                Intent intent = new Intent(Menu4Activity.this, TambahSaldoCashlessActivity.class);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(Menu4Activity.this, InfoCashlessActivity.class);
                                                startActivity(intent);
                                            }

                                        }

                                    }else{
                                        // A failed old inquiry sends the user straight to amount
                                        // entry.
                                        Intent intent = new Intent(Menu4Activity.this, TambahSaldoCashlessActivity.class);
                                        startActivity(intent);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors only close the dialog, with no message shown.
                                loadingOld.dismiss();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("virtual_account", "" + vanumberbni);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                60000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Queued with the same 60-second, no-retry policy as the first inquiry.
                        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "tag_json_obj");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error on the new inquiry closes its dialog and does not try the old inquiry.
                loadingNew.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("virtual_account", "" + vanumberbni);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "tag_json_obj");

    }
    // back key returns to the main screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this screen instead of popping the back stack.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
