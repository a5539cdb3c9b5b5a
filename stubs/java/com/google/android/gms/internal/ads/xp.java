// Stand-in for the ads SDK's internal reward item: c() the amount, g() the type.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class xp
{
    private final int amount;

    public xp(int amount)
    {
        this.amount = amount;
    }

    public int c() throws RemoteException
    {
        return amount;
    }

    public String g() throws RemoteException
    {
        return "reward";
    }
}
