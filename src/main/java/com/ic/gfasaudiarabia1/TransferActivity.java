/*
 * Lets the user stored in the session preferences pick a transfer destination by virtual account,
 * either from a saved list or by looking up a nickname. onCreate reads the session email and
 * requests the saved list, whose JSON reply lands in processFinish and fills the ListView. The
 * continue button runs getDataValidasiVa, which fetches the account for the typed nickname and
 * hands the reply to showJSONValidasiVa. That method shows a confirmation dialog and asks the
 * server whether the account is already registered for this email. The lookup fields it fills are
 * shared with patchDaftarVirtualAccount and the dialog buttons, and the list click, the confirm
 * button and a successful registration all open TransferVAActivity with the same three extras.
 */
package com.ic.gfasaudiarabia1;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class TransferActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * Session preferences; the stored email identifies the user in the list, check and register
     * requests.
     */
    SharedPreferences pref;

    final String LOG = "Transfer";
    String email;

    EditText va_nickname;
    Button btn_lanjut;

    /**
     * Filled by showJSONValidasiVa from the lookup reply and read later by the dialog buttons and
     * patchDaftarVirtualAccount. It is set to the text "null" when the reply cannot be parsed.
     */
    String virtualaccount;
    String virtualaccountbni;
    String nickname;
    String nama;

    Button btn_tidak;
    Button btn_daftar;
    Button btn_benar;

    private ProgressDialog loading;

    private FunDapter<Transfer> adapter;

    /**
     * Parsed saved list shown by lvTransfer. Item clicks index into it by position, which lines up
     * because the adapter is built from this same list.
     */
    private ArrayList<Transfer> transferArrayList;
    private ListView lvTransfer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        //Set hanya bisa portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Memasang Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Menampilkan icon panah back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        // When offline, a non-cancelable dialog offers only TRY AGAIN, which finishes and
        // relaunches this activity with its original intent. The rest of onCreate still runs while
        // the dialog is up.
        if(!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        Log.d(LOG, pref.getString("email",""));

        // Defaults to an empty string when no session email is stored, so the list request then
        // sends an empty email parameter.
        email = pref.getString("email", "");

        va_nickname = (EditText) findViewById(R.id.etVaNickName);

        btn_lanjut = (Button) findViewById(R.id.btnLanjut);
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDataValidasiVa();

            }
        });



        // The task is given this activity as its AsyncResponse, so the list reply is handled by
        // processFinish below.
        new PostResponseAsyncTask(TransferActivity.this, this).execute("https://backend.example/ic/gfasaudiarabia-android/list_daftar_transfer.php?" +
                "email=" + Uri.encode(email));

        // Looked up in the same onCreate pass that starts the request; processFinish needs this
        // view to attach its adapter.
        lvTransfer = (ListView) findViewById(R.id.listView);

    }



    private void getDataValidasiVa() {

        // This local holds the typed text and shadows the nickname field, which is only set from
        // the server reply.
        String nickname = va_nickname.getText().toString();

        // The user cannot cancel this dialog, so both the success and the error listener dismiss
        // it; otherwise the screen would stay blocked.
        loading = ProgressDialog.show(this, "Please wait", "...", false, false);
        String url = "https://backend.example/ic/gfasaudiarabia-android/validasi_va.php?nickname=" + Uri.encode(nickname);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSONValidasiVa(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(TransferActivity.this, "Problems with Internet Connection", Toast.LENGTH_LONG).show();
                    }
                });

        // Queued on the queue held by MySingleton. Volley delivers both listeners on the main
        // thread, so they may touch views.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

        /**
         * Parses the lookup reply, fills the four shared lookup fields and shows the validation
         * dialog. It expects an object whose "result" array has at least one entry with vanumber,
         * vanumberbni, nickname and name.
         */
        private void showJSONValidasiVa(String response) {

        	// buat variabel
            virtualaccount = "";
            virtualaccountbni = "";
            nickname = "";
            nama = "";

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray result = jsonObject.getJSONArray("result");
                // An empty result array makes this throw, and so does any missing key below. For
                // example, {"result":[]} ends in the catch, all four fields become "null", and the
                // dialog shows "not found" with only a Close button.
                JSONObject c = result.getJSONObject(0);
				
				// nama field sesuai dengan yang di web service
                virtualaccount  = c.getString("vanumber");
                virtualaccountbni  = c.getString("vanumberbni");
                nickname  = c.getString("nickname");
                nama  = c.getString("name");

            } catch (JSONException e) {
                e.printStackTrace();
                // The literal text "null" is the marker that the not-found check below tests for.
                virtualaccount = virtualaccountbni = nickname = nama = "null";
            }

        	// tampilkan popup konfirmasi
            final Dialog dlgValidasi = new AlertDialog.Builder(this).setView(R.layout.layout_validasi_va).setTitle("VALIDATION").create();
            // Shown before the lookups below, because the views from setView are only attached to
            // the dialog once it is shown.
            dlgValidasi.show();

        	// ambil layoutnya
            final TextView tvVa = (TextView) dlgValidasi.findViewById(R.id.textViewVa);
            final TextView tvNickname = (TextView) dlgValidasi.findViewById(R.id.textViewNickname);
            final TextView tvNama = (TextView) dlgValidasi.findViewById(R.id.textViewNama);

            btn_tidak = (Button) dlgValidasi.findViewById(R.id.buttonTidak);
            btn_daftar = (Button) dlgValidasi.findViewById(R.id.buttonDaftar);
            btn_benar = (Button) dlgValidasi.findViewById(R.id.buttonBenar);

            // Tests three of the four fields; after a parse failure all three are "null".
            if(virtualaccountbni.equals("null") && nickname.equals("null") && nama.equals("null")) {
                tvVa.setText("not found");
                tvNickname.setText("not found");
                tvNama.setText("not found");

                // Only the close button stays, relabelled, so no registration or transfer can
                // start from a failed lookup.
                btn_tidak.setVisibility(View.VISIBLE);
                btn_tidak.setText("Close");
                btn_daftar.setVisibility(View.GONE);
                btn_benar.setVisibility(View.GONE);
            } else { 
                tvVa.setText(virtualaccountbni);
                tvNickname.setText(nickname);
                tvNama.setText(nama);

                // cek daftar
                HashMap postData = new HashMap();

                // The check sends the BNI number, not vanumber, together with the looked-up name
                // and the session email.
                String txtVa = virtualaccountbni;
                String txtNama = nama;
                String txtEmail = email;

                postData.put("txtVa", txtVa);
                postData.put("txtNama", txtNama);
                postData.put("txtEmail", txtEmail);

                // Until this reply arrives, the three buttons keep their current visibility; the
                // click listeners below are attached right away regardless.
                PostResponseAsyncTask task = new PostResponseAsyncTask(TransferActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply containing "success" anywhere hides DAFTAR, leaving close and
                        // confirm. Any other reply, including an error text, shows all three
                        // buttons.
                        if(s.contains("success")) {
                            Log.d(LOG, "GONE");
                            btn_daftar.setVisibility(View.GONE);
                            btn_tidak.setVisibility(View.VISIBLE);
                            btn_benar.setVisibility(View.VISIBLE);

                        } else {
                            Log.d(LOG, "VISIBLE");
                            btn_daftar.setVisibility(View.VISIBLE);
                            btn_tidak.setVisibility(View.VISIBLE);
                            btn_benar.setVisibility(View.VISIBLE);
                        }
                    }
                });
                task.execute("https://backend.example/ic/gfasaudiarabia-android/cek_daftar_transfer_va.php");


            }


        	// jika tombol TIDAK di tekan
            btn_tidak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgValidasi.dismiss();
                }
            }) ;

            // jika tombol DAFTAR ditekan
            btn_daftar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration uses the lookup fields as they stand when the button is
                    // pressed.
                    patchDaftarVirtualAccount();
                }
            }) ;

            // jika tombol BENAR dan sudah terdaftar
            btn_benar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same three extras, under the same keys, as the list click and the
                    // registration path.
                    Intent intBenar = new Intent(TransferActivity.this, TransferVAActivity.class);
                    intBenar.putExtra("virtualaccount",  virtualaccount);
                    intBenar.putExtra("virtualaccountbni",  virtualaccountbni);
                    intBenar.putExtra("nama",  nama);
                    startActivity(intBenar);
                }
            }) ;

        }

    /**
     * Registers the looked-up account for the session email, sending both VA numbers, the name and
     * the fixed mobile value "android". On a reply containing "success" it opens
     * TransferVAActivity with the same extras as the confirm button. Otherwise it only shows a
     * failure toast and leaves the dialog up.
     */
    private void patchDaftarVirtualAccount() {

        HashMap postData = new HashMap();

        String txtVa = virtualaccount;
        String txtVaBni = virtualaccountbni;
        String txtNama = nama;
        String txtEmail = email;
        String txtMobile = "android";

        postData.put("txtVa", txtVa);
        postData.put("txtVaBni", txtVaBni);
        postData.put("txtNama", txtNama);
        postData.put("txtEmail", txtEmail);
        postData.put("mobile", txtMobile);

        PostResponseAsyncTask task = new PostResponseAsyncTask(TransferActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, s);
                if(s.contains("success")) {
                    Toast.makeText(TransferActivity.this, "Success, Register Transfer", Toast.LENGTH_LONG).show();
                    Intent intDaftar = new Intent(TransferActivity.this, TransferVAActivity.class);
                    intDaftar.putExtra("virtualaccount",  virtualaccount);
                    intDaftar.putExtra("virtualaccountbni",  virtualaccountbni);
                    intDaftar.putExtra("nama",  nama);
                    startActivity(intDaftar);
                } else {

                    Toast.makeText(TransferActivity.this,"Failed, Register Transfer...! ", Toast.LENGTH_LONG).show();

                }
            }
        });
        task.execute("https://backend.example/ic/gfasaudiarabia-android/daftar_transfer_va2.php");
    }


    /**
     * Receives the saved-list reply started in onCreate. The JSON is converted to Transfer
     * objects, and each row shows two bound texts with fixed prefixes; for example, a record with
     * va_bni 123 shows "No. Account : 123". Each reply replaces the previous list, adapter and
     * click listener.
     */
    @Override
    public void processFinish(String s) {

        transferArrayList = new JsonConverter<Transfer>().toArrayList(s, Transfer.class);

        BindDictionary<Transfer> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvNama, new StringExtractor<Transfer>() {
            @Override
            public String getStringValue(Transfer transfer, int position) {
                return "Name : " + transfer.nama;
            }
        });

        dictionary.addStringField(R.id.tvVA, new StringExtractor<Transfer>() {
            @Override
            public String getStringValue(Transfer transfer, int position) {
                return "No. Account : " + transfer.va_bni;
            }
        });

        adapter = new FunDapter<Transfer>(this, transferArrayList, R.layout.layout_daftar_transfer, dictionary);
        lvTransfer.setAdapter(adapter);

        lvTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // The position maps straight into transferArrayList because the adapter was built
                // from that same list.
                final Transfer transfer = transferArrayList.get(position);

                Intent intent = new Intent(TransferActivity.this, TransferVAActivity.class);
                // Same extra keys as the dialog paths, so TransferVAActivity gets the same inputs
                // whichever way it is reached.
                intent.putExtra("virtualaccount",  transfer.va);
                intent.putExtra("virtualaccountbni",  transfer.va_bni);
                intent.putExtra("nama",  transfer.nama);

                startActivity(intent);


            }
        });
    }
    //Menangani proses back (kembali) dari hardware back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Menu1cActivity and finishes this screen. Returning true consumes the key so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Menu1cActivity.class));
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);

    }

}
