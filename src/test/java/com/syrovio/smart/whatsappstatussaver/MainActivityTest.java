/*
 * Checks under Robolectric that MainActivity paints its toolbar with the saved colour and that
 * each of its two buttons starts the expected screen.
 */
package com.syrovio.smart.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.syrovio.smart.whatsappstatussaver.Activities.MainActivity;
import com.syrovio.smart.whatsappstatussaver.Activities.Registration;
import com.syrovio.smart.whatsappstatussaver.Activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appliesSavedColourAndOpensSettingsAndRegistration() {
        // commit writes synchronously, so the values are in place before onCreate reads them. Both
        // colour and theme are set, because a 0 in either makes MainActivity fall back to
        // AppConstants.themeId.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("color", 0xFF4CAF50).putInt("theme", R.style.AppTheme_Green).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xFF4CAF50, ((ColorDrawable) main.findViewById(R.id.toolbar_main).getBackground()).getColor());

        main.findViewById(R.id.open_settings).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // registration start.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.open_registration).performClick();
        assertEquals(Registration.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
