/*
 * A single click handler shared by the package's dialogs, with action choosing what a click does.
 * Action 1 runs the consent checks and shows the rewarded interstitial, 5 returns to the default
 * game state, and 7 exits the process. Actions 0, 4 and 6 open the store page through UiTask mode
 * 1, and every other action just closes the dialog.
 */
package app.ads;

import com.braririo.tfssfyja.FruitsActivity;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener
{
    public final int action;
    public final app.ads.AdManager owner;

    public DialogClickListener(app.ads.AdManager owner, int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which)
    {
        final app.ads.AdManager owner = this.owner;
        switch (action)
        {
            case 0:
                owner.activity.runOnUiThread(new app.ads.UiTask(owner, 1));
                return;
            case 1:
                // Action 1 is the YES button of the out-of-free-plays dialog. The consent string
                // is read again on every click, so changes made in the consent form take effect.
                owner.purposeConsents = owner.prefs.getString("IABTCF_PurposeConsents", "");
                android.content.SharedPreferences.Editor editor = owner.prefs.edit();

                if (!owner.purposeConsents.isEmpty())
                {
                    editor.putInt("AdsBlock", 0);
                    // commit writes synchronously, so the getInt calls below see the value just
                    // written.
                    editor.commit();

                    // A first character other than 1 counts as a refusal, and no ad is shown in
                    // that case. Example: ConsentFalse goes from 9 to 10, so it is set back to 0,
                    // the consent information is reset and AdsBlock is set to 1.
                    if (!String.valueOf(owner.purposeConsents.charAt(0)).equals("1"))
                    {
                        editor.putInt("ConsentFalse", owner.prefs.getInt("ConsentFalse", 0) + 1);
                        editor.commit();

                        if (owner.prefs.getInt("ConsentFalse", 0) == 10)
                        {
                            editor.putInt("ConsentFalse", 0);
                            editor.commit();
                            owner.consentInformation.reset();
                            editor.putInt("AdsBlock", 1);
                            editor.commit();
                        }
                        return;
                    }
                }
                else if (owner.prefs.getInt("AdsBlock", 0) != 0 && (owner.consentOverride != 0 || !owner.purposeConsents.isEmpty()))
                    return;

                // Reached with consent, or with an empty consent string unless AdsBlock and
                // consentOverride are both nonzero. The callback is attached just before showing;
                // mode 0 makes dismissal reset the play counter and start the saved level.
                if (owner.rewardedInterstitialAd != null)
                {
                    owner.rewardedInterstitialAd.c.j =
                            new app.ads.FullScreenCallback(0, owner);
                    owner.rewardedInterstitialAd.b(owner.activity,
                            new app.ads.RewardAndConsentListener(owner));
                }
                else
                {
                    // No interstitial is loaded yet, so the player is warned and a new load
                    // starts, letting a later tap succeed.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.activity,
                            android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("Warning");
                    builder.setMessage("Your ads has not been updated yet, please try again later!");
                    builder.setPositiveButton("OK",
                            new app.ads.DialogClickListener(owner, 5));
                    builder.setNegativeButton("More",
                            new app.ads.DialogClickListener(owner, 6));
                    builder.setCancelable(false);
                    builder.show();

                    owner.loadRewardedInterstitialAd();
                }
                return;

            case 2:
                dialog.cancel();
                dialog.dismiss();
                return;
            case 3:
                dialog.cancel();
                dialog.dismiss();
                return;
            case 4:
                owner.activity.runOnUiThread(new app.ads.UiTask(owner, 1));
                return;
            case 5:
                FruitsActivity host = (FruitsActivity) owner.gameHost;
                host.switchState(host.defaultState);
                dialog.cancel();
                dialog.dismiss();
                return;
            case 6:
                owner.activity.runOnUiThread(new app.ads.UiTask(owner, 1));
                return;
            // The Exit button of the confirmation built in DialogTask mode 2.
            case 7:
                System.exit(0);
                return;
            default:
                dialog.cancel();
                dialog.dismiss();
        }
    }
}
