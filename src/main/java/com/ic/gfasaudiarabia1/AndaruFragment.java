/*
 * Shows vanumberbni, a balance read from the ANDARU field and a history list, fetched by chained
 * network calls. onCreateView reads email from the session and calls getData, which looks up
 * vanumberbni and vanumber for that email in va.php. showJSON then starts the balance request
 * (getData2, then showJSON2) and the history task, whose reply arrives in processFinish. Both of
 * these later calls use the fields that showJSON sets, which is why they are started from it and
 * not from onCreateView.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.kosalgeek.android.json.JsonConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndaruFragment extends Fragment implements AsyncResponse {
    final String LOG = "Cashless";
    //Saldo
    TextView tv_vanumber;
    TextView tv_saldo;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * vanumberbni and vanumber are set by showJSON and read by getData2 and the history URL;
     * saldoAndaru is set by showJSON2.
     */
    String email, vanumberbni, vanumber, saldoAndaru;

    /**
     * loading covers the va.php lookup and loading2 covers the balance request. Each is dismissed
     * in both listeners of its own request.
     */
    private ProgressDialog loading, loading2;

    //List Histori
    private ArrayList<Histori> historiList;
    private ListView lvHistori;
    private FunDapter<Histori> adapter;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AndaruFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_andaru, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // LOCK SCREEN

        //START_SESSION
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        //END_SESSION

        tv_vanumber = (TextView) view.findViewById(R.id.tvVanumber);
        tv_saldo = (TextView) view.findViewById(R.id.tvSaldo);
        getData();

        //LIST HISTORI
        lvHistori = (ListView) view.findViewById(R.id.listHistoriVA);

        return view;
    }

    private void getData(){
        loading = ProgressDialog.show(getActivity(),"Please wait","...",false,false);
        // Uri.encode percent-escapes the email, for example @ becomes %40, so it stays one query
        // value.
        String url = "https://backend.example/ic/gfasaudiarabia-android/va.php?kunci="+Uri.encode(email) ;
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
                // The fragment may be detached by the time the reply arrives. getActivity is then
                // null, and the Toast is skipped because it has no context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet connection problems!",Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response){
        // parsing json data
        vanumber = "";
        vanumberbni = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first row is read. An empty result array throws JSONException here.
            JSONObject row = result.getJSONObject(0);
            vanumberbni = row.getString("vanumberbni");
            vanumber = row.getString("vanumber");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Runs even after a parse failure, so the view may show an empty string and the two
        // requests below go out with empty values.
        tv_vanumber.setText(vanumberbni);

        getData2();

        // create an instance of PostResponseAsyncTask
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), this);

        // The history task reports through processFinish independently of the balance request, so
        // the two can finish in either order.
        taskRead.execute("https://va-api.example/histori4bniAndaru.php?VI_VANUMBER="+vanumber+"&VA_BNI="+vanumberbni);

    }

    //Saldo
    private void getData2(){
        loading2 = ProgressDialog.show(getActivity(),"Please wait","...",false,false);
        String url = "https://va-api.example/saldo.php?VI_VANUMBER="+vanumber;
        StringRequest stringRequest2 = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet connection issues!",Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest2);
    }

    private void showJSON2(String response){
        // parsing json data
        saldoAndaru = "";
        try{

            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject row = result.getJSONObject(0);
            saldoAndaru = row.getString("ANDARU");

        }catch (JSONException e){
            e.printStackTrace();
            // Returning here keeps parseDouble from running on the empty saldoAndaru, and tv_saldo
            // keeps its earlier text.
            return;
        }

        // NumberFormat.getInstance uses the default locale, so the grouping character follows it.
        // #,### groups by thousands and rounds away the fraction: an ANDARU of 1234567.6 prints as
        // 1,234,568 in an English locale.
        DecimalFormat formatter = (DecimalFormat)
                NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        tv_saldo.setText("" + formatter.format(Double.parseDouble(saldoAndaru)));

    }

    @Override
    public void processFinish(String s) {
        JsonConverter<Histori> converter = new JsonConverter<Histori>();
        historiList = converter.toArrayList(s, Histori.class);

        BindDictionary<Histori> dictionary = new BindDictionary<Histori>();
        dictionary.addStringField(R.id.textViewHistori, new StringExtractor<Histori>() {
            @Override
            public String getStringValue(Histori histori, int position) {
                return histori.histori;
            }
        });

        dictionary.addStringField(R.id.textViewHistori2, new StringExtractor<Histori>() {
            @Override
            public String getStringValue(Histori histori, int position) {
                return histori.histori2;
            }
        });

        dictionary.addStringField(R.id.textViewHistori3, new StringExtractor<Histori>() {
            @Override
            public String getStringValue(Histori histori, int position) {
                return histori.histori3;
            }
        });

        adapter = new FunDapter<Histori>(
                getActivity(), //context
                historiList, //list
                R.layout.layout_histori4, //layout
                dictionary
        );

        lvHistori.setAdapter(adapter);
    }

}
