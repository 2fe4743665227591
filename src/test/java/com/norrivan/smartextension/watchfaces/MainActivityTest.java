/*
 * Drives MainActivity end to end through the page lists: it checks the home cards and prices, page
 * switching, installing free faces, failed and paid purchases, and the pro upgrade. Each test
 * starts from the fresh state that AppTestCase sets up, then checks the results against the
 * DataKeeper, toasts, dialogs and started intents. After a click, the helpers look rows up again,
 * because a refresh can rebind the lists.
 */
package com.norrivan.smartextension.watchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.data.WatchFaceData;
import com.norrivan.smartextension.watchfaces.ui.help.HelpActivity;
import com.norrivan.smartextension.watchfaces.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    /**
     * This SKU belongs to premium face "71", which the shop prices at $1.49 in these tests.
     */
    private static final String SKU_71 = "com.norrivan.smartextension.watchfaces.clock71";

    @Test
    public void startsOnHomeWithCardsAndShopPrices() {
        MainActivity activity = startApp();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The pager opens on Home, and page 3 is titled Free.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Free", pager.getAdapter().getPageTitle(3));

        RecyclerView home = page(activity, 0);
        // On the first run, home shows six cards: the all-access card at 0, Christmas Special at
        // 1, the ad placeholder at 2 and the rate card at 3.
        assertEquals(6, home.getAdapter().getItemCount());
        assertEquals("$4.99", text(item(home, 0), R.id.text_price));
        assertEquals("Ad", text(item(home, 2), R.id.adView));
        assertEquals("Christmas Special", text(item(home, 1), R.id.text_title));
        item(home, 3).findViewById(R.id.button_rate).performClick();
        assertEquals("market://details?id=com.norrivan.smartextension.watchfaces",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // first run: faces 1, 2, 4 and 5 are installed, premium face 3 is not
        DataKeeper keeper = DataKeeper.getInstance(activity);
        assertTrue(keeper.isActivated("1") && keeper.isActivated("5"));
        assertFalse(keeper.isActivated("3"));

        // The price was stored by onShopOpened. The premium grid then shows it in the face's
        // title.
        assertEquals("$1.49", keeper.getPrice(SKU_71));
        // The premium page is built only after the pager moves to it and the looper has idled.
        activity.showPremium();
        idle();
        assertEquals("$1.49", text(item(page(activity, 2), 0), R.id.txt_face_title));
    }

    @Test
    public void faceListTitleRowsOpenTheirPages() {
        MainActivity activity = startApp();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Each pair maps a home position to the page its title row opens: 1 opens All, 4 opens
        // Premium and 5 opens Free.
        int[][] listToPage = { { 1, 1 }, { 4, 2 }, { 5, 3 } };
        for (int[] pair : listToPage) {
            item(page(activity, 0), pair[0]).findViewById(R.id.title_row).performClick();
            assertEquals(pair[1], pager.getCurrentItem());
            // The pager goes back to Home and idles, so the next lookup of page 0 finds it.
            pager.setCurrentItem(0);
            idle();
        }
    }

    @Test
    public void freeFaceInstallsAndUninstallsFromGrid() {
        MainActivity activity = startApp();
        activity.showFree();
        idle();
        RecyclerView free = page(activity, 3);
        assertEquals("Free", text(item(free, 0), R.id.txt_face_title));

        clickInstall(free);
        // While the install runs, the button shows "..." in place of a label.
        assertEquals("...", text(item(free, 0), R.id.btn_activate));
        idle();
        assertEquals(ClockWidgetExtensionService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // Advancing two seconds runs the delayed refresh that turns the button into Uninstall.
        idleFor(2);
        assertEquals("Uninstall", text(item(page(activity, 3), 0), R.id.btn_activate));
        // The toast text is matched exactly, including its two spaces.
        assertEquals("Watch face  installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloadsOf("70"));

        // the install instructions open the help screen
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second click uninstalls the face, and a third click installs it again.
        clickInstall(free);
        idleFor(2);
        assertEquals("Install", text(item(page(activity, 3), 0), R.id.btn_activate));
        assertFalse(DataKeeper.getInstance(activity).isActivated("70"));

        clickInstall(free);
        idleFor(2);
        // Uninstalling does not lower the count, so reinstalling brings it to 2.
        assertEquals(2, downloadsOf("70"));
    }

    @Test
    public void unpaidOrUnstartedPurchaseFailsAndLeavesFaceNotPurchased() {
        MainActivity activity = startApp();
        activity.showPremium();
        idle();
        clickInstall(page(activity, 2));
        // a second purchase cannot start while the first runs: it fails at once
        item(page(activity, 2), 1).findViewById(R.id.btn_activate).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Failed to complete purchase. Please try again later.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(DataKeeper.getInstance(activity).isPutchased("71"));
        View face = item(page(activity, 2), 0);
        // After the failure, the face's install button is visible again.
        assertEquals(View.VISIBLE, face.findViewById(R.id.btn_activate).getVisibility());
    }

    @Test
    public void paidPurchaseMarksFacePurchasedAndInstalled() {
        // The store must pay before startApp, so the shop opens in paying mode.
        IabHelper.setPaying(true);
        MainActivity activity = startApp();
        activity.showPremium();
        idle();
        clickInstall(page(activity, 2));
        idle();

        DataKeeper keeper = DataKeeper.getInstance(activity);
        assertTrue(keeper.isPutchased("71") && keeper.isActivated("71"));
        View face = item(page(activity, 2), 0);
        // A purchased face's title adds "[Purchased]" after its price.
        assertEquals("$1.49 [Purchased]", text(face, R.id.txt_face_title));
        assertEquals("Uninstall", text(face, R.id.btn_activate));
    }

    @Test
    public void upgradeTurnsHomeIntoProCardsWithEachListOnce() {
        IabHelper.setPaying(true);
        // The controller is kept so that the activity can be destroyed at the end of the test.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        idle();
        // Clicking the all-access card upgrades the user, because the store pays.
        item(page(activity, 0), 0).performClick();
        idle();
        assertTrue(DataKeeper.getInstance(activity).isPro());

        RecyclerView home = page(activity, 0);
        // The pro home has five cards, one fewer than before, and each list title appears only
        // once.
        assertEquals(5, home.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int position : new int[] { 1, 3, 4 }) {
            titles.add(text(item(home, position), R.id.text_title));
        }
        assertEquals(Arrays.asList("Christmas Special", "New Premium", "New Free"), titles);

        // the first face of "New Premium" is 71, installed at once for a pro user
        RecyclerView newPremium = (RecyclerView) item(home, 3).findViewById(R.id.recycler_view);
        clickInstall(newPremium);
        assertTrue(DataKeeper.getInstance(activity).isActivated("71"));

        // the user leaves before the 2 s refresh: it runs without the screen
        app.pause().stop().destroy();
        idleFor(2);
    }

    private static void clickInstall(RecyclerView list) {
        item(list, 0).findViewById(R.id.btn_activate).performClick();
    }

    private static long downloadsOf(String id) {
        // The array lets the anonymous handler hand its value out.
        final long[] downloads = new long[1];
        FirebaseDatabase.getInstance().getReference("top_charts").child(id)
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData data) {
                        // Throws if the node has no value. The read returns the data unchanged, so
                        // it leaves the count as it was.
                        downloads[0] = data.getValue(WatchFaceData.class).getDownloads();
                        return Transaction.success(data);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                    }
                });
        // This relies on doTransaction having run before runTransaction returns; if it has not,
        // the result is still 0.
        return downloads[0];
    }
}
