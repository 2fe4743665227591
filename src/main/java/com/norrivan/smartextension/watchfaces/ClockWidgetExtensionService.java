/*
 * Runs as the extension service for the clock widget, built on the SmartExtension utility base
 * class. Registration data comes from ClockWidgetRegistrationInformation. On creation it
 * broadcasts a registration request to the host when DataKeeper reports a first run.
 */
package com.norrivan.smartextension.watchfaces;

import android.content.Intent;
import android.util.Log;

import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

public class ClockWidgetExtensionService extends ExtensionService {

	public static final String LOG_TAG = "ClockWidget";

	public ClockWidgetExtensionService() {
		super();
		Log.d(LOG_TAG, "ClockWidgetExtensionService: constructor");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The first call creates the DataKeeper singleton, whose init stores firstRun as false
		// while this instance keeps the earlier value, so the check below still sees true on a
		// fresh install.
		DataKeeper keeper = DataKeeper.getInstance(this);
		if (keeper.isFirstRun()) {
			Intent intent = new Intent(
					"com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST");
			sendBroadcast(intent);
		}
		Log.d(LOG_TAG, "ClockWidgetExtensionService: onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "ClockWidgetExtensionService: onDestroy");
	}

	public void reregister() {
		registerOrUpdate(false);
	}

	@Override
	protected RegistrationInformation getRegistrationInformation() {
		return new ClockWidgetRegistrationInformation(this);
	}

	@Override
	protected boolean keepRunningWhenConnected() {
		return false;
	}
}
