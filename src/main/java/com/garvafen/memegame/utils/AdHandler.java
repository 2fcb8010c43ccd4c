/*
 * Platform hook for showing ads, called with an integer condition.
 */
package com.garvafen.memegame.utils;

public interface AdHandler {
    void showAds(int cond);
}
