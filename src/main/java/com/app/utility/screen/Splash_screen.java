/*
 * Shows the launch screen, applies the saved language and loads a full-screen interstitial. After
 * a short wait on a background thread, it moves on to HelpActivity on first launch or to
 * NightShift otherwise. The wait is 5 seconds with a network connection and 1 second without,
 * giving the ad time to load. If the ad is ready it is shown, and navigation waits until it
 * closes.
 */
package com.app.utility.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class Splash_screen extends Activity {

    TextView mainTxt;
    SharedPreferences mPrefs;
    AdRequest adRequest;

    private InterstitialAd iad;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RGBA_8888 gives the window a 32-bit surface format.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        finish();
        // System.exit(0) ends the whole process after finishing, not just this screen.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature fails once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPrefs = getSharedPreferences("app.NightShift", MODE_PRIVATE);
        // Key written by Settings.setLocale. The empty default means no choice was made, and the
        // device locale stays in effect.
        String language = mPrefs.getString("Language", "");

        // Apply the saved language, if one was chosen
        if (!language.equals("")) {
            Locale locale;
            if (language.equals("zh_CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (language.equals("zh_TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else
                locale = new Locale(language);
            // Sets the JVM default as well as the resource configuration, so formatting through
            // Locale.getDefault follows the choice.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // Inflated after the locale change so the splash text uses the chosen language.
        setContentView(R.layout.activity_play_screnn);
        mainTxt = findViewById(R.id.mainTxt);

        iad = new InterstitialAd(Splash_screen.this);

        iad.setAdUnitId(getString(R.string.ad_full));

        adRequest  = new AdRequest.Builder().build();
        iad.loadAd(adRequest);

        // The wait runs off the UI thread; LoadThread hands control back through runOnUiThread.
        new LoadThread().start();
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    class LoadThread extends Thread {
        @Override
        public void run() {
            try {
                if (isNetworkAvailable()) {
                    // The longer wait applies only when online, when the interstitial has a chance
                    // to load.
                    sleep(5000);
                } else {
                    sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally, so navigation happens even if sleep is interrupted.
                runOnUiThread(new SubThread());
            }

        }

        class SubThread implements Runnable {

            @Override
            public void run() {
                // A ready ad is shown and the listener below navigates when it closes; otherwise
                // navigation happens at once.
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    finish();
                    // IsFirstTimeLaunch defaults to true, so HelpActivity opens until false is
                    // stored under that key.
                    if (mPrefs.getBoolean("IsFirstTimeLaunch", true)) {
                        startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                    } else {
                        startActivity(new Intent(Splash_screen.this, NightShift.class));
                    }
                }
                iad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                        if (mPrefs.getBoolean("IsFirstTimeLaunch", true)) {
                            startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                        } else {
                            startActivity(new Intent(Splash_screen.this, NightShift.class));
                        }
                    }
                });

            }
        }
    }
}
