/*
 * Shows a virtual-account balance and transaction history inside a fragment. onCreateView reads
 * the VA numbers saved in the session preferences, displays vabni, and starts a Volley request for
 * the balance keyed by vapermata. It also posts both numbers with a limit of 10 to the history
 * endpoint, binding each record's three text fields to a row. A footer button repeats that post
 * with a limit that grows by 20 per tap and swaps in a new adapter each time.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashlessFragment extends Fragment implements AsyncResponse {

    final String LOG = "Cashless";
    private ListView lvHistori;
    private ArrayList<Histori> historiList;
    private FunDapter<Histori> adapter;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email;
    /**
     * Raw balance text from the last lookup; it is reset to empty before each parse.
     */
    String SALDO;
    String vanumber;
    String vanumberbni;
    String vapermata;
    String vabni;

    TextView tv_vanumber, tv_saldo;
    private ProgressDialog loading2;
    /**
     * limit_awal is the step per footer tap, and more_to accumulates it across taps.
     */
    int limit_awal = 20;
    int more_to = 0;
    private ProgressDialog loading;

    public CashlessFragment() {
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
        View v = inflater.inflate(R.layout.fragment_cashless, container, false);
        // Locks the hosting activity, not just this fragment, to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Missing session keys default to empty strings, so the balance and history requests then
        // carry empty VA values.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        vapermata = pref.getString("vapermata", "");
        vabni = pref.getString("vabni", "");

        tv_vanumber = (TextView) v.findViewById(R.id.tvVanumber);
        tv_saldo = (TextView) v.findViewById(R.id.tvSaldo);
        lvHistori = (ListView) v.findViewById(R.id.listHistoriVA);

        // The label shows the BNI number, while the balance lookup below is keyed by the Permata
        // number.
        tv_vanumber.setText(vabni);

        // The balance arrives asynchronously and is written into tv_saldo by showJSON2.
        getData2();


        // The footer is added before any adapter exists, because adapters are only set in the POST
        // callbacks.
        Button footerButton = new Button(getContext());
        footerButton.setText("Load More");
        footerButton.setBackgroundColor(Color.WHITE);
        lvHistori.addFooterView(footerButton);

        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ONCLICK) {

                // Successive taps send txtLimit 20, 40, 60, compared with 10 for the first load
                // below.
                more_to = more_to+limit_awal;
                Log.d(LOG, "onClick: "+more_to);

                // kirim data ke server untuk ambil riwayat transaksi
                HashMap data2 = new HashMap();
                data2.put("txtLimit", ""+more_to);
                data2.put("txtVa", ""+vapermata);
                data2.put("txtVaBni", "" + vabni);
                // proses asynctask kirim data ke server
                PostResponseAsyncTask mendata = new PostResponseAsyncTask(getContext(), data2, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Each response replaces historiList and the adapter, so the list shows
                        // only the rows for the current limit.
                        historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
                        BindDictionary<Histori> dictionary = new BindDictionary<>();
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
                        adapter = new FunDapter<>(getActivity(), historiList, R.layout.layout_histori4, dictionary);
                        lvHistori.setAdapter(adapter);
                    }
                });
                mendata.execute("https://api-va.vapay.example/histori_transaksi.php");

            }
        });


        // kirim data ke server untuk ambil riwayat transaksi
        HashMap data2 = new HashMap();
        data2.put("txtLimit", "10");
        data2.put("txtVa", ""+vapermata);
        data2.put("txtVaBni", "" + vabni);
        // proses asynctask kirim data ke server
        PostResponseAsyncTask mendata = new PostResponseAsyncTask(getContext(), data2, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
                BindDictionary<Histori> dictionary = new BindDictionary<>();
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
                adapter = new FunDapter<>(getActivity(), historiList, R.layout.layout_histori4, dictionary);
                lvHistori.setAdapter(adapter);
            }
        });
        mendata.execute("https://api-va.vapay.example/histori_transaksi.php");

        return v;
    }

    //saldo
    private void getData2(){
        loading2 = ProgressDialog.show(getActivity(),"Please wait","...",false,false);

        // vapermata is appended to the query without encoding.
        String url = "https://api-va.vapay.example/saldo.php?VI_VANUMBER="+vapermata;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                // The error may arrive after the fragment has detached, when getActivity returns
                // null, and a toast needs a non-null context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet connection issues!" , Toast.LENGTH_LONG).show();
                }
            }
        });

        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Reads SALDO from the first element of the result array. On any JSONException it returns
     * silently, leaving tv_saldo unchanged.
     */
    private void showJSON2(String response){
        SALDO = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo = jsonArray.getJSONObject(0);
            SALDO = jo.getString("SALDO");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Uses the default locale's grouping separator and drops the fraction with half-even
        // rounding. For example, with comma grouping, 1500000 shows as Rp.1,500,000 and 1234.5
        // shows as Rp.1,234.
        DecimalFormat formater = (DecimalFormat) NumberFormat.getInstance();
        formater.applyPattern("#,###");
        tv_saldo.setText("Rp."+formater.format(Double.parseDouble(SALDO)));
    }

    @Override
    public void processFinish(String s) {
        historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
        BindDictionary<Histori> dictionary = new BindDictionary<>();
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
        adapter = new FunDapter<>(getActivity(), historiList, R.layout.layout_histori4, dictionary);
        lvHistori.setAdapter(adapter);
    }
}
