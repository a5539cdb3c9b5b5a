// Stand-in for an outside analytics call: logs the launch event with android.util.Log.
package tracking;

import android.util.Log;

/**
 * When run, logs the tag and both ints.
 */
public final class Tracker implements Runnable
{
    public final String tag;
    public final int a;
    public final int b;

    public Tracker(String tag, int a, int b)
    {
        this.tag = tag;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run()
    {
        Log.i("Tracker", "launch " + tag + " " + a + " " + b);
    }
}
