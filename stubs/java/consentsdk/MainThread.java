// Stand-in for the consent platform's main-thread handler; its load results are posted through it.
package consentsdk;

import android.os.Handler;
import android.os.Looper;

public final class MainThread
{
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThread()
    {
    }
}
