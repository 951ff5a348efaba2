/*
 * Moves money from a user's cashless virtual-account balance into their debit account, after
 * loading account data, balance and limits and checking the amount against them. onCreateView
 * reads the session email and security mode, then getData fetches the account row; its parser
 * starts three further fetches (balance, today's used limit, package ceiling) whose results land
 * in fields the Lanjut button later reads. The button validates the amount, requires those fields
 * to be loaded, and checks usable balance and the daily limit. It then branches on the security
 * mode: PIN alone leads to a bank inquiry, payment, log write and notification, while PIN with
 * OTP, or no PIN at all, requests an OTP and hands the account data to DebitOtpActivity.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is held in package-private fields filled asynchronously; fields prefixed hasil_ or h_ are
 * the copies that later requests and intents read, and they stay null until the matching response
 * handler has run.
 */
public class DebitDariCashlessFragment extends Fragment {

    TextView textViewSaldo, textViewSaldo2 , tvVA;
    /**
     * Raw values from the account row; showJSON resets them to empty strings before parsing, so a
     * failed parse leaves "" rather than an earlier value.
     */
    String vanumber, vanumberbni, saldoVA, saldoDebit, cifa_paket, nama, telephone_number, rek_bni, nokartu_bni, saldomasuk_bni;

    /**
     * Copies are made only after the account row parses successfully; h_cifa_paket and
     * h_paketcifacek hold the package code and the held amount subtracted from the balance.
     */
    String hasil_vanumber, hasil_vanumberbni, hasil_nama, hasil_rek_bni, h_telephone_number, hasil_nokartu_bni, hasil_saldomasuk_bni, h_cifa_paket, h_paketcifacek;

    /**
     * JumlahTransfer is the amount captured on each button press; limithari and h_limithari hold
     * today's already-used transfer total as text, empty if its response did not parse.
     */
    String JumlahTransfer, SALDO, limithari, h_limithari;

    EditText et_Jumlah;

    Button btn_Lanjut;

    Double plus, min;
    /**
     * Usable balance, which is the raw balance minus h_paketcifacek; it stays null until showJSON2
     * succeeds, and the button treats null as still loading.
     */
    Double saldoVA2;

    /**
     * Progress dialogs, one per request kind; each is shown non-cancelable when its request is
     * queued and dismissed in that request's callbacks, with getData and getData2 sharing loading.
     */
    private ProgressDialog loading, loadingCekLimit, loadingBatasLimit, loading2 , loadingVAInquiry, loadingVA;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    final String LOG = "TransferD";
    /**
     * today is the creation time formatted dd/MM/yyyy HH:mm:ss with US digits; responseCode and
     * customerReference are overwritten by each bank response.
     */
    String today, responseCode , customerReference;

    String tag_json_obj = "json_obj_req";

    EditText etPin;
    TextInputLayout input_layout_pin;
    /**
     * token is a random UUID regenerated before each inquiry; keamanancashless selects the
     * confirmation flow and is "" when the session has none, which takes the OTP-only branch.
     */
    String token = "", email, keamanancashless;

    private TextInputLayout input_layout_jumlah;


