/*
 * Drives the settings screen: it loads a banner ad, wires rows for language, help, rating, sharing
 * and returning to NightShift, and turns a persistent custom notification on and off. findview
 * must run first because it fills the context, mPrefs, selpos and view fields that every later
 * listener and sendnotification read. Choices persist in the "app.NightShift" preferences: "notiS"
 * for the notification toggle, and "selPosition" and "Language" for the language, which
 * Splash_screen reads back at the next launch. Picking a language updates the resource
 * configuration and restarts this activity so its strings reload.
 */
package com.app.utility.screen;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class Settings extends AppCompatActivity {
    SharedPreferences mPrefs;
    RelativeLayout modebacksetting;
        /**
         * Rebuilt on every sendnotification call, so it reflects the flash and overlay state at
         * that moment.
         */
        public RemoteViews remoteViews;
    ToggleButton swtnotificarionsetting;
    Context context;
    TextView versonNum, selLng;
    LinearLayout rateRow, helpRow, languagelay, shareRow;
    private AdView adView;
    /**
     * Index of the chosen language in R.array.Language, read from "selPosition" (default 0); it
     * labels the language row and places the tick in the dialog.
     */
    int selpos;
    ScrollView scrollsetting;

    //Notification Building
    public NotificationCompat.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before the content view is attached, hiding the status bar on this
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        adView = findViewById(R.id.adView);
        AdRequest adRequest  = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is shown once an ad loads and set to GONE on failure, so an empty ad leaves
        // no blank space in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adView.setVisibility(View.GONE);
            }
        });

        // Must precede the listener setup below, because it assigns languagelay, helpRow,
        // modebacksetting, scrollsetting and the toggle, which would otherwise be null.
        findview();

        OverScrollDecoratorHelper.setUpOverScroll(scrollsetting);

        //Language
        languagelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageAlert();
            }
        });


        helpRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens HelpActivity with the boolean extra setFlag set to true; Splash_screen
                // starts it without this extra on first launch.
                startActivity(new Intent(Settings.this, HelpActivity.class).putExtra("setFlag", true));
            }
        });


        modebacksetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.this, NightShift.class);
                // CLEAR_TOP reuses a NightShift already in the back stack by finishing the
                // activities above it, this one included, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_out, R.anim.right_out);
            }
        });



        // Notification layout

         if (NightShift.notificationswitch.isChecked()) {
            // Mirrors the switch on NightShift through its static field. This runs before the
            // listener is attached below, so restoring the state does not post the notification
            // again.
            swtnotificarionsetting.setChecked(true);
        }

        swtnotificarionsetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on builds and posts the notification, and sendnotification stores notiS
                // as "true"; turning off stores "false" and clears it.
                if (isChecked) {
                    sendnotification();
                } else {
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("notiS", "false");
                    editor.apply();
                    removenotification();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; NightShift is then brought forward with the
        // same clear-top flag and slide animation as the back row.
        super.onBackPressed();
        Intent intent = new Intent(Settings.this, NightShift.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.left_out, R.anim.right_out);
    }

    /**
     * Builds the custom notification view from current state and posts it under
     * GlobalConst.NOTIFICATION_ID, replacing any earlier one with that id. It uses the context
     * field, so findview must have run.
     */
    public void sendnotification() {
        NotificationManager mnotificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(getPackageName(), R.layout.notificationlayout);
        remoteViews.setTextViewText(R.id.tmode, this.getResources().getString(R.string.night_mode));
        remoteViews.setTextViewText(R.id.tflash, this.getResources().getString(R.string.flash));
        remoteViews.setTextViewText(R.id.tapp, this.getResources().getString(R.string.setting));
        remoteViews.setTextColor(R.id.tapp, ContextCompat.getColor(getApplicationContext(), R.color.black));
        // Flash label and icon are highlighted when isFlashOn is true; a missing key counts as
        // off.
        if (mPrefs.getBoolean("isFlashOn",false)) {
            remoteViews.setTextColor(R.id.tflash, ContextCompat.getColor(getApplicationContext(), R.color.HavelockBlue));
            remoteViews.setImageViewResource(R.id.flashicon, R.drawable.ic_highlight_selected);
        } else {
            remoteViews.setTextColor(R.id.tflash, ContextCompat.getColor(getApplicationContext(), R.color.black));
            remoteViews.setImageViewResource(R.id.flashicon, R.drawable.ic_highlight_black_24dp);
        }

        // Night mode counts as on only while OverlayService is found among the running services.
        if (isMyServiceRunning(OverlayService.class)) {
            remoteViews.setTextColor(R.id.tmode, ContextCompat.getColor(getApplicationContext(), R.color.HavelockBlue));
            remoteViews.setImageViewResource(R.id.imgn, R.drawable.ic_brightness_selected);

        } else {
            remoteViews.setTextColor(R.id.tmode, ContextCompat.getColor(getApplicationContext(), R.color.black));
            remoteViews.setImageViewResource(R.id.imgn, R.drawable.ic_brightness_4_black_24dp);

        }

        // All three broadcasts share request code 123 and flags 0, but their actions differ, so
        // the system keeps them as three separate PendingIntents rather than matching them to one.
        Intent btnintent = new Intent("button_clicked");
        PendingIntent pbtnintent = PendingIntent.getBroadcast(context, 123, btnintent, 0);
        Intent flashintent = new Intent("flash_clicked");
        PendingIntent pflashintent = PendingIntent.getBroadcast(context, 123, flashintent, 0);
        Intent goappintent = new Intent("goapp_clicked");
        PendingIntent pgoappintent = PendingIntent.getBroadcast(context, 123, goappintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.mode, pbtnintent);
        remoteViews.setOnClickPendingIntent(R.id.flash, pflashintent);
        remoteViews.setOnClickPendingIntent(R.id.goapp, pgoappintent);
        // Tapping the notification body opens the main screen.
        Intent notificationIntent = new Intent(context, NightShift.class);
        // CLEAR_TOP with SINGLE_TOP hands a tap to an existing NightShift through onNewIntent
        // instead of recreating it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 8.0 and later require a channel. Creating one whose id already exists does not
        // add a second, so repeating this on every post leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", getString(R.string.app_name), importance);
            mnotificationmanager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {

            builder = new NotificationCompat.Builder(context);
        }
        // Ongoing and not auto-cancelled: the user cannot swipe it away and tapping it leaves it
        // in place. In this screen it is cleared by removenotification.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContent(remoteViews)
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0))
                .setAutoCancel(false)
                .setOngoing(true);
        mnotificationmanager.notify(GlobalConst.NOTIFICATION_ID, builder.build());
        // notiS is stored as the string "true", not a boolean, matching the "false" string written
        // when the toggle is turned off.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("notiS", "true");
        editor.apply();
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names against each service the ActivityManager reports;
        // Integer.MAX_VALUE lifts the count limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void removenotification() {
        NotificationManager mnotificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one with
        // GlobalConst.NOTIFICATION_ID.
        mnotificationmanager.cancelAll();
    }

    public void findview() {
        context = Settings.this;
        // Same preferences file as Splash_screen and Startup, so values written here are read
        // there.
        mPrefs = getSharedPreferences("app.NightShift", MODE_PRIVATE);
        selpos = mPrefs.getInt("selPosition", 0);
        modebacksetting = findViewById(R.id.modebacksetting);
        swtnotificarionsetting = findViewById(R.id.swtnotificarionsetting);
        languagelay = findViewById(R.id.languagelay);
        helpRow = findViewById(R.id.helpRow);
        scrollsetting=findViewById(R.id.scrollsetting) ;
        selLng = findViewById(R.id.txtSelLng);
        // The stored position indexes R.array.Language directly, so it must stay within that
        // array. LanguageAlert stores only positions taken from the same array.
        selLng.setText(getResources().getStringArray(R.array.Language)[selpos]);

        rateRow = findViewById(R.id.rateRow);

        shareRow = findViewById(R.id.shareRow);

        rateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market URI needs a store app to handle it. Without one,
                // ActivityNotFoundException falls back to a browser link built from the
                // menu_share_link string plus the app id.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.nightshift")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.this.getResources().getString(R.string.menu_share_link) + "com.example.nightshift")));
                }
            }
        });


        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, (Settings.this.getResources().getString(R.string.menu_share_link) + "com.example.nightshift"));
                // Plain-text send through a chooser, carrying the same store link used as the
                // rating fallback.
                startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }
        });


        versonNum = findViewById(R.id.verson_number);
        // The version label is a fixed string, not read from the package info.
        versonNum.setText("1.0");
    }

    /**
     * Saves the code under "Language" for Splash_screen, applies it to this activity's resources
     * and restarts Settings so every label is inflated again. For example, "zh_TW" maps to
     * Locale.TRADITIONAL_CHINESE, while "fr" goes through new Locale("fr").
     */
    public void setLocale(String lang) {
        mPrefs.edit().putString("Language", lang).apply();
        Locale locale;
        // The Chinese codes carry a region, so they map to the predefined locales; new Locale
        // would treat the whole code as a language.
        if (lang.equals("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lang.equals("zh_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(lang);
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        Intent refresh = new Intent(this, Settings.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The restart is what shows the new strings, because updateConfiguration does not redraw
        // views already inflated. NO_ANIMATION hides the swap.
        startActivity(refresh);
        finish();
    }

    /**
     * Shows the languages in a list dialog. A tap saves the position, then setLocale restarts the
     * screen.
     */
    public void LanguageAlert() {

        Customeradaper customerAdapter = new Customeradaper(getApplicationContext(), getResources().getStringArray(R.array.Language));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Language");
        builder.setAdapter(customerAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selpos = which;
                // The position is saved before setLocale so the recreated screen reads it in
                // findview and the label and tick match.
                mPrefs.edit().putInt("selPosition", which).apply();


                // The cases must follow the order of R.array.Language: position 2, for instance,
                // sets zh_CN. Any position past 6 falls back to English.
                switch (which) {
                    case 0:
                        setLocale("en");
                        break;
                    case 1:

                        setLocale("ar");
                        break;
                    case 2:

                        setLocale("zh_CN");
                        break;

                    case 3:

                        setLocale("zh_TW");
                        break;

                    case 4:

                        setLocale("fr");
                        break;
                    case 5:

                        setLocale("de");
                        break;
                    case 6:

                        setLocale("ja");
                        break;

                    default:

                        setLocale("en");
                        break;

                }
                customerAdapter.notifyDataSetChanged();
            }
        });


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * List adapter for the language dialog. Each row shows a name and a tick that is visible only
     * for selpos.
     */
    private class Customeradaper extends BaseAdapter {
        Context context;
        String[] ModeList;
        LayoutInflater inflter;

        public Customeradaper(Context applicationContext, String[] stringArray) {
            this.context = applicationContext;
            this.ModeList = stringArray;
            inflter = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return ModeList.length;
        }

        @Override
        public Object getItem(int i) {
            // Dialog clicks pass the position directly, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            view = inflter.inflate(R.layout.langrow, null);
            TextView effect = view.findViewById(R.id.txtview);
                effect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            ImageView icon = view.findViewById(R.id.imgcheck);
            effect.setText(ModeList[i]);
            icon.setImageResource(R.drawable.tick_sign);
            icon.setVisibility(View.INVISIBLE);
            if (i == selpos) {
                icon.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
