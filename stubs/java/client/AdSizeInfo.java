// Stand-in for the ads SDK's ad size description (app-open ads are full screen).
package client;

public final class AdSizeInfo
{
    public static AdSizeInfo create()
    {
        return new AdSizeInfo();
    }
}
