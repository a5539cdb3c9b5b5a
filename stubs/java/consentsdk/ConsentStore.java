// Stand-in for the consent platform's storage: the application's default preferences, as the real
// platform writes its IABTCF_* keys there.
package consentsdk;

import android.content.SharedPreferences;

public final class ConsentStore
{
    /** 0 unknown, 1 not required, 2 required, 3 obtained. */
    public static final String STATUS = "consent_status";
    public static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    public final SharedPreferences prefs;

    public ConsentStore(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }
}
