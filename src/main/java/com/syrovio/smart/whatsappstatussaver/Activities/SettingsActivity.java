/*
 * Shows the settings screen, themed from two saved preference ints, and lets the user pick a new
 * color, which is saved and applied by restarting the main screen. onCreate reads "color" and
 * "theme" into AppConstants.selectedColor and the activity theme before the layout is inflated,
 * because setTheme must come before setContentView. updateColorButton paints the round swatch from
 * AppConstants.selectedColor, and the pick callback updates that value before redrawing and saving
 * it. Two rows open the intro and privacy-policy screens.
 */
package com.syrovio.smart.whatsappstatussaver.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrovio.smart.whatsappstatussaver.R;
import com.syrovio.smart.whatsappstatussaver.Utils.AppConstants;
import com.syrovio.smart.whatsappstatussaver.Utils.ThemeHelper;

public class SettingsActivity extends AppCompatActivity {

    Button colorButton;
    /**
     * currentTheme is loaded from the saved color, not the saved theme. It only tells whether a
     * nonzero color has been stored.
     */
    int savedColor, currentTheme, savedTheme;
    AppConstants appConstants;
    ThemeHelper themeHelper;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences defaultPrefs;
    LinearLayout llHelp, llPrivacyPolicy;

    /**
     * Builds a filled oval in the current AppConstants.selectedColor and sets it as the button
     * background. View.setBackground needs API 16, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateColorButton() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setBounds(58, 58, 58, 58);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(AppConstants.selectedColor);
        colorButton.setBackground(shapeDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys default to 0, which stands for "nothing saved yet".
        savedColor = prefs.getInt("color", 0);
        savedTheme = prefs.getInt("theme", 0);
        currentTheme = savedColor;
        AppConstants.selectedColor = savedColor;
        // The saved theme is used only when both a color and a theme are nonzero. For example, a
        // saved color of 0 keeps AppConstants.themeId even if a theme id was stored.
        if (currentTheme == 0) {
            setTheme(AppConstants.themeId);
        } else {
            if (savedTheme == 0) {
                setTheme(AppConstants.themeId);
            } else {
                setTheme(savedTheme);
            }
        }
        setContentView(R.layout.activity_settings);
        llHelp = findViewById(R.id.llhelp);
        llPrivacyPolicy = findViewById(R.id.llprivacypolicy);
        Toolbar toolbarSetting = findViewById(R.id.toolbar_setting);
        toolbarSetting.setTitle("Settings");
        // The toolbar takes the saved color directly rather than from the theme.
        toolbarSetting.setBackgroundColor(AppConstants.selectedColor);
        toolbarSetting.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbarSetting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        themeHelper = new ThemeHelper();
        colorButton = findViewById(R.id.button_color);
        // The same default preferences that were read at startup, so the editor writes back to the
        // "color" and "theme" keys read there.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = defaultPrefs.edit();
        updateColorButton();
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.c.a.a colorDialog = new com.c.a.a(SettingsActivity.this);
                colorDialog.setTitle("Select");
                colorDialog.a(new com.c.a.b() {
                    @Override
                    public void a(View colorView, int i) {
                        // The int handed to the callback becomes the new color in the shared
                        // AppConstants.selectedColor, which the swatch redraw and applyTheme then
                        // see.
                        AppConstants.selectedColor = i;
                        updateColorButton();
                        themeHelper.applyTheme();
                        prefsEditor.putInt("color", i);
                        prefsEditor.putInt("theme", AppConstants.themeId);
                        // commit is synchronous, so both keys are stored before the main screen is
                        // started below.
                        prefsEditor.commit();
                        // Restart the main screen so the new color is applied
                        Intent mStartActivity = new Intent(SettingsActivity.this, MainActivity.class);
                        // With CLEAR_TOP alone, an existing MainActivity in the task is finished
                        // together with everything above it, this screen included, and a new
                        // instance is started.
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                });
                colorDialog.show();
            }

        });
        llHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, IntroActivity.class);
                startActivity(intent);
            }
        });
        llPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like back, and the call then falls through to the
                // superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