    public DebitDariCashlessFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_debit_dari_cashless, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When offline, a non-cancelable dialog offers only a route back to LoginActivity; the
        // rest of this method still runs, so getData is issued anyway.
        if (!ConnectivityHelper.isConnectedToNetwork(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent p = new Intent(getContext(), LoginActivity.class);
                    startActivity(p);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        // Session preferences file named by R.string.session; email and keamanancashless default
        // to "" when absent.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email",""));
        email = pref.getString("email", "");
        keamanancashless = pref.getString("keamanancashless", "");

        input_layout_jumlah = (TextInputLayout) rootView.findViewById(R.id.input_layout_jumlah);
        btn_Lanjut = (Button) rootView.findViewById(R.id.btnLanjut);

        tvVA = (TextView) rootView.findViewById(R.id.tvVA);
        textViewSaldo = (TextView) rootView.findViewById(R.id.textViewSaldo);
        textViewSaldo2 = (TextView) rootView.findViewById(R.id.textViewSaldo2);
        et_Jumlah = (EditText) rootView.findViewById(R.id.etJumlah);

        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());

        // Starts the fetch chain; the button is wired right away but refuses to proceed until the
        // chain has filled saldoVA2, h_limithari and h_batas_c_to_a.
        getData();


        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateJumlah sets the field error itself and returns true only when the amount
                // parses to a value from 500 to 25,000,000.
                if (!validateJumlah()) {
                    return;
                }
                JumlahTransfer = et_Jumlah.getText().toString();
                // Any of the three loads still missing, or a limit response that parsed to empty,
                // stops here, so the parseDouble calls below never see null or "".
                if (saldoVA2 == null || h_limithari == null || h_limithari.isEmpty() || h_batas_c_to_a == null || h_batas_c_to_a.isEmpty()) {
                    Toast.makeText(getActivity(), "Data is still loading, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Projected daily total: e.g. 1000000 already used today plus 500000 requested
                // gives 1500000, which is then compared with the package ceiling.
                total_limitharian = Double.parseDouble(h_limithari) + Double.parseDouble(JumlahTransfer);
                Log.d("total_limitharian", total_limitharian+"");

                // Compared with the usable balance, not the raw one: with SALDO 250000 and 100000
                // held, saldoVA2 is 150000, so 200000 is refused and 150000 passes. Balance is
                // checked first, so a request over both balance and limit reports the balance.
                if (saldoVA2 < Double.parseDouble(JumlahTransfer)) {
                    Toast.makeText(getActivity(), "Your usable balance is not enough !", Toast.LENGTH_LONG).show();

                }   else if (total_limitharian > Double.parseDouble(h_batas_c_to_a)) {
                    // Reached only when the projected total is strictly greater than
                    // h_batas_c_to_a; a total equal to the ceiling, e.g. 1500000 against 1500000,
                    // still passes.
                    Toast.makeText(getActivity(), "You have reached your limit today. If you want to raise your limit, please upgrade your membership. ", Toast.LENGTH_LONG).show();

                } else {

                  // Exact, case-sensitive match on the stored mode: "PIN" and "OTP dan PIN" get a
                  // PIN dialog, and any other value, including "", skips the PIN and goes straight
                  // to OTP.
                  if (keamanancashless.equals("PIN")){

                      // The dialog is shown before findViewById because its custom layout is only
                      // installed when show runs; looking up the views earlier would return null.
                      final AlertDialog dialog = new AlertDialog.Builder(getContext())
                              .setView(R.layout.dialog_pin)
                              .create();
                      dialog.show();

                      // Stored in fields rather than locals because validatePinBaru reads etPin
                      // and input_layout_pin; each press re-points them to the newest dialog.
                      input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                      etPin = (EditText) dialog.findViewById(R.id.etPin);

                      // hapus is the confirm button and batal only closes the dialog, with no
                      // request sent.
                      TextView hapus = (TextView) dialog.findViewById(R.id.btnOk);
                      TextView batal = (TextView) dialog.findViewById(R.id.btnBatal);


                      batal.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              dialog.dismiss();
                          }
                      });

                      hapus.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v)
                          {

                              // Nothing is sent until the PIN has at least six characters; the
                              // dialog stays open on failure so the user can correct it.
                              if (!validatePinBaru()) {
                                  return;
                              }

                              // The PIN check posts the typed PIN with the session email; success
                              // is detected by substring, so any reply containing "success"
                              // counts.
                              HashMap<String, String> postParamCekUser = new HashMap<>();
                              postParamCekUser.put("txtPin", etPin.getText().toString());
                              postParamCekUser.put("txtUser", email);

                              PostResponseAsyncTask taskCekUser = new PostResponseAsyncTask(getContext(), postParamCekUser, new AsyncResponse() {
                                  @Override
                                  public void processFinish(String s) {
                                      Log.d(LOG,s);
                                      if(s.contains("success"))
                                      {

                                          // getVAInquiry writes its own fresh UUID into token
                                          // before sending, so the value set here is replaced.
                                          token = UUID.randomUUID().toString();
                                          // On success getVAInquiry leads to getVA, which performs
                                          // the transfer; the PIN dialog closes right after
                                          // queuing, without waiting for the bank reply.
                                          getVAInquiry();
                                          dialog.dismiss();

                                      }else {
                                          Toast.makeText(getContext(), "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                          dialog.dismiss();
                                      }
                                  }
                              });
                              taskCekUser.execute("https://app.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");



                          }

                      });

                  }else if (keamanancashless.equals("OTP dan PIN")){
                      // Same PIN dialog as the PIN-only branch, but a matching PIN leads to an OTP
                      // request instead of an immediate transfer.
                      final AlertDialog dialog = new AlertDialog.Builder(getContext())
                              .setView(R.layout.dialog_pin)
                              .create();
                      dialog.show();

                      input_layout_pin = (TextInputLayout) dialog.findViewById(R.id.input_layout_pin);
                      etPin = (EditText) dialog.findViewById(R.id.etPin);

                      TextView hapus = (TextView) dialog.findViewById(R.id.btnOk);
                      TextView batal = (TextView) dialog.findViewById(R.id.btnBatal);


                      batal.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              dialog.dismiss();
                          }
                      });

                      hapus.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v)
                          {
                              if (!validatePinBaru()) {
                                  return;
                              }

                              HashMap<String, String> postParamCekUser = new HashMap<>();
                              postParamCekUser.put("txtPin", etPin.getText().toString());
                              postParamCekUser.put("txtUser", email);

                              PostResponseAsyncTask taskCekUser = new PostResponseAsyncTask(getContext(), postParamCekUser, new AsyncResponse() {
                                  @Override
                                  public void processFinish(String s) {

                                      Log.d(LOG,s);
                                      if(s.contains("success"))
                                      {

                                          // OTP request: destination number from the account row,
                                          // type "OTP", an empty body, sent via "wa"; the reply is
                                          // JSON carrying status and message fields.
                                          HashMap<String, String> postParam = new HashMap<String, String>();
                                          postParam.put("nohp", "" + h_telephone_number);
                                          postParam.put("app", "GFASA");
                                          postParam.put("jenis", "OTP");
                                          postParam.put("isi", "");
                                          postParam.put("user", "" + nama);
                                          postParam.put("via", "wa");

                                          PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postParam, new AsyncResponse() {
                                              @Override
                                              public void processFinish(String s) {
                                                  Log.d(LOG,s);
                                                  try {
                                                      // getString throws JSONException when status or
                                                      // message is missing, which lands in the catch and
                                                      // closes the dialog with a generic failure toast.
                                                      JSONObject jObj = new JSONObject(s.toString());
                                                      String pesan = jObj.getString("status");
                                                      String pesan2 = jObj.getString("message");

                                                      // getString renders a JSON boolean true as "true",
                                                      // so either a boolean or a string status passes this
                                                      // substring test.
                                                      if (pesan.contains("true")) {
                                                          // The transfer itself is left to DebitOtpActivity;
                                                          // every value it needs travels as an extra, read
                                                          // from the hasil_ and h_ copies and the current
                                                          // amount field.
                                                          Intent intent = new Intent(getActivity(), DebitOtpActivity.class);
                                                          intent.putExtra("KirimTelephoneNumber", h_telephone_number);
                                                          intent.putExtra("KirimJumlah", et_Jumlah.getText().toString());
                                                          intent.putExtra("KirimVA", hasil_vanumber);
                                                          intent.putExtra("KirimVABNI", hasil_vanumberbni);
                                                          intent.putExtra("KirimNama", hasil_nama);
                                                          intent.putExtra("KirimRek", hasil_rek_bni);
                                                          intent.putExtra("KirimNokartu", hasil_nokartu_bni);
                                                          intent.putExtra("KirimSaldoMasuk", hasil_saldomasuk_bni);
                                                          startActivity(intent);
                                                      } else {
                                                          Toast.makeText(getActivity(), "" + pesan2, Toast.LENGTH_LONG).show();
                                                          dialog.dismiss();
                                                      }
                                                  } catch (JSONException e) {
                                                      e.printStackTrace();
                                                      Toast.makeText(getActivity(), "Failed to send OTP, please try again.", Toast.LENGTH_LONG).show();
                                                      dialog.dismiss();
                                                  }
                                              }
                                          });
                                          task.execute("https://otp.example/otp/api/regis");



                                      }else {
                                          Toast.makeText(getContext(), "Pin Accounts Mismatch", Toast.LENGTH_SHORT).show();
                                          dialog.dismiss();
                                      }
                                  }
                              });
                              taskCekUser.execute("https://app.example/ic/smartvillage-android/smartdesa/cek_user_pin.php");
                          }

                      });


                  }else{

                      // No PIN step here: the OTP is requested as soon as the limit checks pass,
                      // and there is no dialog to close on failure.
                      HashMap<String, String> postParam = new HashMap<String, String>();
                      postParam.put("nohp", "" + h_telephone_number);
                      postParam.put("app", "GFASA");
                      postParam.put("jenis", "OTP");
                      postParam.put("isi", "");
                      postParam.put("user", "" + nama);
                      postParam.put("via", "wa");

                      PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postParam, new AsyncResponse() {
                          @Override
                          public void processFinish(String s) {
                              Log.d(LOG,s);
                              try {
                                  JSONObject jObj = new JSONObject(s.toString());
                                  String pesan = jObj.getString("status");
                                  String pesan2 = jObj.getString("message");

                                  if (pesan.contains("true")) {
                                      Intent intent = new Intent(getActivity(), DebitOtpActivity.class);
                                      intent.putExtra("KirimTelephoneNumber", h_telephone_number);
                                      intent.putExtra("KirimJumlah", et_Jumlah.getText().toString());
                                      intent.putExtra("KirimVA", hasil_vanumber);
                                      intent.putExtra("KirimVABNI", hasil_vanumberbni);
                                      intent.putExtra("KirimNama", hasil_nama);
                                      intent.putExtra("KirimRek", hasil_rek_bni);
                                      intent.putExtra("KirimNokartu", hasil_nokartu_bni);
                                      intent.putExtra("KirimSaldoMasuk", hasil_saldomasuk_bni);
                                      startActivity(intent);
                                  } else {
                                      // The server-provided message is shown as is; a reply that
                                      // is not valid JSON is only printed to the stack trace, with
                                      // no message to the user.
                                      Toast.makeText(getActivity(), "" + pesan2, Toast.LENGTH_LONG).show();
                                  }
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                          }
                      });
                      task.execute("https://otp.example/otp/api/regis");
                  }

                }
            }
        });

        return rootView;
    }


    /**
     * Account lookup keyed by the session email; the response must carry a result array whose
     * first row describes the account.
     */
    private void getData() {
        // Uri.encode escapes the email so reserved characters survive the query string, e.g. "+"
        // becomes %2B and "@" becomes %40.
        String url = "https://app.example/ic/gfasaudiarabia-android/va_gfa.php?kunci="+Uri.encode(email);

        // Non-cancelable (last argument false), so the user waits until the response or error
        // callback dismisses it.
        loading = ProgressDialog.show(getActivity(), "Please wait", "...", false, false);

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing because showJSON goes on to getData2, which
                        // reassigns this same field to a new dialog.
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Parses the account row and, only on success, publishes the copies and starts the three
     * follow-up fetches; on a parse failure it returns early, leaving saldoVA2 null so the button
     * keeps reporting that data is loading.
     */
    private void showJSON(String response) {
        vanumber = "";
        vanumberbni = "";
        cifa_paket = "";
        nama = "";
        telephone_number = "";
        rek_bni = "";
        nokartu_bni = "";
        saldomasuk_bni = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first row is read; an empty array throws JSONException and takes the
            // failure path.
            JSONObject row = result.getJSONObject(0);
            vanumber = row.getString("vanumber");
            cifa_paket = row.getString("cifa_paket");
            nama = row.getString("name");
            vanumberbni = row.getString("vanumberbni");
            nama = row.getString("name");
            telephone_number = row.getString("telephone_number");
            rek_bni = row.getString("rek_bni");
            nokartu_bni = row.getString("nokartu_bni");
            saldomasuk_bni = row.getString("saldomasuk_bni");


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Failed to load account data, please try again.", Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only after every key was read, so the copies are either all set from one row or
        // left untouched.
        hasil_vanumber = vanumber;
        hasil_vanumberbni = vanumberbni;
        hasil_nama = nama;
        hasil_rek_bni = rek_bni;
        h_telephone_number = telephone_number;
        hasil_nokartu_bni = nokartu_bni;
        hasil_saldomasuk_bni = saldomasuk_bni;
        Log.d(LOG, hasil_vanumber);
        Log.d(LOG, "hasil_nokartu_bni" +hasil_nokartu_bni);
        Log.d(LOG, "hasil_rek_bni" +hasil_rek_bni);
        Log.d(LOG, "hasil_saldomasuk_bni" +hasil_saldomasuk_bni);
        // Both branches set the held amount to 100000; any package code other than the one tested
        // here is replaced by it in h_cifa_paket, so getDataBatasLimit always queries that
        // package's ceiling.
        h_cifa_paket = cifa_paket;
        if (cifa_paket.equals("GFASA")) {
            h_paketcifacek = "100000";
        } else {
            h_cifa_paket = "GFASA";
            h_paketcifacek = "100000";
        }
        Log.d("VA", "" + hasil_vanumber);
        Log.d("PAKET CIFA", "" + h_cifa_paket);
        // The displayed account number is vanumberbni, while the balance query uses vanumber.
        tvVA.setText(vanumberbni);

        // These three run only after the copies above exist, since their URLs use hasil_vanumber,
        // hasil_vanumberbni and h_cifa_paket; they are queued together and may complete in any
        // order.
        getData2();
        getDataCekLimit();
        getDataBatasLimit();
    }

    /**
     * Balance lookup by hasil_vanumber, appended to the query string without encoding.
     */
    private void getData2() {
        String url = "https://va-api.example/saldo.php?VI_VANUMBER=" + hasil_vanumber ;

        loading = ProgressDialog.show(getActivity(), "Please wait", "...", false, false);

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON2(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Reads SALDO and CDC from the first result row, derives the usable balance and shows both
     * figures; CDC is stored in saldoDebit but takes no part in the calculation.
     */
    private void showJSON2(String response) {
        saldoVA = "";
        saldoDebit = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            saldoVA = row.getString("SALDO");
            saldoDebit = row.getString("CDC");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Failed to load balance, please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        // usable balance is the balance minus the package's held amount
        Double SSWITCH = Double.parseDouble(saldoVA) - Double.parseDouble(h_paketcifacek);

        saldoVA2 = SSWITCH;

        // NumberFormat.getInstance follows the default locale, so 150000 prints as "150,000" in a
        // US locale and "150.000" in a German one; the pattern drops decimals, rounding half-even.
        DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance();
        decim.applyPattern("#,###");
        textViewSaldo.setText(decim.format(Double.parseDouble(saldoVA)));
        textViewSaldo2.setText(decim.format(SSWITCH));
        Log.d("SALDO", "" + saldoVA);
        Log.d("SALDO DIGUNAKAN", "" + saldoVA2);
    }


    /**
     * Fetches the amount already moved today by this route, keyed by hasil_vanumberbni.
     */
    private void getDataCekLimit() {

        String url = "https://va-api.example/saldolimit_c_to_a.php?VA="+hasil_vanumberbni;

        loadingCekLimit = ProgressDialog.show(getActivity(), "Please wait", "...", false, false);

        StringRequest stringRequestB = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingCekLimit.dismiss();
                        showJSON2CekLimit(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingCekLimit.dismiss();
                        Toast.makeText(getActivity(), "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getActivity()).addToRequestQueue(stringRequestB, tag_json_obj);
    }

    /**
     * No toast on failure: limithari stays "", which the button's guard treats as still loading.
     */
    private void showJSON2CekLimit(String response) {
        limithari = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            limithari = row.getString("LIMIT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        h_limithari = limithari;

        Log.d("LIMIT HARI", h_limithari);

    }

    /**
     * Fetches the daily ceiling for the package code settled in showJSON.
     */
    private void getDataBatasLimit() {

        String url = "https://app.example/ic/gfasaudiarabia-android/batas_limit_cifa.php?kunci=" + h_cifa_paket;

        loadingBatasLimit = ProgressDialog.show(getActivity(), "Please wait", "...", false, false);

        StringRequest stringRequestB = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingBatasLimit.dismiss();
                        showJSONBatasLimit(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBatasLimit.dismiss();
                        Toast.makeText(getActivity(), "Internet connection problems!", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(getActivity()).addToRequestQueue(stringRequestB, tag_json_obj);
    }

    /**
     * batas_c_to_a is the raw ceiling text and h_batas_c_to_a the copy the button reads;
     * total_limitharian holds the last projected daily total computed on a press.
     */
    String batas_c_to_a;
    String h_batas_c_to_a;
    double total_limitharian;
    /**
     * On a parse failure the ceiling stays "", so the button refuses to proceed rather than
     * comparing against a missing value.
     */
    private void showJSONBatasLimit(String response) {
        batas_c_to_a = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            batas_c_to_a = row.getString("limit_c_to_a");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        h_batas_c_to_a = batas_c_to_a;

        Log.d("BATAS LIMIT", h_batas_c_to_a);

    }

    /**
     * Bank inquiry step before the payment; only responseCode "0001" continues to getVA, while any
     * other code or a network error sends the user back to Menu4Activity.
     */
    private void getVAInquiry() {
        token = UUID.randomUUID().toString();
        loadingVAInquiry = ProgressDialog.show(getActivity(), "Tunggu", "...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST,  "https://bank-api.example/OGPDBT2/api/AllInquiry", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response VAInquiry: ", response.toString());

                try {
                    JSONObject obj = new JSONObject(response);

                    // A reply without a response object triggers no branch; only the progress
                    // dialog is closed.
                    if (obj.has("response")) {
                        JSONObject response2 = obj.getJSONObject("response");
                        responseCode = response2.optString("responseCode", "");

                        if (responseCode.equals("0001")) {
                            getVA();
                        } else {
                            //panggil notifikasi gagal
                            Toast.makeText(getActivity(), "Proses Inquiry belum berhasil, coba sesaat lagi. ya ! ", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), Menu4Activity.class);
                            startActivity(intent);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Runs after every branch, including a JSON error, so the dialog does not outlive
                // the reply.
                loadingVAInquiry.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Error VAInquiry: " + error.getMessage());
                loadingVAInquiry.dismiss();
                Toast.makeText(getActivity(), "periksa koneksi internet anda. coba sesaat lagi", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), Menu4Activity.class);
                startActivity(intent);

            }
        }) {

            // Volley calls getParams when it builds the request body, so the fields are read at
            // send time rather than when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the inquiry url
                Map<String, String> params = new HashMap<String, String>();

                params.put("kamu", "" + hasil_rek_bni);
                params.put("naku", "" + hasil_vanumberbni);
                params.put("bangmu", "009");
                params.put("token", "" + token);
                params.put("apa", "DEBITSB");

                return params;
            }

        };

        // 60-second timeout with zero retries: Volley sends the POST once, so a slow bank reply is
        // reported as an error instead of being resubmitted.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getActivity()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Payment step: on code "0001" it records the transfer and then sends a notification; every
     * outcome ends by opening Menu4Activity.
     */
    private void getVA() {
        loadingVA = ProgressDialog.show(getActivity(), "Tunggu", "...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST,  "https://bank-api.example/OGPDBT2/api/AllPayment", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response VA: ", response.toString());

                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.has("response")) {
                        JSONObject response2 = obj.getJSONObject("response");
                        responseCode = response2.optString("responseCode", "");
                        // customerReference comes from the payment reply and is passed to both the
                        // log record and the notification text; it is "" if absent.
                        customerReference = response2.optString("customerReference", "");
                        Log.d(LOG, "customerReference: " + customerReference);
                        if (responseCode.equals("0001")) {

                            // Log record: amount as typed, source account, card number as
                            // receiver, customer name, a fixed status label and the bank
                            // reference.
                            HashMap<String, String> postParam = new HashMap<String, String>();
                            postParam.put("txtJumlah", et_Jumlah.getText().toString());
                            postParam.put("txtVivanumber", hasil_vanumberbni);
                            postParam.put("txtVAPenerima", hasil_nokartu_bni);
                            postParam.put("txtCustname", hasil_nama);
                            postParam.put("txtStat", "C@SHLESS TO DEBIT");
                            postParam.put("txtIdReferensi", ""+customerReference);
                            postParam.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postParam, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG,s);
                                    // Substring test on the log reply; the bank has already
                                    // accepted the payment at this point, so failure only affects
                                    // the record, as the else message tells the user.
                                    if (s.contains("success")) {

                                        HashMap<String, String> postParam2 = new HashMap<String, String>();
                                        // Non-OTP notification whose text summarises the transfer;
                                        // the fee is written as zero, so the total equals the
                                        // amount. Its reply is only logged and never changes what
                                        // the user sees.
                                        postParam2.put("nohp", "080000000000");
                                        postParam2.put("app", "GFASA");
                                        postParam2.put("jenis", "BUKAN OTP");
                                        postParam2.put("isi", "Jenis Transaksi :Transfer C@shless ke Debit\nDari Akun :" + vanumberbni + " - " + nama + "" +
                                                "\nKe Akun :" + hasil_rek_bni + " - "+hasil_nama+" ( "+hasil_nokartu_bni+" ) \nJumlah :Rp. " + et_Jumlah.getText().toString() + "\n" +
                                                "Biaya :Rp. 0\nJumlah Total :Rp. " + et_Jumlah.getText().toString() + "\nPesan :\nReferensi :" + customerReference + "\nApp : GFASA\n" +
                                                "Via : ANDROID\nStatus :SUKSES");
                                        postParam2.put("user", "");
                                        postParam2.put("via", "wa");

                                        PostResponseAsyncTask task2 = new PostResponseAsyncTask(getActivity(), postParam2, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                            }
                                        });
                                        task2.execute("https://otp.example/otp/api/regis");

                                        // Shown immediately after queuing the notification,
                                        // without waiting for it.
                                        Toast.makeText(getActivity(), "Berhasil, Tambah Saldo Debit !", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(getActivity(), Menu4Activity.class);
                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(getActivity(), "Transfer berhasil, namun pencatatan belum berhasil. Periksa saldo sebelum mencoba lagi !", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(getActivity(), Menu4Activity.class);
                                        startActivity(intent);
                                    }}

                            });
                            task.execute("https://app.example/ic/cashless/log_cashless_to_debit.php");

                        } else {
                            //panggil notifikasi gagal
                            Toast.makeText(getActivity(), "Request timed out , Silahkan coba sesaat lagi ya !...! ", Toast.LENGTH_LONG).show();
                            // Codes other than "0001" get the same message as a network error and
                            // lead back to the menu.
                            Intent intent = new Intent(getActivity(), Menu4Activity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON leaves the result unknown, so the user is
                    // told to check the balance before retrying.
                    Toast.makeText(getActivity(), "Status transfer belum diketahui, periksa saldo sebelum mencoba lagi !", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), Menu4Activity.class);
                    startActivity(intent);
                }
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                loadingVA.dismiss();
                Toast.makeText(getActivity(), "Request timed out , Silahkan coba sesaat lagi ya !  ...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), Menu4Activity.class);
                startActivity(intent);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // kamu carries the token generated for the inquiry, while token gets a fresh UUID
                // created when the body is built.
                params.put("kamu", "" + token);
                params.put("naku", "" + hasil_vanumberbni);
                // Read from the field at send time, not taken from the value checked on the button
                // press.
                params.put("itung", "" + et_Jumlah.getText().toString());
                params.put("kelek", ""+hasil_nokartu_bni);
                params.put("token", UUID.randomUUID().toString());
                params.put("apa", "DEBITSB");

                return params;
            }

        };
        // Same single-attempt policy as the inquiry, so Volley never posts a timed-out payment a
        // second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getContext()).addToRequestQueue(strReq,tag_json_obj);

    }


    /**
     * Blank is checked first so parseDouble never sees "", then the bounds: "499" fails, "500" and
     * "25000000" pass, "25000001" fails. setErrorEnabled(false) clears any earlier message.
     */
    private boolean validateJumlah() {
        if (et_Jumlah.getText().toString().trim().isEmpty()) {
            input_layout_jumlah.setError("Blank Transfer Amount");
            return false;
        } else if (Double.parseDouble(et_Jumlah.getText().toString()) < 500) {
            input_layout_jumlah.setError("Minimum transfer Rp.500");
            return false;
        } else if (Double.parseDouble(et_Jumlah.getText().toString()) > 25000000) {
            input_layout_jumlah.setError("Maximum transfer Rp.25,000,000");
            return false;
        } else {
            input_layout_jumlah.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only a minimum length is enforced after trimming: "12345" fails, while "123456" and anything
     * longer pass.
     */
    private boolean validatePinBaru() {
        String pinbaru = etPin.getText().toString().trim();

        if (pinbaru.isEmpty()) {
            input_layout_pin.setError("Pin C@shless Kosong");
            requestFocus(etPin);
            return false;
        } else if (pinbaru.length() < 6) {
            input_layout_pin.setError("Pin C@shless harus 6 Angka");
            requestFocus(etPin);
            return false;
        } else {
            input_layout_pin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
