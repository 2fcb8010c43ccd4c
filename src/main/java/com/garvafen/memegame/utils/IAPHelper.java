/*
 * Connects the game to the in-app purchase service. It builds a catalogue of two consumable items
 * and one entitlement, receives purchase and restore callbacks through an observer, and applies
 * each bought item to the saved settings. The observer's callbacks pass item identifiers to
 * checkTransaction, which changes flags or scores in game.settings. They also record the outcome
 * in the public purchaseState, where other code can read it. getPurchaseManagerConfig exposes the
 * offers, and the platform resolver is only stored and returned here.
 */
package com.garvafen.memegame.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.garvafen.memegame.MemeGame;

public class IAPHelper {
    /**
     * Starts as NONE. The observer sets SUCCESS after a handled purchase and FAILED on an error or
     * cancel; being public, other code can read or write it.
     */
    public PurchaseState purchaseState;
    private PlatformResolver platformResolver;
    private PurchaseManagerConfig purchaseManagerConfig;
    private MemeGame game;

    public IAPHelper(final MemeGame game) {
        this.game = game;
        this.purchaseState = PurchaseState.NONE;
        purchaseManagerConfig = new PurchaseManagerConfig();

        // Store item IDs offered by the game.
        purchaseManagerConfig.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("com.garvafen.memegame.finale"));
        purchaseManagerConfig.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("com.garvafen.memegame.level"));
        // The ads offer is the only entitlement, so it is the one item the restore handler looks
        // for; the two consumables are never restored.
        purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("com.garvafen.memegame.ads"));
    }

    /**
     * PurchaseObserver is called by PurchaseManager when a transaction is made, cancelled or some error
     * takes place.
     */
    public PurchaseObserver purchaseObserver = new PurchaseObserver() {
        @Override
        public void handleInstall() {
            Gdx.app.log("handleInstall: ", "successfully..");
        }

        @Override
        public void handleInstallError(Throwable e) {
            Gdx.app.log("ERROR", "PurchaseObserver: handleInstallError!: " + e.getMessage());
        }

        @Override
        public void handleRestore(final Transaction[] transactions) {
            Gdx.app.log("handleRestore: ", "");
            // Applies the ads entitlement at most once, even if several restored transactions
            // carry it; other identifiers are skipped, and an empty array changes nothing.
            for (int i = 0; i < transactions.length; i++) {
                if ("com.garvafen.memegame.ads".equals(transactions[i].getIdentifier())) {
                    checkTransaction("com.garvafen.memegame.ads", true);
                    break;
                }
            }
        }

        @Override
        public void handleRestoreError(Throwable e) {
            Gdx.app.log("ERROR", "PurchaseObserver: handleRestoreError!: " + e.getMessage());
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            // Payment successfully..
            Gdx.app.log("handlePurchase: ", transaction.toString());
            // The reward is applied before the state changes. checkTransaction catches its own
            // exceptions, so the state still becomes SUCCESS when applying the item failed and
            // only an error was logged.
            checkTransaction(transaction.getIdentifier(), false);
            purchaseState = PurchaseState.SUCCESS;
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            // Payment error..
            Gdx.app.log("handlePurchaseError: ", e.getMessage());
            if (e.getMessage().equals("There has been a Problem with your Internet connection. Please try again later")) {
                // no special handling for connection problems
            }
            purchaseState = PurchaseState.FAILED;
            game.toastShort("Purchase not completed. Try again later.");
        }

        @Override
        public void handlePurchaseCanceled() {
            Gdx.app.log("handlePurchaseCanceled: ", "");
            game.toastShort("Purchase not completed. Try again later.");
            purchaseState = PurchaseState.FAILED;
        }
    };

    /**
     * Maps a store identifier to its reward. The ads entitlement saves the ads-free flag, calls
     * the handler's showAds with 0 and reopens the menu. The finale item unlocks the finale.
     * Unknown identifiers are only logged.
     */
    protected void checkTransaction(String transactionId, boolean isRestored) {
        Gdx.app.log("checkTransaction", "id=" + transactionId);
        try {
            if ("com.garvafen.memegame.ads".equals(transactionId)) {
                game.settings.setAdsFree(true);
                game.handler.showAds(0);
                ScreenManager.getInstance().showScreen(ScreenEnum.MENU, game);
            } else if ("com.garvafen.memegame.finale".equals(transactionId)) {
                game.settings.setFinaleUnlocked(true);
            } else if ("com.garvafen.memegame.level".equals(transactionId)) {
                // Records a score of 3 for the last played level. If that level lies beyond the
                // completed count, it also becomes the new completed count; otherwise the 3 counts
                // only when it beats the stored score.
                game.settings.setLevelScore(game.settings.getLastPlayed(), 3);
            } else {
                Gdx.app.log("checkTransaction", "no logic for purchase with id=" + transactionId);
            }
        } catch (Exception e) {
            Gdx.app.error("checkTransaction", "error processing purchase id=" + transactionId + ", error message: " + e.getMessage());
        }
    }

    /**
     * Held for other code; nothing in this class calls it.
     */
    public PlatformResolver getPlatformResolver() {
        return platformResolver;
    }

    public void setPlatformResolver(PlatformResolver platformResolver) {
        this.platformResolver = platformResolver;
    }

    public PurchaseManagerConfig getPurchaseManagerConfig() {
        return this.purchaseManagerConfig;
    }

    public enum PurchaseState {
        /**
         * Nothing is going on.
         */
        NONE,
        /**
         * Purchase in progress.
         */
        ONGOING,
        /**
         * Purchase successful.
         */
        SUCCESS,
        /**
         * Purchase failed.
         */
        FAILED;
    }

}
