/*
 * Fixes the size of a clock widget in host cells; subclasses supply only the layout.
 */
package com.norrivan.smartextension.watchfaces.widgets;

import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

/**
 * A clock face: as wide as WeekDayAndDateWidget, five cells, and two cells high.
 */
public abstract class SmartWatch2ClockWidget extends SmartWatch2Widget {

    public SmartWatch2ClockWidget(BaseWidget.WidgetBundle widgetBundle) {
        super(widgetBundle);
    }

    @Override
    public int getWidth() {
        // In WatchTest this gives 220x88 for the Roboto clock, which makes a cell 44 by 44 there.
        return getCellWidth() * 5;
    }

    @Override
    public int getHeight() {
        return getCellHeight() * 2;
    }
}
