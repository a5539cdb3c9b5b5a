/*
 * Holds the shared ad and consent state for the game. The static startLevel posts a PlayCountTask
 * to the UI thread, and that task gates each level start behind a play counter and a rewarded
 * interstitial offer. Two loaders fill rewardedAd and rewardedInterstitialAd asynchronously, and
 * the full-screen callbacks clear and reload them after each use. showConsentForm hands its form
 * to RewardAndConsentListener, whose ConsentCheckCallback calls showConsentForm again, so the
 * consent check repeats as a loop.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.jq;

import fruit.GameHost;

public final class AdManager
{
    /**
     * Needs mainActivity and instance to be set first, because this call dereferences mainActivity
     * and the posted task reads AdManager.instance.
     */
    public static void startLevel(int level)
    {
        AdManager.mainActivity.runOnUiThread(new PlayCountTask(level));
    }

    /**
     * Must run on the main thread, or the looper check throws IllegalStateException. A loaded form
     * reaches onFormLoaded, which shows it only when the stored consent status is 2.
     */
    public final void showConsentForm()
    {
        Activity activity = this.activity;
        app.ads.RewardAndConsentListener loadedListener = new app.ads.RewardAndConsentListener(this);
        app.ads.RewardAndConsentListener failureListener = new app.ads.RewardAndConsentListener(this);

        consentsdk.ConsentFormLoader builder =
                (consentsdk.ConsentFormLoader) consentsdk.ConsentComponent.get(activity).formLoaderProvider.get();
        android.os.Handler handler = consentsdk.MainThread.handler;
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
        {
            throw new IllegalStateException("Method must be call on main thread.");
        }

        consentsdk.FormConfig form = (consentsdk.FormConfig) builder.pendingConfig.get();
        // With no pending form config, the error goes to the failure listener and nothing is
        // loaded.
        if (form == null)
        {
            failureListener.onFormLoadFailed(new consentsdk.ConsentError("No available form can be built.", 3).toFormError());
            return;
        }

        androidx.activity.result.c_2 connector = (androidx.activity.result.c_2) builder.connectorProvider.get();
        connector.l = form;

        consentsdk.ConsentComponent connectorImpl = (consentsdk.ConsentComponent) connector.k;
        consentform.ConsentFormFactory formImpl = new consentform.ConsentFormFactory(connectorImpl, form);
        consentsdk.FormProvider consentResult = (consentsdk.FormProvider) formImpl.formProvider;
        consentsdk.ConsentDialogForm result = (consentsdk.ConsentDialogForm) consentResult.get();
        result.load(loadedListener, failureListener);
    }

    /**
     * The result arrives in RewardedAdLoader; until then rewardedAd keeps its previous value or
     * null.
     */
    public final void loadRewardedAd()
    {
        adrequest.RequestBuilder listener = new adrequest.RequestBuilder(7);
        adcore.AdRequestParams request = new adcore.AdRequestParams(listener);
        rewarded.RewardedVideoAd.load(activity.getBaseContext(),
                "ca-app-pub-0000000000000000/0000000000",
                request, new app.ads.RewardedAdLoader(this));
    }

    public final void loadRewardedInterstitialAd()
    {
        adrequest.RequestBuilder listener = new adrequest.RequestBuilder(7);
        adcore.AdRequestParams request = new adcore.AdRequestParams(listener);
        jq.a(activity,
                "ca-app-pub-0000000000000000/1111111111",
                request, new app.ads.RewardedInterstitialLoader(this));
    }

    public static app.ads.AdManager instance;

    public static Activity mainActivity;

    public GameHost gameHost;
    public Activity activity;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public consentsdk.ConsentInfo consentInformation;
    public String purposeConsents;
    /**
     * Cleared when the consent form is shown for status 2; DialogTask mode 1 shows a rewarded
     * video only while this is true.
     */
    public boolean canShowAds = true;
    /**
     * Starts at 0, and DialogTask sets it to 1 or 2; when it is 1, a dismissed rewarded video
     * sends the game back to its default state.
     */
    public int consentState = 0;
    public int pendingLevel = 0;
    public int rewardAmount = 0;
    public int pendingStep = 0;
    public int consentOverride;
    public rewarded.RewardedVideoAd rewardedAd;
    public jq rewardedInterstitialAd;
    public boolean rewardShown = false;
}
