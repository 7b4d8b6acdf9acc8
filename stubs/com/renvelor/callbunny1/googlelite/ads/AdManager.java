// Stand-in for the app's ad plumbing (ad service, not in this repo); one shared
// instance whose calls load and show nothing, no network.
package com.renvelor.callbunny1.googlelite.ads;

import android.app.Activity;
import android.content.Context;

public class AdManager {
    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void refresh() {
    }

    public void showInterstitial(Activity activity) {
    }

    public void showSettingsAd(Activity activity) {
    }

    public void showReserveAd(Activity activity) {
    }
}
