/*
 * Inflates the guide layout and wires its start button, which stores Config.FIRST_OPEN as true,
 * launches MainActivity and finishes this screen.
 */
package com.ralledex.app.fushibao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.utils.PreferenceUtils;

/**
 * The first-run guide: its button saves "is_first", so later launches skip it, and opens
 * MainActivity.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.saveBoolean(Config.FIRST_OPEN, true);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Finishing takes the guide off the back stack, so pressing back in MainActivity
                // does not return to it.
                finish();
            }
        });
    }
}
