/*
 * Android service that keeps the screen dimly on while an install runs and shows a foreground
 * notification that opens CWMInstallerMain. onCreate acquires the wake lock and calls
 * startForeground. onDestroy releases the lock, so the lock lasts exactly as long as the service.
 */
package com.dalrotro.CWMinstaler.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.dalrotro.CWMinstaler.CWMInstallerMain;
import com.dalrotro.CWMinstaler.R;

public class locker extends Service {
	PowerManager.WakeLock wakeLock = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is meant to be started rather than bound.
		return null;
	}

	@Override
	public void onCreate() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on at low brightness until
		// release.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Install wakelook");
		wakeLock.acquire();
		Notification note = new Notification();
		note.flags = Notification.FLAG_FOREGROUND_SERVICE;
		Log.d("xparts", "Makeview Call");
		// The first startForeground uses a bare notification, and the second call with the same id
		// 1 replaces it with the titled one.
		startForeground(1, note);
		Context context = getApplicationContext();
		CharSequence contentTitle = "x-Parts";
		CharSequence contentText = "Instaling CWM Now!";
		Intent notificationIntent = new Intent(this, CWMInstallerMain.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		note.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// Plain assignment replaces the FLAG_FOREGROUND_SERVICE value set earlier instead of
		// adding to it.
		note.flags = Notification.FLAG_NO_CLEAR;
		note.icon = R.drawable.team_icon_about;
		startForeground(1, note);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	}

	@Override
	public void onDestroy() {
		// Pairs with the single acquire in onCreate, and relies on wakeLock having been set there.
		wakeLock.release();
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	}
}
