// Stand-in for the ads SDK's internal crash reporter; it only logs.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class lo
{
    private static final lo INSTANCE = new lo();

    public static lo a(Context context)
    {
        return INSTANCE;
    }

    public void b(String where, Throwable error)
    {
        Log.e("Ads", where, error);
    }
}
