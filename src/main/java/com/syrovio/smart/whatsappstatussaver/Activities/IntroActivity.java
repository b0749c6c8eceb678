/*
 * Builds its whole screen in code: one padded TextView showing the string resource that textId
 * returns, so a subclass changes only the text.
 */
package com.syrovio.smart.whatsappstatussaver.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syrovio.smart.whatsappstatussaver.R;

// Help: a plain screen showing its text.
public class IntroActivity extends AppCompatActivity {

    /**
     * Overridden by PrivacyPolicyActivity; the id must name a string resource, since setText(int)
     * looks it up.
     */
    protected int textId() {
        return R.string.help_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // These padding values are raw pixels, not dp.
        text.setPadding(48, 48, 48, 48);
        text.setText(textId());
        setContentView(text);
    }
}
