/*
 * Shows the logged-in user's bank-transfer records as a list, with a detail dialog for each row.
 * On start it reads the email from the session preferences and fetches the account's VA numbers
 * with Volley. Only after that response parses does showJSON post those numbers to the history
 * endpoint and bind the returned records to the list. A footer button re-posts with a growing
 * LIMIT and replaces the list with the new result. The h_ fields, set by showJSON, are the state
 * the footer handler reads, so its request depends on the account lookup having finished first;
 * Back leads to TransferAntarBankCekActivity.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.kosalgeek.android.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashlessBankBuktiActivity extends AppCompatActivity {

    private ListView lvHistori;
    private ProgressDialog loading;
    private ArrayList<Histori> historiList;
    private FunDapter<Histori> adapter;

    SharedPreferences pref;
    String email;

    final String LOG = CashlessBankBuktiActivity.class.getSimpleName();
    /**
     * limit_awal is the step added on each footer tap, and more_to accumulates it. Successive taps
     * therefore send LIMIT 20, 40, 60, while the first load in showJSON sends 10.
     */
    int limit_awal = 20;
    int more_to = 0;

    /**
     * Parsed straight from the account lookup in showJSON, and reset to empty strings at the start
     * of every parse.
     */
    String vanumber;
    String vanumberbni;
    String status_vanumber;
    String telephone_number;

    /**
     * Copies of the parsed account values, assigned only after a parse succeeds. The footer
     * handler reads these, so they stay null until the first successful lookup.
     */
    String h_vanumber;
    String h_vanumberbni;
    String h_status_vanumber;
    String h_telephone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashless_bank_bukti);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // cek koneksi internet
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("ERROR");
            dialog.setMessage("Check your internet connection and try again ?");
            dialog.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

        // The email defaults to an empty string when the session has no such key, and the account
        // lookup is then sent with an empty kunci.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        lvHistori = (ListView) findViewById(R.id.listView);
        // The account lookup is asynchronous, so the footer below is already in place before any
        // callback sets an adapter.
        getData();

        Button footerButton = new Button(this);
        footerButton.setText("Lihat lebih banyak");
        footerButton.setBackgroundColor(Color.WHITE);
        lvHistori.addFooterView(footerButton);

        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit grows by limit_awal on every tap and is not reset while this activity
                // instance lives, so the third tap sends 60.
                more_to += limit_awal;
                Log.d(LOG, "onClick: " + more_to);

                // kirim data ke server untuk ambil riwayat transaksi
                HashMap data2 = new HashMap();
                data2.put("VI_VANUMBER", "" + h_vanumber);
                data2.put("VI_BNI", "" + h_vanumberbni);
                data2.put("LIMIT", "" + more_to);

                // proses asynctask kirim data ke server
                PostResponseAsyncTask loadhistori = new PostResponseAsyncTask(CashlessBankBuktiActivity.this, data2, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, "processFinish: " + s);

                        // bukti transfer utama
                        historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
                        BindDictionary<Histori> dictionary = new BindDictionary<>();
                        // The row title combines amount, customer name and VA number; tvWaktu
                        // shows LOGS2 unchanged.
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori histori, int position) {
                                return "Send successfully Rp " + histori.VI_AMOUNT + " to " + histori.CUSTNAME + "-" + histori.VI_VANUMBER + ",see transaction details here.";
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori histori, int position) {
                                return histori.LOGS2;
                            }
                        });
                        adapter = new FunDapter<>(CashlessBankBuktiActivity.this, historiList, R.layout.layout_list_bank_bukti, dictionary);
                        lvHistori.setAdapter(adapter);

                        lvHistori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The row index maps straight into historiList because the list
                                // has no header views; the footer is a Button with its own click
                                // listener.
                                final Histori histori = historiList.get(i);

                                // The dialog is shown before any findViewById call because
                                // AlertDialog installs its custom view while showing; looking up
                                // views earlier would return null.
                                final AlertDialog dialogRincian = new AlertDialog.Builder(CashlessBankBuktiActivity.this)
                                        .setView(R.layout.dialog_transaksi_bank).create();

                                dialogRincian.show();

                                ImageButton bt_close;

                                bt_close = (ImageButton) dialogRincian.findViewById(R.id.bt_close);

                                bt_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogRincian.dismiss();
                                    }
                                });

                                TextView tvTgl, tvCashless, tvKeterangan, tvTotalBayar, tvBiayaTransaksi;

                                tvTgl = (TextView) dialogRincian.findViewById(R.id.tvTgl);
                                tvCashless = (TextView) dialogRincian.findViewById(R.id.tvCashless);
                                tvKeterangan = (TextView) dialogRincian.findViewById(R.id.tvKeterangan);
                                tvTotalBayar = (TextView) dialogRincian.findViewById(R.id.tvTotalBayar);
                                tvBiayaTransaksi = (TextView) dialogRincian.findViewById(R.id.tvBiayaTransaksi);

                                // Concatenating with an empty string turns a null field into the
                                // text null, instead of passing null to setText.
                                tvTgl.setText("" + histori.LOGS2);
                                tvCashless.setText("" + histori.VI_VANUMBER);
                                tvKeterangan.setText("Transaction to [Bank]-" + histori.VI_VANUMBER + " name " + histori.CUSTNAME);
                                tvTotalBayar.setText("Rp." + histori.VI_AMOUNT);

                            }
                        });
                    }
                });
                // The POST result arrives in processFinish above, which rebinds the list and the
                // row click handler.
                loadhistori.execute("https://api-va.vapay.example/histori_c2bank.php");
            }
        });
    }

    /**
     * Looks up the account's VA numbers by the session email. The progress dialog is shown as not
     * cancelable, so it stays up until Volley calls either listener, and each listener dismisses
     * it.
     */
    private void getData(){
        loading = ProgressDialog.show(CashlessBankBuktiActivity.this,"Please wait","...",false,false);

        String url = "https://portal.vapay.example/app-android/va.php?kunci="+Uri.encode(email);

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
                Toast.makeText(CashlessBankBuktiActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!" , Toast.LENGTH_LONG).show();
            }
        });

        // The request is queued through MySingleton rather than a queue created here.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Expects a JSON object whose result array holds the account as its first element. A missing
     * key, an empty array or non-JSON text throws JSONException. In that case a toast is shown and
     * the method returns before the h_ fields are set and before any history request is made.
     */
    private void showJSON(String response){
        vanumber = "";
        vanumberbni = "";
        status_vanumber = "";
        telephone_number = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo = jsonArray.getJSONObject(0);
            vanumber = jo.getString("vanumber");
            vanumberbni = jo.getString("vanumberbni");
            status_vanumber = jo.getString("status_vanumber");
            telephone_number = jo.getString("telephone_number");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(CashlessBankBuktiActivity.this, "Data akun tidak ditemukan, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
            return;
        }

        // These are copied only after every key parsed, so the footer handler never sees a partly
        // filled set from a failed parse.
        h_vanumber = vanumber;
        h_vanumberbni = vanumberbni;
        h_status_vanumber = status_vanumber;
        h_telephone_number = telephone_number;

        Log.d(LOG, h_vanumber);
        Log.d(LOG, h_vanumberbni);
        Log.d(LOG, h_status_vanumber);

                // kirim data ke server untuk ambil riwayat transaksi
                HashMap data2 = new HashMap();
                data2.put("VI_VANUMBER", "" + h_vanumber);
                data2.put("VI_BNI", "" + h_vanumberbni);
                // The first page asks the server for 10 records; the footer path then asks for 20,
                // 40, and so on.
                data2.put("LIMIT", "10");

                // proses asynctask kirim data ke server
                PostResponseAsyncTask loadhistori = new PostResponseAsyncTask(CashlessBankBuktiActivity.this, data2, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, "processFinish: " + s);

                        Log.d(LOG, "processFinish: " + s);

                        // bukti transfer utama
                        historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
                        BindDictionary<Histori> dictionary = new BindDictionary<>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori histori, int position) {
                                return "Send successfully Rp " + histori.VI_AMOUNT + " to " + histori.CUSTNAME + "-" + histori.VI_VANUMBER + ",see transaction details here.";
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori histori, int position) {
                                return histori.LOGS2;
                            }
                        });
                        adapter = new FunDapter<>(CashlessBankBuktiActivity.this, historiList, R.layout.layout_list_bank_bukti, dictionary);
                        lvHistori.setAdapter(adapter);

                        lvHistori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The same index rule as in the footer path applies: i points
                                // directly into the list most recently returned.
                                final Histori histori = historiList.get(i);

                                final AlertDialog dialogRincian = new AlertDialog.Builder(CashlessBankBuktiActivity.this)
                                        .setView(R.layout.dialog_transaksi_bank).create();

                                dialogRincian.show();

                                ImageButton bt_close;

                                bt_close = (ImageButton) dialogRincian.findViewById(R.id.bt_close);

                                bt_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogRincian.dismiss();
                                    }
                                });

                                TextView tvTgl, tvCashless, tvKeterangan, tvTotalBayar, tvBiayaTransaksi;

                                tvTgl = (TextView) dialogRincian.findViewById(R.id.tvTgl);
                                tvCashless = (TextView) dialogRincian.findViewById(R.id.tvCashless);
                                tvKeterangan = (TextView) dialogRincian.findViewById(R.id.tvKeterangan);
                                tvTotalBayar = (TextView) dialogRincian.findViewById(R.id.tvTotalBayar);
                                tvBiayaTransaksi = (TextView) dialogRincian.findViewById(R.id.tvBiayaTransaksi);

                                tvTgl.setText("" + histori.LOGS2);
                                tvCashless.setText("" + histori.VI_VANUMBER);
                                tvKeterangan.setText("Transaksi ke [Bank]-" + histori.VI_VANUMBER + " a/n " + histori.CUSTNAME);
                                tvTotalBayar.setText("Rp." + histori.VI_AMOUNT);

                            }
                        });
                    }
                });
                loadhistori.execute("https://api-va.vapay.example/histori_c2bank.php");

    }

    /**
     * Back opens TransferAntarBankCekActivity and finishes this one. It returns true so the
     * default back handling does not also run; other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent act = new Intent(CashlessBankBuktiActivity.this, TransferAntarBankCekActivity.class);
            startActivity(act);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
