/*
 * Builds six card rows and fills each from its own request; all five requests start together at
 * the end of onCreate. Session values are read once from SharedPreferences (telepon, nama, vabni).
 * sesi() turns them into the POST form that the goods and savings requests send. Each list is
 * owned by the activity and shared with its adapter, so a response adds to the list and then calls
 * notifyDataSetChanged. Responses may arrive in any order, since each touches only its own lists.
 * Every request shares the gagal error listener, which only shows a toast and leaves that row
 * empty.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.adapter.CustomAdapterIndosat;
import com.ic.koperasismartdesa247.adapter.CustomAdapterPonsel;
import com.ic.koperasismartdesa247.adapter.CustomAdapterSnack;
import com.ic.koperasismartdesa247.adapter.CustomAdapterTabungan;
import com.ic.koperasismartdesa247.adapter.CustomAdapterTabungan2;
import com.ic.koperasismartdesa247.data.DataBarang;
import com.ic.koperasismartdesa247.data.DataTabungan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product menu. Rows of cards: the cooperative's goods (list_produk.php, the same list as the
 * KoperasiMenu7Activity grid), the INDOSAT247, PONSEL247 and SNACK goods, and the term-savings
 * products, split into those without a bonus and those with one. Goods and savings cards open
 * their payment screens; each "see all" link opens the full list. idupload is only passed on to
 * KoperasiMenu7Activity, which hands it back here.
 */
public class KoperasiMenuProdukActivity extends AppCompatActivity {
    final String LOG = KoperasiMenuProdukActivity.class.getSimpleName();
    /**
     * Both endpoints take POST form parameters from sesi(); URL_BARANG also takes kelompok.
     */
    static final String URL_BARANG = "https://api.shop.example/koperasi/barang/daftarbarang";
    static final String URL_TABUNGAN = "https://api.koperasi.example/kamayangan/tabungan/daftartabungan";

    SharedPreferences pref;
    /**
     * Read once in onCreate. The requests read these fields later, when Volley calls getParams.
     */
    String idupload, telepon, nama, vabni;

    /**
     * Each list is final and handed to its adapter in onCreate. Only adding to a list and then
     * notifying changes what its row shows.
     */
    private final List<DataProduk> listProduk = new ArrayList<>();
    private final List<DataBarang> listIndosat = new ArrayList<>(), listPonsel = new ArrayList<>(), listSnack = new ArrayList<>();
    private final List<DataTabungan> listTabungan = new ArrayList<>(), listTabunganBonus = new ArrayList<>();
    /**
     * The adapters kept as fields are the ones refreshed from loadProduk and loadTabungan. The
     * three goods adapters are local and reach loadBarang as arguments.
     */
    private CustomAdapterProduk adapterProduk;
    private CustomAdapterTabungan adapterTabungan;
    private CustomAdapterTabungan2 adapterTabunganBonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu_produk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Missing keys read as empty strings, so sesi() sends empty values rather than null.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        telepon = pref.getString("telepon", "");
        nama = pref.getString("nama", "");
        vabni = pref.getString("vabni", "");

