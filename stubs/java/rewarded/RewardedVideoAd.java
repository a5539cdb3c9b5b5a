// Stand-in for the ads SDK's rewarded ad (also the base of the rewarded interstitial stand-in).
// No network: a load always gives a stand-in ad on the main looper (unless noFill is set). A shown
// ad stays on screen until the player answers through answer(watched): watched to the end gives a
// reward of amount 1, skipped gives amount 0; then the ad closes.
package rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adcore.AdRequestParams;
import adcore.LoadError;
import adcore.RewardEarnedListener;
import adsclient.Screen;

import com.google.android.gms.internal.ads.ex;
import com.google.android.gms.internal.ads.gk;
import com.google.android.gms.internal.ads.xp;

/**
 * A shown ad waits in the static current until answer clears it, rewards the listener passed to
 * show, then dismisses it; showing one ad twice only reports a failure.
 */
public abstract class RewardedVideoAd
{
    /** When true, loads fail with "No fill." instead of giving an ad. */
    public static boolean noFill = false;
    /** The ad on screen now, waiting for the player's answer; null if none. */
    public static RewardedVideoAd current;

    private boolean shown;
    private RewardEarnedListener rewardListener;

    public static void load(Context context, String adUnitId, AdRequestParams request,
            RewardedLoadCallback callback)
    {
        // The context, ad unit id and request are ignored here, whereas a real SDK load requests
        // an ad for that unit.
        deliver(new gk(), callback);
    }

    /** Posts the load result on the main looper. */
    protected static void deliver(RewardedVideoAd ad, RewardedLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (noFill)
            {
                callback.onLoadFailed(new LoadError(3, "No fill."));
            }
            else
            {
                callback.onLoaded(ad);
            }
        });
    }

    /** The full-screen callbacks of this ad (may be null). */
    protected abstract Screen screen();

    public void show(Activity activity)
    {
        show(activity, null);
    }

    protected void show(Activity activity, RewardEarnedListener listener)
    {
        Screen screen = screen();
        if (shown)
        {
            if (screen != null)
            {
                screen.onAdFailedToShow();
            }
            return;
        }
        shown = true;
        rewardListener = listener;
        current = this;
        if (screen != null)
        {
            screen.onAdShowed();
            screen.onAdImpression();
        }
    }

    /**
     * The player watches the shown ad to the end (true) or skips it (false), then it closes.
     * Returns false when no ad is shown.
     */
    public static boolean answer(boolean watched)
    {
        RewardedVideoAd ad = current;
        if (ad == null)
        {
            return false;
        }
        current = null;
        if (ad.rewardListener != null)
        {
            ad.rewardListener.onRewardEarned(new ex(new xp(watched ? 1 : 0)));
        }
        Screen screen = ad.screen();
        if (screen != null)
        {
            screen.onAdDismissed();
        }
        return true;
    }
}
