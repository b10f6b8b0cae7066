/*
 * Lets the user pick between the "ss" and "cs" schedule modes and set custom on and off times, all
 * kept in the "app.NightShift" preferences. Each mode row writes the "mode" key and then calls
 * Alarm.resetalarm. The on and off rows set onoffstatus and open a time picker. Its listener turns
 * the chosen time into a future Calendar and passes it to setalarm, which stores the hour and
 * minute under the matching keys. In onDestroy, the static mode flag is written back to the "mode"
 * key.
 */
package com.app.utility.screen;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class customtimer extends AppCompatActivity {

    LinearLayout sslayout, cslayout, onofflayout, offLay, onLay;
    int Dialog_Id = 1;
    ImageView imgcs, imgss;
    static TextView txtcoff, txtcon;
    /**
     * Mirrors the stored mode: true for "ss" and false for "cs". It is static, so every instance
     * shares one value.
     */
    static boolean mode = true;
    /**
     * Set by the last on or off row that was tapped; setalarm reads it to choose which pair of
     * keys receives the picked time.
     */
    boolean onoffstatus;
    static SharedPreferences mPrefs;
    TextView txtturnoff, txtturnon;
    RelativeLayout customback;
    TimePickerDialog timePickerDialog;
    Calendar myCalendar;
    AlarmManager alarmManager;
    ScrollView scrollschedule;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customtimer);

        // Every read and write in this class goes to this one file. The field is static, so it
        // holds the reference from the most recently created instance.
        mPrefs = getSharedPreferences("app.NightShift", MODE_PRIVATE);

        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The banner is shown only once an ad has loaded, and it is removed from the layout if
        // loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int e) {
                adView.setVisibility(View.GONE);
            }
        });

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        myCalendar = Calendar.getInstance();

        sslayout = findViewById(R.id.sslayout);
        scrollschedule = findViewById(R.id.scrollschedule);
        OverScrollDecoratorHelper.setUpOverScroll(scrollschedule);
        onLay = findViewById(R.id.onLay);
        offLay = findViewById(R.id.offLay);
        cslayout = findViewById(R.id.cslayout);
        onofflayout = findViewById(R.id.onofflayout);
        imgcs = findViewById(R.id.imgcs);
        imgss = findViewById(R.id.imgss);
        txtcoff = findViewById(R.id.txtcoff);
        txtcon = findViewById(R.id.txtcon);
        txtturnoff = findViewById(R.id.txtturnoff);
        txtturnon = findViewById(R.id.txtturnon);
        customback = findViewById(R.id.customback);

        // Any stored value other than "ss" is treated as the custom mode here, including an "on"
        // or "off" written by the time rows.
        if (mPrefs.getString("mode", "ss").equals("ss")) {
            mode = true;
            onofflayout.setVisibility(View.INVISIBLE);
            imgcs.setVisibility(View.INVISIBLE);
            imgss.setVisibility(View.VISIBLE);
        } else {
            mode = false;
            onofflayout.setVisibility(View.VISIBLE);
            imgcs.setVisibility(View.VISIBLE);
            imgss.setVisibility(View.INVISIBLE);
            // The start and end labels are copied from the text NightShift's static views show at
            // this moment, so those views must already be set.
            txtcon.setText(NightShift.txtsunset.getText());
            txtcoff.setText(NightShift.txtsunrise.getText());
        }

        sslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = true;
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("mode", "ss");
                // commit writes synchronously, so the new mode is stored before Alarm.resetalarm
                // runs.
                editor.commit();
                onofflayout.setVisibility(View.INVISIBLE);
                imgcs.setVisibility(View.INVISIBLE);
                imgss.setVisibility(View.VISIBLE);
                Alarm.resetalarm(customtimer.this);
            }
        });

        cslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = false;
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("mode", "cs");
                editor.commit();
                onofflayout.setVisibility(View.VISIBLE);
                imgcs.setVisibility(View.VISIBLE);
                imgss.setVisibility(View.INVISIBLE);
                Alarm.resetalarm(customtimer.this);
            }
        });

        onLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onoffstatus = true;
                SharedPreferences.Editor editor = mPrefs.edit();
                // The mode key holds "on" only until onDestroy replaces it with "ss" or "cs".
                editor.putString("mode", "on");
                editor.commit();
                // The picker opens at the time captured in onCreate rather than the current time,
                // and it shows a 12-hour clock.
                timePickerDialog = new TimePickerDialog(customtimer.this, ATimelistener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        offLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onoffstatus = false;
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("mode", "off");
                editor.commit();
                timePickerDialog = new TimePickerDialog(customtimer.this, ATimelistener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        customback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition comes right after finish so that the slide-out
                // animation applies to this close.
                finish();
                overridePendingTransition(R.anim.left_out, R.anim.right_out);
            }
        });

    }

    /**
     * Builds the next future occurrence of the picked time: today at that hour and minute with
     * seconds zeroed, moved one day ahead if it is not later than now. For example, at 22:30
     * picking 21:00 gives 21:00 tomorrow, while picking 23:15 gives 23:15 today.
     */
    protected TimePickerDialog.OnTimeSetListener ATimelistener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar calNow = Calendar.getInstance();
            Calendar calendar = (Calendar) calNow.clone();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            if (calendar.compareTo(calNow) <= 0) {
                calendar.add(Calendar.DATE, 1);
            }
            setalarm(calendar);
        }
    };

    /**
     * Only hour and minute are stored, so the day shift made by the listener does not change what
     * ends up in the preferences. apply writes to disk asynchronously, but the new values are
     * visible in memory right away.
     */
    public void setalarm(Calendar tarCal) {
        if (onoffstatus) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("hourOn", tarCal.get(Calendar.HOUR_OF_DAY));
            editor.putInt("minuteOn", tarCal.get(Calendar.MINUTE));
            editor.apply();
            Alarm.resetalarm(customtimer.this);
        } else {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("hourOff", tarCal.get(Calendar.HOUR_OF_DAY));
            editor.putInt("minuteOff", tarCal.get(Calendar.MINUTE));
            editor.apply();
            Alarm.resetalarm(customtimer.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the mode key from the static flag, which overwrites any "on" or "off" value
        // left by the time rows.
        if (mode) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("mode", "ss");
            editor.commit();
        } else {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("mode", "cs");
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-out animation as the header's back control.
        overridePendingTransition(R.anim.left_out, R.anim.right_out);
    }
}
