/*
 * Opens MainActivity on its settings tab and checks what that tab shows and does. It covers the
 * save folder and version texts, and the theme switch that stores a dark flag and restarts the app
 * through SplashActivity into night mode. It also covers the rows that launch view and e-mail
 * intents.
 */
package com.teldelin.storysaverforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.suke.widget.SwitchButton;
import com.teldelin.storysaverforfb.activities.MainActivity;
import com.teldelin.storysaverforfb.activities.SplashActivity;
import com.teldelin.storysaverforfb.utils.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Idling the main looper lets the fragment change from the bottom bar finish before the caller
     * looks up views in it.
     */
    private static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.nav_settings);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static int nightMode(MainActivity main) {
        // Masking keeps only the night bits, which leaves UI_MODE_NIGHT_NO, UI_MODE_NIGHT_YES or
        // UI_MODE_NIGHT_UNDEFINED.
        return main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void showsTheSaveLocationAndTheVersion() {
        MainActivity main = openSettings();
        assertTrue(((TextView) main.findViewById(R.id.txtFilesSavedLocation)).getText().toString().endsWith("/Movies/Saver"));
        assertEquals("1.0.6", ((TextView) main.findViewById(R.id.txt_app_version)).getText().toString());
    }

    @Test
    public void theSwitchSavesTheDarkThemeAndRestartsIntoIt() {
        MainActivity main = openSettings();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(main));
        ((SwitchButton) main.findViewById(R.id.theme_switch)).toggle();
        // Advances the main looper by one second, so tasks posted with a delay of up to that long
        // run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("dark", false));
        assertTrue(main.isFinishing());

        // The restart is followed one hop further: the splash built from this intent records a
        // MainActivity intent, and that new instance must be in night mode.
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity started = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, shadowOf(started).getNextStartedActivity()).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(dark));
    }

    @Test
    public void eachLinkRowOpensItsPage() {
        MainActivity main = openSettings();
        // All five rows must open the same COMPANY_URL. getNextStartedActivity removes the intent
        // it returns, so each pass reads only the intent its own click started.
        for (int row : new int[]{R.id.layout_company_name, R.id.layout_privacy_policy, R.id.layout_term_of_use,
                R.id.layout_disclaimer, R.id.layout_more_apps}) {
            main.findViewById(row).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(AppKeys.COMPANY_URL), view.getData());
        }
        main.findViewById(R.id.layout_send_feedback).performClick();
        // Feedback goes through a chooser whose EXTRA_INTENT holds the SENDTO mailto intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + AppKeys.FEEDBACK_EMAIL), mail.getData());
    }
}
