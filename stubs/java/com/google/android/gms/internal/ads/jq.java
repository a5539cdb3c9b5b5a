// Stand-in for the ads SDK's internal rewarded interstitial ad; loads and shows like the rewarded ad
// stand-in, and gives its reward to the listener passed to b.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import adcore.AdRequestParams;
import adcore.RewardEarnedListener;
import adsclient.Screen;
import rewarded.RewardedLoadCallback;

public final class jq extends rewarded.RewardedVideoAd
{
    public final Screen c = new Screen();

    /** Load. */
    public static void a(Context context, String adUnitId, AdRequestParams request,
            RewardedLoadCallback callback)
    {
        // Context, ad unit id and request are ignored; the ads SDK loads by ad unit.
        deliver(new jq(), callback);
    }

    /** Show. */
    public void b(Activity activity, RewardEarnedListener listener)
    {
        show(activity, listener);
    }

    @Override
    protected Screen screen()
    {
        return c;
    }
}
