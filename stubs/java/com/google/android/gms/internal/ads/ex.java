// Stand-in for the ads SDK's internal reward event; k is the reward item.
package com.google.android.gms.internal.ads;

public final class ex
{
    public final xp k;

    public ex(xp k)
    {
        this.k = k;
    }
}
