// Stand-in for the ads SDK's ad format parcel.
package client;

public final class FormatInfo
{
    public final int format;

    public FormatInfo(int format)
    {
        this.format = format;
    }
}
