/*
 * Sells phone credit for the number saved as belipulsanomorponsel in the session preferences.
 * onCreate starts two independent request chains, and either may answer first. getHarga fills
 * data_list with the offered products for that number. getData looks up the VA number, and
 * getData2 then loads its balance into SALDO and the balance label. A tap on a card leads through
 * konfirmasi to beli, which reads vanumber and SALDO from those chains and runs its posts one
 * after another, each waiting for the previous reply. A completed purchase opens Menu3cActivity.
 */
package com.ic.cashless;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.IsiUlangGsmActivity;
import com.ic.gfasaudiarabia1.Menu3cActivity;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone credit for the number in pref belipulsanomorponsel: lists the credit amounts the PPOB
 * service offers for it, and pays the tapped one from the VA balance the way
 * DetailIsiUlangInternetActivity pays a data package (purchase log, new balance, purchase record).
 */
public class IsiUlangGsmHargaActivity extends AppCompatActivity {
    final String LOG = IsiUlangGsmHargaActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private AdapterPulsa adapter;
    /**
     * Filled only by the price reply in getHarga. AdapterPulsa reads this same list, so new rows
     * show after notifyDataSetChanged.
     */
    private List<DataInternet> data_list;

    /**
     * etNomerTelepon is a TextView and only displays the target number.
     */
    TextView etNomerTelepon, tv_saldo;

    SharedPreferences pref;

    /**
     * email, telepon, vabni and belipulsanomorponsel are read from the session preferences in
     * onCreate, with "" when absent; vanumber is set by the VA lookup in getData.
     */
    String email, telepon, vabni, belipulsanomorponsel, vanumber;
    // "0" until saldo.php answers, so a purchase before that finds the balance too low.
    String SALDO = "0";

    private ProgressDialog loadingHarga;

    /**
     * The tag under which the price request is added to AppSingleton's queue.
     */
    String tag_json_obj = "json_obj_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi_ulang_gsm_harga);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        telepon = pref.getString("telepon", "");
        vabni = pref.getString("vabni", "");
        // The target phone number is displayed, sent as notujuan for the price list, and sent as
        // txtVAPenerima and txtNomerTelepon when buying.
        belipulsanomorponsel = pref.getString("belipulsanomorponsel", "");

