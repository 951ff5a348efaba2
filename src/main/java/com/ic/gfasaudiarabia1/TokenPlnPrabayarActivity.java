/*
 * Buys a prepaid electricity token for a meter number, paid from the user's VA balance. On start,
 * getData looks up the VA number for the session email and then chains getData2, which loads the
 * balance into SALDO and tv_saldo. Buying runs three server posts in strict order, each started
 * only from the previous one's success callback: it logs the purchase, writes the reduced balance,
 * then requests the token. The buy button stays disabled from the first post until the chain
 * stops, whether it fails at a step or shows the token at the end.
 */
package com.ic.gfasaudiarabia1;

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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepaid electricity token: a meter number and an amount, paid from the VA balance like the data
 * package (purchase log, new balance), then the token the server issues is shown.
 */
public class TokenPlnPrabayarActivity extends AppCompatActivity {

    final String LOG = "TokenPlnPrabayar";
    SharedPreferences pref;

    private TextInputLayout ii_input_layout_nomor_meter;
    EditText et_NomorMeter;
    Spinner sp_Nominal;
    TextView tv_saldo, tv_token;
    Button btn_Beli;
    /**
     * email comes from the session; vanumber stays null until getData's response parses, and the
     * purchase posts send whatever it holds at tap time.
     */
    String email, vanumber;
    // "0" until saldo.php answers, so a purchase before that finds the balance too low.
    String SALDO = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_pln_prabayar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop onCreate: setup carries on below while it shows. The button
        // finishes this activity and restarts it with the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        // The session email is an empty string when no login stored one.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        ii_input_layout_nomor_meter = findViewById(R.id.input_layout_nomor_meter);
        et_NomorMeter = findViewById(R.id.editTextNomorMeter);
        sp_Nominal = findViewById(R.id.spinnerNominal);
        tv_saldo = findViewById(R.id.textViewSaldo);
        tv_token = findViewById(R.id.textViewToken);
        btn_Beli = findViewById(R.id.buttonBeli);

        // Each spinner entry is the amount that beli parses with Integer.parseInt and sends, so
        // every entry must be a plain integer string.
        ArrayAdapter<CharSequence> adapterNominal = ArrayAdapter.createFromResource(this, R.array.nominal_token_pln, android.R.layout.simple_spinner_item);
        adapterNominal.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Nominal.setAdapter(adapterNominal);

        // The lookup is asynchronous, so SALDO keeps its initial "0" until both getData responses
        // have arrived.
        getData();

