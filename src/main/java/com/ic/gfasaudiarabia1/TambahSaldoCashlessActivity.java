/*
 * Lets the user choose a top-up amount, either one of four preset tiles or a typed-in value, and
 * then asks a remote billing endpoint to create a virtual account bill for it. At startup, session
 * values are read from shared preferences, and the name and vabni values are later sent with the
 * amount as form parameters in a Volley POST queued on AppSingleton. When the response's data
 * status is "000", the returned amount, virtual account, transaction id and expiry are handed as
 * extras to TambahSaldoCashlessDetailActivity. Any other data status shows the server message and
 * opens Menu4Activity. The click handlers share the jml and sts_jml fields, so the last tile
 * tapped decides what the continue button sends.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TambahSaldoCashlessActivity extends AppCompatActivity {
    final String LOG = TambahSaldoCashlessActivity.class.getSimpleName();
    private ProgressDialog loading;
    private ImageView img100rb, img500rb, img1Jt, img5Jt, imgLain;
    private RelativeLayout rl100rb, rl500rb, rl1Jt, rl5Jt, rlLain;
    TextInputLayout input_layout_jumlah;
    EditText etJumlah;
    /**
     * Amount as a string of digits; "0" means nothing chosen yet, and the continue button rejects
     * it.
     */
    String jml = "0";
    // "iya" when the amount is typed in by hand, "tidak" when a preset amount is chosen
    String sts_jml = "tidak";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email, name, va, vabni, keamanancashless;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_saldo_cashless);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Session values are read once here, so changes made to the preferences while this screen
        // is open are not seen by the request.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        name = pref.getString("name", "");
        va = pref.getString("va", "");
        vabni = pref.getString("vabni", "");
        keamanancashless = pref.getString("keamanancashless", "");

        rl100rb = findViewById(R.id.rl100rb);
        rl500rb = findViewById(R.id.rl500rb);
        rl1Jt = findViewById(R.id.rl1Jt);
        rl5Jt = findViewById(R.id.rl5Jt);
        rlLain = findViewById(R.id.rlLain);
        img100rb = findViewById(R.id.img100rb);
        img500rb = findViewById(R.id.img500rb);
        img1Jt = findViewById(R.id.img1Jt);
        img5Jt = findViewById(R.id.img5Jt);
        imgLain = findViewById(R.id.imgLain);

        input_layout_jumlah = findViewById(R.id.input_layout_jumlah);
        etJumlah = findViewById(R.id.etJumlah);

        Button btnLanjut = findViewById(R.id.btnLanjut);
        // Each preset tile sets jml to its fixed amount, shows only its own check image and hides
        // the custom input. Other check images become INVISIBLE, keeping their layout space, while
        // imgLain and the input become GONE.
        rl100rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jml = "100000";
                img100rb.setVisibility(View.VISIBLE);
                img500rb.setVisibility(View.INVISIBLE);
                img1Jt.setVisibility(View.INVISIBLE);
                img5Jt.setVisibility(View.INVISIBLE);
                imgLain.setVisibility(View.GONE);
                input_layout_jumlah.setVisibility(View.GONE);
                // Clearing the flag makes the continue button send jml as set here instead of
                // reading the text field.
                sts_jml = "tidak";
            }
        });
        rl500rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jml = "500000";
                img100rb.setVisibility(View.INVISIBLE);
                img500rb.setVisibility(View.VISIBLE);
                img1Jt.setVisibility(View.INVISIBLE);
                img5Jt.setVisibility(View.INVISIBLE);
                imgLain.setVisibility(View.GONE);
                input_layout_jumlah.setVisibility(View.GONE);
                sts_jml = "tidak";
            }
        });
        rl1Jt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jml = "1000000";
                img100rb.setVisibility(View.INVISIBLE);
                img500rb.setVisibility(View.INVISIBLE);
                img1Jt.setVisibility(View.VISIBLE);
                img5Jt.setVisibility(View.INVISIBLE);
                imgLain.setVisibility(View.GONE);
                input_layout_jumlah.setVisibility(View.GONE);
                sts_jml = "tidak";
            }
        });
        rl5Jt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jml = "5000000";
                img100rb.setVisibility(View.INVISIBLE);
                img500rb.setVisibility(View.INVISIBLE);
                img1Jt.setVisibility(View.INVISIBLE);
                img5Jt.setVisibility(View.VISIBLE);
                imgLain.setVisibility(View.GONE);
                input_layout_jumlah.setVisibility(View.GONE);
                sts_jml = "tidak";
            }
        });
        // This tile leaves jml unchanged because the amount is read from etJumlah only when
        // continue is pressed.
        rlLain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img100rb.setVisibility(View.INVISIBLE);
                img500rb.setVisibility(View.INVISIBLE);
                img1Jt.setVisibility(View.INVISIBLE);
                img5Jt.setVisibility(View.INVISIBLE);
                imgLain.setVisibility(View.VISIBLE);
                input_layout_jumlah.setVisibility(View.VISIBLE);
                sts_jml = "iya";
            }
        });



        btnLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In custom mode the field text replaces jml, e.g. typing 250000 sends "250000",
                // while an empty field gives "" and is rejected below; in preset mode jml keeps
                // the value of the last tile tapped.
                if(sts_jml.equals("iya")){
                    jml=""+etJumlah.getText().toString();
                }else{
                    jml=jml;
                }

                // Only an empty string or exactly "0" is rejected here, so this also catches the
                // case where no tile was tapped and jml is still its initial "0".
                if(jml.equals("0")||jml.equals("")){
                    Toast.makeText(TambahSaldoCashlessActivity.this, "Silahkan tentukan jumlah topup terlebih dahulu. ", Toast.LENGTH_LONG).show();
                }else {
                    // The dialog is created non-cancelable, so it stays until one of the two
                    // Volley listeners dismisses it.
                    loading = ProgressDialog.show(TambahSaldoCashlessActivity.this, "Please wait", "...", false, false);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://payment.example/STBC/api/createvabilling/BANSIU",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The dialog is dismissed before parsing, so a parse failure
                                    // below still leaves the screen usable.
                                    loading.dismiss();
                                    Log.d(LOG, "onResponse: " + response);
                                    try {
                                        // getString throws a JSONException when the top-level
                                        // "status" key is missing, which skips all handling below
                                        // and only prints the stack trace.
                                        JSONObject obj = new JSONObject(response.toString());
                                        String status = obj.getString("status");
                                        JSONObject jsonObj = new JSONObject(response);
                                        // Without a "data" object nothing further happens and the
                                        // user stays on this screen.
                                        if (jsonObj.has("data")) {
                                            JSONObject data = jsonObj.getJSONObject("data");
                                            // optString with an empty default turns any missing
                                            // field into "", so the detail screen always receives
                                            // a string for each extra.
                                            String trx_amount =  ((data.optString("payment_amount","")));
                                            String virtual_account =  ((data.optString("virtual_account","")));
                                            String trx_id =  ((data.optString("trx_id","")));
                                            String datetime_expired =  ((data.optString("datetime_expired","")));
                                            String message =  ((data.optString("message","")));
                                            String statusvba =  ((data.optString("status","")));

                                            // Only the exact code "000" counts as a created bill;
                                            // every other value, including an empty one, takes the
                                            // failure branch.
                                            if(statusvba.equals("000")){
                                                Intent intent = new Intent(TambahSaldoCashlessActivity.this, TambahSaldoCashlessDetailActivity.class);
                                                intent.putExtra("trx_amount", ""+trx_amount);
                                                intent.putExtra("virtual_account", ""+virtual_account);
                                                intent.putExtra("trx_id", ""+trx_id);
                                                intent.putExtra("datetime_expired", ""+datetime_expired);
                                                startActivity(intent);
                                            }else{
                                                // The server message is shown before this screen
                                                // navigates away to Menu4Activity.
                                                Toast.makeText(TambahSaldoCashlessActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(TambahSaldoCashlessActivity.this, Menu4Activity.class);
                                                startActivity(intent);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network failures, timeouts and HTTP error statuses all come
                                    // here; the user stays on this screen and can press continue
                                    // again.
                                    loading.dismiss();
                                    Log.e(LOG, "onErrorResponse: " + error);
                                    Toast.makeText(TambahSaldoCashlessActivity.this, "Gagal membuat tagihan, silahkan coba lagi.", Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<>();
                            params.put("virtual_account", "" + vabni);
                            params.put("customer_name", "" + name);
                            params.put("trx_amount", "" + jml);
                            params.put("description", "");
                            // Fixed values sent on every request alongside the user's amount.
                            params.put("apa", "ANDROID");
                            params.put("app", "GFASA");

                            Log.d(LOG, "virtual_account: " + vabni);
                            Log.d(LOG, "customer_name: " + name);
                            Log.d(LOG, "trx_amount: " + jml);

                            return params;
                        }
                    };

                    // 60000 ms timeout with zero retries, so the bill-creation POST is not
                    // repeated automatically and a timeout ends in onErrorResponse.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The request is added to the shared queue under the tag "tag_json_obj".
                    AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "tag_json_obj");

                }
            }
        });





    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Menu4Activity and finishes this screen, and returning true stops the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Menu4Activity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