        // Without a network, a non-cancelable dialog offers a retry that finishes and relaunches
        // this screen with its own intent; the setup below still runs meanwhile.
        if (!ConnectivityHelper.isConnectedToNetwork(IsiUlangGsmHargaActivity.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etNomerTelepon = (TextView) findViewById(R.id.etNomerTelepon);
        tv_saldo = (TextView) findViewById(R.id.textViewSaldo);

        etNomerTelepon.setText("" + belipulsanomorponsel);

        // The list has to exist before the adapter is attached, because getItemCount reads it.
        data_list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterPulsa();
        recyclerView.setAdapter(adapter);

        // The price and balance requests are independent, and neither waits for the other.
        getHarga();
        getData();
    }

    /**
     * Posts viva, nohp, notujuan and app as form fields to the price endpoint. A progress dialog
     * that cannot be cancelled blocks the screen until a reply or an error arrives.
     */
    private void getHarga() {
        loadingHarga = ProgressDialog.show(IsiUlangGsmHargaActivity.this, "Tunggu", "...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.ppob-service.example/ppob/pulsa/hargapulsa",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response Harga: ", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            // Any status containing "102" counts as a price list. Anything else
                            // starts IsiUlangGsmActivity with a hint to check the target number,
                            // and this screen is not finished.
                            if (status.contains("102")) {
                                JSONArray result = jObj.getJSONArray("data");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject data = result.getJSONObject(i);
                                    // Each entry must carry kodebarang, operator, nama and harga.
                                    // A missing field throws JSONException, which ends the loop at
                                    // that entry.
                                    data_list.add(new DataInternet(data.getString("kodebarang"), data.getString("operator"),
                                            data.getString("nama"), data.getString("harga")));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(IsiUlangGsmHargaActivity.this, "Data Harga Tidak Ditemukan, Pastikan Masukkan Nomor Ponsel Tujuan dengan benar", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(IsiUlangGsmHargaActivity.this, IsiUlangGsmActivity.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both the success path and the parse-failure path, so the
                        // dialog closes after any reply.
                        loadingHarga.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG, "Error Harga: " + error.getMessage());
                        loadingHarga.dismiss();
                        Toast.makeText(getApplicationContext(), "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
                        // Sends the user back to the number entry screen after a timeout or any
                        // other request error.
                        startActivity(new Intent(IsiUlangGsmHargaActivity.this, IsiUlangGsmActivity.class));
                    }
                }) {
            // Volley sends this map as a form-encoded POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("viva", "" + vabni);
                params.put("nohp", "" + telepon);
                params.put("notujuan", "" + belipulsanomorponsel);
                params.put("app", "YOUR_APP_ID");
                return params;
            }
        };
        // Allows one attempt with a 60-second timeout and no retries; the second argument is the
        // retry count.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    // The VA number the purchase is paid from, then its balance.
    private void getData() {
        // The email fills all three query parameters and is escaped by Uri.encode.
        String url = "http://shop.example/ic/portal-android/portal/va.php?email=" + Uri.encode(email)
                + "&nickname=" + Uri.encode(email) + "&telephone_number=" + Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing; if the reply has no usable number it stays "". getData2
                // is called either way.
                vanumber = "";
                try {
                    vanumber = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("vanumber");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getData2();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IsiUlangGsmHargaActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Reads the balance for vanumber into SALDO, then shows it in the balance label.
     */
    private void getData2() {
        StringRequest stringRequest = new StringRequest("http://203.0.113.10/RegisterVAphp/saldo.php?VI_VANUMBER=" + vanumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parsing fails, SALDO keeps its previous value, and the label below still
                    // shows that value.
                    SALDO = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("SALDO");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tv_saldo.setText("Rp." + rupiah(SALDO));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IsiUlangGsmHargaActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Formats a rupiah amount with thousands grouping and no decimals, using the default locale's
     * separator. For example, "15000" becomes "15,000" under a comma locale or "15.000" under an
     * Indonesian one. Text that is not a number throws NumberFormatException.
     */
    private String rupiah(String angka) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        return formatter.format(Double.parseDouble(angka));
    }

    /**
     * Asks before paying. Only the Beli button goes on to beli; the null listener on Batal just
     * closes the dialog.
     */
    private void konfirmasi(final DataInternet item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Konfirmasi");
        builder.setMessage("Beli " + item.getNama() + " untuk " + belipulsanomorponsel + " seharga Rp." + rupiah(item.getHarga()) + " ?");
        builder.setPositiveButton("Beli", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                beli(item);
            }
        });
        builder.setNegativeButton("Batal", null);
        builder.show();
    }

    /**
     * Checks the balance, then runs three posts through PostResponseAsyncTask. Each post starts
     * only if the previous reply contains "success". That task hands over "" after any network
     * failure, so a failed request stops the sequence at that step.
     */
    private void beli(final DataInternet item) {
        // Both values are parsed as plain integers, so SALDO and harga must be whole-number
        // strings. For example, SALDO "50000" against harga "10000" passes, while SALDO "5000"
        // stops here with a toast.
        if (Integer.parseInt(SALDO) < Integer.parseInt(item.getHarga())) {
            Toast.makeText(this, "Not enough balance ", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtJumlah", item.getHarga());
        postData.put("txtVivanumber", vanumber);
        // The purchase time comes from the device clock as day/month/year hours:minutes:seconds;
        // Locale.US keeps the digits ASCII.
        postData.put("txtWaktu", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        postData.put("txtVAPenerima", belipulsanomorponsel);
        postData.put("txtCustname", "PULSA");
        postData.put("mobile", "android");
        new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, s);
                // First step, the purchase log. Without "success", nothing else is posted.
                if (!s.contains("success")) {
                    Toast.makeText(IsiUlangGsmHargaActivity.this, "Log Gagal", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> postData = new HashMap<>();
                // The new balance is computed on the device from the SALDO read earlier: 50000 -
                // 10000 posts "40000". SALDO itself is not changed here.
                postData.put("txtSaldo", String.valueOf(Integer.parseInt(SALDO) - Integer.parseInt(item.getHarga())));
                postData.put("txtVivanumber", vanumber);
                postData.put("mobile", "android");
                new PostResponseAsyncTask(IsiUlangGsmHargaActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Second step, the balance update. The purchase record below is posted
                        // only after this succeeds.
                        if (!s.contains("success")) {
                            Toast.makeText(IsiUlangGsmHargaActivity.this, "Transfer Not Successful, Please try again soon!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtKodeBarang", item.getKodebarang());
                        postData.put("txtOperator", item.getOperator());
                        postData.put("txtNominal", item.getNama());
                        postData.put("txtHarga", item.getHarga());
                        postData.put("txtNomerTelepon", belipulsanomorponsel);
                        postData.put("mobile", "android");
                        new PostResponseAsyncTask(IsiUlangGsmHargaActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Third step, the purchase record with product code, operator,
                                // name, price and target number. Only its success opens
                                // Menu3cActivity, and this screen is not finished.
                                if (s.contains("success")) {
                                    Toast.makeText(IsiUlangGsmHargaActivity.this, "Sukses", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(IsiUlangGsmHargaActivity.this, Menu3cActivity.class));
                                } else {
                                    Toast.makeText(IsiUlangGsmHargaActivity.this, "Pembelian Gagal", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute("http://shop.example/ic/portal-android/portal/insert_isiulangpulsa.php");
                    }
                }).execute("http://203.0.113.10/RegisterVAphp/update_saldo.php");
            }
        }).execute("http://203.0.113.10/RegisterVAphp/insert_log_buy.php");
    }

    /**
     * A non-static inner adapter, so it reads the activity's data_list and calls rupiah and
     * konfirmasi directly; it keeps no list of its own.
     */
    private class AdapterPulsa extends RecyclerView.Adapter<AdapterPulsa.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_harga, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final DataInternet item = data_list.get(position);
            holder.tvNama.setText(item.getNama());
            holder.tvOperator.setText(item.getOperator());
            // Shown through rupiah, so "10000" appears as "Rp.10,000" under a comma locale.
            holder.tvHarga.setText("Rp." + rupiah(item.getHarga()));
            holder.cvKlik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap only opens the confirmation, and no purchase starts until Beli is
                    // pressed.
                    konfirmasi(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data_list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvNama, tvOperator, tvHarga;
            CardView cvKlik;

            ViewHolder(View v) {
                super(v);
                tvNama = (TextView) v.findViewById(R.id.tvNama);
                tvOperator = (TextView) v.findViewById(R.id.tvOperator);
                tvHarga = (TextView) v.findViewById(R.id.tvHarga);
                cvKlik = (CardView) v.findViewById(R.id.cvKlik);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts IsiUlangGsmActivity fresh and finishes this screen; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(IsiUlangGsmHargaActivity.this, IsiUlangGsmActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
