/*
 * Declares to the host the widgets the extension offers, as a list of widget classes handed up
 * with the context to the base registration class.
 */
package com.norrivan.smartextension.watchfaces;

import android.content.Context;

import com.norrivan.smartextension.watchfaces.widgets.DateWidget;
import com.norrivan.smartextension.watchfaces.widgets.DigitalClockRoboto;
import com.norrivan.smartextension.watchfaces.widgets.WeekDayAndDateWidget;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.Arrays;
import java.util.List;

/**
 * The registration of the extension with the host: its three widgets.
 */
public class ClockWidgetRegistrationInformation extends RegistrationInformation {

	public ClockWidgetRegistrationInformation(Context context) {
		super(context);
	}

	@Override
	public List<Class<? extends BaseWidget>> getWidgets() {
		// The host registers the widgets in this order: WatchTest expects the clock, then the
		// short date, then the weekday and date.
		return Arrays.<Class<? extends BaseWidget>>asList(DigitalClockRoboto.class, DateWidget.class,
				WeekDayAndDateWidget.class);
	}
}
