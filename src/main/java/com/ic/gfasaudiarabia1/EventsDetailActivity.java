/*
 * Renders one event read from Intent extras. The title, date and publish time go into text views,
 * the HTML body into a read-only RichEditor, and up to four photo URLs into an auto-cycling
 * slider. The slider is hidden when no URL is usable, and its cycling stops in onStop. The back
 * key starts EventsActivity and closes this screen.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.ic.ConnectivityHelper;

import jp.wasabeef.richeditor.RichEditor;

/**
 * One event from EventsActivity: its photos, title, date, publish time and HTML body, all taken
 * from the String extras that EventsActivity puts.
 */
public class EventsDetailActivity extends AppCompatActivity {

    final String LOG = "EventsDetail";

    TextView tv_judul, tv_tgl, tv_waktu;
    RichEditor mEditor;
    SliderLayout sliderLayout;

    String id_berita, judul_berita, isi_berita_html, waktu_publish, tgl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // show() returns at once, so the event is still rendered behind the undismissable dialog.
        // TRY AGAIN finishes and relaunches with the same Intent, keeping every extra.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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

        tv_judul = findViewById(R.id.tvJudul);
        tv_tgl = findViewById(R.id.tvTgl);
        tv_waktu = findViewById(R.id.tvWaktuPublish);
        mEditor = findViewById(R.id.editor);
        sliderLayout = findViewById(R.id.slider);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key. id_berita is only logged and is not used
        // anywhere else in this screen.
        id_berita = intent.getStringExtra("id_berita");
        judul_berita = intent.getStringExtra("judul_berita");
        isi_berita_html = intent.getStringExtra("isi_berita_html");
        waktu_publish = intent.getStringExtra("waktu_publish");
        tgl = intent.getStringExtra("tgl");
        Log.d(LOG, "id_berita: " + id_berita);

        tv_judul.setText(judul_berita);
        tv_tgl.setText(tgl);
        tv_waktu.setText(waktu_publish);
        // With input disabled, the body set by setHtml is for display only and the user cannot
        // edit it.
        mEditor.setInputEnabled(false);
        mEditor.setHtml(isi_berita_html);

        // EventsActivity builds each extra with "" + value, so a photo the event lacks arrives as
        // "null" or "".
        int photos = 0;
        // Keys are tried in order 1 to 4, so slides keep that order and gaps are skipped: photos
        // only at 1 and 3 give two slides.
        for (String key : new String[]{"slide_poto1", "slide_poto2", "slide_poto3", "slide_poto4"}) {
            String url = intent.getStringExtra(key);
            if (url == null || url.isEmpty() || url.equals("null")) {
                continue;
            }
            TextSliderView textSliderView = new TextSliderView(this);
            // Every slide carries the event title as its caption.
            textSliderView.description(judul_berita)
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            sliderLayout.addSlider(textSliderView);
            photos++;
        }
        // With no slide added, cycling is stopped and the view is set to GONE, so it takes no
        // space in the layout.
        if (photos == 0) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setVisibility(View.GONE);
        } else {
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Slides change automatically every 3000 ms.
            sliderLayout.setDuration(3000);
        }
    }

    @Override
    protected void onStop() {
        // Stopping here keeps the slider from advancing while the screen is not visible. It runs
        // before super.onStop().
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(EventsDetailActivity.this, EventsActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
