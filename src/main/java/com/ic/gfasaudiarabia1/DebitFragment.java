/*
 * Shows the debit balance and a list of debit history entries. onCreateView reads vabni and other
 * session values, then getData fetches the account record behind a progress dialog. showJSON
 * stores that record's fields and, only if parsing finished, getData3 posts three of them to fetch
 * the balance into tv_saldo. At the same time, a POST for the first 10 history rows fills the
 * list, and the Load More footer posts a growing limit and replaces the whole adapter with the
 * result. Both Volley requests use a 60-second timeout with no retries and share one queue tag.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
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
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.kosalgeek.android.json.JsonConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebitFragment extends Fragment {

    final String LOG = "Debit";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email, vanumber;
    TextView tvCDC, tv_saldo;
    String cdc;
    String vanumberbni, vabni, vapermata;
    private ProgressDialog loading, loading2;
    String image, nama, nama_bni, nokartu_bni, rek_bni;

    private ArrayList<Histori> historiList;
    private FunDapter<Histori> adapter;
    private ListView lvHistori;
    /**
     * The initial load asks for 10 rows, then each Load More click adds limit_awal to more_to and
     * sends it, so clicks send 20, 40, 60 and so on.
     */
    int limit_awal=20;
    int more_to=0;

    /**
     * Tag attached to both Volley requests added to the shared AppSingleton queue.
     */
    String tag_json_obj = "json_obj_req";

    public DebitFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_debit, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email",""));

        email=pref.getString("email","");
        vapermata=pref.getString("vapermata","");
        vabni=pref.getString("vabni","");

        tvCDC = (TextView) view.findViewById(R.id.tvCDC);
        tv_saldo = (TextView) view.findViewById(R.id.tvSaldo);

        // getData runs before lvHistori is looked up, but its callbacks touch only tvCDC and
        // tv_saldo, which are already set.
        getData();

        lvHistori=(ListView)  view.findViewById (R.id.listHistori);
        // The footer is added before any adapter is set, which older Android versions require for
        // a ListView footer to appear.
        final Button button = new Button( getContext() );
        button.setText("Load More");
        button.setBackgroundColor(Color.WHITE);
        lvHistori.addFooterView( button );
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first click asks for 20 rows, twice the initial 10. Each reply rebuilds
                // historiList and the adapter from that reply alone, so the list shows exactly
                // what the new limit returned.
                more_to = more_to+(limit_awal);
                Log.d(LOG, "onClick: "+more_to);
                HashMap postData = new HashMap();
                postData.put("txtLimit",more_to+"");
                postData.put("txtVaBni",vabni+"");

                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getContext(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
                        // Each Histori's histori, histori2 and histori3 fill the three text views
                        // of one layout_histori4 row.
                        BindDictionary<Histori> dictionary = new BindDictionary<Histori>();

                        dictionary.addStringField(R.id.textViewHistori, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori movie, int position) {
                                return movie.histori;
                            }
                        });

                        dictionary.addStringField(R.id.textViewHistori2, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori movie, int position) {
                                return movie.histori2;
                            }
                        });

                        dictionary.addStringField(R.id.textViewHistori3, new StringExtractor<Histori>() {
                            @Override
                            public String getStringValue(Histori movie, int position) {
                                return movie.histori3;
                            }
                        });

                        adapter = new FunDapter<Histori>(getActivity(), historiList, R.layout.layout_histori4, dictionary);
                        lvHistori.setAdapter(adapter);
                    }
                });
                taskRead.execute("https://api-va.backend.example/histori_c2debit.php");
            }
        });

        // Initial page with the same two keys as Load More, but a fixed txtLimit of 10.
        HashMap postData = new HashMap();
        postData.put("txtLimit","10");
        postData.put("txtVaBni",vabni+"");

        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getContext(), postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                historiList = new JsonConverter<Histori>().toArrayList(s, Histori.class);
                // Same binding as in the Load More callback, built again for the first page.
                BindDictionary<Histori> dictionary = new BindDictionary<Histori>();

                dictionary.addStringField(R.id.textViewHistori, new StringExtractor<Histori>() {
                    @Override
                    public String getStringValue(Histori movie, int position) {
                        return movie.histori;
                    }
                });

                dictionary.addStringField(R.id.textViewHistori2, new StringExtractor<Histori>() {
                    @Override
                    public String getStringValue(Histori movie, int position) {
                        return movie.histori2;
                    }
                });

                dictionary.addStringField(R.id.textViewHistori3, new StringExtractor<Histori>() {
                    @Override
                    public String getStringValue(Histori movie, int position) {
                        return movie.histori3;
                    }
                });

                adapter = new FunDapter<Histori>(getActivity(), historiList, R.layout.layout_histori4, dictionary);
                lvHistori.setAdapter(adapter);
            }
        });
        taskRead.execute("https://api-va.backend.example/histori_c2debit.php");

        return view;
    }

    private void getData() {
        // Non-cancelable progress dialog; both the success and error listeners dismiss it, so it
        // closes however the request ends.
        loading = ProgressDialog.show(getActivity(), "Please wait", "...", false, false);
        String url = "https://backend.example/ic/smartpendekar247-android/va.php?kunci=" + Uri.encode(email);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley, NoConnectionError is a subclass of NetworkError, so testing
                        // it first keeps its own message. A VolleyError of none of the listed
                        // types only closes the dialog.
                        loading.dismiss();
                        //This indicates that the reuest has either time out or there is no connection
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getActivity(), "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();
                            // Error indicating that there was an Authentication Failure while
                            // performing the request
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getActivity(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                            //Indicates that the server responded with a error response
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getActivity(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                            // Indicates that there was network error while performing the request
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getActivity(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                            // Indicates that the server response could not be parsed
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getActivity(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // A 60-second timeout with 0 retries, so a slow server fails once instead of being
        // re-sent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Fields are reset to "" before parsing. On a JSONException the fields parsed before the
     * failing key keep their new values, and the early return skips getData3, so the balance is
     * requested only after a record parsed to the end.
     */
    private void showJSON(String response) {
        vanumber = "";
        vanumberbni = "";
        cdc = "";
        nama = "";
        image = "";
        nama_bni = "";
        nokartu_bni = "";
        rek_bni = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            vanumber = c.getString("vanumber");
            vanumberbni = c.getString("vanumberbni");
            cdc = c.getString("cdc");
            nama = c.getString("name");
            image = c.getString("image");
            nama_bni = c.getString("nama_bni");
            nokartu_bni = c.getString("nokartu_bni");
            rek_bni = c.getString("rek_bni");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        getData3();
    }

    private void getData3() {
        // A POST whose form body comes from getParams below and is built from fields that showJSON
        // has just filled.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://bank-api.backend.example/OGPDBT2/api/total", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Res Total: ", response.toString());
                String s = response.toString();
                try {
                    JSONObject item = new JSONObject(s);
                    String saldo = item.getString("saldo");
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                    formatter.applyPattern("#,###");
                    // A saldo of 1500000 shows as Rp.1,500,000 in a locale with comma grouping; a
                    // non-numeric saldo is caught with the JSON errors and leaves the old text.
                    tv_saldo.setText("Rp."+formatter.format(Double.parseDouble(saldo)));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                // Stops here when the fragment is no longer attached, because the toast and the
                // activity start both need an activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Request timed out , Silahkan coba sesaat lagi ya !", Toast.LENGTH_LONG).show();
                Intent intent=new Intent(getActivity(), Menu4Activity.class);
                startActivity(intent);
            }
        }) {

            // Volley calls this while building the request body. The "" + prefix would send a null
            // field as "null", but showJSON has already set all three fields.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("aku", ""+vanumberbni);
                params.put("kamu", ""+rek_bni);
                params.put("ketek", ""+nokartu_bni);

                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getActivity()).addToRequestQueue(sr, tag_json_obj);
    }

}