        btn_Beli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank meter number shows the field error, focuses the field and
                // forces the soft keyboard open. It returns before any request is made.
                if (et_NomorMeter.getText().toString().trim().isEmpty()) {
                    ii_input_layout_nomor_meter.setError("Nomor Meter Kosong");
                    if (et_NomorMeter.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                    return;
                }
                // Clears an error left by an earlier blank attempt before the purchase starts.
                ii_input_layout_nomor_meter.setErrorEnabled(false);
                beli(et_NomorMeter.getText().toString().trim(), sp_Nominal.getSelectedItem().toString());
            }
        });
    }

    private void beli(final String nomorMeter, final String nominal) {
        // The check uses the locally held balance. For example, SALDO "20000" with nominal "50000"
        // gives 20000 < 50000, so the toast shows and nothing is posted.
        if (Integer.parseInt(SALDO) < Integer.parseInt(nominal)) {
            Toast.makeText(this, "Not enough balance ", Toast.LENGTH_LONG).show();
            return;
        }
        // Hides the token of any previous purchase, and disables the button so a second tap can't
        // start a parallel chain.
        tv_token.setVisibility(View.GONE);
        btn_Beli.setEnabled(false);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtJumlah", nominal);
        postData.put("txtVivanumber", vanumber);
        // Locale.US keeps the digits ASCII whatever the device language is. The time is the
        // device's local time, as in "05/03/2024 14:07:09".
        postData.put("txtWaktu", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        // The meter number goes in the recipient-VA field and the fixed name "TOKEN PLN" goes in
        // the customer-name field of the purchase log.
        postData.put("txtVAPenerima", nomorMeter);
        postData.put("txtCustname", "TOKEN PLN");
        postData.put("mobile", "android");
        new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, s);
                // Success is a substring match on the raw response, so any reply containing
                // "success" counts.
                if (!s.contains("success")) {
                    Toast.makeText(TokenPlnPrabayarActivity.this, "Log Gagal", Toast.LENGTH_SHORT).show();
                    btn_Beli.setEnabled(true);
                    return;
                }
                // The new balance comes from the client's SALDO, not from the server. For example,
                // SALDO "100000" minus nominal "50000" posts txtSaldo "50000".
                final String saldoBaru = String.valueOf(Integer.parseInt(SALDO) - Integer.parseInt(nominal));
                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtSaldo", saldoBaru);
                postData.put("txtVivanumber", vanumber);
                postData.put("mobile", "android");
                new PostResponseAsyncTask(TokenPlnPrabayarActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (!s.contains("success")) {
                            Toast.makeText(TokenPlnPrabayarActivity.this, "Transfer Not Successful, Please try again soon!", Toast.LENGTH_SHORT).show();
                            btn_Beli.setEnabled(true);
                            return;
                        }
                        // SALDO and the display change only after the server accepts the new
                        // balance. By this point both are already reduced, and the next step only
                        // fetches the token.
                        SALDO = saldoBaru;
                        tv_saldo.setText(SALDO);
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtNomorMeter", nomorMeter);
                        postData.put("txtNominal", nominal);
                        postData.put("txtVivanumber", vanumber);
                        postData.put("mobile", "android");
                        new PostResponseAsyncTask(TokenPlnPrabayarActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                String token = "";
                                try {
                                    // The response must look like {"result":[{"token":...}]}. Any
                                    // parse failure leaves token as "", which takes the failure
                                    // branch below.
                                    token = new JSONObject(s).getJSONArray("result").getJSONObject(0).getString("token");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                btn_Beli.setEnabled(true);
                                if (token.isEmpty()) {
                                    Toast.makeText(TokenPlnPrabayarActivity.this, "Token Gagal Diterbitkan", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TokenPlnPrabayarActivity.this, "Sukses", Toast.LENGTH_LONG).show();
                                    tv_token.setText("Token Listrik\n" + token);
                                    tv_token.setVisibility(View.VISIBLE);
                                }
                            }
                        }).execute("http://shop.example/ic/portal-android/portal/insert_tokenpln.php");
                    }
                }).execute("http://203.0.113.10/RegisterVAphp/update_saldo.php");
            }
        }).execute("http://203.0.113.10/RegisterVAphp/insert_log_buy.php");
    }

    // The VA number the token is paid from, then its balance.
    private void getData() {
        // The same email value is sent as email, nickname and telephone_number. Uri.encode turns
        // characters such as '@' into percent escapes.
        String url = "http://shop.example/ic/portal-android/portal/va.php?email=" + Uri.encode(email)
                + "&nickname=" + Uri.encode(email) + "&telephone_number=" + Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reset means a failed parse leaves "" rather than a number from an earlier
                // response.
                vanumber = "";
                try {
                    vanumber = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("vanumber");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TokenPlnPrabayarActivity.this, "VA number not found", Toast.LENGTH_LONG).show();
                    return;
                }
                // The balance request is chained here because its URL needs the VA number. When
                // the lookup fails, getData2 never runs and SALDO stays "0".
                getData2();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TokenPlnPrabayarActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void getData2() {
        // vanumber is appended without encoding.
        StringRequest stringRequest = new StringRequest("http://203.0.113.10/RegisterVAphp/saldo.php?VI_VANUMBER=" + vanumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    SALDO = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("SALDO");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tv_saldo.setText(SALDO);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TokenPlnPrabayarActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens Menu3cActivity and finishes this screen. Returning true stops the default
            // back handling.
            startActivity(new Intent(this, Menu3cActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
