/*
 * Holds the backend addresses and the form field names used in requests. It also holds two mutable
 * static values that carry the chosen colour and theme between activities for the life of the
 * process.
 */
package com.syrovio.smart.whatsappstatussaver.Utils;

import com.syrovio.smart.whatsappstatussaver.R;

public class AppConstants {
    // The backend's base address: this machine's backend on its loopback port.
    public static final String BASE_URL = "http://127.0.0.1:8765/";
    public static final String SPLASH_URL = BASE_URL + "splash";
    /**
     * Filled in with String.format: a token abc gives ?token=abc, which is then appended to
     * SPLASH_URL.
     */
    public static final String SPLASH_QUERY_FORMAT = "?token=%s";
    public static final String REGISTER_URL = BASE_URL + "register";

    public static final String PARAM_NAME = "name";
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_REFERRAL_CODE = "referral_code";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_DEVICE_MODEL = "device_model";
    public static final String PARAM_UNIQUE_ID = "unique_id";

    /**
     * Stays 0 until MainActivity copies the saved colour in; ThemeHelper reads it.
     */
    public static int selectedColor;
    public static int themeId = R.style.AppTheme;
}
