// Stand-in for the ads SDK's rewarded-ad load callback.
package rewarded;

public abstract class RewardedLoadCallback
{
    public RewardedLoadCallback()
    {
    }

    public void onLoadFailed(adcore.LoadError error)
    {
    }

    public void onLoaded(Object ad)
    {
    }
}
