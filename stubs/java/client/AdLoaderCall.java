// Stand-in for the ads SDK's call that creates a remote ad manager; no network.
package client;

import android.content.Context;

import com.google.android.gms.internal.ads.ol;

public final class AdLoaderCall
{
    public final String adUnitId;

    public AdLoaderCall(RemoteApi api, Context context, AdSizeInfo size, String adUnitId, ol listener)
    {
        this.adUnitId = adUnitId;
    }

    /** Gives the remote ad manager. */
    public Object call(Context context, boolean remote)
    {
        return new RemoteAdManager(adUnitId);
    }
}
