/*
 * Handles loading of the rewarded interstitial, only storing or clearing rewardedInterstitialAd;
 * its full-screen callback is attached later, when DialogClickListener shows it.
 */
package app.ads;

public final class RewardedInterstitialLoader extends rewarded.RewardedLoadCallback
{
    public final app.ads.AdManager owner;

    public RewardedInterstitialLoader(app.ads.AdManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onLoadFailed(adcore.LoadError error)
    {
        owner.rewardedInterstitialAd = null;
    }

    @Override
    public final void onLoaded(Object ad)
    {
        com.google.android.gms.internal.ads.jq rewardedInterstitialAd = (com.google.android.gms.internal.ads.jq) ad;
        owner.rewardedInterstitialAd = rewardedInterstitialAd;
    }
}
