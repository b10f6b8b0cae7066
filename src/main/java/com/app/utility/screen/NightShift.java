package com.app.utility.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * The main screen: the manual night-mode switch, the filter's intensity, the current colour mode
 * and schedule, and the way to the other screens. Its views are static because the receivers, the
 * service and the other screens mirror the filter's state on them.
 */
public class NightShift extends AppCompatActivity {
    static Switch switchmanually;
    static TextView txtmode, txtsunset, txtsunrise;
    /**
     * Not shown: carries whether the control notification is on, for the Settings toggle.
     */
    static ToggleButton notificationswitch;
    /**
     * The NightShift that runs, for Flash_listener's permission request.
     */
    static Context context;
    SharedPreferences mPrefs;
    SeekBar intensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_shift);
        // Replaced on every create, so it names the most recent NightShift.
        context = this;
        mPrefs = getSharedPreferences("app.NightShift", MODE_PRIVATE);

        switchmanually = findViewById(R.id.switchmanually);
        txtmode = findViewById(R.id.txtmode);
        txtsunset = findViewById(R.id.txtsunset);
        txtsunrise = findViewById(R.id.txtsunrise);
        notificationswitch = findViewById(R.id.notificationswitch);
        intensity = findViewById(R.id.intensity);

        // The saved colour index picks the label and must lie within R.array.mode, or this throws.
        txtmode.setText(getResources().getStringArray(R.array.mode)[mPrefs.getInt("color", 0)]);
        // The same default as OverlayService reads; set before the listener so opening saves nothing.
        intensity.setProgress(mPrefs.getInt("Intensity", 75));
        // Mirrors a filter that already runs, for example one started by an alarm or at boot.
        switchmanually.setChecked(Alarm.isMyServiceRunning(this));

        // A click, not a checked change: the other classes call setChecked only to mirror the
        // filter's state, which must not start or stop it a second time.
        switchmanually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intser = new Intent(NightShift.this, OverlayService.class);
                if (switchmanually.isChecked()) {
                    // isChecked already holds the new state when the click listener runs.
                    startService(intser);
                } else {
                    stopService(intser);
                }
            }
        });

        intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saved on every change, by the user or by setProgress, so a later filter start
                // uses it as the overlay's alpha.
                mPrefs.edit().putInt("Intensity", progress).apply();
                // A running filter takes the new alpha through OverlayService's receiver.
                if (Alarm.isMyServiceRunning(NightShift.this)) {
                    // The "call" broadcast's "which" extra selects the change; here "intensity"
                    // carries the new value.
                    Intent intentreceiver = new Intent("call");
                    intentreceiver.putExtra("which", "intensity");
                    intentreceiver.putExtra("intensity", progress);
                    sendBroadcast(intentreceiver);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.moderow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NightShift.this, Mode.class));
            }
        });

        findViewById(R.id.schedulerow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NightShift.this, customtimer.class));
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NightShift.this, Settings.class));
            }
        });

        // Schedules the daily alarms, fills the schedule labels and starts the filter inside the
        // on/off window; the views above must be bound first.
        Alarm.resetalarm(this);

        // Flash_listener opens this screen so that the camera permission can be asked for.
        if ("recheck".equals(getIntent().getStringExtra("flash"))) {
            checkpermission(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "true" while this screen is in front; the notification's app button reads it so that it
        // does not open the app again.
        mPrefs.edit().putString("status", "true").apply();
        // notiS is stored as the string "true", not a boolean; any other value, or none, reads as
        // off.
        notificationswitch.setChecked(mPrefs.getString("notiS", "").equals("true"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPrefs.edit().putString("status", "false").apply();
    }

    /**
     * Asks for the camera permission on the given activity when it is not yet granted. Flash_listener
     * calls it on a new NightShift, so it uses only its argument.
     */
    public void checkpermission(Context context) {
        String permission = "android.permission.CAMERA";
        // The context must be an Activity, as the cast below requires; request code 1.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1);
        }
    }
}
