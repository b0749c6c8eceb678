/*
 * Tests the Splash screen under Robolectric, from the permission requests through the backend call
 * to each outcome. Each test starts BackendStub first and stops it afterwards. It then grants or
 * answers the storage permissions and waits with Poll for the next started screen, toast or
 * dialog. The outcomes covered are MainActivity opening with the answer's settings saved in the
 * session preferences, an update prompt when the app version differs, and a "Please Try Again"
 * toast when there is no answer or the answer lacks its ad list.
 */
package com.syrovio.smart.whatsappstatussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.syrovio.smart.whatsappstatussaver.Activities.MainActivity;
import com.syrovio.smart.whatsappstatussaver.Activities.Splash;

import backend.BackendStub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Robolectric's application for the test; permissions and package info are changed on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
    }

    private Splash openGranted() {
        // Granting before launch lets the screen's permission check pass at once.
        shadowOf(app).grantPermissions(READ, WRITE);
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    private static Intent awaitNextActivity(Splash splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array slot lets the lambda keep the intent it found, because getNextStartedActivity
        // removes it and a second call would not return it again.
        Poll.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void permissionsAskedUntilGrantedThenFlowStarts() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Both storage permissions are expected in one request with code 1111.
        assertEquals(1111, request.requestCode);
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);

        // With a rationale to show for WRITE, a denial is expected to bring a new request that
        // lists WRITE first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Poll.answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1111, request.requestCode);
        assertArrayEquals(new String[]{WRITE, READ}, request.requestedPermissions);

        // Granting on the application first makes the screen's own checks agree with the answered
        // result.
        shadowOf(app).grantPermissions(READ, WRITE);
        Poll.answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), awaitNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void deniedForGoodExplainsInsteadOfAskingAgain() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Without any rationale flag the denial counts as permanent, so no new request is started
        // and an explanatory dialog shows instead.
        Poll.answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(null, shadowOf(splash).getNextStartedActivityForResult());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void noNetworkShowsAlert() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ApiClient.isNetworkAvailable return false, and the alert is
        // expected at once, without polling.
        shadowOf(manager).setActiveNetworkInfo(null);
        openGranted();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection", shadowOf(alert).getTitle().toString());
        assertEquals("You don't have internet connection", shadowOf(alert).getMessage().toString());
        assertTrue(alert.isShowing());
    }

    @Test
    public void settingsStoredAndMainScreenOpens() throws Exception {
        Splash splash = openGranted();
        assertEquals(MainActivity.class.getName(), awaitNextActivity(splash).getComponent().getClassName());
        // Opening MainActivity also finishes Splash.
        assertTrue(splash.isFinishing());
        SharedPreferences session = app.getSharedPreferences("session", Context.MODE_PRIVATE);
        // These are values from BackendStub's answer, each saved under the key of its
        // SessionHelper setter; the later ones show entries from the Data list landing in the
        // banner, interstitial and second-banner keys.
        assertEquals("1.0", session.getString("version", null));
        assertEquals("3", session.getString("view_cnt", null));
        assertEquals("2026-12-16", session.getString("date", null));
        assertEquals("b-100", session.getString("banner_ad_id", null));
        assertEquals("acc-7", session.getString("account_id", null));
        assertEquals("i-200", session.getString("interstitial_ad_id", null));
        assertEquals("interstial", session.getString("ad_title", null));
        assertEquals("b-101", session.getString("second_banner_ad_id", null));
        assertEquals("2", session.getString("second_banner_type_id", null));
        assertEquals("interstitial-code-201", session.getString("second_interstitial_ad_code", null));
    }

    @Test
    public void otherVersionAsksForUpdate() throws Exception {
        // Setting the installed versionName to 0.9 makes it differ from the answer's Version of
        // 1.0, which is expected to bring the update prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Splash splash = openGranted();
        // The loading dialog stays the latest dialog until the answer arrives, so waiting on the
        // message text picks out the prompt.
        Poll.until(() -> "Please Update New Version".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Update New Version", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a main-looper message, so idling runs the
        // handler that opens the store page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(splash).getNextStartedActivity();
        // The store intent names this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAnswerToastsTryAgain() throws Exception {
        // Stopping the backend before launch makes the request fail, so ApiClient returns "".
        BackendStub.stop();
        openGranted();
        Poll.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerMissingAdListToastsTryAgain() throws Exception {
        BackendStub.stop();
        // The stub is stopped first to free its port. A bare server on the same port then answers
        // /splash with a Version but no Data list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendStub.PORT), 0);
        server.createContext("/splash", exchange -> {
            byte[] body = "{\"Version\":\"1.0\",\"Success\":\"True\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            openGranted();
            Poll.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping with no delay frees the port for the next test, even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
