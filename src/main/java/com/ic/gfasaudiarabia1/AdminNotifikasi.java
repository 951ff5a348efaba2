/*
 * Loads a list of users from list_user_belum_terverifikasi_gfa.php and shows it, opening
 * UserBelumTerverifikasiDetailActivity for a tapped row. onCreate starts a PostResponseAsyncTask
 * with this activity as its AsyncResponse, and processFinish receives the returned string.
 * processFinish converts that JSON into userArrayList, binds four User fields to each row through
 * a FunDapter, and only then installs the click handler.
 */
package com.ic.gfasaudiarabia1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.kosalgeek.android.json.JsonConverter;

import java.util.ArrayList;

public class AdminNotifikasi extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminNotifikasi.class.getSimpleName();
    /**
     * Filled in processFinish and used both by the adapter and by the click handler, so a tapped
     * position indexes the same User that the row shows.
     */
    private ArrayList<User> userArrayList;

    private ListView lvUser;
    private FunDapter<User> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_notifikasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lvUser = (ListView) findViewById(R.id.listView);

        // create an instance of PostResponseAsyncTask
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(this, this);

        taskRead.execute("https://backend.example/ic/gfasaudiarabia-android/list_user_belum_terverifikasi_gfa.php");
    }

    @Override
    public void processFinish(String s) {
        JsonConverter<User> converter = new JsonConverter<User>();
        userArrayList = converter.toArrayList(s, User.class);
        BindDictionary<User> dictionary = new BindDictionary<User>();
        dictionary.addStringField(R.id.tvNama, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                // "" + shows a null name as the text null instead of passing null to the view.
                return "" + user.name;
            }
        });

        dictionary.addStringField(R.id.tvVa, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return "" + user.vanumberbni;
            }
        });

        dictionary.addStringField(R.id.tvPaket, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                // With nama_paket "A" the row reads "A Membership", and a null nama_paket reads
                // "null Membership".
                return user.nama_paket + " Membership";
            }
        });

        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return "" + user.waktu_buat;
            }
        });

        adapter = new FunDapter<User>(
                this, //context
                userArrayList, //list
                R.layout.layout_list_user, //layout
                dictionary
        );

        lvUser.setAdapter(adapter);

        // The tapped User is attached under the key "user" for the detail screen. This listener
        // exists only after a response has arrived and been bound.
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = userArrayList.get(position);

                Intent intent = new Intent(AdminNotifikasi.this, UserBelumTerverifikasiDetailActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        });
    }
}
