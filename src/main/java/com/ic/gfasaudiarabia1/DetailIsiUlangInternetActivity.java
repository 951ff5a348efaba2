/*
 * Shows one internet data package passed in by the caller, looks up the user's virtual-account
 * number and balance, and buys the package for a destination phone number. On start, getData
 * fetches the VA number by the session email, and its response handler calls getData2 for the
 * balance, so the two lookups always run in that order. The Proses button runs only if the number
 * passes both the prefix watcher and validateNomerTelepon and the balance covers the price. It
 * then chains three POSTs (purchase log, balance update, package record), each starting only after
 * the previous reply contains "success". The balance and VA number live in text views, which the
 * purchase flow reads back.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailIsiUlangInternetActivity extends AppCompatActivity {

    final String LOG = "DetailIsiUlangInternet";
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    Button btn_Proses;
    private TextInputLayout ii_input_layout_nomer_telepon;
    private IsiUlangInternet isiUlangInternet;
    EditText et_Telepon;
    TextView tv_Operator,tv_Nominal,tv_Tempo,tv_Harga,tv_saldo,tv_vanumber;
    /**
     * SALDO and vanumber hold the last parsed lookup results, SaldoVA is the balance read from the
     * screen when Proses is tapped, today is the timestamp formatted once in onCreate, and min is
     * the new balance after the purchase.
     */
    String SALDO,vanumber,SaldoVA,JumlahTransfer,email,today;
    int min;
    private ProgressDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_isi_ulang_internet);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a network the dialog is shown, but onCreate still carries on; TRY AGAIN closes
        // this screen and restarts it with the same intent, so the package extra is kept.
        if(!ConnectivityHelper.isConnectedToNetwork(DetailIsiUlangInternetActivity.this)){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailIsiUlangInternetActivity.this);
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage("Check your internet connection and try again ?");
            alertDialog.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DetailIsiUlangInternetActivity.this.finish();
                    startActivity(DetailIsiUlangInternetActivity.this.getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // The session email defaults to "" when absent and is the only key sent to the VA lookup
        // in getData.
        pref= getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        // The package may be missing from the intent, so the labels below are filled only when it
        // is non-null.
        isiUlangInternet = (IsiUlangInternet) getIntent().getSerializableExtra("isiUlangInternet");

        ii_input_layout_nomer_telepon = findViewById(R.id.input_layout_nomer_telepon);

        tv_Operator = findViewById(R.id.textViewOperator);
        tv_Nominal = findViewById(R.id.textViewNominal);
        tv_Tempo = findViewById(R.id.textViewTempo);
        tv_Harga = findViewById(R.id.textViewHarga);
        tv_saldo = findViewById(R.id.textViewSaldo);
        tv_vanumber = findViewById(R.id.textViewVanumber);
        et_Telepon = findViewById(R.id.editTextTelepon);
        // Formatted once here, so txtWaktu records when the screen opened, not when Proses was
        // tapped.
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

        // Starts the lookup chain: getData → showJSON → getData2 → showJSON2, which fills
        // tv_vanumber first and then tv_saldo.
        getData();

        if (isiUlangInternet!=null) {
            tv_Operator.setText(isiUlangInternet.operator);
            tv_Nominal.setText(isiUlangInternet.nominal);
            tv_Tempo.setText(isiUlangInternet.tempo);
            tv_Harga.setText(isiUlangInternet.harga);
        }

        et_Telepon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the text starts with "998" or "999". For
                // example, "9981234567" enables it and "0812345678" disables it. Length is checked
                // separately on click. btn_Proses is assigned below, before any edit can fire this
                // watcher.
                String TeleponTujuan = s.toString();
                if (TeleponTujuan.startsWith("998")||TeleponTujuan.startsWith("999")){
                    btn_Proses.setEnabled(true);
                }
                else {
                    btn_Proses.setEnabled(false);
                }
            }
        });

        btn_Proses = findViewById(R.id.buttonProses);
        btn_Proses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, so a number with the right prefix but the wrong length
                // still stops here with an error on the input layout.
                if (!validateNomerTelepon()) {
                    return;
                }
                SaldoVA = tv_saldo.getText().toString();
                // Balance and price are parsed as whole numbers from the text views. With balance
                // 50000 and price 30000 the purchase goes ahead; with 20000 it stops with a toast.
                if (Integer.parseInt(SaldoVA)<(Integer.parseInt(tv_Harga.getText().toString()))) {
                    Toast.makeText(DetailIsiUlangInternetActivity.this, "Not enough balance ",Toast.LENGTH_LONG).show();
                }
                else {
                    // First step: record the purchase in the log with the amount, the payer's VA
                    // number, the timestamp and the destination number in the recipient field.
                    HashMap postData = new HashMap();
                    postData.put("txtJumlah", tv_Harga.getText().toString());
                    postData.put("txtVivanumber", tv_vanumber.getText().toString());
                    postData.put("txtWaktu", ""+today);
                    postData.put("txtVAPenerima", et_Telepon.getText().toString());
                    postData.put("txtCustname", "PAKET DATA");
                    postData.put("mobile", "android");

                    PostResponseAsyncTask task = new PostResponseAsyncTask(DetailIsiUlangInternetActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // Success is judged by a substring match on the raw reply, so any
                            // reply containing "success" counts.
                            if (s.contains("success")){
                                // The new balance is the balance snapshot taken at click time
                                // minus the price, for example 50000 − 30000 = 20000, and is sent
                                // as the VA's new SALDO.
                                min = (Integer.parseInt(SaldoVA)-(Integer.parseInt(tv_Harga.getText().toString())));

                                HashMap postData = new HashMap();
                                postData.put("txtSaldo", ""+String.valueOf(min));
                                postData.put("txtVivanumber", tv_vanumber.getText().toString());
                                postData.put("mobile", "android");

                                PostResponseAsyncTask task = new PostResponseAsyncTask(DetailIsiUlangInternetActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // Only after the balance update succeeds is the package
                                        // purchase itself recorded, with the values shown on
                                        // screen.
                                        if (s.contains("success")){
                                            HashMap<String, String> postData = new HashMap<>();
                                            postData.put("txtOperator", tv_Operator.getText().toString());
                                            postData.put("txtNominal", tv_Nominal.getText().toString());
                                            postData.put("txtTempo", tv_Tempo.getText().toString());
                                            postData.put("txtHarga", tv_Harga.getText().toString());
                                            postData.put("txtNomerTelepon", et_Telepon.getText().toString());
                                            postData.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(DetailIsiUlangInternetActivity.this, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);
                                                    // On the final success the user is sent to
                                                    // Menu3cActivity; this screen stays on the back
                                                    // stack.
                                                    if (s.contains("success")){
                                                        Toast.makeText(DetailIsiUlangInternetActivity.this, "Sukses",Toast.LENGTH_LONG).show();
                                                        Intent login = new Intent(DetailIsiUlangInternetActivity.this,Menu3cActivity.class);
                                                        startActivity(login);
                                                    }
                                                }
                                            });
                                            task.execute("http://shop.example/ic/portal-android/portal/insert_isiulanginternet.php");
                                        }
                                        else  {
                                            // Reached when the balance update fails after the log
                                            // has already been written.
                                            Toast.makeText(DetailIsiUlangInternetActivity.this, "Transfer Not Successful, Please try again soon!",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                task.execute("http://203.0.113.10/RegisterVAphp/update_saldo.php");
                            }
                            else  {
                                Toast.makeText(DetailIsiUlangInternetActivity.this, "Log Gagal",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    // Executing this first request starts the whole chain; each later step is
                    // created inside the previous callback.
                    task.execute("http://203.0.113.10/RegisterVAphp/insert_log_buy.php");
                }
            }
        });
    }

    /**
     * The trimmed number must be non-empty and exactly 10 characters long; both bounds are 10, so
     * "9981234567" passes and "998123456" fails.
     */
    private boolean validateNomerTelepon() {
        String nomerString = et_Telepon.getText().toString().trim();

        if (nomerString.isEmpty()) {
            ii_input_layout_nomer_telepon.setError("Nomer Telepon Kosong");
            requestFocus(et_Telepon);
            return false;
        } else if (nomerString.length()>=10 && nomerString.length()<=10) {
            // Clearing the error state on success removes any earlier message from the input
            // layout.
            ii_input_layout_nomer_telepon.setErrorEnabled(false);
        } else {
            ii_input_layout_nomer_telepon.setError("10 digit");
            requestFocus(et_Telepon);
            return false;
        }

        return true;
    }

    /**
     * The soft keyboard is forced visible only if the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void getData() {
        // The progress dialog cannot be cancelled and is dismissed only by one of the two
        // callbacks below.
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        // The same encoded email fills all three query parameters.
        String newUrl = "http://shop.example/ic/portal-android/portal/va.php?email="+Uri.encode(email)+"&nickname="+Uri.encode(email)+"&telephone_number="+Uri.encode(email);
        StringRequest stringRequest = new StringRequest(newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                DetailIsiUlangInternetActivity.this.showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(DetailIsiUlangInternetActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();

            }
        });
        // The request is queued through MySingleton; its response arrives on the listener above.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response) {
        // Reset first so that a parse failure leaves the VA number empty instead of holding an old
        // value.
        vanumber = "";
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            JSONArray result = jsonObject1.getJSONArray("result");
            // Only the first row of "result" is used.
            JSONObject row = result.getJSONObject(0);
            vanumber = row.getString("vanumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv_vanumber.setText(vanumber);
        // The balance lookup is started here, so it always uses the VA number just shown.
        getData2();
    }

    private void getData2() {
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        // The VA number is read back from the text view and appended without URL encoding.
        String newUrl = "http://203.0.113.10/RegisterVAphp/saldo.php?VI_VANUMBER="+tv_vanumber.getText().toString().trim();
        StringRequest stringRequest = new StringRequest(newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                DetailIsiUlangInternetActivity.this.showJSON2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(DetailIsiUlangInternetActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();

            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON2(String response) {
        // As with vanumber, the balance is cleared first, so a bad reply shows an empty balance.
        SALDO = "";
        try {
            JSONObject jsonObject2 = new JSONObject(response);
            JSONArray result = jsonObject2.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            SALDO = row.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_saldo.setText(""+SALDO);
    }
}
