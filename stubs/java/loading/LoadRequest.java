// Stand-in for the ads SDK's ad request (app-open load).
package loading;

import client.AdRequestInfo;

public final class LoadRequest
{
    public final AdRequestInfo data;

    public LoadRequest()
    {
        this.data = new AdRequestInfo();
    }
}
