/*
 * Shows a portrait-only screen with an up button in the toolbar and a web view that renders a
 * bundled HTML page, first warning when there is no network.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.ConnectivityHelper;

public class InfoCashlessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_cashless);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The alert does not stop onCreate, so the page below still loads; the retry button
        // relaunches the screen with the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alert_not_connect = new AlertDialog.Builder(this);
            alert_not_connect.setTitle("Informasi");
            alert_not_connect.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            alert_not_connect.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                // restart this activity
                public void onClick(DialogInterface dialog, int id) {
                    InfoCashlessActivity.this.finish();
                    startActivity(getIntent());
                }
            });
            alert_not_connect.setCancelable(false);
            alert_not_connect.show();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView mWebView= (WebView) findViewById(R.id.textContent);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/tambah_saldo_cashless.html");
    }

}
