/*
 * Draws a full-screen, non-touchable colored overlay whose tint and alpha come from shared
 * preferences. Live changes arrive as "call" broadcasts. onCreate loads preferences, registers the
 * receiver and starts MyService, so it must run before any onStartCommand. Each start command
 * attaches the overlay view at most once, applies the stored color index and intensity, and may
 * refresh a custom ongoing notification. The overlay view is exposed through the static imgser.
 * onDestroy detaches the view, unregisters the receiver, and resets the "OverlayService" flag. If
 * "notiS" is "true", it also redraws the notification as inactive.
 */
package com.app.utility.screen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

public class  OverlayService extends Service {

    /**
     * Shared statics: intensityvalue is the overlay alpha, 0 to 255, with a default of 75 from
     * preferences. colorindex indexes R.array.colormode.
     */
    public static int intensityvalue, colorindex;
    /**
     * Reassigned on every start command; the receiver and setbackground act on it.
     */
    public static ImageView imgser;
    public View mView;
    public WindowManager.LayoutParams params;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     */
    static OverlayService instance;
    RelativeLayout wrapperView;
    BroadcastReceiver mreceiver;
    SharedPreferences mPrefs;
    public RemoteViews remoteViews;
    public NotificationCompat.Builder builder;
    WindowManager winMan;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private final IBinder binder = new OverlayService.LocalBinder();
    public class LocalBinder extends Binder {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //now start it as sticky
        mPrefs.edit().putString("OverlayService", "true").apply();
        WindowManager wind_mng = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Uses the longer screen side plus 200 for both dimensions, so the overlay still covers
        // the screen after rotation. A 1080x1920 screen gives 2120x2120.
        int pixel = Math.max(DefaultMaterials.height(getApplicationContext()),DefaultMaterials.width(getApplicationContext()));
        // NOT_FOCUSABLE and NOT_TOUCHABLE let all input pass through to the apps beneath.
        // NO_LIMITS allows the window to extend past the screen edges.
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(pixel+200, pixel+200,WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,PixelFormat.TRANSPARENT);
        // The view is inflated and added once per service instance and reused on later start
        // commands.
        if (mView == null) {
            mView = LayoutInflater.from(this).inflate(R.layout.screen, null);
        }

        // Repeated start commands reuse the attached view. Adding it again would fail because it
        // already has a parent.
        if (mView.getParent() == null) {
            wind_mng.addView(mView, params);
        }
        imgser =  mView.findViewById(R.id.img);
        colorindex=mPrefs.getInt("color",0);
        intensityvalue=mPrefs.getInt("Intensity",75);


        // The stored index is applied without a range check, unlike the broadcast path.
        setbackground(colorindex);

        if(mPrefs.getString("notiS","").equals("true")){
            updatenotification(getApplicationContext(),true);
        }

        // The default return value is discarded. START_STICKY asks the system to recreate the
        // service after it is killed.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mPrefs = getSharedPreferences("app.NightShift", MODE_PRIVATE);
        IntentFilter intentfilter=new IntentFilter();
        intentfilter.addAction("call");
        mreceiver=new Myreceiver();
        registerReceiver(mreceiver,intentfilter);

