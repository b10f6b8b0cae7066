package com.app.utility.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * Help text shown on a first launch, before the main screen, and from Settings' help row (extra
 * "setFlag" = true), which it returns to.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before super.onCreate and setContentView, so the window has the
        // flag before its content is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        findViewById(R.id.helpContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first-launch path records the flag and opens the main screen; opened
                // from Settings, it just finishes and returns there.
                if (!getIntent().getBooleanExtra("setFlag", false)) {
                    // The splash reads this on every start to skip the help screen from now on.
                    getSharedPreferences("app.NightShift", MODE_PRIVATE).edit().putBoolean("IsFirstTimeLaunch", false).apply();
                    startActivity(new Intent(HelpActivity.this, NightShift.class));
                }
                finish();
            }
        });
    }
}
