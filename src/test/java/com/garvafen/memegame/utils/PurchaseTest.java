/*
 * Tests of the purchase flow. The store here answers every purchase with an error, and the paid
 * path is driven by calling the helper's observer directly. Buttons are found by x: 48 for
 * remove-ads on the menu and pay-to-pass on the end screen, 96 for the finale unlock.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.garvafen.memegame.MemeGame;
import com.garvafen.memegame.screens.MenuScreen;
import com.garvafen.memegame.screens.SelectLevelScreen;
import org.junit.Test;

import java.util.List;

import static com.garvafen.memegame.GameHarness.*;
import static org.junit.Assert.*;

public class PurchaseTest {

    /**
     * Must match exactly the toast shown when a purchase fails.
     */
    private static final String NOT_COMPLETED = "Purchase not completed. Try again later.";

    /**
     * Returns null instead of failing, so tests can also assert that a button is gone.
     */
    private static Actor buttonAt(float x) {
        for (ImageButton button : actors(ImageButton.class)) {
            if (button.getX() == x) return button;
        }
        return null;
    }

    private static void buyUnpaid(Actor button) {
        click(button);
        // Exactly one toast is expected, holding the unpaid text.
        assertEquals(List.of(NOT_COMPLETED), toasts);
    }

    private static void waitForTheScreenToSettle(MemeGame game) {
        // Runs frames until the helper's purchaseState is NONE. Calling equals on NONE also copes
        // with a null state.
        frameUntil(game, () -> IAPHelper.PurchaseState.NONE.equals(game.getIapHelper().purchaseState));
    }

    /**
     * What the store's observer hears when a purchase is paid: only a test sends it.
     */
    private static void paid(MemeGame game, String identifier) {
        // Only the identifier is set. The observer gets the transaction directly, without any
        // store.
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        game.getIapHelper().purchaseObserver.handlePurchase(transaction);
    }

    private static void openFinalePage(MemeGame game) {
        // Level 73 as last played makes the selection screen open on page 9, where the finale is.
        game.settings.setLastPlayed(73);
        ScreenManager.getInstance().showScreen(ScreenEnum.SELECT_LEVEL, game);
    }

    @Test
    public void removeAdsEndsUnpaidAndTheMenuKeepsWorking() throws Exception {
        MemeGame game = start();
        buyUnpaid(buttonAt(48));
        waitForTheScreenToSettle(game);
        assertFalse(game.settings.getAdsFree());
        assertNotNull(buttonAt(48));
        click(named("START"));
        assertTrue(game.getScreen() instanceof SelectLevelScreen);
    }

    @Test
    public void unlockFinaleEndsUnpaid() throws Exception {
        MemeGame game = start();
        // One point for each of the 72 levels makes 72 of 216, so the finale stays locked and
        // offers its unlock button.
        for (int level = 1; level <= 72; level++) game.settings.setLevelScore(level, 1);
        openFinalePage(game);
        buyUnpaid(buttonAt(96));
        openFinalePage(game);
        assertTrue(texts().contains("GET ALL POINTS TO UNLOCK"));
    }

    @Test
    public void payToPassEndsUnpaidAndTheScreenStaysAsItWas() throws Exception {
        MemeGame game = start();
        // Opens the end screen for level 1 with -1, the score an unplayed level reads as.
        ScreenManager.getInstance().showScreen(ScreenEnum.END_GAME, game, 1, -1);
        List<String> before = texts();
        buyUnpaid(buttonAt(48));
        waitForTheScreenToSettle(game);
        assertEquals(before, texts());
        assertNotNull(buttonAt(48));
        assertEquals(-1, game.settings.getLevelScore(1));
    }

    @Test
    public void paidPurchasesTakeEffect() throws Exception {
        MemeGame game = start();
        paid(game, "com.garvafen.memegame.ads");
        assertTrue(game.settings.getAdsFree());
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertNull(buttonAt(48));
        // The harness records one ad request, with the value 0.
        assertEquals(List.of(0), adRequests);

        paid(game, "com.garvafen.memegame.finale");
        openFinalePage(game);
        // Once unlocked, the finale button carries the name "73", while locked buttons carry none.
        assertEquals("73", named("73").getName());

        game.settings.setLevelScore(1, 1);
        game.settings.setLastPlayed(1);
        // Buying a pass for last-played level 1 raises its score from 1 to 3, and the total with
        // it.
        paid(game, "com.garvafen.memegame.level");
        assertEquals(3, game.settings.getLevelScore(1));
        assertEquals(3, game.settings.getTotalScore());
    }
}
