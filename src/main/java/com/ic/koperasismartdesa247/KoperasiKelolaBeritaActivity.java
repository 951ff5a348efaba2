/*
 * Lists news items for management, letting the user open one for detail or add a new one through
 * the floating button. When online, onCreate initializes the image loader and starts a
 * PostResponseAsyncTask against the admin list endpoint, passing this activity as its callback.
 * processFinish converts the reply into Berita objects, binds their fields to list rows with
 * FunDapter and wires row clicks to the detail screen. The image loader has to be initialized
 * before processFinish asks it to display row photos, and the order of steps in onCreate ensures
 * that.
 */
package com.ic.koperasismartdesa247;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.menu.UILConfig;
import com.kosalgeek.android.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class KoperasiKelolaBeritaActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = KoperasiKelolaBeritaActivity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    /**
     * Parsed news items. The click listener indexes into this same list that the adapter was built
     * from, so a row position maps to the item shown in that row.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_kelola_berita);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(KoperasiKelolaBeritaActivity.this, KoperasiKelolaBeritaTambahActivity.class);
                startActivity(i);

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, this check shows its dialog and returns before the list request further
        // down.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });

            builder.setCancelable(false);
            builder.show();
            return;
        }

        // Initialized only after the connectivity check passes; the row images in processFinish
        // depend on it.
        ImageLoader.getInstance().init(UILConfig.config(this));

        //cek koneksi jaringan
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            builder.setPositiveButton("Coba Kembali",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });

            builder.setCancelable(false);
            builder.show();
        }
        // Session preferences; a missing email becomes an empty string.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);

        Log.d(LOG, pref.getString("email", ""));


        email = pref.getString("email", "");


        lvBerita = (ListView) findViewById(R.id.lvberita);


        // Because this activity is passed as the AsyncResponse, the reply body is handed to
        // processFinish below.
        new PostResponseAsyncTask(KoperasiKelolaBeritaActivity.this, this).execute("https://koperasi-app.example/ic/desa-android/admin_list_berita.php");

    }


    @Override
    public void processFinish(String output) {
        // Converts the reply into a new list of Berita, replacing any list from an earlier call.
        JsonConverter<Berita> converter = new JsonConverter<Berita>();
        beritaArrayList = converter.toArrayList(output, Berita.class);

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
                // Appends "..." to every summary whatever its length; for example, "Rapat" shows
                // as "Rapat...".
                return item.isi_berita + "...";
            }
        });

        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.waktu_publish;
            }
        });

        // The photo URL comes from slide_poto1 and is handed to the loader below for ivFoto.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {


                return item.slide_poto1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView view) {
                ImageLoader.getInstance().displayImage(url, view);
                // Clears padding and lets the view resize to the image's aspect ratio once the
                // bitmap is set.
                view.setPadding(0, 0, 0, 0);
                view.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Berita>(this, beritaArrayList, R.layout.layout_list_berita_admin, dictionary);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Berita item = beritaArrayList.get(i);
                Intent intent = new Intent(KoperasiKelolaBeritaActivity.this, KoperasiKelolaBeritaDetailActivity.class);
                // The tapped item is passed whole under the "berita" extra. putExtra only accepts
                // it because Berita is Serializable or Parcelable.
                intent.putExtra("berita", item);
                startActivity(intent);

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens KoperasiAkunActivity and finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, KoperasiAkunActivity.class);
            startActivity(i);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