        // Starts MyService together with this service on every creation.
        Intent mintent=new Intent(this,MyService.class);
        startService(mintent);
    }
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    /**
     * Resolves the index through R.array.colormode, then sets alpha on the resulting background
     * drawable. For example, intensity 75 gives about 29% opacity (75/255).
     */
    public void setbackground(int color){
        imgser.setBackgroundColor(Color.TRANSPARENT);
        imgser.setBackgroundColor(getResources().getIntArray(R.array.colormode)[color]);
        imgser.getBackground().setAlpha(intensityvalue);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        mPrefs.edit().putString("OverlayService", "false").apply();
        WindowManager wind_mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Exceptions from detaching are only logged, so the receiver is still unregistered
        // afterwards.
        try {
            wind_mgr.removeView(mView);
        }catch (Exception e){
            e.printStackTrace();
        }
        unregisterReceiver(mreceiver);
        // The default " " means a missing key never counts as "true".
        if(mPrefs.getString("status"," ").equals("true")){
            NightShift.switchmanually.setChecked(false);
        }
        if(mPrefs.getString("notiS","").equals("true")){
            updatenotification(getApplicationContext(),false);
        }
    }
    /**
     * Handles "call" broadcasts and ignores those without extras or without a "which" key.
     */
    class Myreceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String which = extras.getString("which");
            if (which == null) {
                return;
            }
            if(which.equals("intensity")){
                // The new alpha is stored in the static, so a later color change keeps this
                // intensity.
                intensityvalue = extras.getInt("intensity");
                imgser.getBackground().setAlpha(intensityvalue);

            }
            if(which.equals("color")){
                int color=extras.getInt("clr");
                int[] colors = getResources().getIntArray(R.array.colormode);
                // Out-of-range indexes are dropped here. For example, clr=5 with a 4-color array
                // is ignored.
                if (color >= 0 && color < colors.length) {
                    setbackground(color);
                }
            }
        }
    }


    //Notification Button management
    public void updatenotification(Context context,boolean isServiceStart){
        // Rebuilds the whole custom notification on each call. Mode, flash and settings buttons
        // are colored by state and each broadcasts its own action. Posting under the same ID
        // replaces the earlier notification.
        NotificationManager notificationmanager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notificationlayout);
        remoteViews.setTextViewText(R.id.tmode,context.getResources().getString(R.string.night_mode));
        remoteViews.setTextViewText(R.id.tflash,context.getResources().getString(R.string.flash));
        remoteViews.setTextViewText(R.id.tapp,context.getResources().getString(R.string.setting));
        remoteViews.setTextColor(R.id.tapp,ContextCompat.getColor(context,R.color.black));
        // The flash highlight comes from the stored "isFlashOn" preference, not from a parameter.
        if(mPrefs.getBoolean("isFlashOn", false)){
            remoteViews.setTextColor(R.id.tflash,ContextCompat.getColor(context,R.color.HavelockBlue));
            remoteViews.setImageViewResource(R.id.flashicon, R.drawable.ic_highlight_selected);
        }else {
            remoteViews.setTextColor(R.id.tflash,ContextCompat.getColor(context,R.color.black));
            remoteViews.setImageViewResource(R.id.flashicon, R.drawable.ic_highlight_black_24dp);
        }
        if(isServiceStart){
            remoteViews.setTextColor(R.id.tmode,ContextCompat.getColor(context,R.color.HavelockBlue));
            remoteViews.setImageViewResource(R.id.imgn, R.drawable.ic_brightness_selected);
        }else {
            remoteViews.setTextColor(R.id.tmode,ContextCompat.getColor(context,R.color.black));
            remoteViews.setImageViewResource(R.id.imgn, R.drawable.ic_brightness_4_black_24dp);
        }
        Intent btnintent = new Intent("button_clicked");

        // The three PendingIntents share request code 123 but differ by action, so each is a
        // separate broadcast.
        PendingIntent pbtnintent = PendingIntent.getBroadcast(context,123,btnintent,0);

        Intent flashintent = new Intent("flash_clicked");

        PendingIntent pflashintent = PendingIntent.getBroadcast(context,123,flashintent,0);

        Intent goappintent = new Intent("goapp_clicked");

        PendingIntent pgoappintent = PendingIntent.getBroadcast(context,123,goappintent,0);


        remoteViews.setOnClickPendingIntent(R.id.mode,pbtnintent);
        remoteViews.setOnClickPendingIntent(R.id.flash,pflashintent);
        remoteViews.setOnClickPendingIntent(R.id.goapp,pgoappintent);

        Intent notificationIntent = new Intent(context, NightShift.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        NotificationCompat.Builder builder;
        // From API 26, a channel is required. Registering the same channel ID again reuses the
        // existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            notificationmanager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, notificationChannel.getId());
        }else{
            builder = new NotificationCompat.Builder(context);
        }
        // The notification is ongoing and not auto-cancelled, so swiping cannot clear it. Its body
        // reopens NightShift with CLEAR_TOP and SINGLE_TOP.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContent(remoteViews)
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0))
                .setAutoCancel(false)
                .setOngoing(true);
        notificationmanager.notify(GlobalConst.NOTIFICATION_ID,builder.build());
        // Sets "notiS" to "true" on every call, including the one made from onDestroy.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("notiS","true");
        editor.apply();

    }
}
