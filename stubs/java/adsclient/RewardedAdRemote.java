// Stand-in for the ads SDK's remote rewarded ad: keeps the full-screen callbacks for show and close.
package adsclient;

import android.os.RemoteException;

public final class RewardedAdRemote
{
    public Screen screen;

    public void setFullScreenCallback(Screen screen) throws RemoteException
    {
        this.screen = screen;
    }
}
