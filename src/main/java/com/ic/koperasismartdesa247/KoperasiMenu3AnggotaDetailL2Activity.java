/*
 * Second level of the member tree. It takes a nickname from the launching intent, requests the
 * member list for it, and shows each member's NIK, name and photo in a ListView. onCreate starts a
 * PostResponseAsyncTask with this activity as its AsyncResponse, and processFinish turns the
 * response into User objects and builds the FunDapter. userArrayList and adapter are set only
 * there. Both the row tap, which opens L3 with that member's nickname, and the long-press menu,
 * which opens the profile screen, read them.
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

public class KoperasiMenu3AnggotaDetailL2Activity extends AppCompatActivity implements AsyncResponse {

    /**
     * Null until processFinish runs; the context menu reads from it, which can only happen once
     * rows exist.
     */
    private FunDapter<User> adapter;
    String email;
    /**
     * Taken from the "nickname" extra; the member list is requested for this value.
     */
    String getnickname;
    private ProgressDialog loading;
    private ListView lvUser;
    String nickname;
    SharedPreferences pref;
    /**
     * The same list the adapter was built from, so an index from onItemClick selects the tapped
     * row's User.
     */
    private ArrayList<User> userArrayList;
    final String LOG = "KoperasiMenu3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koperasi_menu3_anggota_detail_l2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Cek apakah koneksi internet tersedia, kalau tidak, user tidak bisa melakukan apa-apa di aplikasi ini*/
        if (ConnectivityHelper.isConnectedToNetwork(KoperasiMenu3AnggotaDetailL2Activity.this) == false) {
            // The dialog does not stop onCreate; the request below is still started while it is
            // showing.
            AlertDialog.Builder ad = new AlertDialog.Builder(KoperasiMenu3AnggotaDetailL2Activity.this);
            ad.setTitle("Informasi");
            ad.setMessage("Cek koneksi internet Anda dan Silahkan Coba Kembali !");
            ad.setPositiveButton("Coba Kembali", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry restarts with getIntent(), which keeps the nickname extra, so the same
                    // list is requested again.
                    finish();
                    startActivity(getIntent());
                }
            });
            ad.setCancelable(false);
            ad.show();
        }

        Bundle extras = getIntent().getExtras();

        // With no extras at all, no request is made and the first-level screen is opened on top.
        if (extras!=null) {
            getnickname = (String) extras.get("nickname");
            // Uri.encode keeps the nickname intact as a query value, e.g. "ani rt2" becomes
            // "ani%20rt2".
            String createJSONUrl = "https://api.koperasi.example/ic/smartvillage-android/smartdesa/list_anggota_verifikasi.php?nickname="+Uri.encode(getnickname);
            // The activity serves as both the context and the AsyncResponse; the list is built in
            // processFinish, not here.
            PostResponseAsyncTask performServersideTask = new PostResponseAsyncTask(this, this);
            performServersideTask.execute(createJSONUrl);
        }else {
            Toast.makeText(KoperasiMenu3AnggotaDetailL2Activity.this, "Gagal, Lihat Level", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(KoperasiMenu3AnggotaDetailL2Activity.this, KoperasiMenu3AnggotaDetailActivity.class));
        }

        // Initialised after the request starts, but the response is handled only after onCreate
        // returns, so the loader is ready before any photo is displayed.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(UILConfig.config(KoperasiMenu3AnggotaDetailL2Activity.this));

        pref = getSharedPreferences("SmartVillage.conf", MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");


        lvUser = (ListView) findViewById(R.id.listUser);
        // Long-pressing a row opens the menu inflated in onCreateContextMenu.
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
        // adapter is already set here, because rows, and so long presses, exist only after
        // processFinish.
        final User selectedUser = (User) adapter.getItem(adapterMenuInfo.position);
        Log.d(LOG,selectedUser.email);

        if (item.getItemId()==R.id.menuDetailProfilAnggota) {
            // The profile screen loads the member by kirimEmail; it reads none of the other extras.
            Intent a = new Intent(KoperasiMenu3AnggotaDetailL2Activity.this, KoperasiMenu3DetailAnggotaActivity.class);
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
        // Maps the response text to a new list of User objects, replacing any earlier list.
        userArrayList = converter.toArrayList(output, User.class); //ganti User bila perlu
        BindDictionary<User> dictionary = new BindDictionary<>();

        // Each addStringField pairs a row view id with the User value shown in it: tvNik gets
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
                // adjustViewBounds lets the view resize to the photo's aspect ratio.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);

            }
        });


        //set adapter ke listView
        adapter = new FunDapter<>(KoperasiMenu3AnggotaDetailL2Activity.this, userArrayList, R.layout.layout_list_anggota_verifikasi, dictionary);
        // Each call of processFinish builds a new adapter over the new list and attaches it.
        lvUser.setAdapter(adapter);


        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i matches userArrayList because the adapter was built from that same list.
                User selectedUser = userArrayList.get(i);
                // L3 repeats this request for the tapped member's nickname, one level further down
                // the tree.
                Intent intent = new Intent(KoperasiMenu3AnggotaDetailL2Activity.this, KoperasiMenu3AnggotaDetailL3Activity.class);
                intent.putExtra("nickname", selectedUser.nickname);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainKoperasiActivity instead of returning to the previous level, and the key
        // is consumed. This screen is finished and removed from the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(KoperasiMenu3AnggotaDetailL2Activity.this, MainKoperasiActivity.class);
            // With CLEAR_TOP alone, activities above an existing MainKoperasiActivity in the task
            // are cleared, and under the standard launch mode that instance is itself recreated.
            // L3 adds SINGLE_TOP to keep it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
