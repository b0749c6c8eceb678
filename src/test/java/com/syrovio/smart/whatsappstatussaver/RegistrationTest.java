/*
 * Drives the Registration screen's form under Robolectric against BackendStub, which is started
 * before and stopped after each test. Each check fills the four fields, taps Register and compares
 * the resulting toast with the expected message. The cases are field validation, a successful
 * registration followed by a refusal of the same mobile number, and having no network.
 */
package com.syrovio.smart.whatsappstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.syrovio.smart.whatsappstatussaver.Activities.Registration;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
    }

    // Fills the form, taps Register and returns the toast that follows.
    private static String submit(Registration screen, String name, String mobile, String password, String confirm)
            throws InterruptedException {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.conf_pass)).setText(confirm);
        // Clearing earlier toasts makes the poll wait for the toast caused by this tap instead of
        // returning the previous one at once.
        ShadowToast.reset();
        screen.findViewById(R.id.register).performClick();
        // If no toast appears within the poll's limit, null is returned and the caller's
        // assertEquals fails.
        Poll.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formChecksEachField() throws Exception {
        Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
        // Each case breaks one rule, in field order: a blank name, a 5-digit mobile, a 5-character
        // password, an empty confirmation, then mismatches. The last case shows the comparison is
        // case-sensitive.
        assertEquals(screen.getString(R.string.enterName), submit(screen, " ", "9876543210", "secret1", "secret1"));
        assertEquals(screen.getString(R.string.entermobnum), submit(screen, "Asha", "98765", "secret1", "secret1"));
        assertEquals(screen.getString(R.string.minipAss), submit(screen, "Asha", "9876543210", "12345", "12345"));
        assertEquals(screen.getString(R.string.enterConfirmPAssword), submit(screen, "Asha", "9876543210", "secret1", ""));
        assertEquals(screen.getString(R.string.passwordnotMathch), submit(screen, "Asha", "9876543210", "secret1", "secret2"));
        assertEquals(screen.getString(R.string.passwordnotMathch), submit(screen, "Asha", "9876543210", "secret1", "Secret1"));
        // Validation failures leave the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registersOnceThenRefusesSameMobile() throws Exception {
        Registration first = Robolectric.buildActivity(Registration.class).setup().get();
        // A success finishes the screen. The second attempt uses a fresh screen against the same
        // running backend and is refused on the mobile number alone, even with a different name
        // and password.
        assertEquals("Registered successfully", submit(first, "Asha", "9123456780", "secret1", "secret1"));
        assertTrue(first.isFinishing());

        Registration second = Robolectric.buildActivity(Registration.class).setup().get();
        assertEquals("This mobile number is already registered", submit(second, "Ravi", "9123456780", "secret2", "secret2"));
        assertFalse(second.isFinishing());
    }

    @Test
    public void noNetworkToasts() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // ApiClient.isNetworkAvailable treats a null active network as no connection, so the test
        // expects the no-connection toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
        assertEquals("Internet Connection Does not Found", submit(screen, "Asha", "9876543210", "secret1", "secret1"));
    }
}
