/*
 * Makes each refresh that the host starts show the subclass's layout again.
 */
package com.norrivan.smartextension.watchfaces.widgets;

import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

/**
 * A widget that shows one layout on the SmartWatch 2 each time the host refreshes it.
 */
public abstract class SmartWatch2Widget extends BaseWidget {

    public SmartWatch2Widget(BaseWidget.WidgetBundle widgetBundle) {
        super(widgetBundle);
    }

    /**
     * This method is package-private, so only widgets in this package can subclass this class.
     */
    abstract int getWidgetLayout();

    @Override
    public void onStartRefresh() {
        // The layout is shown again on every refresh, not only on the first one.
        showLayout(getWidgetLayout());
    }
}
