// Stand-in for the ads SDK's loaded app-open ad.
package client;

public final class LoadedAd
{
    public final String adUnitId;
    public final int format;

    public LoadedAd(String adUnitId, int format)
    {
        this.adUnitId = adUnitId;
        this.format = format;
    }
}
