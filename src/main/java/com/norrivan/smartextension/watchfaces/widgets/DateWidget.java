/*
 * Declares a date widget two grid cells wide and one cell high, supplying its layout, name string
 * and preview drawable by overriding SmartWatch2Widget methods.
 */
package com.norrivan.smartextension.watchfaces.widgets;

import com.norrivan.smartextension.watchfaces.R;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class DateWidget extends SmartWatch2Widget {

    public DateWidget(BaseWidget.WidgetBundle widgetBundle) {
        super(widgetBundle);
    }

    @Override
    int getWidgetLayout() {
        return R.layout.date_widget;
    }

    @Override
    public int getWidth() {
        // Scales with cell size; for example, a 40-pixel cell width gives 80.
        return getCellWidth() * 2;
    }

    @Override
    public int getHeight() {
        return getCellHeight();
    }

    @Override
    public int getName() {
        return R.string.date_widget_name;
    }

    @Override
    public int getPreviewUri() {
        return R.drawable.widget_short_date_preview;
    }

}
