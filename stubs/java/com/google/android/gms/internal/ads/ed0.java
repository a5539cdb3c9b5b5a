// Stand-in for the ads SDK's app-open ad load callback.
package com.google.android.gms.internal.ads;

public abstract class ed0
{
    public void onAdLoaded(client.LoadedAd ad)
    {
    }

    public void onAdFailedToLoad(adcore.LoadError error)
    {
    }
}
