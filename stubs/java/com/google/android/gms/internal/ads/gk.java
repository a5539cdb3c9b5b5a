// Stand-in for the ads SDK's internal rewarded ad implementation.
package com.google.android.gms.internal.ads;

import adsclient.RewardedAdRemote;
import adsclient.Screen;

public final class gk extends rewarded.RewardedVideoAd
{
    public final RewardedAdRemote c = new RewardedAdRemote();

    @Override
    protected Screen screen()
    {
        return c.screen;
    }
}
