/*
 * Listens for both consent form loading and reward events, always tied to one AdManager. A loaded
 * form is shown full-screen only when the stored consent status is 2, with ConsentCheckCallback as
 * its dismiss callback. If that dialog cannot be shown, control goes straight to checkConsent, and
 * other statuses are ignored. A reward event records the amount and warns the player when it is
 * zero.
 */
package app.ads;

public final class RewardAndConsentListener implements
        adcore.RewardEarnedListener, consentapi.FormLoadSuccessListener, consentapi.FormLoadFailureListener
{
    public final app.ads.AdManager owner;

    public RewardAndConsentListener(app.ads.AdManager owner)
    {
        this.owner = owner;
    }

    /**
     * Load failures are ignored, so a form that fails to load leaves the ad state unchanged.
     */
    @Override
    public void onFormLoadFailed(com.google.android.gms.internal.ads.ln0 error)
    {
    }

    @Override
    public void onFormLoaded(consentsdk.ConsentDialogForm form)
    {
        app.ads.AdManager owner = this.owner;
        consentsdk.ConsentInfo consentInformation = owner.consentInformation;
        boolean ready;
        synchronized (consentInformation.lock)
        {
            ready = consentInformation.ready;
        }
        // the stored status only counts once the consent information is ready
        int status = !ready ? 0 : consentInformation.store.prefs.getInt("consent_status", 0);

        if (status == 2)
        {
            // Cleared before showing, so DialogTask mode 1 does not show a rewarded video while
            // consent is pending.
            owner.canShowAds = false;
            android.app.Activity activity = owner.activity;
            app.ads.ConsentCheckCallback callback = new app.ads.ConsentCheckCallback(this);

            android.os.Handler handler = consentsdk.MainThread.handler;

            // Both the main-thread check and the showing flag come before any UI work;
            // compareAndSet lets each form be shown at most once.
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
                throw new IllegalStateException("Method must be call on main thread.");

            if (form.showing.compareAndSet(false, true))
            {
                // The lifecycle callbacks are registered and stored on the form, and the presenter
                // receives the activity, which ties the form to this activity while it shows.
                consentsdk.FormLifecycleCallbacks lifecycleCallback = new consentsdk.FormLifecycleCallbacks(form, activity);
                form.application.registerActivityLifecycleCallbacks(lifecycleCallback);
                form.lifecycleCallbacks.set(lifecycleCallback);
                form.presenter.activity = activity;

                android.app.Dialog dialog = new android.app.Dialog(activity,
                        android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(form.formView);
                // The dialog is not cancelable, so the back key cannot close the form without a
                // choice.
                dialog.setCancelable(false);

                android.view.Window window = dialog.getWindow();
                if (window != null)
                {
                    window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                            android.view.WindowManager.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawable(new
                            android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
                    window.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

                    // Dismissal is routed to the ConsentCheckCallback, which is set before the
                    // dialog appears.
                    form.dismissCallback.set(callback);
                    dialog.show();
                    form.dialog = dialog;

                    form.formView.dispatchEvent("UMP_messagePresented", "");
                    return;
                }

                // Without a window, or when the form was already shown, no dialog appears and
                // control falls through to checkConsent below.
                new consentsdk.ConsentError("Activity with null windows is passed in.", 3).toFormError();
            }
            else
            {
                boolean alreadyLoading = form.loadingPrivacyOptions;
                String message = alreadyLoading
                        ? "Privacy options form is being loading. Please try again later."
                        : "ConsentForm#show can only be invoked once.";
                new consentsdk.ConsentError(message, 3).toFormError();
            }

            callback.checkConsent();
        }
    }

    @Override
    public void onRewardEarned(com.google.android.gms.internal.ads.ex reward)
    {
        int amount = 0;

        // The reward item is reached through a remote interface; a RemoteException is logged and
        // leaves the amount at 0.
        final com.google.android.gms.internal.ads.xp item = (com.google.android.gms.internal.ads.xp) reward.k;

        if (item != null)
        {
            try
            {
                amount = item.c();
            }
            catch (android.os.RemoteException e)
            {
                adsutil.FrameContext.logWarning("Could not forward getAmount to RewardItem", e);
            }
        }

        owner.rewardAmount = amount;

        if (item != null)
        {
            try
            {
                item.g();
            }
            catch (android.os.RemoteException e)
            {
                adsutil.FrameContext.logWarning("Could not forward getType to RewardItem", e);
            }
        }

        // Zero means no reward was earned, so the player is told to finish the video; OK only
        // closes the dialog and More opens the store page.
        if (owner.rewardAmount == 0)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.activity,
                    android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("Warning");
            builder.setMessage(" You need to finish watch video ads!");
            builder.setPositiveButton("OK",
                    new app.ads.DialogClickListener(owner, 3));
            builder.setNegativeButton("More",
                    new app.ads.DialogClickListener(owner, 4));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
