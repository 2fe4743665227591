/*
 * Configures a digital clock widget on SmartWatch2ClockWidget by supplying only its layout, name
 * string and preview drawable; width and height are not overridden here.
 */
package com.norrivan.smartextension.watchfaces.widgets;

import com.norrivan.smartextension.watchfaces.R;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class DigitalClockRoboto extends SmartWatch2ClockWidget {


    public DigitalClockRoboto(BaseWidget.WidgetBundle widgetBundle) {
        super(widgetBundle);
    }

    @Override
    int getWidgetLayout() {
        return R.layout.clock_widget_roboto;
    }

    @Override
    public int getName() {
        return R.string.clock_widget_roboto_name;
    }

    @Override
    public int getPreviewUri() {
        return R.drawable.watchface_digital_roboto_preview;
    }
}
