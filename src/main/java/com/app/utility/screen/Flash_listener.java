/*
 * Toggles the device torch, then rebuilds the ongoing notification so it shows both the torch
 * state and the overlay state. With camera permission, setflash flips the torch using
 * CameraManager on API 23 and above, or the legacy Camera otherwise, and records the new state in
 * the "isFlashOn" preference. Without permission, it either opens NightShift to ask for it or
 * calls checkpermission, depending on "status". Static fields keep the legacy camera and its
 * parameters across calls, while instance fields hold only the state of the current call.
 */
package com.app.utility.screen;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

public class Flash_listener extends BroadcastReceiver {
	SharedPreferences mPrefs;
	/**
	 * Stays open while the legacy torch is on, so the call that turns it off can reach the same
	 * camera.
	 */
	private static Camera camera;
	private CameraManager mCameraManager;
	private String mCameraId;
	/**
	 * True while the legacy camera is open with the torch lit.
	 */
	public static boolean status = false;
	public static Camera.Parameters parameters;
	public static boolean hasFlash = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);
		if (checkCameraPermission(context)) {

			// The notification is refreshed after this call, so it shows the new "isFlashOn"
			// value.
			setflash(context);
		} else {
			// When "status" is not "true", including a missing key, NightShift is launched in a
			// new task, which a receiver's context needs in order to start an activity. The extra
			// tells it to check again.
			if (!this.mPrefs.getString("status", "").equals("true")) {
				Intent i = new Intent(context, NightShift.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("flash", "recheck");
				context.startActivity(i);
			} else {

				NightShift nightShift = new NightShift();
				// This path goes through the static NightShift.context rather than the receiver's
				// context.
				nightShift.checkpermission(NightShift.context);
			}
		}

		// The notification is refreshed even when permission was missing and the torch was not
		// changed.
		updatenotification(context);

	}

	private boolean checkCameraPermission(Context context) {
		String permission = "android.permission.CAMERA";
		// Also counts the permission when this app itself holds it, not only a calling process.
		int res = context.checkCallingOrSelfPermission(permission);
		return res == PackageManager.PERMISSION_GRANTED;
	}

	public void setflash(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			try {
				// Takes the first listed camera, assumed to be the one with the flash. If listing
				// fails or lists none mCameraId stays null.
				this.mCameraId = this.mCameraManager.getCameraIdList()[0];
			} catch (CameraAccessException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			try {
				// The torch is toggled from the stored "isFlashOn" value rather than by asking the
				// hardware. If a torch call throws, the catch below skips the preference write.
				if (this.mPrefs.getBoolean("isFlashOn", false)) {
					turnOffFlashLight();

					SharedPreferences.Editor editor = this.mPrefs.edit();
					editor.putBoolean("isFlashOn", false);
					editor.apply();
				} else {
					turnOnFlashLight();

					SharedPreferences.Editor editor = this.mPrefs.edit();
					editor.putBoolean("isFlashOn", true);
					editor.apply();
				}
			} catch (Exception e) {
				// This also catches the IllegalStateException thrown by the torch helpers, so the
				// receiver does not crash.
				e.printStackTrace();
			}
		} else {
			// The legacy camera is held while the torch is on ("status" true) and released when it
			// goes off or there is no flash, so a later call opens it again.
			if (!status) {
				camera = Camera.open();
				parameters = camera.getParameters();
			}

			// The flash feature is checked after the camera is opened, so a device without a flash
			// still opens and then releases it.
			hasFlash = context.getApplicationContext().getPackageManager()
					.hasSystemFeature("android.hardware.camera.flash");
			if (hasFlash) {

				if (!this.mPrefs.getBoolean("isFlashOn", false)) {
					// The null check covers a camera or parameters that were never obtained; in
					// that case neither the preference nor status changes.
					if ((camera != null) && (parameters != null)) {
						// "torch" and "off" are the Camera.Parameters flash modes, and the preview
						// must be running for the torch to stay lit.
						parameters.setFlashMode("torch");
						camera.setParameters(parameters);
						camera.startPreview();

						SharedPreferences.Editor editor = this.mPrefs.edit();
						editor.putBoolean("isFlashOn", true);
						editor.apply();

						status = true;
					}
				} else if ((camera != null) && (parameters != null)) {
					parameters.setFlashMode("off");
					camera.setParameters(parameters);
					camera.stopPreview();
					camera.release();
					status = false;

					SharedPreferences.Editor editor = this.mPrefs.edit();
					editor.putBoolean("isFlashOn", false);
					editor.apply();
				}
			} else {
				camera.release();
			}
		}
	}

	/**
	 * Does nothing below API 23, where setflash uses the legacy Camera path instead.
	 */
	public void turnOnFlashLight() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				this.mCameraManager.setTorchMode(this.mCameraId, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// setflash then leaves "isFlashOn" as it was
			throw new IllegalStateException(e);
		}
	}

	public void turnOffFlashLight() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				this.mCameraManager.setTorchMode(this.mCameraId, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// setflash then leaves "isFlashOn" as it was
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Decides which highlight the night-mode button gets in the notification.
	 */
	public boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (OverlayService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the whole notification from current state each time rather than patching the
	 * existing one.
	 */
	public void updatenotification(Context context) {
		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notificationlayout);

		remoteViews.setTextViewText(R.id.tmode, context.getResources().getString(R.string.night_mode));
		remoteViews.setTextViewText(R.id.tflash, context.getResources().getString(R.string.flash));
		remoteViews.setTextViewText(R.id.tapp, context.getResources().getString(R.string.setting));
		remoteViews.setTextColor(R.id.tapp, ContextCompat.getColor(context, R.color.black));

		// Blue text and the selected icon mark the torch as on.
		if (this.mPrefs.getBoolean("isFlashOn", false)) {
			remoteViews.setTextColor(R.id.tflash,ContextCompat.getColor(context, R.color.HavelockBlue));
			remoteViews.setImageViewResource(R.id.flashicon, R.drawable.ic_highlight_selected);
		} else {
			remoteViews.setTextColor(R.id.tflash,ContextCompat.getColor(context, R.color.black));
			remoteViews.setImageViewResource(R.id.flashicon, R.drawable.ic_highlight_black_24dp);
		}

		if (isMyServiceRunning(context)) {

			remoteViews.setTextColor(R.id.tmode,ContextCompat.getColor(context, R.color.HavelockBlue));
			remoteViews.setImageViewResource(R.id.imgn, R.drawable.ic_brightness_selected);

		} else {
			remoteViews.setTextColor(R.id.tmode,ContextCompat.getColor(context, R.color.black));
			remoteViews.setImageViewResource(R.id.imgn, R.drawable.ic_brightness_4_black_24dp);

		}

		// All three PendingIntents share request code 123, but their actions differ, so they stay
		// separate. Each button sends its own broadcast.
		Intent btnintent = new Intent("button_clicked");
		PendingIntent pbtnintent = PendingIntent.getBroadcast(context, 123, btnintent, 0);

		Intent flashintent = new Intent("flash_clicked");
		PendingIntent pflashintent = PendingIntent.getBroadcast(context, 123, flashintent, 0);

		Intent goappintent = new Intent("goapp_clicked");
		PendingIntent pgoappintent = PendingIntent.getBroadcast(context, 123, goappintent, 0);

		remoteViews.setOnClickPendingIntent(R.id.mode, pbtnintent);
		remoteViews.setOnClickPendingIntent(R.id.flash, pflashintent);
		remoteViews.setOnClickPendingIntent(R.id.goapp, pgoappintent);

		Intent notificationIntent = new Intent(context, NightShift.class);
		// CLEAR_TOP together with SINGLE_TOP brings back an existing NightShift instead of
		// stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		NotificationCompat.Builder builder;
		// Notification channels are needed from API 26 onward. Creating a channel that already
		// exists with the same id is allowed, so this runs on every update.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
			CharSequence name = context.getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,
					importance);
			notificationmanager.createNotificationChannel(notificationChannel);
			builder = new NotificationCompat.Builder(context, notificationChannel.getId());
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		// Ongoing with no auto-cancel, so the user cannot swipe the notification away and a tap
		// does not remove it.
		builder.setSmallIcon(R.drawable.ic_notification).setContent(remoteViews).setAutoCancel(false).setOngoing(true);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0));
		// The fixed id makes each call replace the previous notification instead of adding
		// another.
		notificationmanager.notify(GlobalConst.NOTIFICATION_ID, builder.build());

		SharedPreferences.Editor editor = this.mPrefs.edit();
		// Records in preferences that the notification has been shown.
		editor.putString("notiS", "true");
		editor.apply();
	}
}
