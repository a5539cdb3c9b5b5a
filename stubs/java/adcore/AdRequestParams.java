// Stand-in for the ads SDK's ad request.
package adcore;

public final class AdRequestParams
{
    public final adrequest.RequestBuilder builder;

    public AdRequestParams(adrequest.RequestBuilder builder)
    {
        this.builder = builder;
    }
}
