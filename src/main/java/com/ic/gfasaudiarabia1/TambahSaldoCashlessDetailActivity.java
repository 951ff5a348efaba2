/*
 * Shows a pending top-up's amount, expiry time and virtual account number, all taken from the
 * launching Intent's extras in onCreate. The user can copy these values, open two
 * payment-instruction panels, or cancel the top-up. Cancelling runs through a confirmation dialog
 * and then a Volley POST carrying trx_id. The response status decides between opening
 * TambahSaldoCashlessActivity and showing the server's message. The panels share the arrow
 * toggles, whose returned state picks between ViewAnimation expand and collapse, while isShowATM
 * and isShowMBanking remember across taps whether each panel is open.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.utils.ViewAnimation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TambahSaldoCashlessDetailActivity extends AppCompatActivity{
    final String LOG = TambahSaldoCashlessDetailActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // TextView lanjutkan pembayaran
    TextView tvJumlahTopup, tvWaktuBatas, tvVA1, tvVA2;

    // Image copy no va
    ImageView ivSalin, ivSalin2;

    // RelativeLayout, LinearLayout
    private LinearLayout layoutDropdownTransferATM, layoutDropdownMBanking;
    private RelativeLayout btnDropdownTransferATM, btnDropdownMBanking;
    RelativeLayout btnFromBNILain, btnFromBNI;

    // Text collape TextView
    TextView tvTopUpAtm3, tvTopUpMobile3, tvTopUpAtmLain4, tvTopUpMobileLain3;

    // ProgressDialog
    private ProgressDialog loading;

    // flag untk open dan close dropdown transfer
    private Boolean isShowATM = false;
    private Boolean isShowMBanking = false;

    // get data intent
    String virtual_account, trx_amount, datetime_expired, trx_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_saldo_cashless_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // pref untuk sharedpreference
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        // Logs the email stored in the session preferences, or an empty string when none is
        // stored.
        Log.d(LOG, pref.getString("email", ""));

        tvJumlahTopup = (TextView) findViewById(R.id.tvJumlahTopup);
        tvWaktuBatas = (TextView) findViewById(R.id.tvWaktuBatas);
        tvVA1 = (TextView) findViewById(R.id.tvVA1);
        tvVA2 = (TextView) findViewById(R.id.tvVA2);

        // Image copy jumlah topup
        ImageView ivSalinJumlah = (ImageView) findViewById(R.id.ivSalinJumlah);
        ivSalin = (ImageView) findViewById(R.id.ivSalin);
        ivSalin2 = (ImageView) findViewById(R.id.ivSalin2);
        
        // get extras from intent
        Bundle extras = getIntent().getExtras();
        // Every extra is cast to String, so each must have been put as a String or be absent,
        // which leaves the field null; any other type throws ClassCastException here.
        if (extras != null) {
            trx_amount = (String) extras.get("trx_amount");
            virtual_account = (String) extras.get("virtual_account");
            trx_id = (String) extras.get("trx_id");
            datetime_expired = (String) extras.get("datetime_expired");
        } else {
            // Without extras it opens Menu4Activity and returns early, so none of the views below
            // receive values or listeners.
            startActivity(new Intent(TambahSaldoCashlessDetailActivity.this, Menu4Activity.class));
            return;
        }

        // The btnLanjut view acts as the cancel button; a tap only builds the confirmation dialog,
        // and the network call starts from its positive button.
        Button btnBatal = (Button) findViewById(R.id.btnLanjut);
        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert;
                alert = new AlertDialog.Builder(TambahSaldoCashlessDetailActivity.this);
                alert.setTitle("Batal");
                alert.setMessage("Apakah Anda yakin untuk membatalkan ?");
                alert.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both flags are false, so the dialog cannot be cancelled or dismissed by
                        // touch; it stays until the response or error listener dismisses it.
                        loading = ProgressDialog.show(TambahSaldoCashlessDetailActivity.this, "Please wait", "...", false, false);
                        // cancel virtual account
                        StringRequest strReq = new StringRequest(Request.Method.POST, "https://payment.example/STBC/api/ACancelVA", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loading.dismiss();
                                Log.d(LOG, "onResponse: " + response);

                                try {
                                    JSONObject jObj = new JSONObject(response.toString());
                                    // getString throws JSONException when status or message is
                                    // missing; the catch below only prints the stack trace, so the
                                    // user sees no toast in that case.
                                    String status = jObj.getString("status");
                                    String message = jObj.getString("message");

                                    // Check for success status in json
                                    if (status.contains("200")) {
                                        JSONObject e = new JSONObject(response);
                                        // A successful reply without a "data" object does nothing
                                        // beyond the dismissal above; only with it is
                                        // TambahSaldoCashlessActivity opened.
                                        if (e.has("data")) {
                                            JSONObject data = e.getJSONObject("data");

                                            String virtual_account = data.optString("virtual_account", "");
                                            String trx_id = data.optString("trx_id", "");

                                            Intent intent = new Intent(TambahSaldoCashlessDetailActivity.this, TambahSaldoCashlessActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // error in cancel. Get the error message
                                        Toast.makeText(TambahSaldoCashlessDetailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // JSON error
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures and timeouts only close the progress dialog; no
                                // message is shown and this screen stays as it is.
                                loading.dismiss();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Posting parameters to cancel url
                                Map<String, String> params = new HashMap<String, String>();
                                // "" + trx_id sends the literal text "null" when the extra was
                                // missing.
                                params.put("trx_id", "" + trx_id);
                                params.put("apa", "ANDROID");
                                params.put("app", "GFASA");

                                return params;
                            }

                        };

                        // Adding request to request queue
                        strReq.setRetryPolicy(new DefaultRetryPolicy(
                                60000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // The retry policy set just above gives a 60-second timeout with zero
                        // retries, so Volley sends the cancel POST once and does not resend it
                        // after a timeout.
                        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "tag_json_obj");
                    }
                });

                alert.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // format jumlah moneys
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        // trx_amount must parse as a number, or Double.parseDouble throws. The "#,###" pattern
        // keeps no fraction digits and rounds half-even. For example, "1500000.5" becomes 1500000
        // and is shown as "1,500,000" where the default locale groups with commas.
        tvJumlahTopup.setText("" + formatter.format(Double.parseDouble(trx_amount)));
        // String concatenation turns a missing extra into the visible text "null", here and for
        // both account views below.
        tvWaktuBatas.setText("" + datetime_expired);
        tvVA1.setText("" + virtual_account);
        tvVA2.setText("" + virtual_account);

        // btn CopyVA
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ivSalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the TextView's text rather than the field, so the clipboard gets exactly
                // what is displayed.
                ClipData clip = ClipData.newPlainText("VA", tvVA1.getText().toString());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), "@ccount copy", Toast.LENGTH_LONG).show();
            }
        });

        // btn CopyVA2
        final ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ivSalin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipData clip = ClipData.newPlainText("VA", tvVA2.getText().toString());
                clipboard2.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), "@ccount copy", Toast.LENGTH_LONG).show();
            }
        });

        // btn CopyJumlah
        final ClipboardManager clipboard3 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ivSalinJumlah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the raw extra, so the clipboard gets the unformatted value, e.g.
                // "1500000", not the grouped "1,500,000" shown on screen.
                ClipData clip = ClipData.newPlainText("Jumlah", trx_amount);
                clipboard3.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), "Jumlah copy", Toast.LENGTH_LONG).show();
            }
        });

        btnDropdownTransferATM = (RelativeLayout) findViewById(R.id.btnOpenDropdownATMIsiSaldo);
        layoutDropdownTransferATM = (LinearLayout) findViewById(R.id.layoutIsiDropdownATMIsiSaldo);

        btnDropdownMBanking = (RelativeLayout) findViewById(R.id.btnOpenDropdownmBankingIsiSaldo);
        layoutDropdownMBanking = (LinearLayout) findViewById(R.id.layoutIsiDropdownmBankingIsiSaldo);

        btnFromBNILain = (RelativeLayout) findViewById(R.id.btnFromBNILain);
        btnFromBNI = (RelativeLayout) findViewById(R.id.btnFromBNI);

        tvTopUpAtm3 = (TextView) findViewById(R.id.tvTopUpAtm3);
        tvTopUpMobile3 = (TextView) findViewById(R.id.tvTopUpMobile3);
        tvTopUpAtmLain4 = (TextView) findViewById(R.id.tvTopUpAtmLain4);
        tvTopUpMobileLain3 = (TextView) findViewById(R.id.tvTopUpMobileLain3);

        // open dropdown featuring
        btnDropdownTransferATM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow turns on opening and back on closing. Expand or collapse follows its
                // new state, and the layout is set VISIBLE afterwards in either case.
                if (!isShowATM){
                    // The ATM panel uses btnFromBNI as its arrow, and its returned rotation state
                    // alone chooses expand or collapse.
                    Boolean isExpandedATM = toggleArrow(btnFromBNI);
                    if (isExpandedATM){
                        ViewAnimation.expand(layoutDropdownTransferATM, new ViewAnimation.AnimListener() {
                            @Override
                            public void onFinish() {
                            }
                        });
                    } else {
                        ViewAnimation.collapse(layoutDropdownTransferATM);
                    }
                    layoutDropdownTransferATM.setVisibility(View.VISIBLE);
                    isShowATM = true;
                } else {
                    // On a closing tap the arrow turns back and the panel is hidden at once,
                    // without a collapse animation.
                    toggleArrow(btnFromBNI);
                    layoutDropdownTransferATM.setVisibility(View.GONE);
                    isShowATM = false;
                }
            }
        });

        btnDropdownMBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the ATM panel, this arrow is toggled on every tap, before the open flag
                // is checked, so it also turns on closing taps.
                Boolean isExpandedAtm = toggleArrowLain(btnFromBNILain);
                if (!isShowMBanking){
                    if (isExpandedAtm){
                        ViewAnimation.expand(layoutDropdownMBanking, new ViewAnimation.AnimListener() {
                            @Override
                            public void onFinish() {
                            }
                        });
                    } else {
                        ViewAnimation.collapse(layoutDropdownMBanking);
                    }
                    layoutDropdownMBanking.setVisibility(View.VISIBLE);
                    isShowMBanking = true;
                } else {
                    // Hides the panel immediately with no collapse animation; the arrow was
                    // already turned back above.
                    layoutDropdownMBanking.setVisibility(View.GONE);
                    isShowMBanking = false;
                }
            }
        });

        // Set string html in textview
        tvTopUpAtm3.setText(Html.fromHtml("Choose <b>Virtual Account Billing</b> and enter your Virtual Account number (" + virtual_account + ")"));
        tvTopUpAtmLain4.setText(Html.fromHtml("Enter your @ccount number (" + virtual_account + ")"));
        tvTopUpMobile3.setText(Html.fromHtml("Enter your Virtual Account number (" + virtual_account + ")"));
        tvTopUpMobileLain3.setText(Html.fromHtml("Enter your @ccount number (" + virtual_account + ")"));

    }

    /**
     * Flips the given arrow between 0 and 180 degrees over 200 ms and returns true when it starts
     * toward 180. The check reads the current rotation, so a tap during the animation sees a value
     * such as 90. It then takes the else branch and returns false while rotating back to 0.
     */
    public boolean toggleArrowLain(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Same logic as toggleArrowLain, used by the ATM panel. It returns true only when the view's
     * rotation is exactly 0 at the moment of the tap.
     */
    public boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    // action back device
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens Menu4Activity and finishes this screen. Returning true consumes the
        // event so the default back handling does not also run; other keys fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(TambahSaldoCashlessDetailActivity.this, Menu4Activity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
