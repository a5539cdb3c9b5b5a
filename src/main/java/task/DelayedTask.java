/*
 * Runnable that keeps one AdManager per application. It creates and publishes a manager when there
 * is none or the current one belongs to another application, points the manager at the current
 * activity, then runs the consent update and form and the two ad loads. Each of those steps sits
 * in its own try that logs a RuntimeException or LinkageError, so a failure skips only that step.
 */
package task;

import android.preference.PreferenceManager;
import android.util.Log;

import com.braririo.tfssfyja.FruitsActivity;

import app.ads.AdManager;

/**
 * Posted by FruitsActivity.onStart on the main thread: creates and fills AdManager.instance, then
 * asks for the consent form and loads both ads. A failing SDK call is logged, so the instance stays
 * usable.
 */
public final class DelayedTask implements Runnable
{
    public final int mode;
    public final FruitsActivity host;

    public DelayedTask(int mode, FruitsActivity host)
    {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run()
    {
        AdManager manager = AdManager.instance;
        // One manager per application (a new process, or a new application under a test runner).
        if (manager == null || manager.activity == null || manager.activity.getApplication() != host.getApplication())
        {
            manager = new AdManager();
            manager.prefs = PreferenceManager.getDefaultSharedPreferences(host);
            manager.prefsEditor = manager.prefs.edit();
            // Published before the consent lookup, so a failing lookup still leaves instance set,
            // with consentInformation null. The consent block then fails on info.lock and only
            // logs.
            AdManager.instance = manager;
            try
            {
                manager.consentInformation = consentsdk.ConsentComponent.get(host).consentInfo;
            }
            catch (RuntimeException | LinkageError e)
            {
                Log.w("DelayedTask", "consent information", e);
            }
        }
        // The activity may be new each time onStart runs.
        boolean sameActivity = manager.activity == host;
        manager.activity = host;
        manager.gameHost = host;

        try
        {
            consentsdk.ConsentInfo info = manager.consentInformation;
            boolean formWaiting;
            // The ready flag and the stored status are read together under info.lock, so they form
            // one consistent snapshot.
            synchronized (info.lock)
            {
                formWaiting = info.ready && info.store.prefs.getInt("consent_status", 0) == 2;
            }
            // The update is requested whether or not a form is shown.
            info.requestConsentInfoUpdate();
            // A form shown on this activity and not yet answered is still on screen: no second one.
            if (!(sameActivity && formWaiting))
            {
                manager.showConsentForm();
            }
        }
        catch (RuntimeException | LinkageError e)
        {
            Log.w("DelayedTask", "consent form", e);
        }
        // Ads still loaded from an earlier start are kept.
        try
        {
            if (manager.rewardedAd == null)
            {
                manager.loadRewardedAd();
            }
        }
        catch (RuntimeException | LinkageError e)
        {
            Log.w("DelayedTask", "rewarded ad", e);
        }
        try
        {
            if (manager.rewardedInterstitialAd == null)
            {
                manager.loadRewardedInterstitialAd();
            }
        }
        catch (RuntimeException | LinkageError e)
        {
            Log.w("DelayedTask", "rewarded interstitial ad", e);
        }
    }
}
