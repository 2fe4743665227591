/*
 * Checks three screens on their own, with no pager involved: the help steps and their links, the
 * all-access offer with its prices, and the promo's guards against a second flow and against a pro
 * user. Remote config values are set before the screens start, so the fetch in onCreate picks them
 * up.
 */
package com.norrivan.smartextension.watchfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.ui.allaccess.AllAccessPromoActivity;
import com.norrivan.smartextension.watchfaces.ui.help.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTestCase {

    @Test
    public void helpNumbersEachListsStepsAndOpensTheVideo() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewGroup setup = (ViewGroup) help.findViewById(R.id.instructions_container);
        ViewGroup troubleshooting = (ViewGroup) help.findViewById(R.id.troubleshooting_container);
        // The setup list has four steps and the troubleshooting list three, and each list numbers
        // its steps from "1.".
        assertEquals(4, setup.getChildCount());
        assertEquals(3, troubleshooting.getChildCount());
        assertEquals("1.", text(troubleshooting.getChildAt(0), R.id.text_index));
        assertEquals("4.", text(setup.getChildAt(3), R.id.text_index));
        assertEquals("They carry the watch faces to the watch.",
                text(setup.getChildAt(0), R.id.text_instruction_more));
        // Only steps that have extra text show the second line; the second step hides it.
        assertEquals(View.GONE, setup.getChildAt(1).findViewById(R.id.text_instruction_more).getVisibility());

        // Tapping the video thumbnail starts a view intent for the video's web address.
        help.findViewById(R.id.image_video_thumb).performClick();
        assertEquals("https://www.youtube.com/watch?v=yGT1m8WFqxg",
                shadowOf(help).getNextStartedActivity().getDataString());
        // Navigating up finishes the help screen.
        assertTrue(help.onSupportNavigateUp());
        assertTrue(help.isFinishing());
    }

    @Test
    public void offerShowsOfferPriceWithRegularPriceStruckThrough() {
        // These values are set before startApp, so the fetch run in onCreate returns them.
        FirebaseRemoteConfig.getInstance().setServerValue("has_offer", "true");
        FirebaseRemoteConfig.getInstance().setServerValue("offer_title", "Winter offer");
        MainActivity main = startApp();
        View card = item(page(main, 0), 0);
        assertEquals("Winter offer", text(card, R.id.text_offer));
        // While an offer runs, the home card shows the offer price, $2.49, instead of the regular
        // $4.99.
        assertEquals("$2.49", text(card, R.id.text_price));

        AllAccessPromoActivity promo = Robolectric.buildActivity(AllAccessPromoActivity.class).setup().get();
        idle();
        TextView regular = (TextView) promo.findViewById(R.id.text_actual_price);
        assertEquals("$4.99", regular.getText().toString());
        // The regular price is struck through by a paint flag, not by the text itself.
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$2.49", ((TextView) promo.findViewById(R.id.text_price)).getText().toString());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.text_offer).getVisibility());
    }

    @Test
    public void promoIsBusyWhileAFlowRunsAndLeavesAtOnceForPro() {
        AllAccessPromoActivity promo = Robolectric.buildActivity(AllAccessPromoActivity.class).setup().get();
        idle();
        View upgrade = promo.findViewById(R.id.button_upgrade);
        upgrade.performClick();
        // The second click comes while the first flow runs, so it gets the busy dialog instead of
        // a second flow.
        upgrade.performClick();
        AlertDialog busy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please try again.",
                ((TextView) busy.findViewById(android.R.id.message)).getText().toString());

        DataKeeper.getInstance(promo).setPro();
        // A pro user's promo finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(AllAccessPromoActivity.class).setup().get().isFinishing());
    }
}
