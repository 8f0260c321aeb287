/*
 * Builds the settings screen. It shows the save folder and the app version, stores the dark-theme
 * choice as the boolean "dark" in the private "push" preferences, and restarts the app through
 * SplashActivity so the new theme takes effect. The other rows open AppKeys.COMPANY_URL with
 * ACTION_VIEW, or send AppKeys.FEEDBACK_EMAIL to a mail chooser.
 */
package com.teldelin.storysaverforfb.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldelin.storysaverforfb.R;
import com.teldelin.storysaverforfb.activities.SplashActivity;
import com.teldelin.storysaverforfb.utils.AppKeys;
import com.teldelin.storysaverforfb.utils.UtilsGlobal;
import com.suke.widget.SwitchButton;

public class SettingsFragment extends Fragment {

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public SettingsFragment() {}
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Initialize views
        SwitchButton switchDarkTheme = view.findViewById(R.id.theme_switch);
        TextView txtFilesSavedLocation = view.findViewById(R.id.txtFilesSavedLocation);

        txtFilesSavedLocation.setText(UtilsGlobal.RootDirectoryFacebookShow.toString());

        // Shared Preferences for dark mode
        SharedPreferences prefs = requireContext().getSharedPreferences("push", Context.MODE_PRIVATE);
        boolean isDark = prefs.getBoolean("dark", false);

        // Set the switch state based on the current setting
        switchDarkTheme.setChecked(isDark);

        // Handle switch toggle event
        switchDarkTheme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The stored value always equals isChecked; apply() updates the in-memory preferences
            // at once and writes to disk in the background.
            SharedPreferences.Editor editor = prefs.edit();

            if (isChecked) {
                // Save dark theme
                editor.putBoolean("dark", true);
            } else {
                // Save light theme
                editor.putBoolean("dark", false);
            }
            editor.apply();  // Apply the changes

            // Restart SplashActivity to apply the theme changes
            requireActivity().startActivity(new Intent(requireContext(), SplashActivity.class));
            requireActivity().finish();
        });

        // App version
        TextView txtAppVersion = view.findViewById(R.id.txt_app_version);
        try {
            // versionName comes from the installed package; if the package is not found, the
            // fallback "1.0.0" is shown.
            PackageInfo pInfo = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            String version = pInfo.versionName;
            txtAppVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            txtAppVersion.setText("1.0.0");
        }

        // Setting up click listeners for different sections
        view.findViewById(R.id.layout_company_name).setOnClickListener(v -> {
            openUrl(AppKeys.COMPANY_URL);
        });

        view.findViewById(R.id.layout_send_feedback).setOnClickListener(v -> {
            sendEmail(AppKeys.FEEDBACK_EMAIL);
        });

        view.findViewById(R.id.layout_privacy_policy).setOnClickListener(v -> {
            openUrl(AppKeys.COMPANY_URL);
        });

        view.findViewById(R.id.layout_term_of_use).setOnClickListener(v -> {
            openUrl(AppKeys.COMPANY_URL);
        });

        view.findViewById(R.id.layout_disclaimer).setOnClickListener(v -> {
            openUrl(AppKeys.COMPANY_URL);
        });

        view.findViewById(R.id.layout_more_apps).setOnClickListener(v -> {
            openUrl(AppKeys.COMPANY_URL);
        });
        return view;
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a mailto: URI targets email apps only; the chooser appears with a preset
     * subject line.
     */
    private void sendEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for your app");
        startActivity(Intent.createChooser(intent, "Send Feedback"));
    }
}
