/*
 * Reuses IntroActivity's onCreate unchanged, with only textId differing, so layout or padding
 * changes there apply here too.
 */
package com.syrovio.smart.whatsappstatussaver.Activities;

import com.syrovio.smart.whatsappstatussaver.R;

// The privacy policy: the Help screen's layout with its own text.
public class PrivacyPolicyActivity extends IntroActivity {

    @Override
    protected int textId() {
        return R.string.privacy_policy_text;
    }
}
