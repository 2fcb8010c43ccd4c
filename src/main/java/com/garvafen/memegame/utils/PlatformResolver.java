package com.garvafen.memegame.utils;

import com.badlogic.gdx.pay.PurchaseManager;

/**
 * Hands purchase requests to the platform's PurchaseManager, installed with IAPHelper's observer
 * on the first request, when the application runs.
 */
public class PlatformResolver {

    private PurchaseManager purchaseManager;
    private IAPHelper iapHelper;

    public PlatformResolver(PurchaseManager purchaseManager, IAPHelper iapHelper) {
        this.purchaseManager = purchaseManager;
        this.iapHelper = iapHelper;
    }

    public void requestPurchase(String identifier) {
        if (!purchaseManager.installed()) {
            purchaseManager.install(iapHelper.purchaseObserver, iapHelper.getPurchaseManagerConfig(), true);
        }
        purchaseManager.purchase(identifier);
    }
}
