/*
 * Third and last level of the member tree. It requests the member list for the nickname passed
 * from L2 and shows NIK, name and photo for each member. Setup matches L2: onCreate starts a
 * PostResponseAsyncTask with this activity as the AsyncResponse, and processFinish builds
 * userArrayList and the FunDapter. Rows have no tap handler, so the tree goes no deeper;
 * long-pressing a row still opens that member's profile through the context menu. Back goes
 * straight to MainKoperasiActivity.
 */
package com.ic.koperasismartdesa247;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.ic.gfasaudiarabia1.UILConfig;
import com.kosalgeek.android.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class KoperasiMenu3AnggotaDetailL3Activity extends AppCompatActivity implements AsyncResponse {

    /**
     * Null until processFinish runs; the context menu reads items from it once rows are shown.
     */
    private FunDapter<User> adapter;
    String email;
    /**
     * Taken from the "nickname" extra sent by L2's row tap; the list is requested for this value.
     */
    String getnickname;
    private ProgressDialog loading;
    private ListView lvUser;
    String nickname;
    SharedPreferences pref;
    /**
     * The list the adapter shows; processFinish replaces it on each call.
     */
    private ArrayList<User> userArrayList;
    final String LOG = "KoperasiMenu3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu3_anggota_detail_l3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Cek apakah koneksi internet tersedia, kalau tidak, user tidak bisa melakukan apa-apa di aplikasi ini*/
        if (ConnectivityHelper.isConnectedToNetwork(KoperasiMenu3AnggotaDetailL3Activity.this) == false) {
            // The dialog does not stop onCreate; the request below is still started while it is
            // showing.
            AlertDialog.Builder ad = new AlertDialog.Builder(KoperasiMenu3AnggotaDetailL3Activity.this);
            ad.setTitle("Informasi");
            ad.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            ad.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry relaunches with getIntent(), keeping the nickname extra, so the same
                    // member's list is requested again.
                    finish();
                    startActivity(getIntent());
                }
            });
            ad.setCancelable(false);
            ad.show();
        }

        Bundle extras = getIntent().getExtras();

        // With no extras, no request is made and the first-level screen is opened on top of this
        // one.
        if (extras!=null) {
            getnickname = (String) extras.get("nickname");
            // Uri.encode escapes the nickname as a query value, e.g. "ani rt2" becomes
            // "ani%20rt2".
            String createJSONUrl = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/list_anggota_verifikasi.php?nickname="+Uri.encode(getnickname);
            // The activity is both the context and the AsyncResponse; rows are built in
            // processFinish.
            PostResponseAsyncTask performServersideTask = new PostResponseAsyncTask(this, this);
            performServersideTask.execute(createJSONUrl);
        }else {
            Toast.makeText(KoperasiMenu3AnggotaDetailL3Activity.this, "Gagal, Lihat Level", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(KoperasiMenu3AnggotaDetailL3Activity.this, KoperasiMenu3AnggotaDetailActivity.class));
        }

        // Set up after the request starts, but the response is handled only after onCreate
        // returns, so the loader is ready for the row photos.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(UILConfig.config(KoperasiMenu3AnggotaDetailL3Activity.this));

        pref = getSharedPreferences("SmartVillage.conf", MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");


        lvUser = (ListView) findViewById(R.id.listUser);
        registerForContextMenu(lvUser);

    }

    //buat menu klik long yes bbrp opsi yang muncul
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // membuat Menu Mengacu ke File Resource XML
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_anggota, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A ListView supplies AdapterContextMenuInfo, whose position indexes the adapter's list.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // adapter is set by now, because a row can only be long-pressed after processFinish
        // attached it.
        final User selectedUser = (User) adapter.getItem(adapterMenuInfo.position);
        Log.d(LOG,selectedUser.email);

        if (item.getItemId()==R.id.menuDetailProfilAnggota) {
            // The profile screen loads the member by kirimEmail; it reads none of the other extras.
            Intent a = new Intent(KoperasiMenu3AnggotaDetailL3Activity.this, KoperasiMenu3DetailAnggotaActivity.class);
            a.putExtra("kirimEmail", selectedUser.email);
            a.putExtra("nickname", selectedUser.nickname);
            a.putExtra("name", selectedUser.name);
            a.putExtra("jabatan", selectedUser.jabatan);
            a.putExtra("identity_card", selectedUser.identity_card);
            a.putExtra("address_identity_card", selectedUser.address_identity_card);
            a.putExtra("address_now", selectedUser.address_now);
            a.putExtra("golongan_darah", selectedUser.golongan_darah);
            a.putExtra("email", selectedUser.email);
            a.putExtra("telephone_number", selectedUser.telephone_number);
            a.putExtra("bank_account", selectedUser.bank_account);
            a.putExtra("bank_account_number", selectedUser.bank_account_number);
            a.putExtra("referensi", selectedUser.referensi);
            a.putExtra("image", selectedUser.image);
            a.putExtra("imageKTP", selectedUser.imageKTP);

            startActivity(a);
        }


        return super.onContextItemSelected(item);
    }


    @Override
    public void processFinish(String output) {
        JsonConverter<User> converter = new JsonConverter<User>();
        // Maps the response text to a new list of User objects.
        userArrayList = converter.toArrayList(output, User.class); //ganti User bila perlu
        BindDictionary<User> dictionary = new BindDictionary<>();

        // Each addStringField pairs a row view id with the User value shown there: tvNik gets
        // identity_card and tvNama gets name.
        dictionary.addStringField(R.id.tvNik, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return user.identity_card;
            }
        });

        dictionary.addStringField(R.id.tvNama, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position) {
                return user.name;
            }
        });


        // DEFINE CALLBACK FOR IMAGE LOADING
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<User>() {
            @Override
            public String getStringValue(User user, int position9) {
                return user.image;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                // The URL is user.image, from the extractor above. Padding is cleared and
                // adjustViewBounds lets the view follow the photo's aspect ratio.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);

            }
        });


        //set adapter ke listView
        adapter = new FunDapter<>(KoperasiMenu3AnggotaDetailL3Activity.this, userArrayList, R.layout.layout_list_anggota_verifikasi, dictionary);
        // No item click listener is attached, unlike L2, so tapping a row does nothing.
        lvUser.setAdapter(adapter);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back jumps to MainKoperasiActivity and consumes the key, skipping L2 and L1. This screen
        // is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(KoperasiMenu3AnggotaDetailL3Activity.this, MainKoperasiActivity.class);
            // Adding SINGLE_TOP to CLEAR_TOP lets an existing MainKoperasiActivity in the task
            // receive this intent through onNewIntent instead of being finished and recreated.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
