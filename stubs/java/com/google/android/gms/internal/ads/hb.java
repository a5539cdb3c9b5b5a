// Stand-in for the ads SDK's internal app-open load callback: forwards results to the ed0.
package com.google.android.gms.internal.ads;

public final class hb
{
    public final ed0 callback;
    public final String adUnitId;

    public hb(ed0 callback, String adUnitId)
    {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }

    public void onAdLoaded(client.LoadedAd ad)
    {
        if (callback != null) callback.onAdLoaded(ad);
    }

    public void onAdFailedToLoad(adcore.LoadError error)
    {
        if (callback != null) callback.onAdFailedToLoad(error);
    }
}
