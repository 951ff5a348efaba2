/*
 * Fetches the news list once on start and shows it with a thumbnail per item. onCreate sets up the
 * toolbar and network check, initialises the image loader, reads the session email, and starts the
 * request with this activity as the callback. processFinish turns the JSON reply into Berita
 * objects and binds four row views to their fields through a FunDapter. It also sets a click
 * listener that copies the tapped item into a detail intent. The toolbar arrow and the back key
 * both lead to MainKoperasiActivity.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.menu.UILConfig;
import com.kosalgeek.android.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Cooperative news list, from the same script as the admin list. A tap opens the article with
 * every value as a String extra.
 */
public class KoperasiMenu2Activity extends AppCompatActivity implements AsyncResponse {

    final String LOG = KoperasiMenu2Activity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    /**
     * Filled by processFinish and shared with the click listener, which indexes it by the tapped
     * row.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KoperasiMenu2Activity.this, MainKoperasiActivity.class));
            }
        });

        // Non-cancelable, so its button is the only exit. It restarts this screen and repeats the
        // check, while the request below is still started.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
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

        // Must run before the row image loader calls displayImage, which happens once rows are
        // bound after the reply arrives.
        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        lvBerita = (ListView) findViewById(R.id.lvberita);

        // No post data is given. The reply reaches processFinish because this class is the
        // AsyncResponse passed in.
        new PostResponseAsyncTask(KoperasiMenu2Activity.this, this).execute("https://koperasi-app.example/ic/desa-android/admin_list_berita.php");
    }

    @Override
    public void processFinish(String output) {
        // Each call builds a fresh list, dictionary and adapter, replacing any earlier ones on the
        // ListView.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);

        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.judul_berita;
            }
        });
        dictionary.addStringField(R.id.tvKeterangan, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                // The preview always ends in "...", whatever its length: "Rapat anggota" shows as
                // "Rapat anggota...".
                return item.isi_berita + "...";
            }
        });
        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.waktu_publish;
            }
        });
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                // Only the first slide photo is used as the row's picture.
                return item.slide_poto1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView view) {
                ImageLoader.getInstance().displayImage(url, view);
                // Zero padding and adjusted bounds let the picture fill the view, which is sized
                // to the image's aspect ratio.
                view.setPadding(0, 0, 0, 0);
                view.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Berita>(this, beritaArrayList, R.layout.layout_list_berita_admin, dictionary);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position maps straight to the list index because the adapter was built
                // from this same list and no header rows are added here.
                Berita berita = beritaArrayList.get(i);
                // DetailBeritaKoperasiActivity casts every extra to String, id_berita included.
                Intent detail = new Intent(KoperasiMenu2Activity.this, DetailBeritaKoperasiActivity.class);
                // The "" + prefix turns each value into a String and any null field into the text
                // "null", rather than passing a null extra.
                detail.putExtra("id_berita", "" + berita.id_berita);
                detail.putExtra("judul_berita", "" + berita.judul_berita);
                detail.putExtra("isi_berita_html", "" + berita.isi_berita_html);
                detail.putExtra("waktu_publish", "" + berita.waktu_publish);
                detail.putExtra("slide_poto1", "" + berita.slide_poto1);
                detail.putExtra("slide_poto2", "" + berita.slide_poto2);
                detail.putExtra("slide_poto3", "" + berita.slide_poto3);
                detail.putExtra("slide_poto4", "" + berita.slide_poto4);
                startActivity(detail);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the main cooperative screen and closes this list. Returning true keeps the
        // default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(KoperasiMenu2Activity.this, MainKoperasiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
