// Stand-in for the consent platform's form error.
package com.google.android.gms.internal.ads;

public final class ln0
{
    public final int code;
    public final String message;

    public ln0(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
