/*
 * Runs the whole app once as a single Robolectric test and prints what happened. It starts
 * BackendStub, launches the launcher activity and grants whatever permissions it requests. It then
 * waits for the first outcome: a started screen, a toast or a dialog. Every screen shown is drawn
 * to a PNG under target/screens, and the printed lines report the permission step, any toast or
 * dialog, and the stored session values.
 */
package com.syrovio.smart.whatsappstatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// The start: plays the host's part. Runs the backend stand-in, launches the manifest's launcher
// activity, taps Allow when it asks for permissions, then shows each screen the app opens.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        BackendStub.start();
        try {
            // The first screen is whatever the manifest marks as the launcher.
            Activity splash = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            // No request means the permissions were already held and the flow has started by
            // itself.
            if (asked != null) {
                System.out.println("Permissions asked: allowed");
                // Granting on the application first makes later permission checks agree with the
                // answer.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                Poll.answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
            }
            Intent[] next = new Intent[1];
            // Stops at whichever outcome comes first, or at the poll's limit. All three are then
            // checked, so more than one may be printed.
            Poll.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                    || ShadowToast.getTextOfLatestToast() != null || shownDialog() != null);
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = shownDialog();
            if (dialog != null) System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            if (next[0] != null) {
                show(next[0]);
                System.out.println("Settings stored: " + app.getSharedPreferences("session", 0).getAll());
            }
        } finally {
            // Stopped on every path so its port is free for a later run.
            BackendStub.stop();
        }
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // LoadingDialog's ProgressDialog is also an AlertDialog, so its Loading... message is
        // excluded, along with dialogs that have no message or are already closed.
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
                && !"Loading...".contentEquals(shadowOf(dialog).getMessage()) ? dialog : null;
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Showing: " + screen.getSimpleName());
        View decor = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi's two pixels per dp. After setup the
        // decor view is laid out at that pixel size, so drawing it captures the screen as
        // rendered.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getSimpleName() + ".png");
        // The folder is created first because FileOutputStream cannot create missing folders; the
        // path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
