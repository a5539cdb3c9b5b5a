/*
 * Gates level starts on the UI thread. It saves the requested level, and after two counted starts
 * it offers a rewarded interstitial for more plays instead of starting the level.
 */
package app.ads;

import com.braririo.tfssfyja.FruitsActivity;

public final class PlayCountTask implements Runnable
{
    public final int level;

    public PlayCountTask(int level)
    {
        this.level = level;
    }

    @Override
    public final void run()
    {
        app.ads.AdManager owner = app.ads.AdManager.instance;
        owner.pendingLevel = level;
        owner.prefsEditor = owner.prefs.edit();

        // Example: CoulayGame goes 0 to 1, then 1 to 2, over two counted starts; at 2 the offer
        // appears if an ad is loaded. With no ad loaded the level starts anyway and the counter
        // stays at 2.
        if (owner.prefs.getInt("CoulayGame", 0) >= 2)
        {
            if (owner.rewardedInterstitialAd != null)
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.activity,
                        android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Confirm");
                builder.setMessage("You have run out of free play. Watch a ad video to get 3 more play game.");
                builder.setPositiveButton("YES",
                        new app.ads.DialogClickListener(owner, 1));
                builder.setNeutralButton("NO",
                        new app.ads.DialogClickListener(owner, 2));
                builder.setCancelable(false);
                builder.show();
                // The level starts later, from FullScreenCallback, once the ad is dismissed.
                return;
            }
        }
        else
        {
            owner.prefsEditor.putInt("CoulayGame", owner.prefs.getInt("CoulayGame", 0) + 1);
            owner.prefsEditor.commit();
        }

        ((FruitsActivity) owner.gameHost).applyHighscore(owner.pendingLevel);
    }
}
