// Stand-in for the ads SDK's logger; writes to android.util.Log.
package logging;

import android.util.Log;

public final class AdLogger
{
    private static final String TAG = "Ads";

    private AdLogger()
    {
    }

    public static void error(String message, Throwable error)
    {
        Log.e(TAG, message, error);
    }

    public static void warning(String message, Throwable error)
    {
        Log.w(TAG, message, error);
    }
}
