/*
 * Lets Robolectric tests wait for background work and answer runtime permission requests without a
 * device.
 */
package com.syrovio.smart.whatsappstatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

// The host's part that tests and the start share: running the main looper, answering permissions.
final class Poll {
    // Runs the main looper until the background request's answer has been handled (10 s at most).
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 10 ms so the request thread can progress, then runs tasks posted to the
        // main looper, such as delivering the answer. The 1000 passes cap the wait near 10 s. On
        // timeout the method just returns, leaving the caller's assertion to fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Answers the pending permission request through the system's path, as a user's tap does.
    static void answerPermissions(Activity screen, int result) {
        // Throws NullPointerException if the screen has made no permission request.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the same request, in the list of started screens
        // Delivering these extras as an activity result reaches the screen's permission callback,
        // with every permission given the same result.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
