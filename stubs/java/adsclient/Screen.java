// Stand-in for the ads SDK's full-screen callback holder: forwards the ad's events to j.
package adsclient;

import consentsdk.FullScreenContentListener;

public final class Screen
{
    public FullScreenContentListener j;

    public Screen()
    {
    }

    public Screen(FullScreenContentListener j)
    {
        this.j = j;
    }

    public void onAdShowed()
    {
        if (j != null) j.onAdShowed();
    }

    public void onAdImpression()
    {
        if (j != null) j.onAdImpression();
    }

    public void onAdDismissed()
    {
        if (j != null) j.onAdDismissed();
    }

    public void onAdFailedToShow()
    {
        if (j != null) j.onAdFailedToShow();
    }
}
