/*
 * onCreate copies the current configuration, swaps in LocaleHelper's locale and pushes it back
 * into the resources. setDevices replaces the static list wholesale, and findDeviceById scans
 * whatever list was set last.
 */
package com.obvebex.flowhome.aplication;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.obvebex.flowhome.entities.Device;
import com.obvebex.flowhome.support.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the build's locale at start and keeps the devices that the server last listed.
 */
public class ObvebexApplication extends Application {
	private static final String TAG = "ObvebexApplication";
	/**
	 * Static, so it outlives activities; it starts empty, so any lookup before the first
	 * setDevices gives null.
	 */
	private static List<Device> devices = new ArrayList<Device>();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Configuration config = new Configuration(getResources().getConfiguration());
			// LocaleHelper.getInstance throws NameNotFoundException for a package it has no build
			// for (LocaleHelperTest shows this). The resources then keep the system locale, and
			// only a log line remains.
			config.locale = LocaleHelper.getInstance(this).getLocale();
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
	}

	public static void setDevices(List<Device> items) {
		devices = items;
	}

	/**
	 * Linear scan by exact id: if ids repeat, the first match wins, and an unknown id gives null.
	 */
	public static Device findDeviceById(String deviceId) {
		for (Device device : devices) {
			if (device.getDeviceId().equals(deviceId)) {
				return device;
			}
		}
		return null;
	}
}
