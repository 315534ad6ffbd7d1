/*
 * Keeps one interstitial ad object behind a lazily built singleton and reuses it while callers ask
 * for the same position id. A request for a different id closes and destroys the held ad first,
 * then builds a new one, so at most one ad is held.
 */
package com.velvenia.neets.util;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

public class AdDialogUtil {

    private volatile static AdDialogUtil instance;
    private UnifiedInterstitialAD interstitialAD;
    private String posId;

    private AdDialogUtil() {
    }

    public static AdDialogUtil getInstance() {
        if (instance == null) {
            synchronized (AdDialogUtil.class) {
                if (instance == null) {
                    instance = new AdDialogUtil();
                }
            }
        }
        return instance;
    }

    public UnifiedInterstitialAD getIAD(Activity activity, String positionId, UnifiedInterstitialADListener listener) {
        // A repeat request for the held position id returns the existing ad, and the activity and
        // listener passed this time are not used.
        if (interstitialAD != null && posId.equals(positionId)) {
            return interstitialAD;
        }
        posId = positionId;
        close();
        if (interstitialAD == null) {
            interstitialAD = new UnifiedInterstitialAD(activity, "YOUR_GDT_APP_ID", positionId, listener);
        }
        return interstitialAD;
    }

    public void close() {
        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }
}
