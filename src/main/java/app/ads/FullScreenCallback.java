/*
 * Handles full-screen events for both ad kinds. Mode 0 takes the AdManager and serves the rewarded
 * interstitial; any other mode takes a RewardedAdLoader and serves the rewarded video. On
 * dismissal or failure it clears the matching AdManager field, so a used ad is not shown twice.
 */
package app.ads;

import com.braririo.tfssfyja.FruitsActivity;

public final class FullScreenCallback extends consentsdk.FullScreenContentListener
{
    public final int mode;
    public final Object target;

    public FullScreenCallback(int mode, Object target)
    {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAdClicked()
    {
    }

    @Override
    public final void onAdDismissed()
    {
        switch (mode)
        {
            case 0:
                {
                    app.ads.AdManager owner = (app.ads.AdManager) target;
                    android.content.SharedPreferences.Editor editor = owner.prefs.edit();
                    // Setting 0 leaves two free plays, so with this start the ad gives the 3
                    // plays the offer promises; the start after them asks again.
                    editor.putInt("CoulayGame", 0);
                    editor.commit();

                    ((FruitsActivity) owner.gameHost).applyHighscore(owner.pendingLevel);
                    // Once the saved level has started, the used ad is dropped and a new one
                    // loaded, so the next offer has an ad ready.
                    owner.rewardedInterstitialAd = null;
                    owner.loadRewardedInterstitialAd();
                    return;
                }
            default:
                {
                    app.ads.RewardedAdLoader loader = (app.ads.RewardedAdLoader) target;
                    app.ads.AdManager owner = loader.owner;

                    // consentState 1 comes from the showing paths of DialogTask mode 1; in that
                    // case the game returns to its default state once the video closes.
                    if (owner.consentState == 1)
                    {
                        FruitsActivity host = (FruitsActivity) owner.gameHost;
                        host.switchState(host.defaultState);
                    }

                    owner.rewardedAd = null;
                    owner.loadRewardedAd();
                    return;
                }
        }
    }

    @Override
    public final void onAdFailedToShow()
    {
        switch (mode)
        {
            case 0:
                {
                    app.ads.AdManager owner = (app.ads.AdManager) target;
                    owner.rewardedInterstitialAd = null;
                    owner.loadRewardedInterstitialAd();
                    return;
                }
            // For the rewarded video, a failure only clears the field and starts no reload;
            // DialogTask mode 0 loads a new one when it finds the field null.
            default:
                ((app.ads.RewardedAdLoader) target).owner.rewardedAd = null;
        }
    }

    @Override
    public final void onAdImpression()
    {
    }

    @Override
    public final void onAdShowed()
    {
    }
}
