// Stand-in for the ads SDK's internal adapter listener (opaque).
package com.google.android.gms.internal.ads;

public final class ol
{
    public ol()
    {
    }
}
