// Stand-in for the consent platform's internal error; it only logs.
package consentsdk;

import android.util.Log;

import com.google.android.gms.internal.ads.ln0;

public final class ConsentError
{
    public final String message;
    public final int code;

    public ConsentError(String message, int code)
    {
        this.message = message;
        this.code = code;
    }

    public ln0 toFormError()
    {
        Log.w("Consent", message);
        return new ln0(code, message);
    }
}
