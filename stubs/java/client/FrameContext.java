// Stand-in for the ads SDK's remote ad manager interface.
package client;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.hb;

public interface FrameContext
{
    void setFormat(FormatInfo format) throws RemoteException;

    void setLoadCallback(hb callback) throws RemoteException;

    void load(Object request) throws RemoteException;
}
