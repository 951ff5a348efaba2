/*
 * Lists events for one date and opens a detail screen for the tapped event. onCreate reads the
 * date from the session preferences and starts a request with this activity as its callback.
 * processFinish then turns the JSON reply into a Berita list and binds the title, text, date and
 * first photo to list rows through a FunDapter dictionary. A tap checks connectivity again and
 * passes that item's fields as string extras to EventsDetailActivity. The back key always goes to
 * Menu3Activity instead of returning to the previous screen.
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
import com.ic.gfasaudiarabia1.model.Berita;
import com.kosalgeek.android.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EventsActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = "Menu2";

    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;
    SharedPreferences pref;

    String email;
    String tgl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Offline at start shows a blocking dialog whose only button restarts this activity with
        // its original intent; the request below is still attempted.
        if(!ConnectivityHelper.isConnectedToNetwork(EventsActivity.this)){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventsActivity.this);
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage("Check your internet connection and try again ?");
            alertDialog.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventsActivity.this.finish();
                    startActivity(EventsActivity.this.getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        pref= getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        Log.d(LOG, pref.getString("tgl", ""));
        email = pref.getString("email", "");
        // tgl defaults to "" when the session has no date, and is appended to the list query as
        // is.
        tgl = pref.getString("tgl", "");

        // The image loader is set up here, before any row can call displayImage in the adapter's
        // image binder.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // Passing this as the AsyncResponse routes the reply to processFinish below.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(this, this);
        taskRead.execute("https://news.example/ic/gfasaudiarabia-android/list_events_tgl.php?tgl="+tgl);
        Log.d(LOG, "onCreate: "+"https://news.example/ic/gfasaudiarabia-android/list_events_tgl.php?tgl="+tgl);

        lvBerita = (ListView) findViewById(R.id.listBerita);
    }

    @Override
    public void processFinish(String s) {
        // Rebuilt from each reply, and this list is also what the click handler indexes, so a list
        // position maps straight to the same Berita.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

        BindDictionary<Berita> dict = new BindDictionary<Berita>();

        // Each field maps a row view id to a value pulled from the Berita for that position.
        dict.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.judul_berita;
            }
        });
        dict.addStringField(R.id.tvKeterangan, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.isi_berita;
            }
        });
        dict.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.tgl;
            }
        });

        // Only the first slide photo is shown in the list; the image loader fetches it by URL.
        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.slide_poto1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url,imageView);
                // Padding is removed and bounds are adjusted so the photo keeps its aspect ratio
                // inside the row.
                imageView.setPadding(0,0,0,0);
                imageView.setAdjustViewBounds(true);
            }
        });
        // The adapter inflates layout_list_berita for each item and fills it using the dictionary
        // above.
        adapter = new FunDapter<>(this, beritaArrayList, R.layout.layout_list_berita, dict);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Berita berita = beritaArrayList.get(position);
                if(ConnectivityHelper.isConnectedToNetwork(EventsActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent detail = new Intent(EventsActivity.this, EventsDetailActivity.class);
                    // Each extra is concatenated with "", so every value is passed as a String and
                    // a null field arrives as the text "null".
                    detail.putExtra("id_berita", ""+berita.id_berita);
                    detail.putExtra("judul_berita", ""+berita.judul_berita);
                    detail.putExtra("isi_berita_html", ""+berita.isi_berita_html);
                    detail.putExtra("waktu_publish", ""+berita.waktu_publish);
                    detail.putExtra("slide_poto1", ""+berita.slide_poto1);
                    detail.putExtra("slide_poto2", ""+berita.slide_poto2);
                    detail.putExtra("slide_poto3", ""+berita.slide_poto3);
                    detail.putExtra("slide_poto4", ""+berita.slide_poto4);
                    detail.putExtra("tgl", ""+berita.tgl);
                    startActivity(detail);
                }
                else
                {
                    // Same restart dialog as in onCreate, shown when a tap happens while offline.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventsActivity.this);
                    alertDialog.setTitle("ERROR");
                    alertDialog.setMessage("Check your internet connection and try again ?");
                    alertDialog.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventsActivity.this.finish();
                            startActivity(EventsActivity.this.getIntent());
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show(); }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts Menu3Activity and finishes this screen, so it is not left on the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back button pressed
            Intent backButton = new Intent(EventsActivity.this, Menu3Activity.class);
            startActivity(backButton);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
