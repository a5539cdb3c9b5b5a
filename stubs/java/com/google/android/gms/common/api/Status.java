// Stand-in for Google Play services' Status: k the status code, l the message (may be null).
package com.google.android.gms.common.api;

public final class Status
{
    public final int k;
    public final String l;

    public Status(int k, String l)
    {
        this.k = k;
        this.l = l;
    }
}
