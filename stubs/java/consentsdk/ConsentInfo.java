// Stand-in for the consent platform's consent information (status and update, no network).
package consentsdk;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ConsentInfo
{
    public final Object lock = new Object();
    /** True once the information was updated in this process. */
    public boolean ready;
    public final ConsentStore store;
    private final ConsentFormLoader loader;

    ConsentInfo(Context context, ConsentFormLoader loader)
    {
        this.store = new ConsentStore(PreferenceManager.getDefaultSharedPreferences(context));
        this.loader = loader;
    }

    /**
     * Stands for the platform's update request, answered at once: while consent is not yet given
     * the status is 2 (required) and a form is available.
     */
    public void requestConsentInfoUpdate()
    {
        synchronized (lock)
        {
            // Status 1 (not required) is never set, while the platform sets it for users whose
            // region needs no consent.
            if (store.prefs.getInt(ConsentStore.STATUS, 0) != 3)
            {
                store.prefs.edit().putInt(ConsentStore.STATUS, 2).commit();
                loader.pendingConfig.set(new FormConfig());
            }
            ready = true;
        }
    }

    /** Forgets the stored consent (only the platform's own keys) and the update. */
    public void reset()
    {
        synchronized (lock)
        {
            store.prefs.edit()
                    .remove(ConsentStore.STATUS)
                    .remove(ConsentStore.PURPOSE_CONSENTS)
                    .commit();
            loader.pendingConfig.set(null);
            ready = false;
        }
    }
}
