/*
 * Lets the user pick a destination bank, type an account number and check it with a POST inquiry,
 * then opens a transfer screen for that account. It also lists the user's saved destinations for
 * one-tap reuse. onCreate reads the session values, loads the bank list into the spinner through
 * callData, and starts a PostResponseAsyncTask whose reply reaches processFinish and fills the
 * saved-destination list. Choosing a spinner item writes itemNama1, itemID1, itemNama2 and
 * itemID2, which the button handler, the inquiry callbacks and getParams all read. Code "009" goes
 * through getBankBNI to TransferAntarBankActivity; any other code goes through getBank to
 * TransferAntarBankLainActivity. After a confirmed inquiry, cek_daftar_transfer_bank is called
 * first, and daftar_transfer_bank is called only when that reply lacks "success".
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.adapter.AdapterBankCategory;
import com.ic.gfasaudiarabia1.data.DataBankCategory;
import com.kosalgeek.android.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so the PostResponseAsyncTask built with this in onCreate hands its
 * reply to processFinish. Implements OnQueryTextListener so submitting the search field runs
 * cariData.
 */
public class TransferAntarBankCekActivity extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener {

    /**
     * Tag for every Log and VolleyLog call made in this activity.
     */
    final String LOG = TransferAntarBankCekActivity.class.getSimpleName();

    /**
     * JSON keys read from each element of the bank-list arrays in both callData and cariData. An
     * element missing any of the four keys makes getString throw, and the catch then drops only
     * that element.
     */
    public static final String TAG_NAMA1 = "Bank_Name1";
    public static final String TAG_ID1 = "kode1";
    public static final String TAG_NAMA2 = "Bank_Name2";
    public static final String TAG_ID2 = "kode2";

    /**
     * pDialog belongs to callData and pDialog2 to cariData. Each method builds a new dialog per
     * call, so the show and hide helpers act on the latest one.
     */
    ProgressDialog pDialog;
    ProgressDialog pDialog2;

    /**
     * customerName is filled only by getBankBNI and destinationAccountName only by getBank.
     * responseCode is overwritten by whichever inquiry answered last. The dialogs and intents
     * built afterwards read these fields, not local copies.
     */
    String customerName;
    String responseCode;
    String destinationAccountName;

    //untuk rekening dan validasi bni
    String email, telepon, vabni, itemNama1, itemID1,
            itemNama2, itemID2;

    /**
     * Modal progress dialogs from getBank and getBankBNI. They are created non-cancelable, so only
     * code can close them.
     */
    private ProgressDialog loadingBank;
    private ProgressDialog loadingBni;
    private TextInputLayout input_layout_ke_saebo;
    /**
     * The account number typed here is read again at send time by getParams and at each dialog and
     * intent step. Edits made between those steps change what is sent.
     */
    EditText et_kerekening;
    Button btn_lanjut;
    /**
     * Session preferences opened in onCreate. Missing keys read back as "", so email and vabni are
     * never null here.
     */
    SharedPreferences pref;

    /**
     * listNama is the one list shared by the spinner adapter and the selection listeners. callData
     * and cariData clear it before refilling, so an item's position always indexes the current
     * contents.
     */
    Spinner sp_kategori;
    List<DataBankCategory> listNama = new ArrayList<DataBankCategory>();
    AdapterBankCategory adapterBankCategory;
    /**
     * Tag passed to AppSingleton with every inquiry and search request.
     */
    String tag_json_obj = "json_obj_req";

    //daftar transfer
    private ListView lvTransfer;
    /**
     * Filled in processFinish. The item click handler indexes it by the clicked row's position,
     * which matches because the same list backs the adapter.
     */
    private ArrayList<Transfer> transferArrayList;
    private FunDapter<Transfer> adapter;
    Transfer selectedTransfer;

