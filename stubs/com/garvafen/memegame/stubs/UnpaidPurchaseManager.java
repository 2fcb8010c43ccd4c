/*
 * STAND-IN, not an app store: the desktop has none. Every purchase ends unpaid, as an error that
 * says so; nothing here can make it answer paid.
 */
package com.garvafen.memegame.stubs;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class UnpaidPurchaseManager implements PurchaseManager {

    private PurchaseObserver observer;

    @Override
    public String storeName() {
        return "none";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        observer.handlePurchaseError(new GdxPayException("No app store here to buy " + identifier));
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
