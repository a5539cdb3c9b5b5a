/*
 * Handles loading of the rewarded video. A failure clears rewardedAd; a success stores the ad and
 * attaches a mode-1 FullScreenCallback through its remote interface.
 */
package app.ads;

public final class RewardedAdLoader extends rewarded.RewardedLoadCallback
{
    public final app.ads.AdManager owner;

    public RewardedAdLoader(app.ads.AdManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onLoadFailed(adcore.LoadError error)
    {
        owner.rewardedAd = null;
    }

    @Override
    public final void onLoaded(Object rewardedAd)
    {
        rewarded.RewardedVideoAd rewardedAdInstance = (rewarded.RewardedVideoAd) rewardedAd;
        owner.rewardedAd = rewardedAdInstance;

        // Passing this loader as the target lets the callback reach the AdManager through owner.
        app.ads.FullScreenCallback fullScreenCallback = new app.ads.FullScreenCallback(1, this);

        com.google.android.gms.internal.ads.gk gkAd = (com.google.android.gms.internal.ads.gk) rewardedAdInstance;
        try
        {
            adsclient.RewardedAdRemote remote = gkAd.c;
            // With no remote interface, the ad is kept but no full-screen callback is attached.
            if (remote != null)
            {
                remote.setFullScreenCallback(new adsclient.Screen(fullScreenCallback));
            }
        }
        catch (android.os.RemoteException e)
        {
            adsutil.FrameContext.logError("#007 Could not call remote method.", e);
        }
    }
}
