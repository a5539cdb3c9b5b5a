/*
 * Runs one of four UI jobs chosen by mode, each against the static AdManager.instance. Modes 0 and
 * 1 do the same consent bookkeeping as DialogClickListener action 1 and then show the rewarded
 * video. Mode 2 shows the exit confirmation, and any other mode schedules UiTask mode 0 eight
 * seconds later. Without an ad or without consent, mode 0 only starts a load, while mode 1 sends
 * the game back to its default state.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import com.braririo.tfssfyja.FruitsActivity;

public final class DialogTask implements Runnable
{
    public final int mode;

    public DialogTask(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            // Setting state 2 means that dismissing the video leaves the current game state alone.
            case 0:
                app.ads.AdManager.instance.consentState = 2;
                app.ads.AdManager.instance.purposeConsents =
                        app.ads.AdManager.instance.prefs.getString("IABTCF_PurposeConsents", "");
                SharedPreferences.Editor editor = app.ads.AdManager.instance.prefs.edit();
                if (!app.ads.AdManager.instance.purposeConsents.isEmpty())
                {
                    editor.putInt("AdsBlock", 0);
                    editor.commit();
                    // On refusal the counter goes up; at exactly 10 it is set back to 0, the
                    // consent information is reset and AdsBlock is set to 1. The task then returns
                    // without showing an ad.
                    if (!String.valueOf(app.ads.AdManager.instance.purposeConsents.charAt(0)).equals("1"))
                    {
                        editor.putInt("ConsentFalse", app.ads.AdManager.instance.prefs.getInt("ConsentFalse", 0) + 1);
                        editor.commit();
                        if (app.ads.AdManager.instance.prefs.getInt("ConsentFalse", 0) == 10)
                        {
                            editor.putInt("ConsentFalse", 0);
                            editor.commit();
                            app.ads.AdManager.instance.consentInformation.reset();
                            editor.putInt("AdsBlock", 1);
                            editor.commit();
                        }
                        return;
                    }
                }
                else if (app.ads.AdManager.instance.prefs.getInt("AdsBlock", 0) != 0 && (app.ads.AdManager.instance.consentOverride != 0 || !app.ads.AdManager.instance.purposeConsents.isEmpty()))
                {
                    // With an empty consent string and AdsBlock and consentOverride both nonzero,
                    // nothing is shown.
                    return;
                }
                app.ads.AdManager.instance.consentState = 2;
                if (app.ads.AdManager.instance.rewardedAd != null)
                {
                    app.ads.AdManager.instance.rewardedAd.show(app.ads.AdManager.instance.activity);
                }
                else if (app.ads.AdManager.instance.rewardedAd == null)
                {
                    // This only starts a load; the task has to run again before the player sees
                    // the video.
                    app.ads.AdManager.instance.loadRewardedAd();
                }
                break;
            case 1:
                // State 1 makes FullScreenCallback return the game to its default state when the
                // video is dismissed; the consented path below raises it to 2 before showing.
                app.ads.AdManager.instance.consentState = 1;
                app.ads.AdManager.instance.purposeConsents =
                        app.ads.AdManager.instance.prefs.getString("IABTCF_PurposeConsents", "");
                SharedPreferences.Editor editor1 = app.ads.AdManager.instance.prefs.edit();
                if (!app.ads.AdManager.instance.purposeConsents.isEmpty())
                {
                    editor1.putInt("AdsBlock", 0);
                    editor1.commit();
                    if (String.valueOf(app.ads.AdManager.instance.purposeConsents.charAt(0)).equals("1"))
                    {
                        // With consent but no loaded ad, or with canShowAds cleared, control falls
                        // through to the default-state switch below, and no load starts.
                        if (app.ads.AdManager.instance.rewardedAd != null && app.ads.AdManager.instance.canShowAds)
                        {
                            app.ads.AdManager.instance.consentState = 2;
                            app.ads.AdManager.instance.rewardedAd.show(app.ads.AdManager.instance.activity);
                            app.ads.AdManager.instance.canShowAds = true;
                            return;
                        }
                    }
                    else
                    {
                        // A refusal is counted as in mode 0, but here the game still moves to its
                        // default state.
                        editor1.putInt("ConsentFalse", app.ads.AdManager.instance.prefs.getInt("ConsentFalse", 0) + 1);
                        editor1.commit();
                        if (app.ads.AdManager.instance.prefs.getInt("ConsentFalse", 0) == 10)
                        {
                            editor1.putInt("ConsentFalse", 0);
                            editor1.commit();
                            app.ads.AdManager.instance.consentInformation.reset();
                            editor1.putInt("AdsBlock", 1);
                            editor1.commit();
                        }
                    }
                    FruitsActivity adctivity = (FruitsActivity) app.ads.AdManager.instance.gameHost;
                    adctivity.switchState(adctivity.defaultState);
                }
                else if ((app.ads.AdManager.instance.prefs.getInt("AdsBlock", 0) == 0 && app.ads.AdManager.instance.consentOverride == 0 && app.ads.AdManager.instance.canShowAds) || (app.ads.AdManager.instance.prefs.getInt("AdsBlock", 0) > 0 && app.ads.AdManager.instance.consentOverride == 0))
                {
                    // Reached with an empty consent string when consentOverride is 0 and either
                    // AdsBlock is 0 with canShowAds set, or AdsBlock is positive; in any other
                    // case nothing happens.
                    if (app.ads.AdManager.instance.rewardedAd != null)
                    {
                        app.ads.AdManager.instance.rewardedAd.show(app.ads.AdManager.instance.activity);
                    }
                    else
                    {
                        FruitsActivity adctivity = (FruitsActivity) app.ads.AdManager.instance.gameHost;
                        adctivity.switchState(adctivity.defaultState);
                        app.ads.AdManager.instance.loadRewardedAd();
                    }
                }
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) app.ads.AdManager.instance.activity), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Confirm");
                builder.setMessage("You sure you want to exit?");
                // The buttons map to DialogClickListener actions 7 (exit), 8 (the default branch,
                // which only closes the dialog) and 0 (store page).
                builder.setPositiveButton("Exit", new app.ads.DialogClickListener(app.ads.AdManager.instance, 7));
                builder.setNeutralButton("Cancel", new app.ads.DialogClickListener(app.ads.AdManager.instance, 8));
                builder.setNegativeButton("More", new app.ads.DialogClickListener(app.ads.AdManager.instance, 0));
                builder.setCancelable(false);
                builder.show();
                break;
            default:
                // Handler() binds to the calling thread's looper, so this mode must run on a
                // looper thread.
                new Handler().postDelayed(new UiTask(app.ads.AdManager.instance, 0), 8000);
                break;
        }
    }
}
