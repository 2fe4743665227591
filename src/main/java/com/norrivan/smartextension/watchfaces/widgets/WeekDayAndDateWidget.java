/*
 * Declares a weekday-and-date widget five grid cells wide and one cell high, passing its layout,
 * name string and preview drawable to SmartWatch2Widget through overrides.
 */
package com.norrivan.smartextension.watchfaces.widgets;

import com.norrivan.smartextension.watchfaces.R;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class WeekDayAndDateWidget extends SmartWatch2Widget {

    public WeekDayAndDateWidget(BaseWidget.WidgetBundle widgetBundle) {
        super(widgetBundle);
    }

    @Override
    int getWidgetLayout() {
        return R.layout.weekday_and_date_widget;
    }

    @Override
    public int getWidth() {
        // Five cells across; for example, a 40-pixel cell width gives 200, which is 2.5 times the
        // DateWidget width.
        return getCellWidth() * 5;
    }

    @Override
    public int getHeight() {
        return getCellHeight();
    }

    @Override
    public int getName() {
        return R.string.weekday_and_date_widget_name;
    }

    @Override
    public int getPreviewUri() {
        return R.drawable.widget_long_date_preview;
    }
}
