/*
 * Resets the process-wide state before each test and gives the subclasses helpers to start
 * MainActivity, drive the main looper and reach the rows of the pager's pages.
 */
package com.norrivan.smartextension.watchfaces;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.util.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Robolectric keeps static fields from test to test: each test starts with a new DataKeeper (first
 * run), an empty database and remote config, and an unpaid store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshProcess() throws Exception {
        // The field names must match the declared static fields exactly; a wrong name makes
        // getDeclaredField throw and fails the test during setup.
        clear(DataKeeper.class, "instance");
        clear(FirebaseDatabase.class, "sInstance");
        clear(FirebaseRemoteConfig.class, "sInstance");
        // Tests that need a paying store call setPaying(true) before startApp.
        IabHelper.setPaying(false);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // A null target works only because these fields are static.
        f.set(null, null);
    }

    static void idle() {
        // Runs only the tasks that are already due; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the screens post for later, such as the 2 s refresh after an install. */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static MainActivity startApp() {
        // setup carries the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The list of a MainActivity page: 0 home, 1 all, 2 premium, 3 free. */
    static RecyclerView page(MainActivity activity, int page) {
        // findFragmentByTag returns null for a page the pager has not built yet. At start only
        // pages 0 and 1 exist, so tests move the pager and idle before reading page 2 or 3.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        // This assumes the fragment's root view is the list itself.
        RecyclerView list = (RecyclerView) fragment.getView();
        // The fixed 480x4000 size makes the list bind enough rows; item returns a null holder, and
        // throws, for any row that is not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
