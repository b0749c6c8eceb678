/*
 * Restores the colour and theme saved in the default preferences and applies them before the
 * layout is inflated. Two buttons open the settings and registration screens. The saved colour is
 * also copied into AppConstants.selectedColor, shared static state that ThemeHelper reads.
 */
package com.syrovio.smart.whatsappstatussaver.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syrovio.smart.whatsappstatussaver.R;
import com.syrovio.smart.whatsappstatussaver.Utils.AppConstants;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved colour and theme, chosen by the same rule as SettingsActivity.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values default to 0 when they were never saved.
        int savedColor = prefs.getInt("color", 0);
        int savedTheme = prefs.getInt("theme", 0);
        AppConstants.selectedColor = savedColor;
        // The theme must be set before setContentView, or the layout inflates with the manifest
        // theme. If either value is 0, AppConstants.themeId is used instead; that is AppTheme
        // unless ThemeHelper changed it earlier in this process.
        setTheme(savedColor == 0 || savedTheme == 0 ? AppConstants.themeId : savedTheme);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(R.string.app_name);
        // With no saved colour this is 0, which gives a fully transparent toolbar background.
        toolbar.setBackgroundColor(AppConstants.selectedColor);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        findViewById(R.id.open_registration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Registration.class));
            }
        });
    }
}
