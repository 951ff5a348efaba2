/*
 * Shows one item handed over through intent extras (title, publish time, read-only HTML body and
 * up to four slide image URLs) along with rows and a count fetched from a server for that item's
 * id_berita. onCreate reads the extras, queues two Volley requests through MySingleton, and wires
 * the form that posts new text. When the post succeeds, the screen restarts itself with the same
 * extras, so the list and count load again. The slider is filled from HashMapForURL, which
 * AddImagesUrlOnline must build before the loop in onCreate reads it. The toolbar arrow and the
 * back key both open KoperasiMenu2Activity and finish this screen.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.MySingleton;
import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the slider's click and page-change listener, so onSliderClick and the three
 * page callbacks below receive the slider's events.
 */
public class DetailBeritaKoperasiActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private static final String TAG =  DetailBeritaKoperasiActivity.class.getSimpleName();
    /**
     * Blocking dialog shown only while getDataJumlahKomentar waits for its response.
     */
    private ProgressDialog loading;
    private RichEditor mEditor;
    TextView tv_judul,tv_waktu,tv_komentar;
    EditText et_isiKomentar;
    Button btn_kirimKomentar;

    /**
     * These eight strings are set only from the launching intent's extras and are copied back into
     * the restart intent after a successful post.
     */
    private String id_berita;
    private String judul_berita;
    private String isi_berita_html;
    private String waktu_publish;


    private String slide_poto1;
    private String slide_poto2;
    private String slide_poto3;
    private String slide_poto4;
    /**
     * Maps a slide label ("Slide1" to "Slide4") to its image URL; the label becomes the slide
     * description and the bundle "extra".
     */
    HashMap<String, String> HashMapForURL ;
    SliderLayout sliderLayout;
    private String mimetype;
    SharedPreferences pref;
    /**
     * email comes from shared preferences and is sent as txtUser; jumlahkomentar holds the last
     * count parsed by showJSON.
     */
    String email, jumlahkomentar;

    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so rows added by load_data_from_server appear
     * after notifyDataSetChanged.
     */
    private List<DataBerita> data_list;
    private CustomAdapterBeritaKoperasi adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Dialog used by load_data_from_server; it is hidden, not dismissed, so the same instance can
     * be shown again.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita_koperasi);
        // Locks the screen to portrait, so rotation does not recreate the activity and repeat the
        // requests.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Opens KoperasiMenu2Activity as a new screen and finishes this one, instead of returning
        // to whatever screen launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DetailBeritaKoperasiActivity.this, KoperasiMenu2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        // The dialog does not stop onCreate, so the rest of setup and the requests below still run
        // while it shows. It cannot be cancelled; "Coba Kembali" finishes and relaunches with the
        // same intent, which repeats the check.
        if (!ConnectivityHelper.isConnectedToNetwork(DetailBeritaKoperasiActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(DetailBeritaKoperasiActivity.this);
            builder.setTitle("Informasi"); //Set the title
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !"); //Set the message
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

        // An empty string is used when no email is stored, and that value is then sent with each
        // post.
        pref = getSharedPreferences("SmartVillage.conf", MODE_PRIVATE);
        Log.d(TAG,pref.getString("email",""));
        email =  pref.getString("email","");

        tv_judul = findViewById(R.id.tvJudul);
        tv_waktu = findViewById(R.id.tvWaktuPublish);
        mEditor = findViewById(R.id.editor);
        tv_komentar = findViewById(R.id.tvKomentar);
        et_isiKomentar = findViewById(R.id.etIsiKomentar);
        btn_kirimKomentar = findViewById(R.id.btnKirimKomentar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");

        Bundle extras = getIntent().getExtras();

        // Every value read below is cast to String, so extras must be put as strings; a missing
        // key leaves its field null.
        if(extras != null){
            id_berita = (String) extras.get("id_berita");
            judul_berita = (String) extras.get("judul_berita");
            isi_berita_html = (String) extras.get("isi_berita_html");
            waktu_publish = (String) extras.get("waktu_publish");

            slide_poto1 = (String) extras.get("slide_poto1");
            slide_poto2 = (String) extras.get("slide_poto2");
            slide_poto3 = (String) extras.get("slide_poto3");
            slide_poto4 = (String) extras.get("slide_poto4");

            // The list must exist before load_data_from_server, because its response callback
            // appends to data_list.
            data_list = new ArrayList<>();
            load_data_from_server();

            getDataJumlahKomentar();

            // The adapter is attached after the request is queued; Volley delivers responses later
            // on the main thread, so adapter is set before onResponse can use it.
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new CustomAdapterBeritaKoperasi(DetailBeritaKoperasiActivity.this, data_list);

            recyclerView.setAdapter(adapter);

            tv_judul.setText(judul_berita);
            tv_waktu.setText(waktu_publish);

            // Disabling input makes the rich editor a read-only HTML viewer for isi_berita_html.
            mEditor.setInputEnabled(false);
            mEditor.setHtml(isi_berita_html);
        }else
        {
            // This path still continues into slider and button setup below, with every extra field
            // left null.
            Toast.makeText(DetailBeritaKoperasiActivity.this, "Gagal, Lihat Detail Berita", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(DetailBeritaKoperasiActivity.this, KoperasiMenu2Activity.class);
            startActivity(i);

        }

        // Posts the typed text as form fields and restarts the screen on success so both requests
        // run again.
        btn_kirimKomentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap hashMap = new HashMap();
                // Concatenating with "" turns a null id_berita into the text "null" instead of
                // failing.
                hashMap.put("txtIdBerita", "" + id_berita);
                hashMap.put("txtIsiKomentar", "" + et_isiKomentar.getText().toString());
                hashMap.put("txtUser", email);
                hashMap.put("mobile", "android");



                PostResponseAsyncTask task = new PostResponseAsyncTask(DetailBeritaKoperasiActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(TAG, s);
                        // Success is judged by substring only, so any reply containing "success"
                        // anywhere counts.
                        if (s.contains("success")) {
                            Toast.makeText(DetailBeritaKoperasiActivity.this, "Berhasil,Berikan komentar", Toast.LENGTH_SHORT).show();

                            // Relaunching with the same extras rebuilds the screen, reloading the
                            // list and the count. Null fields are sent on as the text "null".
                            Intent intent = new Intent(DetailBeritaKoperasiActivity.this, DetailBeritaKoperasiActivity.class);
                            intent.putExtra("id_berita","" + id_berita);
                            intent.putExtra("judul_berita","" + judul_berita);
                            intent.putExtra("isi_berita_html","" + isi_berita_html);
                            intent.putExtra("waktu_publish","" + waktu_publish);

                            intent.putExtra("slide_poto1","" + slide_poto1);
                            intent.putExtra("slide_poto2","" + slide_poto2);
                            intent.putExtra("slide_poto3","" + slide_poto3);
                            intent.putExtra("slide_poto4","" + slide_poto4);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(DetailBeritaKoperasiActivity.this, "Gagal,Berikan komentar", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                task.execute(new String[]{"https://smartdesa.example/ic/smartvillage-android/smartdesa/insert_berita_komentar_koperasi.php"});

            }
        });

        // AddImagesUrlOnline must run before the loop below, which iterates the map it creates.
        sliderLayout = findViewById(R.id.slider);

        AddImagesUrlOnline();

        // HashMap iteration order is unspecified, so slides need not appear in Slide1 to Slide4
        // order.
        for (String name : HashMapForURL.keySet()) {

            TextSliderView textSliderView = new TextSliderView(this);

            // Initialize a new TextSliderView
            textSliderView
                    .description(name)
                    .image(HashMapForURL.get(name))
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                    .setOnSliderClickListener(DetailBeritaKoperasiActivity.this);

            //Add extra bundle
            textSliderView.bundle(new Bundle());

            // The bundle keeps the label and URL so onSliderClick can read the image URL back from
            // the clicked slide.
            textSliderView.getBundle()
                    .putString("extra",name);
            textSliderView.getBundle()
                    .putString("image",HashMapForURL.get(name));

            // Add the text slider view inside slide views
            sliderLayout.addSlider(textSliderView);
        }
        // Set the slider layout transformer
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);

        // Set the slider custom indicator
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Set the custom animations for scrolling
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        // Set the duration to scroll through slides in milliseconds
        sliderLayout.setDuration(3000);

        // Set an OnPageChangeListener to detect slide changes
        sliderLayout.addOnPageChangeListener(DetailBeritaKoperasiActivity.this);


    }

    @Override
    protected void onStop() {

        // Stops automatic sliding while the screen is not visible; it is stopped before handing
        // off to the superclass.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }


    // Slider click event on item
    @Override
    public void onSliderClick(BaseSliderView slider) {

        // The extension is taken from the URL and mapped to a MIME type; for ".../foto.jpg" the
        // extension is "jpg" and the type "image/jpeg". Without a known extension mimetype is null
        // and the intent carries only the URI.
        String extention = MimeTypeMap.getFileExtensionFromUrl("" + slider.getBundle().get("image"));
        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extention);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("" + slider.getBundle().get("image")), mimetype);

        startActivity(i);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {

        // Only logs the new page index; slide selection has no other effect.
        Log.d("Slider Demo", "Page Changed: " + position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {}


    /**
     * Always inserts exactly four entries, even when a URL is null, so the slider gets four
     * slides.
     */
    public void AddImagesUrlOnline(){

        HashMapForURL = new HashMap<>();

        HashMapForURL.put("Slide1", slide_poto1);
        HashMapForURL.put("Slide2", slide_poto2);
        HashMapForURL.put("Slide3", slide_poto3);
        HashMapForURL.put("Slide4", slide_poto4);


    }

    /**
     * Fetches the count for id_berita and writes it into tv_komentar through showJSON. Its dialog
     * cannot be cancelled, so it blocks until a response or an error arrives. This StringRequest
     * constructor sends a GET.
     */
    private void getDataJumlahKomentar() {
        loading = ProgressDialog.show(DetailBeritaKoperasiActivity.this, "Mohon tunggu", "...", false, false);
        String url ="https://smartdesa.example/ic/smartvillage-android/smartdesa/jumlahkomentarkoperasi.php?id_berita="+id_berita;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // String.valueOf shows "null" when the Volley error carries no message.
                        Toast.makeText(DetailBeritaKoperasiActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Expects {"result":[{"jumlahkomentar":...}]} and reads only the first element. For
     * {"result":[{"jumlahkomentar":"3"}]} the label becomes "Komentar (3)". On a parse failure the
     * count stays empty and the label reads "Komentar ()".
     */
    private void showJSON(String jsonresponse) {

        jumlahkomentar="";
        try {
            JSONObject jsonObject = new JSONObject(jsonresponse);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo = jsonArray.getJSONObject(0);
            jumlahkomentar = jo.getString("jumlahkomentar");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_komentar.setText("Komentar (" +jumlahkomentar+")");


    }

    /**
     * Requests all rows for id_berita and appends each to data_list. The reply must be a top-level
     * JSON array of objects with the nine string keys read below.
     */
    private void load_data_from_server() {

        String url = "https://smartdesa.example/ic/smartvillage-android/smartdesa/list_berita_komentar_koperasi.php?id_berita="+id_berita;

        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A missing key makes getString throw, which ends the loop at that element; rows
                // added before it stay in the list.
                try{
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        String id_berita_komentar = object.getString("id_berita_komentar");
                        String isi_berita_komentar = object.getString("isi_berita_komentar");
                        String waktu_berita_komentar = object.getString("waktu_berita_komentar");
                        String nama = object.getString("nama");
                        String image = object.getString("image");
                        String jumlahbalas = object.getString("jumlahbalas");
                        String jumlah_suka = object.getString("jumlahsuka");
                        String jumlah_nosuka = object.getString("jumlahtidaksuka");
                        String jumlah_laporkan = object.getString("jumlahlaporkan");


                        // Argument order matters: the id comes first, then nama, then the text,
                        // time, image and the four counts.
                        DataBerita item = new DataBerita(id_berita_komentar, nama.toString(),isi_berita_komentar.toString(),waktu_berita_komentar.toString(),image.toString(),jumlahbalas.toString(),jumlah_suka.toString(),jumlah_nosuka.toString(),jumlah_laporkan.toString());
                        data_list.add(item);

                        // The adapter is refreshed after every row, so the list grows item by item
                        // on screen.
                        adapter.notifyDataSetChanged();
                        pd.hide();
                    }
                    // An empty comment list never enters the loop
                    pd.hide();
                } catch (JSONException e){
                    e.printStackTrace();
                    pd.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is hidden before the message, so a failed request never leaves it on
                // screen.
                pd.hide();
                if (error != null){
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }

            }
        });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key acts like the toolbar arrow: it opens KoperasiMenu2Activity and finishes
        // this screen. Returning true consumes the event, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(DetailBeritaKoperasiActivity.this, KoperasiMenu2Activity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
