/*
 * Acts on the stored consent status after a consent form step. With status 3 it either returns the
 * game to its default state or loads both ad kinds, depending on AdsBlock and consentOverride. In
 * every case it then asks AdManager to build the consent form again.
 */
package app.ads;

import com.braririo.tfssfyja.FruitsActivity;

public final class ConsentCheckCallback implements consentsdk.FormDismissedListener
{
    public final app.ads.RewardAndConsentListener owner;

    public ConsentCheckCallback(RewardAndConsentListener owner)
    {
        this.owner = owner;
    }

    public final void checkConsent()
    {
        app.ads.RewardAndConsentListener outer = this.owner;
        consentsdk.ConsentInfo consentInformation = outer.owner.consentInformation;
        boolean ready;
        synchronized (consentInformation.lock)
        {
            ready = consentInformation.ready;
        }
        // The status counts as 0 until the consent information reports ready; that flag is read
        // under its lock.
        int status = !ready ? 0 : consentInformation.store.prefs.getInt("consent_status", 0);

        if (status == 3)
        {
            app.ads.AdManager adManager = outer.owner;

            if (adManager.prefs.getInt("AdsBlock", 0) == 0 && adManager.consentOverride == 0)
            {
                FruitsActivity host = (FruitsActivity) adManager.gameHost;
                host.switchState(host.defaultState);
            }
            else
            {
                int pending = adManager.pendingStep;
                adManager.loadRewardedAd();
                adManager.loadRewardedInterstitialAd();
            }
        }

        outer.owner.showConsentForm();
    }
}
