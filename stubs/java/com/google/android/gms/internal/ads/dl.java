// Stand-in for the ads SDK's internal request parcel builder.
package com.google.android.gms.internal.ads;

import android.content.Context;

import client.AdRequestInfo;

public final class dl
{
    public static Object n(Context context, AdRequestInfo request)
    {
        return request;
    }
}
