/*
 * Moves money from the user's K@ya balance to the debit account. When the view is created, two
 * requests load the account details and the K@ya balance into the shared fields nama, rek_bni,
 * nokartu_bni and saldoKaya. The button validates the amount, requires the account data and a
 * large enough balance, then asks for a PIN in a dialog. After the PIN check succeeds, tambahSaldo
 * chains inquiry, payment, logging and a message request, each started from the previous callback.
 * All POSTs go through kirim, and each branch of the transfer chain ends in keMenu4, which shows a
 * toast and opens Menu4Activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DebitDariKayaFragment extends Fragment  {

    final String LOG = "TransferD";
    TextView textViewSaldo, textViewSaldo2;
    Button btn_Lanjut;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * email and vabni come from the session; nama, rek_bni and nokartu_bni stay null until
     * va_gfa.php answers; token is set for each transfer in tambahSaldo.
     */
    String email, vabni, nama, rek_bni, nokartu_bni, token;
    EditText et_Jumlah, et_Keterangan;
    private TextInputLayout input_layout_jumlah;
    String today;
    /**
     * Stays 0.0 until the balance reply parses, so before then any amount of 1 or more is refused
     * as too large.
     */
    double saldoKaya;

    public DebitDariKayaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_debit_dari_kaya, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Without a network, the dialog's button opens LoginActivity, but the rest of onCreateView
        // still runs and its requests are still queued.
        if (!ConnectivityHelper.isConnectedToNetwork(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });

            builder.setCancelable(false);
            builder.show();
        }

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email",""));

        email=pref.getString("email","");
        vabni=pref.getString("vabni","");

        input_layout_jumlah = (TextInputLayout) view.findViewById(R.id.input_layout_jumlah);
        btn_Lanjut = (Button) view.findViewById(R.id.btnLanjut);
        textViewSaldo = (TextView) view.findViewById(R.id.textViewSaldo);
        textViewSaldo2 = (TextView) view.findViewById(R.id.textViewSaldo2);
        et_Jumlah = (EditText) view.findViewById(R.id.etJumlah);
        et_Keterangan = (EditText) view.findViewById(R.id.etKeterangan);

        // inisialisasi tanggal
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateJumlah()) {
                    return;
                }
                // nokartu_bni is the last account field assigned in getData, so a non-null value
                // means that reply parsed through to the end.
                if (nokartu_bni == null) {
                    Toast.makeText(getActivity(), "Account data is not available, try again later.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Equal amounts pass: with a balance of 50000, an amount of 50000 proceeds and
                // 50001 is refused.
                if (saldoKaya < Double.parseDouble(et_Jumlah.getText().toString())) {
                    Toast.makeText(getActivity(), "Your usable balance is not enough !", Toast.LENGTH_LONG).show();
                    return;
                }
                // As DebitDariCashlessFragment with pref keamanancashless "PIN": the PIN, then
                // inquiry, payment, log and receipt, with K@ya as the source.
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(R.layout.dialog_pin).create();
                // show() comes before the findViewById calls because the dialog's content views
                // exist only once it has been shown.
                dialog.show();
                final EditText etPin = (EditText) dialog.findViewById(R.id.etPin);
                dialog.findViewById(R.id.btnBatal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog stays open until the PIN check replies and is dismissed on
                        // either outcome; only a reply containing "success" starts the transfer.
                        kirim("https://app.example/ic/smartvillage-android/smartdesa/cek_user_pin.php", new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                dialog.dismiss();
                                if (s.contains("success")) {
                                    tambahSaldo();
                                } else {
                                    Toast.makeText(getContext(), "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, "txtPin", etPin.getText().toString(), "txtUser", email);
                    }
                });
            }
        });
        getData();
        return view;
    }

    // The account (va_gfa.php) and the K@ya balance (saldo_kaya.php).
    private void getData() {
        // Both requests are queued together and may answer in either order; they write separate
        // fields, and the button's guards cover whichever is still missing.
        MySingleton queue = MySingleton.getInstance(getActivity());
        queue.addToRequestQueue(new StringRequest("https://app.example/ic/gfasaudiarabia-android/va_gfa.php?kunci=" + Uri.encode(email), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first element of result is read. An empty array or a missing key
                    // throws JSONException, which is logged and leaves the remaining fields
                    // unchanged.
                    JSONObject c = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                    nama = c.getString("name");
                    rek_bni = c.getString("rek_bni");
                    nokartu_bni = c.getString("nokartu_bni");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null));
        queue.addToRequestQueue(new StringRequest("https://api-va.example/saldo_kaya.php?vabni=" + vabni, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String kaya = new JSONObject(response).getJSONArray("result").getJSONObject(0).getString("KAYA");
                    saldoKaya = Double.parseDouble(kaya);
                    // The #,### pattern groups thousands and drops the fraction, so 1234567.8 is
                    // shown as 1,234,568 with the default locale's separators.
                    DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance();
                    decim.applyPattern("#,###");
                    textViewSaldo.setText(decim.format(saldoKaya));
                    textViewSaldo2.setText(decim.format(saldoKaya));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null));
    }

    // AllInquiry, AllPayment (apa "DEBITKAYA"), log_cashless_to_debit and the WhatsApp receipt.
    private void tambahSaldo() {
        // The amount is captured once, so every step of the chain posts the same value even if the
        // field is edited meanwhile.
        final String jumlah = et_Jumlah.getText().toString();
        // This token is posted as "token" in the inquiry and as "kamu" in the payment, which also
        // gets a fresh UUID of its own as "token".
        token = UUID.randomUUID().toString();
        kirim("https://bank-api.example/OGPDBT2/api/AllInquiry", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // jawaban returns "" for an unparsable reply, so a malformed body ends the chain
                // here just like a non-matching code.
                if (!jawaban(s, "responseCode").equals("0001")) {
                    keMenu4("Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ");
                    return;
                }
                kirim("https://bank-api.example/OGPDBT2/api/AllPayment", new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        if (!jawaban(s, "responseCode").equals("0001")) {
                            keMenu4("Request timed out , Silahkan coba sesaat lagi ya !...! ");
                            return;
                        }
                        // The payment's customerReference is carried into both the log and the
                        // message, so they record the same reference.
                        final String ref = jawaban(s, "customerReference");
                        kirim("https://app.example/ic/cashless/log_cashless_to_debit.php", new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // By this point the payment has already been accepted, so a failed
                                // log is only reported through keMenu4 and nothing is undone.
                                if (!s.contains("success")) {
                                    keMenu4("Transfer berhasil, namun pencatatan belum berhasil. Periksa saldo sebelum mencoba lagi !");
                                    return;
                                }
                                // The message request's reply is only logged, and keMenu4 runs
                                // right after starting it without waiting, so its outcome never
                                // changes what the user sees.
                                kirim("https://otp.example/otp/api/regis", new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                    }
                                }, "nohp", "080000000000", "app", "GFASA", "jenis", "BUKAN OTP", "user", "", "via", "wa",
                                        "isi", "Jenis Transaksi :Transfer K@ya ke Debit\nDari Akun :" + vabni + " - " + nama
                                        + "\nKe Akun :" + rek_bni + " - " + nama + " ( " + nokartu_bni + " ) \nJumlah :Rp. " + jumlah
                                        + "\nBiaya :Rp. 0\nJumlah Total :Rp. " + jumlah + "\nPesan :" + et_Keterangan.getText().toString()
                                        + "\nReferensi :" + ref + "\nApp : GFASA\nVia : ANDROID\nStatus :SUKSES");
                                keMenu4("Berhasil, Tambah Saldo Debit !");
                            }
                        }, "txtJumlah", jumlah, "txtVivanumber", vabni, "txtVAPenerima", nokartu_bni, "txtCustname", nama,
                                "txtStat", "K@YA TO DEBIT", "txtIdReferensi", ref, "mobile", "android");
                    }
                }, "kamu", token, "naku", vabni, "itung", jumlah, "kelek", nokartu_bni, "token", UUID.randomUUID().toString(), "apa", "DEBITKAYA");
            }
        }, "kamu", rek_bni, "naku", vabni, "bangmu", "009", "token", token, "apa", "DEBITKAYA");
    }

    /**
     * Turns alternating key and value arguments into POST fields: kirim(url, cb, "a", "1", "b",
     * "2") posts a=1 and b=2. The i + 1 < length bound drops a trailing odd key, a repeated key
     * keeps its last value, and "" + turns a null value into the text "null".
     */
    private void kirim(String url, AsyncResponse selesai, String... data) {
        HashMap<String, String> postData = new HashMap<String, String>();
        for (int i = 0; i + 1 < data.length; i += 2) {
            postData.put(data[i], "" + data[i + 1]);
        }
        new PostResponseAsyncTask(getActivity(), postData, selesai).execute(url);
    }

    /**
     * Reads key from the nested response object. A missing key gives "" through optString, and a
     * non-JSON body or a missing response object gives "" as well, so callers need only one string
     * comparison.
     */
    private String jawaban(String s, String key) {
        try {
            return new JSONObject(s).getJSONObject("response").optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    // The toast, then the wallet home.
    private void keMenu4(String pesan) {
        // Starts Menu4Activity without finishing the current activity.
        Toast.makeText(getActivity(), pesan, Toast.LENGTH_LONG).show();
        startActivity(new Intent(getActivity(), Menu4Activity.class));
    }

    // validasi jumlah
    private boolean validateJumlah() {
        // The blank check runs first, so parseDouble never sees empty text, and parseDouble itself
        // ignores surrounding spaces. Amounts below 1, such as "0.5", fail.
        if (et_Jumlah.getText().toString().trim().isEmpty()) {
            input_layout_jumlah.setError("Blank Transfer Amount");
            return false;
        } else if (Double.parseDouble(et_Jumlah.getText().toString()) < 1) {
            input_layout_jumlah.setError("Minimum transfer Rp.1");
            return false;
        } else {
            input_layout_jumlah.setErrorEnabled(false);
        }
        return true;
    }
}
