/*
 * Routes the user at launch: without a session it hands off to the login screen, and otherwise it
 * shows the main menu with the stored name. Each menu button opens its screen through the open
 * helper. The cooperative button reads the stored "koperasistatus" value at each click to choose
 * between the cooperative home and its sign-up screen.
 */
package com.ic.gfasaudiarabia1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ic.koperasismartdesa247.KoperasiDaftarActivity;
import com.ic.koperasismartdesa247.MainKoperasiActivity;

// The launcher: the login screen until a session exists, then the main menu.
public class MainActivity extends AppCompatActivity {

    /**
     * Session preferences, shared with LoginActivity, which fills them.
     */
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // An empty or missing "email" means no session. Returning before setContentView means no
        // menu views or listeners are set up for a screen that is already finishing.
        if (pref.getString("email", "").isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ((TextView) findViewById(R.id.tvNama)).setText(pref.getString("name", ""));

        open(R.id.btnDompet, Menu4Activity.class);
        open(R.id.btnEvents, Menu3Activity.class);
        open(R.id.btnProfil, ProfilUser.class);
        open(R.id.btnAdmin, AdminActivity.class);
        // Members go to the cooperative's home; others first join it.
        findViewById(R.id.btnKoperasi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "aktif" counts as a member; a missing key gives "" and
                // leads to the sign-up screen.
                boolean member = "aktif".equals(pref.getString("koperasistatus", ""));
                startActivity(new Intent(MainActivity.this, member ? MainKoperasiActivity.class : KoperasiDaftarActivity.class));
            }
        });
    }

    /**
     * Binds the view with this id to start the given screen, leaving the menu on the back stack
     * beneath it.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
