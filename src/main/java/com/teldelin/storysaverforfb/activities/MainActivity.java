/*
 * Builds a new fragment on every bottom-bar selection and swaps it into the container, so nothing
 * a screen held survives a switch.
 */
package com.teldelin.storysaverforfb.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teldelin.storysaverforfb.R;
import com.teldelin.storysaverforfb.fragments.HomeFragment;
import com.teldelin.storysaverforfb.fragments.SettingsFragment;

/**
 * Hosts HomeFragment and SettingsFragment in fragment_container; the bottom bar switches them.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnItemSelectedListener(item -> {
            // Any item other than nav_settings, including a repeat tap on the current one, builds
            // a fresh HomeFragment.
            showFragment(item.getItemId() == R.id.nav_settings ? new SettingsFragment() : new HomeFragment());
            return true;
        });
        // After recreation the fragment manager restores the shown fragment itself; adding Home
        // here too would replace the restored screen with a blank one.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
