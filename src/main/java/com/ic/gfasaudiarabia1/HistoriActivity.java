/*
 * Hosts three history tabs over one container. Choosing a tab calls tampilkan, which puts a new
 * fragment for that position in place with replace. The toolbar's up button and the back key both
 * lead to Menu4Activity, but only back also closes this screen.
 */
package com.ic.gfasaudiarabia1;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Transaction history: one tab each for the C@shless, debit and ANDARU histories. Only the
 * fragment of the selected tab exists, so only its requests run.
 */
public class HistoriActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histori);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation click starts Menu4Activity without finish(), so this screen remains under
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HistoriActivity.this, Menu4Activity.class));
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("C@shless"));
        tabLayout.addTab(tabLayout.newTab().setText("Debit"));
        tabLayout.addTab(tabLayout.newTab().setText("ANDARU"));
        // The listener is added after the tabs, so the automatic selection of the first tab never
        // reaches it; tampilkan(0) below handles the first display. Reselecting does nothing, so
        // the current fragment and its data are kept.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tampilkan(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // After recreation the fragment manager restores the fragment already in the container, so
        // one is added here only on a fresh start.
        if (savedInstanceState == null) {
            tampilkan(0);
        }
    }

    private void tampilkan(int position) {
        Fragment fragment;
        // Any position other than 1 or 2, including 0, falls through to the C@shless fragment.
        if (position == 1) {
            fragment = new DebitFragment();
        } else if (position == 2) {
            fragment = new AndaruFragment();
        } else {
            fragment = new CashlessFragment();
        }
        // replace removes whatever fragment the container held, and a new instance is created on
        // every call, so switching tabs builds a fresh fragment each time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Menu4Activity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
