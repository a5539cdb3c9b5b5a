// Stand-in for the ads SDK's full-screen content callback (kept in this package as the code names it).
package consentsdk;

public abstract class FullScreenContentListener
{
    public FullScreenContentListener()
    {
    }

    public void onAdClicked()
    {
    }

    public void onAdDismissed()
    {
    }

    public void onAdFailedToShow()
    {
    }

    public void onAdImpression()
    {
    }

    public void onAdShowed()
    {
    }
}
