/*
 * Runs one of two UI jobs chosen by mode: mode 0 moves the game to its default state once, and any
 * other mode opens the developer's store page in a viewing app.
 */
package app.ads;

import com.braririo.tfssfyja.FruitsActivity;

public final class UiTask implements Runnable
{
    public final app.ads.AdManager owner;
    public final int mode;

    public UiTask(app.ads.AdManager owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                {
                    app.ads.AdManager owner = this.owner;
                    // Nothing here resets rewardShown, so later runs return at once.
                    if (!owner.rewardShown)
                    {
                        owner.rewardShown = true;
                        FruitsActivity host = (FruitsActivity) owner.gameHost;

                        // Only the currentState swap is locked; reset, enter and the music update
                        // run after the lock is released.
                        synchronized (host.stateLock)
                        {
                            host.currentState = host.defaultState;
                        }

                        host.defaultState.reset();
                        host.defaultState.enter();
                        host.updateMusicMode(host.defaultState.id);
                    }
                    return;
                }
            default:
                {
                    app.ads.AdManager owner = this.owner;
                    // A VIEW intent on the store address lets the system choose the app that opens
                    // it.
                    android.content.Intent intent = new android.content.Intent(
                            "android.intent.action.VIEW",
                            android.net.Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio"));
                    owner.activity.startActivity(intent);
                }
        }
    }
}
