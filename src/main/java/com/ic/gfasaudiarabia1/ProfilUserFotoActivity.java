/*
 * Loads the signed-in account's photo URL from the profile endpoint and displays it with Picasso.
 * The layout, the JSON key holding the URL and the not-found message are instance fields, so a
 * subclass can set other values in its constructor. onCreate reads the session email and calls
 * getData. getData posts that email through the shared Volley queue, and showJSON then either
 * loads the URL or shows the not-found toast. A progress dialog covers the screen from the request
 * until a response or an error arrives.
 */
package com.ic.gfasaudiarabia1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The account's profile photo; ProfilUserFotoKtpActivity shows its ID photo the same way.
public class ProfilUserFotoActivity extends AppCompatActivity {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    final String LOG = getClass().getSimpleName();

    /**
     * Field initializers run before a subclass constructor body, so a subclass that assigns these
     * in its constructor replaces them before onCreate reads them.
     */
    int layout = R.layout.activity_profil_user_foto;
    String photoKey = "image", notFound = "Profile photo not found";

    SharedPreferences pref;
    String email, Image;
    ImageView ivFoto;
    /**
     * Shown from the start of the request until either listener dismisses it.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        email = pref.getString("email", "");

        ivFoto = findViewById(R.id.ivFoto);

        getData();
    }

    private void getData() {
        // The dialog cannot be cancelled, so the user waits until one of the two listeners
        // dismisses it.
        loading = ProgressDialog.show(this, "Loading", "...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/ic/gfasaudiarabia-android/lihatprofil.php",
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
                        Log.e(LOG, "Error: " + error.getMessage());
                        Toast.makeText(ProfilUserFotoActivity.this, "Well, there's been a breakdown. Please try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Concatenating with "" turns a null email into the text "null" rather than
                // leaving a null parameter value.
                params.put("txtEmail", "" + email);
                return params;
            }
        };

        // The request goes through MySingleton, which uses AppSingleton's shared queue.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void showJSON(String response) {
        // Reset before parsing, so a malformed reply, a missing key or an empty "result" array all
        // leave Image empty and lead to the not-found toast.
        Image = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first result element is read, under the key in photoKey.
            Image = result.getJSONObject(0).getString(photoKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty string from the server is handled the same as a failed parse.
        if (Image.isEmpty()) {
            Toast.makeText(this, notFound, Toast.LENGTH_SHORT).show();
        } else {
            // Picasso loads the URL asynchronously into the image view, using the application
            // context.
            Picasso.with(getApplicationContext()).load(Image).into(ivFoto);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new ProfilUser screen is started, and the default Back handling still runs, which
            // finishes this screen.
            startActivity(new Intent(this, ProfilUser.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
