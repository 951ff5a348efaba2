/*
 * Fetches a JSON list of services from listUrl and binds each item's title, code and price into a
 * ListView. A tap opens detailScreen with the chosen item's fields as String extras. A subclass
 * changes title, listUrl, codeKey, detailScreen and code(). AsuransiActivity sets these fields in
 * its constructor, which runs after the field initialisers here and before onCreate reads them.
 * The activity is its own AsyncResponse, so the reply to the list request arrives in
 * processFinish.
 */
package com.ic.gfasaudiarabia1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.kosalgeek.android.json.JsonConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * List of the Indosat packages paid from C@shless; a tap opens IndosatDetailActivity. The OTP
 * screen returns here with the detail extras of the package, which this list does not need.
 * AsuransiActivity lists the health-insurance plans the same way.
 */
public class IndosatActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * getClass() returns the runtime class, so a subclass logs under its own name.
     */
    final String LOG = getClass().getSimpleName();
    /**
     * These are the Indosat defaults; a subclass constructor overwrites them before onCreate runs.
     */
    String title = "Indosat", listUrl = "https://api.service.example/ic/gfasaudiarabia-android/list_services_indosat.php", codeKey = "nomor";
    Class<?> detailScreen = IndosatDetailActivity.class;
    private ArrayList<Services> servicesList;
    private FunDapter<Services> adapter;
    private ListView lvServices;
    SharedPreferences pref;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_services);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button starts Menu2cActivity without finishing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IndosatActivity.this, Menu2cActivity.class));
            }
        });

        // show() does not block, so the list request below is still sent behind the dialog.
        if (!ConnectivityHelper.isConnectedToNetwork(IndosatActivity.this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(IndosatActivity.this);
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage("Check your internet connection and try again ?");
            alertDialog.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        lvServices = (ListView) findViewById(R.id.listServices);

        // This two-argument form passes the context and this activity as the callback, with no
        // parameter map.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(this, this);
        taskRead.execute(listUrl);
    }

    @Override
    public void processFinish(String s) {
        Log.d(LOG, s);
        // The reply is expected to be a JSON array of Services objects. servicesList is replaced
        // on each reply and is the list the click handler indexes into.
        servicesList = new JsonConverter<Services>().toArrayList(s, Services.class);

        // Declared final so the extractor below can use it. It follows the grouping mark of the
        // device locale.
        final DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        BindDictionary<Services> dict = new BindDictionary<Services>();
        dict.addStringField(R.id.tvJudul, new StringExtractor<Services>() {
            @Override
            public String getStringValue(Services item, int position) {
                return item.judul;
            }
        });
        dict.addStringField(R.id.tvNomor, new StringExtractor<Services>() {
            @Override
            public String getStringValue(Services item, int position) {
                // The value goes through code(), so insurance rows show the plan value instead of
                // the number.
                return code(item);
            }
        });
        dict.addStringField(R.id.tvHarga, new StringExtractor<Services>() {
            @Override
            public String getStringValue(Services item, int position) {
                // harga must parse as a number; a null or other text makes Double.parseDouble
                // throw. The "#,###" pattern rounds half-even to whole units: in an English locale
                // "25000" shows as "Rp. 25,000", and "25000.5" also gives "Rp. 25,000".
                return "Rp. " + formatter.format(Double.parseDouble(item.harga));
            }
        });
        adapter = new FunDapter<>(this, servicesList, R.layout.layout_list_services, dict);
        lvServices.setAdapter(adapter);

        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes servicesList directly, which matches the adapter because it was
                // built from the same list.
                Services services = servicesList.get(position);
                Intent detail = new Intent(IndosatActivity.this, detailScreen);
                // "" + value turns a null field into the text "null" rather than leaving the extra
                // absent.
                detail.putExtra("id_services", "" + services.id_services);
                detail.putExtra("judul", "" + services.judul);
                detail.putExtra("keterangan", "" + services.keterangan);
                detail.putExtra("harga", "" + services.harga);
                // The extra's key is codeKey, so the detail screen receives it under "nomor" for
                // Indosat or "jk_plan" for insurance.
                detail.putExtra(codeKey, "" + code(services));
                detail.putExtra("slide_poto1", "" + services.slide_poto1);
                detail.putExtra("slide_poto2", "" + services.slide_poto2);
                detail.putExtra("slide_poto3", "" + services.slide_poto3);
                detail.putExtra("slide_poto4", "" + services.slide_poto4);
                startActivity(detail);
            }
        });
    }

    /** The package's number (the plan's type for insurance). */
    String code(Services services) {
        return services.nomor;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and leads to Menu2cActivity, closing this list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Menu2cActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