    /**
     * Builds the screen, warns when offline, and starts the two network loads: the bank list and
     * the saved destinations. It also wires the account field, the search field and the continue
     * button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_antar_bank_cek);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog is shown but setup below still runs. Its only button finishes this
        // activity and starts it again with the same intent. Because it cannot be cancelled, the
        // user must choose that button.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder
                    .setMessage("Check your internet connection and try again ?")
                    .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            TransferAntarBankCekActivity.this.finish();
                            startActivity(getIntent());
                        }
                    });
            alertDialogBuilder.setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Values are read once here. Changes to the session later in this activity's life are not
        // seen by the inquiries.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        vabni = pref.getString("vabni", "");
        telepon = pref.getString("telepon", "");

        //cek rekening
        input_layout_ke_saebo = (TextInputLayout) findViewById(R.id.input_layout_ke_saebo);
        et_kerekening = (EditText) findViewById(R.id.etKeRekening);
        btn_lanjut = (Button) findViewById(R.id.btnLanjut);
        // Re-validates on every edit, so the error under the field appears as soon as it is
        // emptied and clears as soon as a character is typed.
        et_kerekening.addTextChangedListener(new MyTextWatcher(et_kerekening));

        //search bank
        SearchView searchView = (SearchView) findViewById(R.id.action_search);
        // The field starts collapsed to its icon. Only a submitted query triggers a search,
        // because onQueryTextChange ignores typing.
        searchView.setQueryHint("Search Bank");
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(this);

        //lihat list bank
        callData();

        //item spinner
        sp_kategori = (Spinner) findViewById(R.id.spinnerKategori);

        // Continues only with a non-blank account number and a selected bank. It then sends the
        // inquiry matching the bank code.
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!validateNomorRekening()){
                    return;
                }
                // itemID1 stays null until the spinner's selection listener has run at least once,
                // so tapping before the bank list arrives does nothing.
                if(itemID1 == null) {
                    return;
                }
                // Exactly "009" chooses getBankBNI. Any other string, including "", chooses
                // getBank.
                if(itemID1.equals("009")) {
                    getBankBNI();
                }else {
                    getBank();
                }
            }
        });

        //daftar transfer
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        String getURLDaftar = "https://portal.example/ic/gfasaudiarabia-android/list_daftar_transfer_bank.php?email=" + Uri.encode(email);
        task.execute(getURLDaftar);

        // processFinish sets an adapter on this view. The assignment only has to be done before
        // that callback runs.
        lvTransfer = (ListView) findViewById(R.id.listView);
    }

    /**
     * Posts the inquiry for a non-"009" bank. A "0001" reply opens a confirmation dialog showing
     * the bank, the account number and destinationAccountName. Confirming runs the
     * check-then-register chain and then opens TransferAntarBankLainActivity.
     */
    private void getBank() {

        // Shown before queuing. It is dismissed at the end of onResponse, whatever the JSON held,
        // and in the error handler.
        loadingBank = ProgressDialog.show(this, "Please wait", "...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLINQUIRY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("Response VA: ", response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A body without a "response" object shows nothing and gives no toast. The
                    // progress dialog is still dismissed below.
                    if (jObj.has("response")) {
                        JSONObject result = jObj.getJSONObject("response");

                        // optString falls back to "", so a missing responseCode simply fails the
                        // "0001" comparison and leads to the retry toast.
                        responseCode = result.optString("responseCode", "");
                        destinationAccountName = result.optString("destinationAccountName", "");
                        Log.d(LOG, "destinationAccountName: " + destinationAccountName);

                        // Only the exact string "0001" opens the dialog. Every other code,
                        // including "", shows the toast to check the account number again.
                        if (responseCode.equals("0001")) {

                            // The view is a layout resource, so its children exist only after
                            // show() installs the content. That is why every findViewById on the
                            // dialog comes after show().
                            final AlertDialog alertDialog = new AlertDialog.Builder(TransferAntarBankCekActivity.this)
                                    .setView(R.layout.layout_validasi_bank)
                                    .create();

                            alertDialog.show();
                            ImageButton btnClose = (ImageButton) alertDialog.findViewById(R.id.bt_close);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });

                            TextView tvBank = (TextView) alertDialog.findViewById(R.id.textVievBank);
                            TextView tvRek = (TextView) alertDialog.findViewById(R.id.textViewRek);
                            TextView tvNama = (TextView) alertDialog.findViewById(R.id.textViewNama);
                            // Concatenating with "" turns a null into the text "null" instead of
                            // throwing. The same pattern is used for every extra and map value
                            // below.
                            tvBank.setText("" + itemNama1);
                            tvRek.setText("" + et_kerekening.getText().toString());
                            tvNama.setText("" + destinationAccountName);

                            // The confirm button starts the chain. First, cek_daftar_transfer_bank
                            // is posted with account, code and email. A reply containing "success"
                            // goes straight to the transfer screen. Otherwise the account is
                            // registered through daftar_transfer_bank before going on.
                            Button btnBenar = (Button) alertDialog.findViewById(R.id.buttonBenar);
                            btnBenar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> mapRekening = new HashMap<String, String>();
                                    mapRekening.put("txtRek", "" + et_kerekening.getText().toString());
                                    mapRekening.put("txtKode", "" + itemID1);
                                    mapRekening.put("txtEmail", email);

                                    // The reply is matched only by substring. Any text containing
                                    // "success", anywhere in the reply, counts as success.
                                    PostResponseAsyncTask taskUpd = new PostResponseAsyncTask(TransferAntarBankCekActivity.this, mapRekening, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Log.d(LOG, "itemID1: " + itemID1);
                                                Intent intentLain = new Intent(TransferAntarBankCekActivity.this, TransferAntarBankLainActivity.class);
                                                intentLain.putExtra("KirimRek", ""+et_kerekening.getText().toString());
                                                intentLain.putExtra("KirimNama", ""+destinationAccountName);
                                                intentLain.putExtra("KirimKode", ""+itemID1);
                                                intentLain.putExtra("KirimNamaBank", ""+ itemNama1);
                                                startActivity(intentLain);
                                            } else {

                                                // This map shadows the outer one. It adds the
                                                // inquired name, the bank name and "mobile" so the
                                                // register call receives the full entry.
                                                HashMap<String, String> mapRekening = new HashMap<String, String>();
                                                mapRekening.put("txtRek", "" + et_kerekening.getText().toString());
                                                mapRekening.put("txtNama", "" + destinationAccountName);
                                                mapRekening.put("txtKode", "" + itemID1);
                                                mapRekening.put("txtNamaBank", "" + itemNama1);
                                                mapRekening.put("txtEmail", email);
                                                mapRekening.put("mobile", "android");

                                                // The second request is built and executed only
                                                // inside the first one's callback. The register step
                                                // therefore always follows the check reply and never
                                                // runs in parallel with it.
                                                PostResponseAsyncTask taskUpd = new PostResponseAsyncTask(TransferAntarBankCekActivity.this, mapRekening, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        if (s.contains("success")) {
                                                            Intent intentLain = new Intent(TransferAntarBankCekActivity.this, TransferAntarBankLainActivity.class);
                                                            intentLain.putExtra("KirimRek", ""+et_kerekening.getText().toString());
                                                            intentLain.putExtra("KirimNama", ""+destinationAccountName);
                                                            intentLain.putExtra("KirimKode", ""+itemID1);
                                                            intentLain.putExtra("KirimNamaBank", ""+ itemNama1);
                                                            startActivity(intentLain);
                                                        } else {
                                                            // Both calls in the chain answered without
                                                            // "success". The user stays on the confirmation
                                                            // dialog.
                                                            Toast.makeText(TransferAntarBankCekActivity.this, "Failed to Continue Transfer", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                                taskUpd.execute("https://portal.example/ic/cashless/daftar_transfer_bank.php");
                                            }
                                        }
                                    });
                                    // Executing here, inside the confirm click, means each tap on
                                    // the confirm button sends a new check request.
                                    taskUpd.execute("https://portal.example/ic/cashless/cek_daftar_transfer_bank.php");
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "Cek kembali nomor rekening  ...", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged. Control still reaches the dismissal below,
                    // so the progress dialog never stays up after a parse failure.
                    e.printStackTrace();
                }
                loadingBank.dismiss();
                btn_lanjut.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // TimeoutError and NoConnectionError are tested first because in Volley
                // NoConnectionError is a NetworkError subclass. Testing NetworkError first would
                // swallow it. Error types not listed get no toast.
                Log.e(LOG, "Login Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }

                loadingBank.dismiss();
                // After any inquiry error the user is sent to Menu4Activity. This activity is not
                // finished, so it stays on the back stack.
                Intent intent = new Intent(TransferAntarBankCekActivity.this, Menu4Activity.class);
                startActivity(intent);
            }
        }) {
            // Volley calls this when it builds the request body, so the account text and itemID1
            // are read at send time, not when getBank was called. Each call also puts a fresh
            // random UUID under "token".
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to inquiry url
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + et_kerekening.getText().toString());
                params.put("naku", "" + vabni);
                params.put("bangmu", ""+itemID1);
                params.put("token", ""+ UUID.randomUUID().toString());
                params.put("apa", "APP_ID_PLACEHOLDER");
                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above gives a 60 000 ms timeout and zero retries, so a slow
        // inquiry is reported as a TimeoutError instead of being sent again.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Same inquiry as getBank, with the same endpoint and parameters, used for code "009". It
     * differs in four ways: it reads customerName, leads to TransferAntarBankActivity, sends
     * errors to TransferActivity, and leaves btn_lanjut untouched.
     */
    private void getBankBNI() {

        loadingBni = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bank-gateway.example/OGPIMMER/API/ALLINQUIRY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("Response VA: ", response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("response")) {
                        JSONObject result = jObj.getJSONObject("response");

                        responseCode = result.optString("responseCode", "");
                        // This reply is read for customerName, not destinationAccountName. That
                        // value is what the dialog, the register call and the transfer intent
                        // carry.
                        customerName = result.optString("customerName", "");
                        Log.d(LOG, "customerName: " + customerName);

                        // Same rule as in getBank: only "0001" opens the confirmation dialog, and
                        // every other value shows the toast.
                        if (responseCode.equals("0001")) {

                            final AlertDialog alertDialog = new AlertDialog.Builder(TransferAntarBankCekActivity.this)
                                    .setView(R.layout.layout_validasi_bank)
                                    .create();

                            alertDialog.show();
                            ImageButton btnClose = (ImageButton) alertDialog.findViewById(R.id.bt_close);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });

                            TextView tvBank = (TextView) alertDialog.findViewById(R.id.textVievBank);
                            TextView tvRek = (TextView) alertDialog.findViewById(R.id.textViewRek);
                            TextView tvNama = (TextView) alertDialog.findViewById(R.id.textViewNama);
                            tvBank.setText("" + itemNama1);
                            tvRek.setText("" + et_kerekening.getText().toString());
                            tvNama.setText("" + customerName);

                            Button btnBenar = (Button) alertDialog.findViewById(R.id.buttonBenar);
                            btnBenar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> mapRekening = new HashMap<String, String>();
                                    mapRekening.put("txtRek", "" + et_kerekening.getText().toString());
                                    mapRekening.put("txtKode", "" + itemID1);
                                    mapRekening.put("txtEmail", email);

                                    // Check step of the same two-call chain as in getBank. On
                                    // success it skips registration and opens
                                    // TransferAntarBankActivity with the four "Kirim" extras.
                                    PostResponseAsyncTask taskUpd = new PostResponseAsyncTask(TransferAntarBankCekActivity.this, mapRekening, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Log.d(LOG, "itemID1: " + itemID1);
                                                Intent intent = new Intent(TransferAntarBankCekActivity.this, TransferAntarBankActivity.class);
                                                intent.putExtra("KirimRek", "" + et_kerekening.getText().toString());
                                                intent.putExtra("KirimNama", "" + customerName);
                                                intent.putExtra("KirimKode", "" + itemID1);
                                                intent.putExtra("KirimNamaBank", "" + itemNama1);
                                                startActivity(intent);
                                            } else {

                                                HashMap<String, String> mapRekening = new HashMap<String, String>();
                                                mapRekening.put("txtRek", "" + et_kerekening.getText().toString());
                                                mapRekening.put("txtNama", "" + customerName);
                                                mapRekening.put("txtKode", "" + itemID1);
                                                mapRekening.put("txtNamaBank", "" + itemNama1);
                                                mapRekening.put("txtEmail", email);
                                                mapRekening.put("mobile", "android");

                                                // Register step, run only when the check reply lacks
                                                // "success". It posts the full entry, including
                                                // customerName and the bank name.
                                                PostResponseAsyncTask taskUpd = new PostResponseAsyncTask(TransferAntarBankCekActivity.this, mapRekening, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        if (s.contains("success")) {
                                                            Intent intent = new Intent(TransferAntarBankCekActivity.this, TransferAntarBankActivity.class);
                                                            intent.putExtra("KirimRek", "" + et_kerekening.getText().toString());
                                                            intent.putExtra("KirimNama", "" + customerName);
                                                            intent.putExtra("KirimKode", "" + itemID1);
                                                            intent.putExtra("KirimNamaBank", "" + itemNama1);
                                                            startActivity(intent);
                                                        } else {
                                                            Toast.makeText(TransferAntarBankCekActivity.this, "Failed to Continue Transfer", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                                taskUpd.execute("https://portal.example/ic/cashless/daftar_transfer_bank.php");
                                            }
                                        }
                                    });
                                    taskUpd.execute("https://portal.example/ic/cashless/cek_daftar_transfer_bank.php");
                                }
                            });

                        } else {
                            Toast.makeText(getApplicationContext(), "Cek kembali nomor rekening  ...", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after both a handled reply and a caught JSONException, so the progress
                // dialog always closes on any response body.
                loadingBni.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(LOG, "Login Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }
                // Errors here return to TransferActivity, where getBank's errors go to
                // Menu4Activity.
                Intent intent = new Intent(TransferAntarBankCekActivity.this, TransferActivity.class);
                startActivity(intent);
            }
        }) {
            // Same body as getBank's getParams. It is built when Volley sends the request, with a
            // new UUID each time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to inquiry url
                Map<String, String> params = new HashMap<String, String>();
                params.put("kamu", "" + et_kerekening.getText().toString());
                params.put("naku", "" + vabni);
                params.put("bangmu", ""+itemID1);
                params.put("token", ""+ UUID.randomUUID().toString());
                params.put("apa", "APP_ID_PLACEHOLDER");
                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same 60 000 ms timeout and zero retries as getBank, set just above, before queuing.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Trims before the emptiness test, so "   " counts as empty and gets the error text, focus and
     * keyboard. Any non-blank text clears the error by disabling it. The result gates the continue
     * button.
     */
    private boolean validateNomorRekening() {
        if (et_kerekening.getText().toString().trim().isEmpty()) {
            input_layout_ke_saebo.setError("The Account Number is still empty");
            requestFocus(et_kerekening);
            return false;
        } else {
            input_layout_ke_saebo.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Switches on the watched view's id, so one class could serve several fields. Only
     * etKeRekening has a case, and any other view is ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after each edit is applied, so validation sees the field's final text.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etKeRekening:
                    validateNomorRekening();
                    break;
            }
        }
    }

    /**
     * The keyboard is forced visible only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Starts a filtered bank search with the submitted text. Returning false leaves the
     * SearchView's own submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        cariData(s);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * Replaces the spinner's banks with the search results. The query is percent-encoded, so "bank
     * a" is sent as "bank%20a". On error, the full list is reloaded through callData.
     */
    private void cariData(String s) {
        // Cleared before the request, so the spinner's adapter, which wraps this same list, shows
        // no stale entries while the search runs.
        listNama.clear();
        String url1 = "https://va-api.example/list_bank_cari.php?cari=" + Uri.encode(s);

        pDialog2 = new ProgressDialog(this);
        pDialog2.setCancelable(false);
        pDialog2.setMessage("Wait...");
        showDialog2();
        // Creating volley request obj
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(url1,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e(LOG, response.toString());
                        // menghilangkan progress dialog
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Hidden at each element and again after the loop. With an empty
                                // array the loop is skipped, and only the final call closes the
                                // dialog.
                                hideDialog2();

                                JSONObject jsonObject = response.getJSONObject(i);

                                DataBankCategory dataBankCategory = new DataBankCategory();

                                // getString throws on a missing key, and the catch below skips
                                // just that element. Elements before and after it are still added.
                                dataBankCategory.setkode1("" + jsonObject.getString(TAG_ID1));
                                dataBankCategory.setBank_Name1("" + jsonObject.getString(TAG_NAMA1));
                                dataBankCategory.setkode2("" + jsonObject.getString(TAG_ID2));
                                dataBankCategory.setBank_Name2("" + jsonObject.getString(TAG_NAMA2));

                                listNama.add(dataBankCategory);

                                // The listener looks up listNama at selection time, so a position
                                // always maps to the current list contents. A selection sets all
                                // four item fields together.
                                sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
                                        itemNama1 = listNama.get(position).getBank_Name1();
                                        itemID1 = listNama.get(position).getkode1();
                                        itemNama2 = listNama.get(position).getBank_Name2();
                                        itemID2 = listNama.get(position).getkode2();
                                        Log.d(LOG, "itemID1 Select: " + itemID1);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });

                                // The adapter is given listNama itself. Later additions show up
                                // after notifyDataSetChanged without building a new list.
                                adapterBankCategory = new AdapterBankCategory(TransferAntarBankCekActivity.this, listNama);
                                sp_kategori.setAdapter(adapterBankCategory);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterBankCategory.notifyDataSetChanged();
                        hideDialog2();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed search shows "Not found" and reloads the full bank list. callData
                // clears listNama again, so the spinner returns to every bank.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Not found ...", Toast.LENGTH_LONG).show();
                callData();
                hideDialog2();
            }
        });

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, tag_json_obj);
    }

    /**
     * Guards keep show and dismiss from running twice on pDialog2 when several callbacks call
     * them.
     */
    private void showDialog2() {
        if (!pDialog2.isShowing())
            pDialog2.show();
    }

    private void hideDialog2() {
        if (pDialog2.isShowing())
            pDialog2.dismiss();
    }

    /**
     * Loads every bank into the spinner. It is called at start-up and after a failed search. It
     * uses MySingleton's queue with no tag, unlike the inquiry and search requests.
     */
    private void callData() {
        listNama.clear();
        // Creating volley request obj
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Wait...");
        showDialog();
        JsonArrayRequest jsObjRequest = new JsonArrayRequest("https://va-api.example/list_bank.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e(LOG, response.toString());
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Same per-element hide as in cariData. The dialog closes on the
                                // first parsed element or, for an empty array, after the loop.
                                hideDialog();
                                JSONObject jsonObject = response.getJSONObject(i);

                                DataBankCategory dataBankCategory = new DataBankCategory();
                                dataBankCategory.setkode1("" + jsonObject.getString(TAG_ID1));
                                dataBankCategory.setBank_Name1("" + jsonObject.getString(TAG_NAMA1));
                                dataBankCategory.setkode2("" + jsonObject.getString(TAG_ID2));
                                dataBankCategory.setBank_Name2("" + jsonObject.getString(TAG_NAMA2));

                                listNama.add(dataBankCategory);

                                // Same selection listener as in cariData: position is resolved
                                // against listNama when the user picks a bank.
                                sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
                                        itemNama1 = listNama.get(position).getBank_Name1();
                                        itemID1 = listNama.get(position).getkode1();
                                        itemNama2 = listNama.get(position).getBank_Name2();
                                        itemID2 = listNama.get(position).getkode2();
                                        Log.d(LOG, "itemID1 Select: " + itemID1);

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });

                                adapterBankCategory = new AdapterBankCategory(TransferAntarBankCekActivity.this, listNama);
                                sp_kategori.setAdapter(adapterBankCategory);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is created only when an element is processed, so an empty
                        // array on the first load leaves it null. The check skips the notify in
                        // that case.
                        if (adapterBankCategory != null) {
                            adapterBankCategory.notifyDataSetChanged();
                        }
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                // On a load error the spinner keeps whatever listNama holds. After the clear above
                // that is nothing, so the user cannot pick a bank until a later load succeeds.
                Toast.makeText(getApplicationContext(), "Internet connection problems!  ...", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });

        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Receives the saved-destination reply from the task started in onCreate. It converts the JSON
     * into Transfer objects and binds four labelled fields per row. For example, rekening "123" is
     * shown as "Account number : 123". Each row's click sends the user to the transfer screen
     * without a new inquiry.
     */
    @Override
    public void processFinish(String output) {
        transferArrayList = new JsonConverter<Transfer>().toArrayList(output, Transfer.class);
        BindDictionary<Transfer> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvNama, new StringExtractor<Transfer>() {
            @Override
            public String getStringValue(Transfer transfer, int position) {
                return "Name : " + transfer.nama;
            }
        });
        dictionary.addStringField(R.id.tvRekening, new StringExtractor<Transfer>() {
            @Override
            public String getStringValue(Transfer transfer, int position) {
                return "Account number : " + transfer.rekening;
            }
        });
        dictionary.addStringField(R.id.tvKodeBank, new StringExtractor<Transfer>() {
            @Override
            public String getStringValue(Transfer transfer, int position) {
                return "Bank code : " + transfer.kode_bank;
            }
        });
        dictionary.addStringField(R.id.tvNamaBank, new StringExtractor<Transfer>() {
            @Override
            public String getStringValue(Transfer transfer, int position) {
                return "Bank name : " + transfer.nama_bank;
            }
        });

        // The adapter wraps transferArrayList, the same list the click handler indexes. Row
        // position and list index therefore match.
        adapter = new FunDapter<Transfer>(this, transferArrayList,
                R.layout.layout_daftar_transfer_bank, dictionary);

        lvTransfer.setAdapter(adapter);
        lvTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTransfer = transferArrayList.get(position);

                // A saved entry with kode_bank "009" opens TransferAntarBankActivity, and any
                // other code opens TransferAntarBankLainActivity. The extras use the same four
                // keys as the inquiry path, so both screens receive data the same way.
                if(selectedTransfer.kode_bank.equals("009")) {
                    Intent intent = new Intent(TransferAntarBankCekActivity.this, TransferAntarBankActivity.class);
                    intent.putExtra("KirimRek", "" + selectedTransfer.rekening);
                    intent.putExtra("KirimNama",  "" + selectedTransfer.nama);
                    intent.putExtra("KirimKode",  "" + selectedTransfer.kode_bank);
                    intent.putExtra("KirimNamaBank", "" +  selectedTransfer.nama_bank);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(TransferAntarBankCekActivity.this, TransferAntarBankLainActivity.class);
                    intent.putExtra("KirimRek", "" + selectedTransfer.rekening);
                    intent.putExtra("KirimNama",  "" + selectedTransfer.nama);
                    intent.putExtra("KirimKode",  "" + selectedTransfer.kode_bank);
                    intent.putExtra("KirimNamaBank", "" +  selectedTransfer.nama_bank);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Inflates menu_main. Returning true makes the menu appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The notifications item opens CashlessBankBuktiActivity. Other items go to the default
        // handling.
        if (id == R.id.action_notifications) {
            Intent i = new Intent(TransferAntarBankCekActivity.this, CashlessBankBuktiActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back opens Menu1cActivity and finishes this screen. Returning true consumes the key, so the
     * default back action does not also run. Other keys pass through unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(TransferAntarBankCekActivity.this, Menu1cActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
