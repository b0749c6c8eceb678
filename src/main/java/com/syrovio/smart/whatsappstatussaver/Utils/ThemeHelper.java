/*
 * Maps the chosen colour to a theme id by exact ARGB match and stores the result in shared static
 * state for MainActivity's fallback.
 */
package com.syrovio.smart.whatsappstatussaver.Utils;

import com.syrovio.smart.whatsappstatussaver.R;

public class ThemeHelper {
    // Sets themeId to the theme whose colorPrimary is selectedColor (the colour dialog's palette).
    public void applyTheme() {
        switch (AppConstants.selectedColor) {
            case 0xFFF44336: AppConstants.themeId = R.style.AppTheme_Red; break;
            case 0xFF4CAF50: AppConstants.themeId = R.style.AppTheme_Green; break;
            case 0xFF2196F3: AppConstants.themeId = R.style.AppTheme_Blue; break;
            case 0xFF9C27B0: AppConstants.themeId = R.style.AppTheme_Purple; break;
            // Any other value falls back to AppTheme, including 0 when no colour is set and a
            // colour that differs only in alpha.
            default: AppConstants.themeId = R.style.AppTheme;
        }
    }
}
