/*
 * Hands every broadcast it receives to ClockWidgetExtensionService, passing on the intent itself.
 */
package com.norrivan.smartextension.watchfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ClockWidgetExtensionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ClockWidget", "onReceive: " + intent.getAction());
		// Only the target class is replaced, so the service still gets the original action and
		// extras.
		intent.setClass(context, ClockWidgetExtensionService.class);
		context.startService(intent);
	}
}