        // The payment screens return here with no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when no extras arrive; only the see-all link for products uses it.
            idupload = (String) extras.get("idupload");
        }

        adapterProduk = new CustomAdapterProduk(this, listProduk);
        CustomAdapterIndosat adapterIndosat = new CustomAdapterIndosat(this, listIndosat);
        CustomAdapterPonsel adapterPonsel = new CustomAdapterPonsel(this, listPonsel);
        CustomAdapterSnack adapterSnack = new CustomAdapterSnack(this, listSnack);
        adapterTabungan = new CustomAdapterTabungan(this, listTabungan);
        adapterTabunganBonus = new CustomAdapterTabungan2(this, listTabunganBonus);

        // Every row scrolls horizontally except the bonus savings list, which is vertical.
        pasang(R.id.rvProduk, adapterProduk, RecyclerView.HORIZONTAL);
        pasang(R.id.rvIndosat, adapterIndosat, RecyclerView.HORIZONTAL);
        pasang(R.id.rvPonsel, adapterPonsel, RecyclerView.HORIZONTAL);
        pasang(R.id.rvSnack, adapterSnack, RecyclerView.HORIZONTAL);
        pasang(R.id.rvTabungan, adapterTabungan, RecyclerView.HORIZONTAL);
        pasang(R.id.rvTabunganBonus, adapterTabunganBonus, RecyclerView.VERTICAL);

        findViewById(R.id.tvSemuaProduk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KoperasiMenuProdukActivity.this, KoperasiMenu7Activity.class);
                // idupload may be null when this screen was opened without extras; it is passed on
                // unchanged.
                intent.putExtra("idupload", idupload);
                startActivity(intent);
            }
        });
        bukaDaftar(R.id.tvSemuaIndosat, KoperasiProdukIndosat247Activity.class);
        bukaDaftar(R.id.tvSemuaPonsel, KoperasiProdukPonselActivity.class);
        bukaDaftar(R.id.tvSemuaSnack, KoperasiProdukSnackActivity.class);

        // The five requests run concurrently and none depends on another, so their order of
        // completion does not matter.
        loadProduk();
        loadBarang("INDOSAT247", listIndosat, adapterIndosat);
        loadBarang("PONSEL247", listPonsel, adapterPonsel);
        loadBarang("SNACK", listSnack, adapterSnack);
        loadTabungan();
    }

    private void pasang(int id, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        // Turns off the list's own nested scrolling, so it does not take part in nested scrolling
        // with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wires a "see all" link to start the given list activity with no extras.
     */
    private void bukaDaftar(int id, final Class<?> daftar) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KoperasiMenuProdukActivity.this, daftar));
            }
        });
    }

    /**
     * Shared by all five requests. It only shows a toast, so a failed request leaves its row
     * empty.
     */
    private final Response.ErrorListener gagal = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(KoperasiMenuProdukActivity.this, "Koneksi Internet Sedang Lambat, Coba sesaat lagi !!", Toast.LENGTH_LONG).show();
        }
    };

    /** Same request as KoperasiMenu7Activity: a plain JSON array of products. */
    private void loadProduk() {
        // Uses the URL constant from KoperasiMenu7Activity, so both screens read the same list.
        // Each element needs nama, harga and foto.
        StringRequest request = new StringRequest(Request.Method.GET, KoperasiMenu7Activity.DATA_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                listProduk.add(new DataProduk(o.getString("nama"), o.getString("harga"), o.getString("foto")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after a JSONException too, so products parsed before the bad
                        // element are shown.
                        adapterProduk.notifyDataSetChanged();
                    }
                }, gagal);
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /** barang/daftarbarang, as the three goods lists call it, for one kelompok. */
    private void loadBarang(final String kelompok, final List<DataBarang> list, final RecyclerView.Adapter<?> adapter) {
        StringRequest request = new StringRequest(Request.Method.POST, URL_BARANG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Success is a substring test: any status containing 102 counts, such
                            // as "102" or "OK102". Any other status shows the server's message and
                            // adds nothing.
                            if (status.contains("102")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject o = data.getJSONObject(i);
                                    // Each element must carry all ten fields; a missing field
                                    // throws and ends the loop at that element.
                                    list.add(new DataBarang(o.getString("id"), o.getString("kelompok"), o.getString("nama"),
                                            o.getString("harga"), o.getString("poin"), o.getString("bonuslevel1"),
                                            o.getString("bonuslevel2"), o.getString("hapus"), o.getString("deskripsi"),
                                            o.getString("gambar")));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KoperasiMenuProdukActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Refreshes so the elements added before the failure are shown, then
                            // tells the user.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(KoperasiMenuProdukActivity.this, "Data barang tidak dapat dimuat, coba sesaat lagi !!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, gagal) {
            @Override
            protected Map<String, String> getParams() {
                // sesi() returns a new map on each call, so adding kelompok here never leaks into
                // another request's parameters. For the snack row the form is viva, nama,
                // app=GFASA, nohp and kelompok=SNACK.
                Map<String, String> params = sesi();
                params.put("kelompok", kelompok);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * tabungan/daftartabungan: the term-savings products. A JSON null bonus reads as the text
     * "null", which is what the savings cards test for; those go in the first row, the rest in the
     * bonus list.
     */
    private void loadTabungan() {
        StringRequest request = new StringRequest(Request.Method.POST, URL_TABUNGAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (status.contains("102")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject o = data.getJSONObject(i);
                                    DataTabungan tabungan = new DataTabungan(o.getString("id"), o.getString("nama"),
                                            o.getString("bunga"), o.getString("bonus"), o.getString("hapus"),
                                            o.getString("term"), o.getString("nominal"), o.getString("getamount"),
                                            o.getString("gambar"));
                                    // For example, a null bonus lands in listTabungan, and a bonus
                                    // of 5 lands in listTabunganBonus.
                                    if (tabungan.getBonus().equals("null")) {
                                        listTabungan.add(tabungan);
                                    } else {
                                        listTabunganBonus.add(tabungan);
                                    }
                                }
                                // Both adapters are refreshed once after the loop, since one
                                // response fills both lists.
                                adapterTabungan.notifyDataSetChanged();
                                adapterTabunganBonus.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KoperasiMenuProdukActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure here neither refreshes the rows nor shows a message.
                            e.printStackTrace();
                        }
                    }
                }, gagal) {
            @Override
            protected Map<String, String> getParams() {
                return sesi();
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Builds the form that every POST here sends: the session values as viva, nama and nohp, plus
     * the fixed app value. The "" + prefix turns a null into the text "null" instead of failing.
     */
    private Map<String, String> sesi() {
        Map<String, String> params = new HashMap<>();
        params.put("viva", "" + vabni);
        params.put("nama", "" + nama);
        params.put("app", "GFASA");
        params.put("nohp", "" + telepon);
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens MainKoperasiActivity and finishes this screen, whatever screen
            // came before.
            startActivity(new Intent(this, MainKoperasiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
