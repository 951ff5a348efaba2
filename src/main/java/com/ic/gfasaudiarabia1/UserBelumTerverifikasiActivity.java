/*
 * Fetches a list of users and opens a detail screen for the one tapped. onCreate checks
 * connectivity, finds the ListView and starts a request whose reply comes back to processFinish,
 * because this activity is its AsyncResponse. processFinish turns the JSON into User objects,
 * binds four fields per row and wires item clicks. A click passes the whole User as a serializable
 * extra along with a new random token. Back returns to AdminActivity instead of the previous
 * screen.
 */
package com.ic.gfasaudiarabia1;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.kosalgeek.android.json.JsonConverter;

import java.util.ArrayList;
import java.util.UUID;

public class UserBelumTerverifikasiActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = UserBelumTerverifikasiActivity.class.getSimpleName();
    private ArrayList<User> userArrayList;
    private ListView lvUser;
    private FunDapter<User> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_belum_terverifikasi);


        //Memasang Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Menampilkan icon panah back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog only lets the user relaunch this activity with its
        // original intent. The list request below is still started.
        if(!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Found before the request starts, since processFinish attaches its adapter to this view.
        lvUser = (ListView) findViewById(R.id.listView);

        // No parameters are sent; which users come back is decided on the server.
        new PostResponseAsyncTask(UserBelumTerverifikasiActivity.this, this).execute("https://backend.example/ic/gfasaudiarabia-android/list_user_belum_terverifikasi_gfa.php");

    }

    @Override
    public void processFinish(String s) {

        userArrayList = new JsonConverter<User>().toArrayList(s, User.class);

        BindDictionary<User> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvNama, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                // Appending "" turns a missing field into text; a record without a name shows
                // "null". The other three fields below work the same way.
                return user.name + "";
            }
        });
        dictionary.addStringField(R.id.tvVa, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return user.vanumberbni + "";
            }
        });

        dictionary.addStringField(R.id.tvPaket, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return user.nama_paket + "";
            }
        });

        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return user.waktu_buat + "";
            }
        });

        // Rebuilt on each reply, replacing the previous adapter.
        adapter = new FunDapter<User>(this, userArrayList, R.layout.layout_list_user, dictionary);
        lvUser.setAdapter(adapter);

        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // The position indexes userArrayList, the same list the adapter displays.
                final User user = userArrayList.get(position);

                Intent intent = new Intent(UserBelumTerverifikasiActivity.this, UserBelumTerverifikasiDetailActivity.class);
                // Works as an extra because User is Serializable; the detail screen gets the whole
                // record, not just the four shown fields.
                intent.putExtra("user",  user);

                // A fresh UUID string is made on every tap, so opening the same row twice yields
                // two different tokens.
                String KirimToken = UUID.randomUUID().toString();
                intent.putExtra("KirimToken", KirimToken);

                startActivity(intent);

            }
        });
    }

    //Menangani proses back (kembali) dari hardware back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, AdminActivity.class);
            // CLEAR_TOP removes the activities above an existing AdminActivity in the task.
            // SINGLE_TOP lets that instance take the intent instead of creating a new one. finish
            // then drops this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;

        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);

    }

}
