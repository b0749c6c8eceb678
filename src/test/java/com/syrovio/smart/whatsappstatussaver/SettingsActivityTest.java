/*
 * Exercises SettingsActivity under Robolectric: picking a colour in its dialog, opening the help
 * and privacy screens, and the up arrow. The colour test follows the whole path: the palette
 * click, the saved preferences, the restart of MainActivity, and a newly created settings screen
 * whose theme and toolbar use that colour. AppConstants.themeId is static, so it is reset before
 * each test and again mid-test to keep one step's value out of the next.
 */
package com.syrovio.smart.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.smart.whatsappstatussaver.Activities.IntroActivity;
import com.syrovio.smart.whatsappstatussaver.Activities.MainActivity;
import com.syrovio.smart.whatsappstatussaver.Activities.PrivacyPolicyActivity;
import com.syrovio.smart.whatsappstatussaver.Activities.SettingsActivity;
import com.syrovio.smart.whatsappstatussaver.Utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The palette's first colour, matching ThemeHelper's AppTheme_Red case.
     */
    private static final int RED = 0xFFF44336;

    @Before
    public void defaultTheme() {
        AppConstants.themeId = R.style.AppTheme;
    }

    private static int toolbarColor(android.app.Activity screen, int id) {
        // Assumes the background is a ColorDrawable, which is what setBackgroundColor produces.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void pickedColourIsStoredAndApplied() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.button_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds the palette as its first child, and the palette's first
        // child is expected to pick red.
        ViewGroup palette = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        palette.getChildAt(0).performClick();
        // Picking a colour closes the dialog.
        assertFalse(picker.isShowing());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(RED, prefs.getInt("color", 0));
        assertEquals(R.style.AppTheme_Red, prefs.getInt("theme", 0));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP brings back an existing MainActivity instead of stacking another copy.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Resetting the static theme shows that the reopened screen takes its colour from
        // preferences, not from state left by the pick.
        AppConstants.themeId = R.style.AppTheme;
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(RED, toolbarColor(reopened, R.id.toolbar_setting));
        TypedValue primary = new TypedValue();
        reopened.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // For a colour attribute, resolveAttribute puts the ARGB value in data.
        assertEquals(RED, primary.data);
    }

    @Test
    public void helpAndPrivacyPolicyOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llhelp).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), help.getComponent().getClassName());
        // Building the screen from the captured intent shows what that click actually opens.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, help).setup().get();
        assertEquals(intro.getString(R.string.help_text), text(intro));

        settings.findViewById(R.id.llprivacypolicy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy_text), text(policy));
    }

    private static String text(android.app.Activity screen) {
        // IntroActivity's TextView is the only child of the content frame.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void upArrowActsAsBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the item id the up arrow sends.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }
}
