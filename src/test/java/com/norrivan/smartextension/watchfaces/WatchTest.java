/*
 * Runs the extension service the way the host would. Creating the service on a first run
 * broadcasts a register request; the test takes the intent that the receiver starts and hands it
 * back to the service, which completes registration. The same round trip, from a show-widget
 * broadcast to a service start, puts a widget on screen, and the test then checks its size and
 * text.
 */
package com.norrivan.smartextension.watchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.norrivan.smartextension.watchfaces.widgets.DateWidget;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WatchTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The first run's service broadcasts the register request; the receiver hands it back. */
    private ServiceController<ClockWidgetExtensionService> registerOnFirstRun() {
        ServiceController<ClockWidgetExtensionService> service =
                Robolectric.buildService(ClockWidgetExtensionService.class).create();
        idle();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(ExtensionService.ACTION_REGISTER_REQUEST, request.getAction());
        // Any flags value and a start id of 1 will do; hostShowsDateWidgetAtTwoByOneCells then
        // uses start id 2 for its next command.
        return service.withIntent(request).startCommand(0, 1);
    }

    @Test
    public void firstRunRegistersTheThreeWidgets() {
        registerOnFirstRun();
        List<String> registered = new ArrayList<>();
        for (BaseWidget widget : ExtensionService.getRegisteredWidgets()) {
            // Each widget's name is a string resource id, so it is looked up through the app.
            registered.add(app.getString(widget.getName()) + " " + widget.getWidth() + "x" + widget.getHeight());
        }
        // With 44-pixel cells these sizes are 5x2, 2x1 and 5x1 cells.
        assertEquals(Arrays.asList("Digital clock (Roboto) 220x88", "Short date 88x44",
                "Weekday and date 220x44"), registered);
    }

    @Test
    public void hostShowsDateWidgetAtTwoByOneCells() {
        ServiceController<ClockWidgetExtensionService> service = registerOnFirstRun();
        app.sendBroadcast(new Intent(ExtensionService.ACTION_SHOW_WIDGET)
                .putExtra(ExtensionService.EXTRA_WIDGET, DateWidget.class.getName()));
        idle();
        // The show broadcast reaches the service only as an intent started by the receiver, so the
        // test feeds it back here.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();

        BaseWidget shown = ExtensionService.getShownWidget(DateWidget.class.getName());
        assertEquals(R.layout.date_widget, shown.getShownLayout());
        // The date widget is two cells wide and one cell high.
        assertEquals(2 * ExtensionService.CELL_WIDTH, shown.getShownView().getWidth());
        assertEquals(ExtensionService.CELL_HEIGHT, shown.getShownView().getHeight());
        assertFalse(((TextView) shown.getShownView()).getText().toString().isEmpty());
    }
}
