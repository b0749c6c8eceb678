/*
 * Persists string values in a private preferences file named session: the backend's settings and
 * ad entries, and this device's id and model. Every setter goes through put. Only the device id
 * and model have getters, and they return "" when unset. The class also derives tokens as hex
 * HMAC-SHA256 digests.
 */
package com.syrovio.smart.whatsappstatussaver.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// The session store: settings and ads entries from the backend, and this device's id and model.
public class SessionHelper {
    private final SharedPreferences prefs;

    public SessionHelper(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background. A
        // getter right after a setter therefore sees the new value, but a process death before the
        // write finishes can lose it.
        prefs.edit().putString(key, value).apply();
    }

    public void setDeviceId(String value) { put("device_id", value); }
    public String getDeviceId() { return prefs.getString("device_id", ""); }
    public void setDeviceModel(String value) { put("device_model", value); }
    public String getDeviceModel() { return prefs.getString("device_model", ""); }

    public void setInactiveAll(String value) { put("inactive_all", value); }
    public void setTop(String value) { put("top", value); }
    public void setBottom(String value) { put("bottom", value); }
    public void setChangeType(String value) { put("change_type", value); }
    public void setVersion(String value) { put("version", value); }
    public void setViewCount(String value) { put("view_cnt", value); }
    public void setViewClick(String value) { put("view_click", value); }
    public void setDate(String value) { put("date", value); }

    /**
     * Several of these keys are read back by name in SplashTest, so renaming a key breaks those
     * checks.
     */
    public void setBannerAdId(String value) { put("banner_ad_id", value); }
    public void setBannerAdCode(String value) { put("banner_ad_code", value); }
    public void setAccountId(String value) { put("account_id", value); }
    public void setAccountHolder(String value) { put("account_holder", value); }
    public void setType(String value) { put("type", value); }
    public void setTypeId(String value) { put("type_id", value); }
    public void setIsPayable(String value) { put("is_payable", value); }
    public void setAdTitle(String value) { put("ad_title", value); }
    public void setInterstitialAdId(String value) { put("interstitial_ad_id", value); }
    public void setInterstitialAdCode(String value) { put("interstitial_ad_code", value); }
    public void setSecondBannerAdId(String value) { put("second_banner_ad_id", value); }
    public void setSecondBannerAdCode(String value) { put("second_banner_ad_code", value); }
    public void setSecondBannerTypeId(String value) { put("second_banner_type_id", value); }
    public void setSecondInterstitialAdCode(String value) { put("second_interstitial_ad_code", value); }

    // Lowercase hex of HMAC-SHA256 keyed with secret over text.
    public String encodeToken(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two hex digits, giving 64 characters. %02x
            // prints a negative byte as its unsigned value, so -1 gives ff.
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Wrapping means callers need no checked-exception handling; a missing algorithm or a
            // rejected key surfaces as an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    public String buildToken(String secret, String name) {
        // Gives the same result as encodeToken with name as the text.
        return encodeToken(secret, name);
    }

    // Part 1 is the id's first 16 characters, part 2 its last 16.
    public String getTokenPart(String id, int part) {
        // Any part other than 1 gives the tail. For a 64-character digest, part 1 is characters 0
        // to 15 and part 2 is characters 48 to 63. An id shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        return part == 1 ? id.substring(0, 16) : id.substring(id.length() - 16);
    }
}
