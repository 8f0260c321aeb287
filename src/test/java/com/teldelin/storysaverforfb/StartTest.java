/*
 * Checks the start path. The splash activity, run through its full lifecycle, records an intent
 * for MainActivity and finishes itself. MainActivity, built from that same intent, shows
 * HomeFragment in fragment_container, and selecting bottom bar items swaps it to SettingsFragment
 * and back again.
 */
package com.teldelin.storysaverforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teldelin.storysaverforfb.activities.MainActivity;
import com.teldelin.storysaverforfb.activities.SplashActivity;
import com.teldelin.storysaverforfb.fragments.HomeFragment;
import com.teldelin.storysaverforfb.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainShowingHomeAndTheBottomBarSwitchesScreens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing confirms that the splash ended itself once it had started MainActivity.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);

        BottomNavigationView bottomBar = main.findViewById(R.id.bottom_bar);
        bottomBar.setSelectedItemId(R.id.nav_settings);
        // Bottom bar fragment changes are not in place until the main looper runs, so each
        // selection is followed by an idle before the container is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        bottomBar.setSelectedItemId(R.id.nav_home);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }
}
