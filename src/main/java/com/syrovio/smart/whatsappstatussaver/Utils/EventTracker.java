/*
 * Writes each event to logcat at info level as name=value.
 */
package com.syrovio.smart.whatsappstatussaver.Utils;

import android.util.Log;

public class EventTracker {
    public void logEvent(String name, String value) {
        Log.i("EventTracker", name + "=" + value);
    }
}
